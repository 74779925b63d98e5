/*
 * Read-only carousel item holding a message ID, title, image URL and link URL, set once in the
 * constructor. NewsbCarouselManager builds these from cached database rows in getCarouselFromDB.
 */
package com.evdazo.f3.android.module.newsb;

/**
 * 轮播图
 */
public class CarouselBean {
	private int msgId;
	private String title;
	private String carouselUrl;
	private String linkUrl;

	public CarouselBean(int msgId, String title, String carouselUrl, String linkUrl) {
		this.msgId = msgId;
		this.title = title;
		this.carouselUrl = carouselUrl;
		this.linkUrl = linkUrl;
	}

	public int getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getCarouselUrl() {
		return carouselUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
