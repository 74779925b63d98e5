/*
 * Plain Serializable holder filled by VideoListManager, from server JSON in parseJson and from
 * database rows in query; VideoListManager writes isLook and isCollect as 0 or 1.
 */
package com.evdazo.f3.android.module.videob.bean;

import java.io.Serializable;

/**
 * 一个视频：服务器的信息和本地的点赞、观看、收藏标记
 */
public class VideoListItem implements Serializable {
	public int videoid;
	public String videoname;
	public String description;
	public String iconurl;
	public String shareurl;
	public String fileurl;
	/** 时长（秒） */
	public int duration;
	public int favoritecount;
	public int playcount;
	public int isLike;
	public int isLook;
	public int isCollect;
}
