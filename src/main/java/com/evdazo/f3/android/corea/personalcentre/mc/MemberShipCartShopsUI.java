/*
 * Shows how many shops belong to a card set, reusing the member-notes layout and its single
 * TextView. onCreate reads card_set_id from the intent and requests the first page of shops, and
 * the callback writes the total count the reply reports. Passing the activity as tag lets
 * onDestroy cancel that request.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.ShopBean;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690588.android.R;

/**
 * 会员卡店铺数量
 */
public class MemberShipCartShopsUI extends UI {

	private PreferencesManager mPreferencesManager;
	private TextView mInfoTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_membership_manual);
		super.onCreate(savedInstanceState);

		mPreferencesManager = new PreferencesManager(this);

		mInfoTv = (TextView) findViewById(R.id.info_tv);
		getShopsFromServer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the shops request if it is still pending, since its callback writes to mInfoTv.
		McNetController.destroyAllTask(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		v.getId();
	}

	private String getCardSetId() {
		return getIntent().getStringExtra("card_set_id");
	}

	// 获取商铺列表
	private void getShopsFromServer() {
		McNetController.getShops(getCardSetId(), mGetShopsCallback, this);
	}

	private HttpManager.ResultCallback<Response4Java<ShopBean>> mGetShopsCallback = new HttpManager.ResultCallback<Response4Java<ShopBean>>() {
		@Override
		public void onError(Request request, Exception e) {
			// Errors show a message only when the network is down; any other failure leaves the
			// text as it was.
			if (!NetUtils.isNetworkAvailable(MemberShipCartShopsUI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		}

		@Override
		public void onResponse(Response4Java<ShopBean> response) {
			// The server message is shown before the success check, so it appears on success and
			// failure alike.
			EasyToast.showShort(MemberShipCartShopsUI.this, response.getMessage());
			if (response.success()) {
				// Shows the reply's total count, not the number of shops on the first page, e.g. a
				// total of 23 reads 店铺数量为:23.
				mInfoTv.setText("店铺数量为:" + Integer.toString(response.getData().getTotalCount()));
				LogManager.d("UI--->getShopsFromServer success.");
			} else {
				LogManager.d("UI--->getShopsFromServer fail");
			}
		}
	};

}
