/*
 * Posts two verification-code requests as JSON strings through OkHttpUtils, handing each server
 * reply to the caller's Callback.
 */
package com.evdazo.f3.android.util.httpUtils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.util.utils_new.TokenUtils;

import java.util.HashMap;

public class HttpUtils {

    
    /**
     * 获取图形验证码
     *
     */
    public static void getImageChptCha(String number,Callback callback) {
        // One timestamp string feeds both the token and the rdm field, so the two values always
        // match.
        String currentTime = "" + System.currentTimeMillis();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("token",TokenUtils.getToken("getCaptcha",currentTime));
        paramMap.put("rdm",currentTime);
        paramMap.put("ecid","YOUR_ECID");
        paramMap.put("phone",number);
        // Gson serialises the flat map into a single JSON object sent as the raw request body.
        String json = new Gson().toJson(paramMap);
        OkHttpUtils
                .postString()
                .content(json)
                .url("http://api.example/imgCaptcha/img_captcha!getCaptcha.action")
                .build()
                .execute(callback);
    }
    
    /**
     * 获取短信验证码
     * @param phone
     * @param operType
     * @param call
     */
    public static void getChptChaCode(String phone, int operType,String imgCaptcha, Callback call) {
        // This request carries no token or timestamp; operType is sent as its decimal text,
        // alongside the phone number and the image captcha answer passed in.
        HashMap<String, String> paramMap = new HashMap<>();
    
        paramMap.put("ECID","YOUR_ECID");
        paramMap.put("Msisdn",phone);
        paramMap.put("OperType",""+operType);
        paramMap.put("imgCaptcha",imgCaptcha);
        String json = new Gson().toJson(paramMap);
        OkHttpUtils
                .postString()
                .content(json)
                .url("http://api.example/app/app_terminal_login!getCaptchaV2.action")
                .build()
                .execute(call);
    }
    
}
