/*
 * Adapter shared by the balance and point screens that shows paged records in an AutoLoadListView
 * and also provides the callback for each page request. The constructor attaches the adapter to
 * the list, and each successful page is appended to the rows. When the list is not in its
 * auto-load state, a response sets up paging; otherwise it only reports load success or failure to
 * the list. reset clears both the rows and the paging so that page one can load again.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.ExperienceHistoryBean;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.udview.AutoLoadListView;
import com.evdazo.f3.ec690588.android.R;
import com.squareup.okhttp.Request;

/**
 * 余额、积分记录列表：按页加载，每页追加到列表
 */
class McRecordAdapter extends ArrayAdapter<ExperienceHistoryBean.ItemData> {
	private final AutoLoadListView mListView;

	McRecordAdapter(Context context, AutoLoadListView listView) {
		// Resource 0 is passed because getView inflates its own row layout.
		super(context, 0);
		mListView = listView;
		listView.setAdapter(this);
	}

	/** 重新从第一页加载 */
	void reset() {
		clear();
		mListView.reset();
	}

	final HttpManager.ResultCallback<Response4Java<ExperienceHistoryBean>> pageCallback = new HttpManager.ResultCallback<Response4Java<ExperienceHistoryBean>>() {
		@Override
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(getContext())) {
				EasyToast.showShort(R.string.global_failed_network);
			}
			// The list is told of a failure only while it is auto-loading; a failed first load
			// needs no list call.
			if (mListView.ismIsAutoLoad()) {
				mListView.onLoadFail();
			}
		}

		@Override
		public void onResponse(Response4Java<ExperienceHistoryBean> response) {
			if (!response.success()) {
				EasyToast.showShort(getContext(), response.getMessage());
				if (mListView.ismIsAutoLoad()) {
					mListView.onLoadFail();
				}
				return;
			}
			// Example: a first response with curPage 1 and totalPage 3 sets up paging, so the list
			// can ask for pages 2 and 3 later.
			if (!mListView.ismIsAutoLoad()) {
				mListView.initPage(response.getData().getCurPage(), response.getData().getTotalPage());
			} else {
				mListView.onLoadSuccess();
			}
			addAll(response.getData().getItems());
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.framework_usercentre_mc_detail_item_view, parent, false);
			// The month row is hidden only when a row is inflated; recycled rows are already
			// hidden.
			convertView.findViewById(R.id.order_month_rl).setVisibility(View.GONE);
		}
		// Each row shows the record's getMethod, createdOn and delta in the id, time and money
		// fields.
		ExperienceHistoryBean.ItemData item = getItem(position);
		((TextView) convertView.findViewById(R.id.order_id_tv)).setText(item.getGetMethod());
		((TextView) convertView.findViewById(R.id.order_time_tv)).setText(item.getCreatedOn());
		((TextView) convertView.findViewById(R.id.order_money_tv)).setText(item.getDelta());
		return convertView;
	}
}
