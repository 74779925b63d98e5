/*
 * Small screen, phone-number and time-format helpers.
 */
package com.evdazo.f3.android.util;

import android.content.Context;

public class Util {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 11位手机号 */
	public static boolean isMobileNO(String mobiles) {
		// Eleven digits: a 1, then 3–9, then nine more digits; null is rejected.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isPhoneNumber(String phone) {
		return isMobileNO(phone);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dp2px(Context context, float dp) {
		return ScreenUtils.dip2px(context, dp);
	}

	/** 秒数显示为 分:秒 */
	public static String getTime(int seconds) {
		// Example: 125 gives "02:05"; minutes are not capped, so 3725 gives "62:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
