/*
 * Base fragment with a toast helper that skips null messages and detached fragments, and a loading
 * dialog that is closed whenever the view is destroyed.
 */
package com.evdazo.f3.android.corea.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.evdazo.f3.android.util.udview.LoadingDialog;

/**
 * Fragment 基类：提示和加载中对话框
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	private LoadingDialog mLoadingDialog = new LoadingDialog();

	@Override
	public void onClick(View v) {
	}

	public void showToast(String msg) {
		if (msg != null && getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showLoadingDialog() {
		mLoadingDialog.show(getActivity());
	}

	public void dismissLoadingDialog() {
		mLoadingDialog.close();
	}

	@Override
	public void onDestroyView() {
		// Any dialog still open when the view goes away is closed along with it.
		dismissLoadingDialog();
		super.onDestroyView();
	}
}
