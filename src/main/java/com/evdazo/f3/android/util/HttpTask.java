/*
 * Subclasses implement run, which executes on the background thread and can use post to send a
 * JSON body and parse the JSON reply. execute must be given the CallBack as its first argument.
 * Whatever run returns, or null after any logged exception, reaches CallBack.doCallBack on the
 * main thread through onPostExecute.
 */
package com.evdazo.f3.android.util;

import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 接口的后台任务：POST JSON，在后台处理返回，结果在主线程交给 CallBack
 */
public abstract class HttpTask extends AsyncTask<Object, Void, Object> {
	private CallBack callBack;

	/** 第一个参数是 CallBack，其余参数交给 run */
	@Override
	protected Object doInBackground(Object... params) {
		// A first argument that is missing or not a CallBack throws here, outside the try.
		callBack = (CallBack) params[0];
		try {
			// run receives the whole array, CallBack included, so its own arguments start at index
			// 1.
			return run(params);
		} catch (Exception e) {
			LogManager.logEx(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		callBack.doCallBack(result);
	}

	protected abstract Object run(Object[] params) throws Exception;

	protected static JSONObject post(String url, JSONObject request) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
		OutputStream out = connection.getOutputStream();
		// The body is written as UTF-8, matching the charset in the header.
		out.write(request.toString().getBytes("UTF-8"));
		out.close();
		// An HTTP error status makes getInputStream throw, which doInBackground turns into null.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		// A reply that is not a JSON object throws JSONException, which also ends as null.
		return new JSONObject(body.toString("UTF-8"));
	}
}
