/*
 * Shows a video portal home page in a WebView and lets page script open native detail screens.
 * onCreate builds the views before initData, because initData's error handler and URL need the
 * ErrorLoading overlay and the preferences manager to exist already. Load errors show the overlay,
 * and its retry reloads the home URL. The top-right button loads the category page, and the back
 * key walks WebView history before leaving.
 */
package com.evdazo.f3.android.module.videoc;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.ErrorLoading;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690588.android.R;

public class WebViewUI extends UI {
    /**
     * Intent extra key under which videoDetail passes the page's id to HomeActivity.
     */
    public static final String VIDEOCID = "videocid";
    private WebView mwWebView;
    private ErrorLoading errorLoading;
    private RelativeLayout mainLayout;
    private ImageButton imgBtn_top_right;
    /**
     * Home page URL, set once in initData and reloaded by the ErrorLoading retry callback.
     */
    private String url = "";
    private PreferencesManager manager;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.module_videoc_home_webview);
        super.onCreate(savedInstanceState);
        // Created before initViews and initData because the category click handler and the home
        // URL both read the user id from it, with an empty string as fallback.
        manager = new PreferencesManager(this);
        initViews();
        initData();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initData() {
        mwWebView.getSettings().setDomStorageEnabled(true);
        mwWebView.getSettings().setJavaScriptEnabled(true);
        mwWebView.getSettings().setGeolocationEnabled(true);
        // setMixedContentMode exists only from Lollipop, hence the TargetApi annotation; the guard
        // skips the call on API 19 and below.
        if (Build.VERSION.SDK_INT > 19) {
            mwWebView
                    .getSettings()
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes this activity to page script under the name "video"; only methods marked
        // @JavascriptInterface, here videoDetail, are callable from it.
        mwWebView.addJavascriptInterface(this, "video");// JS调用到JAVA方法..
        mwWebView.setWebViewClient(new WebViewClient() {
            // WebViewClient主要用于处理网页各种通知、请求事件等
            // setWebViewClient让新的网页在当前的WebView中进行显示,如果不处理，新的网页就会需要显示到浏览器中
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Covers the layout with the error view; its retry callback, set in initViews,
                // reloads url.
                errorLoading.showLoadingView();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result lets the WebView load the link itself.
                return super.shouldOverrideUrlLoading(mwWebView, url);
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        // The title is stored whenever present, but it is written to the bar only when an iconflag
        // extra is also present.
        if (bundle != null && bundle.containsKey("title") && bundle.containsKey("iconflag")) {
            title = bundle.getString("title");
            tbSetBarTitleText(title);
        }
        // Built from the stored user id, which is empty if none is saved, and the inherited
        // moduleType.
        url = "http://video.portal.example/video/video!listLayOut.action?ecid="
                + "690588" + "&msisdn=" + manager.getUserId("")
                + "&moduletype=" + moduleType;// 视频号码大剧院首页;
        if (!TextUtils.isEmpty(url)) {
            mwWebView.loadUrl(url);
        }
        LogManager.d("url------->" + url);

    }

    private void initViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        mwWebView = (WebView) findViewById(R.id.webView);
        // 获取右上角类别按钮
        imgBtn_top_right = (ImageButton) findViewById(R.id.imgBtn_top_right);
        imgBtn_top_right.setVisibility(View.VISIBLE);
        imgBtn_top_right
                .setBackgroundResource(R.drawable.module_videoc_category);
        imgBtn_top_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Loaded into the same WebView without changing url, so back returns to the home
                // page through history.
                String categoryURL = "http://video.portal.example/video/category!list.action?ecid="
                        + "690588"
                        + "&msisdn="
                        + manager.getUserId("")
                        + "&moduletype=" + moduleType;// 视频号码类别列表页
                LogManager.d("categoryURL------->" + categoryURL);
                mwWebView.loadUrl(categoryURL);
            }
        });
        // Retry hides the overlay before reloading; it reloads the home url even when a category
        // page was the one that failed.
        errorLoading = new ErrorLoading(mainLayout, this,
                new ErrorLoading.CallBack() {
                    @Override
                    public void callBack() {
                        errorLoading.hideLoadingView();
                        mwWebView.loadUrl(url);
                    }
                });
    }

    /**
     * Called from page script, which the WebView runs off the main thread; it only starts
     * HomeActivity with videocId under VIDEOCID.
     */
    @JavascriptInterface
    public void videoDetail(String videocId) {
        LogManager.d(WebViewUI.class, "videocId----->" + videocId);
        Intent i = new Intent(WebViewUI.this, HomeActivity.class);
        i.putExtra(VIDEOCID, videocId);
        startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true after going back in WebView history so the key is consumed; otherwise the
        // activity's default handling decides, such as closing on back when there is no history.
        boolean back = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mwWebView.canGoBack()) {
            // 让WebView能够返回上一次浏览的页面
            mwWebView.goBack();
            back = true;
        } else
            back = super.onKeyDown(keyCode, event);
        return back;
    }

}
