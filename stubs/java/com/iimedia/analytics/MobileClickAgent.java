// Stand-in for the iimedia analytics SDK: page visits are not reported anywhere.
package com.iimedia.analytics;

import android.content.Context;

public class MobileClickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
