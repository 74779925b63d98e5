package com.evdazo.f3.android.module.ecb.http;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

import org.json.JSONArray;

public class EcbHttpUtils {

    /**
     * Posts the new address and item info as a JSON string body. The address id is sent as the
     * string "cityid".
     */
    public static void changeOrderAddress(String url, int addressId, JSONArray jsonArray,
            Callback callback) {
        
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("ecid", "690588");
        data.put("cityid", "" + addressId);
        // The JSONArray is serialized by Gson as an object, not as org.json, so the posted shape
        // follows Gson's reflection over it.
        data.put("info", jsonArray);
        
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
