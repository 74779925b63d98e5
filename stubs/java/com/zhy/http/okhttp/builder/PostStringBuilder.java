// Stand-in for okhttputils' PostStringBuilder: a POST whose body is a string (text/plain by default).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
	private final OkHttpClient client;
	/**
	 * Empty without content(); okhttputils rejects null content.
	 */
	private String content = "";
	private String url;

	public PostStringBuilder(OkHttpClient client) {
		this.client = client;
	}

	public PostStringBuilder content(String content) {
		this.content = content;
		return this;
	}

	public PostStringBuilder url(String url) {
		this.url = url;
		return this;
	}

	public RequestCall build() {
		RequestBody body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content);
		return new RequestCall(client, new Request.Builder().url(url).post(body).build());
	}
}
