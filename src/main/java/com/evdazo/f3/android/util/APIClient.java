/*
 * Sends GET requests through one shared AsyncHttpClient with timeout 10000: get turns each
 * non-null field declared by the request's class into a string parameter named after the field,
 * then adds fixed client and ecid parameters.
 */
package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;

import java.lang.reflect.Field;

/**
 * GET 请求：请求对象的字段作为参数，另加 client 和 ecid
 */
public class APIClient {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(10000);
	}

	public static void get(String url, Object request, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// getDeclaredFields lists only fields declared by the class itself, so inherited fields
		// are not sent; static fields are included.
		for (Field field : request.getClass().getDeclaredFields()) {
			try {
				field.setAccessible(true);
				Object value = field.get(request);
				if (value != null) {
					params.put(field.getName(), String.valueOf(value));
				}
			} catch (IllegalAccessException e) {
				LogManager.logEx(e);
			}
		}
		params.put("client", "android");
		params.put("ecid", "690588");
		client.get(url, params, responseHandler);
	}
}
