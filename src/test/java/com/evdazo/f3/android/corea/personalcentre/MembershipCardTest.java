/*
 * Covers the membership card screens reached from the personal centre, with BackendRule's server
 * holding both the users and the card members. Helpers log a user in through preferences, open the
 * card home from the centre, and wait until it shows either the claim button or the card items.
 * cardHomeWithCard claims the card with the login phone, so each card screen test starts from a
 * home that already has a card. List screens are checked through rows, which scrolls near the end
 * so the next page loads and counts the wrapped adapter's rows. The last test covers refusals: a
 * missing or wrong code, and a user the server does not know.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipCartManualInfoUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipCartShopsUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipExperienceUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipInfoUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipMoneyBalanceUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipPointUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipSetPayPwd2UI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipSetPayPwdUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690588.android.R;
import com.evdazo.f3.server.BackendRule;
import com.evdazo.f3.server.McEndpoints;
import com.evdazo.f3.server.UserEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdazo.f3.Wait.waitFor;
import static com.evdazo.f3.android.corea.personalcentre.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The membership card from the personal centre: claim it, then each card screen. */
@RunWith(RobolectricTestRunner.class)
public class MembershipCardTest {
	/**
	 * The phone that is claimed with; a user logged in with another phone must confirm this one by
	 * SMS.
	 */
	private static final String PHONE = "13800138000";

	@Rule
	public BackendRule backend = new BackendRule();
	private UserEndpoints server;
	private PreferencesManager prefs;

	@Before
	public void setUp() {
		server = backend.server.users;
		prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * The user is added to the server before its id is stored, so the card screens look up a user
	 * the server knows.
	 */
	private void logIn(String phone) {
		prefs.setUserNewId(server.addUser(phone, "secret1").userId);
		prefs.setUserNewPhone(phone);
	}

	private MemberShipInfoUI openCardHome() {
		CentreUI centre = Robolectric.buildActivity(CentreUI.class).setup().get();
		tap(centre, R.id.centre_membership_card);
		MemberShipInfoUI home = open(MemberShipInfoUI.class, shadowOf(centre).getNextStartedActivity());
		// The home loads the member from the server first; the claim button or the card items
		// become shown only once that answer has arrived.
		waitFor(() -> home.findViewById(R.id.mc_get_card).isShown() || home.findViewById(R.id.mc_card_items).isShown());
		return home;
	}

	private Dialog openGetCardDialog(MemberShipInfoUI home) {
		tap(home, R.id.mc_get_card);
		// The dialog is taken as the latest one Robolectric saw, so no other dialog may open
		// before this call.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The card home of a user who has claimed the card with the phone he logged in with. */
	private MemberShipInfoUI cardHomeWithCard() {
		logIn(PHONE);
		MemberShipInfoUI home = openCardHome();
		Dialog dialog = openGetCardDialog(home);
		// When the phone being claimed is the login phone, the code field is hidden and confirm
		// needs no SMS code.
		assertFalse(dialog.findViewById(R.id.captcha_et).isShown());
		dialog.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> home.findViewById(R.id.mc_card_items).isShown());
		// A successful claim also dismisses the dialog.
		assertFalse(dialog.isShowing());
		return home;
	}

	private <T extends Activity> T openFromCard(MemberShipInfoUI home, int entry, Class<T> type) {
		tap(home, entry);
		return open(type, shadowOf(home).getNextStartedActivity());
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listView);
	}

	/** The rows the list holds, after scrolling to its last row (which loads the next page). */
	private static int rows(Activity screen) {
		// Position count minus 2 lies just before the list's last position, and selecting it makes
		// the list load its next page. The wrapped adapter's count leaves out the header and
		// footer views.
		list(screen).setSelection(list(screen).getCount() - 2);
		return ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void claimACardWithAnotherPhone() {
		// A phone other than PHONE, so claiming PHONE requires that phone's SMS code.
		logIn("40000000001");
		MemberShipInfoUI home = openCardHome();
		assertEquals(home.getString(R.string.membership_card_none), text(home, R.id.mc_member_id));
		Dialog dialog = openGetCardDialog(home);
		((TextView) dialog.findViewById(R.id.phone_et)).setText(PHONE);
		dialog.findViewById(R.id.get_captcha_btn).performClick();
		answerImageCaptcha(server, PHONE, true);
		// The code is issued on another thread and keyed by phone and operation type 4, the type
		// the claim dialog uses.
		waitFor(() -> server.smsCodes.containsKey(PHONE + "/4"));
		((TextView) dialog.findViewById(R.id.captcha_et)).setText(server.smsCodes.get(PHONE + "/4"));
		dialog.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> home.findViewById(R.id.mc_card_items).isShown());
		// The first member in the card server is taken as the one just claimed.
		McEndpoints.Member member = backend.server.cards.members.values().iterator().next();
		assertTrue(member.hasCard);
		assertEquals(PHONE, member.phone);
		assertEquals(home.getString(R.string.membership_card_member_id, member.memberId), text(home, R.id.mc_member_id));
		assertEquals("掌上690588会员卡", text(home, R.id.mc_card_name));
		assertEquals("等级：银卡会员", text(home, R.id.mc_level));
		// Card name, level and experience shown come from the server's member data.
		assertEquals("经验值：120", text(home, R.id.mc_experience));
	}

	@Test
	public void setThePayPassword() {
		MemberShipInfoUI home = cardHomeWithCard();
		tap(home, R.id.mc_pay_pwd);
		MemberShipSetPayPwdUI check = open(MemberShipSetPayPwdUI.class, shadowOf(home).getNextStartedActivity());
		assertEquals(PHONE, text(check, R.id.phone_tv));
		tap(check, R.id.get_captcha_btn);
		answerImageCaptcha(server, PHONE, true);
		// Operation type 2 is the code type the pay password check uses.
		typeSmsCode(server, check, R.id.captcha_et, PHONE, 2);
		tap(check, R.id.bottom_btn);
		// The password screen is built from the intent the check screen started after its code
		// step.
		MemberShipSetPayPwd2UI pwd = open(MemberShipSetPayPwd2UI.class, shadowOf(check).getNextStartedActivity());
		type(pwd, R.id.pwd_et, "135790");
		type(pwd, R.id.pwd_confirm_et, "135790");
		tap(pwd, R.id.bottom_btn);
		waitFor(pwd::isFinishing);
		assertTrue(backend.server.cards.members.values().iterator().next().payPasswordSet);
		// Results are passed back by hand, in order. The password screen's result goes to the
		// check screen, which finishes itself, then the check screen's result goes to the home,
		// which shows the saved toast.
		shadowOf(check).receiveResult(pwd.getIntent(), shadowOf(pwd).getResultCode(), null);
		assertTrue(check.isFinishing());
		shadowOf(home).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), null);
		assertEquals(home.getString(R.string.membership_card_pay_pwd_saved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void experienceHistoryPagesWithMonthHeaders() {
		MemberShipExperienceUI experience = openFromCard(cardHomeWithCard(), R.id.mc_experience_entry, MemberShipExperienceUI.class);
		// The header shows the card's experience total of 120, the same value shown on the card
		// home.
		assertEquals("120", ((TextView) list(experience).findViewById(R.id.mime_balance_tv)).getText().toString());
		// Waits until paging has brought the list to twelve records.
		waitFor(() -> rows(experience) == 12);
		ListView list = list(experience);
		// Position 0 is the list header, so position 1 is the first record. It shows a month bar,
		// the next record of the same month hides it, and the first October record at position 8
		// shows its own.
		View first = list.getAdapter().getView(1, null, list);
		assertTrue(first.findViewById(R.id.order_month_rl).getVisibility() == View.VISIBLE);
		assertEquals("11月", ((TextView) first.findViewById(R.id.order_month_tv)).getText().toString());
		assertEquals("每日签到", ((TextView) first.findViewById(R.id.order_id_tv)).getText().toString());
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.order_month_rl).getVisibility());
		View october = list.getAdapter().getView(8, null, list);
		assertEquals("10月", ((TextView) october.findViewById(R.id.order_month_tv)).getText().toString());

		// top_right_tv lives in the list header and is found through the list. It opens the rules
		// page in WebViewUI with the card set id, ecid and type 4 in the URL.
		list.findViewById(R.id.top_right_tv).performClick();
		Intent rule = shadowOf(experience).getNextStartedActivity();
		assertEquals("com.evdazo.f3.android.corea.ui.WebViewUI", rule.getComponent().getClassName());
		assertTrue(rule.getStringExtra("url").endsWith("memberExplain.action?cardSetId=cs690588&ecid=690588&type=4"));
	}

	@Test
	public void shopsOfTheCardSet() {
		MemberShipCartShopsUI shops = openFromCard(cardHomeWithCard(), R.id.mc_shops, MemberShipCartShopsUI.class);
		// The shop count is filled in only after the server answers, so the text is polled.
		waitFor(() -> text(shops, R.id.info_tv).equals("店铺数量为:4"));
	}

	@Test
	public void cardNotice() {
		MemberShipCartManualInfoUI notice = openFromCard(cardHomeWithCard(), R.id.mc_notice, MemberShipCartManualInfoUI.class);
		waitFor(() -> text(notice, R.id.info_tv).startsWith("会员须知："));
	}

	@Test
	public void balanceWithRechargeAndConsumeRecords() {
		MemberShipMoneyBalanceUI balance = openFromCard(cardHomeWithCard(), R.id.mc_balance, MemberShipMoneyBalanceUI.class);
		ListView list = list(balance);
		// The header fields are filled when the server's summary arrives. The balance of 254.50 is
		// the 300.00 recharged minus the 45.50 consumed.
		waitFor(() -> ((TextView) list.findViewById(R.id.total_consume_tv)).getText().toString().equals("累计消费：45.50"));
		assertEquals("254.50", ((TextView) list.findViewById(R.id.mime_balance_tv)).getText().toString());
		assertEquals("累计充值：300.00", ((TextView) list.findViewById(R.id.total_recharge_tv)).getText().toString());
		// There are two records in all, and the consume tab narrows them to the single consume
		// record.
		waitFor(() -> rows(balance) == 2);
		list.findViewById(R.id.consume_btn_rl).performClick();
		waitFor(() -> rows(balance) == 1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("中心店消费", ((TextView) row.findViewById(R.id.order_id_tv)).getText().toString());
		assertEquals("45.50", ((TextView) row.findViewById(R.id.order_money_tv)).getText().toString());
	}

	@Test
	public void pointsPageByPage() {
		MemberShipPointUI points = openFromCard(cardHomeWithCard(), R.id.mc_point, MemberShipPointUI.class);
		// The points total sits in the list header and is shown before the records load.
		assertEquals("260", ((TextView) list(points).findViewById(R.id.mime_balance_tv)).getText().toString());
		waitFor(() -> rows(points) == 11);
	}

	@Test
	public void cardHomeRefusesWhatItCannotDo() {
		// no card yet: only "claim a card" is offered
		logIn("40000000001");
		MemberShipInfoUI home = openCardHome();
		assertTrue(home.findViewById(R.id.mc_get_card).isShown());
		assertFalse(home.findViewById(R.id.mc_card_items).isShown());

		// another phone without its code
		Dialog dialog = openGetCardDialog(home);
		((TextView) dialog.findViewById(R.id.phone_et)).setText(PHONE);
		dialog.findViewById(R.id.confirm_btn).performClick();
		// Confirming another phone with an empty code field is refused locally with a toast.
		assertEquals(home.getString(R.string.please_input_identify_code), ShadowToast.getTextOfLatestToast());

		// a wrong code: the stand-in refuses, the dialog stays
		((TextView) dialog.findViewById(R.id.captcha_et)).setText("000000");
		dialog.findViewById(R.id.confirm_btn).performClick();
		// The server refuses the code, the dialog stays open, and the member still has no card.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		assertFalse(backend.server.cards.members.values().iterator().next().hasCard);

		// a user the card server does not know
		prefs.setUserNewId("nobody");
		MemberShipInfoUI unknown = Robolectric.buildActivity(MemberShipInfoUI.class).setup().get();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(unknown.findViewById(R.id.mc_get_card).isShown());
	}
}
