/*
 * One article paragraph, read-only: its text and an image URL, filled by Gson from matching JSON
 * keys.
 */
package com.evdazo.f3.android.module.newsb;

/**
 * 文章的一段：文字和图片
 */
public class Content {
	private String letter;
	private String imageurl;

	public String getLetter() {
		return letter;
	}

	public String getImageUrl() {
		return imageurl;
	}
}
