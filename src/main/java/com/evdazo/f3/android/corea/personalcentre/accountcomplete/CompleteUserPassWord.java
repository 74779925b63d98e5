/*
 * Final step of completing an account: the user enters a password, and a register request is sent
 * with it, the phone and the verification code from the fragment's arguments, and the stored user
 * id. On success the returned id and the phone are saved in preferences and the host activity
 * finishes with RESULT_OK. The arguments must hold "register_phone" and "register_code". initData
 * runs in onViewCreated, after the view exists, so the preferences manager is ready before the
 * submit button can be tapped.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InRegister;
import com.evdazo.f3.android.corea.personalcentre.OutRegister;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec690588.android.R;

/**
 * 完善账号--验证通过后--完善密码
 * 
 */
public class CompleteUserPassWord extends BaseFragment {

	private EditTextWithDelete mPassWordEt;
	private Button mSubmitBt;

	/**
	 * psdTxt comes from the input at click time; phoneTxt and codeTxt come from the arguments.
	 */
	private String psdTxt, phoneTxt, codeTxt;
	private PreferencesManager manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.framework_usercentre_account_psw_layout, container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView returns, so the button is wired before the data is loaded, but
		// no tap can arrive before the view is shown.
		initData();
	}

	private void initView(View view) {
		mSubmitBt = (Button) view.findViewById(R.id.account_complete_register_bt);
		mPassWordEt = (EditTextWithDelete) view.findViewById(R.id.acount_complete_register_psdEdt);
		mSubmitBt.setOnClickListener(this);
	}

	private void initData() {
		manager = new PreferencesManager(getActivity());
		// A fragment created without arguments throws NullPointerException here; a missing key
		// yields null, and that null is later sent in the request.
		Bundle bundle = getArguments();
		phoneTxt = bundle.getString("register_phone");
		codeTxt = bundle.getString("register_code");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_complete_register_bt:
			psdTxt = mPassWordEt.getText().toString().trim();
			// Whitespace-only input trims to an empty string and gets the password hint instead of
			// a request, for example "  " becomes "".
			if (!TextUtils.isEmpty(psdTxt)) {
				regist();
			} else {
				showToast(getString(R.string.usercenre_login_password_hint));
			}
			break;
		}
	}

	private void regist() {
		InRegister inRegister = new InRegister();
		inRegister.setClientType("a");
		inRegister.setECID("690588");
		inRegister.setIMEI(Engine.getIMEI(getActivity()));
		inRegister.setPassword(psdTxt);
		inRegister.setPlatform(5);
		inRegister.setUA(Engine.getUa());
		inRegister.setVerificationCode(codeTxt);
		inRegister.setVersion(Engine.getVersionCode(getActivity()));
		inRegister.setMsisdn(phoneTxt);
		// The user id is read from preferences at submit time, not when the fragment opens.
		inRegister.setUserId(manager.getUserNewId());

		APIClient.post("app/app_terminal_login!register.action", inRegister, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Paired with onFinish, so the loading dialog closes after both success and
				// failure.
				showLoadingDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LogManager.d("UI--->CompleteUserPassWord regist onSuccess :" + content);
				try {
					OutRegister outBean = JSON.parseObject(content, OutRegister.class);
					// The server's notice is shown before the result is checked, so it appears for
					// both success and failure.
					showToast(outBean.getNotice());
					if (outBean.isSuccess()) {
						// 存入本地用户信息
						manager.setUserNewId(outBean.getBean().getUserId());
						// Only the id and the phone are saved here; the password is not written to
						// preferences in this step.
						manager.setUserNewPhone(phoneTxt);
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();

					}
				} catch (Exception e) {
					// Reached when parsing fails or a successful response has no bean.
					showToast(getString(R.string.data_format_error));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.d("UI--->CompleteUserPassWord regist onFailure:" + content);
				// The same retry message appears whatever the cause of the failure.
				showToast("注册失败，请稍后重试");
			}
		});
	}

}
