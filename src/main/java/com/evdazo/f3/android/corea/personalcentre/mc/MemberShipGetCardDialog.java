/*
 * A dialog that takes a phone number and, when needed, an SMS code to claim a membership card.
 * When a previous phone is given, the field is filled with it and disabled, and the code controls
 * are hidden, because a code is only asked for when the number differs. Getting a code takes two
 * steps. An image captcha is requested for the phone and shown in DialogImgCaptcha. Confirming a
 * non-empty entry there requests the SMS code, and on success a 60-second countdown replaces the
 * fetch button. Confirm checks the inputs and hands phone, code, card set and member ids to
 * McNetController.getCard with the caller's callback.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.corea.entity.ImageCaptchaResp;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.ui.DialogImgCaptcha;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.httpUtils.HttpUtils;
import com.evdazo.f3.ec690588.android.R;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 
 * 类描述：获取新会员卡界面Dialog<br/>
 *
 */
public class MemberShipGetCardDialog extends Dialog implements View.OnClickListener {

    /**
     * 手机号输入框.
     */
    private EditText mPhoneEt;

    /**
     * 验证码输入框.
     */
    private EditText mCaptchaEt;

    /**
     * 获取验证码按钮.
     */
    private Button mGetCaptchaBtn;

    /**
     * 领取按钮.
     */
    private Button mConfirmBtn;

    /**
     * 手机号码一致的情况下 只需要显示一个提示文字.
     */
    private TextView mHintTv;

    /**
     * 验证码倒计时文字提示.
     */
    private TextView mCountDownTv;

    private Context mContext;

    private String mCardSetId;

    private String mMemberId;

    /**
     * 用户之前的手机号.
     */
    private String mUserPhone;

    /**
     * Supplied by the caller and passed straight to getCard; this dialog does not read the claim
     * result itself.
     */
    private HttpManager.ResultCallback mGetNewCardCallback;

    public MemberShipGetCardDialog(Context context, String phone, String cardSetId, String memberId
        , HttpManager.ResultCallback callback) {
        // The dialog uses the translucentDialog style; the other arguments are stored for the
        // network calls.
        super(context, R.style.translucentDialog);
        this.mCardSetId = cardSetId;
        this.mContext = context;
        this.mMemberId = memberId;
        mGetNewCardCallback = callback;
        this.mUserPhone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_usercentre_get_card);
        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mCaptchaEt = (EditText) findViewById(R.id.captcha_et);
        mGetCaptchaBtn = (Button) findViewById(R.id.get_captcha_btn);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mHintTv = (TextView) findViewById(R.id.get_captcha_hint_tv);
        mCountDownTv = (TextView) findViewById(R.id.count_down_tv);

        mGetCaptchaBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        // With no previous phone, the field stays editable and the code controls keep the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(mUserPhone)) {
            mPhoneEt.setEnabled(false);
            mPhoneEt.setText(mUserPhone);
            // Runs once right after the text is set, so the dialog opens in the matching state
            // before any edit.
            refreshGetCaptchaUI();
            mPhoneEt.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The visibility of the code controls is re-checked on every text change.
                    refreshGetCaptchaUI();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * 刷新获取验证码UI.
     */
    private void refreshGetCaptchaUI() {
        // 如果手机号码一样，不需要获取验证码
        if (mPhoneEt.getText().toString().equals(mUserPhone)) {
            // INVISIBLE rather than GONE keeps the space of the hidden views, so the layout does
            // not shift when the number changes.
            mHintTv.setVisibility(View.VISIBLE);
            mCaptchaEt.setVisibility(View.INVISIBLE);
            mGetCaptchaBtn.setVisibility(View.INVISIBLE);
        }
        // 如果手机号码不一样，需要获取验证码按钮
        else {
            mHintTv.setVisibility(View.INVISIBLE);
            mCaptchaEt.setVisibility(View.VISIBLE);
            mGetCaptchaBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The phone is read once per click and used by both branches.
        String userPhone = mPhoneEt.getText().toString();
        switch (vId) {
            case R.id.confirm_btn:
                String capthaText = mCaptchaEt.getText().toString();

                if (TextUtils.isEmpty(userPhone)) {
                    EasyToast.showShort(R.string.please_input_phone_msg);
                    return;
                }
                // 领取卡与注册卡一样的手机号不需要输入验证码了.
                if (!mPhoneEt.getText().toString().equals(mUserPhone)) {
                    // A code is required only when the entered phone differs from the previous
                    // one; for the same number the code may be empty.
                    if (TextUtils.isEmpty(capthaText)) {
                        EasyToast.showShort(R.string.please_input_identify_code);
                        return;
                    }
                }

                // The code text is passed even when it is empty, which is the same-number case.
                getCard(userPhone, capthaText);

                break;

            case R.id.get_captcha_btn:
                if (!TextUtils.isEmpty(userPhone)) {
                    // A code request always begins with the image captcha, not with the SMS
                    // request.
                    getImageCaptchaNew(userPhone);
                } else {
                    EasyToast.showShort(R.string.please_input_phone_msg);
                }

                break;
        }

    }

    /**
     * 领取卡.
     * 
     * @param phone
     *            手机号码.
     */
    private void getCard(String phone, String captchaCode) {
        McNetController.getCard(mCardSetId, mMemberId, phone, captchaCode, mGetNewCardCallback,
            this);

    }

    /**
     * Handles the three clickable parts of the image captcha dialog.
     */
    private DialogClickListener mGetImageCaptchaDlgListener = new DialogClickListener() {

        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.quit_ok:
                    if (mDialogImgCaptcha != null) {
                        // The reference is dropped after dismiss, so the next captcha builds a new
                        // dialog.
                        mDialogImgCaptcha.dismiss();
                        mDialogImgCaptcha = null;
                    }
                    break;
                case R.id.confirm_delete:
                    String seccode = mDialogImgCaptcha.getImageChptchaCode();
                    // An empty entry does nothing and leaves the captcha dialog open. Otherwise
                    // the SMS request is sent with operation type 4 and the dialog is dismissed.
                    if (!StringUtil.isNullOrEmpty(seccode)) {
                        getMessageChptcha(4, seccode);
                        if (mDialogImgCaptcha != null) {
                            mDialogImgCaptcha.dismiss();
                            mDialogImgCaptcha = null;
                        }
                    }

                    break;
                case R.id.iv_captcha_img:
                    // Tapping the image fetches a fresh captcha, unless a request is already in
                    // flight.
                    if (!_isGetImging) {
                        String userPhone = mPhoneEt.getText().toString();
                        getImageCaptchaNew(userPhone);
                    }

                    break;
            }

        }
    };
    /**
     * Set true in onBefore and back to false in onError and onResponse. This keeps image taps from
     * starting overlapping requests.
     */
    private boolean _isGetImging;

    private void showImageCaptchaDialog(String base64Code) {
        // An open dialog is reused, so a refresh from tapping the image replaces its picture
        // instead of stacking a second dialog.
        if (mDialogImgCaptcha == null) {
            mDialogImgCaptcha = new DialogImgCaptcha(mContext);
        }

        // The listener is attached again on each call, since the dialog may have just been
        // created.
        mDialogImgCaptcha.setCallBack(mGetImageCaptchaDlgListener);
        mDialogImgCaptcha.setCaptchaImage(StringUtil.isStrEmptyInit(base64Code));
        mDialogImgCaptcha.showDialog();
    }

    private DialogImgCaptcha mDialogImgCaptcha;

    public class GetImageChptchaCB extends Callback<ImageCaptchaResp> {
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            _isGetImging = true;

        }

        @Override
        public ImageCaptchaResp parseNetworkResponse(Response response, int id) throws Exception {
            // Read or parse failures are printed and leave null, which onResponse reports as a
            // failed request.
            ImageCaptchaResp resp = null;
            try {
                String body = response.body().string();
                resp = com.alibaba.fastjson.JSON.parseObject(body,
                    ImageCaptchaResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return resp;
        }

        @Override
        public void onError(Call call, Exception e, int id) {

            _isGetImging = false;
            EasyToast.showShort("请求验证码失败");

        }

        @Override
        public void onResponse(ImageCaptchaResp response, int id) {
            _isGetImging = false;
            if (response != null) {
                // Code 1 is success, and the data string is handed to the captcha dialog as the
                // image.
                if (response.code == 1) {
                    String imageCode = response.data;

                    showImageCaptchaDialog(StringUtil.isStrEmptyInit(imageCode));

                } else if (!StringUtil.isNullOrEmpty(response.message)) {
                    EasyToast.showShort(response.message);
                }
            } else {
                EasyToast.showShort("请求验证码失败");
            }
        }
    }

    /**
     * 
     * 功能描述:获取图形验证码.<br/>
     * 方法名称:getImageCaptchaNew <br/>
     * 方法参数: @param phoneNum<br/>
     */
    private void getImageCaptchaNew(String phoneNum) {
        // Each request gets a new callback; all of them share the in-flight flag.
        HttpUtils.getImageChptCha(phoneNum, new GetImageChptchaCB());
    }

    /**
     * 
     * 功能描述:获取短信验证码.<br/>
     * 方法名称:getMessageChptcha <br/>
     * 方法参数: @param operType 操作分类
     * 方法参数: @param seccode 图形验证码<br/>
     */
    private void getMessageChptcha(int operType, String seccode) {
        // The phone is read when the SMS is requested, not when the image captcha was fetched.
        String userPhone = mPhoneEt.getText().toString();
        HttpUtils.getChptChaCode(userPhone, operType, seccode, new GetMessageChptchaCB());

    }

    /**
     * 
     * 类描述：TimeCount<br/>
     * 功能详细描述：倒计时类.<br/>
     *
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the fetch button comes back with a retry label and the
            // countdown text is hidden.
            mGetCaptchaBtn.setText("重新获取");
            mGetCaptchaBtn.setVisibility(View.VISIBLE);
            mCountDownTv.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mGetCaptchaBtn.setVisibility(View.INVISIBLE);
            mCountDownTv.setVisibility(View.VISIBLE);
            // Integer division truncates, so 4,999 ms left is shown as 4 seconds.
            mCountDownTv.setText((millisUntilFinished / 1000) + "秒后重新获取");
        }
    }

    public class GetMessageChptchaCB extends Callback<BaseResponse> {
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);

        }

        @Override
        public BaseResponse parseNetworkResponse(Response response, int id) throws Exception {
            // As with the image captcha, a failed parse yields null and is reported by onResponse.
            BaseResponse resp = null;
            try {
                String body = response.body().string();
                resp = com.alibaba.fastjson.JSON.parseObject(body,
                    BaseResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return resp;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            EasyToast.showShort("获取验证码失败");
        }

        @Override
        public void onResponse(BaseResponse response, int id) {
            try {
                if (response != null) {
                    // Any code other than 1 shows the notice text, but only when it is non-empty.
                    if (response.getCode() != 1) {
                        String msg = response.getNotice();
                        if (!StringUtil.isNullOrEmpty(msg)) {
                            EasyToast.showShort(msg);
                        }
                    } else {
                            // 60 seconds at a 1,000 ms interval gives roughly one tick per second.
                            // A new timer is built for each successful request.
                            int totalTime = 60;
                        TimeCount timeCount = new TimeCount(totalTime * 1000, 1000);// 构造CountDownTimer对象
                        timeCount.start();
                    }

                } else {
                    EasyToast.showShort("获取验证码失败");
                }
            } catch (Exception e) {
                // Any exception while handling the reply shows the same failure toast as a null
                // response.
                EasyToast.showShort("获取验证码失败");
            }

        }
    }

}
