/*
 * Shows one pushed message's web page in a WebView with a title bar, a shimmering loading overlay,
 * a progress bar and a share dialog. initUIData takes the message fields either from the JSON
 * content of a Mi push message or from plain Intent extras, then loads the page. Unless the
 * message comes from history or is already read locally, it posts a read mark to the server and
 * records the mark locally once the server answers with status 1. The Chrome client passes load
 * progress through mHandler, and the WebView client tracks load errors between page start and page
 * finish. The back key walks WebView history before closing, and closing a page opened from a push
 * starts the inbox screen.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.evdazo.f3.android.corea.entity.push.base.ShareMessageModule;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.pushcentre.bean.MessageSetReadRequest;
import com.evdazo.f3.android.module.pushcentre.manager.MessageManager;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.WebViewUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690588.android.R;

import java.io.IOException;
import java.util.List;

public class TTViewUI extends UI implements ShareCommonDialog.UpdatePointListen {
	/**
	 * Created in initUIData before setMessageIsReaded, which queues its request on this client.
	 */
	public OkHttpClient sOkHttpClient;
	/**
	 * Content type of the JSON body sent by the read-mark POST.
	 */
	public static final MediaType JSON_REQUEST = MediaType.parse("application/json; charset=utf-8");

	private TTWebView mWebView; //自定义后的webview
	private ProgressBar mProgressBar; //网页进度条

	private TextView mTvWebviewRefresh; //刷新
	private ShimmerTextView mStvWebViewLoading;// 进度条文字、进度条字明暗渐变闪烁
	private FrameLayout mFlWebviewLoading;// 网页的加载框
	private RelativeLayout mRlNetworkError;// 网页的加载错误的框

	private ImageView mIvMore;
	private String mHomeUrl; //主页Url
	private ShareCommonDialog mShareDialog; //分享对话框
	/**
	 * Built at the end of initUIData from the cover, the home URL and the title, and handed to the
	 * circle share screen.
	 */
	private ShareMessageModule mShareMessageModule;
	private Shimmer mShimmer = new Shimmer(); // 没有消息地址时也可取消

	// title bar 控件
	private RelativeLayout rlRoot;

	private PreferencesManager mPreManager;

	private String mMsgType; //当前打开的消息的类型
	private String mMsgId; //消息的id
	private String mMsgWapUrl; //消息的地址的url
	private String mMsgCover; // 消息的图片封面的地址  
	private String mMsgTitle; //消息的标题
	private String mMsgDesc; //消息的描述

	/**
	 * Set by checkHasCircle when a circle item is found and sent with the share bundle. It stays 0
	 * until then.
	 */
	private int mModuleType;//获取模块类型

	/**
	 * Set by onReceivedError and cleared by onPageStarted, so onPageFinished sees only errors from
	 * the load that just ended.
	 */
	private boolean mIsWebViewLoadError; //网页加载错误
	/**
	 * Set only from Intent extras. A message opened from a push always leaves it false, so its
	 * read state is always checked.
	 */
	private boolean mIsMsgFromHistory;//判断是否是历史消息

	private boolean isFromXmPush; //判断是否是来自小米推送
	@Override
	public void initUIResource() {
		super.initUIResource();
		// The layout must be set before any findViewById call below, which would otherwise return
		// null.
		setContentView(R.layout.module_pushcentre_view);

		mQQBaseUiListener = new QQBaseUiListener();
		rlRoot = (RelativeLayout) findViewById(R.id.title_bar);

		mProgressBar = (ProgressBar) findViewById(R.id.pb);
		if (rlRoot != null) {
			PreferencesManager manager = new PreferencesManager(this);
			rlRoot.setBackgroundColor(manager.getTitleBgColor());
		}
		tbSetBarTitleText("消息详情");

		findViewById(R.id.btn_exit).setOnClickListener(this);

		mWebView = (TTWebView) findViewById(R.id.tt_view_webview);
		// The Chrome client drives the progress bar, and the WebView client drives the loading
		// overlay and the error view.
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		mWebView.setWebViewClient(new MsgViewCustomWebViewClient(this));

		mStvWebViewLoading = (ShimmerTextView) findViewById(R.id.stv_webview_loading);
		mFlWebviewLoading = (FrameLayout) findViewById(R.id.fl_webview_loading);

		mRlNetworkError = (RelativeLayout) findViewById(R.id.rl_network_error);
		mTvWebviewRefresh = (TextView) findViewById(R.id.tv_webview_refresh);
		mTvWebviewRefresh.setOnClickListener(this);

		findViewById(R.id.btn_exit).setOnClickListener(this);
		mIvMore = (ImageView) findViewById(R.id.iv_title_bar_right);
		mIvMore.setVisibility(View.VISIBLE);
		mIvMore.setImageResource(R.drawable.framework_webview_three_point);
		mIvMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		registerWeixinShareReceiver();
	}

	/**
	 * Handles taps on share dialog items by view id. Any id not listed is ignored.
	 */
	private DialogClickListener mShareItemClickListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {

			switch (id) {

			case R.id.rl_share_back_home:
				
				// mHomeUrl holds the first address that was loaded, so this returns to it from any
				// link that was followed.
				mWebView.loadUrl(mHomeUrl);
				break;
			case R.id.rl_share_refresh:
				
				mWebView.reload();
				break;
			case R.id.rl_share_open_ie:
				
				if (!StringUtil.isNullOrEmpty(mHomeUrl)) {
					Engine.viewUrlByBroswer(mHomeUrl, TTViewUI.this);
				}
				else {
					
					EasyToast.showShort("找不到链接地址");
				}
				break;
			case R.id.rl_share_circle:
				
				if (mShareMessageModule != null) {
					
					try {

						// The circle screen is looked up by class name at run time. If that class
						// is absent, the exception is caught and nothing opens.
						Class target = Class.forName("com.evdazo.f3.android.module.snsc.sharetosns.SelectShareToCircleUI");
						intent = new Intent(TTViewUI.this, target);

						Bundle mBundle = new Bundle();
						mBundle.putSerializable("shareMsgModule", mShareMessageModule);
						mBundle.putInt("moduleType", mModuleType);

						intent.putExtras(mBundle);
						startActivity(intent);
					}
					catch (Exception e) {
						
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initUIData() {
		super.initUIData();

		// 接收小米推送的消息
		// 获取Intent中的数据
		Intent intent = getIntent();
		// A key_message extra marks a launch from a Mi push, and the fields then come from the
		// push JSON instead of the plain extras below.
		if (intent.hasExtra("key_message")) {
			isFromXmPush = true;
			initPushMessage();
		}
		else {
			isFromXmPush = false;
			// 获取Intent中的数据
			mMsgId = intent.getStringExtra("msgId"); // 消息id
			mMsgType = intent.getStringExtra("msgType"); //获取类型
			mMsgWapUrl = intent.getStringExtra("msgUrl");//新闻的详细内容的地址的URL
			mMsgCover = intent.getStringExtra("msgCover");//封面
			mMsgTitle = intent.getStringExtra("msgTitle");//标题
			mMsgDesc = intent.getStringExtra("msgDesc");//描述
			mIsMsgFromHistory = intent.getBooleanExtra("msgFromHistory", false);
		}

		// The client must exist before setMessageIsReaded below queues a request on it.
		sOkHttpClient = new OkHttpClient();

		// With no URL, nothing loads, the loading overlay stays hidden and mShimmer stays the
		// unstarted one, which onPageFinished can still cancel.
		if (!StringUtil.isStringEmpty(mMsgWapUrl)) {
			mWebView.loadUrl(mMsgWapUrl); //加载消息页面
			// mHomeUrl keeps this first address for the back-home action, the share URL and
			// opening in the browser.
			mHomeUrl = mMsgWapUrl + "";
			mFlWebviewLoading.setVisibility(View.VISIBLE);
			mStvWebViewLoading.setVisibility(View.VISIBLE);
			mShimmer = new Shimmer();
			// 设置方向，默认从左到右。
			mShimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR).setDuration(2000);
			mShimmer.start(mStvWebViewLoading); // 添加到TextView上 
		}

		mPreManager = new PreferencesManager(this);
		String msisdn = mPreManager.getUserNewPhone();

		//判断是否已读
		if (!mIsMsgFromHistory && !MessageManager.isMessageIsRead(this, mMsgId, mMsgType, mPreManager.getUserNewId())) {
			// The server call runs only when the message is neither from history nor already
			// marked read locally for the current user id. The local mark is written later, in the
			// callback.
			setMessageIsReaded(msisdn, mMsgId, mMsgType); // 设置已读
		}

		// 分享对话框对象
		mShareMessageModule = new ShareMessageModule();
		mShareMessageModule.setMsgImgUrl(StringUtil.isStrEmptyInit(mMsgCover));
		mShareMessageModule.setMsgShareUrl(StringUtil.isStrEmptyInit(mHomeUrl));
		mShareMessageModule.setMsgTitle(StringUtil.isStrEmptyInit(mMsgTitle));
	}

	private void initPushMessage() {
		MiPushMessage msg = (MiPushMessage) getIntent().getSerializableExtra("key_message");
		if (msg != null) {
			String msgContent = msg.getContent(); // 内容
			Log.i("push", msgContent);
			if (!StringUtil.isStringEmpty(msgContent)) {
				try {
					// Fields are assigned in order, so a failure part way through leaves the later
					// ones null. A parse failure is swallowed, and the page then has no URL to
					// load.
					JSONObject dataObj = JSONObject.parseObject(msgContent);
					// Only msgId goes through isStrEmptyInit. The other values are kept as
					// getString returns them, which is null for a missing key.
					mMsgId = StringUtil.isStrEmptyInit(dataObj.getString("msgId"));
					mMsgType = dataObj.getString("msgType");//类型
					mMsgWapUrl = dataObj.getString("wap_url");//新闻的详细内容的地址的URL
					mMsgCover = dataObj.getString("cover");//封面
					mMsgTitle = dataObj.getString("title");//标题
					mMsgDesc = dataObj.getString("msgDescription");//描述
				}
				catch (Exception ignored) {

				}
			}
		}
	}

	// 设置消息已读
	private void setMessageIsReaded(String mobile, String msgId, String msgType) {
		// Serialises a MessageSetReadRequest to JSON with Gson and posts it as the body, with the
		// ECID fixed to the same value the form requests use.
		Gson gson = new Gson();
		MessageSetReadRequest setReadRequest = new MessageSetReadRequest();
		setReadRequest.setEcid("690588");
		setReadRequest.setMsisdn(mobile);
		setReadRequest.setMsgId(msgId);
		setReadRequest.setMsgType(msgType);
		String json = gson.toJson(setReadRequest);
		RequestBody formBody = RequestBody.create(JSON_REQUEST, json);
		Request.Builder builder = new Request.Builder();
		Request request = builder
				.url(Constants.getModuleInterfaceServer(this) + Constants.PUSHB_GET_NEWEST_SET_READED).post(formBody)
				.build();
		// enqueue returns at once and runs the call on OkHttp's worker thread. On failure nothing
		// is stored, so the message still counts as unread and the next opening posts the mark
		// again.
		sOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response != null && response.isSuccessful()) {
					// string() reads the whole reply body once. A reply such as {"status":1} marks
					// the message read in the local store, while any other status or a parse error
					// leaves it unread.
					final String json = response.body().string();
					if (!StringUtil.isNullOrEmpty(json)) {
						try {
							JSONObject jsonObj = JSONObject.parseObject(json);
							int analysisResult = jsonObj.getIntValue("status");
							if (analysisResult == 1) {
								// 更新数据库中的消息为已读
								MessageManager.setMessageIsRead(TTViewUI.this, mMsgId, mMsgType,
										mPreManager.getUserNewId());
							}

						}
						catch (Exception e) {
						}
					}
				}
			}
		});
	}

	private void showShareDialog() {
		// A new dialog is built on each call, with the title, description, cover and home URL each
		// passed through isStrEmptyInit.
		mShareDialog = getShareDialog(StringUtil.isStrEmptyInit(mMsgTitle),//
				StringUtil.isStrEmptyInit(mMsgDesc), StringUtil.isStrEmptyInit(mMsgCover),
				StringUtil.isStrEmptyInit(mHomeUrl), 1);
		mShareDialog.setCallBack(mShareItemClickListener);
		mShareDialog.setShareWapUrl(StringUtil.isStrEmptyInit(mHomeUrl));// 为QQ空间,QQ分享等设置需要分享地址
		mShareDialog.setUpdateListen(this);
		mShareDialog.setCopyUrl(mHomeUrl);
		
		mShareDialog.setQqShareListener(mQQBaseUiListener);
		// The checkHasCircle result below settles whether the circle entry shows, and that call
		// also sets mModuleType as a side effect.
		mShareDialog.showCircle(true);
		
		// 判断是否有朋友圈的功能如果有则显示朋友圈功能，否则不显示
		if (checkHasCircle()) {
			mShareDialog.showCircle(true);
		}
		else{
			mShareDialog.showCircle(false);
		}
		
		mShareDialog.show();
	}
	
	/**
	 * 判断是否有朋友圈的功能
	 * @return
	 */
	private boolean checkHasCircle() {
		
    	// The navigation list is searched before the tab bar, and the first item with plug id 55
    	// wins. When both lists have one, the module type of the navigation item is used.
    	List<TTShellItem> list = ShellController.getShellnItemList(TTViewUI.this); //nav 获取项目
        List<TTShellItem> tarbarList = ShellController.getShellTabbarList(TTViewUI.this);
    	if (list != null && list.size() > 0) { //如果nav导航列表有值 
            for (TTShellItem type : list) {
                if (type.getPlugId() == 55) { //是否存在朋友圈
                    mModuleType = type.getModuleType();  //获取此朋友圈的类型
                    return true;
                }
            }
    	}
    	if (tarbarList != null && tarbarList.size() > 0) {
            for (TTShellItem type : tarbarList) {
                if (type.getPlugId() == 55) {
                    mModuleType = type.getModuleType();
                    return true;
                }
            }
        }
        return false;
    	
    }

	@Override
	public void OnUpdatePointListen(int pointType, String shareInfo) {
		// 分享成功之后的回调
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back is always consumed. It moves one step back in WebView history while any history
		// remains, and only then closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mWebView.canGoBack()) {

				mWebView.goBack();
			}
			else {

				finish();
			}
			handled = true;
		}
		else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		case R.id.tv_webview_refresh: //重新加载网页
			mWebView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		if (isFromXmPush) {
			// When the page was opened from a push, closing it starts InboxIconUI with
			// isFromXMPush set before this screen finishes. This covers both the exit button and
			// the back key, since both call finish.
			Intent intent = new Intent(this, InboxIconUI.class);
			intent.putExtra("isFromXMPush", true);
			startActivity(intent);
		}
		super.finish();
	}

	// 自定义的WebChromeClient
	public class CustomWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// The bar is shown for any progress above 0, and it is hidden and reset to 0 once
			// progress reaches 100.
			super.onProgressChanged(view, newProgress);
			//显示进度并更新
			if (newProgress > 0) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			// The value travels in what to mHandler, which applies it to the bar when the main
			// thread handles the message.
			Message m = Message.obtain();
			m.what = newProgress;
			mHandler.sendMessage(m); // 通过mHandler发送消息，会回调handleMessage方法

			if (newProgress >= 100) {
				mProgressBar.setVisibility(View.GONE);
				mProgressBar.setProgress(0);
			}
		}
	}

	// 自定义的WebViewClient
	private class MsgViewCustomWebViewClient extends CustomWebViewClient {

		// 构造函数
		public MsgViewCustomWebViewClient(Activity context) {
			super(context);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A new load clears the error flag, so an error from an earlier page does not carry
			// over.
			mIsWebViewLoadError = false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after both successful and failed loads. The shimmer is cancelled and the
			// loading text hidden, then WebViewUtils.onLoadUrlError receives the error flag
			// together with the overlay and error views. mShimmer is never null here, because it
			// is either the initial instance or the one started in initUIData.
			super.onPageFinished(view, url);
			//加载好后，把进度——蒙版改下为隐藏
			mShimmer.cancel();
			mStvWebViewLoading.setVisibility(View.GONE);
			//加载出错但网络可用时显示WebView
			if (mIsWebViewLoadError && NetUtils.isNetworkAvailable(TTViewUI.this)) {
				mWebView.setVisibility(View.VISIBLE);
			}
			// 当前请求网络出错
			WebViewUtils.onLoadUrlError(TTViewUI.this, view, mIsWebViewLoadError, mShimmer, mStvWebViewLoading,
					mFlWebviewLoading, mRlNetworkError);
		}

		//重写这个方法后系统不能响应打开新的url的方法，即在系统浏览器中打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 拨号、短信链接交给系统，其余链接在本页面内打开
			return super.shouldOverrideUrlLoading(view, url);
		}

		// 主要是用作系统级网络错误操作
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only sets the flag, and onPageFinished acts on it after the load ends.
			mIsWebViewLoadError = true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书无效时不继续加载
			handler.cancel();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroy releases the WebView, and nulling the field keeps later code from reaching the
		// destroyed view.
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}

	/* 
	 * 横屏时隐藏标题栏，竖屏时显示
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the current Resources configuration instead of newConfig. It hides the title bar
		// in landscape and shows it in portrait, leaving other orientations unchanged.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏

			if (rlRoot != null) {

				rlRoot.setVisibility(View.GONE);
			}
		}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏

			if (rlRoot != null) {

				rlRoot.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Bound to the looper of the main thread, where the activity is created, so handleMessage
	 * updates the progress bar on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			final int what = msg.what;
			mProgressBar.setProgress(msg.what);
			super.handleMessage(msg);
		};
	};

}
