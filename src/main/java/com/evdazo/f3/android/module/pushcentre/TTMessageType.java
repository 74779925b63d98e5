/*
 * Serializable message-type record, saved and loaded through TTMsgTypeManager and passed to
 * InboxHistoryUI in an intent.
 */
package com.evdazo.f3.android.module.pushcentre;

import java.io.Serializable;

/**
 * 推送消息的类型（收件箱中的一类消息）；id 为本地数据库行号，未保存时为 -1
 */
public class TTMessageType implements Serializable {
	/**
	 * transient, so a deserialized copy has id 0, not -1; TTMsgTypeManager sets it from the row
	 * number after each load.
	 */
	private transient int id = -1;
	private int typeId;
	private String ecId;
	private String iconKey;
	private String typeName;
	private int version;
	/**
	 * Ascending sort key used by getMsgTypeList.
	 */
	private int order;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setEcId(String ecId) {
		this.ecId = ecId;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
