/*
 * Sends a news search as a JSON POST. The arguments go into a map, with the numbers turned into
 * strings and a fixed ECID added. Gson serialises the map, and the caller's callback receives the
 * asynchronous result.
 */
package com.evdazo.f3.android.module.newsb.httputils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.corea.manager.Constants;

import java.util.HashMap;

public class NewsbHttpUtils {
    public static void newsbSearch(String moduleType, String title, int pageSize, int pageIndex, Callback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ECID", "690588");
        map.put("moduleType", moduleType + "");
        map.put("title", title);
        map.put("pageSize", pageSize + "");
        map.put("pageIndex", pageIndex + "");
        String json = new Gson().toJson(map);
        OkHttpUtils.postString().content(json).url(Constants.getNewsB.NEWSB_SEARCH).build().execute(callback);
    }
}
