/*
 * Short toasts: the two one-argument forms use the application-wide App.CONTEXT, so they need no
 * Activity, and the resource form looks up the string first.
 */
package com.evdazo.f3.android.util;

import android.content.Context;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.App;

public class EasyToast {

	public static void showShort(String msg) {
		Toast.makeText(App.CONTEXT, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(int resId) {
		showShort(App.CONTEXT.getString(resId));
	}

	/** 没有内容时不提示 */
	public static void showShort(Context context, String msg) {
		if (msg != null && msg.length() > 0) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
