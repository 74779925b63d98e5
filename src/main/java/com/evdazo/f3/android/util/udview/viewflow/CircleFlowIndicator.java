/*
 * Draws count dots aligned to the right edge and highlights the index last passed to onSwitched,
 * which ViewFlow calls after each selection.
 */
package com.evdazo.f3.android.util.udview.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的圆点指示：当前一张为实心白点
 */
public class CircleFlowIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int current, count;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void onSwitched(int current, int count) {
		this.current = current;
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
			// Centers sit 3 radii apart, and the last one is 3 radii from the right edge. Example:
			// width 300, height 20 and count 3 give radius 5 and centers at 255, 270 and 285.
			canvas.drawCircle(getWidth() - (count - i) * radius * 3, getHeight() / 2f, radius, paint);
		}
	}
}
