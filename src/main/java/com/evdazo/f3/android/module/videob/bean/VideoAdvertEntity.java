/*
 * Data holder: info is a list of entries, each carrying one carouselurl string.
 */
package com.evdazo.f3.android.module.videob.bean;

import java.util.List;

/**
 * 播放前的广告图
 */
public class VideoAdvertEntity {
	public List<VideoAdvertInfo> info;

	public static class VideoAdvertInfo {
		public String carouselurl;
	}
}
