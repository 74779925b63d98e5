/*
 * Extends the loopj async HTTP client so requests follow the system's default proxy selector. Each
 * request also gets its own HTTP context layered over the shared one.
 */
package com.evdazo.f3.android.util.async_http;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.net.ProxySelector;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/** 请求按系统的代理设置发送 */
	public AsyncHttpClient() {
		// The cast relies on the library's underlying client being a DefaultHttpClient.
		DefaultHttpClient client = (DefaultHttpClient) getHttpClient();
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(),
				ProxySelector.getDefault()));
	}

	/** 每个请求用自己的上下文（Cookie 等仍从共用的上下文读取），同时进行的请求不会用到彼此的连接 */
	@Override
	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType,
			com.loopj.android.http.AsyncHttpResponseHandler responseHandler, Context context) {
		// A BasicHttpContext with a parent reads missing attributes from it, while attributes set
		// during this request stay in the child.
		super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
	}
}
