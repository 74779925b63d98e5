/*
 * Callback that ViewFlow invokes on each touch down it sees.
 */
package com.evdazo.f3.android.util.udview.viewflow;

/**
 * 轮播图被用户拖动时的通知
 */
public interface ScrollCallBack {
	void doScollCallBack();
}
