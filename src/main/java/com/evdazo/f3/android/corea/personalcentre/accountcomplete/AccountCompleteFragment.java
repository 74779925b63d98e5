/*
 * Links a phone number and password to the current account by sending a login request that carries
 * them along with the stored user id. When the response succeeds and has a bean, it saves the
 * returned id, the phone and the password in preferences, then finishes the host activity with
 * RESULT_OK. The register link swaps in GetVerificationFragment through the host, which must be an
 * AccountCompleteUI. The trimmed field values are captured on click and read later by the
 * asynchronous callback.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InLogin;
import com.evdazo.f3.android.corea.personalcentre.OutRegister;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec690588.android.R;

public class AccountCompleteFragment extends BaseFragment {
    private TextView mRegisterTv;
    private Button mSubBtn;
    private EditTextWithDelete mPhoneEt, mPswEt;
    private String phoneTxt, psdTxt;
    /**
     * Created in onCreateView and read by bindPhone for the user id, so it exists before any click
     * can reach the network code.
     */
    private PreferencesManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.framework_usercentre_accountcomplete_layout, container, false);
        manager = new PreferencesManager(getActivity());

        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        mRegisterTv = (TextView) view.findViewById(R.id.account_complete_register_tv);
        // setFlags replaces every paint flag with the underline flag, which also clears
        // anti-aliasing; the next line turns anti-aliasing back on.
        mRegisterTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRegisterTv.getPaint().setAntiAlias(true);
        mSubBtn = (Button) view.findViewById(R.id.account_complete_bind_submit_Btn);

        mPhoneEt = (EditTextWithDelete) view.findViewById(R.id.account_complete_phone_et);
        mPswEt = (EditTextWithDelete) view.findViewById(R.id.account_complete_psd_et);

        // Both views send clicks to this fragment's onClick, which tells them apart by view id.
        mSubBtn.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_complete_bind_submit_Btn:
                // The trimmed values are kept in fields so the later success callback stores
                // exactly what was sent, even if the user edits the inputs meanwhile.
                phoneTxt = mPhoneEt.getText().toString().trim();
                psdTxt = mPswEt.getText().toString().trim();

                // Only the phone format is checked; the password goes out as typed after trimming,
                // even when empty.
                boolean isPhone = Util.isPhoneNumber(phoneTxt);
                if (isPhone) {
                    bindPhone();
                } else {
                    showToast(getString(R.string.module_ecb_telnum_wrong));
                }
                break;
            case R.id.account_complete_register_tv:
                GetVerificationFragment getVerificationFragment = new GetVerificationFragment();
                ((AccountCompleteUI) getActivity()).setFragment(R.id.account_frame_layout, getVerificationFragment);

                break;
        }
    }

    private void bindPhone() {
        InLogin inLogin = new InLogin();
        // The request pairs the currently stored user id with the typed phone and password.
        inLogin.setUserId(manager.getUserNewId());
        inLogin.setClientType("a");
        inLogin.setECID("690588");
        inLogin.setIMEI(Engine.getIMEI(getActivity()));
        inLogin.setMsisdn(phoneTxt);
        inLogin.setPassword(psdTxt);
        inLogin.setPlatform(5);
        inLogin.setUA(Engine.getUa());
        inLogin.setVersion(Engine.getVersionCode(getActivity()));

        // The call is asynchronous; the handler methods below run when the response or failure
        // arrives.
        APIClient.post("app/app_terminal_login!login.action", inLogin, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                LogManager.d("UI--->bindPhone: " + content);


                try {
                    OutRegister out = JSON.parseObject(content, OutRegister.class);
                    // If the response succeeds but has no bean, only the success toast appears;
                    // nothing is stored and the activity stays open.
                    if (out.isSuccess()) {
                        OutRegister.OutRegistBean bean = out.getBean();
                        showToast(getString(R.string.bind_phone_success));
                        if (bean != null) {
                            // The id returned by the server replaces the stored one, and the phone
                            // and password captured at click time are saved with it.
                            manager.setUserNewId(out.getBean().getUserId());
                            manager.setUserNewPhone(phoneTxt);
                            manager.setUserNewPassword(psdTxt);
                            // The result is set before finish so the calling activity receives
                            // RESULT_OK.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    } else {
                        showToast(out.getNotice());
                    }
                } catch (Exception e) {
                    // Any exception while parsing or reading the response lands here and shows the
                    // data-format message.
                    showToast(getString(R.string.data_format_error));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                // Checks connectivity after the failure so an offline device gets the network
                // message and anything else gets a generic retry message.
                if (!NetUtils.isNetworkAvailable(getActivity())) {
                    EasyToast.showShort(R.string.global_failed_network);
                } else {
                    showToast("绑定失败，请稍后重试");
                }
            }
        });
    }
}
