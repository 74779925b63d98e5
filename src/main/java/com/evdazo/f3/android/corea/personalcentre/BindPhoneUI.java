/*
 * Collects a phone number and an SMS verification code, checks them with the server, and then
 * opens BindPhoneUI_Confirm. Pressing the get-code button starts a 60-second countdown on that
 * button and requests an image captcha. Confirming the captcha dialog sends the typed image code
 * with a request for the SMS code. The confirm button calls confirmVerifyCode, which posts the
 * phone, code and opertype and opens the next screen on success. phoneTxt is set only when the
 * get-code button is pressed, and every network call reads it from there. A content observer can
 * also pull a 4-digit code from an unread SMS, fill it in and confirm automatically.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.corea.entity.ImageCaptchaResp;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.ui.DialogImgCaptcha;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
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

/**
 * Implements TextWatcher so both input fields share one listener, which re-checks whether the
 * confirm button may be enabled after each edit.
 */
public class BindPhoneUI extends UI implements TextWatcher {
    /**
     * A result that arrives with this request code finishes the screen in onActivityResult.
     */
    private static final int REQUEST_FOR_CHANGE_PASSWORD = 0;
    private static final String TITLE_EXTRS = "title_extrs";
    private static final String PHONE_EXTRAS = "phone_extras";
    /**
     * Read in onCreate with a default of 0, then passed unchanged to the SMS-code request, the
     * code check and the confirm screen.
     */
    public static final String OPERTYPE_EXTRAS = "opertype_extras";

    private EditText phoneEdt, verifyCodeEdit;
    private Button confirmBtn, getCodeBtn;
    private TimeCount timeCount;
    private String phoneTxt, codeTxt;
    private SmsContent smsContent;
    private String tips;
    private String title;
    private int opertype;
    private String phoneExtra;
    private String isConfirmUpdateMobile = "false";
    private CheckBox protocolCheck;
    /**
     * True while an image captcha request is in flight. onBefore sets it and onError or onResponse
     * clears it, so dialog refresh taps cannot start a second fetch.
     */
    private boolean mIsGetImging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_regist);
        super.onCreate(savedInstanceState);
        // When this extra is present, initViews prefills the phone field and locks it.
        phoneExtra = getIntent().getStringExtra(PHONE_EXTRAS);
        tbSetBarTitleText("完善手机号");
        opertype = getIntent().getIntExtra(OPERTYPE_EXTRAS, 0);
        tips = "《用户协议》";
        screenManager.pushActivity(this);

        initViews();

        ActivityManger.addActivity(this);

    }

    private void initViews() {
        phoneEdt = (EditText) findViewById(R.id.phoneEdt);
        verifyCodeEdit = (EditText) findViewById(R.id.verifyCodeEdt);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
        protocolCheck = (CheckBox) findViewById(R.id.nextCheck);

        confirmBtn.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);

        phoneEdt.addTextChangedListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        phoneEdt.setHint(R.string.usercenre_accountmanager_changephone_hint);
        // The text listeners are already attached, so the setText below runs this check again; the
        // code field is still empty, so confirm stays disabled.
        checkFieldsForEmptyValues();
        if (!TextUtils.isEmpty(phoneExtra)) {
            phoneEdt.setText(phoneExtra);
            phoneEdt.setEnabled(false);
            phoneEdt.setEnabled(false);
        }
    }

    public void goProtocol(View v) {
        ProtocolUI.goProtocolUI(BindPhoneUI.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsContent != null) {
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
            case R.id.getCodeBtn:
                //获取验证码
                phoneTxt = phoneEdt.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(phoneTxt)) {
                    EasyToast.showShort("请输入手机号码");
                    return;
                }
                // For a valid number, the countdown starts before the captcha request, so the
                // button stays locked for the full minute even if the captcha fetch fails.
                if (Util.isMobileNO(phoneTxt)) {
                    // 60000 ms total with a tick every 1000 ms, so the button shows about 60
                    // seconds counting down to 1 before onFinish re-enables it.
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                    getImageCaptchaNew();
                } else {
                    EasyToast.showShort("手机号码不正确");
                }
                break;
            case R.id.confirmBtn:
                codeTxt = verifyCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(codeTxt)) {
                    showToast("验证码不能为空");
                    return;
                }
                // Sends phoneTxt from the last get-code press, not the current contents of the
                // phone field.
                confirmVerifyCode();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled; results with any other request code are ignored.
        switch (requestCode) {
            case REQUEST_FOR_CHANGE_PASSWORD:
                finish();
                break;
        }

    }

    /**
     * 获取图片验证码
     */
    private void getImageCaptchaNew() {
        // On success, GetImageChptchaCB passes the returned image to showImageCaptchaDialog.
        HttpUtils.getImageChptCha(phoneTxt, new GetImageChptchaCB());
    }

    /**
     * 获取短信验证码
     */
    private void getMessageChptcha(int operType, String imgChptcha) {
        HttpUtils.getChptChaCode(phoneTxt, operType, imgChptcha, new GetMessageChptchaCB());
    }

    /**
     * 获取验证码对象
     */
    public class GetMessageChptchaCB extends Callback<BaseResponse> {
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            showToast("获取验证码失败");
        }

        /**
         * Code 1 counts as success and shows nothing. Any other code shows the server notice if it
         * is non-empty. A null response from a failed parse shows the generic failure toast.
         */
        @Override
        public void onResponse(final BaseResponse msgCaptchaResponse, int id) {
            try {
                if (msgCaptchaResponse != null) {
                    if (msgCaptchaResponse.getCode() != 1) {
                        String message = msgCaptchaResponse.getNotice();
                        if (!StringUtil.isNullOrEmpty(message)) {
                            showToast(message);
                        }
                    }
                } else {
                    showToast("获取验证码失败");
                }
            } catch (Exception e) {
                showToast("获取验证码失败");
            }
        }

        @Override
        public BaseResponse parseNetworkResponse(Response response, int id) throws Exception {
            BaseResponse resp = null;
            try {
                String body = response.body().string();
                resp = JSON.parseObject(body, BaseResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resp;
        }
    }

    /**
     * 获取图片验证码对象
     */
    public class GetImageChptchaCB extends Callback<ImageCaptchaResp> {
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // Set before the request goes out, so a refresh tap during the fetch is ignored.
            mIsGetImging = true;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            mIsGetImging = false;
            EasyToast.showShort("请求验证码失败");

        }

        @Override
        public void onResponse(final ImageCaptchaResp imageCaptchaResponse, int id) {
            mIsGetImging = false;
            if (imageCaptchaResponse != null) {
                // On code 1, data holds a base64 image string that becomes the dialog image. Other
                // codes show the server message if it is non-empty.
                if (imageCaptchaResponse.code == 1) {
                    String base64Str = imageCaptchaResponse.data;
                    showImageCaptchaDialog(StringUtil.isStrEmptyInit(base64Str));
                } else {
                    if (!StringUtil.isNullOrEmpty(imageCaptchaResponse.message)) {
                        showToast(imageCaptchaResponse.message);
                    }
                }
            } else {
                EasyToast.showShort("请求验证码失败");
            }
        }

        @Override
        public ImageCaptchaResp parseNetworkResponse(Response response, int id) throws Exception {
            ImageCaptchaResp resp = null;
            try {
                String body = response.body().string();
                resp = JSON.parseObject(body, ImageCaptchaResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resp;
        }
    }

    /**
     * One dialog is reused across captcha refreshes. It is set to null on dismiss, so the next
     * successful fetch creates a new one.
     */
    private DialogImgCaptcha mDialogImgCaptcha;
    /**
     * Dispatches on the id of the tapped dialog view: close, submit the image code, or refresh the
     * image.
     */
    private DialogClickListener mGetImageCaptchaDlgListener = new DialogClickListener() {
        @Override
        public void onClick(int res) {
            switch (res) {
                case R.id.quit_ok:// 关闭由图片验证码提示弹出来的dialog
                    if (mDialogImgCaptcha != null) {
                        mDialogImgCaptcha.dismiss();
                        mDialogImgCaptcha = null;
                    }
                    break;
                case R.id.confirm_delete:// 获取短信验证码
                    // If the typed image code is empty, nothing is sent and the dialog stays open.
                    String imgCptcha = mDialogImgCaptcha.getImageChptchaCode();
                    if (!StringUtil.isNullOrEmpty(imgCptcha)) {
                        getMessageChptcha(opertype, imgCptcha);
                        if (mDialogImgCaptcha != null) {
                            mDialogImgCaptcha.dismiss();
                            mDialogImgCaptcha = null;
                        }
                    }
                    break;
                case R.id.iv_captcha_img:// 刷新图片验证码
                    // The refreshed image arrives through showImageCaptchaDialog, which updates
                    // the existing dialog in place.
                    if (!mIsGetImging) {
                        getImageCaptchaNew();
                    }
                    break;
            }
        }
    };

    /**
     * 显示获取图片验证码的Dialog
     *
     * @param base64Str
     */
    private void showImageCaptchaDialog(String base64Str) {
        // Creates a dialog only when none is showing, so a refresh replaces the image without
        // stacking dialogs.
        if (mDialogImgCaptcha == null) {
            mDialogImgCaptcha = new DialogImgCaptcha(this);
        }
        mDialogImgCaptcha.setCallBack(mGetImageCaptchaDlgListener);
        mDialogImgCaptcha.setCaptchaImage(StringUtil.isStrEmptyInit(base64Str));
        mDialogImgCaptcha.showDialog();
    }

    /**
     * Content observer that, on any change it is notified of, looks up the newest unread SMS from
     * a sender address chosen by the SIM operator code. It extracts a 4-digit code from the
     * message and can confirm it without user input.
     */
    public class SmsContent extends ContentObserver {

        private Cursor cursor = null;

        public SmsContent(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            String recePhoneNum = "";
            super.onChange(selfChange);

            TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // If getSimOperator returns null or an unlisted code, recePhoneNum stays empty, and
            // the query then matches only messages whose address equals the empty string.
            String operator = telManager.getSimOperator();
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002")) {
                    //中国移动
                    recePhoneNum = "1069025716650001";
                } else if (operator.equals("46001")) {
                    //中国联通
                    recePhoneNum = "1069004916650001";
                } else if (operator.equals("46003")) {
                    //中国电信
                    recePhoneNum = "1069057916650001";
                } else {
                    recePhoneNum = "";
                }
            }
            // Selects unread messages (read = 0) from that address, sorted by _id descending, so
            // the first row is the newest message.
            cursor = getContentResolver().query(
                    Uri.parse("content://sms/inbox"),
                    new String[]{"_id", "address", "read", "body"},
                    " address=? and read=?", new String[]{recePhoneNum, "0"},
                    "_id desc");
            if (cursor != null) {
                LogManager.d("UI---->cursor.isBeforeFirst() " + cursor.isBeforeFirst() + " cursor.getCount()  " + cursor.getCount() + " recePhoneNum: " + recePhoneNum);
            }
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                // Moves from before the first row onto the first row, which is the newest matching
                // message.
                cursor.moveToNext();
                int smsbodyColumn = cursor.getColumnIndex("body");
                String smsBody = cursor.getString(smsbodyColumn);
                LogManager.d("UI--->smsBody after parsed");
                // Overwrites codeTxt even when no 4-digit run is found, in which case it becomes
                // empty and the field is left untouched.
                codeTxt = getDynamicPassword(smsBody);
                if (!TextUtils.isEmpty(codeTxt)) {
                    verifyCodeEdit.setText(codeTxt);
                    // Confirms automatically only if phoneTxt was set by an earlier get-code
                    // press.
                    if (!TextUtils.isEmpty(phoneTxt)) {
                        confirmVerifyCode();
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        /**
         * Scans every run of digits and dots and keeps the last run that is exactly 4 characters
         * long, or returns an empty string if there is none. For "码 12345 或 6789，5分钟" the runs are
         * 12345, 6789 and 5, so the result is 6789. A run like "1.23" also has length 4 and would
         * match.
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


    /**
     * Countdown that keeps the get-code button disabled with the remaining seconds while it runs,
     * then restores its look and clickability when it finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeBtn.setText("重新获取 ");
            getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_btn);
            getCodeBtn.setTextColor(getResources().getColor(R.color.login_btn_orange));
            getCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setClickable(false);
            // Integer division drops the fraction, for example 45300 ms gives "  45秒".
            getCodeBtn.setText("  " + millisUntilFinished / 1000 + "秒");
            getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible_btn);
            getCodeBtn.setTextColor(getResources().getColor(R.color.help_button_view));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called for edits in either field, because both fields register this activity as their
        // watcher.
        checkFieldsForEmptyValues();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Enables confirm only when both fields are non-empty. The text is not trimmed here, so a code
     * of "  " enables the button, but the click handler trims it to empty and shows a toast
     * instead.
     */
    private void checkFieldsForEmptyValues() {
        String phone = phoneEdt.getText().toString();
        String code = verifyCodeEdit.getText().toString();
        if (phone.equals("") || code.equals("")) {
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
        } else {
            confirmBtn.setEnabled(true);
            confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
        }
    }


    /**
     * Builds the check request from phoneTxt, codeTxt and opertype plus the fixed ECID and posts
     * it. The loading indicator is shown from onStart to onFinish.
     */
    public void confirmVerifyCode() {
        IncheckCaptcha incheckCaptcha = new IncheckCaptcha();
        incheckCaptcha.setECID("690588");
        incheckCaptcha.setMsisdn(phoneTxt);
        incheckCaptcha.setVerificationCode(codeTxt);
        incheckCaptcha.setOperType(opertype);

        APIClient.post("app/app_terminal_login!checkCaptcha.action", incheckCaptcha, new AsyncHttpResponseHandler() {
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
                    BaseResponse baseResponse = JSON.parseObject(content, BaseResponse.class);
                    // The server notice is shown whether or not the check passed. Any exception
                    // while parsing or reading the response falls through to the format-error
                    // toast.
                    showToast(baseResponse.getNotice());
                    if (baseResponse.isSuccess()) {
                        // On success, forwards the verified code, phone, opertype and title to the
                        // password screen.
                        BindPhoneUI_Confirm.goRegist(BindPhoneUI.this, codeTxt, phoneTxt, opertype, title);
                    }

                } catch (Exception e) {
                    showToast(R.string.data_format_error);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Shows a toast only when the network is unavailable; other failures are silent.
                if (!NetUtils.isNetworkAvailable(BindPhoneUI.this)) {
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }
        });
    }


}
