/*
 * Shows the mall's store page in a WebView and tracks its navigation so that the back key, the
 * close button and the title bar can react. Page script reaches native modules through a bridge
 * object, but only while the current page is on the store's host. The title-bar menu icon starts
 * the share flow. It asks a shortening service for a short link to the current URL, then opens a
 * share dialog that falls back to the home URL. Dialog actions reload, return home or open the
 * home URL in a browser. The WebView client records the current URL, load errors and whether the
 * home page is showing; the other handlers read this state.
 */
package com.evdazo.f3.android.module.ecd.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.ShortLinkResponse;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.personalcentre.OutGetPoint;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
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

/**
 * 首页
 * 
 */
public class HomeUI extends UI implements View.OnClickListener,
		ShareCommonDialog.UpdatePointListen {
	private TTWebView webView;
	private ProgressBar progressbar;
	private PreferencesManager preferencesManager;
	private Button topRightBtn;
	private ImageView mTopRightiv;
	private ImageButton btn_webview_close;
	private FrameLayout mFlWebviewLoading;
	//网络异常页面
	private RelativeLayout mRlNetworkError;
	//网络错误之重试按钮
	private TextView mTvWebviewRefresh;
	private ShimmerTextView mStvWebViewLoading;
	private Shimmer mShimmer;

	/**
	 * Set only when a user id is stored, so it stays null otherwise; the share fallbacks and
	 * dialog actions check for that.
	 */
	String homeUrl;
	String baseHomeUrl = "http://shop.example/mall/mobile/index.php?act=store";
	String baseUrl = "http://shop.example/mall/mobile/index.php?act=store&op=f3_store";

	/**
	 * Recomputed on every finished page by testing whether the URL contains baseHomeUrl; it
	 * decides whether back navigates history or closes the screen.
	 */
	private boolean isHomePage = true;

	/**
	 * Last URL seen by shouldOverrideUrlLoading or onPageFinished; loadData sends it as the long
	 * URL to shorten.
	 */
	private String mUrl;
	//当前页面的地址，JSBridge只对本商城的页面开放
	private volatile String mPageUrl = "";
	private String mTitle;
	private String shortLink = "";

	private String mWebViewTitle;
	private boolean mIsWebViewLoadError;
	private ShareCommonDialog mShareDialog;

	/**
	 * The layout must be set before super and the view lookups, and preferencesManager must exist
	 * before initWebView, which reads the stored user id from it.
	 */
	@Override
	public void initUIResource() {
		setContentView(R.layout.module_ecd_home);
		super.initUIResource();
		preferencesManager = new PreferencesManager(this);
		mQQBaseUiListener = new QQBaseUiListener();
		initWebView();
		initViews();
		registerWeixinShareReceiver();
	}

	/**
	 * 初始化webView
	 */
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initWebView() {
		//webView关闭按钮
		btn_webview_close = (ImageButton) findViewById(R.id.btn_webview_close);
		btn_webview_close.setVisibility(View.GONE);
		btn_webview_close.setOnClickListener(this);

		webView = (TTWebView) findViewById(R.id.webView);
		progressbar = (ProgressBar) findViewById(R.id.pb);
		progressbar.setMax(100);
		WebSettings webSettings = webView.getSettings();
		// HTTPS页面仍可显示HTTP图片，不安全的脚本和框架不加载
		webSettings.setJavaScriptEnabled(true);
		// Mixed-content mode needs API 21, hence the version check against KITKAT.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Page scripts see this object as the global JSBridge; only methods annotated with
		// JavascriptInterface are callable.
		webView.addJavascriptInterface(new JavaScriptObject(this), "JSBridge");
		findViewById(R.id.btn_exit).setVisibility(View.GONE);
		mStvWebViewLoading = (ShimmerTextView) findViewById(R.id.stv_webview_loading);
		mFlWebviewLoading = (FrameLayout) findViewById(R.id.fl_webview_loading);
		mRlNetworkError = (RelativeLayout) findViewById(R.id.rl_network_error);
		mTvWebviewRefresh = (TextView) findViewById(R.id.tv_webview_refresh);
		mTvWebviewRefresh.setOnClickListener(this);
		topRightBtn = (Button) findViewById(R.id.btn_top_right);
		CustomWebChromeClient wvcc = new CustomWebChromeClient();
		webView.setWebChromeClient(wvcc);
		webView.setWebViewClient(new MCustomWebViewClient(this));

		// Without a stored user id nothing is loaded and no shimmer is created.
		if (!TextUtils.isEmpty(preferencesManager.getUserNewId())) {
			// The query carries the platform user id as msisdn, the stored new user id and a fixed
			// platform type of 3.
			homeUrl = baseUrl + "&ecid=690588&msisdn="
					+ Constants.userId + "&userId=" + preferencesManager.getUserNewId() + "&platformType=3";
			webView.loadUrl(homeUrl);
			mFlWebviewLoading.setVisibility(View.VISIBLE);
			mStvWebViewLoading.setVisibility(View.VISIBLE);

			mShimmer = new Shimmer();
			mShimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR)
					.setDuration(2000);
			mShimmer.start(mStvWebViewLoading);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_exit:
				if (isHomePage) {
					finish();
				} else {
					if (webView.canGoBack()) {
						webView.goBack(); // goBack()表示返回WebView的上一页面
					}
				}
				break;
			case R.id.btn_webview_close:
				finish();
				break;
			// The right-hand title icon opens the share dialog by way of the short-link request.
			case R.id.iv_title_bar_right:
				loadData();
				break;
			case R.id.tv_webview_refresh:
				webView.reload();
				break;
		}
	}


	/**
	 * 初始化页面
	 */
	private void initViews() {
		tbSetBarTitleText("商城");
		mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);
		tbGetButtonRight().setVisibility(View.GONE);
		mTopRightiv.setVisibility(View.VISIBLE);
		mTopRightiv
				.setImageResource(R.drawable.framework_webview_three_point);
		mTopRightiv.setOnClickListener(this);

		tbGetButtonLeft().setVisibility(View.VISIBLE);
		tbGetButtonLeft().setOnClickListener(this);
	}

	/**
	 * Integer.valueOf throws NumberFormatException if the page passes a non-numeric id or type.
	 */
	private void go(String murl, String mid, String mtype, String mtag) {
		ModuleController.startModuleIntent(this, mtag, Integer.valueOf(mid),
				Integer.valueOf(mtype), murl);
	}

	class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context c) {
			mContxt = c;
		}

		@JavascriptInterface
		public void gotoModule(String murl, String mid, String mtype, String mtag) {
			// Compares the current page's host with the store host, so the bridge acts only for
			// pages from the store.
			if (Uri.parse(baseUrl).getHost().equals(Uri.parse(mPageUrl).getHost())) {
				go(murl, mid, mtype, mtag);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Off the home page, back walks the WebView history; on the home page, or with no
			// history, the screen closes. Back is always consumed, while other keys return false
			// so they are not handled here.
			if (webView.canGoBack() && !isHomePage) {
				webView.goBack ();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed and released before super.onDestroy so it cannot outlive the
		// activity.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	/**
	 * 自定义WebChromeClient
	 */
	public class CustomWebChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
													   GeolocationPermissions.Callback callback) {
			WebViewUtils.askGeolocation(HomeUI.this, origin, callback);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		/**
		 * These overloads are not part of WebChromeClient's public API. The three-argument and
		 * one-argument forms forward to the two-argument form with an empty accept type.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
									String acceptType, String capture) {
			Log.d("openImage", "openFileChooser:one");
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback,
									String acceptType) {
			Log.d("openImage", "openFileChooser:two");
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback) {
			Log.d("openImage", "openFileChooser:three");
			openFileChooser(valueCallback, "");
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// At 100 the bar is hidden; any lower value shows it again and updates the progress,
			// so a new load brings it back.
			if (progress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				if (progressbar.getVisibility() == View.GONE)
					progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(progress);
			}
			super.onProgressChanged(view, progress);
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber,
									 String sourceID) {
			super.onConsoleMessage(message, lineNumber, sourceID);
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url,
										   boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}
	}

	/**
	 * 自定义页面加载类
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
		public void doUpdateVisitedHistory(WebView view, String url,
										   boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogManager.d(getClass(), "Loading Url: " + url);
			mUrl = url;
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
														  String url) {
			WebResourceResponse wrr = null;
			// Web requests go through the parent client. A URL containing the mqqopensdkapi scheme
			// is handed to another app through an ACTION_VIEW intent. Everything else returns
			// null, which lets the WebView load it itself.
			if (url.startsWith("http") || url.startsWith("https")) {
				wrr = super.shouldInterceptRequest(view, url);
			} else if (url.contains("mqqopensdkapi://")) {
				Intent in = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(in);
			}
			return wrr;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// 证书无效时不继续加载
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			// Reset in onPageStarted and read in onPageFinished, so it reports errors for the
			// current load only.
			mIsWebViewLoadError = true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Updated when a load starts, so bridge calls are checked against the page now
			// loading.
			mPageUrl = url;
			mIsWebViewLoadError = false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mShimmer.cancel();
			mStvWebViewLoading.setVisibility(View.GONE);
			super.onPageFinished(view, url);
			if (url.contains(baseHomeUrl)) {
				isHomePage = true;
			} else {
				isHomePage = false;
			}
			mUrl = url;
			mTitle = view.getTitle();
			// The close button appears only when there is history to leave, giving a one-tap exit
			// from deep pages.
			if (webView.canGoBack()) {
				btn_webview_close.setVisibility(View.VISIBLE);
			} else {
				btn_webview_close.setVisibility(View.GONE);
			}
			// After an error with the network back, the WebView is made visible first;
			// WebViewUtils then decides which loading or error views to show.
			if (mIsWebViewLoadError && NetUtils.isNetworkAvailable(HomeUI.this)) {
				webView.setVisibility(View.VISIBLE);
			}
			WebViewUtils.onLoadUrlError(HomeUI.this, view, mIsWebViewLoadError,
					mShimmer, mStvWebViewLoading,
					mFlWebviewLoading, mRlNetworkError);
		}
	}

	private OutGetPoint getPointResponse;

	@Override
	public void OnUpdatePointListen(int howShare, String shareWapUrl) {
	}

	/**
	 * Nothing happens when mUrl is empty. The signature is an MD5 over a map holding only longurl,
	 * and the URL is encoded separately for the query string. If encoding fails, url stays empty
	 * and no request is sent. The result arrives in initCallBack, which opens the dialog.
	 */
	public void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		if (!StringUtil.isNullOrEmpty(mUrl)) {
			params.put("longurl", mUrl + "");
			String signature = "";
			try {
				signature = MD5Utils.md5Signature(params);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String url = "";
			try {
				url = URLEncoder.encode(mUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Cleared so that a link from an earlier share is never reused for this page.
			shortLink = "";
			if (!StringUtil.isNullOrEmpty(url)) {
				HttpManager.getAsync("http://short.example/shorturl/create?longurl=" + url + "&signature=" + signature, initCallBack);
			}
		}
	}

	private HttpManager.ResultCallback<ShortLinkResponse> initCallBack = new HttpManager.ResultCallback<ShortLinkResponse>() {

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}

		@Override
		public void onAfter() {
			super.onAfter();

		}

		public void onError(Request request, Exception e) {
			// The error path shows no dialog; a toast appears only when the device is offline.
			if (!NetUtils.isNetworkAvailable(HomeUI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		}

		@Override
		public void onResponse(ShortLinkResponse response) {
			// The dialog opens even when the service reports failure; showShareDialog then falls
			// back to homeUrl.
			if (response.isResult()) {
				shortLink = response.getData();
			}
			showShareDialog();
		}
	};

	private void showShareDialog() {
		String url = "";
		String title;
		if (StringUtil.isNullOrEmpty(mTitle)) {
			title = getString(R.string.Global_AppName);
		} else {
			title = mTitle;
		}
		// An empty short link is replaced by homeUrl, and shortLink itself is overwritten with it.
		if (StringUtil.isNullOrEmpty(shortLink)) {
			shortLink = homeUrl;
			url = homeUrl;
		} else {
			url = shortLink;
		}

		String desString = "我在"
				+ "\""
				+ getString(R.string.Global_AppName)
				+ "\""
				+ "上看到一件不错的商品 "
				+ mTitle + "，你一定喜欢";
		// The title falls back to the app name, but the description embeds mTitle as it is.
		mShareDialog = this.getShareDialog(title, desString, "", url, 3);
		mShareDialog.setCallBack(mShareItemClickListener);
		mShareDialog.setQqShareListener(mQQBaseUiListener);
		mShareDialog.setShareWapUrl(url);
		mShareDialog.setUpdateListen(this);
		mShareDialog.showBackHome(true);
		mShareDialog.showOpenIE(true);
		mShareDialog.showRefresh(true);
		mShareDialog.show();
	}

	private DialogClickListener mShareItemClickListener = new DialogClickListener() {

		@Override
		public void onClick(int viewId) {
			switch (viewId) {
				// Back-home and open-in-browser both use homeUrl, not the current page, and do
				// nothing or show a toast when it is empty.
				case R.id.rl_share_back_home:
					if (!StringUtil.isNullOrEmpty(homeUrl)) {
						webView.loadUrl(homeUrl);
					}
					break;
				case R.id.rl_share_refresh:
					webView.reload();
					break;
				case R.id.rl_share_open_ie:
					if (!StringUtil.isNullOrEmpty(homeUrl)) {
						Engine.viewUrlByBroswer(homeUrl, HomeUI.this);
					} else {
						EasyToast.showShort("找不到链接地址");
					}
					break;
			}
		}
	};

}
