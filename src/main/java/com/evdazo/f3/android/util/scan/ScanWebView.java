/*
 * Hosts a web page in a screen whose address comes either from the "url" intent extra or from the
 * JSON payload of a MiPush message, and lets the user share it. initUIResource binds the views and
 * configures the WebView; initUIData then resolves the address, loads it and starts a shimmer
 * placeholder. The client classes track per-page load errors, progress and history, and overwrite
 * the url field with each finished page. The top-right button turns that current url into a short
 * link through an HTTP call whose callback opens a share dialog, while homeUrl keeps the first
 * address for the dialog's back-home and open-in-browser actions.
 */
package com.evdazo.f3.android.util.scan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.squareup.okhttp.Request;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.evdazo.f3.android.corea.entity.ShortLinkResponse;
import com.evdazo.f3.android.corea.entity.push.base.BaseReceiverEntity;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.MD5Utils;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.WebViewUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690588.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ScanWebView extends UI implements ShareCommonDialog.UpdatePointListen {
    /**
     * Set in initUIResource and cleared in onDestroy after destroy(), so it must not be used once
     * the screen is gone.
     */
    private TTWebView mWebView;

    // 加载进度条
    private ProgressBar progressbar;

    // 刷新页面
    private TextView mTvWebviewRefresh;

    // 返回按钮和关闭按钮
    private ImageButton btnFinish, btn_webview_close;

    // 右上角打开分享菜单的按钮
    private ImageView mTopRightiv;

    /**
     * Set by onReceivedError and cleared by onPageStarted, so it reflects only the page now
     * loading when onPageFinished reads it.
     */
    private boolean mIsWebViewLoadError;
    private RelativeLayout mRlNetworkError;

    // mShimmer布局
    private Shimmer mShimmer;
    private ShimmerTextView mStvWebViewLoading;
    private FrameLayout mFlWebviewLoading;

    // 记录webview的title
    private String mWebViewTitle;

    // share dialog
    private ShareCommonDialog mShareDialog;

    /**
     * Kept as a field, but the title bar colour below is read through a second local instance.
     */
    private PreferencesManager manager;

    // 小米push传送过来的标记
    private boolean mIsFromXmPush;

    private ViewGroup webview_container, rootView;

    // homeUrl 记录初始加载的url，url记录当前加载的url
    private String homeUrl = "", url = "";

    /**
     * Holds the short link from the last successful request; empty means the share dialog falls
     * back to the full url.
     */
    private String shortLink = "";
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initUIResource() {
        super.initUIResource();
        setContentView(R.layout.framework_custom_webview);
        progressbar = (ProgressBar) findViewById(R.id.pb);

        // Listener for QQ share results, passed on to each share dialog built in showShareDialog.
        mQQBaseUiListener = new QQBaseUiListener();
        progressbar.setMax(100);
        btn_webview_close = (ImageButton) findViewById(R.id.btn_webview_close);
        // Starts hidden; onPageFinished shows it only once the WebView has back history.
        btn_webview_close.setVisibility(View.GONE);
        btn_webview_close.setOnClickListener(this);
        mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);
        mWebView = (TTWebView) findViewById(R.id.tt_view_webview);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview_container = (ViewGroup) findViewById(R.id.framework_webview_container);
        rootView = (ViewGroup) findViewById(R.id.framework_webview_root);
        btnFinish = (ImageButton) findViewById(R.id.btn_exit);
        View vRoot = findViewById(R.id.title_bar);
        btnFinish.setOnClickListener(this);
        mStvWebViewLoading = (ShimmerTextView) findViewById(R.id.stv_webview_loading);
        mFlWebviewLoading = (FrameLayout) findViewById(R.id.fl_webview_loading);
        mRlNetworkError = (RelativeLayout) findViewById(R.id.rl_network_error);
        mTvWebviewRefresh = (TextView) findViewById(R.id.tv_webview_refresh);
        mTvWebviewRefresh.setOnClickListener(this);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Gives web storage an app-private directory named "database".
        mWebView.getSettings().setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Mixed http/https content is relaxed only on versions above KitKat, where
        // setMixedContentMode is guarded to run.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        manager = new PreferencesManager(this);


        // The title bar background is tinted from the stored preference colour when the layout has
        // a title bar.
        if (vRoot != null) {
            PreferencesManager manager = new PreferencesManager(this);
            vRoot.setBackgroundColor(manager.getTitleBgColor());
        }
        // The base title bar's right button is hidden and replaced by the three-dot image, whose
        // click starts the short-link request.
        tbGetButtonRight().setVisibility(View.GONE);
        mTopRightiv.setVisibility(View.VISIBLE);
        mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);
        setTopRightViewListener();
        mWebView.setWebViewClient(new MCustomWebViewClient(this));
        // Registers the share receiver that onDestroy unregisters when weiXinShareReceiver is
        // non-null.
        registerWeixinShareReceiver();


    }

    @Override
    public void initUIData() {
        super.initUIData();
        // A "key_message" extra selects the push path, which fills url from the payload; otherwise
        // url is the plain extra and may be null.
        if (getIntent().hasExtra("key_message")) {
            mIsFromXmPush = true;
            initPushMessage();
        } else {
            url = getIntent().getStringExtra("url");
            mIsFromXmPush = false;
        }
        if (!StringUtil.isNullOrEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
        }

        // homeUrl keeps the first address, while url is replaced by each finished page in
        // onPageFinished.
        homeUrl = url;
        mWebView.loadUrl(url);
        mFlWebviewLoading.setVisibility(View.VISIBLE);
        mStvWebViewLoading.setVisibility(View.VISIBLE);

        // ShimmerTextView
        mShimmer = new Shimmer();
        // Runs a 2000 ms left-to-right shimmer over the loading text until onPageFinished cancels
        // it.
        mShimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR).setDuration(2000);
        mShimmer.start(mStvWebViewLoading);

    }

    // 获取小米push传送过来的url地址
    private void initPushMessage() {
        // Reads the push content only when initUIData has already set the push flag.
        if (mIsFromXmPush) {
            MiPushMessage miPushMessage = (MiPushMessage) getIntent().getSerializableExtra("key_message");
            if (miPushMessage != null) {
                String msgContont = miPushMessage.getContent();
                Log.i("msgContont", msgContont);
                if (!StringUtil.isStringEmpty(msgContont)) {
                    try {
                        Gson gson = new Gson();
                        // Expects JSON whose custom_content.data is itself a JSON string holding
                        // "serverUrl"; an empty serverUrl sets url to "", and any parse failure is
                        // only logged, leaving url as it was.
                        BaseReceiverEntity baseReceiverEntity = gson.fromJson(msgContont, BaseReceiverEntity.class);
                        BaseReceiverEntity.CustomMessage customContent = baseReceiverEntity.getCustom_content();
                        String dataMessage = customContent.getData();
                        if (!StringUtil.isStringEmpty(dataMessage)) {
                            com.alibaba.fastjson.JSONObject jsonMessage = com.alibaba.fastjson.JSONObject.parseObject(dataMessage);
                            String serverUrl = jsonMessage.getString("serverUrl");
                            if (!StringUtil.isNullOrEmpty(serverUrl)) {
                                url = serverUrl;
                            } else {
                                url = "";
                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver, share dialog and WebView in that order after the base class
        // teardown.
        if (weiXinShareReceiver != null) {
            unregisterReceiver(weiXinShareReceiver);
        }
        if (mShareDialog != null) {
            mShareDialog.release();
        }
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void finish() {
        // A screen opened from a push opens the app home first, so closing it does not leave the
        // user without a home screen.
        if (mIsFromXmPush) {
            Engine.showAppHome(this);
        }
        super.finish();
    }

    @Override
    public void OnUpdatePointListen(int pointType, String shareInfo) {
    }

    private void setTopRightViewListener() {
        mTopRightiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new short-link request for the page currently shown.
                loadData();
            }
        });
    }

    public void loadData() {
        if (!StringUtil.isNullOrEmpty(url)) {
            Map<String, String> params = new HashMap<String, String>();
            String tempUrl;
            if (url.contains("?")) {
                tempUrl = url + "&isShare=1";
            } else {
                tempUrl = url + "?isShare=1";
            }
            params.put("longurl", tempUrl);
            String signature = "";
            try {
                signature = MD5Utils.md5Signature(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String encodedUrl = "";
            try {
                encodedUrl = URLEncoder.encode(tempUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Cleared before each request so a link made for an earlier page is never shared for
            // this one.
            shortLink = "";
            if (!StringUtil.isNullOrEmpty(encodedUrl)) {

                HttpManager.getAsync("http://t.shortlink.example/shorturl/create?longurl="
                        + encodedUrl + "&signature=" + signature, initCallBack);

            }

        }
    }

    /**
     * Handles the short-link reply; every successful reply opens the share dialog, whatever its
     * result.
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
            // Errors only show a toast when the device is offline; other failures end silently and
            // no dialog opens.
            if (!NetUtils.isNetworkAvailable(ScanWebView.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(ShortLinkResponse response) {
            // A failed result still opens the dialog, with shortLink left empty so the full url is
            // shared.
            if (response.isResult()) {
                shortLink = response.getData();
                showShareDialog();
            } else {
                showShareDialog();
            }
        }
    };

    private void showShareDialog() {
        String title;
        // Uses the "title" extra when present and non-empty, otherwise the app name.
        if (StringUtil.isNullOrEmpty(getIntent().getExtras().getString("title"))) {
            title = (getString(R.string.Global_AppName));
        } else {
            title = (getIntent().getExtras().getString("title"));
        }
        String shareUrl;
        if (!StringUtil.isNullOrEmpty(shortLink)) {
            shareUrl = shortLink;
        } else {
            shareUrl = url;
        }
        // Share text is the app's fixed message formatted with the app name, not the page title.
        String content = getString(R.string.share_url_wexin_text_nourl, getString(R.string.Global_AppName));
        // A new dialog is built for every share, replacing the reference that onDestroy releases.
        mShareDialog = new ShareCommonDialog(this, title, content, "", shareUrl, 1);
        mShareDialog.setCallBack(mShareItemClickListener);

        mShareDialog.setShareWapUrl(shareUrl);
        mShareDialog.setQqShareListener(mQQBaseUiListener);
        mShareDialog.setUpdateListen(this);
        mShareDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                // The exit button walks back through page history first and closes the screen only
                // when no history is left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.btn_webview_close:
                finish();
                break;
            case R.id.tv_webview_refresh:
                mWebView.reload();
                break;
        }
    }

    private class MCustomWebViewClient extends CustomWebViewClient {

        public MCustomWebViewClient(Activity context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both http and https branches do nothing, and returning false lets the WebView load
            // every address itself.
            if (url.startsWith("http://")) {

            } else if (url.startsWith("https://")) {

            }
            return false;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mIsWebViewLoadError = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mIsWebViewLoadError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stops the placeholder animation and records this page as the current url for
            // sharing.
            mShimmer.cancel();
            mStvWebViewLoading.setVisibility(View.GONE);
            ScanWebView.this.url = url;
            // The close button appears only while back history exists, letting the user leave
            // without stepping back page by page.
            if (mWebView.canGoBack()) {
                btn_webview_close.setVisibility(View.VISIBLE);
                btnFinish.setVisibility(View.VISIBLE);
            } else {
                btn_webview_close.setVisibility(View.GONE);
            }

            // 判断出错的条件
            if (mIsWebViewLoadError && NetUtils.isNetworkAvailable(ScanWebView.this)) {
                mWebView.setVisibility(View.VISIBLE);
            }

            WebViewUtils.onLoadUrlError(ScanWebView.this, view, mIsWebViewLoadError, mShimmer, mStvWebViewLoading,
                    mFlWebviewLoading, mRlNetworkError);
        }
    }


    public class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The origin and callback go to WebViewUtils to ask about location before the default
            // handling runs.
            WebViewUtils.askGeolocation(ScanWebView.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Concatenation turns a null title into the text "null" rather than storing null.
            mWebViewTitle = "" + title;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and is shown again with the new value for any lower progress,
            // so a later load restarts it.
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
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bIsReturn;
        // The hardware back key steps back through page history before falling through to the
        // default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            bIsReturn = true;
        } else {
            bIsReturn = super.onKeyDown(keyCode, event);
        }
        return bIsReturn;
    }

    private boolean isShouldLeave;

    /**
     * Handles the share dialog's menu items; back-home and open-in-browser use homeUrl, the first
     * loaded address, not the page now shown.
     */
    private DialogClickListener mShareItemClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.rl_share_back_home:
                    mWebView.loadUrl(homeUrl);
                    break;
                case R.id.rl_share_refresh:
                    mWebView.reload();
                    break;
                case R.id.rl_share_open_ie:
                    // An empty homeUrl, such as one from a push without serverUrl, shows a toast
                    // instead of opening a browser.
                    if (!StringUtil.isNullOrEmpty(homeUrl)) {
                        Engine.viewUrlByBroswer(homeUrl, ScanWebView.this);
                    } else {
                        EasyToast.showShort("找不到链接地址");
                    }
                    break;
            }
        }
    };

}
