/*
 * Holds at most one loading progress dialog. show first closes any open dialog, then opens a new
 * one unless the activity is finishing; close dismisses the dialog and drops the reference.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.app.ProgressDialog;

import com.evdazo.f3.ec690588.android.R;

/**
 * 加载中对话框
 */
public class LoadingDialog {
	private ProgressDialog dialog;

	public void show(Activity activity) {
		close();
		if (activity.isFinishing()) {
			return;
		}
		dialog = ProgressDialog.show(activity, null, activity.getString(R.string.loadingdata));
	}

	public void close() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
