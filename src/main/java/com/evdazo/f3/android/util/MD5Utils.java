/*
 * MD5 helpers that delegate the hashing to StringUtil.toMD5.
 */
package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.base.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public class MD5Utils {

	public static String stringToMD5(String string) {
		return StringUtil.toMD5(string);
	}

	/** 签名：参数按键名排序，拼成 key=value&key=value 后取 MD5 */
	public static String md5Signature(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts keys in case-sensitive string order, e.g. {b=2, a=1} gives "a=1&b=2";
		// values are not encoded, a null value appears as "null", and a null key throws.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return stringToMD5(sb.toString());
	}
}
