/*
 * Collects the new payment password twice and submits it together with the captcha that the
 * launching screen passed in. The submit button is bound to both fields through TextNoEmptyHelper.
 * A click reads the fields and calls McNetController.savePayPwd with the user id from preferences
 * and the captcha extra. A response code of 1 returns RESULT_OK and closes the screen; any other
 * code toasts the server message, and a request error toasts only when the device is offline.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.TextNoEmptyHelper;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

/**
 * 设置/修改支付密码
 */
public class MemberShipSetPayPwd2UI extends UI{
    /**
     * Created in onCreate; getUserNewId reads it, so a save issued before onCreate would hit null.
     */
    private PreferencesManager mPreferencesManager;

    private EditText mPwdEt;
    private EditText mPwdConfirmEt;

    /**
     * The captcha travels as the "captcha" extra, which getCaptcha reads back; the caller's
     * requestCode is how it learns of a successful save through RESULT_OK.
     */
    public static void gotoPwdUI2(Activity context, String captcha, int requestCode){
        Intent intent = new Intent(context, MemberShipSetPayPwd2UI.class);
        intent.putExtra("captcha", captcha);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already runs with
        // the content view in place.
        setContentView(R.layout.framework_mc_pay_pwd_2);
        super.onCreate(savedInstanceState);

        mPwdEt = (EditText) findViewById(R.id.pwd_et);
        mPwdConfirmEt = (EditText) findViewById(R.id.pwd_confirm_et);

        Button bottomBtn = (Button) findViewById(R.id.bottom_btn);
        bottomBtn.setOnClickListener(this);
        TextNoEmptyHelper.bind(bottomBtn, mPwdEt, mPwdConfirmEt);
        tbSetBarTitleText(R.string.membership_card_set_pay_pwd);

        mPreferencesManager = new PreferencesManager(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        McNetController.destroyAllTask(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bottom_btn:
                String pwd = mPwdEt.getText().toString();
                String pwdConfirm = mPwdConfirmEt.getText().toString();
                // The two entries are not compared here; matching them is left to the save
                // request.
                savePwd(pwd, pwdConfirm);
                break;
        }
    }

    private void savePwd(String pwd, String pwdConfirm){
        try {
            // Any exception thrown while issuing the request is printed and swallowed, so the user
            // gets no feedback for it.
            McNetController.savePayPwd(getUserNewId(), pwd, pwdConfirm, getCaptcha(), mSavePwdCallback, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HttpManager.ResultCallback<Response<Object>> mSavePwdCallback = new HttpManager.ResultCallback<Response<Object>>() {
        @Override
        public void onError(Request request, Exception e) {
            // Errors while a network is available produce no message.
            if (!NetUtils.isNetworkAvailable(MemberShipSetPayPwd2UI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(Response<Object> response) {
            // Code 1 is success: the caller gets RESULT_OK, and nothing else on this screen needs
            // updating.
            if (response.getCode() == 1) {
                setResult(RESULT_OK);
                finish();
            } else {
                if(!StringUtil.isNullOrEmpty(response.getMessage())){
                    showToast(response.getMessage());
                }
            }
        }
    };

    private String getCaptcha(){
        return getIntent().getStringExtra("captcha");
    }

    private String getUserNewId(){
        return mPreferencesManager.getUserNewId();
    }
}
