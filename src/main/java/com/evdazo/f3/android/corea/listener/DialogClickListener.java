/*
 * Receives an int id telling which dialog button was pressed.
 */
package com.evdazo.f3.android.corea.listener;

/**
 * 对话框按钮点击
 */
public interface DialogClickListener {
	void onClick(int id);
}
