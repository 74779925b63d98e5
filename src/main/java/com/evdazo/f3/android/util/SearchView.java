/*
 * A layout holding one single-line EditText whose text changes and search IME action are forwarded
 * to a SearchListener. After every edit the trimmed text goes to getSerchContetn, or nullContent
 * is called when it is blank. Pressing search with non-blank text calls saveHistory. Until
 * setOnSearchListener is called, both kinds of event are ignored.
 */
package com.evdazo.f3.android.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.ec690588.android.R;

/**
 * 搜索框：输入时把内容交给监听者，清空时通知，按搜索键时记下这次搜索
 */
public class SearchView extends LinearLayout implements TextWatcher, TextView.OnEditorActionListener {

	public interface SearchListener {
		void getSerchContetn(String content);

		void nullContent();

		void saveHistory(String content);
	}

	/**
	 * Public so hosts can read or change the field directly; edits made that way still reach this
	 * view's listeners.
	 */
	public EditText mSearchViewEt;
	private SearchListener mListener;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSearchViewEt = new EditText(context);
		mSearchViewEt.setHint(R.string.search_hint);
		mSearchViewEt.setSingleLine();
		mSearchViewEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchViewEt.addTextChangedListener(this);
		mSearchViewEt.setOnEditorActionListener(this);
		addView(mSearchViewEt, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public String getContent() {
		return mSearchViewEt.getText().toString().trim();
	}

	public void setOnSearchListener(SearchListener listener) {
		mListener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mListener == null) {
			return;
		}
		// Trimmed, so whitespace-only input counts as empty.
		if (getContent().length() > 0) {
			mListener.getSerchContetn(getContent());
		} else {
			mListener.nullContent();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (mListener != null && getContent().length() > 0) {
			mListener.saveHistory(getContent());
		}
		// Returning false leaves the key's default handling to the system.
		return false;
	}
}
