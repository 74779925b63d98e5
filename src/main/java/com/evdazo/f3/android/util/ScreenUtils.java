/*
 * Screen-size and dp-to-pixel helpers; the size methods delegate to Util.
 */
package com.evdazo.f3.android.util;

import android.content.Context;

public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return Util.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return Util.getScreenHeight(context);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to nearest: 10dp at density 1.5 gives 15px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
