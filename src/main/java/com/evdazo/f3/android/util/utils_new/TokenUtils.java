package com.evdazo.f3.android.util.utils_new;

import com.evdazo.f3.android.util.MD5Utils;

public class TokenUtils {

    public static String getToken(String interfaceName, String tempTime) {
        String token="";
        token= MD5Utils.stringToMD5 (interfaceName+ MD5Utils.stringToMD5("690588")+tempTime);
        return token;
    }
    /**
     * 获取randomStr
     * @return
     */
    public static String getRdm() {
        long RanomInt= System.currentTimeMillis();
        String RandomStr=RanomInt+"";
        return RandomStr;
    }
}
