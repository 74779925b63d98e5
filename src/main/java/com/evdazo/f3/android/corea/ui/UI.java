/*
 * Base Activity for the app's pages. onCreate reads module_type from the launching intent and the
 * screen size in pixels, then calls the initUIResource and initUIData hooks in that order. Each
 * time content is set, btn_exit is bound to finish(). The title-bar helpers look views up by id on
 * each call and do nothing when a view is absent. onDestroy closes the loading dialog and
 * unregisters the WeChat share receiver.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.ActivityManager;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.evdazo.f3.ec690588.android.R;

/**
 * 页面基类：子类在 super.onCreate 之前或在 initUIResource 中设置布局，标题栏在第一次用到时查找
 */
public class UI extends Activity implements View.OnClickListener {
	protected int moduleType;
	protected Intent intent;
	/** 屏幕宽度、高度（像素） */
	protected int screenWidth;
	protected int screenHeight;
	protected ActivityManager screenManager = new ActivityManager();
	protected LoadingDialog mLoadingDialog = new LoadingDialog();
	/** QQ 分享结果 */
	protected QQBaseUiListener mQQBaseUiListener;
	/** 微信分享结果（WXEntryActivity 的 weixin_share 广播） */
	public BroadcastReceiver weiXinShareReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 1 when the extra is missing; HomeUI copies this value into its static
		// ECB_MODULETYPE.
		moduleType = getIntent().getIntExtra("module_type", 1);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// The hooks run after moduleType and the screen sizes are set, so overrides can use them.
		initUIResource();
		initUIData();
	}

	public void initUIResource() {
	}

	/** 布局设置后返回键默认关闭页面；子类自己设置监听时由子类处理 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs on every setContentView, so the finish listener is bound again whenever the layout
		// changes; a subclass listener set later on btn_exit replaces it.
		View back = tbGetButtonLeft();
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void initUIData() {
	}

	public void refreshActivity() {
	}

	@Override
	public void onClick(View v) {
	}

	public View getTitleBar() {
		return findViewById(R.id.title_bar);
	}

	public View tbGetButtonLeft() {
		return findViewById(R.id.btn_exit);
	}

	public Button tbGetButtonRight() {
		return (Button) findViewById(R.id.btn_top_right);
	}

	public void tbSetButtonRightText(String text) {
		Button right = tbGetButtonRight();
		if (right != null) {
			right.setText(text);
			// The button is shown only when text is set, so a right button hidden in the layout
			// appears on the first call.
			right.setVisibility(View.VISIBLE);
		}
	}

	public void tbSetBarTitleText(String title) {
		TextView tv = (TextView) findViewById(R.id.content_tv_title);
		if (tv != null) {
			tv.setText(title);
		}
	}

	public void tbSetBarTitleText(int resId) {
		tbSetBarTitleText(getString(resId));
	}

	public void showToast(String msg) {
		if (msg != null) {
			android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/** 已登录返回 true；未登录时打开登录页 */
	public boolean isLogin(Context context) {
		// A non-empty stored user id counts as logged in; otherwise LoginUI is started from the
		// given context and false is returned, so the caller should stop its action.
		if (new com.evdazo.f3.android.util.PreferencesManager(context).getUserNewId().length() > 0) {
			return true;
		}
		context.startActivity(new Intent(context, com.evdazo.f3.android.corea.personalcentre.LoginUI.class));
		return false;
	}

	public void showMsg(String msg) {
		showToast(msg);
	}

	public void showLoading() {
		mLoadingDialog.show(this);
	}

	public void hideLoading() {
		mLoadingDialog.close();
	}

	public ShareCommonDialog getShareDialog(String title, String content, String imageUrl, String url, int type) {
		return new ShareCommonDialog(this, title, content, imageUrl, url, type);
	}

	/** 接收微信分享结果：结果取走后清除，以免下次注册时又收到 */
	public void registerWeixinShareReceiver() {
		// A second call while a receiver exists does nothing, so onDestroy only ever has one
		// receiver to unregister.
		if (weiXinShareReceiver != null) {
			return;
		}
		weiXinShareReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				removeStickyBroadcast(intent);
			}
		};
		registerReceiver(weiXinShareReceiver, new IntentFilter("weixin_share"));
	}

	/**
	 * Maps each QQ share outcome to a toast; as an inner class it shows them through this page.
	 */
	public class QQBaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			showToast(R.string.share_success);
		}

		@Override
		public void onError(UiError error) {
			showToast(R.string.share_failed);
		}

		@Override
		public void onCancel() {
			showToast(R.string.share_cancel);
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver field is reset to null after unregistering so the null checks here and in
		// registerWeixinShareReceiver stay accurate.
		hideLoading();
		if (weiXinShareReceiver != null) {
			unregisterReceiver(weiXinShareReceiver);
			weiXinShareReceiver = null;
		}
		super.onDestroy();
	}
}
