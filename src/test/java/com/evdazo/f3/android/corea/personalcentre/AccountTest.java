/*
 * Drives the personal centre's account flows end to end against the server held by BackendRule.
 * Each test stores a user's id and phone in preferences before the centre is built, taps a centre
 * entry and follows the started screen through its captcha and SMS steps. It then checks both the
 * server's user records and what the centre shows once the screen's result is fed back. Screens
 * are driven through the Steps helpers, and Wait.waitFor pumps the main looper while server
 * replies arrive on other threads. The last tests cover input each screen refuses and two dialogs
 * used on their own.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfo;
import com.evdazo.f3.android.corea.ui.DialogSignPoint;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690588.android.R;
import com.evdazo.f3.server.BackendRule;
import com.evdazo.f3.server.UserEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdazo.f3.Wait.waitFor;
import static com.evdazo.f3.android.corea.personalcentre.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre's account and profile entries for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * PHONE is the logged-in user's number, and NEW_PHONE is the number each flow binds, registers
	 * or switches to.
	 */
	private static final String PHONE = "13800138000";
	private static final String NEW_PHONE = "13900139000";

	@Rule
	public BackendRule backend = new BackendRule();
	/**
	 * The rule's user endpoints, read directly to check stored users and the SMS codes they
	 * issued.
	 */
	private UserEndpoints server;
	private PreferencesManager prefs;
	private UserEndpoints.User user;
	/**
	 * The controller is kept so centrePhoneAfter can pause and resume the centre to make it
	 * refresh.
	 */
	private ActivityController<CentreUI> centreController;
	private CentreUI centre;

	/**
	 * The id and phone are written before the centre is built, so it opens as a logged-in user.
	 */
	@Before
	public void setUp() {
		server = backend.server.users;
		prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
		user = server.addUser(PHONE, "secret1");
		prefs.setUserNewId(user.userId);
		prefs.setUserNewPhone(PHONE);
		centreController = Robolectric.buildActivity(CentreUI.class).setup();
		centre = centreController.get();
	}

	/**
	 * Taps a centre entry, then builds the activity of the given type from the intent the centre
	 * started.
	 */
	private <T extends Activity> T openFromCentre(int entry, Class<T> type) {
		tap(centre, entry);
		return open(type, shadowOf(centre).getNextStartedActivity());
	}

	/** Phone, get code, image captcha and the SMS code of the operation type typed into the code field. */
	private void getSmsCode(Activity screen, String phone, int codeField, int operType) {
		type(screen, R.id.phoneEdt, phone);
		tap(screen, R.id.getCodeBtn);
		answerImageCaptcha(server, phone, true);
		// Issued codes are keyed on the server by phone and operation type, so each screen must
		// ask for the type its own request used: 6 to complete an account, 1 to bind a phone, 5 to
		// change it.
		typeSmsCode(server, screen, codeField, phone, operType);
	}

	/** The centre after the screen it opened has answered. */
	private String centrePhoneAfter(Activity screen) {
		// The screen was built apart from the centre, so its result is handed to the centre by
		// hand, matched through the screen's own intent.
		shadowOf(centre).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// Pausing and resuming runs the centre's resume path, which is where the shown phone is
		// expected to be refreshed.
		centreController.pause().resume();
		return ((TextView) centre.findViewById(R.id.centre_phone)).getText().toString();
	}

	@Test
	public void completeTheAccountWithPhoneAndPassword() {
		BindPhoneUI bind = openFromCentre(R.id.centre_complete_phone, BindPhoneUI.class);
		getSmsCode(bind, NEW_PHONE, R.id.verifyCodeEdt, 6);
		tap(bind, R.id.confirmBtn);
		Intent[] next = new Intent[1];
		// The confirm screen starts only after the server has checked the code, so the intent is
		// polled. The array keeps the intent the lambda found, because a second
		// getNextStartedActivity call would return null.
		waitFor(() -> (next[0] = shadowOf(bind).getNextStartedActivity()) != null);
		BindPhoneUI_Confirm confirm = open(BindPhoneUI_Confirm.class, next[0]);
		type(confirm, R.id.psd, "newpass");
		type(confirm, R.id.psd_again, "newpass");
		tap(confirm, R.id.registBtn);
		// A successful registration finishes both the confirm screen and the bind screen beneath
		// it.
		waitFor(() -> confirm.isFinishing() && bind.isFinishing());
		// The logged-in user's record is now found under the new phone, with the new password.
		assertEquals(user, server.users.get(NEW_PHONE));
		assertEquals("newpass", user.password);
		assertEquals(NEW_PHONE, prefs.getUserNewPhone());
		assertEquals(NEW_PHONE, centrePhoneAfter(confirm));
	}

	@Test
	public void bindAPhoneToTheAccount() {
		BindUserPhoneUI bind = openFromCentre(R.id.centre_bind_phone, BindUserPhoneUI.class);
		// The title shows that the centre opened the bind variant of the screen.
		assertEquals(centre.getString(R.string.usercenre_bind_phone), ((TextView) bind.findViewById(R.id.content_tv_title)).getText().toString());
		getSmsCode(bind, NEW_PHONE, R.id.verifyCodeEdt, 1);
		tap(bind, R.id.confirmBtn);
		waitFor(bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals(user, server.users.get(NEW_PHONE));
		assertEquals(NEW_PHONE, centrePhoneAfter(bind));
	}

	@Test
	public void changeThePhoneAndLogInWithIt() {
		ChangePhoneUI change = openFromCentre(R.id.centre_change_phone, ChangePhoneUI.class);
		getSmsCode(change, NEW_PHONE, R.id.verifyEdt, 5);
		((CheckBox) change.findViewById(R.id.nextCheck)).setChecked(true);
		tap(change, R.id.submit);
		waitFor(change::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		// Changing the phone removes the entry for the old number from the server.
		assertNull(server.users.get(PHONE));
		assertEquals(NEW_PHONE, centrePhoneAfter(change));

		// Emptying the stored id first shows that the id checked afterwards was written by this
		// login.
		prefs.setUserNewId("");
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		type(login, R.id.login_phone, NEW_PHONE);
		type(login, R.id.login_password, "secret1");
		tap(login, R.id.login_btn);
		waitFor(login::isFinishing);
		assertEquals(user.userId, prefs.getUserNewId());
	}

	@Test
	public void editTheSignature() {
		TextView signature = (TextView) centre.findViewById(R.id.centre_info_signature);
		// A user with no signature shows the placeholder text.
		assertEquals("签名：未填写", signature.getText().toString());
		ChangeUserInfoUI edit = openFromCentre(R.id.centre_info_signature, ChangeUserInfoUI.class);
		assertEquals("", ((TextView) edit.findViewById(R.id.updateEdt)).getText().toString());
		type(edit, R.id.updateEdt, " 天天向上 ");
		tap(edit, R.id.btn_top_right);
		// The result extra is set as soon as the button is tapped, with surrounding spaces
		// trimmed. The server update arrives later, hence the wait.
		assertEquals("天天向上", shadowOf(edit).getResultIntent().getStringExtra("extra_string"));
		waitFor(() -> "天天向上".equals(user.signature));
		// Called only to feed the result back and refresh the centre; its return value is ignored.
		centrePhoneAfter(edit);
		assertEquals("签名：天天向上", signature.getText().toString());
		// The signature is also stored locally under info index 1, and the next edit screen is
		// prefilled from it.
		assertEquals("天天向上", prefs.getUserInfo(1));

		ChangeUserInfoUI again = openFromCentre(R.id.centre_info_signature, ChangeUserInfoUI.class);
		assertEquals("天天向上", ((TextView) again.findViewById(R.id.updateEdt)).getText().toString());
	}

	@Test
	public void completeTheAccountByRegisteringAPhone() {
		AccountCompleteUI complete = openFromCentre(R.id.centre_account_complete, AccountCompleteUI.class);
		// The register link switches views inside the same activity, and idling the looper lets
		// that switch run before typing.
		tap(complete, R.id.account_complete_register_tv);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		type(complete, R.id.account_complete_input_phone_et, NEW_PHONE);
		tap(complete, R.id.account_complete_getvertify_bt);
		answerImageCaptcha(server, NEW_PHONE, true);
		// the phone check's loading dialog is gone once the captcha shows
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		// The code field exists only after the flow has moved to that step, so null here means it
		// is still waiting.
		waitFor(() -> complete.findViewById(R.id.account_complete_code_et) != null);
		typeSmsCode(server, complete, R.id.account_complete_code_et, NEW_PHONE, 1);
		tap(complete, R.id.account_complete_code_bt);
		waitFor(() -> complete.findViewById(R.id.acount_complete_register_psdEdt) != null);
		type(complete, R.id.acount_complete_register_psdEdt, "newpass");
		tap(complete, R.id.account_complete_register_bt);
		waitFor(complete::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
		assertEquals(user, server.users.get(NEW_PHONE));
		assertEquals("newpass", user.password);
		// Registering the phone keeps the user's existing id.
		assertEquals(user.userId, prefs.getUserNewId());
		assertEquals(NEW_PHONE, centrePhoneAfter(complete));
	}

	@Test
	public void completeTheAccountByLoggingInToAPhoneAccount() {
		// A second account already owns NEW_PHONE, and logging in to it replaces the stored user
		// id with that account's id.
		UserEndpoints.User other = server.addUser(NEW_PHONE, "otherpass");
		AccountCompleteUI complete = openFromCentre(R.id.centre_account_complete, AccountCompleteUI.class);
		type(complete, R.id.account_complete_phone_et, NEW_PHONE);
		type(complete, R.id.account_complete_psd_et, "otherpass");
		tap(complete, R.id.account_complete_bind_submit_Btn);
		waitFor(complete::isFinishing);
		assertEquals(other.userId, prefs.getUserNewId());
		assertEquals(NEW_PHONE, centrePhoneAfter(complete));
	}

	@Test
	public void accountScreensRefuseBadInput() {
		// a wrong SMS code
		BindUserPhoneUI bind = openFromCentre(R.id.centre_bind_phone, BindUserPhoneUI.class);
		getSmsCode(bind, NEW_PHONE, R.id.verifyCodeEdt, 1);
		// Picks a code that surely differs from the issued one: if the server issued 000000,
		// 111111 is typed instead.
		type(bind, R.id.verifyCodeEdt, "000000".equals(server.smsCodes.get(NEW_PHONE + "/1")) ? "111111" : "000000");
		tap(bind, R.id.confirmBtn);
		waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		// The refused bind leaves the user's phone unchanged.
		assertEquals(PHONE, user.phone);

		// the phone the account has already, then the agreement not ticked
		ChangePhoneUI change = openFromCentre(R.id.centre_change_phone, ChangePhoneUI.class);
		type(change, R.id.phoneEdt, PHONE);
		tap(change, R.id.getCodeBtn);
		// Asking for a code for the account's current phone is refused with a toast.
		assertEquals("当前手机号码已绑定,不能重复绑定", ShadowToast.getTextOfLatestToast());
		getSmsCode(change, NEW_PHONE, R.id.verifyEdt, 5);
		tap(change, R.id.submit);
		assertEquals("请先阅读并同意《用户协议》", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());

		// passwords that differ
		Intent confirmIntent = new Intent(centre, BindPhoneUI_Confirm.class).putExtra(BindPhoneUI_Confirm.PHONE_EXTRA, NEW_PHONE)
				.putExtra(BindPhoneUI_Confirm.CODE_EXTRA, "123456").putExtra(BindPhoneUI_Confirm.OPERTYPE_EXTRA, 6);
		// The confirm screen is built straight from a hand-made intent, because only its local
		// password comparison is checked here.
		BindPhoneUI_Confirm confirm = open(BindPhoneUI_Confirm.class, confirmIntent);
		type(confirm, R.id.psd, "abc123");
		type(confirm, R.id.psd_again, "abc124");
		tap(confirm, R.id.registBtn);
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());

		// an empty profile field
		ChangeUserInfoUI edit = openFromCentre(R.id.centre_info_nickname, ChangeUserInfoUI.class);
		// A value of only spaces counts as empty.
		type(edit, R.id.updateEdt, "  ");
		tap(edit, R.id.btn_top_right);
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		// a phone that is registered already: the login link leads back to the login step
		AccountCompleteUI complete = openFromCentre(R.id.centre_account_complete, AccountCompleteUI.class);
		tap(complete, R.id.account_complete_register_tv);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		type(complete, R.id.account_complete_input_phone_et, PHONE);
		tap(complete, R.id.account_complete_getvertify_bt);
		// The server reports the phone as registered, and the screen then shows the link back to
		// the login step.
		waitFor(() -> complete.findViewById(R.id.account_complete_goto_register_tv).isShown());
		assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
		tap(complete, R.id.account_complete_goto_register_tv);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The login form's submit button is visible again, so the view switched back to login.
		assertTrue(complete.findViewById(R.id.account_complete_bind_submit_Btn).isShown());
		assertEquals(PHONE, user.phone);
	}

	/** Parts offered to a caller: the nickname dialog and the sign-in points dialog. */
	@Test
	public void profileDialogsDoWhatTheirCallerAsks() {
		List<Integer> taps = new ArrayList<>();
		DialogCompleteInfo info = new DialogCompleteInfo(centre);
		// The callback records the id of each tapped view, so the final list proves both the order
		// of the taps and that each one reached the caller.
		info.setCallBack(taps::add);
		info.showDialog();
		TextView confirm = (TextView) info.findViewById(R.id.tv_complete_info_comfirm);
		// Confirm stays disabled until the nickname field has text.
		assertFalse(confirm.isEnabled());
		((TextView) info.findViewById(R.id.et_complete_nick_name)).setText(" 小明 ");
		assertTrue(confirm.isEnabled());
		// Spaces around the nickname are trimmed.
		assertEquals("小明", info.getNickNameEditTextString());
		confirm.performClick();
		info.findViewById(R.id.civ_complete_info_hearder).performClick();
		info.setNickNameInputTip(true);
		assertTrue(info.findViewById(R.id.tv_complete_info_warming).isShown());
		info.findViewById(R.id.iv_close_complete_view).performClick();
		// The close button both reports to the callback and dismisses the dialog.
		assertFalse(info.isShowing());
		assertEquals(Arrays.asList(R.id.tv_complete_info_comfirm, R.id.civ_complete_info_hearder, R.id.iv_close_complete_view), taps);

		DialogSignPoint sign = new DialogSignPoint(centre);
		sign.showDialog();
		// The fourth argument chooses between the days-still-needed text and the points-earned
		// text, while a false third argument hides the line.
		sign.setContinueDayAndPoint(3, 10, true, false);
		assertEquals("再连续签到3天可获得积分奖励", ((TextView) sign.findViewById(R.id.tv_sign_continue_day)).getText().toString());
		sign.setContinueDayAndPoint(3, 10, true, true);
		assertEquals("本次签到您获得了10分的积分奖励", ((TextView) sign.findViewById(R.id.tv_sign_continue_day)).getText().toString());
		sign.setContinueDayAndPoint(3, 10, false, true);
		assertFalse(sign.findViewById(R.id.tv_sign_continue_day).isShown());
		sign.setContinueDay(7);
		sign.setTodayPoint(5);
		assertEquals("已经签到7天", ((TextView) sign.findViewById(R.id.tv_sign_alreday_sign_day)).getText().toString());
		assertEquals("积分 +5", ((TextView) sign.findViewById(R.id.tv_sign_point)).getText().toString());
		// Tapping the success image dismisses the dialog.
		sign.findViewById(R.id.iv_sign_success).performClick();
		assertFalse(sign.isShowing());
	}
}
