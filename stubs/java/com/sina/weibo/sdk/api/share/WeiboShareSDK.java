// Stand-in for the Weibo SDK: no Weibo app here. A share request is recorded and answered as Weibo would,
// by bringing the sharing activity back (onNewIntent) with a success response; handleWeiboResponse hands it on.
// No sign-in: the auth listener is never called.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
	static final String ERR_CODE = "_weibo_resp_errcode";
	/** The last request sent to Weibo. */
	public static BaseRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(ERR_CODE, 0);
				handler.onResponse(response);
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
					WeiboAuthListener listener) {
				lastRequest = request;
				Intent answer = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Always success here; the Weibo SDK can also answer cancel or failure.
				activity.startActivity(answer.putExtra(ERR_CODE, 0));
				return true;
			}
		};
	}
}
