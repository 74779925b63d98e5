/*
 * Reads a reply's result flag and notice text once at construction; missing keys give false and an
 * empty string.
 */
package com.evdazo.f3.android.module.newsb;

import org.json.JSONObject;

/**
 * 接口返回的状态：result 为 true 表示成功
 */
public class ResponseStatus {
	private boolean succeed;
	private String notice;

	public ResponseStatus(JSONObject jObj) {
		succeed = jObj.optBoolean("result");
		notice = jObj.optString("notice");
	}

	public boolean isSucceed() {
		return succeed;
	}

	public String getNotice() {
		return notice;
	}
}
