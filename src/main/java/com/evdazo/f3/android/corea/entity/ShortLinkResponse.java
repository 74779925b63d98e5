package com.evdazo.f3.android.corea.entity;

/**
 * 短链接服务的返回：result 为 true 时 data 是短链接
 */
public class ShortLinkResponse {
	private boolean result;
	/**
	 * Holds the short link only when result is true.
	 */
	private String data;

	public boolean isResult() {
		return result;
	}

	public String getData() {
		return data;
	}
}
