/*
 * Lets a signed-in user bind a new mobile number in three steps: an image captcha, an SMS code,
 * then an update request. Tapping the get-code button checks the typed number, refuses the number
 * already stored in preferences, and fetches an image captcha. Confirming the captcha dialog sends
 * its text with the number to request an SMS code, and a success starts a 60-second countdown that
 * locks the button. Submit is enabled once both fields hold text and goes through only with the
 * agreement box ticked; it posts the number and code. A successful reply stores the new number,
 * returns RESULT_OK and closes the screen.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.corea.entity.ImageCaptchaResp;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.DialogImgCaptcha;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.httpUtils.HttpUtils;
import com.evdazo.f3.ec690588.android.R;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The activity is its own TextWatcher, so an edit in either field re-runs the submit-button check;
 * it is also the click listener for both buttons.
 */
public class ChangePhoneUI extends UI implements TextWatcher {

    private EditText phoneEdt,verifyEdt;
    private Button getCodeBtn,submit;
    /**
     * A new timer is created after each successful SMS request. onDestroy cancels it so its ticks
     * stop updating the button once the screen is gone.
     */
    private TimeCount timeCount;
    /**
     * Set only when the get-code button is tapped. The captcha, SMS and update requests all send
     * this value, not the field's current text, so edits to the number made after that tap are not
     * sent.
     */
    private String phoneTxt;
    private PreferencesManager manager;
    /**
     * Agreement name appended to the "please read and agree" toast when submit is tapped with the
     * box unticked.
     */
    private String tips;
    private CheckBox protocolCheck;
    private String verifyCodeTxt;

    private String isConfirmUpdateMobile="false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_changphone);
        super.onCreate(savedInstanceState);
        tbSetBarTitleText(R.string.usercenre_accountmanager_changephone);
        manager =new PreferencesManager(this);
        tips ="《用户协议》";
        initViews();
    }

    private void initViews(){
        getCodeBtn =(Button)findViewById(R.id.getCodeBtn);
        submit =(Button)findViewById(R.id.submit);
        phoneEdt =(EditText)findViewById(R.id.phoneEdt);
        verifyEdt =(EditText)findViewById(R.id.verifyEdt);
        protocolCheck =(CheckBox)findViewById(R.id.nextCheck);
        // Runs once before the watchers are attached, so submit starts disabled while both fields
        // are empty.
        checkFieldsForEmptyValues();
        phoneEdt.addTextChangedListener(this);
        verifyEdt.addTextChangedListener(this);
        getCodeBtn.setOnClickListener(this);
        submit.setOnClickListener(this);

        phoneEdt.setHint(R.string.usercenre_accountmanager_changephone_hint);
    }

    /**
     * The public void method(View) signature is the form an android:onClick layout attribute
     * requires; it opens the agreement page.
     */
    public void goProtocol(View v){
        ProtocolUI.goProtocolUI(ChangePhoneUI.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a successful SMS request, so it may still be null here.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.getCodeBtn:
                phoneTxt =phoneEdt.getText().toString().trim();
                if(Util.isPhoneNumber(phoneTxt)){
                    // Comparing with the stored number stops a request to bind the number the
                    // account already has.
                    if(phoneTxt.equals(manager.getUserNewPhone())){
                        showToast("当前手机号码已绑定,不能重复绑定");
                    }else{
                        getImageCaptchaNew();
                    }
                }else{
                    showToast("手机号不正确");
                }
                break;
            case R.id.submit:
                if(!protocolCheck.isChecked()){
                    showToast("请先阅读并同意"+tips);
                }else{
                    changePhone();
                }

                break;
        }
    }

    /**
     * 获取图形验证码
     */
    private void getImageCaptchaNew() {
        // The callback flags the fetch in mIsGetImging and shows the returned image in the dialog.
        HttpUtils.getImageChptCha(phoneTxt,new GetImageChptchaCB());
    }

    /**
     * Set from onBefore until onError or onResponse. The dialog's refresh tap is ignored while it
     * is set, so only one captcha fetch runs at a time.
     */
    private boolean mIsGetImging;

    public class GetImageChptchaCB extends Callback<ImageCaptchaResp> {

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            mIsGetImging = true;
        }

        @Override
        public ImageCaptchaResp parseNetworkResponse(Response response, int id) throws Exception {
            // Any read or parse failure leaves this null. onResponse treats null the same as a
            // failed request.
            ImageCaptchaResp ImageCaptchaResponse=null;
            try {
                String resultStr = response.body().string();
                ImageCaptchaResponse = JSON.parseObject(resultStr, ImageCaptchaResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ImageCaptchaResponse;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            mIsGetImging = false;
            EasyToast.showShort("请求验证码失败");
        }

        @Override
        public void onResponse(ImageCaptchaResp imageCaptchaResponse, int id) {
            mIsGetImging = false;
            if (imageCaptchaResponse != null) {
                // Code 1 is success, and data holds the captcha image. Any other code toasts the
                // server message, if there is one.
                if (imageCaptchaResponse.code == 1) {
                    String imgStr = imageCaptchaResponse.data;
                    showImageCaptchaDialog(StringUtil.isStrEmptyInit(imgStr));
                } else {
                    if (!StringUtil.isNullOrEmpty(imageCaptchaResponse.message)) {
                        showToast(imageCaptchaResponse.message);
                    }
                }
            } else {
                EasyToast.showShort("请求验证码失败");
            }
        }
    }

    /**
     * Created lazily and reused, so a refreshed captcha swaps the image in the open dialog. It is
     * set to null on dismiss, so the next show builds a new dialog.
     */
    private DialogImgCaptcha mDialogImgCaptcha;

    private DialogClickListener mGetImageCaptchaDlgListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                // Empty captcha text sends nothing and leaves the dialog open. Otherwise the SMS
                // request uses operation type 5, the same type changePhone later sends.
                case R.id.confirm_delete:
                    String imgCaptcha = mDialogImgCaptcha.getImageChptchaCode();
                    if (!StringUtil.isNullOrEmpty(imgCaptcha)) {
                        getMessageChptcha(5, imgCaptcha);
                        if (mDialogImgCaptcha != null) {
                            mDialogImgCaptcha.dismiss();
                            mDialogImgCaptcha = null;
                        }
                    }
                    break;
                case R.id.quit_ok:
                    if (mDialogImgCaptcha != null) {
                        mDialogImgCaptcha.dismiss();
                        mDialogImgCaptcha = null;
                    }
                    break;
                // The new image comes back through onResponse into showImageCaptchaDialog, which
                // reuses the open dialog.
                case R.id.iv_captcha_img:            //刷新验证图片
                    if (!mIsGetImging) {
                        getImageCaptchaNew();
                    }
                    break;
            }
        }
    };



    private void showImageCaptchaDialog(String base64Str) {
        if (mDialogImgCaptcha == null) {
            mDialogImgCaptcha = new DialogImgCaptcha(ChangePhoneUI.this);
        }
        // The listener is reattached on every show, so a newly built dialog always routes its
        // clicks here.
        mDialogImgCaptcha.setCallBack(mGetImageCaptchaDlgListener);
        //设置验证码图片
        mDialogImgCaptcha.setCaptchaImage(StringUtil.isStrEmptyInit(base64Str));
        mDialogImgCaptcha.showDialog();
    }

    /**
     * 获取短信验证码
     */
    private void getMessageChptcha(int operType, String imgChptcha) {
        // Sends phoneTxt as captured at the last get-code tap, together with the typed captcha
        // text.
        HttpUtils.getChptChaCode(phoneTxt, operType, imgChptcha, new GetMessageChptchaCB());
    }

    /**
     * 获取短信验证码部分
     */
    public class GetMessageChptchaCB extends Callback<BaseResponse> {
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public BaseResponse parseNetworkResponse(Response response, int id) throws Exception {
            BaseResponse MsgCaptchaResponse = null;
            try {
                String resultStr = response.body().string();
                MsgCaptchaResponse = JSON.parseObject(resultStr, BaseResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return MsgCaptchaResponse;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            showToast("获取验证码失败");
        }

        @Override
        public void onResponse(BaseResponse msgCaptchaResponse, int id) {
            try {
                if (msgCaptchaResponse != null) {
                    // A failure shows the server notice; on success the countdown locks the
                    // get-code button.
                    if (msgCaptchaResponse.getCode() != 1) {
                        String msg = msgCaptchaResponse.getNotice();
                        if (!StringUtil.isNullOrEmpty(msg)) {
                            showToast(msg);
                        }
                    } else {
                        // 60000 ms in total with 1000 ms ticks. onTick divides by 1000 using
                        // integer division, so 45300 ms left shows as 45 seconds.
                        timeCount = new TimeCount(60000, 1000);
                        timeCount.start();
                    }
                } else {
                    showToast("获取验证码失败");
                }
            } catch (Exception e) {
                // Any exception while handling the reply gives the same failure toast as a null
                // reply.
                showToast("获取验证码失败");
            }
        }
    }

    private void  changePhone(){
          // The code is read at submit time, but the number is phoneTxt from the last get-code
          // tap.
          verifyCodeTxt = verifyEdt.getText().toString().trim();
          InUpdateMsisdn rq = new InUpdateMsisdn();
          rq.setECID("690588");
          rq.setIMEI(Engine.getIMEI(ChangePhoneUI.this));
          // Operation type 5 matches the value used for the SMS code request above.
          rq.setOperType(5);
          rq.setMsisdn(phoneTxt);
          rq.setUserId(manager.getUserNewId());
          rq.setVerificationCode(verifyCodeTxt);
          APIClient.post("app/app_terminal_login!updateMsisdn.action", rq, new AsyncHttpResponseHandler(){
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
              public void onFailure(Throwable error, String content) {
                  super.onFailure(error, content);
                  // A network-unavailable toast appears only when the device is offline; other
                  // failures show nothing here.
                  if(!NetUtils.isNetworkAvailable(ChangePhoneUI.this)) EasyToast.showShort(R.string.global_failed_network);
              }

              @Override
              public void onSuccess(int statusCode,  String content) {
                  super.onSuccess(statusCode, content);
                  try{
                      // A null or unparsable body throws inside this try and shows a format error.
                      BaseResponse response= JSON.parseObject(content, BaseResponse.class);
                      // The server notice is toasted whether the update succeeded or not.
                      showToast(response.getNotice());
                      if(response.isSuccess()){
                          // Storing the new number makes it the value the duplicate check in
                          // onClick compares against on later attempts.
                          manager.setUserNewPhone(phoneTxt);
                          setResult(RESULT_OK);
                          finish();
                      }
                  }catch (Exception ex){
                      showToast(getString(R.string.data_format_error));
                  }
              }
          });
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkFieldsForEmptyValues();
    }

    private void checkFieldsForEmptyValues() {
        String phone = phoneEdt.getText().toString();
        String code = verifyEdt.getText().toString();
        // The texts are not trimmed here, so a field holding only spaces counts as filled;
        // trimming happens only when the values are read for sending.
        if (phone.equals("") || code.equals("")) {
            submit.setEnabled(false);
            submit.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
        } else {
            submit.setEnabled(true);
            submit.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
        }
    }


    /**
     * An inner class, so its callbacks can reach getCodeBtn directly. It runs on the thread that
     * called start, here the UI callback.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            getCodeBtn.setText("重新获取 ");
            getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
            // Clickability comes back only when the countdown ends. Each tick sets the button
            // unclickable again and shows the grey background.
            getCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getCodeBtn.setClickable(false);
            getCodeBtn.setText("  "+millisUntilFinished / 1000+"秒后重新获取");
            getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
        }
    }
}
