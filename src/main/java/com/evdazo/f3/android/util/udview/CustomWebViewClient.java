/*
 * Reports page start (1) and page finish (0) to an optional loading listener. Links with the tel:
 * or smsto: scheme, matched case-insensitively, are handed to the system as an ACTION_VIEW intent
 * started from the given activity. Every other URL returns false, so the WebView loads it itself.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内网页的 WebViewClient：拨号、短信链接交给系统，其余在页面内打开
 */
public class CustomWebViewClient extends WebViewClient {
	protected Activity context;
	private IOnLoadingListener onLoadingListener;

	/** 页面加载：1 开始，0 结束 */
	public interface IOnLoadingListener {
		void onLoading(int type);
	}

	public CustomWebViewClient(Activity context) {
		this.context = context;
	}

	public void setOnLoadingListener(IOnLoadingListener listener) {
		onLoadingListener = listener;
	}

	@Override
	public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (onLoadingListener != null) {
			onLoadingListener.onLoading(1);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (onLoadingListener != null) {
			onLoadingListener.onLoading(0);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Lowercasing only affects the scheme test; the original url is what gets parsed and
		// opened.
		String lower = url.toLowerCase();
		if (lower.startsWith("tel:") || lower.startsWith("smsto:")) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		return false;
	}
}
