/*
 * Serializes any request object with Gson and posts it as UTF-8 JSON through one shared
 * AsyncHttpClient.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.google.gson.Gson;

import org.apache.http.entity.StringEntity;

import java.nio.charset.StandardCharsets;

/**
 * 用户中心接口：请求对象以 JSON 发送，键为字段名
 */
public class APIClient {
	private static final String HOST_URL = "http://api.example/";
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(10000);
	}

	public static void post(String url, Object request, AsyncHttpResponseHandler responseHandler) {
		StringEntity entity = new StringEntity(new Gson().toJson(request), StandardCharsets.UTF_8);
		// HOST_URL already ends in a slash, so url is given as a relative path without a leading
		// slash, as LoginUI does.
		client.post(null, HOST_URL + url, entity, "application/json;charset=utf-8", responseHandler);
	}
}
