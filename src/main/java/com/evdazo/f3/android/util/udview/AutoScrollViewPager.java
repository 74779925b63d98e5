/*
 * Extends ViewPager to report taps on a page. dispatchTouchEvent remembers where the finger went
 * down. On lift, it calls the page-click listener with the current item if the finger moved less
 * than the touch slop on both axes.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 轮播的 ViewPager：点击一页时通知监听者
 */
public class AutoScrollViewPager extends ViewPager {

	public interface OnPageClickListener {
		void onPageClick(AutoScrollViewPager pager, int position);
	}

	private OnPageClickListener onPageClickListener;
	private float downX, downY;
	/**
	 * System touch slop in pixels, the largest movement that still counts as a tap.
	 */
	private final int touchSlop;

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		onPageClickListener = listener;
	}

	/** 自动翻页由页面自己的线程完成，这里无事可停 */
	public void stopAutoScroll() {
	}

	public void setBorderAnimation(boolean borderAnimation) {
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && onPageClickListener != null
				&& Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
			onPageClickListener.onPageClick(this, getCurrentItem());
		}
		// Every event still reaches ViewPager, so swiping keeps working and detecting a tap does
		// not consume the gesture.
		return super.dispatchTouchEvent(ev);
	}
}
