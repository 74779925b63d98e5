/*
 * Lets a signed-in user bind a mobile number to their account through a phone field, an
 * image-captcha dialog, an SMS code and a confirm button. Tapping the get-code button validates
 * the number, starts a 60-second countdown on that button and fetches an image captcha. A correct
 * captcha entry in the dialog requests the SMS code, and confirm posts the phone, code and stored
 * user id to the bind endpoint. The fields phoneTxt and codeTxt are shared by the click handlers,
 * the network callbacks and the SMS observer. On success, back or exit, the launch flags pick one
 * of three ways to leave: a scan broadcast, RESULT_OK, or a webview broadcast.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.entity.ImageCaptchaResp;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.ui.DialogImgCaptcha;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.httpUtils.HttpUtils;
import com.evdazo.f3.ec690588.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class BindUserPhoneUI extends UI implements TextWatcher {
	/**
	 * Keys for the extras that onCreate reads from the launching intent.
	 */
	private static final String PHONE_EXTRAS = "phone_extras";
	private static final String TITLE_EXTRS = "title_extrs";
	private static final int REQUEST_FOR_CHANGE_PASSWORD = 0;
	private static final String OPERTYPE_EXTRAS = "opertype_extras";
	private boolean isFromWebView=false;
	private EditText verifyCodeEdit;
	private Button confirmBtn, getCodeBtn;
	private PreferencesManager preferencesManager;
	private EditText phoneEdt;
	private SmsContent smsContent;
	/**
	 * Trimmed snapshots of the input fields, taken on click; the network calls read these rather
	 * than the EditTexts.
	 */
	private String codeTxt, phoneTxt;
	private TimeCount timeCount;
	private String title;
	private String phoneExtra;
	/**
	 * These two flags choose how the screen closes, and the scan flag is checked first wherever
	 * both could apply.
	 */
	private boolean mIsFromScan;
	private boolean mIsFromCenterUI;
	/**
	 * Sent with the SMS code request; it defaults to 0 when the intent carries no such extra.
	 */
	private int opertype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_bind_phone);
		super.onCreate(savedInstanceState);

		preferencesManager=new PreferencesManager(this);
		// 取得标题数据
		title = getIntent().getStringExtra(TITLE_EXTRS);
		phoneExtra = getIntent().getStringExtra(PHONE_EXTRAS);
		tbSetBarTitleText(title);

		opertype = getIntent().getIntExtra(OPERTYPE_EXTRAS, 0);
		isFromWebView = getIntent().getBooleanExtra("isFromWebView", false);
		mIsFromScan = getIntent().getBooleanExtra("isScanBindPhone", false);
		mIsFromCenterUI = getIntent().getBooleanExtra("isFromCenterUI", false);
		screenManager.pushActivity(this);
		initViews();
	}

	private void initViews() {
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		verifyCodeEdit = (EditText) findViewById(R.id.verifyCodeEdt);
		confirmBtn=(Button) findViewById(R.id.confirmBtn);
		getCodeBtn=(Button) findViewById(R.id.getCodeBtn);

		findViewById(R.id.btn_exit).setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		phoneEdt.addTextChangedListener(this);
		verifyCodeEdit.addTextChangedListener(this);

		phoneEdt.setHint(R.string.usercenre_accountmanager_changephone_hint);//输入新的手机号

		// Runs before any prefill, so confirm starts disabled; the later setText fires
		// onTextChanged and re-checks, but the empty code field keeps it disabled.
		checkFieldsForEmptyValues();
		// A phone number passed in by the caller is shown and locked so it cannot be changed.
		if (!TextUtils.isEmpty(phoneExtra)) {
			phoneEdt.setText(phoneExtra);
			phoneEdt.setEnabled(false);
			phoneEdt.setEnabled(false);
		}
	}

	private void initSmsContent(){

		// The Handler belongs to the thread that calls this, so onChange is delivered there;
		// registration passes true so changes under the SMS URI also notify.
		smsContent = new SmsContent(new Handler());
		//注册短信变化监听
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
	}

	public void goProtocol(View v){
		ProtocolUI.goProtocolUI(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The observer exists only if initSmsContent ran, and the timer is cancelled so no tick
		// touches the button after the screen is destroyed.
		if(smsContent != null){
			getContentResolver().unregisterContentObserver(smsContent);
		}
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.btn_exit:
				setReturn();
				break;

			case R.id.getCodeBtn:
				phoneTxt = phoneEdt.getText().toString().trim();

				if (StringUtil.isNullOrEmpty(phoneTxt)) {
					EasyToast.showShort("请输入手机号码");
				} else if(!StringUtil.isNullOrEmpty(phoneTxt) && Util.isMobileNO(phoneTxt)){
					timeCount = new TimeCount(60000, 1000);
					timeCount.start();
					getImageCaptchaNew();

				}else{
					EasyToast.showShort("请输入正确的手机号码");
				}


				break;

			case R.id.confirmBtn:
				phoneTxt = phoneEdt.getText().toString().trim();
				codeTxt = verifyCodeEdit.getText().toString().trim();

				// Only an empty code is rejected here; confirm is already disabled while either
				// field is empty.
				if (TextUtils.isEmpty(codeTxt)) {
					this.showToast("验证码有误，请重新输入");
				} else {
					bindUserPhone();
				}

				break;

			default:
				break;
		}
	}

	private void bindUserPhone(){
		// The request carries a fixed ecid, the user id from preferences and the trimmed phone and
		// code snapshots.
		BindUserPhoneBean bindPhoneBean=new BindUserPhoneBean();
		bindPhoneBean.setEcid("690588");
		bindPhoneBean.setUserId(preferencesManager.getUserNewId());
		bindPhoneBean.setMobile(phoneTxt);
		bindPhoneBean.setCaptcha(codeTxt);
		APIClient.post("app/app_terminal_user!bindPhone",bindPhoneBean,new AsyncHttpResponseHandler(){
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
					// A parse error, or a null parse result that fails on isSuccess, falls into
					// the catch and shows the data-format toast.
					BaseResponse response= JSON.parseObject(content, BaseResponse.class);
					if (response.isSuccess()) {
						EasyToast.showShort("绑定手机号码成功！");
						if (!StringUtil.isNullOrEmpty(phoneTxt)) {
							//将绑定成功后的手机号保存到本地
							preferencesManager.setUserNewPhone(phoneTxt);
						}
						// Exit routing: scan callers get a success broadcast, centre callers get
						// RESULT_OK, and all others get the webview broadcast.
						if (mIsFromScan) {
							setScanBack(true);
						} else if (mIsFromCenterUI) {
							setResult(RESULT_OK);
							finish();
						} else {
							setReturn();
						}
					}else{
						EasyToast.showShort(response.getNotice());
					}
				}catch (Exception e){
					showToast(R.string.data_format_error);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Failures show a toast only when the network is unavailable; other failures close
				// the loading state with no message.
				if(!NetUtils.isNetworkAvailable(BindUserPhoneUI.this)){
					EasyToast.showShort(R.string.global_failed_network);
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Same routing as on success, except that scan callers receive the broadcast without the
		// success extra.
		if (mIsFromScan) {
			setScanBack(false);
		} else if (mIsFromCenterUI) {
			finish();
		} else {
			setReturn();
		}
	}

	private void setReturn() {

		// Broadcast with no extras, sent before the activity finishes.
		Intent intent = new Intent("com.evdazo.f3.webview.bindUserPhone");
		sendBroadcast(intent);
		finish();

	}

	private void setScanBack(boolean success) {
		Intent intent = new Intent("com.evdazo.f3.scan.bindphone");
		// The bindSuccess extra is added only when true, so a receiver sees a cancel as the extra
		// being absent.
		if (success) {
			intent.putExtra("bindSuccess", success);
		}
		sendBroadcast(intent);
		finish();
	}

	/**
	 * 获取图形验证码--new
	 */
	private void getImageCaptchaNew(){
		// The image captcha is requested for the number in phoneTxt, so getCodeBtn must have set
		// it first.
		HttpUtils.getImageChptCha(phoneTxt, new  GetImageChptchaCB());
	}

	private void getMessageChptcha(int operType,String imgChptcha){
		HttpUtils.getChptChaCode(phoneTxt,operType, imgChptcha, new GetMessageChptchaCB());
	}


	public class GetImageChptchaCB extends com.zhy.http.okhttp.callback.Callback<ImageCaptchaResp> {
		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
			// Set here and cleared in both onError and onResponse; the dialog's image tap checks
			// it so only one fetch runs at a time.
			mIsGetImging=true;
		}

		@Override
		public ImageCaptchaResp parseNetworkResponse(Response response, int id) throws Exception {
			// Any read or parse error turns into null, which onResponse reports as a failed
			// request.
			try {
				String str = response.body().string();
				return JSON.parseObject(str, ImageCaptchaResp.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			mIsGetImging=false;
			EasyToast.showShort("请求验证码失败");
		}

		@Override
		public void onResponse(ImageCaptchaResp imageCaptchaResponse, int id) {
			mIsGetImging=false;
			if(imageCaptchaResponse!=null){
				// Code 1 means success, and data holds the base64 image shown in the dialog.
				if(imageCaptchaResponse.code==1){
					String base64Str= imageCaptchaResponse.data;
					showImageCaptchaDialog(StringUtil.isStrEmptyInit(base64Str));
				}else{
					if(!StringUtil.isNullOrEmpty(imageCaptchaResponse.message))
						showToast(imageCaptchaResponse.message);
				}
			}else{
				EasyToast.showShort("请求验证码失败");
			}
		}
	}



	public class GetMessageChptchaCB extends com.zhy.http.okhttp.callback.Callback<BaseResponse> {
		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
		}

		@Override
		public BaseResponse parseNetworkResponse(Response response, int id) throws Exception {
			try {
				String str = response.body().string();
				return JSON.parseObject(str, BaseResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			showToast("获取验证码失败");
		}

		@Override
		public void onResponse(BaseResponse msgCaptchaResponse, int id) {
			try {
				if(msgCaptchaResponse!=null){
					// Only a non-1 code gives feedback; on success nothing is shown because the
					// SMS itself is the result.
					if(msgCaptchaResponse.getCode()!=1){
						String notice=msgCaptchaResponse.getNotice();
						if(!StringUtil.isNullOrEmpty(notice)){
							showToast(notice);
						}

					}
				}else{
					showToast("获取验证码失败");
				}
			} catch (Exception e) {
				showToast("获取验证码失败");
			}
		}
	}

	//弹框
	private DialogImgCaptcha mDialogImgCaptcha;
	private boolean mIsGetImging;
	private void showImageCaptchaDialog(String base64Str){
		// An open dialog is reused and just gets the new image; closing it sets the field to null
		// so the next show builds a new one.
		if(mDialogImgCaptcha==null){
			mDialogImgCaptcha=new DialogImgCaptcha(this);
		}
		mDialogImgCaptcha.setCallBack(mGetImageCaptchaDlgListener);
		mDialogImgCaptcha.setCaptchaImage(StringUtil.isStrEmptyInit(base64Str));
		mDialogImgCaptcha.showDialog();
	}

	private DialogClickListener mGetImageCaptchaDlgListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {
			switch (id) {
				case R.id.quit_ok:
					if (mDialogImgCaptcha != null) {
						mDialogImgCaptcha.dismiss();
						mDialogImgCaptcha = null;
					}
					break;

				// An empty entry does nothing and leaves the dialog open; the dialog closes only
				// after the SMS request is sent.
				case R.id.confirm_delete:
					// 提交图形验证码以获取短信验证码
					String imgCaptcha = mDialogImgCaptcha.getImageChptchaCode();
					if (!StringUtil.isNullOrEmpty(imgCaptcha)) {
						getMessageChptcha(opertype,imgCaptcha);
						if (mDialogImgCaptcha != null) {
							mDialogImgCaptcha.dismiss();
							mDialogImgCaptcha = null;
						}
					}
					break;

				// Tapping the image fetches a fresh captcha, and the response refreshes the open
				// dialog through showImageCaptchaDialog.
				case R.id.iv_captcha_img:
					if(!mIsGetImging){
						getImageCaptchaNew();
					}
					break;

				default:
					break;
			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit to either field re-checks the confirm button.
		checkFieldsForEmptyValues();
	}

	private void checkFieldsForEmptyValues() {
		String phone = phoneEdt.getText().toString();
		String code = verifyCodeEdit.getText().toString();

		// The text is compared untrimmed, so spaces alone enable the button; the click handler
		// then trims and shows the empty-code toast.
		if (phone.equals("") || code.equals("")) {
			confirmBtn.setEnabled(false);
			confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
		} else {
			confirmBtn.setEnabled(true);
			confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here with the same routing as onBackPressed, and true stops
		// further handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsFromScan) {
				setScanBack(false);
			} else if (mIsFromCenterUI) {
				finish();
			} else {
				setReturn();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public class SmsContent extends ContentObserver {
		/**
		 * Reassigned on every onChange and closed at the end of it.
		 */
		private Cursor cursor = null;

		public SmsContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			String recePhoneNum="";
			// The SIM operator code selects which sender address to match; if none of the listed
			// codes match, the filter keeps its initial value.
			TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String operator = telManager.getSimOperator();
			if (operator != null) {
				if (operator.equals("46000") || operator.equals("46002")) {
					//移动
					recePhoneNum="1069025716650001";
				} else if (operator.equals("46001")) {
					//联通
					recePhoneNum="1069004916650001";
				} else if (operator.equals("46003")) {
					//电信
					recePhoneNum="1069057916650001";
				}
			}

			// Selects unread inbox messages from that sender, newest first.
			cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[]  {"_id", "address", "read", "body" },
					" address=? and read=?",
					new String[]  {recePhoneNum,"0" },
					"_id desc"); // 按id排序，如果按date排序的话，修改手机时间后，读取的短信就不准了
			
			if (cursor != null) {
				LogManager.d("UI---->cursor.isBeforeFirst() " + cursor.isBeforeFirst()
						+" cursor.getCount()  "+cursor.getCount() + " recePhoneNum: "+recePhoneNum);
			}
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("read", "1");
				// The break means only the newest matching message is looked at.
				while (cursor.moveToNext()) {
					int smsbodyColumn = cursor.getColumnIndex("body");
					String smsBody = cursor.getString(smsbodyColumn);
					LogManager.d("UI--->smsBody after = " + getDynamicPassword(smsBody));
					codeTxt=getDynamicPassword(smsBody);
					// A found code fills the field, and if a phone was captured by an earlier
					// click, binding is submitted at once without pressing confirm.
					if(!TextUtils.isEmpty(codeTxt)){
						verifyCodeEdit.setText(codeTxt);
						if (!TextUtils.isEmpty(phoneTxt)){
							bindUserPhone();
						}
					}

					break;
				}
			}

			if (cursor != null) {
				cursor.close();
			}
		}

		/**
		 * Scans runs of digits and dots and keeps the last run that is exactly 4 characters long,
		 * or returns "" if there is none; for example, "12 3456 7890" gives runs "12", "3456" and
		 * "7890" and returns "7890".
		 */
		public String getDynamicPassword(String str) {
			Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
			Matcher m = continuousNumberPattern.matcher(str);
			String dynamicPassword = "";
			while (m.find()) {
				if (m.group().length() == 4) {
					System.out.print(m.group());
					dynamicPassword = m.group();
				}
			}
			return dynamicPassword;
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// Created as 60000 ms total with ticks every 1000 ms.
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			// Unlocks the button and restores its normal look once the countdown ends.
			getCodeBtn.setText("重新获取 ");
			getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_btn);
			getCodeBtn.setTextColor(getResources().getColor(R.color.login_btn_orange));
			getCodeBtn.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			getCodeBtn.setClickable(false);
			// Integer division shows whole seconds; for example, 59500 ms left displays as "
			// 59秒".
			getCodeBtn.setText("  " + millisUntilFinished / 1000 + "秒");
			getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible_btn);
			getCodeBtn.setTextColor(getResources().getColor(R.color.help_button_view));
		}
	}
}
