package com.evdazo.f3.android.util.async_http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import java.net.ProxySelector;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/** 请求按系统的代理设置发送 */
	public AsyncHttpClient() {
		DefaultHttpClient client = (DefaultHttpClient) getHttpClient();
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(),
				ProxySelector.getDefault()));
	}
}
