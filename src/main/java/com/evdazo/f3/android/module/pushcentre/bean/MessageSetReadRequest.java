/*
 * Request fields for marking a message read: ecid, msisdn, message ID and message type, set
 * through setters only, with no getters.
 */
package com.evdazo.f3.android.module.pushcentre.bean;

/**
 * 设置消息已读的请求
 */
public class MessageSetReadRequest {
	private String ecid;
	private String msisdn;
	private String msgId;
	private String msgType;

	public void setEcid(String ecid) {
		this.ecid = ecid;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
}
