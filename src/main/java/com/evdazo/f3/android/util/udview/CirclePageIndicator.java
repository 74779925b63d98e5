/*
 * Draws one dot per page in a centered row, with the current page highlighted. It is driven either
 * through setViewPager, which replaces the pager's page change listener, or by calling
 * setItemCount and setCurrentItem directly. Each of these setters triggers a redraw.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页的圆点指示：当前一页为实心
 */
public class CirclePageIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int itemCount;
	private int currentItem;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentItem(position);
			}
		});
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
		invalidate();
	}

	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no items nothing is drawn, which also keeps the modulo below from ever dividing by
		// zero.
		if (itemCount == 0) {
			return;
		}
		float radius = getHeight() / 4f;
		// Dots have radius height/4 and centers 3 radii apart, so a row of n dots spans (3n-1)
		// radii. Example: width 200, height 40 and 3 dots give radius 10 and a row 80 wide, with
		// centers at 70, 100 and 130.
		float start = (getWidth() - (itemCount * 3 - 1) * radius) / 2 + radius;
		for (int i = 0; i < itemCount; i++) {
			// The modulo maps a page index beyond the dot count onto a dot; for example, position
			// 5 with 3 dots highlights dot 2.
			paint.setColor(i == currentItem % itemCount ? 0xFFFF7F24 : 0xFFCCCCCC);
			canvas.drawCircle(start + i * radius * 3, getHeight() / 2f, radius, paint);
		}
	}
}
