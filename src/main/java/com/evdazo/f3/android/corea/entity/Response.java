/*
 * Holds a reply from either server. There are no setters, so the fields are filled only by
 * deserialization, and data keeps the generic payload type T.
 */
package com.evdazo.f3.android.corea.entity;

/**
 * 会员服务器的返回：code 为 1 表示成功；圈子服务器的返回：success 与提示 notice
 */
public class Response<T> {
	private int code;
	private String message;
	private boolean success;
	private String notice;
	private T data;

	public boolean isSuccess() {
		return success;
	}

	public String getNotice() {
		return notice;
	}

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
