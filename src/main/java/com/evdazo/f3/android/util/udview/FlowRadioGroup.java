/*
 * RadioGroup that lays its buttons out left to right and wraps to a new row when the next button
 * would pass the right edge. onMeasure walks the visible children to count rows and derives the
 * height from that count; onLayout walks them again in the same order, places each one and gives
 * it a fixed option-button look. Gaps between buttons and between rows both use mChildMargin,
 * which is 10dp converted to pixels.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690588.android.R;

/**
 *  描述：盛放radiobutton 的容器，实现流式布局 <br/>
 */

public class FlowRadioGroup extends RadioGroup {
    private int mChildMargin;

    public FlowRadioGroup(Context context) {
        super(context);
        init();
    }

    public FlowRadioGroup(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void init(){
        mChildMargin = ScreenUtils.dip2px(getContext(),10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthParent = MeasureSpec.getSize(widthMeasureSpec);
        int widthSum = 0;
        int heightSum = 0;
        int lines = 0;
        int childMarginSum = 0;
        int count = getChildCount();
        for (int x = 0; x < count; x++) {
            View child = getChildAt(x);
            if (child.getVisibility() != View.GONE) {
                // Measured with unspecified specs, so each child reports its natural size whatever
                // the parent's width.
                child.measure(0, 0);
                int childMeasureWidth = child.getMeasuredWidth();
                int childMeasureHeight = child.getMeasuredHeight();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
                        .getLayoutParams();
                // The first child adds no margin and each later child adds mChildMargin, e.g. with
                // width 300, 100px buttons and a 20px margin: 100, then 120 for 220, then 120 for
                // 340, which passes 300 and starts a second row at 120.
                int childWidth = childMeasureWidth + childMarginSum;
                widthSum = widthSum + childWidth;
                if (widthSum > widthParent) {
                    widthSum = childWidth;
                    lines++;
                } else {
                    childMarginSum = mChildMargin;
                }
                // Recomputed from the latest visible child, so all rows are taken to share its
                // height, e.g. two rows of 40px with a 20px margin give 1*(40+20)+40+20 = 120;
                // with no visible child the height stays 0.
                heightSum = lines * (childMeasureHeight + mChildMargin) + childMeasureHeight + mChildMargin;
            }
        }
        // The width is always the spec's size, whatever the measure mode.
        setMeasuredDimension(widthParent, heightSum);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int lineWidth = 0;
        int lines = 0;
        int parentWidth = r - l;

        for (int x = 0; x < count; x++) {
            // Each child is cast to RadioButton, so any other child type throws ClassCastException
            // here.
            RadioButton child = (RadioButton) getChildAt(x);
            if (child.getVisibility() != View.GONE) {

                int childWidth = child.getMeasuredWidth();
                int childeHeight = child.getMeasuredHeight();

                lineWidth += childWidth;
                // Bottom edge of the current row: row n ends at (n+1)*height + n*margin, e.g. row
                // 1 with 40px buttons and a 20px margin ends at 100.
                int heightSum = lines*childeHeight +  childeHeight + lines*mChildMargin;

                // When the right edge would pass the parent width, the child moves to the next row
                // at x 0.
                if (lineWidth > parentWidth) {
                    lineWidth = childWidth;
                    lines ++ ;
                    heightSum = lines*childeHeight + childeHeight + lines*mChildMargin;
                }


                Log.d("onLayout", "item width==>" + childWidth);
                Log.d("onLayout", "item height==>" + childeHeight);
                Log.d("onLayout", "parent width==>" + lineWidth);
                Log.d("onLayout", "parent height==>" + heightSum);
                /**
                 * 设置按钮的最小宽度、字体大小、背景、文字颜色和内边距
                 */
                child.setMinimumWidth(150);
                child.setTextSize(12f);
                child.setGravity(Gravity.CENTER);
                child.setBackgroundResource(R.drawable.selector_for_confirm_order_spec_checkbox);
                child.setButtonDrawable(R.color.transparent);
                child.setTextColor(getResources().getColor(R.color.gray));
                child.setPadding(ScreenUtils.dip2px(getContext(), 30), ScreenUtils.dip2px(getContext(), 10), ScreenUtils.dip2px(getContext(), 30), ScreenUtils.dip2px(getContext(), 10));
                // Placed with its right edge at lineWidth and its bottom edge at the current row's
                // bottom.
                child.layout(lineWidth - childWidth, heightSum - childeHeight,
                            lineWidth, heightSum);

                Log.d("onLayout", "x - width==>" + (lineWidth - childWidth));
                Log.d("onLayout", "y - height==>" + (heightSum - childeHeight));
                Log.d("onLayout", "parent width==>" + lineWidth);
                Log.d("onLayout", "patent height==>" + heightSum);
                // The gap is added after placing, so the next child starts mChildMargin to the
                // right of this one.
                lineWidth+=mChildMargin;
            }
        }
    }

}
