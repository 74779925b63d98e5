/*
 * Loopj JSON handler subclass adding an onCache hook that does nothing by default.
 */
package com.evdazo.f3.android.util.async_http;

public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	/** 有缓存的内容时先交给子类 */
	public void onCache(String content) {
	}
}
