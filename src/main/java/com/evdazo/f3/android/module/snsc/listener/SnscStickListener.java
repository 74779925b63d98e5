/*
 * Puts a stick icon in front of a piece of text: the icon covers the first of two leading spaces,
 * and the given spannable is appended after them, so the second space keeps the icon apart from
 * the text.
 */
package com.evdazo.f3.android.module.snsc.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.evdazo.f3.android.corea.ui.msginput.FaceTextView;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.ec690588.android.R;

public class SnscStickListener implements FaceTextView.StickListener{

	Context context;
	
	public SnscStickListener(Context context) {
		this.context=context;
	}
	@Override
	public SpannableStringBuilder applyStickHighlightText(SpannableStringBuilder spannableString) {
		// Only character 0 gets the image span. The second space stays plain, so it becomes a
		// visible gap before the appended text.
		SpannableStringBuilder sb=new SpannableStringBuilder("  ");
		Drawable stickDrawable=context.getResources().getDrawable(R.drawable.module_snsc_stick);
		// The bounds are 36dp wide (3 × 12dp) and 17dp high. The wide, short box suits a
		// horizontal badge-style drawable.
		stickDrawable.setBounds(0, 0, 3*Util.dp2px(context, 12), Util.dp2px(context, 17));
		sb.setSpan(new ImageSpan(stickDrawable,DynamicDrawableSpan.ALIGN_BASELINE),0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sb.append(spannableString);
		return sb;
	}

}
