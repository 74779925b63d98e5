/*
 * The constructor accepts a context but keeps no state, and the class offers no methods.
 */
package com.evdazo.f3.android.util;

import android.content.Context;

/**
 * 圈子的本地配置
 */
public class SNSPreferencesManager {

	public SNSPreferencesManager(Context context) {
	}
}
