/*
 * Animates a cart panel between a collapsed and an expanded state each time the cart button is
 * clicked. Over 200 ms the product list and this layout are resized together, while the price
 * view's left margin slides the opposite way. The views and bounds are set up once the layout is
 * inflated. The runnable then reposts itself about every 16 ms until the period ends, and only
 * then flips the open flag.
 */
package com.evdazo.f3.android.module.ecc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690588.android.R;

public class CartPopUp extends RelativeLayout implements View.OnClickListener {
	/**
	 * Height bounds in pixels for both the list and this panel: three fifths of the screen height
	 * when open, 60 dp when closed.
	 */
	private int mMaxHeight;
	private int mMinHeight;
	private View mCartView;
	private View mPriceView;
	private View mContentView;

	private int mPriceMinMarginLeft;
	private int mPriceMaxMarginLeft;

	private ScrollRunnable mScrollRunnable;

	private OnDrawerStateChanged mOnChangedListener;

	public CartPopUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartPopUp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartPopUp(Context context) {
		super(context);
	}



	/**
	 * Must run after onFinishInflate has found mPriceView, because the closed-state margin is read
	 * from its inflated layout params.
	 */
	private void init() {
		mMaxHeight = ScreenUtils.getScreenHeight(getContext()) * 3 / 5;
		mMinHeight = ScreenUtils.dip2px(getContext(), 60);

		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mPriceView
				.getLayoutParams();
		mPriceMaxMarginLeft = rl.leftMargin;
		mPriceMinMarginLeft = ScreenUtils.dip2px(getContext(), 10);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();

		mScrollRunnable = new ScrollRunnable();

		// 购物车按钮
		mCartView = findViewById(R.id.cart_btn);

		// 价格
		mPriceView = findViewById(R.id.total_money_tv);

		// 商品列表
		mContentView = findViewById(R.id.cart_list_lv);

		mCartView.setOnClickListener(this);

		init();
	};

	private class ScrollRunnable implements Runnable {
		long mStartTime;
		long mPeriodTime;
		boolean mIsFinish = true;
		private boolean mIsDrawerOpen = false;
		private static final long DELAY_TIME = 16;

		@Override
		public void run() {
			long height;
			long left;

			long timeTake = System.currentTimeMillis() - mStartTime;
			if (mIsDrawerOpen) {
				if (timeTake > mPeriodTime) {
					height = mMinHeight;
					left = mPriceMaxMarginLeft;
					mIsDrawerOpen = false;
					mIsFinish = true;
				} else {
					// Closing: with max 1200, min 180 and 100 of 200 ms elapsed, the height is
					// 1200 - 1020*100/200 = 690, and the margin climbs from the open value back to
					// the closed one.
					height = (mMaxHeight - mMinHeight) * timeTake / mPeriodTime;
					height = mMaxHeight - height;
					left = (mPriceMaxMarginLeft - mPriceMinMarginLeft)
							* timeTake / mPeriodTime;
					left += mPriceMinMarginLeft;
				}

			} else {
				if (timeTake > mPeriodTime) {
					height = mMaxHeight;
					left = mPriceMinMarginLeft;
					mIsFinish = true;
					mIsDrawerOpen = true;
				} else {
					// Opening mirrors it: the same numbers give 1020*100/200 + 180 = 690, and a
					// margin going from 100 to 30 is 100 - 70*100/200 = 65 at that moment.
					height = (mMaxHeight - mMinHeight) * timeTake / mPeriodTime;
					height += mMinHeight;
					left = (mPriceMaxMarginLeft - mPriceMinMarginLeft)
							* timeTake / mPeriodTime;
					left = mPriceMaxMarginLeft - left;
				}
			}

			// 商品列表
			LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
			lp.height = (int) height;
			mContentView.setLayoutParams(lp);

			lp = (LayoutParams) getLayoutParams();
			lp.height = (int) height;
			setLayoutParams(lp);

			// 价格
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mPriceView
					.getLayoutParams();
			rl.leftMargin = (int) left;
			mPriceView.setLayoutParams(rl);
			invalidate();

			if (!mIsFinish) {
				postDelayed(this, DELAY_TIME);
			}
		}

		void start() {
			// Clicks that arrive while an animation is running are ignored, so a toggle cannot be
			// reversed midway.
			if (mIsFinish) {
				mIsFinish = false;
				mPeriodTime = 200;
				mStartTime = System.currentTimeMillis();
				postDelayed(this, DELAY_TIME);

				if (null != mOnChangedListener) {
					// mIsDrawerOpen still holds the state from before this toggle, so its negation
					// is the state being moved to.
					mOnChangedListener.onChanged(!mIsDrawerOpen);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cart_btn:
			mScrollRunnable.start();
			break;
		}
	}

	public void closeDrawer() {
		// 已关闭时不再切换
		if (mScrollRunnable.mIsDrawerOpen) {
			mScrollRunnable.start();
		}
	}

	public void setOnChangedListener(OnDrawerStateChanged listener) {
		mOnChangedListener = listener;
	}

	public interface OnDrawerStateChanged {
		public void onChanged(boolean isOpen);
	}
}
