/*
 * A ListView whose interception can be turned off with setHeaderScolling(true), letting a header
 * child keep a horizontal drag. The flag clears itself on every up or cancel, so it lasts only one
 * gesture.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 列表：列表头（轮播图）横向滑动时列表不拦截这次触摸
 */
public class TTListView extends ListView {
	private boolean headerScrolling;

	public TTListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderScolling(boolean headerScrolling) {
		this.headerScrolling = headerScrolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			headerScrolling = false;
		}
		return !headerScrolling && super.onInterceptTouchEvent(ev);
	}
}
