/*
 * An EditText that shows a clear icon in its right compound-drawable slot whenever it holds text.
 * It listens to its own text changes to toggle the icon. A touch released over the right padding
 * area, where the icon sits, empties the field.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.evdazo.f3.ec690588.android.R;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标，点击清空
 */
public class EditTextWithDelete extends EditText implements TextWatcher {
	private Drawable deleteDrawable;

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		deleteDrawable = getResources().getDrawable(R.drawable.framework_edit_delete);
		// Bounds are needed because setCompoundDrawables draws with the drawable's existing
		// bounds.
		deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
		addTextChangedListener(this);
		setDeleteVisible(false);
	}

	private void setDeleteVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Only the right slot changes; the left, top and bottom drawables are kept as they are.
		setCompoundDrawables(drawables[0], drawables[1], visible ? deleteDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the icon width, so this tests whether the release happened
		// within the icon column at the right edge.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setDeleteVisible(s.length() > 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
