/*
 * Pull-to-refresh around a TTListView. The base header is moved into a frame added as the list's
 * first header row, which cannot be selected, so the message scrolls with the list; the top and
 * bottom checks read the list's visible rows.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可下拉刷新的列表；刷新提示是列表的第一个头部行
 */
public class PullToRefreshListView extends PullToRefreshBaseNew<TTListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The header must be detached from this layout before another parent can take it.
		removeView(header);
		FrameLayout row = new FrameLayout(context);
		row.addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getRefreshableView().addHeaderView(row, null, false);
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
		// 不刷新时刷新行高度为 0，列表顶端可能从它下面一行算起
		return list.getChildCount() == 0 || list.getFirstVisiblePosition() <= list.getHeaderViewsCount() && list.getChildAt(0).getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		TTListView list = getRefreshableView();
		// An empty list counts as being at both top and bottom, so either pull direction is
		// allowed.
		return list.getChildCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight();
	}
}
