/*
 * Second step of phone binding: asks for a password twice and, when opertype is 6, submits the
 * verified phone, code, password and stored user id. goRegist packs the code, phone and opertype
 * into intent extras, and onCreate copies them into fields that bindPhone reads. On success, the
 * phone is saved to preferences and Constants.userId, a broadcast with the "bind_phone" action is
 * sent, and every activity tracked by ActivityManger is finished.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec690588.android.R;

public class BindPhoneUI_Confirm extends UI implements TextWatcher {
    private EditText psd;
    private EditText psd_again;
    private Button registBtn;

    private String tips;
    private CheckBox protocolCheck;

    public String phoneTxt;
    public String codeTxt;
    public String titleTxt;
    private PreferencesManager manager;

    /**
     * These keys must match between goRegist and onCreate, or the values arrive as null or 0.
     */
    public static String CODE_EXTRA = "code_extra";
    public static String PHONE_EXTRA = "phone_extra";
    private Handler handler = new Handler();
    public static String OPERTYPE_EXTRA = "opertype_extra";
    public static String TITLE_EXTRA = "title_extra";

    /**
     * This overload sends no opertype, so onCreate reads 0 and a click with matching passwords
     * does nothing.
     */
    public static void goRegist(Context context, final String codeTxt,
                                final String phoneTxt) {
        Intent intent = new Intent(context, BindPhoneUI_Confirm.class);
        intent.putExtra(CODE_EXTRA, codeTxt);
        intent.putExtra(PHONE_EXTRA, phoneTxt);
        context.startActivity(intent);
    }

    /**
     * The overload BindPhoneUI uses after a successful code check.
     */
    public static void goRegist(Context context, final String codeTxt,
                                final String phoneTxt, int operType, String titleTxt) {
        Intent intent = new Intent(context, BindPhoneUI_Confirm.class);
        intent.putExtra(CODE_EXTRA, codeTxt);
        intent.putExtra(PHONE_EXTRA, phoneTxt);
        intent.putExtra(OPERTYPE_EXTRA, operType);
        intent.putExtra(TITLE_EXTRA, titleTxt);
        context.startActivity(intent);
    }

    private int operType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_regist_confirm);
        super.onCreate(savedInstanceState);
        manager = new PreferencesManager(this);

        codeTxt = getIntent().getStringExtra(CODE_EXTRA);
        phoneTxt = getIntent().getStringExtra(PHONE_EXTRA);
        // Defaults to 0 when the extra is missing; the button label and submit switch only act on
        // 2 and 6.
        operType = getIntent().getIntExtra(OPERTYPE_EXTRA, 0);
        tbSetBarTitleText("完善密码");
        screenManager.pushActivity(this);
        initViews();
        ActivityManger.addActivity(this);
    }

    public void goProtocol(View v) {
        ProtocolUI.goProtocolUI(BindPhoneUI_Confirm.this);
    }

    private void initViews() {
        tips = "《用户协议》";
        psd = (EditText) findViewById(R.id.psd);
        psd_again = (EditText) findViewById(R.id.psd_again);
        psd.addTextChangedListener(this);
        psd_again.addTextChangedListener(this);

        registBtn = (Button) findViewById(R.id.registBtn);
        // Must run after registBtn is looked up, because the check changes the button's state and
        // background.
        checkFieldsForEmptyValues();
        protocolCheck = (CheckBox) findViewById(R.id.nextCheck);


        // Only the label depends on opertype here: 2 uses the submit string, 6 uses the bind text,
        // and any other value keeps the label from the layout.
        switch (operType) {
            case 2:
                registBtn.setText(R.string.usercenre_login_submit);
                break;
            case 6:
                registBtn.setText("绑定手机号");
            default:
                break;
        }
        registBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String psdTxt = psd.getText().toString().trim();
                String psdAgainTxt = psd_again.getText().toString().trim();
                // Compares trimmed texts, so " abc" and "abc" count as equal. With matching
                // passwords, only opertype 6 sends a request and any other value does nothing.
                if (psdTxt.equals(psdAgainTxt)) {
                    switch (operType) {
                        case 6:
                            bindPhone(psdTxt);
                            break;
                        default:
                            break;
                    }
                } else {

                    showToast("密码不一致");
                }

            }
        });


    }

    /**
     * 绑定手机号
     */
    protected void bindPhone(String password) {

        // The user id comes from preferences; the phone and code come from the previous screen's
        // extras.
        InBindPhone inBindPhone = new InBindPhone();
        inBindPhone.setVerificationCode(codeTxt);
        inBindPhone.setMsisdn(phoneTxt);
        inBindPhone.setUserId(manager.getUserNewId());
        inBindPhone.setECID("690588");
        inBindPhone.setPassword(password);

        LogManager.d("inBindPhone-->" + inBindPhone.toString());

        APIClient.post("app/app_terminal_login!improveAccount", inBindPhone,
                new AsyncHttpResponseHandler() {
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
                            BaseResponse baseResponse = JSON.parseObject(content,
                                    BaseResponse.class);
                            showToast(baseResponse.getNotice());
                            // Order on success: save the phone, point Constants.userId at it,
                            // broadcast the bind action with no extras, then close every tracked
                            // activity.
                            if (baseResponse.isSuccess()) {
                                manager.setUserNewPhone(phoneTxt);
                                Constants.userId = phoneTxt;
                                Intent intent = new Intent();
                                intent.setAction(BIND_ACTION_NAME);
                                sendBroadcast(intent);
                                // Closes this screen and BindPhoneUI too, since both add
                                // themselves to ActivityManger in onCreate.
                                ActivityManger.finishAll();

                            }
                        } catch (Exception e) {
                            showToast(R.string.data_format_error);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Shows a toast only when the network is unavailable; other failures are
                        // silent.
                        if (!NetUtils.isNetworkAvailable(BindPhoneUI_Confirm.this)) {
                            EasyToast.showShort(R.string.global_failed_network);
                        }

                    }
                });


    }


    private String BIND_ACTION_NAME = "bind_phone";


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkFieldsForEmptyValues();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Same rule as in BindPhoneUI: enabled only when both untrimmed password fields are non-empty.
     */
    private void checkFieldsForEmptyValues() {
        String password = psd.getText().toString();
        String passwordAgain = psd_again.getText().toString();
        if (password.equals("") || passwordAgain.equals("")) {
            registBtn.setEnabled(false);
            registBtn
                    .setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
        } else {
            registBtn.setEnabled(true);
            registBtn
                    .setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
        }
    }

}
