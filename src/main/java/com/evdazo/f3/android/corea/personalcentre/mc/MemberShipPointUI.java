/*
 * Points screen of the member card: it reuses the balance layout and header to show the points
 * passed in by the launcher, above a paged list of point records. History starts at page one, and
 * each load-more asks the shared adapter's callback for the next page. Requests are dropped in
 * onDestroy.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.udview.AutoLoadListView;
import com.evdazo.f3.ec690588.android.R;

/**
 * 会员卡积分：积分和积分记录
 */
public class MemberShipPointUI extends UI {
	private McRecordAdapter mAdapter;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_member_ship_card_balance);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.membership_card_point);
		AutoLoadListView listView = (AutoLoadListView) findViewById(R.id.listView);
		View headerView = LayoutInflater.from(this).inflate(R.layout.framework_usercentre_mc_balance_header, null);
		((TextView) headerView.findViewById(R.id.top_left_tv)).setText(R.string.membership_card_point);
		((TextView) headerView.findViewById(R.id.mime_balance_tv)).setText(getIntent().getStringExtra("point"));
		// The header's toggle buttons are hidden because point records come in a single type.
		headerView.findViewById(R.id.btns_rl).setVisibility(View.GONE);
		listView.addHeaderView(headerView, null, false);
		findViewById(R.id.btns_rl).setVisibility(View.GONE);
		findViewById(R.id.goto_recharge_btn).setVisibility(View.GONE);
		mAdapter = new McRecordAdapter(this, listView);
		listView.setmOnLoadListener(new AutoLoadListView.OnLoadListener() {
			@Override
			public void loadMore(int currentPage, int totalPage) {
				doGetHistory(currentPage + 1);
			}
		});
		doGetHistory(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		McNetController.destroyAllTask(this);
	}

	private void doGetHistory(int curPage) {
		// member_id is read from the launching intent on each request.
		McNetController.getPointHistory(curPage, getIntent().getStringExtra("member_id"), mAdapter.pageCallback, this);
	}
}
