// Stand-in for okhttputils' RequestCall: runs the request on okhttp3's threads, parses there and
// delivers the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
	private final OkHttpClient client;
	private final Request request;

	public RequestCall(OkHttpClient client, Request request) {
		this.client = client;
		this.request = request;
	}

	public void execute(final Callback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		// A null callback throws NullPointerException here in this stub, while okhttputils swaps
		// in its default do-nothing callback.
		callback.onBefore(request, 0);
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(call, e, 0);
						callback.onAfter(0);
					}
				});
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("request failed, response's code is : " + response.code());
					}
					final Object result = callback.parseNetworkResponse(response, 0);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result, 0);
							callback.onAfter(0);
						}
					});
				} catch (Exception e) {
					onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
				} finally {
					response.close();
				}
			}
		});
	}
}
