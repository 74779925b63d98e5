package com.evdazo.f3.android.util.base;

import java.security.MessageDigest;

public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null 或 "null" 返回空串 */
	public static String isStrEmptyInit(String str) {
		return str == null || "null".equals(str) ? "" : str;
	}

	/** 32位小写MD5 */
	public static String toMD5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
