/*
 * Callers add pages to the public static mSelectContact list. finishAllActivity finishes each page
 * and then empties the list for the next selection.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选商品时打开的页面，选好后一起关闭
 */
public class GoodsActivityManager {
	public static List<Activity> mSelectContact = new ArrayList<Activity>();

	public static void finishAllActivity() {
		for (Activity activity : mSelectContact) {
			activity.finish();
		}
		mSelectContact.clear();
	}
}
