/*
 * Sends every request through one shared OkHttpClient. enqueue calls onBefore on the caller's
 * thread, runs the call in the background, and posts the result back to the main thread. The body
 * is kept as a String or parsed by Gson into the type that the callback subclass declared. Each
 * outcome reported by the client ends in onResponse or onError, followed by onAfter. Tags let a
 * caller cancel its own requests.
 */
package com.evdazo.f3.android.corea.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * HTTP 请求（okhttp）：返回按回调的泛型类型解析，回调在主线程
 */
public class HttpManager {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType STREAM = MediaType.parse("application/octet-stream");
	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Gson gson = new Gson();

	static {
		// These timeouts are set once in the static block, so they apply to every request.
		client.setConnectTimeout(10, TimeUnit.SECONDS);
		client.setReadTimeout(20, TimeUnit.SECONDS);
	}

	public static void postAsync(String url, String body, ResultCallback callback, Object tag) {
		enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, body)).tag(tag).build(), callback);
	}

	public static void postAsync(String url, String body, ResultCallback callback) {
		postAsync(url, body, callback, null);
	}

	public static void postAsync(String url, byte[] body, ResultCallback callback, Object tag) {
		enqueue(new Request.Builder().url(url).post(RequestBody.create(STREAM, body)).tag(tag).build(), callback);
	}

	public static void getAsync(String url, ResultCallback callback) {
		enqueue(new Request.Builder().url(url).build(), callback);
	}

	/**
	 * Cancels calls whose tag is that same object; getAsync and the untagged postAsync pass no
	 * tag.
	 */
	public static void cancelTag(Object tag) {
		client.cancel(tag);
	}

	private static void enqueue(final Request request, final ResultCallback callback) {
		// Runs synchronously before the call is queued, so callback must not be null.
		callback.onBefore(request);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				sendError(request, e, callback);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Response response) {
				try {
					if (!response.isSuccessful()) {
						// A non-2xx status becomes an IOException, so a 404 reaches onError with
						// the message HTTP 404.
						throw new IOException("HTTP " + response.code());
					}
					String body = response.body().string();
					// Gson returns null for an empty body, and in that case onResponse receives
					// null.
					final Object result = callback.mType == String.class ? body : gson.fromJson(body, callback.mType);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
							callback.onAfter();
						}
					});
				} catch (Exception e) {
					sendError(response.request(), e, callback);
				}
			}
		});
	}

	private static void sendError(final Request request, final Exception e, final ResultCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
				callback.onAfter();
			}
		});
	}

	public static abstract class ResultCallback<T> {
		/** 子类声明的返回类型；未声明时按字符串返回 */
		final Type mType;

		public ResultCallback() {
			// Only the direct superclass is examined. new ResultCallback<User>(){} gives User, but
			// an anonymous subclass of a class that itself extends ResultCallback<User> sees a
			// non-parameterized superclass and falls back to String.
			Type superclass = getClass().getGenericSuperclass();
			mType = superclass instanceof ParameterizedType ? ((ParameterizedType) superclass).getActualTypeArguments()[0]
					: String.class;
		}

		public void onBefore(Request request) {
		}

		public void onAfter() {
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
