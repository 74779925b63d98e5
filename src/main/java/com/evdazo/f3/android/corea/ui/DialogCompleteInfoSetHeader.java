/*
 * Shows a bottom sheet offering three choices for a new avatar: take a photo, pick a picture, or
 * cancel. Every choice dismisses the sheet and then forwards the tapped view's id to the
 * DialogClickListener, so the caller only acts on the id. setCallBack must come before the first
 * tap, since the listener is used without a null check.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690588.android.R;

/**
 * 弹出选择上传图片的对话框
 * 
 */
public class DialogCompleteInfoSetHeader extends Dialog implements android.view.View.OnClickListener {

    private TextView tv_cancel_set_header;
    private TextView tv_take_photo_icon;
    private TextView tv_select_header_picture;
    private DialogClickListener mDialogClickListener;

    public void setCallBack(DialogClickListener mLinstener) {
        this.mDialogClickListener = mLinstener;
    }

    public DialogCompleteInfoSetHeader(Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_snsc_complete_info_set_header, null);
        tv_cancel_set_header = (TextView) view.findViewById(R.id.tv_cancel_set_header);
        tv_take_photo_icon = (TextView) view.findViewById(R.id.tv_take_photo_icon);
        tv_select_header_picture = (TextView) view.findViewById(R.id.tv_select_header_picture);
        tv_cancel_set_header.setOnClickListener(this);
        tv_take_photo_icon.setOnClickListener(this);
        tv_select_header_picture.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The sheet spans the full screen width, with its height set to 180 passed through
        // ScreenUtils.dip2px. It is pinned to the bottom edge and given its own window animation,
        // so it appears as a sheet rather than a centred box.
        lp.width = ScreenUtils.getScreenWidth(getContext());
        lp.height = ScreenUtils.dip2px(getContext(), 180);
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.setNickNamedialogWindowAnim);
        // The back key cannot dismiss the sheet, so one of the three buttons must be tapped.
        setCancelable(false);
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
        // All three branches dismiss first, so the sheet is already closing before the listener
        // opens a camera or picker.
        case R.id.tv_cancel_set_header:
            dismiss();
            mDialogClickListener.onClick(R.id.tv_cancel_set_header);
            break;
        // 调用拍照功能
        case R.id.tv_take_photo_icon:
            dismiss();
            mDialogClickListener.onClick(R.id.tv_take_photo_icon);
            break;
        // 选择用户头像
        case R.id.tv_select_header_picture:
            dismiss();
            mDialogClickListener.onClick(R.id.tv_select_header_picture);
            break;
        default:
            break;
        }
    }

}
