/*
 * Holds only a total shop count, read through its getter.
 */
package com.evdazo.f3.android.corea.personalcentre.mc.bean;

/**
 * 会员卡可用的店铺（分页）
 */
public class ShopBean {
	private int totalCount;

	public int getTotalCount() {
		return totalCount;
	}
}
