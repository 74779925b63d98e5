/*
 * Edits one profile text value chosen by the caller. The intent's request_code picks the title,
 * hint and length limit, and extra_string supplies the current value; the placeholder 未填写 (not
 * filled in) is shown as an empty field. Saving from the toolbar's right button rejects blank
 * input. Otherwise it returns the trimmed text under extra_string with RESULT_OK and closes the
 * screen. Only request code 1, the signature, also posts the value to the server; the other codes
 * only return it.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec690588.android.R;

public class ChangeUserInfoUI extends UI {
    private EditText updateEdt;
    private String extra_string;
    private int request_code;
    /**
     * Defaults to 100 when the intent has no request_code. No case handles 100, so the title stays
     * unchanged and no length filter is set.
     */
    private int requestCode;

    private PreferencesManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_userinfo_change_userinfo);
        super.onCreate(savedInstanceState);
        tbSetButtonRightText(getString(R.string.save));
        tbGetButtonRight().setOnClickListener(this);
        manager =new PreferencesManager(this);
        extra_string = getIntent().getStringExtra("extra_string");
        requestCode=getIntent().getIntExtra("request_code", 100);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested on every resume, so the field is ready for typing when the screen
        // comes back.
        updateEdt.requestFocus();
    }

    private void initViews(){
        updateEdt = (EditText) findViewById(R.id.updateEdt);
        // The placeholder becomes an empty field, so the hint shows instead.
        updateEdt.setText(extra_string.equals("未填写")?"":extra_string);
        // 按调用方传入的请求码设置标题、提示和长度限制
        switch (requestCode){
            case 3:
                tbSetBarTitleText(R.string.usercenre_userinfo_nickname);
                updateEdt.setHint("请在此填入您的昵称(限10个字以内)");
                // The filter is set after the text, so a longer existing value stays as it is
                // until edited. New input is capped at 10 characters.
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case 2:
                tbSetBarTitleText(R.string.usercenre_userinfo_address);
                updateEdt.setHint("请在此填入您的所在地(限16个字以内)");
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                if("未填写".equals(extra_string)){
                    updateEdt.setText("");
                }
                break;
            case 1:
                tbSetBarTitleText(R.string.usercenre_userinfo_signature);
                updateEdt.setHint("请在此填入您的签名(限66个字以内)");
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(66)});
                if("未填写".equals(extra_string)){
                    updateEdt.setText("");
                }
                break;
            case 10:
                tbSetBarTitleText("家乡");
                updateEdt.setHint("请在此填入您的家乡(限16个字以内)");
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                break;
            case 9:
                tbSetBarTitleText("学校");
                updateEdt.setHint("请在此填入您所在的学校(限16个字以内)");
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                break;
            case 8:
                tbSetBarTitleText("职业");
                updateEdt.setHint("请在此填入您的职业(限16个字以内)");
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                break;
            case 7:
                tbSetBarTitleText("公司");
                updateEdt.setHint("请在此填入您所在的公司(限16个字以内)");
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                break;
        }
        // Puts the cursor after the last character. For "abc" that is position 3.
        updateEdt.setSelection(updateEdt.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_top_right:
                // The text is trimmed before the check, so a value of only spaces is rejected.
                if(!TextUtils.isEmpty(updateEdt.getText().toString().trim())){
                    // The post starts before setResult finishes the activity, so its reply and
                    // notice toast arrive after the screen has closed.
                    upDateUserInfo(updateEdt.getText().toString().trim());
                    setResult(updateEdt.getText().toString().trim());
                }else{
                    showToast("内容不能为空!");
                }
                break;
        }
    }

    /**
     * Returns the value through the Intent; the signature also goes to the server in upDateUserInfo.
     */
    private void setResult(String content){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("extra_string",content);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    private void upDateUserInfo(String updateInfo ){
        InUpdateUserInfo rq = initUpdateUserInfo();
        // Only case 1 builds and sends a request; other codes leave the server untouched.
        switch (requestCode){
            case 1:
                rq.setSignature(updateInfo);
                updateUserInfo(rq);
                break;
        }
    }

    /**
     * Fills the fields every update shares: a fixed ECID, the stored number and user id, and
     * platform 5. Callers then add the changed field.
     */
    protected InUpdateUserInfo initUpdateUserInfo(){
        InUpdateUserInfo rq = new InUpdateUserInfo();
        rq.setECID("690588");
        rq.setMsisdn(manager.getUserNewPhone());
        rq.setUserId(manager.getUserNewId());
        rq.setPlatform(5);
        return rq;
    }

    protected void updateUserInfo(InUpdateUserInfo rq){
        APIClient.post("app/app_terminal_user!updateUserInfo.action", rq, new AsyncHttpResponseHandler(){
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
                // The network-unavailable toast appears only when the device is offline.
                if(!NetUtils.isNetworkAvailable(ChangeUserInfoUI.this)) EasyToast.showShort(R.string.global_failed_network);
            }

            @Override
            public void onSuccess(int statusCode,  String content) {
                super.onSuccess(statusCode, content);
                try{
                    BaseResponse response= JSON.parseObject(content, BaseResponse.class);
                    // The notice is toasted for both outcomes. A parse failure falls into the
                    // empty catch and shows nothing.
                    showToast(response.getNotice());
                    response.isSuccess();
                }catch (Exception ex){

                }
            }
        });
    }
}
