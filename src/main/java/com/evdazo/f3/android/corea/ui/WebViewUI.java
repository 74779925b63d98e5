/*
 * Hosts a web page inside a native screen, adding the signed-in user's id and phone number to the
 * page URL before loading it, and reloading it after login or phone binding. The intent supplies
 * the start URL, title and module type. initUIData configures the WebView, rewrites url and loads
 * it, while MCustomWebViewClient watches navigation, catches login pages and keeps the title-bar
 * buttons in step with each page. Pages reach native code through two JavaScript bridges: one
 * opens a header-photo dialog whose camera result is uploaded and reported back through a
 * JavaScript callback, the other opens native modules. The url field is shared by every step and
 * is overwritten by each finished page, so sharing, login refresh and the back logic act on the
 * page last shown.
 */
package com.evdazo.f3.android.corea.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.ShortLinkResponse;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.personalcentre.BindUserPhoneUI;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.OutGetPoint;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.ImageUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.MD5Utils;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.WebViewUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690588.android.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUI extends UI implements ShareCommonDialog.UpdatePointListen {

    private TTWebView mWebView;
    private ImageButton btnFinish;
    private ImageButton btn_webview_close;

    private ViewGroup webview_container;
    private ViewGroup rootView;

    private PreferencesManager manager;

    /**
     * Request code for the login screen opened when a page navigates to a login URL; its result is
     * handled in onActivityResult.
     */
    private final int GOTO_LOGIN = 1001;

    /**
     * Current page URL: set from the intent, extended with user parameters, and replaced by each
     * finished page's URL in onPageFinished.
     */
    String url = "";

    /**
     * Text after oid= in the last intercepted login URL; it is passed to the page's jscallfun
     * after login on SurveyBwap pages.
     */
    private String moid;
    /**
     * JavaScript function name and JSON sent by the page with an uploadLocalFile request; upload()
     * reads upload_url and token from mJson and calls mCallback with the result.
     */
    private String mCallback;
    private String mJson;

    private DialogCompleteInfoSetHeader mSetHeaderDialog;

    /**
     * Holds the same module_type extra as module_type; one feeds the module_type URL parameter,
     * the other the moduletype parameter.
     */
    private int moduletype;

    /**
     * True until the first page finishes, so that page's load clears the back history; message 111
     * sets it again before a reload.
     */
    private boolean isClearHistory = true;

    /**
     * Set once the page navigates to a SurveyBwap/Detail URL and never cleared in this class; from
     * then on back presses leave the activity instead of going back in the WebView.
     */
    private boolean isShouldLeave;

    private int module_type;

    private PreferencesManager preferencesManager;

    /**
     * True when the screen is shown as a tab; then the close and exit buttons stay hidden and
     * every finish() call in this class is skipped.
     */
    private boolean isFromTabbar;

    private ImageView mTopRightiv;

    /**
     * Last title reported by the page; it is preferred over the intent title when sharing.
     */
    private String mWebViewTitle;

    private Shimmer mShimmer;

    private ShimmerTextView mStvWebViewLoading;

    private FrameLayout mFlWebviewLoading;

    private DialogCompletePhone mBindUserPhoneDialog;

    public static final int BIND_USER_PHONE = 520;

    private BindUserPhoneFinishReceiver mBindUserPhoneReceiver;

    /**
     * Set by onReceivedError and cleared at each page start, so at onPageFinished it tells whether
     * that load failed.
     */
    private boolean mIsWebViewLoadError;

    private RelativeLayout mRlNetworkError;

    private TextView mTvWebviewRefresh;

    private ImageView mEntrePersonalCentre;

    private ProgressBar progressbar;

    /**
     * Pending file-chooser callback; an OK result for INPUT_FILE_REQUEST_CODE delivers the chosen
     * Uri and clears it.
     */
    private ValueCallback<Uri> mUploadMessage;

    private OutGetPoint getPointResponse;

    @Override
    public void refreshActivity() {
        // Reruns initUIData, which rereads the intent, rebuilds url from the extras and loads it
        // again.
        super.refreshActivity();
        initUIData();
    }

    @Override
    public void initUIResource() {
        // The layout must be set before the findViewById calls below; initUIData later uses the
        // views bound here, so it needs this method to have run first.
        setContentView(R.layout.framework_webview);
        super.initUIResource();

        mQQBaseUiListener = new QQBaseUiListener();

        progressbar = (ProgressBar) findViewById(R.id.pb);
        progressbar.setMax(100);
        btn_webview_close = (ImageButton) findViewById(R.id.btn_webview_close);
        btn_webview_close.setVisibility(View.GONE);
        btn_webview_close.setOnClickListener(this);
        preferencesManager = new PreferencesManager(WebViewUI.this);
        mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);

        mWebView = (TTWebView) findViewById(R.id.tt_view_webview);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webview_container = (ViewGroup) findViewById(R.id.framework_webview_container);

        rootView = (ViewGroup) findViewById(R.id.framework_webview_root);
        btnFinish = (ImageButton) findViewById(R.id.btn_exit);
        mEntrePersonalCentre = (ImageView) findViewById(R.id.headPhoto_entre);
        // 页面加载动画效果控件
        mStvWebViewLoading = (ShimmerTextView) findViewById(R.id.stv_webview_loading);
        mFlWebviewLoading = (FrameLayout) findViewById(R.id.fl_webview_loading);
        // 网络错误提示
        mRlNetworkError = (RelativeLayout) findViewById(R.id.rl_network_error);
        mTvWebviewRefresh = (TextView) findViewById(R.id.tv_webview_refresh);
        mTvWebviewRefresh.setOnClickListener(this);
        mEntrePersonalCentre.setOnClickListener(this);
        mTopRightiv.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        // Touches are only observed here: returning false leaves scrolling and clicks to the
        // WebView.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isFirst = false;
                return false;
            }
        });

        tbGetButtonRight().setVisibility(View.GONE);
        mTopRightiv.setVisibility(View.VISIBLE);
        mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);

        Intent intent = getIntent();
        String temUrl = intent.getStringExtra("url");
        isFromTabbar = intent.getBooleanExtra("fromTabbar", false);
        // A tab-hosted page gets no exit or close button, since it cannot be finished.
        if (isFromTabbar)
        {
            btnFinish.setVisibility(View.GONE);
            btn_webview_close.setVisibility(View.GONE);
        }
        else
            btnFinish.setVisibility(View.VISIBLE);

        // homeUrl keeps the raw intent URL without user parameters; back-home, open-in-browser,
        // loginSuccess and refreshWeb start from it.
        if (!TextUtils.isEmpty(temUrl))
            homeUrl = temUrl;

        manager = new PreferencesManager(WebViewUI.this);
        registerWeixinShareReceiver();
        // 创建绑定手机响应的broadcastreceiver，并注册
        mBindUserPhoneReceiver = new BindUserPhoneFinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is unregistered in onDestroy; each broadcast of this action reloads the
        // page with the stored user id and phone.
        intentFilter.addAction("com.evdazo.f3.webview.bindUserPhone");
        registerReceiver(mBindUserPhoneReceiver, intentFilter);
    }

    /**
     * 数据加载
     */
    public void loadData() {
        // Starts the share flow: asks the short-link service for a short form of the current page
        // URL, and the callback opens the share dialog. An empty url does nothing.
        if (!StringUtil.isNullOrEmpty(url)) {
            Map<String, String> params = new HashMap<String, String>();
            String tempUrl;
            // Adds isShare=1 with the right separator, for example page.html becomes
            // page.html?isShare=1 and page.html?a=1 becomes page.html?a=1&isShare=1.
            if (url.contains("?")) {
                tempUrl = url + "&isShare=1";
            } else {
                tempUrl = url + "?isShare=1";
            }
            params.put("longurl", tempUrl);
            String signature = "";
            try {
                // The signature is computed over the unencoded long URL; if signing throws, it
                // stays empty and the request still goes out.
                signature = MD5Utils.md5Signature(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String encodedUrl = "";
            try {
                encodedUrl = URLEncoder.encode(tempUrl, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // Reset so that a failed request leaves the share dialog using the full url instead of
            // an older short link.
            shortLink = "";
            // Without an encoded URL no request is made and no dialog appears.
            if (!StringUtil.isNullOrEmpty(encodedUrl))
                HttpManager.getAsync("http://shortlink.example/shorturl/create?longurl=" + encodedUrl + "&signature=" + signature, initCallBack);
        }
    }

    private String homeUrl = "";
    private String uploadUrl = "";
    private String token = "";
    private String shortLink = "";

    /**
     * Result handler for the short-link request. On any response, successful or not, the share
     * dialog opens; a request error only shows a toast, and only when the network is down, and
     * opens no dialog.
     */
    private HttpManager.ResultCallback<ShortLinkResponse> initCallBack = new HttpManager.ResultCallback<ShortLinkResponse>() {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        @Override
        public void onError(Request request, Exception e) {
            if (!NetUtils.isNetworkAvailable(WebViewUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(ShortLinkResponse response) {
            if (response.isResult()) {
                shortLink = response.getData();
                showShareDialog();
            } else {

                showShareDialog();
            }
        }
    };

    private void showShareDialog() {
        boolean isShowAdd2Favorite = true;
        String shareTitle = "";
        // Title choice: the page title if one was received, else the intent title, else the app
        // name. URL choice: the short link if one came back, else the current url.
        // getIntent().getExtras() must not be null here.
        if (StringUtil.isNullOrEmpty(getIntent().getExtras().getString("title"))) {
            shareTitle = getString(R.string.Global_AppName);
        } else {
            shareTitle = getIntent().getExtras().getString("title");
        }
        String shareUrl = "";
        if (!StringUtil.isNullOrEmpty(shortLink)) {
            shareUrl = shortLink;
        } else {
            shareUrl = url;
        }
        if (!StringUtil.isNullOrEmpty(mWebViewTitle))
            shareTitle = mWebViewTitle;
        mShareDialog = getShareDialog(shareTitle, getString(R.string.share_url_wexin_text_nourl, getString(R.string.Global_AppName)), "", shareUrl, isShowAdd2Favorite ? 1 : 0);
        mShareDialog.setCallBack(mShareItemClickListener);
        mShareDialog.setShareWapUrl(shareUrl);
        mShareDialog.setUpdateListen(this);
        mShareDialog.setQqShareListener(mQQBaseUiListener);
        mShareDialog.show();
    }

    private DialogClickListener mShareItemClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.rl_share_back_home:
                    // Back-home loads homeUrl without the user parameters that initUIData
                    // appended.
                    mWebView.loadUrl(homeUrl);
                    break;
                case R.id.rl_share_refresh:
                    mWebView.reload();
                    break;
                case R.id.rl_share_open_ie:
                    if (!StringUtil.isNullOrEmpty(homeUrl)) {
                        // Opens the raw intent URL in the system browser, not the page currently
                        // shown.
                        Engine.viewUrlByBroswer(homeUrl, WebViewUI.this);
                    } else {
                        EasyToast.showShort("找不到链接地址");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isFirst = true;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initUIData() {
        super.initUIData();

        // Rereads the extras on every call: url and both module type fields; the bar title is set
        // only when a title is present and iconflag is absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            module_type = bundle.getInt("module_type");
            moduletype = bundle.getInt("module_type");
            if (bundle.containsKey("title"))
            {
                bundle.getString("title");
            }
        }

        if (bundle != null && bundle.containsKey("title") && !bundle.containsKey("iconflag"))
        {
            String title = bundle.getString("title");
            if (StringUtil.isNullOrEmpty(title))
                title = "";
            tbSetBarTitleText(title);
        }

        // With an empty or blank url the WebView is neither configured nor loaded.
        if (url == null || url.trim().equalsIgnoreCase("")) {

        } else {
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setGeolocationEnabled(true);
            // Password saving is turned off, while DOM storage, a private database path,
            // JavaScript and geolocation are turned on for the pages.
            mWebView.getSettings().setSavePassword(false);
            // Mixed-content mode exists from Lollipop on, hence the version check; compatibility
            // mode lets an HTTPS page load some HTTP content.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            mWebView.setWebChromeClient(new CustomWebChromeClient());
            // Pages call F3JSBridge.invoke for uploads and JSBridge.gotoModule to open native
            // modules.
            mWebView.addJavascriptInterface(new WebViewJSInvoke(), "F3JSBridge");
            mWebView.addJavascriptInterface(new JavaScriptObject(WebViewUI.this), "JSBridge");
            // islogin is "1" when a user id is stored and "2" otherwise; id and phone stay empty
            // strings when nobody is signed in.
            String islogin = "2";
            if (!StringUtil.isNullOrEmpty(preferencesManager.getUserNewId())) {
                islogin = "1";
            }
            String userId = "";
            String msisdn = "";
            if (islogin == "1") {
                String userIdStr = preferencesManager.getUserNewId();
                String userPhoneStr = preferencesManager.getUserNewPhone();
                if (!StringUtil.isNullOrEmpty(userIdStr)) {
                    userId = userIdStr;
                }
                if (!StringUtil.isNullOrEmpty(userPhoneStr)) {
                    msisdn = userPhoneStr;
                }
            }

            // .php pages get userId, islogin, a fixed ecid and msisdn; other pages get
            // clientType=5, userId, msisdn and module_type, then moduletype unless the URL already
            // has it. Example: page.html with id u1, phone p1 and module type 3 becomes
            // page.html?clientType=5&userId=u1&msisdn=p1&module_type=3&moduletype=3.
            if (url.contains(".php")) {
                if (!url.contains("?")) {
                    url = url + "?userId=" + userId + "&islogin=" + islogin + "&ecid=690588&msisdn=" + msisdn;
                } else {
                    url = url + "&userId=" + userId + "&islogin=" + islogin + "&ecid=690588&msisdn=" + msisdn;
                }

            } else {

                String modulyType = "&module_type=" + module_type;
                if (!url.contains("?")) {
                    url = url + "?clientType=5&userId=" + userId + "&msisdn=" + msisdn + modulyType;
                } else {
                    url = url + "&clientType=5&userId=" + userId + "&msisdn=" + msisdn + modulyType;
                }
                if (!url.contains("&moduletype=")) {
                    url = url + "&moduletype=" + moduletype;
                }
            }
            // The client is set only on this path, after the URL is built, so navigation handling
            // covers the first load.
            mWebView.setWebViewClient(new MCustomWebViewClient(this));

            if (url.contains("SurveyB")) {
                url = url + "&version=new";
            }

            // userEntry=1 pages show the personal-centre icon instead of the menu and exit
            // buttons; onPageStarted and onPageFinished repeat this check for later pages.
            if (url.contains("userEntry=1")) {
                mTopRightiv.setVisibility(View.GONE);
                mEntrePersonalCentre.setVisibility(View.VISIBLE);
                btnFinish.setVisibility(View.GONE);
            } else {
                mEntrePersonalCentre.setVisibility(View.GONE);
                mTopRightiv.setVisibility(View.VISIBLE);
                btnFinish.setVisibility(View.VISIBLE);
            }


            // 加载动画效果
            mFlWebviewLoading.setVisibility(View.VISIBLE);
            mStvWebViewLoading.setVisibility(View.VISIBLE);

            // The shimmer started here is cancelled in onPageFinished, where the loading text is
            // also hidden.
            mShimmer = new Shimmer();
            mShimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR).setDuration(2000);
            mShimmer.start(mStvWebViewLoading);

            mWebView.loadUrl(url);
        }
    }

    private void loginSuccess(String userId, String msisdn) {
        // Rebuilds url from homeUrl with fresh user parameters, using the same rules as
        // initUIData, but only when the current page is a login page and a user id is now stored;
        // otherwise url is left unchanged. Nothing is loaded here; refreshCurrentWebView loads
        // afterwards.
        String islogin = "2";
        if (!StringUtil.isNullOrEmpty(preferencesManager.getUserNewId())) {
            islogin = "1";
        }
        if ((url.contains("login.action") || url.contains("terminal_login!login.action")) && "1".equals(islogin)) {
            url = homeUrl;
            if (url.contains(".php")) {
                if (!url.contains("?")) {
                    url = url + "?userId=" + userId + "&islogin=" + islogin + "&ecid=690588&msisdn=" + msisdn;
                } else {
                    url = url + "&userId=" + userId + "&islogin=" + islogin + "&ecid=690588&msisdn=" + msisdn;
                }

            } else {
                String modulyType = "&module_type=" + module_type;
                if (!url.contains("?")) {
                    url = url + "?clientType=5&userId=" + userId + "&msisdn=" + msisdn + modulyType;
                } else {
                    url = url + "&clientType=5&userId=" + userId + "&msisdn=" + msisdn + modulyType;
                }
                if (!url.contains("&moduletype=")) {
                    url = url + "&moduletype=" + moduletype;
                }
            }
        }
    }

    public static final int INPUT_FILE_REQUEST_CODE = 1;

    private String mCameraPhotoPath;

    private static final int REQUEST_LOGIN = 100;

    private ProgressDialog pd;

    private static final int COMPLETE_INFO_HEADER_TAKE_PHOTO = 110;

    private ShareCommonDialog mShareDialog;

    @SuppressLint("InlinedApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login started by a page, the page is resumed: SurveyBwap pages get jscallfun
        // with moid, user id and phone; big_turntable pages need a valid mobile number or first
        // show the bind-phone dialog; all other pages are rebuilt and reloaded.
        if (requestCode == GOTO_LOGIN && resultCode == Activity.RESULT_OK) {
            // The "" + prefix turns a null preference value into the text null instead of a null
            // reference.
            String userId = "" + manager.getUserNewId();
            String msisdn = "" + manager.getUserNewPhone();

            if (!StringUtil.isNullOrEmpty(url) && url.contains("SurveyBwap")) {
                mWebView.loadUrl("javascript:jscallfun" + "(" + UploadLocalFile.toJsString(moid) + "," + UploadLocalFile.toJsString(userId) + "," + UploadLocalFile.toJsString(msisdn) + ")");
            } else if (!StringUtil.isNullOrEmpty(url)) {

                if (url.contains("big_turntable!enter.action")) {
                    if (!StringUtil.isNullOrEmpty(msisdn) && Util.isMobileNO(msisdn)) {
                        loginSuccess(userId, msisdn);
                        refreshCurrentWebView(userId, msisdn);
                    } else {
                        mBindUserPhoneDialog = new DialogCompletePhone(this);
                        mBindUserPhoneDialog.setCallBack(mDialogClickListener);
                        mBindUserPhoneDialog.setCanceledOnTouchOutside(true);
                        mBindUserPhoneDialog.showDialog();
                    }
                } else {
                    loginSuccess(userId, msisdn);
                    refreshCurrentWebView(userId, msisdn);
                }
            }
            // A cancelled login, reported through the isCancelLogin extra, steps away from the
            // login page. With history, a login page broadcasts loginclose and other pages go back
            // or leave; without history the activity finishes unless it is a tab.
            if (data != null) {
                boolean isCancelLogin = data.getBooleanExtra("isCancelLogin", false);
                if (isCancelLogin) {
                    if (mWebView.canGoBack()) {
                        if (url.contains("login.action") || url.contains("terminal_login!login.action")) {
                            Intent intent = new Intent("com.evdazo.f3.home.loginclose");
                            sendBroadcast(intent);
                        } else {
                            doShouldLeave();
                        }
                    } else {
                        if (!isFromTabbar)
                            finish();
                    }
                }
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == COMPLETE_INFO_HEADER_TAKE_PHOTO) {
            try {
                // Without an output file, the camera app returns a small Bitmap in the data extra.
                // It is written as a timestamp-named JPEG in the image cache folder and uploaded
                // with the parameters from mJson.
                Bitmap bit = (Bitmap) data.getExtras().get("data");
                String mPhotoFolder = Constants.TT_IMG_CACHE_FOLDE + File.separator;
                File file = new File(mPhotoFolder);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String name = StringUtil.getCurrentTime();
                String fileName = name + ".jpg";
                File photoFile = new File(file, fileName);
                ImageUtils.saveBitmap(bit, photoFile.getAbsolutePath());
                upload(photoFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // File-chooser result: a missing intent means a photo was taken to mCameraPhotoPath;
        // otherwise the picked item's data string is used. results stays null when neither exists.
        // Only an OK result delivers and clears the callback.
        if (requestCode == INPUT_FILE_REQUEST_CODE && mUploadMessage != null) {

            Uri results = null;

            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        results = Uri.parse(mCameraPhotoPath);
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = Uri.parse(data.getDataString());
                    }
                }
                mUploadMessage.onReceiveValue(results);
                mUploadMessage = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 刷新当前web界面
     */
    private void refreshCurrentWebView(String userId, String msisdn) {
        // Fills in empty msisdn and userId parameters, whether they sit mid-URL (followed by &) or
        // at the end (the 8 characters of &msisdn= reaching the length), then loads url. Example:
        // p?clientType=5&userId=&msisdn=&module_type=3 with u1 and p1 becomes
        // p?clientType=5&userId=u1&msisdn=p1&module_type=3. replace changes every occurrence of
        // the key, not only the empty one.
        if (url.contains("&msisdn=&")) {
            String msisdnStr = "&msisdn=" + msisdn;
            url = url.replace("&msisdn=", msisdnStr);
        }
        int msisdnIndex = url.indexOf("&msisdn=");
        if (msisdnIndex != -1 && (msisdnIndex + 8) == url.length()) {
            String msisdnStr = "&msisdn=" + msisdn;
            url = url.replace("&msisdn=", msisdnStr);
        }
        if (url.contains("&userId=&")) {
            String userIdStr = "&userId=" + userId;
            url = url.replace("&userId=", userIdStr);
        }
        int userIdIndex = url.indexOf("&userId=");
        if (userIdIndex != -1 && (userIdIndex + 8) == url.length()) {
            String userIdStr = "&userId=" + userId;
            url = url.replace("&userId=", userIdStr);
        }
        mWebView.loadUrl(url);
    }

    public void refreshWeb() {
        // Rebuilds url from homeUrl with the current login state, using the same parameter rules
        // and SurveyB suffix as initUIData, and loads it. WebView settings and the title bar are
        // left alone; onPageStarted still updates the buttons.
        url = homeUrl;
        String islogin = "2";
        if (!StringUtil.isNullOrEmpty(preferencesManager.getUserNewId())) {
            islogin = "1";
        }
        String userId = "";
        String msisdn = "";
        if (islogin == "1") {
            String userIdStr = preferencesManager.getUserNewId();
            String userPhoneStr = preferencesManager.getUserNewPhone();
            if (!StringUtil.isNullOrEmpty(userIdStr)) {
                userId = userIdStr;
            }
            if (!StringUtil.isNullOrEmpty(userPhoneStr)) {
                msisdn = userPhoneStr;
            }
        }
        if (url.contains(".php")) {
            if (!url.contains("?")) {
                url = url + "?userId=" + userId + "&islogin=" + islogin + "&ecid=690588&msisdn=" + msisdn;
            } else {
                url = url + "&userId=" + userId + "&islogin=" + islogin + "&ecid=690588&msisdn=" + msisdn;
            }

        } else {
            String modulyType = "&module_type=" + module_type;
            if (!url.contains("?")) {
                url = url + "?clientType=5&userId=" + userId + "&msisdn=" + msisdn + modulyType;
            } else {
                url = url + "&clientType=5&userId=" + userId + "&msisdn=" + msisdn + modulyType;
            }
            if (!url.contains("&moduletype=")) {
                url = url + "&moduletype=" + moduletype;
            }
        }

        if (url.contains("SurveyB")) {
            url = url + "&version=new";
        }

        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        try {
            if (mWebView != null) {
                // Loading an empty document first stops the current page before the WebView is
                // destroyed. The containers are emptied afterwards so the view tree drops it.
                mWebView.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
                mWebView.clearCache(false);
                mWebView.destroyDrawingCache();
                mWebView.destroy();
                mWebView = null;

                webview_container.removeAllViews();
                rootView.removeAllViews();
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissBindPhoneDialog();

        // Unregisters the receiver registered in initUIResource, before super.onDestroy.
        if (mBindUserPhoneReceiver != null) {
            unregisterReceiver(mBindUserPhoneReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void OnUpdatePointListen(int pointType, String shareInfo) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back with WebView history goes through doShouldLeave and consumes the key; any other
        // key, or back on the first page, gets the base handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            doShouldLeave();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Exit goes back in the page history when possible, otherwise it finishes unless the
            // screen is tab-hosted; close always finishes unless the screen is tab-hosted.
            case R.id.btn_exit:
                if (mWebView.canGoBack()) {
                    doShouldLeave();
                } else {
                    if (!isFromTabbar)
                        finish();
                }
                break;
            case R.id.btn_webview_close:
                if (!isFromTabbar)
                    finish();
                break;

            case R.id.headPhoto_entre:
                if (StringUtil.isNullOrEmpty(manager.getUserNewId())) {
                    // 未登录时跳转登录界面
                    Intent i = new Intent(WebViewUI.this, LoginUI.class);
                    i.putExtra("notloginfalg", "login");
                    // The avatar icon opens login when nobody is signed in, else the personal
                    // centre.
                    startActivityForResult(i, REQUEST_LOGIN);
                } else {
                    CentreUI.goCentreUI(WebViewUI.this);
                }
                break;
            case R.id.iv_title_bar_right:
                // The three-dot menu starts the short-link request; the share dialog opens from
                // its callback.
                loadData();

                break;

            case R.id.tv_webview_refresh:
                // 刷新页面
                mWebView.reload();
                break;

        }

    }

    /**
     * 隐藏绑定手机dialog
     *
     */
    private void dismissBindPhoneDialog() {
        if (mBindUserPhoneDialog != null && mBindUserPhoneDialog.isShowing()) {
            mBindUserPhoneDialog.dismiss();
            mBindUserPhoneDialog = null;
        }
    }

    /**
     * 判断是执行webview退出还是native退出
     *
     */
    private void doShouldLeave() {
        // Once isShouldLeave is set, back leaves the activity (unless tab-hosted) instead of
        // stepping back in the page.
        if (isShouldLeave) {
            if (!isFromTabbar)
                finish();
        } else {
            mWebView.goBack();
        }
    }

    /**
     * Bind-phone dialog actions: confirm opens BindUserPhoneUI flagged as coming from a web view;
     * cancel reloads the page with whatever id and phone are stored.
     */
    private DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                // 跳转绑定用户手机号码界面
                case R.id.tv_bind_comfirm:
                    dismissBindPhoneDialog();

                    Intent intent = new Intent(WebViewUI.this, BindUserPhoneUI.class);
                    intent.putExtra("title_extrs", "绑定手机号码");
                    intent.putExtra("opertype_extras", 1);
                    intent.putExtra("isFromWebView", true);
                    startActivity(intent);
                    break;
                // 刷新webview
                case R.id.tv_bind_cancel:
                    dismissBindPhoneDialog();

                    String userId = "" + manager.getUserNewId();
                    String msisdn = "" + manager.getUserNewPhone();
                    refreshCurrentWebView(userId, msisdn);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Header-photo dialog actions: the camera result comes back in onActivityResult under
     * COMPLETE_INFO_HEADER_TAKE_PHOTO. Album picking hands UploadLocalFile the WebView through a
     * static field, and the JSON and callback as extras.
     */
    private DialogClickListener mSetHeaderDialogClickListener = new DialogClickListener() {

        @Override
        public void onClick(final int id) {
            switch (id) {
                case R.id.tv_cancel_set_header:
                    // 取消按钮
                    mSetHeaderDialog.dismiss();
                    break;
                case R.id.tv_take_photo_icon:
                    // 拍照按钮
                    takeHeaderIconPhoto(COMPLETE_INFO_HEADER_TAKE_PHOTO);
                    mSetHeaderDialog.dismiss();
                    break;
                case R.id.tv_select_header_picture:
                    // 从相册选取按钮
                    UploadLocalFile.mWebView = mWebView;
                    final Intent intentToSelectPictures = new Intent(WebViewUI.this, UploadLocalFile.class);
                    intentToSelectPictures.putExtra("data", mJson);
                    intentToSelectPictures.putExtra("callback", mCallback);
                    startActivity(intentToSelectPictures);
                    mSetHeaderDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 弹出设置头像Dialog
     */
    private void showSetHeaderDailog() {
        mSetHeaderDialog = new DialogCompleteInfoSetHeader(WebViewUI.this);
        mSetHeaderDialog.setCallBack(mSetHeaderDialogClickListener);
        mSetHeaderDialog.showDialog();
    }

    /**
     * 拍照上传头像
     */
    private void takeHeaderIconPhoto(int requestCode) {
        // Without an SD card no camera starts, and the dialog just closes.
        if (Engine.hasSDCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Receives the bindUserPhone broadcast registered in initUIResource and reloads the page with
     * the stored user id and phone filled into empty parameters.
     */
    class BindUserPhoneFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String userId = "" + manager.getUserNewId();
            String msisdn = "" + manager.getUserNewPhone();
            refreshCurrentWebView(userId, msisdn);
        }
    }

    /**
     * Tracks navigation for this screen: login URLs trigger native login, SurveyB, SurveyCwap and
     * tel URLs go to the base client, and page start and finish keep the buttons, error flag and
     * url in step.
     */
    private class MCustomWebViewClient extends CustomWebViewClient {

        public MCustomWebViewClient(Activity context) {
            super(context);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogManager.d("onLoadResource: url:" + url);
            super.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isTerminate = false;
            if (!url.startsWith("baidumap://")) {
                if (url.contains("SurveyBwap/Detail")) {
                    isShouldLeave = true;
                }
                // Login pages: the text after the first oid= in the decoded URL is kept in moid,
                // and if nobody is signed in the native login screen opens with GOTO_LOGIN. The
                // WebView still loads the login page.
                if (url.contains("login.action") || url.contains("terminal_login!login.action")) {
                    try {
                        url = URLDecoder.decode(url, "UTF-8");
                        if (url.contains("oid=")) {
                            int oidStartIndex = url.indexOf("oid=");
                            if (oidStartIndex != -1) {
                                String oid = url.substring(oidStartIndex + 4, url.length());
                                moid = oid;
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(preferencesManager.getUserNewId())) {
                        Intent intent = new Intent();
                        intent.putExtra("isFromWebView", true);
                        intent.putExtra("notloginfalg", "login");
                        intent.setClass(getApplicationContext(), LoginUI.class);
                        startActivityForResult(intent, GOTO_LOGIN);
                    }


                } else if (url.contains("SurveyB")) {
                    url = url + "&version=new";
                    super.shouldOverrideUrlLoading(view, url);
                } else if (url.contains("SurveyCwap")) {
                    if (!StringUtil.isNullOrEmpty(preferencesManager.getUserNewId())) {
                        String userId = "";
                        String msisdn = "";
                        String userIdStr = preferencesManager.getUserNewId();
                        String userPhoneStr = preferencesManager.getUserNewPhone();
                        if (!StringUtil.isNullOrEmpty(userIdStr)) {
                            userId = userIdStr;
                        }
                        if (!StringUtil.isNullOrEmpty(userPhoneStr)) {
                            msisdn = userPhoneStr;
                        }
                        if (!url.contains("?")) {
                            url = url + "?userId=" + userId + "&islogin=1&ecid=690588&msisdn=" + msisdn;
                        } else {
                            url = url + "&userId=" + userId + "&islogin=1&ecid=690588&msisdn=" + msisdn;
                        }
                    }
                    super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("tel")) {
                    isTerminate = true;
                    super.shouldOverrideUrlLoading(view, url);
                }
            }
            return isTerminate;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogManager.d("UI--->url: " + url);
            // For one encoded host, blob: is removed and %3A decoded to a colon, so the rewritten
            // URL starts with http and goes to the base client.
            if (url.contains("http%3A//xiaoqu.qq.com")) {
                url = url
                        .replace("blob:", "")
                        .replace("%3A", ":");
                LogManager.d("UI--->url replace:  " + url);
            }

            WebResourceResponse response = null;
            if (url.startsWith("http") || url.startsWith("https")) {
                response = super.shouldInterceptRequest(view, url);
            } else if (url.contains("mqqopensdkapi://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            return response;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load; there is no prompt to continue.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 网络加载发生错误
            mHandler.sendEmptyMessage(msgHideProgressDialog);
            // The flag lasts until the next onPageStarted and is read in onPageFinished.
            mIsWebViewLoadError = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (url.contains("userEntry=1")) {
                mTopRightiv.setVisibility(View.GONE);
                mEntrePersonalCentre.setVisibility(View.VISIBLE);
                btnFinish.setVisibility(View.GONE);
            } else {
                mEntrePersonalCentre.setVisibility(View.GONE);
                mTopRightiv.setVisibility(View.VISIBLE);
                btnFinish.setVisibility(View.VISIBLE);
            }
            // Cleared at each start so that an error from an earlier load does not mark this one.
            mIsWebViewLoadError = false;
            try {
                mHandler.sendEmptyMessage(msgShowProgressDialog);
            } catch (Exception e) {
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 网页加载动画隐藏
            mShimmer.cancel();
            mStvWebViewLoading.setVisibility(View.GONE);

            mHandler.sendEmptyMessage(msgHideProgressDialog);

            // Only the first finished page clears history, so the WebView history starts at that
            // page.
            if (isClearHistory) {
                view.clearHistory();
                isClearHistory = false;
            }

            super.onPageFinished(view, url);

            try {

                // The finished page becomes url, so sharing, login handling and
                // refreshCurrentWebView work on the page now shown, not on the one first built.
                WebViewUI.this.url = url;
                // With history, both close and exit show. On the first page close hides, and exit
                // shows only when the screen is not tab-hosted. A tab always hides close.
                if (mWebView.canGoBack()) {
                    btn_webview_close.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.VISIBLE);
                } else {
                    btn_webview_close.setVisibility(View.GONE);
                    if (isFromTabbar)
                        btnFinish.setVisibility(View.GONE);
                    else
                        btnFinish.setVisibility(View.VISIBLE);
                }
                if (isFromTabbar)
                    btn_webview_close.setVisibility(View.GONE);

                // 判断网络
                if (mIsWebViewLoadError) {
                    if (NetUtils.isNetworkAvailable(WebViewUI.this)) {
                        // 有网络，说明可能是地址错误导致的
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }

                WebViewUtils.onLoadUrlError(WebViewUI.this, view, mIsWebViewLoadError, mShimmer, mStvWebViewLoading, mFlWebviewLoading, mRlNetworkError);
                // The userEntry check runs again after onLoadUrlError, so its button choice wins
                // over the history-based one above.
                if (url.contains("userEntry=1")) {
                    mTopRightiv.setVisibility(View.GONE);
                    mEntrePersonalCentre.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                } else {
                    mEntrePersonalCentre.setVisibility(View.GONE);
                    mTopRightiv.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            WebViewUtils.askGeolocation(WebViewUI.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The "" + keeps the field non-null; a null title becomes the text null.
            mWebViewTitle = "" + title;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again and sets its progress, so each
            // new load brings it back.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

    }


    public class WebViewJSInvoke {

        @JavascriptInterface
        public String invoke(String method, String json, String callback) {

            if ("uploadLocalFile".equals(method)) {
                uploadLocalPicture(json, callback);
            }

            return "";
        }

        public void uploadLocalPicture(String json, String callback) {
            // A JSON parse error is printed and the dialog still opens. mJson and mCallback are
            // saved right after posting the dialog, and they are read only once the user picks an
            // option in it.
            try {
                JSONObject obj = new JSONObject(json);

                String upload_url = obj.getString("upload_url");
                String content_type = obj.getString("content_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 页面在 JavaBridge 线程调用，对话框在主线程弹出
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSetHeaderDailog();
                }
            });
            mJson = json;
            mCallback = callback;
        }

    }


    public void upload(File file) {
        try {

            pd = new ProgressDialog(WebViewUI.this);
            pd.setTitle("");
            pd.setMessage("正在提交，请稍候...");
            pd.setIcon(R.drawable.icon);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);


            // upload_url and token come from the JSON the page sent; a missing key or bad JSON
            // jumps to the catch, which reports 'error' to the page callback.
            JSONObject obj = new JSONObject(mJson);
            uploadUrl = obj.getString("upload_url");
            token = obj.getString("token");

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();
            requestParams.put("token", token);
            requestParams.put("file_name", file.getName());
            requestParams.put("file_data", file);
            // Multipart POST with token, file name and file body. Success passes the response body
            // to the page callback as a JavaScript string, failure passes 'upload_error', and
            // onFinish then deletes the temporary JPEG.
            client.post(uploadUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    mWebView.loadUrl("javascript:" + mCallback + "(" + UploadLocalFile.toJsString(response) + ")");
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    mWebView.loadUrl("javascript:" + mCallback + "('" + "upload_error" + "')");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    pd.dismiss();
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pd.dismiss();
            mWebView.loadUrl("javascript:" + mCallback + "('" + "error" + "')");
        }

    }


    class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }

        /**
         * Exposed to pages as JSBridge.gotoModule; ids arrive as strings and are parsed in go.
         */
        @JavascriptInterface
        public void gotoModule(String moduleUrl, String moduleId, String ModuleTypeID, String Title) {
            go(moduleUrl, moduleId, ModuleTypeID, Title);
        }

        public void fun2(String name) {
        }
    }

    private void go(String moduleUrl, String moduleId, String moduleTypeID, String title) {
        // Modules that need a session open only when someone is signed in; otherwise LoginUI
        // opens. A non-numeric id or type makes Integer.valueOf throw NumberFormatException, which
        // the catch prints, so nothing opens.
        try {
            if (isLogin(WebViewUI.this, moduleId)) {
                ModuleController.startModuleIntent(WebViewUI.this, title, Integer.valueOf(moduleId), Integer.valueOf(moduleTypeID), moduleUrl);
            } else {
                Intent i = new Intent(WebViewUI.this, LoginUI.class);
                i.putExtra("notloginfalg", "login");
                startActivityForResult(i, REQUEST_LOGIN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public boolean isLogin(Context context, String moduleId) {
        // Returns false only when moduleId is one of the six listed ids and no user id is stored;
        // every other id, null included, returns true.
        boolean result = true;
        if ("22".equals(moduleId) || "2".equals(moduleId) || "8".equals(moduleId) || "4".equals(moduleId) || "6".equals(moduleId) || "55".equals(moduleId)) {
            PreferencesManager manager = new PreferencesManager(context);
            if (TextUtils.isEmpty(manager.getUserNewId())) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 205 and 206 are sent by the WebView client at page start, on error and at page finish.
     */
    static final int msgShowProgressDialog = 205;

    static final int msgHideProgressDialog = 206;

    static final int msgShowSaveMsg = 201;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgShowSaveMsg:
                    // The save toast appears only when imgPath holds a path.
                    if (!"".equalsIgnoreCase(imgPath)) {
                        Toast.makeText(WebViewUI.this, "图片已保存至:" + imgPath, Toast.LENGTH_LONG).show();
                    }
                    break;
                // Message 111 sets isClearHistory again and reloads url, so the reloaded page
                // becomes the first history entry.
                case 111:
                    isClearHistory = true;
                    mWebView.loadUrl(url);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private String imgPath = "";

}
