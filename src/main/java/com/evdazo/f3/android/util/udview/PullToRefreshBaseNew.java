/*
 * A vertical layout with a text header above a child that the subclass builds, and the subclass
 * reports when that child is scrolled to its top or bottom. When the child is at the end matching
 * the mode, a move of a quarter of pullDistance is intercepted. On release, a refresh starts if
 * the drag passed the full distance. The header stays visible until onRefreshComplete, and no pull
 * is intercepted while refreshing.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新：内容在顶部时下拉（或在底部时上拉，按 Mode）超过一定距离松手即刷新，刷新时顶部显示提示
 */
public abstract class PullToRefreshBaseNew<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	/** 哪个方向拉动可以刷新 */
	public enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
	}

	private final T refreshableView;
	protected final TextView header;
	private boolean pullEnabled = true;
	private CharSequence lastUpdated = "";
	private OnRefreshListener onRefreshListener;
	private OnRefreshListener2 onRefreshListener2;
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private boolean refreshing;
	private float downY;
	/**
	 * Example: a touch slop of 16 px gives 128 px to trigger a refresh and 32 px to take over the
	 * drag.
	 */
	private final int pullDistance;

	public PullToRefreshBaseNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setVisibility(GONE);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// This runs inside the constructor, so subclass fields are not yet initialized when
		// createRefreshableView is called.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部 */
	protected abstract boolean isReadyForPull();

	/** 内容是否已在底部 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		onRefreshListener2 = listener;
	}

	/** 关闭后下拉不再刷新 */
	public void setPullToRefreshEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public OnRefreshListener getOnRefreshListener() {
		return onRefreshListener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdated = label;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing() {
		refreshing = true;
		header.setText("正在刷新…\n" + lastUpdated);
		header.setVisibility(VISIBLE);
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// downY is recorded on every down, even while refreshing or disabled, so later moves
			// are always measured from the latest touch.
			downY = ev.getY();
		}
		if (refreshing || !pullEnabled || ev.getAction() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		float dy = ev.getY() - downY;
		// Mode BOTH lets either branch match. Pulling down needs the child at its top, and pulling
		// up needs it at its bottom.
		return mode != Mode.PULL_UP_TO_REFRESH && isReadyForPull() && dy > pullDistance / 4
				|| mode != Mode.PULL_DOWN_TO_REFRESH && isReadyForPullUp() && dy < -pullDistance / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// After interception every event is consumed. Only the release acts, and it does nothing
		// if a refresh is already running.
		if (ev.getAction() != MotionEvent.ACTION_UP || refreshing) {
			return true;
		}
		float dy = ev.getY() - downY;
		if (dy > pullDistance && mode != Mode.PULL_UP_TO_REFRESH) {
			setRefreshing();
			// The two-callback listener takes precedence for pull-down. The single-callback
			// listener is used only when no two-callback listener is set, and pull-up refreshes
			// only when a two-callback listener is set.
			if (onRefreshListener2 != null) {
				onRefreshListener2.onPullDownToRefresh();
			} else if (onRefreshListener != null) {
				onRefreshListener.onRefresh();
			}
		} else if (dy < -pullDistance && mode != Mode.PULL_DOWN_TO_REFRESH && onRefreshListener2 != null) {
			setRefreshing();
			onRefreshListener2.onPullUpToRefresh();
		}
		return true;
	}
}
