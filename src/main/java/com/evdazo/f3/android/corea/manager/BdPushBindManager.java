/*
 * Binds or unbinds a push channel for a phone number by posting an XML body asynchronously to the
 * central interface server's push-binding endpoint. Both calls build the same set of fields, and
 * unbinding sends empty channel and user ids. Responses are only logged and errors are ignored, so
 * callers get no result.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.util.base.XMLHandler;

/**
 * 绑定通道号获取userid和channelid管理类
 */

public class BdPushBindManager {

    /**
     * 绑定通道号接口
     * @param channnelid 百度云推送平台绑定时获取通道号
     * @param uid 百度云推送平台绑定时获取userid
     */

    public static void bindChannelId(String channnelid,String uid,String msisdn){
        // Returns at once; the request completes later on HttpManager's callback.
        ContentValues cv = initContentValue(channnelid,uid,msisdn);
        String outXml = XMLHandler.initPostXML(cv);
        HttpManager.postAsync(Constants.getCentralInterfaceServer(App.CONTEXT) + Constants.PUSH_BAIDU_BINGING, outXml, new HttpManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.d("BdPushBindManager", "response==>"+response);
            }
        });
    }

    /**
     * 解绑对应通道号
     */
    public static void unBindChannelId(String channnelid,String uid,String msisdn){
        // 通道号和userid置空即解绑
        ContentValues cv = initContentValue("","",msisdn);
        String outXml = XMLHandler.initPostXML(cv);
        // Posts to the same endpoint as bindChannelId, with the channel and user id emptied.
        HttpManager.postAsync(Constants.getCentralInterfaceServer(App.CONTEXT) + Constants.PUSH_BAIDU_BINGING, outXml, new HttpManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.d("unBindChannelId", "response==>"+response);
            }
        });
    }


    /**
     * The ECECCID, Platform and MD5Verify values are fixed and sent with every call; only the
     * phone number, channel id and user id vary.
     */
    private static ContentValues initContentValue(String channnelid,String uid,String msisdn){
        ContentValues cv = new ContentValues();
        cv.put("LoginMsisdn", msisdn);
        cv.put("ECECCID", "690588");
        cv.put("Platform", "a");
        cv.put("baidu_channelid", channnelid);
        cv.put("baidu_userid", uid);
        cv.put("MD5Verify", "690588");
        return cv;
    }

}
