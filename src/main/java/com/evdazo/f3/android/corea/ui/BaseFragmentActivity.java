/*
 * Base activity for fragment screens: after super.onCreate it fills the title bar from a title
 * extra, then calls the initUIResource hook. The title-bar helpers look up views on each call, and
 * the left-button helper allows for a missing view. The weixin_share receiver and the QQ listener
 * turn share results into actions or toasts. onDestroy closes the loading dialog and unregisters
 * the receiver.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690588.android.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 带 Fragment 的页面基类（同 UI）：onCreate 显示 title 并调用 initUIResource，标题栏在用到时查找
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	protected QQBaseUiListener mQQBaseUiListener;
	public BroadcastReceiver weiXinShareReceiver;
	private LoadingDialog mLoadingDialog = new LoadingDialog();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is found only if the subclass set its content view before calling this, and is
		// set only when the intent has a title extra.
		TextView title = (TextView) findViewById(R.id.content_tv_title);
		if (title != null && getIntent().hasExtra("title")) {
			title.setText(getIntent().getStringExtra("title"));
		}
		initUIResource();
	}

	/**
	 * Empty hook called at the end of onCreate so subclasses can set up their views.
	 */
	public void initUIResource() {
	}

	@Override
	public void onClick(View v) {
	}

	public View tbGetButtonLeft() {
		return findViewById(R.id.btn_exit);
	}

	public void tbShowButtonLeft(boolean show) {
		View left = tbGetButtonLeft();
		if (left != null) {
			left.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public Button tbGetButtonRight() {
		return (Button) findViewById(R.id.btn_top_right);
	}

	public void showShortToast(String msg) {
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showMsg(String msg) {
		showShortToast(msg);
	}

	public void hideLoading() {
		mLoadingDialog.close();
	}

	public ShareCommonDialog getShareDialog(String title, String content, String imageUrl, String url, int type) {
		return new ShareCommonDialog(this, title, content, imageUrl, url, type);
	}

	/** 接收微信分享结果：结果取走后清除 */
	public void registerWeixinShareReceiver() {
		// A second call keeps the existing receiver, so it is never registered twice.
		if (weiXinShareReceiver != null) {
			return;
		}
		weiXinShareReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The sticky broadcast is removed on receipt, so a later registration does not
				// receive the same result again.
				removeStickyBroadcast(intent);
			}
		};
		registerReceiver(weiXinShareReceiver, new IntentFilter("weixin_share"));
	}

	/**
	 * Inner class so its toasts go through this activity; each outcome shows its own share string.
	 */
	public class QQBaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			showShortToast(getString(R.string.share_success));
		}

		@Override
		public void onError(UiError error) {
			showShortToast(getString(R.string.share_failed));
		}

		@Override
		public void onCancel() {
			showShortToast(getString(R.string.share_cancel));
		}
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		// Clearing the field after unregistering lets the receiver be registered again later.
		if (weiXinShareReceiver != null) {
			unregisterReceiver(weiXinShareReceiver);
			weiXinShareReceiver = null;
		}
		super.onDestroy();
	}
}
