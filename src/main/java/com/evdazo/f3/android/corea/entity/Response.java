package com.evdazo.f3.android.corea.entity;

/**
 * 会员服务器的返回：code 为 1 表示成功
 */
public class Response<T> {
	private int code;
	private String message;
	private T data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
