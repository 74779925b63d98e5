/*
 * FrameLayout that shows one PagerAdapter page at a time. setCurrentItem destroys the old page
 * before instantiating the new one, so neighbours are never built ahead. Horizontal drags past a
 * threshold are taken from children in onInterceptTouchEvent, and on release onTouchEvent moves
 * one page left or right.
 */
package com.evdazo.f3.android.module.newsb.veiw;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 不预加载的翻页控件：只创建当前页，左右滑动换页时才创建那一页
 */
public class NoPreloadViewPager extends FrameLayout {
	private PagerAdapter adapter;
	/**
	 * -1 means no page shown, so the first setCurrentItem(0) is not skipped as a repeat.
	 */
	private int currentItem = -1;
	private Object currentObject;
	private float downX;
	private final int touchSlop;

	public NoPreloadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Four times the system touch slop, so short drags still reach child views.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		// Reset so a new adapter still shows its page 0 even if page 0 was current under the old
		// one.
		currentItem = -1;
		setCurrentItem(0);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		// Out-of-range, repeated or adapter-less requests do nothing, e.g. swiping left on the
		// last page.
		if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem) {
			return;
		}
		adapter.startUpdate(this);
		if (currentObject != null) {
			adapter.destroyItem(this, currentItem, currentObject);
		}
		currentItem = item;
		currentObject = adapter.instantiateItem(this, item);
		adapter.setPrimaryItem(this, item, currentObject);
		adapter.finishUpdate(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// Intercepts only once a move drifts farther than touchSlop from the down point;
		// onTouchEvent later measures the release against the same downX.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// A leftward swipe (negative dx) goes to the next page, a rightward one to the
			// previous; a release within touchSlop keeps the page.
			if (dx < -touchSlop) {
				setCurrentItem(currentItem + 1);
			} else if (dx > touchSlop) {
				setCurrentItem(currentItem - 1);
			}
		}
		// Consumes every event so the rest of the gesture, including the release, arrives here.
		return true;
	}
}
