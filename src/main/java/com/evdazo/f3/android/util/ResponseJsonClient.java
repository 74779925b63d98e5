/*
 * Sends form POST and query-string GET requests through one shared asynchronous client with a
 * 10-second timeout, and delivers the results to the handler passed in.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;

import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.async_http.RequestParams;

import java.util.Map;

/**
 * 返回 JSON 的接口：GET 的参数在查询串中，POST 的参数为表单
 */
public class ResponseJsonClient {
	/**
	 * Shared by every call, so client settings apply to all requests.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(10000);
	}

	/** 表单 POST；showLog 时记录请求 */
	public static void post(String url, ContentValues params, boolean showLog, AsyncHttpResponseHandler handler) {
		RequestParams form = new RequestParams();
		for (Map.Entry<String, Object> entry : params.valueSet()) {
			// Each value is converted with String.valueOf, so a null value is sent as "null".
			form.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		if (showLog) {
			LogManager.d("post:" + url + "?" + form);
		}
		client.post(url, form, handler);
	}

	public static void get(String url, JsonRequestParams params, JsonHttpResponseHandler handler) {
		// GET always logs, unlike post.
		LogManager.d("get:" + url + "?" + params);
		client.get(url, params, handler);
	}
}
