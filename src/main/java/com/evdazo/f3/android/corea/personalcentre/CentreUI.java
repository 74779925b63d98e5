/*
 * Personal centre page. The user counts as logged in when PreferencesManager holds a non-empty new
 * user id, and showUser redraws the phone, the button text and the profile items on every
 * onResume. Buttons open the login, phone binding, phone change, account completion and membership
 * pages. Each profile item is edited in ChangeUserInfoUI under its own request code.
 * onActivityResult stores the returned text under that same code, and the next onResume displays
 * it.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipInfoUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

/**
 * 个人中心：未登录时可登录；已登录时显示手机号、账号和手机号的操作、个人资料，并可退出
 */
public class CentreUI extends UI {
	private static final int REQUEST_BIND_PHONE = 20;
	private static final int REQUEST_CHANGE_PHONE = 21;
	private static final int REQUEST_ACCOUNT_COMPLETE = 22;
	/** 资料项：ChangeUserInfoUI 的请求码、标题和显示的控件 */
	private static final int[] INFO_CODES = { 1, 2, 3, 7, 8, 9, 10 };
	private static final int[] INFO_TITLES = { R.string.usercenre_userinfo_signature, R.string.usercenre_userinfo_address,
			R.string.usercenre_userinfo_nickname, R.string.usercenre_userinfo_company, R.string.usercenre_userinfo_job,
			R.string.usercenre_userinfo_school, R.string.usercenre_userinfo_hometown };
	private static final int[] INFO_VIEWS = { R.id.centre_info_signature, R.id.centre_info_address,
			R.id.centre_info_nickname, R.id.centre_info_company, R.id.centre_info_job, R.id.centre_info_school,
			R.id.centre_info_hometown };
	/**
	 * In onCreate, every view listed here and in INFO_VIEWS gets this activity as its click
	 * listener.
	 */
	private static final int[] ENTRY_VIEWS = { R.id.centre_login, R.id.centre_complete_phone, R.id.centre_bind_phone,
			R.id.centre_change_phone, R.id.centre_account_complete, R.id.centre_membership_card };

	private PreferencesManager manager;
	private TextView phoneTv;
	private Button loginBtn;

	public static void goCentreUI(Context context) {
		context.startActivity(new Intent(context, CentreUI.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.framework_usercentre_centre);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_centre);
		manager = new PreferencesManager(this);
		phoneTv = (TextView) findViewById(R.id.centre_phone);
		loginBtn = (Button) findViewById(R.id.centre_login);
		for (int id : ENTRY_VIEWS) {
			findViewById(id).setOnClickListener(this);
		}
		for (int id : INFO_VIEWS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUser();
	}

	private void showUser() {
		boolean isLogin = !StringUtil.isNullOrEmpty(manager.getUserNewId());
		phoneTv.setText(isLogin ? manager.getUserNewPhone() : getString(R.string.usercenre_not_login));
		loginBtn.setText(isLogin ? R.string.usercenre_logout : R.string.usercenre_login);
		// Profile items are hidden when logged out, but their texts are still refreshed below.
		findViewById(R.id.centre_user_items).setVisibility(isLogin ? View.VISIBLE : View.GONE);
		for (int i = 0; i < INFO_CODES.length; i++) {
			((TextView) findViewById(INFO_VIEWS[i])).setText(getString(INFO_TITLES[i]) + "：" + getUserInfo(i));
		}
	}

	/** 未填写的资料项显示"未填写" */
	private String getUserInfo(int index) {
		// INFO_CODES[index] is also the preferences key; for example, index 3 reads the value
		// stored under 7.
		String value = manager.getUserInfo(INFO_CODES[index]);
		return StringUtil.isNullOrEmpty(value) ? getString(R.string.usercenre_not_filled) : value;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.centre_login:
			if (StringUtil.isNullOrEmpty(manager.getUserNewId())) {
				startActivity(new Intent(this, LoginUI.class));
			} else {
				// Logging out clears the new user id, phone and password, then redraws the page,
				// which flips the button back to login.
				manager.setUserNewId("");
				manager.setUserNewPhone("");
				manager.setUserNewPassword("");
				Constants.userId = manager.getUserId("");
				showUser();
			}
			break;
		case R.id.centre_complete_phone:
			// Started without requesting a result, so this page learns of any change only through
			// onResume.
			startActivity(new Intent(this, BindPhoneUI.class).putExtra(BindPhoneUI.OPERTYPE_EXTRAS, 6));
			break;
		case R.id.centre_bind_phone:
			Intent bind = new Intent(this, BindUserPhoneUI.class);
			bind.putExtra("title_extrs", getString(R.string.usercenre_bind_phone));
			bind.putExtra("opertype_extras", 1);
			bind.putExtra("isFromCenterUI", true);
			startActivityForResult(bind, REQUEST_BIND_PHONE);
			break;
		case R.id.centre_change_phone:
			startActivityForResult(new Intent(this, ChangePhoneUI.class), REQUEST_CHANGE_PHONE);
			break;
		case R.id.centre_account_complete:
			startActivityForResult(new Intent(this, AccountCompleteUI.class), REQUEST_ACCOUNT_COMPLETE);
			break;
		case R.id.centre_membership_card:
			startActivity(new Intent(this, MemberShipInfoUI.class));
			break;
		default:
			// Only profile item views reach here. For example, tapping the company item (index 3)
			// opens the editor with request code 7 and the item's current text, which is the
			// not-filled placeholder when the value is empty.
			for (int i = 0; i < INFO_VIEWS.length; i++) {
				if (INFO_VIEWS[i] == v.getId()) {
					Intent intent = new Intent(this, ChangeUserInfoUI.class);
					intent.putExtra("request_code", INFO_CODES[i]);
					intent.putExtra("extra_string", getUserInfo(i));
					startActivityForResult(intent, INFO_CODES[i]);
				}
			}
			break;
		}
	}

	/** 手机号的变化在 onResume 中从本地配置读出；资料项在此保存 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check ignores requestCode, so codes 20 to 22 would also be stored if their result
		// carried extra_string. onActivityResult runs before onResume, so showUser then shows the
		// new value.
		if (resultCode == RESULT_OK && data != null && data.hasExtra("extra_string")) {
			manager.setUserInfo(requestCode, data.getStringExtra("extra_string"));
		}
	}
}
