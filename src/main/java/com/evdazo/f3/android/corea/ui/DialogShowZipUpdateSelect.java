/*
 * Asks whether to download a zip update, offering a quit button and a confirm button whose ids
 * reach the DialogClickListener. Quit dismisses the dialog before notifying; confirm only
 * notifies, so the caller must close the dialog itself. The back key cannot cancel it, so one of
 * the two buttons has to be tapped, and setCallBack must precede that tap.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690588.android.R;

/**
 * 选择是否下载zip更新的对话框
 * 
 */
public class DialogShowZipUpdateSelect extends Dialog implements android.view.View.OnClickListener {

    private TextView quit_ok, confirm_delete;
    private int mid;
    private DialogClickListener mDialogClickListener;

    public void setCallBack(DialogClickListener mLinstener) {
        this.mDialogClickListener = mLinstener;
    }

    public DialogShowZipUpdateSelect(Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_download_zip_select, null);
        quit_ok = (TextView) view.findViewById(R.id.quit_ok);
        confirm_delete = (TextView) view.findViewById(R.id.confirm_delete);
        quit_ok.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Screen width minus 200 pixels, so a 720-pixel screen gives a 520-pixel dialog.
        lp.width = ScreenUtils.getScreenWidth(getContext()) - 200;
        setCancelable(false);
        dialogWindow.setAttributes(lp);

    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.quit_ok:
            dismiss();
            mDialogClickListener.onClick(R.id.quit_ok);
            break;
        // Confirm leaves the dialog open; closing it after the caller acts on the choice is up to
        // the caller.
        case R.id.confirm_delete:
            mDialogClickListener.onClick(R.id.confirm_delete);
            break;

        default:
            break;
        }
    }

}
