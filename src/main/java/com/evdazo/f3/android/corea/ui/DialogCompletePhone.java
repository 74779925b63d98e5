/*
 * Asks the user whether to bind a phone number, with a cancel button and a confirm button. Neither
 * button closes the dialog; each only forwards its view id to the DialogClickListener, so the
 * caller must dismiss it. The back key and outside touches are disabled inside showDialog rather
 * than in init, so calling show() directly keeps the default cancel behaviour.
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
 * 提示绑定手机号的对话框
 * 
 */
public class DialogCompletePhone extends Dialog implements android.view.View.OnClickListener {

    private DialogClickListener mDialogClickListener;
    private TextView tv_bind_cancel, tv_bind_comfirm;

    public void setCallBack(DialogClickListener mLinstener) {
        this.mDialogClickListener = mLinstener;
    }

    public DialogCompletePhone(Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_complete_phone, null);
        tv_bind_cancel = (TextView) view.findViewById(R.id.tv_bind_cancel);
        tv_bind_comfirm = (TextView) view.findViewById(R.id.tv_bind_comfirm);
        tv_bind_cancel.setOnClickListener(this);
        tv_bind_comfirm.setOnClickListener(this);

        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Screen width minus 200 pixels, so a 720-pixel screen gives a 520-pixel dialog.
        lp.width = ScreenUtils.getScreenWidth(getContext()) - 200;
        dialogWindow.setAttributes(lp);

    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    @Override
    public void onClick(View v) {

        // setCallBack must have been called before the dialog is shown, because the listener is
        // not null-checked.
        switch (v.getId()) {
        case R.id.tv_bind_cancel:
            mDialogClickListener.onClick(R.id.tv_bind_cancel);
            break;
        case R.id.tv_bind_comfirm:
            mDialogClickListener.onClick(R.id.tv_bind_comfirm);
            break;

        default:
            break;
        }

    }

}
