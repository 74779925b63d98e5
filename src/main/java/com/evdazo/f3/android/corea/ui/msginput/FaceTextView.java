/*
 * A TextView that, once a StickListener is set, passes all text through it before display so the
 * listener can add a pinned mark.
 */
package com.evdazo.f3.android.corea.ui.msginput;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示动态文字的 TextView；置顶的动态由 StickListener 在文字前加上置顶标记
 */
public class FaceTextView extends TextView {

	public interface StickListener {
		SpannableStringBuilder applyStickHighlightText(SpannableStringBuilder spannableString);
	}

	private StickListener mStickListener;

	public FaceTextView(Context context) {
		super(context);
	}

	public FaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置后的文字带置顶标记；为 null 时不带 */
	public void setStickListener(StickListener listener) {
		// Text already on screen is not redone; only later setText calls get the mark.
		mStickListener = listener;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// All setText overloads end here; null text skips the listener, and the listener gets a
		// new SpannableStringBuilder copy rather than the caller's text.
		if (mStickListener != null && text != null) {
			text = mStickListener.applyStickHighlightText(new SpannableStringBuilder(text));
		}
		super.setText(text, type);
	}
}
