/*
 * Tests the scanner end to end under Robolectric: each test draws a QR code into a PNG in the app
 * cache, hands it to CommonScanActivity as the gallery's pick result, and checks the activity,
 * toast or backend state the decoded text leads to. A web link opens in ScanWebView; the shop link
 * makes a logged-in user a card member of shop 2, sends the account 40000000001 to phone binding
 * first, and sends a logged-out user to login. Native graphics mode gives real bitmap pixels and
 * PNG encoding, so the decoder reads what was drawn. Login state lives only in PreferencesManager,
 * which logIn fills before a scan.
 */
package com.evdazo.f3.android.util.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdazo.f3.android.corea.ShellTest;
import com.evdazo.f3.android.corea.ui.WebPagesTest;
import com.evdazo.f3.android.corea.personalcentre.BindUserPhoneUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipInfoUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690588.android.R;
import com.evdazo.f3.server.BackendRule;
import com.evdazo.f3.server.UserEndpoints;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.evdazo.f3.Wait.waitFor;
import static com.evdazo.f3.android.corea.personalcentre.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scanner from the home: a code from a picture, then what its text asks for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
	private static final String PAGE = "http://wxwap.appvendor.example/page/about.html";
	/**
	 * The shop link tests expect shop id 2 to come back named 东门店.
	 */
	private static final String SHOP_LINK = "http://wechat.vendor.example/app/shopuserrelation/shop_user_relation!bind.action?shopId=2";

	@Rule
	public BackendRule backend = new BackendRule();
	/**
	 * User endpoints of this test's fake backend, taken from the rule in setUp.
	 */
	private UserEndpoints server;
	private PreferencesManager prefs;

	@Before
	public void setUp() {
		server = backend.server.users;
		prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Logs in by writing the new user's id and phone into the preferences the app reads, with no
	 * login screen.
	 */
	private void logIn(String phone) {
		UserEndpoints.User user = server.addUser(phone, "secret1");
		prefs.setUserNewId(user.userId);
		prefs.setUserNewPhone(phone);
	}

	/** A picture file: the QR code of the text, or a blank one. */
	private static Uri picture(String text) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// White background so only code modules are dark; a null text leaves a blank picture.
		bitmap.eraseColor(0xFFFFFFFF);
		if (text != null) {
			// Encoding at 300 x 300 gives a matrix the size of the bitmap, so each (x, y) maps to
			// one pixel.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int x = 0; x < 300; x++) {
				for (int y = 0; y < 300; y++) {
					if (matrix.get(x, y)) {
						bitmap.setPixel(x, y, 0xFF000000);
					}
				}
			}
		}
		// A real file in the app cache, so the Uri can be opened by the activity.
		File file = File.createTempFile("code", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the saved pixels match what was drawn; the quality 100 is
			// ignored for PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Home -> Scan, then a picture from the gallery. */
	private CommonScanActivity scanPicture(String text) throws Exception {
		CommonScanActivity scan = open(CommonScanActivity.class, ShellTest.open("Scan"));
		// The gallery button must ask for ACTION_PICK; its result is then fed back as if the user
		// chose the picture.
		tap(scan, R.id.qrcode_g_gallery);
		Intent pick = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(text)));
		return scan;
	}

	private static Intent next(Activity activity) {
		// A one-element array lets the lambda keep the intent it polled; waitFor retries until the
		// next activity starts, which can come after decoding.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void aScannedLinkOpensInTheWebPageAndShares() throws Exception {
		CommonScanActivity scan = scanPicture(PAGE);
		ScanWebView page = open(ScanWebView.class, next(scan));
		assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.tt_view_webview)).getLastLoadedUrl());
		assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, ((WebView) page.findViewById(R.id.tt_view_webview)).getSettings().getMixedContentMode());
		// One location request from the link's origin, answered with the negative button.
		assertEquals(java.util.Arrays.asList("http://wxwap.appvendor.example false false"), WebPagesTest.askLocation(page, AlertDialog.BUTTON_NEGATIVE));
		// Sharing first stores the page URL plus isShare=1 as a short link on the fake backend,
		// then shows the share dialog.
		tap(page, R.id.iv_title_bar_right);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(PAGE + "?isShare=1", backend.server.web.shortLinks.values().iterator().next());
		// Choosing QQ in the dialog must end with the share-success toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_qq).performClick();
		assertEquals(page.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShopLinkMakesTheUserItsCardMember() throws Exception {
		// An ordinary mobile number is bound without extra steps.
		logIn("13800138000");
		CommonScanActivity scan = scanPicture(SHOP_LINK);
		Intent card = next(scan);
		assertEquals(MemberShipInfoUI.class.getName(), card.getComponent().getClassName());
		assertEquals("东门店", card.getStringExtra("binShopName"));
		assertTrue(card.getBooleanExtra("isBindPhoneSuccess", false));
		assertEquals("绑定店铺成功!", ShadowToast.getTextOfLatestToast());
		// The scanner closes itself once the card screen starts.
		assertTrue(scan.isFinishing());
		// The member id from the extra must exist on the fake backend with a card.
		assertTrue(backend.server.cards.members.get(card.getStringExtra("member_id")).hasCard);
	}

	@Test
	public void anOpenPlatformUserBindsAPhoneFirst() throws Exception {
		// This account number must go to phone binding before any shop binding.
		logIn("40000000001");
		CommonScanActivity scan = scanPicture(SHOP_LINK);
		BindUserPhoneUI bind = open(BindUserPhoneUI.class, next(scan));
		type(bind, R.id.phoneEdt, "13900139000");
		tap(bind, R.id.getCodeBtn);
		// The captcha and SMS steps go through the shared Steps helpers against the same user
		// endpoints.
		answerImageCaptcha(server, "13900139000", true);
		typeSmsCode(server, bind, R.id.verifyCodeEdt, "13900139000", 1);
		tap(bind, R.id.confirmBtn);
		// After binding, the card screen still starts from the scanner, and the new phone replaces
		// the stored one.
		Intent card = next(scan);
		assertEquals(MemberShipInfoUI.class.getName(), card.getComponent().getClassName());
		assertEquals("13900139000", prefs.getUserNewPhone());
	}

	@Test
	public void scannerRefusesWhatItCannotUse() throws Exception {
		CommonScanActivity blank = scanPicture(null);
		// A blank picture must give the toast saying no QR code or barcode was found in the
		// picture.
		waitFor(() -> "图片中没有识别到二维码或条码".equals(ShadowToast.getTextOfLatestToast()));

		CommonScanActivity scan = scanPicture(SHOP_LINK);
		// With nobody logged in, the shop link goes to login, flagged as coming from the scan.
		Intent login = next(scan);
		assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isFromScan", false));
	}
}
