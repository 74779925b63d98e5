/*
 * Plain data holder for the bind-member reply: a status code, a message, and nested data with card
 * set, member and shop identifiers, filled through getters and setters.
 */
package com.evdazo.f3.android.util.scan.bean;

/**
 * 扫码绑定店铺会员的返回：code 为 1 表示成功
 */
public class ScanBindPhoneBean {
	private int code;
	private String message;
	/**
	 * Null until setData is called.
	 */
	private BindPhoneData data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public BindPhoneData getData() {
		return data;
	}

	public void setData(BindPhoneData data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created without an outer instance.
	 */
	public static class BindPhoneData {
		private String cardsetId;
		private String memberId;
		private String shopName;

		public String getCardsetId() {
			return cardsetId;
		}

		public void setCardsetId(String cardsetId) {
			this.cardsetId = cardsetId;
		}

		public String getMemberId() {
			return memberId;
		}

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}
	}
}
