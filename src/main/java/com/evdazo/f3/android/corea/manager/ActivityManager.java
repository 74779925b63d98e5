/*
 * Keeps one process-wide stack of open activities. Pages push themselves and remove themselves
 * when closing, and finishAll pops from the top, finishing each page that is not already
 * finishing. The stack is static, so every ActivityManager instance shares it.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 打开中的页面栈
 */
public class ActivityManager {
	private static final Stack<Activity> activityStack = new Stack<Activity>();

	private static final ActivityManager instance = new ActivityManager();

	public static ActivityManager getActivityManager(Context context) {
		return instance;
	}

	public void putActivity(Activity activity) {
		pushActivity(activity);
	}

	/** 移出栈（页面自己关闭时） */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void pushActivity(Activity activity) {
		// Duplicates are allowed, and remove takes out only the first match.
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
