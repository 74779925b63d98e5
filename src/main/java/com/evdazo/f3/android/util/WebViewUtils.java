package com.evdazo.f3.android.util;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class WebViewUtils {
	
	public static  void onLoadUrlError(final Context context,final WebView webView,boolean isWebViewLoadError,final Shimmer mShimmer,
				final ShimmerTextView mStvWebViewLoading,final FrameLayout mFlWebviewLoading,final RelativeLayout mRlNetworkError) {
		if (isWebViewLoadError) {
			webView.setVisibility(View.GONE);
			mStvWebViewLoading.setVisibility(View.GONE);
			mFlWebviewLoading.setVisibility(View.VISIBLE);
			mRlNetworkError.setVisibility(View.VISIBLE);
		}else {
			mFlWebviewLoading.setVisibility(View.VISIBLE);
			webView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mShimmer.cancel();
					mStvWebViewLoading.setVisibility(View.GONE);
					mRlNetworkError.setVisibility(View.GONE);
				}
			}, 500);

			if (isWebViewLoadError) {
				webView.setVisibility(View.GONE);
			} else {
				if (NetUtils.isNetworkAvailable(context)) {
					webView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	

}
