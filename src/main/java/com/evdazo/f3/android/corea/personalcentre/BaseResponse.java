/*
 * Mutable reply holder with code, notice and success. Nothing here relates the three, so the
 * caller decides which field signals the outcome.
 */
package com.evdazo.f3.android.corea.personalcentre;

/**
 * 用户中心接口的返回
 */
public class BaseResponse {
	private int code;
	private String notice;
	private boolean success;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
