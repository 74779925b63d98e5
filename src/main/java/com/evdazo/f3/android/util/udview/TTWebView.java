/*
 * A plain WebView subclass with the two-argument constructor, so it can be inflated from XML
 * layouts.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 应用内网页的 WebView
 */
public class TTWebView extends WebView {

	public TTWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
