/*
 * Shows one of its first two children at a time. It intercepts a drag when the first page cannot
 * scroll further down and the finger moves up, or when the second page cannot scroll further up
 * and the finger moves down. On release, a drag longer than switchDistance swaps the pages. Every
 * switch, including the one after inflation, notifies the listener with the new page index.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 上下两页：第一页到底再上拉显示第二页，第二页在顶再下拉回到第一页
 */
public class ScrollViewContainer extends RelativeLayout {

	public interface OnSwitchListener {
		/** 0 为第一页，1 为第二页 */
		void onReachTopOrBottom(int currentView);
	}

	private OnSwitchListener onSwitchListener;
	private int current;
	private float downY;
	/**
	 * Ten times the touch slop; for example, a 16 px slop needs a 160 px drag to switch.
	 */
	private final int switchDistance;

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		switchDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 10;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		show(0);
	}

	public void showFirstScrollView() {
		show(0);
	}

	public void showSecondScrollView() {
		show(1);
	}

	private void show(int page) {
		current = page;
		// Children after the second are left untouched.
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			getChildAt(i).setVisibility(i == page ? View.VISIBLE : View.GONE);
		}
		if (onSwitchListener != null) {
			onSwitchListener.onReachTopOrBottom(page);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return false;
		}
		View page = getChildAt(current);
		float dy = ev.getY() - downY;
		return ev.getAction() == MotionEvent.ACTION_MOVE && page != null
				&& (current == 0 && dy < 0 && !page.canScrollVertically(1) || current == 1 && dy > 0 && !page.canScrollVertically(-1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			if (current == 0 && dy < -switchDistance) {
				showSecondScrollView();
			} else if (current == 1 && dy > switchDistance) {
				showFirstScrollView();
			}
		}
		// Every event that reaches here is consumed, so the release that decides a switch is
		// always delivered.
		return true;
	}
}
