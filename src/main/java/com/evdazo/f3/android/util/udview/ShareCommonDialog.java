/*
 * A full-width dialog anchored at the bottom that lists share targets. Each click first dismisses
 * the dialog. WeChat friend and moments send a webpage message through the WeChat SDK, QQ and
 * Weibo pass the title plus the share URL to their helpers, and copy puts mCopyUrl on the
 * clipboard. Back-home, refresh, open-in-browser and circle clicks go to the DialogClickListener
 * by view id, and cancel only closes. After any of the four platform shares, the update listener
 * receives the type and share URL.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.share.qq.QQShareManager;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.ec690588.android.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;

/**
 * 分享对话框：微信好友、朋友圈、QQ、微博；返回首页、刷新、在浏览器中打开交给调用方
 */
public class ShareCommonDialog extends Dialog implements View.OnClickListener {
	/**
	 * Request code used when starting the Weibo share screen; the hosting activity receives it in
	 * onActivityResult.
	 */
	public static final int REQUEST_SINA_SHARE = 9001;
	/**
	 * Each id here gets this dialog as its click listener, so every one must exist in
	 * dialog_share_common or the constructor fails.
	 */
	private static final int[] ITEMS = { R.id.rl_share_wx_friend, R.id.rl_share_wx_circle, R.id.rl_share_qq,
			R.id.rl_share_weibo, R.id.rl_share_back_home, R.id.rl_share_refresh, R.id.rl_share_open_ie,
			R.id.rl_share_circle, R.id.rl_share_copy, R.id.tv_share_cancel };

	/** 分享交给分享平台后通知调用方（如分享得积分） */
	public interface UpdatePointListen {
		void OnUpdatePointListen(int pointType, String shareInfo);
	}

	private final Context mContext;
	private final String mTitle, mContent, mUrl;
	/**
	 * Passed back unchanged as pointType to the update listener.
	 */
	private final int mType;
	private String mShareWapUrl;
	private DialogClickListener mCallBack;
	private UpdatePointListen mUpdateListen;
	private IUiListener mQqShareListener;
	private String mCopyUrl;

	public ShareCommonDialog(Context context, String title, String content, String imgUrl, String url, int type) {
		super(context, R.style.dialog);
		mContext = context;
		mTitle = title;
		mContent = content;
		mUrl = url;
		mType = type;
		setContentView(R.layout.dialog_share_common);
		for (int id : ITEMS) {
			findViewById(id).setOnClickListener(this);
		}
		// Set after setContentView so the dialog spans the screen width and sits at the bottom.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	public void setCallBack(DialogClickListener callBack) {
		mCallBack = callBack;
	}

	/**
	 * When set, this URL replaces the constructor url in every share message and in the update
	 * callback.
	 */
	public void setShareWapUrl(String shareWapUrl) {
		mShareWapUrl = shareWapUrl;
	}

	public void setUpdateListen(UpdatePointListen updateListen) {
		mUpdateListen = updateListen;
	}

	public void setQqShareListener(IUiListener qqShareListener) {
		mQqShareListener = qqShareListener;
	}

	public void showBackHome(boolean show) {
		findViewById(R.id.rl_share_back_home).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showRefresh(boolean show) {
		findViewById(R.id.rl_share_refresh).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showOpenIE(boolean show) {
		findViewById(R.id.rl_share_open_ie).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 圈子一项：由调用方在回调中处理 */
	public void showCircle(boolean show) {
		findViewById(R.id.rl_share_circle).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 有地址时显示“复制链接”一项 */
	public void setCopyUrl(String copyUrl) {
		mCopyUrl = copyUrl;
		// A null or empty address hides the copy item.
		findViewById(R.id.rl_share_copy).setVisibility(copyUrl == null || copyUrl.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void release() {
		dismiss();
	}

	private String getShareUrl() {
		return mShareWapUrl != null ? mShareWapUrl : mUrl;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before acting, so it is gone even when a share opens another
		// screen.
		dismiss();
		int id = v.getId();
		if (id == R.id.rl_share_wx_friend || id == R.id.rl_share_wx_circle) {
			shareToWeixin(id == R.id.rl_share_wx_circle);
		} else if (id == R.id.rl_share_qq) {
			QQShareManager.share(mContext, mTitle + " " + getShareUrl(), mQqShareListener);
		} else if (id == R.id.rl_share_weibo) {
			// The Weibo share is started for a result, so mContext must be an Activity on this
			// path.
			Intent intent = new Intent(mContext, SinaShareCallBackUI.class);
			intent.putExtra("shareParame", mTitle + " " + getShareUrl());
			((Activity) mContext).startActivityForResult(intent, REQUEST_SINA_SHARE);
		} else if (id == R.id.rl_share_copy) {
			((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(mTitle, mCopyUrl));
			EasyToast.showShort(R.string.share_copied);
			// Copy and the callback items return early, so only the four platform shares reach the
			// update listener.
			return;
		} else {
			if (id != R.id.tv_share_cancel && mCallBack != null) {
				mCallBack.onClick(id);
			}
			return;
		}
		if (mUpdateListen != null) {
			mUpdateListen.OnUpdatePointListen(mType, getShareUrl());
		}
	}

	/** 朋友圈记为 -1，WXEntryActivity 据此记录分享到哪里 */
	private void shareToWeixin(boolean circle) {
		PreferencesManager manager = new PreferencesManager(mContext);
		manager.setCurWeChatType(circle ? -1 : 0);
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, manager.getWeixinKey(), true);
		api.registerApp(manager.getWeixinKey());
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = getShareUrl();
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = mTitle;
		message.description = mContent;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A time-based transaction string identifies this request in the SDK's response.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		// Timeline posts to moments; Session sends to a chat.
		req.scene = circle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
