/*
 * Shows a round progress indicator while a zip download runs. The dialog never changes the
 * progress itself: the caller gets the RoundProgressBar through getProgressBar, drives it, and
 * closes the dialog when finished. The back key can dismiss it.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.base.RoundProgressBar;
import com.evdazo.f3.ec690588.android.R;

/**
 * 下载zip进度条对话框
 * 
 */
public class DialogDownLoadZip extends Dialog implements android.view.View.OnClickListener {

    private RoundProgressBar progressBar;

    private DialogClickListener mDialogClickListener;

    public void setCallBack(DialogClickListener mLinstener) {
        this.mDialogClickListener = mLinstener;
    }

    public DialogDownLoadZip(Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_download_index_zip, null);
        progressBar = (RoundProgressBar) view.findViewById(R.id.progress_down_zip);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The attributes are written back unchanged, so the window keeps the size given by the
        // theme and layout.
        dialogWindow.setAttributes(lp);
        // The back key can close the dialog, and nothing here reacts to that, so the caller cannot
        // assume the dialog is still showing.
        setCancelable(true);

    }

    /**
     * Returns the bar found in the inflated layout, or null if the layout had no view with that
     * id.
     */
    public RoundProgressBar getProgressBar() {
        if (progressBar != null) {
            return progressBar;
        } else {
            return null;
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        show();
    }

    /**
     * No view registers this class as its click listener, so this switch never forwards anything.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        default:
            break;
        }

    }
}
