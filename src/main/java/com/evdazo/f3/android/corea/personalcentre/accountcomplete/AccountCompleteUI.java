/*
 * Runs the account-completion flow as a stack of fragments inside one frame. The first fragment is
 * added on a fresh start, each later step replaces the current one and goes on the back stack, and
 * popBack steps back one. The title is fixed, and the exit button closes the whole flow.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.ec690588.android.R;

/**
 * 完善账号：登录已有手机账号，或注册（手机号 -> 验证码 -> 密码），成功后返回 RESULT_OK
 */
public class AccountCompleteUI extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_usercentre_account_complete);
		((TextView) findViewById(R.id.content_tv_title)).setText(R.string.usercenre_account_complete);
		findViewById(R.id.btn_exit).setOnClickListener(this);
		// After recreation the fragment manager restores the fragment it already had, so adding
		// another here would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.account_frame_layout, new AccountCompleteFragment()).commit();
		}
	}

	/** 换到下一步，返回键回到上一步 */
	public void setFragment(int containerId, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).addToBackStack(null)
				.commit();
	}

	public void popBack() {
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onClick(View v) {
		// Only the exit button has this listener, so any click ends the activity.
		finish();
	}
}
