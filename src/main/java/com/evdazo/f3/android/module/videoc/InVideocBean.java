/*
 * Carries only a videoId string, set through its setter and with no getter.
 */
package com.evdazo.f3.android.module.videoc;

/**
 * 节目详情的请求
 */
public class InVideocBean {
	private String videoId;

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
