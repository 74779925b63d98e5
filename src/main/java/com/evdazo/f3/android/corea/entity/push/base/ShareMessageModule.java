/*
 * Holds a shared message's image URL, link and title. Because it is Serializable, it can go into
 * an Intent extra or a Bundle. No serialVersionUID is declared, so the JVM derives one from the
 * class shape, and changing the fields changes that id.
 */
package com.evdazo.f3.android.corea.entity.push.base;

import java.io.Serializable;

/**
 * 分享到圈子的一条消息
 */
public class ShareMessageModule implements Serializable {
	private String msgImgUrl;
	private String msgShareUrl;
	private String msgTitle;

	public String getMsgImgUrl() {
		return msgImgUrl;
	}

	public void setMsgImgUrl(String msgImgUrl) {
		this.msgImgUrl = msgImgUrl;
	}

	public String getMsgShareUrl() {
		return msgShareUrl;
	}

	public void setMsgShareUrl(String msgShareUrl) {
		this.msgShareUrl = msgShareUrl;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
}
