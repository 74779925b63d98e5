/*
 * Builds a dial-pad intent pre-filled with the given number.
 */
package com.evdazo.f3.android.util.base;

import android.content.Intent;
import android.net.Uri;

/**
 * 常用的 Intent
 */
public class IntentUtils {

	/** 打开拨号盘，由用户拨出 */
	public static Intent getCall(String phone) {
		// ACTION_DIAL needs no call permission.
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
	}
}
