/*
 * Builds request tokens as the MD5 of the interface name, the MD5 of a fixed string and a time
 * value.
 */
package com.evdazo.f3.android.util.utils_new;

import com.evdazo.f3.android.util.MD5Utils;

public class TokenUtils {

    public static String getToken(String interfaceName, String tempTime) {
        return MD5Utils.stringToMD5 (interfaceName+ MD5Utils.stringToMD5("690588")+tempTime);
    }
    /**
     * 获取randomStr
     * @return
     */
    public static String getRdm() {
        // Current epoch milliseconds as a decimal string.
        long RanomInt= System.currentTimeMillis();
        return RanomInt+"";
    }
}
