/*
 * Balance and totals as display strings, written straight into the balance screen's header.
 */
package com.evdazo.f3.android.corea.personalcentre.mc.bean;

/**
 * 会员卡余额
 */
public class MineBalanceBean {
	private String totalRecharge;
	private String totalConsume;
	private String balance;

	public String getTotalRecharge() {
		return totalRecharge;
	}

	public String getTotalConsume() {
		return totalConsume;
	}

	public String getBalance() {
		return balance;
	}
}
