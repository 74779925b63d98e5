/*
 * Camera screen that decodes QR codes and barcodes through ScanManager and routes each decoded
 * text. ScanManager is built in initView with this activity as its listener, follows onResume and
 * onPause, and reports back through scanResult and scanError; gallery images picked via
 * onActivityResult go to the same manager. Text containing the shop-binding path leads to login,
 * to phone binding, or straight to the bind request, while any other text opens ScanWebView.
 * mScanResult is kept so BindUserPhoneFinishReceiver, registered in onCreate and removed in
 * onDestroy, can send the bind request later, and ScanBindPhoneCB handles the reply.
 */
package com.evdazo.f3.android.util.scan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.zxing.Result;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.personalcentre.BindUserPhoneUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipInfoUI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.scan.bean.ScanBindPhoneBean;
import com.evdazo.f3.android.util.scan.utils.ScanUtils;
import com.evdazo.f3.android.util.scan.zxing.ScanListener;
import com.evdazo.f3.android.util.scan.zxing.ScanManager;
import com.evdazo.f3.android.util.scan.zxing.decode.Utils;
import com.evdazo.f3.ec690588.android.R;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 扫描二维码
 */
public final class CommonScanActivity extends Activity implements ScanListener, View.OnClickListener {
    /**
     * Last decoded text; the broadcast receiver reads it again when phone binding completes, so it
     * must outlive the scan callback.
     */
    private String mScanResult;
    private BindUserPhoneFinishReceiver mBindPhoneReceiver;
    private PreferencesManager mPreManager;
    SurfaceView scanPreview = null;
    View scanContainer;
    View scanCropView;
    ImageView scanLine;

    ScanManager scanManager;
    ImageView authorize_return;

    private int scanMode;
    TextView title, scan_hint, tv_scan_result;
    TextView iv_light;
    TextView qrcode_g_gallery;
    /**
     * Ties the gallery pick started in showPictures to its result in onActivityResult.
     */
    final int PHOTOREQUESTCODE = 1111;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mPreManager = new PreferencesManager(App.CONTEXT);

        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintColor(mPreManager.getTitleBgColor());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_scan_code);
        // Without a ScanMode extra the screen uses 768, which initView treats as scanning every
        // code type.
        scanMode = getIntent().getIntExtra("ScanMode", 768);
        initView();

        //注册绑定手机号结果广播接收器,绑定成功后回调给后台告知
        mBindPhoneReceiver = new BindUserPhoneFinishReceiver();
        IntentFilter filter = new IntentFilter("com.evdazo.f3.scan.bindphone");
        // Registered here and unregistered in onDestroy, so it keeps listening while screens
        // started from here are in front.
        registerReceiver(mBindPhoneReceiver, filter);


    }

    void initView() {
        iv_light = (TextView) findViewById(R.id.iv_light);
        qrcode_g_gallery = (TextView) findViewById(R.id.qrcode_g_gallery);
        title = (TextView) findViewById(R.id.common_title_TV_center);
        scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        scanContainer = (View) findViewById(R.id.capture_container);
        scanCropView = (View) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        authorize_return = (ImageView) findViewById(R.id.authorize_return);
        scan_hint = (TextView) findViewById(R.id.scan_hint);
        tv_scan_result = (TextView) findViewById(R.id.tv_scan_result);
        // Modes other than the three listed keep the layout's default title and hint.
        switch (scanMode) {
            case ScanManager.QRCODE_MODE:
                title.setText(R.string.scan_qrcode_title);
                scan_hint.setText(R.string.scan_qrcode_hint);
                break;
            case ScanManager.BARCODE_MODE:
                title.setText(R.string.scan_barcode_title);
                scan_hint.setText(R.string.scan_barcode_hint);
                break;
            case 768:
                title.setText(R.string.scan_allcode_title);
                scan_hint.setText(R.string.scan_allcode_hint);
                break;
            default:
                break;
        }
        authorize_return.setOnClickListener(this);
        qrcode_g_gallery.setOnClickListener(this);
        iv_light.setOnClickListener(this);

        // Must run after the views are bound, since the manager receives the preview, container,
        // crop and scan-line views; onResume and onPause rely on scanManager being set here.
        scanManager = new ScanManager(this, scanPreview, scanContainer, scanCropView, scanLine, scanMode, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        scanManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        scanManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mBindPhoneReceiver != null) {
            unregisterReceiver(mBindPhoneReceiver);
        }
    }



    /**
     * 扫描二维码返回结果
     *
     * @param rawResult
     * @param bundle
     */
    @Override
    public void scanResult(Result rawResult, Bundle bundle) {
        mScanResult = rawResult.getText();
        if (rawResult != null && !StringUtil.isNullOrEmpty(mScanResult)) {

            // A plain substring test, so the binding path may appear anywhere in the decoded text.
            if (mScanResult.contains("shopuserrelation/shop_user_relation")) {
                //是绑定手机号链接  弹出绑定手机号

                if (!StringUtil.isNullOrEmpty(mPreManager.getUserNewId())) {
                    //已经登录过App
                    String userPhone = mPreManager.getUserNewPhone();
                    String userId = mPreManager.getUserNewId();
                    // A blank phone number ends here with no action; a number starting with 4
                    // opens BindUserPhoneUI, and only an 11-character number starting with 1 binds
                    // at once with &userId= and the id appended to the scanned text. Any other
                    // number does nothing.
                    if (!StringUtil.isStringEmpty(userPhone)) {
                        if (userPhone.startsWith("4")) {
                            //开放平台分配的号码
                            Intent mIntentBind = new Intent(this, BindUserPhoneUI.class);
                            mIntentBind.putExtra("title_extrs", "绑定手机号码");
                            mIntentBind.putExtra("opertype_extras", 1);
                            mIntentBind.putExtra("isFromWebView", false);
                            // Marks the bind screen as opened from a scan; a later broadcast with
                            // bindSuccess true, caught by the receiver registered in onCreate,
                            // then sends the bind request.
                            mIntentBind.putExtra("isScanBindPhone", true);
                            startActivity(mIntentBind);

                        } else {
                            //如果是真实号码
                            if (userPhone.startsWith("1")&&userPhone.length()==11){
                                //扫码绑定现有手机号
                                ScanUtils.vipBindPhone(mScanResult + "&userId=" + userId, new ScanBindPhoneCB());
                            }
                        }
                    }
                } else {
                    //没登录过App  跳转登录界面
                    Intent mIntentLogin = new Intent(this, LoginUI.class);
                    mIntentLogin.putExtra("notloginfalg", "login");
                    // Marks the login screen as opened from a scan; the scanned text itself is not
                    // passed along.
                    mIntentLogin.putExtra("isFromScan", true);
                    startActivity(mIntentLogin);
                }

            } else {
                //如果不是绑定手机号链接  则开启ScanWebView跳转对应页面
                Intent intent = new Intent(this, ScanWebView.class);
                // Any other decoded text, link or not, goes to ScanWebView as its url extra.
                intent.putExtra("url", mScanResult);
                Log.i("scanResult", mScanResult);
                startActivity(intent);
            }
        }
    }

    /**
     * 扫描出错时提示错误信息
     *
     * @param ex
     */
    @Override
    public void scanError(Exception ex) {
        Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        // Every message is first shown as a toast; only one beginning with the camera prefix also
        // hides the preview.
        if (ex.getMessage() != null && ex.getMessage().startsWith("相机")) {
            scanPreview.setVisibility(View.INVISIBLE);// 如果相机的权限被禁止的话，设置视图层为不可见
        }
    }

    public void showPictures(int requestcode) {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestcode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored, as are picks without a data URI or
        // with an empty resolved path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOREQUESTCODE:
                    if (data != null && data.getData() != null) {
                        String photo_path = Utils.getPath(this, data.getData());
                        if (!StringUtil.isNullOrEmpty(photo_path)) {
                            // The chosen file is decoded by the same ScanManager that serves the
                            // camera.
                            scanManager.scanningImage(photo_path);
                        }

                    }
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authorize_return:
                finish();
                break;
            case R.id.iv_light:
                scanManager.switchLight();
                // isOpenLight is read after switchLight so the icon matches the new state.
                if (scanManager.isOpenLight) {
                    iv_light.setBackgroundResource(R.drawable.scan2code_icon_light_sel);
                } else {
                    iv_light.setBackgroundResource(R.drawable.scan2code_icon_light_nor);
                }
                break;
            case R.id.qrcode_g_gallery:
                showPictures(PHOTOREQUESTCODE);
                break;
        }
    }


    /**
     * Only a broadcast carrying bindSuccess true sends the bind request, reusing the stored
     * mScanResult with the current user id appended.
     */
    class BindUserPhoneFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                boolean bool_result = intent.getBooleanExtra("bindSuccess", false);
                if (bool_result) {
                    String userId = mPreManager.getUserNewId();
                    ScanUtils.vipBindPhone(mScanResult + "&userId=" + userId, new ScanBindPhoneCB());
                }
            }
        }
    }

    /**
     * Parses the bind request's reply in parseNetworkResponse, then onResponse acts on the
     * resulting bean.
     */
    public class ScanBindPhoneCB extends Callback<ScanBindPhoneBean>{

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);

        }

        @Override
        public ScanBindPhoneBean parseNetworkResponse(Response response, int id) throws Exception {
            String getResult="";
            ScanBindPhoneBean response2BaseBean=null;
            // A failure reading the body or parsing it with fastjson leaves the bean null, which
            // onResponse skips.
            try {
                getResult = response.body().string();
                response2BaseBean=JSON.parseObject(getResult, ScanBindPhoneBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response2BaseBean;
        }

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(ScanBindPhoneBean response, int id) {
            if (response!=null){
                int code=response.getCode();
                // Code 1 means success; any other code shows the server message when that message
                // is not empty.
                if (code==1){
                    ScanBindPhoneBean.BindPhoneData data = response.getData();
                    EasyToast.showShort("绑定店铺成功!");
                    CommonScanActivity.this.sendBroadcast(new Intent("com.evdazo.f3.scan.bindphonecenterui"));//通知会员中心更新
                    // The member info screen opens only when data is present, carrying the member
                    // id, card set id and shop name from the reply.
                    if (data!=null){

                        String cardsetId = data.getCardsetId();
                        String memberId = data.getMemberId();
                        String shopName = data.getShopName();
                    
                        Intent intent = new Intent(CommonScanActivity.this, MemberShipInfoUI.class);
                        intent.putExtra("member_id",StringUtil.isStrEmptyInit(memberId));
                        intent.putExtra("card_set_id",StringUtil.isStrEmptyInit(cardsetId));
                        intent.putExtra("binShopName",StringUtil.isStrEmptyInit(shopName));
                        intent.putExtra("isBindPhoneSuccess",true);
                        CommonScanActivity.this.startActivity(intent);
                    
                    }
                    // Runs on every success, with or without data, closing the scan screen.
                    CommonScanActivity.this.finish();
                }else {
                    if (!StringUtil.isNullOrEmpty(response.getMessage())){
                        EasyToast.showShort(response.getMessage());
                    }
                }
            }
        }
    }

}
