/*
 * Image view whose height always follows its width.
 */
package com.evdazo.f3.android.module.videob.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽高 2:1 的图片
 */
public class DoubleSizeImageView2_1 extends ImageView {

	public DoubleSizeImageView2_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is forced to exactly half the measured width, e.g. 720 gives 360; the incoming
		// height spec is ignored.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY));
	}
}
