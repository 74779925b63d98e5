/*
 * Callbacks a scanner uses to report a decoded result or an error.
 */
package com.evdazo.f3.android.util.scan.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * 扫描结果（在主线程回调）
 */
public interface ScanListener {
	void scanResult(Result rawResult, Bundle bundle);

	void scanError(Exception e);
}
