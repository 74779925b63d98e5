/*
 * Shows the member notes for one card set. onCreate reads the card set id from the card_set_id
 * intent extra and requests the notes, and the callback writes the returned text into the single
 * TextView. The activity passes itself as the request tag so onDestroy can cancel the call.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.os.Bundle;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690588.android.R;

/**
 * 会员须知
 */
public class MemberShipCartManualInfoUI extends UI {

	private PreferencesManager mPreferencesManager;
	private TextView mInfoTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_membership_manual);
		super.onCreate(savedInstanceState);

		mPreferencesManager = new PreferencesManager(this);

		mInfoTv = (TextView) findViewById(R.id.info_tv);
		getManual();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the notes request if it is still pending, since its callback writes to mInfoTv.
		McNetController.destroyAllTask(this);
	}

	private String getCardSetId() {
		return getIntent().getStringExtra("card_set_id");
	}

	// 获取会员须知
	private void getManual() {
		McNetController.getManual(getCardSetId(), mGetManualCallback, this);
	}

	private HttpManager.ResultCallback<Response4Java<String>> mGetManualCallback = new HttpManager.ResultCallback<Response4Java<String>>() {
		@Override
		public void onError(Request request, Exception e) {
			// Only a lost connection is reported; other failures leave the text unchanged and show
			// no message.
			if (!NetUtils.isNetworkAvailable(MemberShipCartManualInfoUI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		}

		@Override
		public void onResponse(Response4Java<String> response) {
			// The server message is shown on success and failure alike, before the success check.
			EasyToast.showShort(MemberShipCartManualInfoUI.this, response.getMessage());
			if (response.success()) {
				mInfoTv.setText(response.getData());
				LogManager.d("UI--->getManual success.");
			} else {
				LogManager.d("UI--->getManual fail");
			}
		}
	};
}
