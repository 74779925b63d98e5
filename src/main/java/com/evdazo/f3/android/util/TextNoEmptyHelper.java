/*
 * Keeps a view enabled only while every bound EditText contains text, and rechecks after each
 * edit.
 */
package com.evdazo.f3.android.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框都有内容时按钮才可用
 */
public class TextNoEmptyHelper implements TextWatcher {
	private final View target;
	private final EditText[] fields;

	private TextNoEmptyHelper(View target, EditText[] fields) {
		this.target = target;
		this.fields = fields;
	}

	public static TextNoEmptyHelper bind(View target, EditText... fields) {
		TextNoEmptyHelper helper = new TextNoEmptyHelper(target, fields);
		for (EditText field : fields) {
			field.addTextChangedListener(helper);
		}
		// Runs once at bind so the initial state matches the current contents; the argument is
		// ignored.
		helper.afterTextChanged(null);
		return helper;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Starts true, so binding no fields leaves the target enabled; whitespace counts as
		// content.
		boolean enabled = true;
		for (EditText field : fields) {
			enabled &= field.getText().length() > 0;
		}
		target.setEnabled(enabled);
	}
}
