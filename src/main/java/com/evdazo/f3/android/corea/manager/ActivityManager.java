package com.evdazo.f3.android.corea.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开中的页面栈
 */
public class ActivityManager {
	private static final Stack<Activity> activityStack = new Stack<Activity>();

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 关闭并移出栈 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 关闭栈中所有页面 */
	public void finishAll() {
		while (!activityStack.isEmpty()) {
			popActivity(activityStack.peek());
		}
	}
}
