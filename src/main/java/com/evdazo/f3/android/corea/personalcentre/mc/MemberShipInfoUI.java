/*
 * Home screen of the member card: it loads the current user's card and then shows either a
 * get-card entry or the card's own entries. Both groups stay hidden until the card arrives, so no
 * entry can be tapped while card is still null. Each entry opens a detail screen and passes the
 * card's ids and amounts as extras. Getting a card goes through a dialog whose success reloads the
 * card, and the pay-password screen reports back through onActivityResult. Requests are handed to
 * McNetController together with this activity, which is passed again in onDestroy to drop them.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.MemberCardBean;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.ec690588.android.R;
import com.squareup.okhttp.Request;

/**
 * 会员卡首页：显示当前用户的会员卡；没有卡时可领取，有卡时进入余额、积分、经验值、店铺、须知和支付密码
 */
public class MemberShipInfoUI extends UI {
	/**
	 * Request code checked in onActivityResult to confirm that a pay password was saved.
	 */
	private static final int REQUEST_PAY_PWD = 1;
	/**
	 * Each of these views gets this activity as its click listener, and onClick tells them apart
	 * by id.
	 */
	private static final int[] ENTRY_VIEWS = { R.id.mc_get_card, R.id.mc_balance, R.id.mc_point, R.id.mc_experience_entry,
			R.id.mc_shops, R.id.mc_notice, R.id.mc_pay_pwd };

	private PreferencesManager manager;
	private MemberCardBean card;
	private MemberShipGetCardDialog getCardDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_member_ship_info);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.membership_card);
		manager = new PreferencesManager(this);
		for (int id : ENTRY_VIEWS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.mc_get_card).setVisibility(View.GONE);
		findViewById(R.id.mc_card_items).setVisibility(View.GONE);
		loadCard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		McNetController.destroyAllTask(this);
	}

	private void loadCard() {
		McNetController.getInitData(manager.getUserNewId(), mInitCallback, this);
	}

	/**
	 * Without a card it shows the name and a no-card text, leaves level and experience blank and
	 * shows only the get-card entry; with a card it does the reverse.
	 */
	private void showCard() {
		((TextView) findViewById(R.id.mc_card_name)).setText(card.getCardName());
		((TextView) findViewById(R.id.mc_member_id)).setText(card.isHasCard()
				? getString(R.string.membership_card_member_id, card.getMemberId()) : getString(R.string.membership_card_none));
		((TextView) findViewById(R.id.mc_level)).setText(card.isHasCard() ? getString(R.string.membership_card_level, card.getLevel()) : "");
		((TextView) findViewById(R.id.mc_experience)).setText(card.isHasCard()
				? getString(R.string.membership_card_experience_value, card.getExperience()) : "");
		findViewById(R.id.mc_get_card).setVisibility(card.isHasCard() ? View.GONE : View.VISIBLE);
		findViewById(R.id.mc_card_items).setVisibility(card.isHasCard() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mc_get_card:
			// 开放平台分配的号码（非手机号）需要输入手机号并验证
			String phone = Util.isMobileNO(manager.getUserNewPhone()) ? manager.getUserNewPhone() : "";
			// The dialog is kept in a field so the get-card callback can dismiss it; an empty
			// phone lets the user type one in.
			getCardDialog = new MemberShipGetCardDialog(this, phone, card.getCardSetId(), card.getMemberId(), mGetCardCallback);
			getCardDialog.show();
			break;
		case R.id.mc_balance:
			openCardScreen(MemberShipMoneyBalanceUI.class);
			break;
		case R.id.mc_point:
			openCardScreen(MemberShipPointUI.class);
			break;
		case R.id.mc_experience_entry:
			openCardScreen(MemberShipExperienceUI.class);
			break;
		case R.id.mc_shops:
			openCardScreen(MemberShipCartShopsUI.class);
			break;
		case R.id.mc_notice:
			openCardScreen(MemberShipCartManualInfoUI.class);
			break;
		case R.id.mc_pay_pwd:
			// The pay-password screen is started for a result with REQUEST_PAY_PWD, so a RESULT_OK
			// later shows the saved toast.
			MemberShipSetPayPwdUI.gotoPwdUI(this, card.getPhone(), card.getMemberId(), REQUEST_PAY_PWD);
			break;
		}
	}

	/**
	 * Each detail screen gets the same five extras and reads only the ones it needs, such as
	 * member_id and balance on the balance screen.
	 */
	private void openCardScreen(Class<?> screen) {
		Intent intent = new Intent(this, screen);
		intent.putExtra("member_id", card.getMemberId());
		intent.putExtra("card_set_id", card.getCardSetId());
		intent.putExtra("balance", card.getBalance());
		intent.putExtra("point", card.getPoint());
		intent.putExtra("experience", card.getExperience());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY_PWD && resultCode == RESULT_OK) {
			showToast(R.string.membership_card_pay_pwd_saved);
		}
	}

	/**
	 * On an error or an unsuccessful response, card stays unset and both entry groups stay hidden.
	 */
	private HttpManager.ResultCallback<Response4Java<MemberCardBean>> mInitCallback = new HttpManager.ResultCallback<Response4Java<MemberCardBean>>() {
		@Override
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(MemberShipInfoUI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		}

		@Override
		public void onResponse(Response4Java<MemberCardBean> response) {
			if (response.success()) {
				card = response.getData();
				showCard();
			} else {
				EasyToast.showShort(MemberShipInfoUI.this, response.getMessage());
			}
		}
	};

	private HttpManager.ResultCallback<Response4Java<Object>> mGetCardCallback = new HttpManager.ResultCallback<Response4Java<Object>>() {
		@Override
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(MemberShipInfoUI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		}

		@Override
		public void onResponse(Response4Java<Object> response) {
			// The server message is shown either way; only a success closes the dialog and reloads
			// the card, which switches the screen to the card entries.
			EasyToast.showShort(MemberShipInfoUI.this, response.getMessage());
			if (response.success()) {
				getCardDialog.dismiss();
				loadCard();
			}
		}
	};
}
