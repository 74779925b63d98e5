/*
 * Read-only pair of category ID and name; NewsbCatagoryManager fills the ID by reading its stored
 * column as a string.
 */
package com.evdazo.f3.android.module.newsb;

/**
 * 新闻分类
 */
public class NewsbCatagoryBean {
	private String categoryID;
	private String categoryName;

	public NewsbCatagoryBean(String categoryID, String categoryName) {
		this.categoryID = categoryID;
		this.categoryName = categoryName;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
