/*
 * Shows a dialog in a custom style with a single delete entry, sized to the screen width less 200
 * pixels. Tapping delete closes the dialog and then passes that entry's view id to the callback
 * given to setCallBack. showDelete decides whether the entry takes up any space.
 */
package com.evdazo.f3.android.module.videob;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690588.android.R;

public class DialogEditVideo extends Dialog implements View.OnClickListener {

    private DialogClickListener mDialogClickListener;
    /**
     * Must be called before the delete entry is tapped, because onClick calls the stored listener
     * directly.
     */
    public void setCallBack(DialogClickListener callBack){
        mDialogClickListener = callBack;
    }

    private int mid;
    private TextView tv_delete;
    /**
     * The view is built at construction time, so showDelete works even before the dialog is first
     * shown.
     */
    public DialogEditVideo(Context context) {
        super(context, R.style.dialog);
        init();
    }

    public void showDialog(){
        this.show();
    }

    private void init(){
        View view = getLayoutInflater().inflate(R.layout.dialog_video_edit,null);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // On a screen 1080 pixels wide, for example, the dialog is 880 pixels wide.
        lp.width = ScreenUtils.getScreenWidth(getContext())-200;
        dialogWindow.setAttributes(lp);
    }

    public void showDelete(boolean isShow){
        // GONE removes the entry from the layout instead of leaving a blank gap.
        tv_delete.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_delete:
                // The dialog is closed before the listener runs, so the callback sees it already
                // dismissed.
                DialogEditVideo.this.dismiss();
                mDialogClickListener.onClick(R.id.tv_delete);
                break;
            default:break;
        }
    }
}
