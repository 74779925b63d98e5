/*
 * Login page. It validates the phone and password, posts an InLogin request through APIClient, and
 * on success stores the new user id, phone and password in preferences, returns RESULT_OK and
 * closes. The register and forgot-password buttons open ResigerUI with the two operation types and
 * pass on where the login was started from. A receiver registered for the whole life of the page
 * closes it when the login-finish broadcast arrives.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec690588.android.R;

/**
 * 登录
 */
public class LoginUI extends UI {
	/** 注册用户的操作类型 */
	public static final int OPERTYPE_REGISTER = 1;
	/** 重置密码的操作类型 */
	public static final int OPERTYPE_RESET_PASSWORD = 3;

	private EditTextWithDelete phoneEdt;
	private EditTextWithDelete psdEdt;
	private PreferencesManager manager;
	/**
	 * Read from the launching intent and only forwarded to ResigerUI.
	 */
	private boolean isFromWebView;
	private boolean isFromScan;

	/** 注册完成后关闭登录页 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sets RESULT_OK only when an id has been stored in the meantime, so a completed
			// sign-in returns a different result from a plain close.
			if (!StringUtil.isNullOrEmpty(manager.getUserNewId())) {
				LoginUI.this.setResult(RESULT_OK);
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_login);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_login);
		manager = new PreferencesManager(this);
		isFromWebView = getIntent().getBooleanExtra("isFromWebView", false);
		isFromScan = getIntent().getBooleanExtra("isFromScan", false);
		phoneEdt = (EditTextWithDelete) findViewById(R.id.login_phone);
		psdEdt = (EditTextWithDelete) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so the broadcast can still close this
		// page while ResigerUI is on top.
		registerReceiver(finishReceiver, new IntentFilter("com.evdazo.f3.login.finish"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.login_register:
			ResigerUI.goRegist(this, getString(R.string.usercenre_register), OPERTYPE_REGISTER, isFromWebView, isFromScan);
			break;
		case R.id.login_forget:
			ResigerUI.goRegist(this, getString(R.string.usercenre_reset_password), OPERTYPE_RESET_PASSWORD, isFromWebView, isFromScan);
			break;
		}
	}

	private void login() {
		// Both inputs are trimmed, so entries made only of whitespace count as empty.
		final String phoneTxt = phoneEdt.getText().toString().trim();
		final String psdTxt = psdEdt.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(phoneTxt)) {
			showToast("请输入手机号码");
			return;
		}
		if (StringUtil.isNullOrEmpty(psdTxt)) {
			showToast(R.string.usercenre_login_password_hint);
			return;
		}
		InLogin inLogin = new InLogin();
		// Sends whatever new user id is already stored.
		inLogin.setUserId(manager.getUserNewId());
		// Client type, ECID and platform are fixed values for every login.
		inLogin.setClientType("a");
		inLogin.setECID("690588");
		inLogin.setIMEI(Engine.getIMEI(this));
		inLogin.setMsisdn(phoneTxt);
		inLogin.setPassword(psdTxt);
		inLogin.setPlatform(5);
		inLogin.setUA(Engine.getUa());
		inLogin.setVersion(Engine.getVersionCode(this));
		APIClient.post("app/app_terminal_login!login.action", inLogin, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					OutRegister out = JSON.parseObject(content, OutRegister.class);
					// Success needs both the flag and a bean; otherwise the server's notice is
					// shown and the page stays open.
					if (out.isSuccess() && out.getBean() != null) {
						manager.setUserNewId(out.getBean().getUserId());
						manager.setUserNewPhone(phoneTxt);
						manager.setUserNewPassword(psdTxt);
						// Recomputed from preferences after the new id is stored, as CentreUI also
						// does on logout.
						Constants.userId = manager.getUserId("");
						setResult(RESULT_OK);
						finish();
					} else {
						showToast(out.getNotice());
					}
				} catch (Exception e) {
					// Any exception while parsing or reading the reply, such as an unparseable
					// body, ends here.
					showToast(R.string.data_format_error);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Only a missing network produces a message; other failures just end, and onFinish
				// hides the loading view.
				if (!NetUtils.isNetworkAvailable(LoginUI.this)) {
					EasyToast.showShort(R.string.global_failed_network);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without this call the receiver would leak.
		unregisterReceiver(finishReceiver);
	}
}
