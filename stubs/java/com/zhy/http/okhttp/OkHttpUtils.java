// Stand-in for okhttputils (com.zhy.http.okhttp): only postString(), post() and get(), handed on to okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
	static final OkHttpClient CLIENT = new OkHttpClient();

	public static PostStringBuilder postString() {
		return new PostStringBuilder(CLIENT);
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder(CLIENT);
	}

	public static GetBuilder get() {
		return new GetBuilder(CLIENT);
	}
}
