/*
 * Static wrapper around one shared AsyncHttpClient. get and post resolve a relative path against
 * HOST_URL, add the client and ecid parameters, log the request and dispatch it to the handler.
 * getAliPayUrl builds a full URL with the order code appended as a query value.
 */
package com.evdazo.f3.android.module.ecc;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;

public class APIClient {

    private static final String TAG = APIClient.class.getSimpleName();

    private static final String HOST_URL = "http://api.example/";
    
    /**
     * Shared by all callers and configured once by the static block when the class loads.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.getHttpClient();
        // Timeout in milliseconds, so 10 seconds.
        client.setTimeout(10000);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        url = getAbsoluteUrl(url);
        // Writes into the caller's params object in place, so params must not be null and keeps
        // these keys afterwards.
        params.put("client", "android");
        params.put("ecid", "690588");
        LogManager.d(APIClient.class,"get:" + url);
        LogManager.d(APIClient.class,"" + params);
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        url = APIClient.getAbsoluteUrl(url);
        params.put("client", "android");
        params.put("ecid", "690588");
        LogManager.d(APIClient.class,"post:" + url);
        LogManager.d(APIClient.class,"" + params);
        LogManager.d(url + "&" + params);
        client.post(url, params, responseHandler);
    }

    /**
     * Drops one leading slash so the path joins HOST_URL, which ends in a slash, without doubling
     * it: "/a/b" and "a/b" both become HOST_URL + "a/b".
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        if (relativeUrl.startsWith("/")) {
            return HOST_URL + relativeUrl.substring(1);
        }
        return HOST_URL + relativeUrl;
    }
    
    public static String getAliPayUrl(String orderCode) {
        // orderCode is appended exactly as given, with no URL encoding.
        return HOST_URL + "mealorderclient/meal_orderclient!alipayOrder.action?orderCode=" + orderCode;
    }
}
