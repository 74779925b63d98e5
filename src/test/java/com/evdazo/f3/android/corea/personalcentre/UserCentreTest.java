/*
 * Drives the user-centre screens under Robolectric against the BackendRule server: logging in from
 * the centre and out again, registering, resetting a password, opening the agreement, and the
 * input checks of login and registration. Each test builds an activity, acts on it through the
 * Steps helpers, and reaches the next screen by taking the next started intent from the previous
 * screen's shadow. It then asserts on toasts, result codes, the server's user map and the user id
 * and phone that PreferencesManager holds. setUp reads the server from the rule, so it relies on
 * the rule having built the backend before each test.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ShellTest;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690588.android.R;
import com.evdazo.f3.server.BackendRule;
import com.evdazo.f3.server.UserEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.evdazo.f3.Wait.waitFor;
import static com.evdazo.f3.android.corea.personalcentre.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	/**
	 * One 11-digit number serves as the account in every test; unlike "12345" in
	 * registrationRefusesBadInput, it passes the registration phone check.
	 */
	private static final String PHONE = "13800138000";

	/**
	 * JUnit builds a new test object, and so a new rule, for each test, so users and SMS codes
	 * from one test are not visible to the next.
	 */
	@Rule
	public BackendRule backend = new BackendRule();
	private UserEndpoints server;
	private PreferencesManager prefs;

	@Before
	public void setUp() {
		server = backend.server.users;
		// Built over the application context, so it reads the same stored login that the screens
		// write; assertions on getUserNewId see the screens' changes.
		prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Built with no intent, for tests that start at the login screen rather than at the centre.
	 */
	private LoginUI openLogin() {
		return Robolectric.buildActivity(LoginUI.class).setup().get();
	}

	private void login(LoginUI login, String phone, String password) {
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, password);
		tap(login, R.id.login_btn);
	}

	/** ResigerUI: phone, get code, the image captcha, the SMS code request. */
	private void requestSmsCode(ResigerUI regist, String phone, boolean rightImageCode) {
		// This stops once the captcha is answered; it does not wait for an SMS code to be stored,
		// so callers wait on server.smsCodes themselves.
		type(regist, R.id.phoneEdt, phone);
		tap(regist, R.id.getCodeBtn);
		answerImageCaptcha(server, phone, rightImageCode);
	}

	/** From LoginUI's register or forgot-password link to the password screen. */
	private ResigerUI_Confirm passCodeCheck(ResigerUI regist, int operType) {
		// The phone is always PHONE here, and the captcha is always answered correctly, because
		// this path is meant to reach the password screen.
		requestSmsCode(regist, PHONE, true);
		typeSmsCode(server, regist, R.id.verifyCodeEdt, PHONE, operType);
		tap(regist, R.id.confirmBtn);
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the shadow's queue, so the lambda keeps
		// the first non-null one in a one-element array; a lambda can only read locals that are
		// effectively final.
		waitFor(() -> (next[0] = shadowOf(regist).getNextStartedActivity()) != null);
		return open(ResigerUI_Confirm.class, next[0]);
	}

	@Test
	public void logInFromTheCentreAndLogOut() {
		// The user must exist on the server before the login; its generated userId is what the
		// stored preference is later compared with.
		UserEndpoints.User user = server.addUser(PHONE, "secret1");
		Intent centreIntent = ShellTest.open("Me");
		assertEquals(CentreUI.class.getName(), centreIntent.getComponent().getClassName());
		// The controller is kept so the same centre can be paused and resumed later, after LoginUI
		// has finished, without building a new activity.
		ActivityController<CentreUI> centreController = Robolectric.buildActivity(CentreUI.class, centreIntent).setup();
		CentreUI centre = centreController.get();
		assertEquals(centre.getString(R.string.usercenre_not_login), ((TextView) centre.findViewById(R.id.centre_phone)).getText().toString());

		tap(centre, R.id.centre_login);
		LoginUI login = open(LoginUI.class, shadowOf(centre).getNextStartedActivity());
		login(login, PHONE, "secret1");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(user.userId, prefs.getUserNewId());

		// The centre is not recreated; the test counts on the pause-and-resume pass alone to show
		// the phone and to switch the button label to logout.
		centreController.pause().resume();
		assertEquals(PHONE, ((TextView) centre.findViewById(R.id.centre_phone)).getText().toString());
		assertEquals(centre.getString(R.string.usercenre_logout), ((Button) centre.findViewById(R.id.centre_login)).getText().toString());
		// The same button now logs out, and the stored id drops back to an empty string rather
		// than null.
		tap(centre, R.id.centre_login);
		assertEquals("", prefs.getUserNewId());
		assertEquals(centre.getString(R.string.usercenre_not_login), ((TextView) centre.findViewById(R.id.centre_phone)).getText().toString());
	}

	@Test
	public void registerANewUser() {
		LoginUI login = openLogin();
		tap(login, R.id.login_register);
		ResigerUI regist = open(ResigerUI.class, shadowOf(login).getNextStartedActivity());
		assertEquals(login.getString(R.string.usercenre_register), ((TextView) regist.findViewById(R.id.content_tv_title)).getText().toString());

		// The operation type picks the key phone/operType under which the server stored the SMS
		// code, so register and reset read different codes.
		ResigerUI_Confirm confirm = passCodeCheck(regist, LoginUI.OPERTYPE_REGISTER);
		type(confirm, R.id.psd, "newpass");
		type(confirm, R.id.psd_again, "newpass");
		tap(confirm, R.id.registBtn);
		// Registering closes the whole chain, confirm, ResigerUI and LoginUI, and logs the new
		// user in at once, as the following asserts show.
		waitFor(() -> confirm.isFinishing() && regist.isFinishing() && login.isFinishing());
		UserEndpoints.User user = server.users.get(PHONE);
		assertEquals("newpass", user.password);
		assertEquals(user.userId, prefs.getUserNewId());
		assertEquals(PHONE, prefs.getUserNewPhone());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void resetThePassword() {
		// The account must exist beforehand, since this flow only changes a password; "oldpass" is
		// later shown to be refused.
		server.addUser(PHONE, "oldpass");
		LoginUI login = openLogin();
		tap(login, R.id.login_forget);
		ResigerUI regist = open(ResigerUI.class, shadowOf(login).getNextStartedActivity());
		ResigerUI_Confirm confirm = passCodeCheck(regist, LoginUI.OPERTYPE_RESET_PASSWORD);
		type(confirm, R.id.psd, "newpass");
		type(confirm, R.id.psd_again, "newpass");
		tap(confirm, R.id.registBtn);
		waitFor(confirm::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		// the password screen was opened for a result: the answer closes ResigerUI
		shadowOf(regist).receiveResult(confirm.getIntent(), Activity.RESULT_OK, null);
		assertTrue(regist.isFinishing());
		// A reset does not log the user in: the stored id stays empty, unlike after registration.
		assertEquals("", prefs.getUserNewId());

		login(login, PHONE, "oldpass");
		// The login answer arrives asynchronously, so the test waits for the error toast rather
		// than reading it at once.
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		login(login, PHONE, "newpass");
		waitFor(login::isFinishing);
		assertEquals(server.users.get(PHONE).userId, prefs.getUserNewId());
	}

	@Test
	public void agreementOpensFromRegistration() {
		ResigerUI regist = Robolectric.buildActivity(ResigerUI.class).setup().get();
		tap(regist, R.id.protocolTv);
		ProtocolUI protocol = open(ProtocolUI.class, shadowOf(regist).getNextStartedActivity());
		assertEquals(protocol.getString(R.string.user_agreement), ((TextView) protocol.findViewById(R.id.protocol_text)).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		server.addUser(PHONE, "secret1");
		LoginUI login = openLogin();
		// The empty-field checks toast synchronously, before any request is sent, so no wait is
		// needed; only the wrong password goes to the server.
		login(login, "", "secret1");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		login(login, PHONE, "");
		assertEquals(login.getString(R.string.usercenre_login_password_hint), ShadowToast.getTextOfLatestToast());
		login(login, PHONE, "wrong");
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", prefs.getUserNewId());
	}

	@Test
	public void registrationRefusesBadInput() {
		// The extras' keys are spelled as ResigerUI reads them; this builds the registration
		// screen without passing through LoginUI.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResigerUI.class)
				.putExtra("title_extrs", "注册").putExtra("opertype_extras", LoginUI.OPERTYPE_REGISTER);
		ResigerUI regist = Robolectric.buildActivity(ResigerUI.class, intent).setup().get();
		tap(regist, R.id.getCodeBtn);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.phoneEdt, "12345");
		tap(regist, R.id.getCodeBtn);
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());

		// A wrong captcha must not cause an SMS: no code is stored under the phone/operType key,
		// in the same form typeSmsCode uses.
		requestSmsCode(regist, PHONE, false);
		waitFor(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.smsCodes.get(PHONE + "/1"));

		requestSmsCode(regist, PHONE, true);
		waitFor(() -> server.smsCodes.containsKey(PHONE + "/1"));
		// A code made only of spaces is rejected as empty, just as a blank field would be.
		type(regist, R.id.verifyCodeEdt, "  ");
		tap(regist, R.id.confirmBtn);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Picks a code that surely differs from the stored one: if the server drew "000000", the
		// test types "111111", otherwise it types "000000".
		type(regist, R.id.verifyCodeEdt, "000000".equals(server.smsCodes.get(PHONE + "/1")) ? "111111" : "000000");
		tap(regist, R.id.confirmBtn);
		waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong SMS code must leave the user on ResigerUI, so no next activity is queued.
		assertNull(shadowOf(regist).getNextStartedActivity());

		// The password screen is opened directly with a valid phone, title and code, so only its
		// own checks are tested.
		Intent confirmIntent = new Intent(RuntimeEnvironment.getApplication(), ResigerUI_Confirm.class)
				.putExtra(ResigerUI_Confirm.PHONE_EXTRA, PHONE).putExtra(ResigerUI_Confirm.TITLE_EXTRA, "注册")
				.putExtra(ResigerUI_Confirm.CODE_EXTRA, server.smsCodes.get(PHONE + "/1"));
		ResigerUI_Confirm confirm = Robolectric.buildActivity(ResigerUI_Confirm.class, confirmIntent).setup().get();
		tap(confirm, R.id.registBtn);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.psd, "abc123");
		type(confirm, R.id.psd_again, "abc124");
		tap(confirm, R.id.registBtn);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// None of the refused steps may create an account on the server.
		assertTrue(server.users.isEmpty());
	}
}
