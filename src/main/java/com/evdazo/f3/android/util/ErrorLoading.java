/*
 * Overlay for failed loads: the layout is inflated into the given parent hidden, and a tap on it
 * calls the callback. showLoadingView makes it visible and brings it to the front so it covers
 * siblings added after it.
 */
package com.evdazo.f3.android.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdazo.f3.ec690588.android.R;

/**
 * 加载失败时盖在页面上的提示，点击重试
 */
public class ErrorLoading {

	public interface CallBack {
		void callBack();
	}

	private final View errorView;

	public ErrorLoading(ViewGroup parent, Activity activity, final CallBack callBack) {
		// attachToRoot is false so the parent's layout params apply; the view is added explicitly
		// below.
		errorView = LayoutInflater.from(activity).inflate(R.layout.framework_error_loading, parent, false);
		errorView.setVisibility(View.GONE);
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.callBack();
			}
		});
		parent.addView(errorView);
	}

	public void showLoadingView() {
		errorView.setVisibility(View.VISIBLE);
		errorView.bringToFront();
	}

	public void hideLoadingView() {
		errorView.setVisibility(View.GONE);
	}
}
