/*
 * Checks the SMS code the user typed for the phone given in the arguments, then moves the
 * account-completion flow on to the password step. On a tap, an empty code is refused without a
 * request; otherwise a checkCaptcha request is sent, and the loading dialog stays up for as long
 * as it runs. On success the phone and code go to CompleteUserPassWord in its arguments, and that
 * step is pushed through AccountCompleteUI so that back returns here; on failure the server notice
 * is shown.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.personalcentre.IncheckCaptcha;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec690588.android.R;

/**
 * 完善账号--注册--输入短信验证码，校验通过后设置密码
 */
public class InputVerifiyCodeFragment extends BaseFragment {
	private EditTextWithDelete mCodeEt;
	private String phoneTxt, codeTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.framework_usercentre_account_inputcode_layout, container, false);
		mCodeEt = (EditTextWithDelete) rootView.findViewById(R.id.account_complete_code_et);
		rootView.findViewById(R.id.account_complete_code_bt).setOnClickListener(this);
		// The arguments must carry register_phone, and the same key is used to pass the phone on
		// to the next step.
		phoneTxt = getArguments().getString("register_phone");
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The code is kept in a field because the success callback passes it on to the next step.
		codeTxt = mCodeEt.getText().toString().trim();
		if (TextUtils.isEmpty(codeTxt)) {
			showToast("验证码不能为空");
			return;
		}
		IncheckCaptcha inCheckCaptcha = new IncheckCaptcha();
		inCheckCaptcha.setECID("690588");
		inCheckCaptcha.setMsisdn(phoneTxt);
		inCheckCaptcha.setVerificationCode(codeTxt);
		// Operation type 1 is sent as a fixed value.
		inCheckCaptcha.setOperType(1);
		APIClient.post("app/app_terminal_login!checkCaptcha.action", inCheckCaptcha, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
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
				try {
					BaseResponse response = JSON.parseObject(content, BaseResponse.class);
					if (response.isSuccess()) {
						// The host cast below assumes this fragment sits in AccountCompleteUI, and
						// the new step replaces it in the same frame.
						CompleteUserPassWord completeUserPassWord = new CompleteUserPassWord();
						Bundle bundle = new Bundle();
						bundle.putString("register_phone", phoneTxt);
						bundle.putString("register_code", codeTxt);
						completeUserPassWord.setArguments(bundle);
						((AccountCompleteUI) getActivity()).setFragment(R.id.account_frame_layout, completeUserPassWord);
					} else {
						showToast(response.getNotice());
					}
				} catch (Exception e) {
					// A body that cannot be parsed shows a format-error toast instead of moving
					// on.
					showToast(getString(R.string.data_format_error));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Other failures pass without a message; a toast appears only when no network is
				// available.
				if (!NetUtils.isNetworkAvailable(getActivity())) {
					EasyToast.showShort(R.string.global_failed_network);
				}
			}
		});
	}
}
