/*
 * Holds a push payload. getData returns the inner business JSON as unparsed text, and the caller
 * must decode it.
 */
package com.evdazo.f3.android.corea.entity.push.base;

/**
 * 推送消息：custom_content.data 是业务数据（JSON 文本）
 */
public class BaseReceiverEntity {
	private CustomMessage custom_content;

	public CustomMessage getCustom_content() {
		return custom_content;
	}

	public static class CustomMessage {
		private String data;

		public String getData() {
			return data;
		}
	}
}
