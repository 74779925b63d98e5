package com.evdazo.f3.android.corea.entity;

/**
 * 会员服务器的返回（与 Response 相同的 JSON）
 */
public class Response4Java<T> extends Response<T> {

	/**
	 * Success here means code == 1 only; the inherited success flag is not read.
	 */
	public boolean success() {
		return getCode() == 1;
	}
}
