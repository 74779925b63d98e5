/*
 * Second step of registration: the user enters a password twice, and it is posted together with
 * the phone number and verification code that arrived in the launching intent. goRegist packs
 * these extras, onCreate reads them, and onClick checks the input before calling submit, which
 * picks the reset or register endpoint from the title. A successful reset returns RESULT_OK. A
 * successful registration saves the new id, phone and password to preferences, refreshes
 * Constants.userId and sends a finish broadcast before the screen closes.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

/**
 * 注册第二步：设置密码（标题含"修改"或"重置"时为重置密码）
 */
public class ResigerUI_Confirm extends UI {
	public static final String CODE_EXTRA = "code_extra";
	public static final String PHONE_EXTRA = "phone_extra";
	public static final String OPERTYPE_EXTRA = "opertype_extra";
	public static final String TITLE_EXTRA = "title_extra";

	private EditText psdEdt;
	private EditText psdAgainEdt;
	private String codeTxt;
	private String phoneTxt;
	private String title;

	/**
	 * Each value is stored under a public key so onCreate can read it back; the two source flags
	 * use literal keys.
	 */
	public static void goRegist(Context context, String code, String phone, int opertype, String title,
			boolean isFromWebView, boolean isFromScan) {
		Intent i = new Intent(context, ResigerUI_Confirm.class);
		i.putExtra(CODE_EXTRA, code);
		i.putExtra(PHONE_EXTRA, phone);
		i.putExtra(OPERTYPE_EXTRA, opertype);
		i.putExtra(TITLE_EXTRA, title);
		i.putExtra("isFromWebView", isFromWebView);
		i.putExtra("isFromScan", isFromScan);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// these views in place.
		setContentView(R.layout.framework_usercentre_regist_confirm);
		super.onCreate(savedInstanceState);
		codeTxt = getIntent().getStringExtra(CODE_EXTRA);
		phoneTxt = getIntent().getStringExtra(PHONE_EXTRA);
		// The title labels the bar and is checked again in onClick to choose the endpoint that
		// submit calls.
		title = StringUtil.isStrEmptyInit(getIntent().getStringExtra(TITLE_EXTRA));
		tbSetBarTitleText(title);
		psdEdt = (EditText) findViewById(R.id.psd);
		psdAgainEdt = (EditText) findViewById(R.id.psd_again);
		findViewById(R.id.registBtn).setOnClickListener(this);
	}

	// 跳转到协议界面
	public void goProtocol(View v) {
		ProtocolUI.goProtocolUI(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class handles each click first; only the register button goes on from here.
		if (v.getId() != R.id.registBtn) {
			return;
		}
		// Both entries are trimmed before they are checked and compared, so "abc " and "abc"
		// match, and the trimmed text is what gets sent.
		String psdTxt = psdEdt.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(psdTxt) || StringUtil.isNullOrEmpty(psdAgainEdt.getText().toString().trim())) {
			showToast("密码不能为空");
		} else if (!psdTxt.equals(psdAgainEdt.getText().toString().trim())) {
			showToast("两次输入的密码不一致");
		} else {
			// For example, a title containing "重置" passes isReset true and targets the
			// resetPassword action; any other title registers.
			submit(psdTxt, title.contains("修改") || title.contains("重置"));
		}
	}

	/** 注册，或重置密码 */
	private void submit(final String psdTxt, final boolean isReset) {
		InRegister inRegister = new InRegister();
		// Client type, ECID and platform are fixed values; the other fields come from the device,
		// Engine and the values carried over from the previous step.
		inRegister.setClientType("a");
		inRegister.setECID("690588");
		inRegister.setIMEI(Engine.getIMEI(this));
		inRegister.setPassword(psdTxt);
		inRegister.setPlatform(5);
		inRegister.setUA(Engine.getUa());
		inRegister.setVerificationCode(codeTxt);
		inRegister.setVersion(Engine.getVersionCode(this));
		inRegister.setMsisdn(phoneTxt);
		String url = isReset ? "app/app_terminal_login!resetPassword.action" : "app/app_terminal_login!register.action";
		APIClient.post(url, inRegister, new AsyncHttpResponseHandler() {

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
					showToast(out.getNotice());
					// A failed result only shows the server notice and keeps the user on this
					// screen to try again.
					if (out.isSuccess() && isReset) {
						setResult(RESULT_OK);
						finish();
					} else if (out.isSuccess()) {
						PreferencesManager manager = new PreferencesManager(ResigerUI_Confirm.this);
						manager.setUserNewId(out.getBean().getUserId());
						manager.setUserNewPhone(phoneTxt);
						manager.setUserNewPassword(psdTxt);
						// Constants.userId is read back from preferences straight after the new id
						// is stored.
						Constants.userId = manager.getUserId("");
						sendBroadcast(new Intent("com.evdazo.f3.register.finish"));
						finish();
					}
				} catch (Exception e) {
					// A body that cannot be parsed ends here with a format-error toast.
					showToast(R.string.data_format_error);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Only the no-network case shows a message; other HTTP failures just close the
				// loading dialog.
				if (!NetUtils.isNetworkAvailable(ResigerUI_Confirm.this)) {
					EasyToast.showShort(R.string.global_failed_network);
				}
			}
		});
	}
}
