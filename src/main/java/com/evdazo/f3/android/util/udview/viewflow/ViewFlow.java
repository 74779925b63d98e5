/*
 * Shows one adapter view at a time, rebuilding its only child on every selection. Positions grow
 * without limit and are passed straight to the adapter, while the indicator and title use the
 * position modulo sideBuffer. A horizontal drag past the touch slop moves one step on release. The
 * timer also moves one step every timeSpan milliseconds until it is stopped or the view is
 * detached.
 */
package com.evdazo.f3.android.util.udview.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 轮播图：一次显示适配器的一项，左右滑动或定时切换；圆点和标题跟着当前一张
 */
public class ViewFlow extends FrameLayout {
	private Adapter adapter;
	private int position;
	private int sideBuffer = 1;
	private long timeSpan = 3000;
	private CircleFlowIndicator indicator;
	private TextView text;
	private List<String> topList;
	private ScrollCallBack scrollCallBack;
	private float downX;
	private final int touchSlop;
	private final Runnable autoFlow = new Runnable() {
		@Override
		public void run() {
			setSelection(position + 1);
			// The runnable reposts itself, so the loop runs until removeCallbacks is called.
			postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScollCallBack(ScrollCallBack scrollCallBack) {
		this.scrollCallBack = scrollCallBack;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
	}

	/** 显示当前一张标题的文字，可为 null */
	public void setText(TextView text) {
		this.text = text;
	}

	public void setTopList(List<String> topList) {
		this.topList = topList;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// Shows the current position with the new adapter right away.
		setSelection(position);
	}

	/** 轮播的张数 */
	public void setmSideBuffer(int sideBuffer) {
		// Kept at 1 or more so the modulo in setSelection never divides by zero.
		this.sideBuffer = Math.max(1, sideBuffer);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public int getSelectedItemPosition() {
		return position;
	}

	public void setSelection(int position) {
		// Negative positions, such as swiping back from 0, are clamped to 0.
		this.position = Math.max(0, position);
		removeAllViews();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		addView(adapter.getView(this.position, null, this));
		// Example: position 7 with sideBuffer 3 shows dot and title 1.
		int real = this.position % sideBuffer;
		if (indicator != null) {
			indicator.onSwitched(real, sideBuffer);
		}
		if (text != null && topList != null && real < topList.size()) {
			text.setText(topList.get(real));
		}
	}

	public void startAutoFlowTimer() {
		// Removing the runnable first keeps repeated starts from running two timers at once.
		removeCallbacks(autoFlow);
		postDelayed(autoFlow, timeSpan);
	}

	public void stopAutoFlowTimer() {
		removeCallbacks(autoFlow);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoFlowTimer();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			if (scrollCallBack != null) {
				scrollCallBack.doScollCallBack();
			}
		}
		// Only a horizontal move past the slop is taken from the children, so taps still reach
		// them.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				// A swipe to the left (negative dx) moves forward, and a swipe to the right moves
				// back.
				setSelection(position + (dx < 0 ? 1 : -1));
			}
		}
		return true;
	}
}
