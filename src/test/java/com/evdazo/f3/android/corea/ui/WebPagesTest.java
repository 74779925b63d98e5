/*
 * Exercises the in-app web page screens, WebViewUI and the plain CustomWebView, and a few parts
 * the ui package offers, under Robolectric with the BackendRule server. Tests reach into the page
 * through its WebView shadow: the last loaded url, the WebViewClient's shouldOverrideUrlLoading
 * and WebChromeClient, and the JavaScript interfaces registered as "F3JSBridge" and "JSBridge".
 * Activities the page starts are taken from its shadow's queue and opened with Steps.open, and
 * their answers are handed back by calling receiveResult by hand. Login state lives in
 * PreferencesManager, written either by LoginUI or directly by logIn, and the tests expect a page
 * to rebuild its url or call into its script with the user id and phone once a login result comes
 * back.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ShellTest;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.BindUserPhoneUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.ec690588.android.R;
import com.evdazo.f3.ec690588.android.wxapi.WXEntryActivity;
import com.evdazo.f3.server.BackendRule;
import com.evdazo.f3.server.UserEndpoints;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;

import static com.evdazo.f3.Wait.waitFor;
import static com.evdazo.f3.android.corea.personalcentre.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page: its url with the user, login, share, the page's bridges and the bind-phone prompt. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * The url behind the home's "Web page" entry, before the query the page appends; the tests
	 * match the loaded url's prefix and suffix against it.
	 */
	private static final String PAGE = "http://wxwap.appvendor.example/page/about.html";

	@Rule
	public BackendRule backend = new BackendRule();
	private UserEndpoints server;
	private PreferencesManager prefs;

	@Before
	public void setUp() {
		// Each test gets the users endpoints of its own backend, through which accounts are added
		// and captcha and SMS codes are read.
		server = backend.server.users;
		prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
	}

	private WebViewUI openWebPageFromHome() {
		// Steps.open asserts that the home's intent targets WebViewUI before building it.
		return open(WebViewUI.class, ShellTest.open("Web page"));
	}

	private static WebView webView(Activity page) {
		return (WebView) page.findViewById(R.id.tt_view_webview);
	}

	private static String loaded(Activity page) {
		// This also returns javascript: urls, so calls the page makes back into its script, such
		// as the upload and login callbacks, can be checked here.
		return shadowOf(webView(page)).getLastLoadedUrl();
	}

	private void logIn(String phone) {
		// Logs in without the login screen: the account is added to the server so it knows the
		// user, and the id and phone are written where the screens read them.
		UserEndpoints.User user = server.addUser(phone, "secret1");
		prefs.setUserNewId(user.userId);
		prefs.setUserNewPhone(phone);
	}

	private Dialog openShareDialog(Activity page) {
		// The title bar's right icon opens the share dialog, but only after the short link is
		// requested, so the test waits until a showing dialog holds the share rows.
		page.findViewById(R.id.iv_title_bar_right).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_qq) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The page asks for the location: the user is asked, and the page gets the answer of the tapped button. */
	public static java.util.List<String> askLocation(Activity page, int button) {
		java.util.List<String> answers = new java.util.ArrayList<>();
		webView(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://wxwap.appvendor.example",
				(origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
		// Nothing may be answered before the user taps, so the callback must still be silent here.
		assertTrue(answers.isEmpty());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否允许该网页获取您的位置？", shadowOf(ask).getMessage().toString());
		ask.getButton(button).performClick();
		// Button handlers may post their work, so the main looper is idled before the answers are
		// returned.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return answers;
	}

	@Test
	public void webPageCarriesTheUserAndReloadsAfterLogin() {
		WebViewUI page = openWebPageFromHome();
		assertTrue(loaded(page).startsWith(PAGE + "?"));
		// Before login the user id and phone parameters are present but empty, and module_type is
		// 1 for a page opened from the home.
		assertTrue(loaded(page).endsWith("&clientType=5&userId=&msisdn=&module_type=1"));

		UserEndpoints.User user = server.addUser("13800138000", "secret1");
		// The login url is not overridden, yet it starts LoginUI; that intent is taken from the
		// queue next.
		assertFalse(shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page),
				"http://api.example/app/app_terminal_login!login.action?oid=about"));
		Intent loginIntent = shadowOf(page).getNextStartedActivity();
		LoginUI login = open(LoginUI.class, loginIntent);
		type(login, R.id.login_phone, "13800138000");
		type(login, R.id.login_password, "secret1");
		tap(login, R.id.login_btn);
		waitFor(login::isFinishing);
		// The page gets the login's own result code and intent, just as the system would pass them
		// back.
		shadowOf(page).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(loaded(page).endsWith("&clientType=5&userId=" + user.userId + "&msisdn=13800138000&module_type=1"));

		// Opening a url through Engine starts a new WebViewUI whose query has module_type=0 and
		// moduletype=0 and whose title comes from the argument.
		Engine.viewUrl(page, PAGE, "关于");
		WebViewUI viewed = open(WebViewUI.class, shadowOf(page).getNextStartedActivity());
		assertEquals(PAGE + "?clientType=5&userId=" + user.userId + "&msisdn=13800138000&module_type=0&moduletype=0", loaded(viewed));
		assertEquals("关于", ((TextView) viewed.findViewById(R.id.content_tv_title)).getText().toString());
	}

	@Test
	public void shareAPageToEachPlatform() {
		WebViewUI page = openWebPageFromHome();
		Dialog share = openShareDialog(page);
		// Opening the dialog made exactly one short link; its key is the link, and its value is
		// the page url with "&isShare=1" added.
		String shortLink = backend.server.web.shortLinks.keySet().iterator().next();
		assertEquals(loaded(page) + "&isShare=1", backend.server.web.shortLinks.get(shortLink));

		share.findViewById(R.id.rl_share_wx_circle).performClick();
		assertEquals(shortLink, ((SendMessageToWX.Req) WXAPIFactory.lastReq).message.mediaObject.webpageUrl);
		// The WeChat request must carry the short link and the timeline scene, which is the one
		// that matches the circle row.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
		// The WeChat entry screen opened by the page finishes itself at once and toasts the
		// success message.
		WXEntryActivity wechat = open(WXEntryActivity.class, shadowOf(page).getNextStartedActivity());
		assertTrue(wechat.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		openShareDialog(page).findViewById(R.id.rl_share_qq).performClick();
		assertTrue(Tencent.lastShare.getString("summary").contains("http://t.shortlink.example/s/"));
		assertEquals(page.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

		openShareDialog(page).findViewById(R.id.rl_share_weibo).performClick();
		Intent weiboIntent = shadowOf(page).getNextStartedActivity();
		ActivityController<SinaShareCallBackUI> weibo = Robolectric.buildActivity(SinaShareCallBackUI.class, weiboIntent).setup();
		assertTrue(((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage.textObject.text.contains("http://t.shortlink.example/s/"));
		// SinaShareCallBackUI starts another activity; that activity's intent comes back as a new
		// intent, and only then does the screen finish with RESULT_OK.
		weibo.newIntent(shadowOf(weibo.get()).getNextStartedActivity());
		assertTrue(weibo.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(weibo.get()).getResultCode());

		// "Back home" reloads the url the page was started with, and "open in browser" sends the
		// same url as an ACTION_VIEW intent.
		String homeUrl = page.getIntent().getStringExtra("url");
		openShareDialog(page).findViewById(R.id.rl_share_back_home).performClick();
		assertEquals(homeUrl, loaded(page));
		openShareDialog(page).findViewById(R.id.rl_share_open_ie).performClick();
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(homeUrl), browser.getData());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadAPhotoFromThePage() throws Exception {
		WebViewUI page = openWebPageFromHome();
		Object bridge = shadowOf(webView(page)).getJavascriptInterface("F3JSBridge");
		// The bridge is invoked from a thread other than the main one, as page script calls are,
		// with a method name, JSON arguments and the callback name "uploaded".
		Thread javaBridge = new Thread(() -> ((WebViewUI.WebViewJSInvoke) bridge).invoke("uploadLocalFile",
				"{\"upload_url\":\"http://wxwap.appvendor.example/upload/image.action\",\"content_type\":\"image/*\",\"token\":\"about\"}", "uploaded"));
		javaBridge.start();
		javaBridge.join();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_header_picture).performClick();
		UploadLocalFile upload = open(UploadLocalFile.class, shadowOf(page).getNextStartedActivity());
		// UploadLocalFile asks for a file through ACTION_GET_CONTENT for a result; the test
		// answers that request itself.
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// A 40 by 30 solid-colour PNG is written to the cache directory, so the picked uri points
		// at a real image file.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF2196F3);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor(() -> upload.isFinishing());
		assertEquals(1, backend.server.web.uploads.size());
		String name = backend.server.web.uploads.keySet().iterator().next();
		// The page is told the outcome through javascript:uploaded with an escaped JSON string
		// whose code is 1 and which names the file the server stored.
		assertTrue(loaded(page).startsWith("javascript:uploaded(\"{\\\"code\\\":1,"));
		assertTrue(loaded(page).contains(name));
	}

	@Test
	public void openANativeModuleFromThePage() {
		WebViewUI page = openWebPageFromHome();
		WebViewUI.JavaScriptObject bridge = (WebViewUI.JavaScriptObject) shadowOf(webView(page)).getJavascriptInterface("JSBridge");
		// Without a login, the module request opens LoginUI instead of the module.
		bridge.gotoModule("", "8", "1", "新闻");
		assertEquals(LoginUI.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		logIn("13800138000");
		bridge.gotoModule("", "8", "1", "新闻");
		Intent news = shadowOf(page).getNextStartedActivity();
		// After logIn the same call opens the news module's HomeUI, passing the fourth argument as
		// its title.
		assertEquals("com.evdazo.f3.android.module.newsb.HomeUI", news.getComponent().getClassName());
		assertEquals("新闻", news.getStringExtra("title"));
	}

	@Test
	public void bindAPhoneFromAPageThatNeedsOne() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WebViewUI.class)
				.putExtra("url", "http://wxwap.appvendor.example/page/big_turntable!enter.action");
		WebViewUI page = Robolectric.buildActivity(WebViewUI.class, start).setup().get();
		// The returned value is not checked here; the test only needs the LoginUI intent this call
		// queues.
		shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page),
				"http://api.example/app/app_terminal_login!login.action?oid=turntable");
		Intent loginIntent = shadowOf(page).getNextStartedActivity();
		logIn("40000000001"); // an account with an open-platform number, no mobile phone
		shadowOf(page).receiveResult(loginIntent, Activity.RESULT_OK, null);
		// The login result is followed at once by the bind prompt, since the account has no mobile
		// phone.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.tv_bind_comfirm).performClick();
		BindUserPhoneUI bind = open(BindUserPhoneUI.class, shadowOf(page).getNextStartedActivity());
		type(bind, R.id.phoneEdt, "13900139000");
		tap(bind, R.id.getCodeBtn);
		answerImageCaptcha(server, "13900139000", true);
		// Binding uses operation type 1, so the SMS code is read under "13900139000/1".
		typeSmsCode(server, bind, R.id.verifyCodeEdt, "13900139000", 1);
		tap(bind, R.id.confirmBtn);
		// After binding, the page reloads with the new phone as msisdn, which shows the binding
		// reached the page.
		waitFor(() -> loaded(page).contains("msisdn=13900139000"));
		assertTrue(bind.isFinishing());
	}

	@Test
	public void surveyPageGetsTheLoginAsTextAndAsksBeforeLocation() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WebViewUI.class)
				.putExtra("url", "http://wxwap.appvendor.example/SurveyBwap/Detail.action?id=1");
		WebViewUI page = Robolectric.buildActivity(WebViewUI.class, start).setup().get();
		assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView(page).getSettings().getMixedContentMode());
		shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page),
				"http://api.example/app/app_terminal_login!login.action?oid=about");
		Intent loginIntent = shadowOf(page).getNextStartedActivity();
		logIn("13800138000");
		shadowOf(page).receiveResult(loginIntent, Activity.RESULT_OK, null);
		// On a survey page the login result is not a reload: the page's jscallfun gets the oid
		// from the login url ("about"), the user id and the phone, in that order.
		assertEquals("javascript:jscallfun(\"about\",\"" + prefs.getUserNewId() + "\",\"13800138000\")", loaded(page));
		// Denying the location passes allow=false and retain=false to the page's callback.
		assertEquals(java.util.Arrays.asList("http://wxwap.appvendor.example false false"), askLocation(page, AlertDialog.BUTTON_NEGATIVE));
	}

	@Test
	public void webPageErrorsLeaveThePageAsItWas() {
		WebViewUI page = openWebPageFromHome();
		// no network answer: no share dialog
		backend.server.stop();
		shadowOf((ConnectivityManager) page.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		page.findViewById(R.id.iv_title_bar_right).performClick();
		waitFor(() -> page.getString(R.string.global_failed_network).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());

		// a share cancelled in WeChat: no success
		Intent cancelled = new Intent(page, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", -2).putExtra("_wxapi_command_type", 2);
		WXEntryActivity wechat = Robolectric.buildActivity(WXEntryActivity.class, cancelled).setup().get();
		assertTrue(wechat.isFinishing());
		// The latest toast is still the network failure from above, which shows the cancel added
		// no success toast.
		assertEquals(page.getString(R.string.global_failed_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void plainBrowserLoadsTheLinkAsGivenAndShares() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), com.evdazo.f3.android.corea.ui.msginput.CustomWebView.class)
				.putExtra("url", "wxwap.appvendor.example/page/about.html");
		Activity browser = Robolectric.buildActivity(com.evdazo.f3.android.corea.ui.msginput.CustomWebView.class, start).setup().get();
		assertEquals(PAGE, loaded(browser));
		assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView(browser).getSettings().getMixedContentMode());
		// Here the allow button is tapped, so the callback gets allow=true while retain stays
		// false.
		assertEquals(java.util.Arrays.asList("http://wxwap.appvendor.example true false"), askLocation(browser, AlertDialog.BUTTON_POSITIVE));
		openShareDialog(browser).findViewById(R.id.rl_share_refresh).performClick();
		// The url has no query, so the share marker is joined with "?" rather than "&".
		assertEquals(PAGE + "?isShare=1", backend.server.web.shortLinks.values().iterator().next());
	}

	/** Parts offered to a caller: the zip update prompt, its progress dialog and the help gallery's adapter. */
	@Test
	public void zipAndHelpPartsDoWhatTheirCallerAsks() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		java.util.List<Integer> taps = new java.util.ArrayList<>();
		// The callback receives every button id in tap order; confirm_delete leaves the dialog
		// open, while quit_ok also dismisses it.
		DialogShowZipUpdateSelect select = new DialogShowZipUpdateSelect(host);
		select.setCallBack(taps::add);
		select.showDialog();
		select.findViewById(R.id.confirm_delete).performClick();
		assertTrue(select.isShowing());
		select.findViewById(R.id.quit_ok).performClick();
		assertFalse(select.isShowing());
		assertEquals(java.util.Arrays.asList(R.id.confirm_delete, R.id.quit_ok), taps);

		DialogDownLoadZip download = new DialogDownLoadZip(host);
		download.showDialog();
		// The progress bar is reachable from outside, so a caller can drive it while the dialog
		// shows.
		download.getProgressBar().setProgress(40);
		assertTrue(download.getProgressBar().isShown());

		java.util.List<Integer> ends = new java.util.ArrayList<>();
		// The receiver records the is_end extra of each help-close broadcast, with -1 when the
		// extra is missing.
		host.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, Intent intent) {
				ends.add(intent.getIntExtra("is_end", -1));
			}
		}, new android.content.IntentFilter("broadcast_690588_HelpClose"));
		ImageAdapter help = new ImageAdapter(host, null);
		// Rendering every page but the last sends broadcasts that, once the main looper delivers
		// them, read 0, 0, 1, and the host stays open.
		for (int i = 0; i < help.getCount() - 1; i++) {
			help.getView(i, null, null);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(java.util.Arrays.asList(0, 0, 1), ends);
		assertFalse(host.isFinishing());
		// Only rendering the last position finishes the host activity.
		help.getView(help.getCount() - 1, null, null);
		assertTrue(host.isFinishing());
	}
}
