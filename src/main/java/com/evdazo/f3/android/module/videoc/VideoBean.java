/*
 * Plain response holder with getters and setters: a program's name, description and image URL plus
 * its catalogList of Catalog entries, each with name, author, duration, URL and a cache flag.
 */
package com.evdazo.f3.android.module.videoc;

import java.util.List;

/**
 * 节目：名称、介绍、图片和曲目
 */
public class VideoBean {
	private String videoName;
	private String videoDescr;
	private String videoImageUrl;
	/**
	 * Stays null until set, so callers check it before iterating.
	 */
	private List<Catalog> catalogList;

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoDescr() {
		return videoDescr;
	}

	public void setVideoDescr(String videoDescr) {
		this.videoDescr = videoDescr;
	}

	public String getVideoImageUrl() {
		return videoImageUrl;
	}

	public void setVideoImageUrl(String videoImageUrl) {
		this.videoImageUrl = videoImageUrl;
	}

	public List<Catalog> getCatalogList() {
		return catalogList;
	}

	public void setCatalogList(List<Catalog> catalogList) {
		this.catalogList = catalogList;
	}

	/** 一个曲目；cache 表示已缓存到本地 */
	public static class Catalog {
		private String catalogName;
		private String author;
		/** 时长（秒） */
		private String videoDuration;
		private String videoUrl;
		/**
		 * Defaults to false; it is only a flag set by callers.
		 */
		private boolean cache;

		public String getCatalogName() {
			return catalogName;
		}

		public void setCatalogName(String catalogName) {
			this.catalogName = catalogName;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getVideoDuration() {
			return videoDuration;
		}

		public void setVideoDuration(String videoDuration) {
			this.videoDuration = videoDuration;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		public boolean isCache() {
			return cache;
		}

		public void setCache(boolean cache) {
			this.cache = cache;
		}
	}
}
