/*
 * Switches a web page's loading, error and content views between states, and asks the user before
 * a page may read the device location.
 */
package com.evdazo.f3.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class WebViewUtils {
	
	public static  void onLoadUrlError(final Context context,final WebView webView,boolean isWebViewLoadError,final Shimmer mShimmer,
				final ShimmerTextView mStvWebViewLoading,final FrameLayout mFlWebviewLoading,final RelativeLayout mRlNetworkError) {
		// On error the loading frame stays visible with the error layout shown, while the page and
		// the shimmer text are hidden; the shimmer animation is not cancelled on this path.
		if (isWebViewLoadError) {
			webView.setVisibility(View.GONE);
			mStvWebViewLoading.setVisibility(View.GONE);
			mFlWebviewLoading.setVisibility(View.VISIBLE);
			mRlNetworkError.setVisibility(View.VISIBLE);
		}else {
			mFlWebviewLoading.setVisibility(View.VISIBLE);
			// After 500 ms the shimmer stops and both the loading text and the error layout are
			// hidden, whatever the page did meanwhile.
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
				// Without a network the page keeps whatever visibility it already had.
				if (NetUtils.isNetworkAvailable(context)) {
					webView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	


	/**
	 * 询问用户是否允许该网页获取位置，不保存选择
	 */
	public static void askGeolocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Any button other than the positive one counts as a refusal; dismissing the
				// dialog without a button does not call the listener.
				callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
			}
		};
		new AlertDialog.Builder(context).setTitle(origin).setMessage("是否允许该网页获取您的位置？")
				.setPositiveButton("允许", answer).setNegativeButton("拒绝", answer).show();
	}
}
