package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

/**
 * 个人中心：未登录时可登录，已登录时显示手机号并可退出
 */
public class CentreUI extends UI {
	private PreferencesManager manager;
	private TextView phoneTv;
	private Button loginBtn;

	public static void goCentreUI(Context context) {
		context.startActivity(new Intent(context, CentreUI.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_centre);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_centre);
		manager = new PreferencesManager(this);
		phoneTv = (TextView) findViewById(R.id.centre_phone);
		loginBtn = (Button) findViewById(R.id.centre_login);
		loginBtn.setOnClickListener(this);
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
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.centre_login) {
			return;
		}
		if (StringUtil.isNullOrEmpty(manager.getUserNewId())) {
			startActivity(new Intent(this, LoginUI.class));
		} else {
			manager.setUserNewId("");
			manager.setUserNewPhone("");
			manager.setUserNewPassword("");
			showUser();
		}
	}
}
