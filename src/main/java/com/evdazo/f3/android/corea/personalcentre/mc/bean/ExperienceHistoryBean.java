/*
 * One page of records for the card screens; McRecordAdapter sets up list paging from curPage and
 * totalPage on the first page and appends the items of every page.
 */
package com.evdazo.f3.android.corea.personalcentre.mc.bean;

import java.util.List;

/**
 * 记录（经验值、积分、充值和消费）的一页
 */
public class ExperienceHistoryBean {
	private int curPage;
	private int totalPage;
	private List<ItemData> items;

	public int getCurPage() {
		return curPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<ItemData> getItems() {
		return items;
	}

	/** 一条记录 */
	public static class ItemData {
		private String createdOn;
		private String getMethod;
		private String delta;
		private int year;
		private int month;

		public String getCreatedOn() {
			return createdOn;
		}

		public String getGetMethod() {
			return getMethod;
		}

		public String getDelta() {
			return delta;
		}

		public int getYear() {
			return year;
		}

		public int getMonth() {
			return month;
		}
	}
}
