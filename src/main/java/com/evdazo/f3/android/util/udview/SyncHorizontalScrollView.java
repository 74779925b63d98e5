/*
 * A horizontal scroller that shows a left arrow when scrolled away from the start and a right
 * arrow while content extends past the right edge. Both arrows are refreshed after every scroll
 * and layout. Until setSomeParam supplies the content and the arrows, it does nothing extra.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 栏目横向滚动条：两端还有栏目时显示左右箭头
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private View content;
	private ImageView leftArrow, rightArrow;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(View content, ImageView leftArrow, ImageView rightArrow, Activity activity) {
		this.content = content;
		this.leftArrow = leftArrow;
		this.rightArrow = rightArrow;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows();
	}

	private void showArrows() {
		if (content == null) {
			return;
		}
		leftArrow.setVisibility(getScrollX() > 0 ? VISIBLE : GONE);
		// Example: content 600 wide, view 320 wide, scrolled to 280: 600 > 600 is false, so the
		// right arrow hides at the far end.
		rightArrow.setVisibility(content.getWidth() > getScrollX() + getWidth() ? VISIBLE : GONE);
	}
}
