/*
 * Receives WeChat SDK callbacks for this app. Each launching intent is handed to an IWXAPI built
 * with the stored app key. onResp turns a successful response into a sticky broadcast scoped to
 * this package. Login responses carry the returned token as the code. Share responses first record
 * in preferences which share target succeeded. The activity finishes after any response.
 */
package com.evdazo.f3.ec690588.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;

public class WXEntryActivity extends UI implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private PreferencesManager manager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new PreferencesManager(this);
		api = WXAPIFactory.createWXAPI(this, manager.getWeixinKey(), true);
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A reused activity gets new callbacks here, and setIntent keeps getIntent pointing at the
		// latest one.
		api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		 // Only errCode 0 is acted on; any other code falls through to finish without a broadcast.
		 switch (resp.errCode) {
         case 0:
        	 // type 1: authorization (login) response
        	 if (resp.getType() == 1) {
        		 String code = ((SendAuth.Resp)resp).token;
	        	 Intent intent = new Intent("weixin_oathLogin");
	        	 intent.setPackage(getPackageName());
	        	 intent.putExtra("WeChatLogin", true);
	        	 intent.putExtra("WeChatCode", code);
	        	 // Sticky, so a receiver registered after this activity closes still gets the
	        	 // code.
	        	 sendStickyBroadcast(intent);
	        	 finish();
        	 } else {
        		 //分享
        		 manager.setWeiXinShareStatue(false);
        		 manager.setWeiXinCircleShareStatue(false);
        		 // Both flags were cleared just above, so only the target chosen here ends up
        		 // true. A current WeChat type of -1 marks a circle share; any other value marks a
        		 // direct share.
        		 if (manager.getCurWeChatType() == -1) {
					manager.setWeiXinCircleShareStatue(true);
				} else {
					manager.setWeiXinShareStatue(true);
				}
        		 Intent intent = new Intent("weixin_share");
        		 sendStickyBroadcast(intent);
     			 EasyToast.showShort("分享成功");
        	 }
             break;
		}
		// Runs for every response, so the activity never stays open after a callback.
		finish();
	}

}
