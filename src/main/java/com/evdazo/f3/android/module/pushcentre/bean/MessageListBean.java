/*
 * Mutable holder for one history message: ID, title, description, cover, wap link and a data
 * string. MessageListAdapter reads only the title and description; the other fields are returned
 * exactly as set.
 */
package com.evdazo.f3.android.module.pushcentre.bean;

/**
 * 历史消息列表的一条
 */
public class MessageListBean {
	private String msgId;
	private String title;
	private String msgDescription;
	private String cover;
	private String wapUrl;
	private String data;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsgDescription() {
		return msgDescription;
	}

	public void setMsgDescription(String msgDescription) {
		this.msgDescription = msgDescription;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
