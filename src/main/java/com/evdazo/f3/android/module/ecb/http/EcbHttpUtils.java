/*
 * Builds a JSON body for changing an order's address and posts it as a string with OkHttpUtils,
 * reporting through the caller's callback.
 */
package com.evdazo.f3.android.module.ecb.http;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

import org.json.JSONArray;

public class EcbHttpUtils {

    public static void changeOrderAddress(String url, int addressId, JSONArray jsonArray,
            Callback callback) {
        
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("ecid", "690588");
        // Sent as a string, so 42 becomes "42".
        data.put("cityid", "" + addressId);
        // Re-parsing into a Gson JsonElement makes gson.toJson write info as a nested JSON array.
        data.put("info", new JsonParser().parse(jsonArray.toString()));
        
        Gson gson = new Gson();
        String content = gson.toJson(data);
        
        OkHttpUtils
            .postString()
            .content(content)
            .url(url)
            .build()
            .execute(callback);
    }
}
