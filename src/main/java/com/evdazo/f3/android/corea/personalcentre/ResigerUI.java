/*
 * Runs a phone-verification screen for sign-up and, when the title says so, for changing or
 * resetting a password. Tapping the get-code button checks the phone number, starts a 60-second
 * countdown on that button and fetches a base64 image captcha, which is shown in a dialog.
 * Submitting the typed captcha requests an SMS code for the phone and operation type. Confirming
 * posts the phone, the SMS code and the operation type to be checked, and on success opens
 * ResigerUI_Confirm. The fields phoneTxt, codeTxt and opertype are shared by these callbacks, and
 * a broadcast receiver lets other screens close this one.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.evdazo.f3.android.corea.entity.ImageCaptchaResp;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.ui.DialogImgCaptcha;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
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
 * 注册用的UI
 */
@SuppressLint("CutPasteId")
public class ResigerUI extends UI implements TextWatcher {

    /**
     * Extra keys shared by the two start methods and onCreate; the web-view flag uses the literal
     * "isFromWebView" in both places instead of a constant, so renaming it means changing both.
     */
    private static final String        TITLE_EXTRS       = "title_extrs";

    private static final String        OPERTYPE_EXTRAS   = "opertype_extras";

    private static final String        PHONE_EXTRAS      = "phone_extras";

    /**
     * Request code used by goConfirmUI; onActivityResult closes this screen when any result for it
     * comes back.
     */
    private static final int           REQUEST_FOR_CHANGE_PASSWORD    = 0;

    private static final String        IS_FROM_SCAN = "isFromScan";

    // UI控件
    private EditText                   phoneEdt;
    /**
     * 获取验证码
     */
    private Button                     getCodeBtn;
    /**
     * 验证码
     */
    private EditText                   verifyCodeEdit;
    /**
     * 确认
     */
    private Button                     confirmBtn;
    /**
     * 点击进入协议的Text
     */
    private String                     tips;

    /**
     * Countdown for the get-code button, created anew on each valid tap and cancelled in
     * onDestroy.
     */
    private TimeCount                  timeCount;

    // 内容观察者
    private SmsContent                 smsContent;

    private String                     title;

    private String                     phoneExtra;

    /**
     * SMS code, either typed or taken from an incoming SMS; confirmVerifyCode sends it and passes
     * it on to the confirm screen.
     */
    private String                     codeTxt;

    /**
     * Trimmed phone number, stored on every get-code tap before it is validated; every later
     * request uses this stored value, not the live text field.
     */
    private String                     phoneTxt;

    private CheckBox                   protocolCheck;

    /**
     * Operation type from the intent, 0 when absent; it is sent unchanged with both the SMS-code
     * request and the check.
     */
    private int                        opertype;

    private FinishRegisterUI                 finishRegisterUIReceiver;

    /**
     * Source flags, read only when the non-password path calls ResigerUI_Confirm.goRegist.
     */
    private boolean                    isFromWebView;

    private boolean                    isFromScan;

    /**
     * Created on first use in showImageCaptchaDialog and set to null whenever it is dismissed, so
     * the next captcha builds a fresh dialog.
     */
    private DialogImgCaptcha mDialogImgCaptcha;

    // 是否调用获取图片验证码的服务标识。
    private boolean mIsGetImging;

    /**
     * Starts the screen without a phone extra, so the phone field stays editable.
     */
    public static void goRegist(Context context, String title, int opertype, boolean isFromWebView,boolean isFromScan) {
        Intent i = new Intent(context, ResigerUI.class);
        i.putExtra(TITLE_EXTRS, title);
        i.putExtra(OPERTYPE_EXTRAS, opertype);
        i.putExtra("isFromWebView", isFromWebView);
        i.putExtra(IS_FROM_SCAN,isFromScan);
        context.startActivity(i);
    }

    /**
     * Starts the screen with a preset phone, which initViews writes into the field and locks; no
     * source flags are passed, so both read false.
     */
    public static void goRegistWithPhone(Context context, String title, int opertype, String phone) {
        Intent i = new Intent(context, ResigerUI.class);
        i.putExtra(TITLE_EXTRS, title);
        i.putExtra(OPERTYPE_EXTRAS, opertype);
        i.putExtra(PHONE_EXTRAS, phone);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_regist);
        super.onCreate(savedInstanceState);

        title = getIntent().getStringExtra(TITLE_EXTRS);
        phoneExtra = getIntent().getStringExtra(PHONE_EXTRAS);
        // The title also picks the confirm path in confirmVerifyCode, by checking the words it
        // contains.
        tbSetBarTitleText(title);
        opertype = getIntent().getIntExtra(OPERTYPE_EXTRAS, 0);
        isFromScan = getIntent().getBooleanExtra(IS_FROM_SCAN,false);
        isFromWebView = getIntent().getBooleanExtra("isFromWebView", false);
        tips = "《用户协议》";

        // Registers with screenManager; the finish receiver pops the screen again before it
        // closes.
        screenManager.pushActivity(this);

        // init ui
        initViews();
        // Listens for the register-finish action until onDestroy unregisters it.
        finishRegisterUIReceiver = new FinishRegisterUI();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evdazo.f3.register.finish");
        registerReceiver(finishRegisterUIReceiver,filter);
    }

    private void initViews() {
        phoneEdt = (EditText) findViewById(R.id.phoneEdt);
        verifyCodeEdit = (EditText) findViewById(R.id.verifyCodeEdt);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
        protocolCheck = (CheckBox) findViewById(R.id.nextCheck);
        // set event
        confirmBtn.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        phoneEdt.addTextChangedListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        // set hint
        phoneEdt.setHint(R.string.usercenre_accountmanager_changephone_hint);
        // Runs once before any prefill so the confirm button starts disabled; setting the phone
        // text afterwards fires onTextChanged, which runs the check again.
        checkFieldsForEmptyValues();
        if (!TextUtils.isEmpty(phoneExtra)) {
            phoneEdt.setText(phoneExtra);
            phoneEdt.setEnabled(false);
            phoneEdt.setEnabled(false);
        }
    }

    // 初始化内容观察者
    private void initSmsContent() {
        smsContent = new SmsContent(new Handler());
        // 注册内容观察者
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
    }

    // 跳转到协议界面
    public void goProtocol(View v) {
        // go to protocol ui
        ProtocolUI.goProtocolUI(this);
    }

    @Override
    protected void onDestroy() {
        // The observer, receiver and timer are each released only if they were created.
        super.onDestroy();
        // 注销
        if (smsContent != null) {
            getContentResolver().unregisterContentObserver(smsContent);
        }
        if(finishRegisterUIReceiver!=null){
            unregisterReceiver(finishRegisterUIReceiver);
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
                // Stored before validation, so an invalid number still replaces the last stored
                // phone.
                phoneTxt = phoneEdt.getText().toString().trim();
                if(StringUtil.isNullOrEmpty(phoneTxt)){
                    EasyToast.showShort("请输入手机号码");
                    return;
                }

                if (Util.isMobileNO(phoneTxt)) {
                    // 60,000 ms in all with a tick every 1,000 ms; the button stays unclickable
                    // until onFinish.
                    timeCount = new TimeCount(60 * 1000, 1 * 1000);
                    timeCount.start();
                    // Only the image captcha is fetched here; the SMS request waits until the user
                    // submits the captcha in the dialog.
                    getImageCaptchaNew();
                } else {
                    EasyToast.showShort("手机号码不正确");
                    return;
                }
                break;
            case R.id.confirmBtn:
                 // Only emptiness is checked; the phone sent is the one stored by the last
                 // get-code tap.
                 codeTxt = verifyCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(codeTxt)) {
                    showToast("验证码不能为空");
                } else {
                    confirmVerifyCode();
                }
                break;
        }
    }

    /**
     * 显示图片验证码.
     * 
     * @param base64Str
     */
    private void showImageCaptchaDialog(String base64Str)
    {
        if (null == mDialogImgCaptcha)
        {
            mDialogImgCaptcha = new DialogImgCaptcha(this);
        }
        // The callback is set on every show because an existing dialog is reused when the image is
        // refreshed.
        mDialogImgCaptcha.setCallBack(mGetImageCaptchaDlgListener);
        mDialogImgCaptcha.setCaptchaImage(StringUtil.isStrEmptyInit(base64Str));
        mDialogImgCaptcha.showDialog();
    }

    /**
     * 获取图片验证码.
     */
    private void getImageCaptchaNew()
    {

        // Each call gets a new callback, whose onBefore, onError and onResponse keep mIsGetImging
        // current so tapping the image cannot start overlapping fetches.
        HttpUtils.getImageChptCha(phoneTxt, new GetImageChptchaCB());
    }

    /** 【获取短信验证码。】 */
    private void getMessageChptcha(int operType, String imgChptcha)
    {
        HttpUtils.getChptChaCode(phoneTxt, operType, imgChptcha, new GetMessageChptchaCB());
    }

    /**
     * 校驗验证码.
     */
    private void confirmVerifyCode(){
        // Request body: a fixed ECID, the stored phone, the entered code and the operation type.
        IncheckCaptcha incheckCaptcha = new IncheckCaptcha();
        incheckCaptcha.setECID("690588");
        incheckCaptcha.setMsisdn(phoneTxt);
        incheckCaptcha.setVerificationCode(codeTxt);
        incheckCaptcha.setOperType(opertype);
        // onStart shows the loading indicator and onFinish hides it, so it clears after both
        // success and failure.
        APIClient.post("app/app_terminal_login!checkCaptcha.action",incheckCaptcha,new AsyncHttpResponseHandler(){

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
                    BaseResponse response = JSON.parseObject(content,BaseResponse.class);
                    if(response != null){
                        // Any response whose code is not 1 shows its notice, separately from the
                        // isSuccess check that follows.
                        if(response.getCode() != 1
                                && !StringUtil.isNullOrEmpty(response.getNotice())){
                            showToast(response.getNotice());
                        }
                        if(response.isSuccess()){
                            // Titles containing "修改" or "重置" open the confirm screen for a result,
                            // so this screen closes when it returns; any other title starts it
                            // directly, along with the source flags.
                            if(title.contains("修改") || title.contains("重置")){
                                goConfirmUI(ResigerUI.this, codeTxt, phoneTxt, opertype, title);
                            }else{
                                ResigerUI_Confirm.goRegist(ResigerUI.this,codeTxt,phoneTxt
                                        ,opertype, title,isFromWebView,isFromScan);
                            }
                        }
                    }
                }catch(Exception e){
                    // Any exception, whether in parsing or in navigation, ends up as the
                    // data-format toast.
                    showToast(R.string.data_format_error);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failure shows a toast only when the network is down; otherwise it fails
                // silently.
                if(!NetUtils.isNetworkAvailable(ResigerUI.this)){
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }
        });
    }

    /**
     * Passes code, phone, operation type and title to the confirm screen, but not the source
     * flags.
     */
    protected void goConfirmUI(Context context, String codeTxt, String phoneTxt,int opertype, String title) {
        Intent i = new Intent(this, ResigerUI_Confirm.class);
        i.putExtra(ResigerUI_Confirm.CODE_EXTRA, codeTxt);
        i.putExtra(ResigerUI_Confirm.PHONE_EXTRA, phoneTxt);
        i.putExtra(ResigerUI_Confirm.OPERTYPE_EXTRA, opertype);
        i.putExtra(ResigerUI_Confirm.TITLE_EXTRA, title);
        startActivityForResult(i, REQUEST_FOR_CHANGE_PASSWORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FOR_CHANGE_PASSWORD:
                 // Finishes on any result code for this request, including a cancel.
                 finish();
                break;
        }
    }

    class FinishRegisterUI extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends the login-finish action first, so any receiver registered for it can close
            // too.
            Intent loginIntent = new Intent("com.evdazo.f3.login.finish");
            sendBroadcast(loginIntent);
            finish();
            // Pops this screen from screenManager, matching the push in onCreate.
            screenManager.popActivity(ResigerUI.this);
        }
    }

    /** 【获取验证码倒计时】 */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            // Restores the clickable look and enables the button again so a new code can be
            // requested.
            getCodeBtn.setText("重新获取 ");
            getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_btn);
            getCodeBtn.setTextColor(getResources().getColor(R.color.login_btn_orange));
            getCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on each tick. The label counts whole seconds by integer division, so
            // 59,400 ms shows "  59秒".
            getCodeBtn.setClickable(false);
            // 按钮不可用
            getCodeBtn.setText("  " + millisUntilFinished / 1000 + "秒");
            getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible_btn);
            getCodeBtn.setTextColor(getResources().getColor(R.color.help_button_view));
        }
    }

    public class SmsContent extends ContentObserver {
        private Cursor cursor = null;

        public SmsContent(Handler handler) {
            super(handler);
        }

        // 当短信发生变化的时候返回的回调
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            String recePhoneNum = "";
            TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM operator code selects which sender address to search for; any code not
            // listed leaves the address empty.
            String operator = telManager.getSimOperator();
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002")) {
                    recePhoneNum = "1069025716650001";
                } else if (operator.equals("46001")) {
                    recePhoneNum = "1069004916650001";
                } else if (operator.equals("46003")) {
                    recePhoneNum = "1069057916650001";
                }
            }
            // 按id倒序，取最新一条未读短信
            cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[] { "_id", "address", "read", "body" }, " address=? and read=?",
                    new String[] { recePhoneNum, "0" }, "_id desc");
            // The query returns only unread inbox messages from that address, ordered by _id
            // descending, so the first row is the newest one.
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                // Moves from before the first row onto the newest message.
                cursor.moveToNext();
                int smsbodyColumn = cursor.getColumnIndex("body");
                String smsBody = cursor.getString(smsbodyColumn);
                // Overwrites the shared codeTxt with the extracted code, or with an empty string
                // when the message holds none.
                codeTxt = getDynamicPassword(smsBody);
                if (!TextUtils.isEmpty(codeTxt)) {
                    verifyCodeEdit.setText(codeTxt);
                    // Submits automatically only when a phone was already stored by a get-code
                    // tap.
                    if (!TextUtils.isEmpty(phoneTxt)) {
                        confirmVerifyCode();
                    }
                }
            }
            // Closed whether or not the query matched any row.
            if (cursor != null) {
                cursor.close();
            }
        }

        /**
         * 动态密码 正则表达式
         * 
         * @param str
         */
        public String getDynamicPassword(String str) {
            // Finds runs of digits and dots and keeps the last run that is exactly 4 characters
            // long. For "验证码1234，5分钟内有效" the runs are "1234" and "5", so it returns "1234"; with
            // no 4-character run it returns "".
            Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
            Matcher m = continuousNumberPattern.matcher(str);
            String dynamicPassword = "";
            while (m.find()) {
                if (m.group().length() == 4) {
                    System.out.print(m.group());
                    // 动态密码
                    dynamicPassword = m.group();
                }
            }
            return dynamicPassword;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on each edit of either field, since both share this watcher.
        checkFieldsForEmptyValues();
    }
    
    @SuppressLint("NewApi")
	private void checkFieldsForEmptyValues() {
        String phone = phoneEdt.getText().toString();
        String code = verifyCodeEdit.getText().toString();

        // Compares without trimming, so text of only spaces enables the button; the confirm click
        // then trims it and reports an empty code.
        if (phone.equals("") || code.equals("")) {
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
        } else {
            confirmBtn.setEnabled(true);
            confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
        }
    }

    private DialogClickListener mGetImageCaptchaDlgListener = new DialogClickListener()
    {
        @Override
        public void onClick(int btnId)
        {
            switch (btnId)
            {
                // Cancel dismisses the dialog and drops it.
                case R.id.quit_ok:
                    if (null != mDialogImgCaptcha)
                    {
                        mDialogImgCaptcha.dismiss();
                        mDialogImgCaptcha = null;
                    }
                    break;
                case R.id.confirm_delete:
                    // 用图片验证码获取短信验证码。
                    String imgChptcha = mDialogImgCaptcha.getImageChptchaCode();
                    if (!StringUtil.isNullOrEmpty(imgChptcha))
                    {
                        // The SMS request is sent first, then the dialog is dismissed and dropped.
                        getMessageChptcha(opertype, imgChptcha);
                        if (null != mDialogImgCaptcha)
                        {
                            mDialogImgCaptcha.dismiss();
                            mDialogImgCaptcha = null;
                        }
                    }
                    break;
                case R.id.iv_captcha_img:
                    // Tapping the image fetches a new captcha only when no fetch is running; its
                    // response reuses the open dialog and replaces the image.
                    if (!mIsGetImging)
                    {
                        getImageCaptchaNew();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取图片验证码回调.
     */
    public class GetImageChptchaCB extends com.zhy.http.okhttp.callback.Callback<ImageCaptchaResp> {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onBefore(Request request, int id)
        {
            super.onBefore(request, id);
            // Marks a fetch as running until onError or onResponse clears the flag.
            mIsGetImging = true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public ImageCaptchaResp parseNetworkResponse(Response response, int id) throws Exception {
            ImageCaptchaResp result = null;
            try {
                // A body that cannot be read or parsed with fastjson yields null, which onResponse
                // reports as a failed request.
                String json = response.body().string();
                result = JSON.parseObject(json,ImageCaptchaResp.class);
            }catch(Exception e){
                e.printStackTrace();
            }
            return  result;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            // Clears the flag so tapping the image can retry.
            mIsGetImging = false;
            EasyToast.showShort("请求验证码失败");
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onResponse(ImageCaptchaResp response, int id) {
            mIsGetImging = false;
            if(response != null){
                // Code 1 carries the base64 image in data; any other code shows the server message
                // when one is present.
                if(response.code == 1){
                    String base64Str = response.data;
                    showImageCaptchaDialog(StringUtil.isStrEmptyInit(base64Str));
                }else if(!StringUtil.isNullOrEmpty(response.message)){
                    showToast(response.message);
                }
            }else{
                EasyToast.showShort("请求验证码失败");
            }
        }
    }

    /** 【获取短信验证码。】 */
    public class GetMessageChptchaCB extends com.zhy.http.okhttp.callback.Callback<BaseResponse>
    {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onBefore(Request request, int id)
        {
            super.onBefore(request, id);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @SuppressLint("DefaultLocale")
        public BaseResponse parseNetworkResponse(Response response, int id) throws Exception
        {
            // Same approach as the image callback: a parse failure returns null, which onResponse
            // reports as a failure.
            BaseResponse result = null;
            try
            {
                String json = response.body().string();
                result = JSON.parseObject(json, BaseResponse.class);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onError(Call call, Exception e, int id)
        {
            showToast("获取验证码失败");
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onResponse(BaseResponse msgCaptchaResponse, int id)
        {
            try
            {
                if (msgCaptchaResponse != null)
                {
                    // Code 1 needs no action here; the code arrives by SMS and is typed or picked
                    // up by SmsContent.
                    if (msgCaptchaResponse.getCode() == 1)
                    {
                    }
                    else
                    {
                        String msg = msgCaptchaResponse.getNotice();
                        if (!StringUtil.isNullOrEmpty(msg))
                        {
                            showToast(msg);
                        }
                    }
                }
                else
                {
                    showToast("获取验证码失败");
                }
            }
            catch (Exception e)
            {
                // Any exception while handling the response shows the same failure toast.
                showToast("获取验证码失败");
            }
        }
    }

}
