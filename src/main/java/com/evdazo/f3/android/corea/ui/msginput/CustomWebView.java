/*
 * Shows a web page in a TTWebView with a progress bar, a shimmering loading placeholder, a
 * network-error panel, back and close buttons, and a top-right menu for sharing. initUIResource
 * builds the views and WebView settings, and then initUIData adds a scheme to the incoming "url"
 * extra, records it as homeUrl and loads it. MCustomWebViewClient resets and sets the load-error
 * flag on each page, stores the finished page's URL and toggles the close button from the back
 * history. Tapping the menu calls loadData, which asks a short-link service for the current URL
 * with isShare=1; its callback then opens the share dialog with the short link if one was
 * returned, otherwise with the plain URL.
 */
package com.evdazo.f3.android.corea.ui.msginput;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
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

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.ShortLinkResponse;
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

public class CustomWebView extends UI implements ShareCommonDialog.UpdatePointListen {
	
    private ProgressBar progressbar;// 上方进程条
    private TTWebView mWebView;// 自定义的webview
    private ImageButton btn_webview_close;// 关闭按钮
    private ImageView mTopRightiv;
    private ImageButton btnFinish;// 返回上一条按钮
    private ViewGroup rootView;

    private boolean isShouldLeave;
    /**
     * The first URL after scheme normalisation; used by "back home" and "open in browser", never
     * updated by navigation.
     */
    private String homeUrl = "";
    /**
     * Overwritten on every onPageFinished, so sharing uses the page currently shown rather than
     * the starting one.
     */
    private String url = "";// webview的url
    /**
     * Cleared before each shortening request and set only when the service reports success.
     */
    private String shortLink = "";
	private String mWebViewTitle;
	
	private ShimmerTextView mStvWebViewLoading;
	private FrameLayout mFlWebviewLoading;
	private RelativeLayout mRlNetworkError;
	private TextView mTvWebviewRefresh;
	/**
	 * Set by onReceivedError, cleared in onPageStarted and read in onPageFinished, so it reflects
	 * only the latest load.
	 */
	private boolean mIsWebViewLoadError;
	private Shimmer mShimmer;
	private ShareCommonDialog mShareDialog;
	private PreferencesManager manager;
    
    public class CustomWebChromeClient extends WebChromeClient {
		
		public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {
			WebViewUtils.askGeolocation(CustomWebView.this, origin, callback);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			//加载并赋值webview的title
			mWebViewTitle = "" + title;
		}

		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; any lower value makes it visible again and updates its
			// progress.
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				if (progressbar.getVisibility() == View.GONE) {
					progressbar.setVisibility(View.VISIBLE);
				}
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}

	}
	
    private HttpManager.ResultCallback<ShortLinkResponse> initCallBack = 
    		new HttpManager.ResultCallback<ShortLinkResponse>() {

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}

		@Override
		public void onAfter() {
			super.onAfter();
		}

		// Only a missing network gives feedback; other errors open no dialog and show no message.
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(CustomWebView.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		}

		public void onResponse(ShortLinkResponse response) {
			// Both branches open the dialog; on failure shortLink is still "" from loadData, so
			// showShareDialog falls back to url.
			if (response.isResult()) {
				shortLink = response.getData();
				showShareDialog();
			} else {
				showShareDialog();
			}
		}
	};
	
	private DialogClickListener mShareItemClickListener = new DialogClickListener() {
		public void onClick(int id) {
			switch (id) {
			// 返回首页
			case R.id.rl_share_back_home:
				mWebView.loadUrl(homeUrl);
				break;
			// 刷新
			case R.id.rl_share_refresh:
				mWebView.reload();
				break;
			// 用系统浏览器打开
			case R.id.rl_share_open_ie:
				// Checks homeUrl, not the current page, so the browser opens the starting address.
				if (!StringUtil.isNullOrEmpty(homeUrl)) {
					Engine.viewUrlByBroswer(homeUrl,CustomWebView.this);
				} else {
					EasyToast.showShort("找不到链接地址");
				}
				break;
			default:
				break;
			}
		}
	};
    
    @Override
    @SuppressLint({ "SetJavaScriptEnabled", "InflateParams", "DefaultLocale" })
    public void initUIResource() {
        super.initUIResource();
        setContentView(R.layout.framework_custom_webview);
        //获取views
        this.progressbar = (ProgressBar) findViewById(R.id.pb);
        // Assigned to the listener field inherited from UI before showShareDialog passes it to the
        // dialog.
        mQQBaseUiListener = new QQBaseUiListener();
        this.progressbar.setMax(100);
        this.btn_webview_close = (ImageButton) findViewById(R.id.btn_webview_close);
        // Hidden until onPageFinished finds back history.
        btn_webview_close.setVisibility(View.GONE);
        this.btn_webview_close.setOnClickListener(this);
        mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);
        mWebView = (TTWebView) findViewById(R.id.tt_view_webview);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        rootView = (ViewGroup) findViewById(R.id.framework_webview_root);
        this.btnFinish = (ImageButton) findViewById(R.id.btn_exit);
        View vRoot = findViewById(R.id.title_bar);
        btnFinish.setOnClickListener(this);
        
        mStvWebViewLoading = (ShimmerTextView) findViewById(R.id.stv_webview_loading);
        mFlWebviewLoading = (FrameLayout) findViewById(R.id.fl_webview_loading);
        mRlNetworkError = (RelativeLayout) findViewById(R.id.rl_network_error);
        mTvWebviewRefresh = (TextView) findViewById(R.id.tv_webview_refresh);
        mTvWebviewRefresh.setOnClickListener(this);
        //设置webview
        mWebView.getSettings().setDomStorageEnabled(true);
        // Web database files go in the app's private "database" directory.
        mWebView.getSettings().setDatabasePath(
        		getApplicationContext().getDir("database",
                android.content.Context.MODE_PRIVATE).getPath());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        
        mWebView.setWebChromeClient(new CustomWebChromeClient());
		// The mixed-content setting exists only from Lollipop onward, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { 
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); 
		}
        manager = new PreferencesManager(this);
        if(vRoot != null){
	        PreferencesManager manager = new PreferencesManager(this);
	        // The title bar takes its background colour from the stored preferences.
	        vRoot.setBackgroundColor(manager.getTitleBgColor());
        }
        
        // The inherited right button is hidden and replaced by the three-dot image, whose click
        // runs loadData.
        tbGetButtonRight().setVisibility(View.GONE);
        mTopRightiv.setVisibility(View.VISIBLE);
        mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);
        
        setTopRightViewListener();
        mWebView.setWebViewClient(new MCustomWebViewClient(this));

        registerWeixinShareReceiver();
    }
    
    /**
	 * description 封装一个类，改写WebViewClinet的方法进行拦截
	 * 
	 */
	private class MCustomWebViewClient extends CustomWebViewClient {

		public MCustomWebViewClient(Activity context) {
			super(context);
		}

		@Override
		public void onPageStarted(WebView view, String urlstr, Bitmap favicon) {
			super.onPageStarted(view, urlstr, favicon);
			// Clears the error flag so a failure on an earlier page does not mark this one.
			mIsWebViewLoadError = false;
		}

		/**
		 * 所有链接都交给WebView自身加载
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String urlstr) {
			if (!urlstr.startsWith("http://") && urlstr.startsWith("https://")) {
			}
			// Returns false for every URL, so the WebView itself loads each link; the condition
			// above has no effect.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String urlstr) {
			// Records the finished URL so the share menu uses the current page.
			url = urlstr;
			// The close button appears only while there is back history; btnFinish is shown here
			// but never hidden.
			if (mWebView.canGoBack()) {
                btn_webview_close.setVisibility(View.VISIBLE);
                btnFinish.setVisibility(View.VISIBLE);
			} else {
				btn_webview_close.setVisibility(View.GONE);
			}
			
			if (mWebView.getVisibility() == View.GONE) {
				mWebView.setVisibility(View.VISIBLE);
			}
			if (mIsWebViewLoadError && NetUtils.isNetworkAvailable(CustomWebView.this)) {
				mWebView.setVisibility(View.VISIBLE);
			}
			// WebViewUtils receives the error flag together with the shimmer, loading and error
			// views, and settles which of them stay visible.
			WebViewUtils.onLoadUrlError(CustomWebView.this,view,mIsWebViewLoadError,mShimmer, 
					mStvWebViewLoading,mFlWebviewLoading, mRlNetworkError);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			mIsWebViewLoadError = true;
		}

	}
	
    @Override
    public void initUIData() {
        super.initUIData();
        //获取intent传参
        url = getIntent().getStringExtra("url");
        if(!StringUtil.isNullOrEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")){
			url = "http://" + url;
		}
        homeUrl = url;
		mFlWebviewLoading.setVisibility(View.VISIBLE);
		mStvWebViewLoading.setVisibility(View.VISIBLE);
		mShimmer = new Shimmer();
		// Left-to-right shimmer lasting 2000 ms on the loading text until onPageFinished hands
		// over to WebViewUtils.
		mShimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR).setDuration(2000);
		mShimmer.start(mStvWebViewLoading);
        //加载程序
        mWebView.loadUrl(url);
    }
    
    /**
     * 刷新结果回调
     */
	@Override
	public void OnUpdatePointListen(int pointType, final String shareInfo) {}
	
	
	private void setTopRightViewListener() {
		mTopRightiv.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	loadData();
            }
		});
	}
	
	public void loadData() {
		if(!StringUtil.isNullOrEmpty(url)){
			Map<String, String> params = new HashMap<String, String>();
			String tempUrl = "";
			if(url.contains("?")){
				tempUrl = url+"&isShare=1";
			} else {
				tempUrl = url+"?isShare=1";
			}
			params.put("longurl", tempUrl);
			String signature = "";
			try {
				// The signature covers only the longurl entry; if it fails it stays "" and the
				// request is still sent.
				signature = MD5Utils.md5Signature(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String encodedUrl = "";
			try {
				encodedUrl=URLEncoder.encode(tempUrl,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			shortLink = "";
			// UTF-8 is always supported, so the request is skipped only if encoding failed.
			if(!StringUtil.isNullOrEmpty(encodedUrl)){
				HttpManager.getAsync("http://t.shortlink.example/shorturl/create?longurl=" 
						+ encodedUrl + "&signature=" + signature, initCallBack);
			}
		}
	}

	private void showShareDialog() {
		String shareTitle;
		// Uses the "title" extra when present, otherwise the app name.
		if (!StringUtil.isNullOrEmpty(getIntent().getExtras().getString("title"))) {
			shareTitle = getIntent().getExtras().getString("title");
		} else {
			shareTitle = getString(R.string.Global_AppName);
		}
		String shareUrl;
		// Prefers the short link and falls back to the current page URL.
		if(!StringUtil.isNullOrEmpty(shortLink)){
			shareUrl = shortLink;
		} else {
			shareUrl = url;
		}
		String shareContent = getString(R.string.share_url_wexin_text_nourl,getString(R.string.Global_AppName));
		
		mShareDialog = getShareDialog(shareTitle,shareContent,"",shareUrl, 1);
		// Menu items in the dialog ("back home", "refresh", "open in browser") go to
		// mShareItemClickListener.
		mShareDialog.setCallBack(mShareItemClickListener);
		mShareDialog.setShareWapUrl(shareUrl);
		mShareDialog.setQqShareListener(mQQBaseUiListener);
		mShareDialog.setUpdateListen(this);
		mShareDialog.show();
	}
    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
		switch (id) {
		case R.id.btn_exit:
			// Back steps through history first; only when none is left does it close the screen,
			// while the close button always closes.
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
		default:
			break;
		}
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The hardware back key mirrors btn_exit: it steps back through history if possible,
		// otherwise the default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView and drops the reference so it is released with the activity.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

}
