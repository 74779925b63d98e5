/*
 * Issues a GET to the given URL through OkHttpUtils and passes the reply to the callback, which
 * turns it into a ScanBindPhoneBean.
 */
package com.evdazo.f3.android.util.scan.utils;

import com.evdazo.f3.android.util.scan.bean.ScanBindPhoneBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

/**
 * 扫码后的请求
 */
public class ScanUtils {

	/** 打开店铺的会员绑定链接（带上用户ID），把用户绑定为店铺会员 */
	public static void vipBindPhone(String url, Callback<ScanBindPhoneBean> callback) {
		OkHttpUtils.get().url(url).build().execute(callback);
	}
}
