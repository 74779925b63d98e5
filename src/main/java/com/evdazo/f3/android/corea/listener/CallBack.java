/*
 * One-method callback whose obj type is chosen by each caller, so implementations cast it.
 */
package com.evdazo.f3.android.corea.listener;

/**
 * 后台任务完成后的回调（主线程）
 */
public interface CallBack {
	void doCallBack(Object obj);
}
