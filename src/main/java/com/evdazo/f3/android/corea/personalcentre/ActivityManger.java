/*
 * Each call builds a new ActivityManager, but its stack is static. These pages therefore join the
 * app-wide stack, and finishAll closes every page on it.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;

import com.evdazo.f3.android.corea.manager.ActivityManager;

/**
 * 完善账号流程的页面，交给 ActivityManager 的页面栈
 */
public class ActivityManger {

	public static void addActivity(Activity activity) {
		new ActivityManager().pushActivity(activity);
	}

	public static void finishAll() {
		new ActivityManager().finishAll();
	}
}
