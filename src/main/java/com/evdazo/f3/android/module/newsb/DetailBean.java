/*
 * Article detail that GetNewsContentTask builds with Gson from the reply's info object. Gson
 * matches JSON keys to the field names as written (addtime, topfigureurl and so on), so renaming a
 * field stops it being filled.
 */
package com.evdazo.f3.android.module.newsb;

import java.util.List;

/**
 * 文章内容
 */
public class DetailBean {
	private String title;
	private String source;
	private String addtime;
	private String topfigureurl;
	private String originalurl;
	private String shareurl;
	private List<Content> content;

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getAddTime() {
		return addtime;
	}

	public String getTopFigureUrl() {
		return topfigureurl;
	}

	public String getOriginalUrl() {
		return originalurl;
	}

	public String getShareUrl() {
		return shareurl;
	}

	public List<Content> getContent() {
		return content;
	}
}
