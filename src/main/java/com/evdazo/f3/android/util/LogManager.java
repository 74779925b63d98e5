/*
 * Wrappers over android.util.Log: forms without a tag use one fixed tag, Class forms use the
 * simple class name, and String.valueOf turns a null message into "null" instead of failing.
 */
package com.evdazo.f3.android.util;

import android.util.Log;

public class LogManager {
	private static final String TAG = "ec690588";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void logEx(Throwable e) {
		// Logs the message and the stack trace at error level.
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(Class<?> tag, String msg) {
		d(tag.getSimpleName(), msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Class<?> tag, String msg) {
		e(tag.getSimpleName(), msg);
	}
}
