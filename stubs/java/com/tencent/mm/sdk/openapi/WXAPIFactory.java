// Stand-in for the WeChat SDK: no WeChat app here. A share request is recorded and answered as WeChat would,
// by starting the app's wxapi.WXEntryActivity with a success response; handleIntent hands such a response on.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	static final String ERR_CODE = "_wxapi_baseresp_errcode";
	static final String TYPE = "_wxapi_command_type";
	/** The last request sent to WeChat. */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Any request, sign-in too, gets a successful share answer (type 2), unlike
				// WeChat.
				context.startActivity(answer.putExtra(ERR_CODE, 0).putExtra(TYPE, 2));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResp resp = intent.getIntExtra(TYPE, 0) == 1 ? new SendAuth.Resp() : new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, 0);
				resp.type = intent.getIntExtra(TYPE, 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
