/*
 * Project-level alias of the loopj response handler with no added behavior.
 */
package com.evdazo.f3.android.util.async_http;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
