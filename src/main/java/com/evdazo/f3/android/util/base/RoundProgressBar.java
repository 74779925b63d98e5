/*
 * Custom view drawing a gray circular track, a progress arc starting at twelve o'clock and a
 * centered percentage.
 */
package com.evdazo.f3.android.util.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上画出进度，中间显示百分比
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		// Clamped only from above, and a later setMax does not re-clamp, so set max first.
		this.progress = Math.min(progress, max);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stroke is one twelfth of the width and the oval is inset by it; a 120px-wide view gets a
		// 10px stroke.
		float stroke = getWidth() / 12f;
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFFFF7F24);
		// Sweep angle: 25 of 100 gives 90 degrees clockwise from the top.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(getHeight() / 5f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Integer percentage truncates: 1 of 3 shows 33%.
		canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
	}
}
