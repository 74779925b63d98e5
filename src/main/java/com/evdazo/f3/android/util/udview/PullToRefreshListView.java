package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可下拉刷新的列表
 */
public class PullToRefreshListView extends PullToRefreshBaseNew<TTListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected TTListView createRefreshableView(Context context, AttributeSet attrs) {
		TTListView listView = new TTListView(context, null);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		TTListView list = getRefreshableView();
		return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		TTListView list = getRefreshableView();
		return list.getChildCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight();
	}
}
