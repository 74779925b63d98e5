/*
 * First step of setting the payment password: it shows the phone passed in, obtains an SMS code
 * through an image captcha, and hands the typed code to MemberShipSetPayPwd2UI. Tapping the
 * get-captcha button starts a 60-second TimeCount on that button and requests an image captcha for
 * the phone. When the reply code is 1, the image is shown in DialogImgCaptcha; confirming a
 * non-empty image code requests an SMS code of type 2 and closes the dialog. The bottom button
 * opens the second screen for REQUEST_MODIFY_PWD, and that screen's RESULT_OK is passed on to this
 * screen's caller before this screen finishes. mIsGetImging is true while an image request is in
 * flight.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.corea.entity.ImageCaptchaResp;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.ui.DialogImgCaptcha;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.TextNoEmptyHelper;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.httpUtils.HttpUtils;
import com.evdazo.f3.ec690588.android.R;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置/修改支付密码
 */
public class MemberShipSetPayPwdUI extends UI{
    private EditText mCaptchaEt;
    private TextView mMobileTv;
    private Button get_captcha_btn;
    private DialogImgCaptcha mDialogImgCaptcha;
    /**
     * Set in onBefore and cleared in both onError and onResponse of GetImageChptchaCB; the dialog
     * checks it before reloading the image.
     */
    private boolean mIsGetImging;

    /**
     * Identifies the second screen's result in onActivityResult.
     */
    private static final int REQUEST_MODIFY_PWD = 101;

    /**
     * Starts this screen for a result; only the phone goes into the intent, as the "phone" extra
     * that getPhone reads.
     */
    public static void gotoPwdUI(Activity context, String phone, String memberId,
                                 int requestCode){
        context.startActivityForResult(createIntent(context, phone), requestCode);
    }

    public static Intent createIntent(Context context, String phone){
        Intent intent = new Intent(context, MemberShipSetPayPwdUI.class);
        intent.putExtra("phone", phone);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_mc_pay_pwd);
        super.onCreate(savedInstanceState);

        mCaptchaEt = (EditText) findViewById(R.id.captcha_et);
        mMobileTv = (TextView) findViewById(R.id.phone_tv);
        get_captcha_btn = (Button) findViewById(R.id.get_captcha_btn);
        get_captcha_btn.setOnClickListener(this);

        Button bottomBtn = (Button) findViewById(R.id.bottom_btn);
        bottomBtn.setOnClickListener(this);
        TextNoEmptyHelper.bind(bottomBtn, mCaptchaEt);
        mMobileTv.setText(getPhone());
        tbSetBarTitleText(R.string.membership_card_check_phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        McNetController.destroyAllTask(this);
        // timeCount stays null until the first get-captcha tap; cancelling it stops onTick and
        // onFinish from touching the button after destroy.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bottom_btn:
                String captcha = mCaptchaEt.getText().toString();
                // The code is checked again here, so an empty field shows a prompt instead of
                // opening the next screen.
                if (!TextUtils.isEmpty(captcha)){
                    MemberShipSetPayPwd2UI.gotoPwdUI2(this, captcha, REQUEST_MODIFY_PWD);
                }else {
                    EasyToast.showShort(R.string.please_input_identify_code);
                }
                break;
            case R.id.get_captcha_btn:
                // Each tap builds a new timer of 60,000 ms with 1,000 ms ticks; onTick makes the
                // button unclickable, so the countdown is not restarted while it runs.
                timeCount = new TimeCount(60 * 1000, 1000);// 构造CountDownTimer对象
                timeCount.start();
                getImageCaptchaNew();
                break;
        }
    }

    private String getPhone(){
        return getIntent().getStringExtra("phone");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; if the second screen is cancelled, this screen stays open so
        // the user can try again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MODIFY_PWD:
                    // Passes the success on to whoever started this screen, so both steps close
                    // together.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * 展示图形验证码
     *
     * @param chptchaImg
     */
    private void showImageCaptchaDialog(String chptchaImg) {
        // The dialog is reused while it exists; both dismiss paths null it, so the next show
        // creates a fresh one.
        if (mDialogImgCaptcha == null) {
            mDialogImgCaptcha = new DialogImgCaptcha(this);
        }
        // The callback is set again on every show, which also covers a reused dialog.
        mDialogImgCaptcha.setCallBack(mGetImageCaptchaDlgListener);
        mDialogImgCaptcha.setCaptchaImage(StringUtil.isStrEmptyInit(chptchaImg));
        mDialogImgCaptcha.showDialog();
    }

    private DialogClickListener mGetImageCaptchaDlgListener = new DialogClickListener() {
        @Override
        public void onClick(int resId) {
            switch (resId) {
                case R.id.iv_captcha_img:
                    // Taps on the image are ignored while a request is in flight, so reloads do
                    // not stack up.
                    if (!mIsGetImging)
                        getImageCaptchaNew();
                    break;
                case R.id.quit_ok:
                    if (mDialogImgCaptcha != null) {
                        mDialogImgCaptcha.dismiss();
                        mDialogImgCaptcha = null;
                    }
                    break;
                case R.id.confirm_delete:
                    // An empty image code sends nothing and leaves the dialog open.
                    String imgCode = mDialogImgCaptcha.getImageChptchaCode();

                    if (!StringUtil.isNullOrEmpty(imgCode)) {
                        getMessageChptcha(2, imgCode);//发送修改支付密码的验证码
                        // The dialog is dismissed right after the SMS request is sent, without
                        // waiting for its result.
                        if (mDialogImgCaptcha != null) {
                            mDialogImgCaptcha.dismiss();
                            mDialogImgCaptcha = null;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 获取图形验证码
     */
    private void getImageCaptchaNew() {

        // The result arrives in GetImageChptchaCB, which shows the dialog or a failure toast.
        HttpUtils.getImageChptCha(getPhone(), new GetImageChptchaCB());
    }

    /**
     * 获取短信验证码
     *
     * @param type 验证码用途
     * @param imgCode 图形验证码
     */
    private void getMessageChptcha(int type, String imgCode) {
        HttpUtils.getChptChaCode(getPhone(), type, imgCode, new GetMessageChptchaCB());
    }

    /**
     * Handles the image-captcha request: it parses the body with fastjson and shows the image only
     * when the reply code is 1.
     */
    public class GetImageChptchaCB extends Callback<ImageCaptchaResp> {

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            mIsGetImging = true;
        }

        @Override
        public ImageCaptchaResp parseNetworkResponse(Response response, int id) throws Exception {
            // A body that fails to read or parse yields null instead of an exception, which
            // onResponse handles in its null branch.
            ImageCaptchaResp resp = null;
            try {
                String body = response.body().string();
                resp = JSON.parseObject(body, ImageCaptchaResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resp;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Clears the in-flight flag so the dialog can request a new image.
            mIsGetImging = false;
            EasyToast.showShort("请求验证码失败");
        }

        @Override
        public void onResponse(ImageCaptchaResp imageCaptchaResponse, int id) {
            mIsGetImging = false;
            if (imageCaptchaResponse != null) {
                // On code 1, data holds the image string given to the dialog; any other code
                // toasts the server message when there is one.
                if (imageCaptchaResponse.code == 1) {
                    String chptchaImg = imageCaptchaResponse.data;
                    showImageCaptchaDialog(StringUtil.isStrEmptyInit(chptchaImg));
                } else {
                    if (!StringUtil.isNullOrEmpty(imageCaptchaResponse.message)) {
                        showToast(imageCaptchaResponse.message);
                    }
                }
            } else {
                // Reached for a null parse result; a transport error shows the same text from
                // onError.
                EasyToast.showShort("请求验证码失败");
            }
        }
    }

    /**
     * Handles the SMS-code request; success gives no message, because the countdown already
     * running on the button is the only feedback.
     */
    public class GetMessageChptchaCB extends Callback<BaseResponse> {

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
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

        @Override
        public void onError(Call call, Exception e, int id) {
            showToast("获取验证码失败");
        }

        @Override
        public void onResponse(BaseResponse msgCaptchaResponse, int id) {
            try {
                if (msgCaptchaResponse != null) {
                    // A failure in this reply is shown from its notice field, not from a message
                    // field.
                    if (msgCaptchaResponse.getCode() != 1) {
                        String notice = msgCaptchaResponse.getNotice();
                        if (!StringUtil.isNullOrEmpty(notice)) {
                            showToast(notice);
                        }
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
     * Drives the get-captcha button: it is locked with a seconds countdown while running and
     * unlocked with a retry label when the timer finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Runs once after the full 60 seconds and is the only place where the button becomes
            // clickable again.
            get_captcha_btn.setText("重新获取 ");
            get_captcha_btn.setBackgroundResource(R.drawable.framework_usercentre_getcode_btn);
            get_captcha_btn.setTextColor(getResources().getColor(R.color.login_btn_orange));
            get_captcha_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            get_captcha_btn.setClickable(false);
            // Integer division shows whole seconds left; for example, 45,300 ms shows as 45.
            get_captcha_btn.setText("  " + millisUntilFinished / 1000 + "秒重新获取");
            get_captcha_btn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible_btn);
            get_captcha_btn.setTextColor(getResources().getColor(R.color.help_button_view));
        }
    }
    private TimeCount timeCount;
}
