// Stand-in for the Xiaomi push SDK: push is a device service, so registration only records the call.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
	public static String registeredAppId;

	public static void registerPush(Context context, String appId, String appKey) {
		registeredAppId = appId;
	}
}
