/*
 * Balance screen of the member card: a header with the balance, the totals and two toggle buttons
 * sits above a paged list of recharge or consume records. The balance passed in by the launcher is
 * shown at once and replaced when the balance request returns. History starts at page one of the
 * current type, and each further page is requested by the list's load-more listener. Switching
 * type resets the adapter and starts again from page one. Requests are tied to this activity and
 * dropped in onDestroy.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.MineBalanceBean;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.udview.AutoLoadListView;
import com.evdazo.f3.ec690588.android.R;
import com.squareup.okhttp.Request;

/**
 * 会员卡余额：余额、累计充值和消费，充值或消费记录
 */
public class MemberShipMoneyBalanceUI extends UI {
	private static final String TYPE_RECHARGE = "recharge";
	private static final String TYPE_CONSUME = "consume";

	private View mHeaderView;
	private McRecordAdapter mAdapter;
	/**
	 * Recharge records are shown first, and this value goes into every history request.
	 */
	private String mType = TYPE_RECHARGE;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_member_ship_card_balance);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.membership_card_balance);
		AutoLoadListView listView = (AutoLoadListView) findViewById(R.id.listView);
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.framework_usercentre_mc_balance_header, null);
		((TextView) mHeaderView.findViewById(R.id.top_left_tv)).setText(R.string.membership_card_balance);
		((TextView) mHeaderView.findViewById(R.id.mime_balance_tv)).setText(getIntent().getStringExtra("balance"));
		mHeaderView.findViewById(R.id.charge_btn_rl).setOnClickListener(this);
		mHeaderView.findViewById(R.id.consume_btn_rl).setOnClickListener(this);
		// The header is added as a row that cannot be selected, so it scrolls with the records.
		listView.addHeaderView(mHeaderView, null, false);
		// The layout's own buttons are hidden; the header's buttons switch the type instead.
		findViewById(R.id.btns_rl).setVisibility(View.GONE);
		findViewById(R.id.goto_recharge_btn).setVisibility(View.GONE);
		mAdapter = new McRecordAdapter(this, listView);
		listView.setmOnLoadListener(new AutoLoadListView.OnLoadListener() {
			@Override
			public void loadMore(int currentPage, int totalPage) {
				// For example, once page 2 has loaded, the list asks for page 3.
				doGetHistory(currentPage + 1);
			}
		});
		McNetController.getMineBalance(getMemberId(), mBalanceCallback, this);
		doGetHistory(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		McNetController.destroyAllTask(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A consume tap gives TYPE_CONSUME and a recharge tap gives TYPE_RECHARGE; any other view
		// keeps the current type, so nothing reloads.
		String type = v.getId() == R.id.consume_btn_rl ? TYPE_CONSUME : v.getId() == R.id.charge_btn_rl ? TYPE_RECHARGE : mType;
		// Tapping the button that is already selected does nothing. A change recolours both
		// buttons, clears the list and its paging, then fetches page one.
		if (!type.equals(mType)) {
			mType = type;
			mHeaderView.findViewById(R.id.charge_btn_rl).setBackgroundResource(TYPE_RECHARGE.equals(type)
					? R.drawable.framework_usercentre_login_custom_btn_bg : R.drawable.framework_usercentre_getcode_unavalible);
			mHeaderView.findViewById(R.id.consume_btn_rl).setBackgroundResource(TYPE_CONSUME.equals(type)
					? R.drawable.framework_usercentre_login_custom_btn_bg : R.drawable.framework_usercentre_getcode_unavalible);
			mAdapter.reset();
			doGetHistory(1);
		}
	}

	private String getMemberId() {
		return getIntent().getStringExtra("member_id");
	}

	private void doGetHistory(int curPage) {
		McNetController.getOrderHistory(curPage, getMemberId(), mType, mAdapter.pageCallback, this);
	}

	private HttpManager.ResultCallback<Response4Java<MineBalanceBean>> mBalanceCallback = new HttpManager.ResultCallback<Response4Java<MineBalanceBean>>() {
		@Override
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(MemberShipMoneyBalanceUI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		}

		@Override
		public void onResponse(Response4Java<MineBalanceBean> response) {
			// The totals are formatted into string resources; an unsuccessful response leaves the
			// header as it was first set.
			if (response.success()) {
				((TextView) mHeaderView.findViewById(R.id.mime_balance_tv)).setText(response.getData().getBalance());
				((TextView) mHeaderView.findViewById(R.id.total_recharge_tv))
						.setText(getString(R.string.membership_card_total_recharge, response.getData().getTotalRecharge()));
				((TextView) mHeaderView.findViewById(R.id.total_consume_tv))
						.setText(getString(R.string.membership_card_total_consume, response.getData().getTotalConsume()));
			} else {
				EasyToast.showShort(MemberShipMoneyBalanceUI.this, response.getMessage());
			}
		}
	};
}
