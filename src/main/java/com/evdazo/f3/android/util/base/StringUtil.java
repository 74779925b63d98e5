package com.evdazo.f3.android.util.base;

import com.evdazo.f3.android.util.Utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

	/** null、空串或 "null" */
	public static boolean isStringEmpty(String str) {
		return Utils.isStringEmpty(str);
	}

	/** 当前时间，可作文件名 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}
}
