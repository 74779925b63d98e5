/*
 * Wires two buttons of the dialog_clear_video layout: a click on quit_ok dismisses the dialog, and
 * any other wired click reports R.id.confirm_delete to the listener given to setCallBack.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.ec690588.android.R;

/**
 * 清空播放记录的确认对话框：取消关闭；确定交给调用方
 */
public class DialogClearVideo extends Dialog implements View.OnClickListener {
	private DialogClickListener mDialogClickListener;

	public DialogClearVideo(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_clear_video);
		findViewById(R.id.quit_ok).setOnClickListener(this);
		findViewById(R.id.confirm_delete).setOnClickListener(this);
	}

	public void setCallBack(DialogClickListener listener) {
		mDialogClickListener = listener;
	}

	public void showDialog() {
		show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.quit_ok) {
			dismiss();
		} else {
			mDialogClickListener.onClick(R.id.confirm_delete);
		}
	}
}
