/*
 * Starts the verification flow for a phone number, with each network result deciding the next
 * step. A tap on the button sends a check request for the phone; when that check reports success,
 * its notice is shown and the protocol link is replaced by a back link; otherwise an image captcha
 * is fetched and shown in a dialog. Once the user enters the image code, an SMS code is requested,
 * and a successful reply opens InputVerifiyCodeFragment with the phone in its arguments. phoneTxt,
 * set on each tap, feeds all later requests; mDialogImgCaptcha holds the single dialog and
 * mIsGetImging blocks overlapping image fetches.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.corea.entity.ImageCaptchaResp;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.personalcentre.InGetCaptcha;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.corea.ui.DialogImgCaptcha;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.httpUtils.HttpUtils;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec690588.android.R;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class GetVerificationFragment extends BaseFragment {
	private EditTextWithDelete mPhoneEt;
	private Button mGetCodeBt;
	private TextView mGoToRegisterTv;
	private TextView mAboutTv;
	/**
	 * Set in initView from the host activity; used to pop back and to swap in the next fragment.
	 */
	private AccountCompleteUI completeUI;
	private String phoneTxt;
	/**
	 * True from onBefore until onError or onResponse of an image captcha request, so taps on the
	 * image cannot start overlapping fetches.
	 */
	private boolean mIsGetImging;
	/**
	 * Created on first display, reused while open, and set to null after cancel or submit so the
	 * next display builds a new dialog.
	 */
	private DialogImgCaptcha mDialogImgCaptcha;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.framework_usercentre_account_getvertify_layout, container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View view) {
		mGetCodeBt = (Button) view.findViewById(R.id.account_complete_getvertify_bt);
		mGoToRegisterTv = (TextView) view.findViewById(R.id.account_complete_goto_register_tv);
		mAboutTv = (TextView) view.findViewById(R.id.account_complete_about_tv);
		mPhoneEt = (EditTextWithDelete) view.findViewById(R.id.account_complete_input_phone_et);
		// setFlags replaces every paint flag, clearing anti-aliasing; it is switched back on for
		// this view next and for mAboutTv further down.
		mGoToRegisterTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mGoToRegisterTv.getPaint().setAntiAlias(true);
		mAboutTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mAboutTv.setOnClickListener(this);
		mGoToRegisterTv.setOnClickListener(this);

		mAboutTv.getPaint().setAntiAlias(true);
		mGetCodeBt.setOnClickListener(this);
		completeUI = (AccountCompleteUI) getActivity();

		// Initial state shows the protocol link and hides the back link; a successful check result
		// swaps them.
		mGoToRegisterTv.setVisibility(View.GONE);
		mAboutTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.account_complete_getvertify_bt:
				phoneTxt = mPhoneEt.getText().toString().trim();
				// Only emptiness is checked here; the phone format is left to the server.
				if (!TextUtils.isEmpty(phoneTxt)) {
					checkPhoneRegister();
				} else {
					showToast(getString(R.string.usercenre_accountmanager_changephone_hint));
				}
				break;
			case R.id.account_complete_goto_register_tv:
				completeUI.popBack();
				break;
			case R.id.account_complete_about_tv:
				startActivity(new Intent(getActivity(), ProtocolUI.class));
				break;
		}
	}

	/**
	 * Handles the three dialog actions by view id: cancel, submit the typed image code, and tap
	 * the image to refresh it.
	 */
	private DialogClickListener mGetImageCaptchaDlgListener = new DialogClickListener() {

		@Override
		public void onClick(int id) {
			switch (id) {
				// 取消验证码
				case R.id.quit_ok:
					if (mDialogImgCaptcha != null) {
						mDialogImgCaptcha.dismiss();
						mDialogImgCaptcha = null;
					}
					break;
				// 获取验证码
				case R.id.confirm_delete:
					// An empty code leaves the dialog open and sends nothing; otherwise the SMS
					// request starts and the dialog closes without waiting for the reply.
					String chptcha = mDialogImgCaptcha.getImageChptchaCode();
					if (!StringUtil.isNullOrEmpty(chptcha)) {
						getMessageChptcha(1, chptcha);
						if (mDialogImgCaptcha != null) {
							mDialogImgCaptcha.dismiss();
							mDialogImgCaptcha = null;
						}
					}
					break;
				// 刷新验证码
				case R.id.iv_captcha_img:
					// A refresh tap is ignored while an image fetch is still pending.
					if (!mIsGetImging) {
						getImageCaptchaNew();
					}
					break;
				default:
					break;
			}
		}
	};

	private void getImageCaptchaNew() {
		// Uses the phone captured on the last button tap.
		HttpUtils.getImageChptCha(phoneTxt, new GetImageChptchaCB());
	}

	private void getMessageChptcha(int operType, String imgChptcha) {
		HttpUtils.getChptChaCode(phoneTxt, operType, imgChptcha, new GetMessageChptchaCB());
	}

	private void showImageCaptchaDialog(String base64Str) {
		// An open dialog is reused, so a refresh replaces its image instead of stacking a second
		// dialog.
		if (mDialogImgCaptcha == null) {
			mDialogImgCaptcha = new DialogImgCaptcha(getActivity());
		}
		// The callback is set again on every display, including on a reused dialog.
		mDialogImgCaptcha.setCallBack(mGetImageCaptchaDlgListener);
		mDialogImgCaptcha.setCaptchaImage(StringUtil.isStrEmptyInit(base64Str));
		mDialogImgCaptcha.showDialog();
	}

	/**
	 * 获取图片验证码数据接口回调
	 */
	public class GetImageChptchaCB extends Callback<ImageCaptchaResp> {

		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
			// Set before the request goes out, so a refresh tap during the fetch is ignored.
			mIsGetImging = true;
		}

		@Override
		public ImageCaptchaResp parseNetworkResponse(Response response, int id) throws Exception {
			ImageCaptchaResp mResp = null;
			String json = null;
			// Read or parse errors are swallowed and null is returned, which onResponse turns into
			// the failure toast.
			try {
				json = response.body().string();
				mResp = JSON.parseObject(json, ImageCaptchaResp.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResp;
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// Cleared on both error and response so the image can be refreshed again.
			mIsGetImging = false;
			EasyToast.showShort("请求验证码失败");
		}

		@Override
		public void onResponse(ImageCaptchaResp imageCaptchaResponse, int id) {
			mIsGetImging = false;
			if (imageCaptchaResponse != null) {
				// Code 1 shows the image from data; any other code shows the server message only
				// when it is non-empty, otherwise nothing happens.
				if (imageCaptchaResponse.code == 1) {
					String base64Str = imageCaptchaResponse.data;
					showImageCaptchaDialog(StringUtil.isStrEmptyInit(base64Str));
				} else if (!StringUtil.isNullOrEmpty(imageCaptchaResponse.message)) {
					showToast(imageCaptchaResponse.message);
				}
			} else {
				EasyToast.showShort("请求验证码失败");
			}
		}
	}

	public class GetMessageChptchaCB extends Callback<BaseResponse> {

		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
		}

		@Override
		public BaseResponse parseNetworkResponse(Response response, int id) throws Exception {
			BaseResponse mResp = null;
			String json = null;
			try {
				json = response.body().string();
				mResp = JSON.parseObject(json, BaseResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResp;
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			showToast("获取验证码失败");
		}

		@Override
		public void onResponse(BaseResponse msgCaptchaResponse, int id) {
			try {
				if (msgCaptchaResponse != null) {
					// Code 1 opens the code-entry fragment, passing the phone under
					// "register_phone", the same key CompleteUserPassWord reads.
					if (msgCaptchaResponse.getCode() == 1) {
						InputVerifiyCodeFragment inputVerifiyCodeFragment = new InputVerifiyCodeFragment();
						Bundle bundle = new Bundle();
						bundle.putString("register_phone", phoneTxt);
						inputVerifiyCodeFragment.setArguments(bundle);
						completeUI.setFragment(R.id.account_frame_layout, inputVerifiyCodeFragment);
					} else if (!StringUtil.isNullOrEmpty(msgCaptchaResponse.getNotice())) {
						showToast(msgCaptchaResponse.getNotice());
					}
				} else {
					showToast("获取验证码失败");
				}
			} catch (Exception e) {
				showToast("获取验证码失败");
			}

		}
	}

	/**
	 * First request of the flow; only its result decides whether the captcha steps run.
	 */
	private void checkPhoneRegister() {
		InGetCaptcha inCaptcha = new InGetCaptcha();
		inCaptcha.setECID("690588");
		inCaptcha.setMsisdn(phoneTxt);
		APIClient.post("app/app_terminal_login!checkMsisdnExist.action", inCaptcha, new AsyncHttpResponseHandler() {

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
					// 判断是不是注册过
					BaseResponse response = JSON.parseObject(content, BaseResponse.class);
					// A successful check stops the flow here: the notice is shown and the back
					// link replaces the protocol link.
					if (response.isSuccess()) {
						showToast(response.getNotice());
						mAboutTv.setVisibility(View.GONE);
						mGoToRegisterTv.setVisibility(View.VISIBLE);
						dismissLoadingDialog();
					} else {
						// Any other result moves on to the image captcha; this request's onFinish
						// still closes the loading dialog while that fetch runs.
						getImageCaptchaNew();
					}
				} catch (Exception e) {
					showToast(getString(R.string.data_format_error));
					dismissLoadingDialog();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Only an offline device gets a message; other failures just close the loading
				// dialog.
				if (!NetUtils.isNetworkAvailable(getActivity())) {
					EasyToast.showShort(R.string.global_failed_network);
				}
				dismissLoadingDialog();
			}
		});
	}
}
