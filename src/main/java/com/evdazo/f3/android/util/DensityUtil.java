/*
 * px2dip divides by display density and rounds by adding 0.5, e.g. 301 px at density 2.0 gives
 * 151; dip2px defers to ScreenUtils.
 */
package com.evdazo.f3.android.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return ScreenUtils.dip2px(context, dp);
	}
}
