/*
 * Card data from the init request. MemberShipInfoUI switches between the get-card view and the
 * card view on hasCard and passes the ids and amounts on as intent extras.
 */
package com.evdazo.f3.android.corea.personalcentre.mc.bean;

/**
 * 用户的会员卡：卡集和会员信息，未领卡时 hasCard 为 false
 */
public class MemberCardBean {
	private String cardSetId;
	private String cardName;
	private String memberId;
	/**
	 * Even without a card, cardSetId and memberId are still passed to the get-card dialog.
	 */
	private boolean hasCard;
	private String phone;
	private String level;
	private String experience;
	private String balance;
	private String point;

	public String getCardSetId() {
		return cardSetId;
	}

	public String getCardName() {
		return cardName;
	}

	public String getMemberId() {
		return memberId;
	}

	public boolean isHasCard() {
		return hasCard;
	}

	public String getPhone() {
		return phone;
	}

	public String getLevel() {
		return level;
	}

	public String getExperience() {
		return experience;
	}

	public String getBalance() {
		return balance;
	}

	public String getPoint() {
		return point;
	}
}
