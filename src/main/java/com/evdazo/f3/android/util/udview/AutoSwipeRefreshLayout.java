/*
 * Keeps its own reference to the refresh listener so that code can start a refresh the same way a
 * user pull does: autoRefresh shows the spinner and then calls the listener directly.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 可由代码发起刷新的下拉刷新控件
 */
public class AutoSwipeRefreshLayout extends SwipeRefreshLayout {
	private OnRefreshListener mListener;

	public AutoSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		super.setOnRefreshListener(listener);
		// Stored here so autoRefresh can call it, while the base class still receives it for real
		// pulls.
		mListener = listener;
	}

	/** 显示刷新并通知监听者，如同用户下拉 */
	public void autoRefresh() {
		setRefreshing(true);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}
}
