/*
 * Decodes Base64 text to bytes with the platform's default flags.
 */
package com.evdazo.f3.android.util.base;

import android.util.Base64;

/**
 * 接口中以 Base64 传的文件内容
 */
public class Base64Utils {

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
