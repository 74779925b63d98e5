package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;

/**
 * 返回 JSON 的接口：GET，参数在查询串中
 */
public class ResponseJsonClient {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(10000);
	}

	public static void get(String url, JsonRequestParams params, JsonHttpResponseHandler handler) {
		LogManager.d("get:" + url + "?" + params);
		client.get(url, params, handler);
	}
}
