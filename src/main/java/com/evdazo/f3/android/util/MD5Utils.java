package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.base.StringUtil;

public class MD5Utils {

	public static String stringToMD5(String string) {
		return StringUtil.toMD5(string);
	}
}
