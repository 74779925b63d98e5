package com.evdazo.f3.android.util;

import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.App;

public class EasyToast {

	public static void showShort(String msg) {
		Toast.makeText(App.CONTEXT, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(int resId) {
		showShort(App.CONTEXT.getString(resId));
	}
}
