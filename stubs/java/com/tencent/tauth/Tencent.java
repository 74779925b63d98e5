// Stand-in for the QQ SDK: no QQ app here; a share is recorded and reported done to the app's listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
	/** The last share handed to QQ. */
	public static Bundle lastShare;
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShare = params;
		// Completes before shareToQQ returns, unlike the QQ SDK.
		listener.onComplete(new JSONObject());
	}
}
