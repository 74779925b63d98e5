/*
 * Project-level subclass of loopj request parameters with no added members.
 */
package com.evdazo.f3.android.util.async_http;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
