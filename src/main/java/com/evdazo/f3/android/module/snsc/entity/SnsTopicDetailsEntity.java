/*
 * Mutable topic record with public media and like fields and private text fields behind accessors.
 * SnsTopicAdapter reads mid, isLike, likeNames and the content text.
 */
package com.evdazo.f3.android.module.snsc.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子的一条动态：文字、图片、语音或商品，及点赞的人
 */
public class SnsTopicDetailsEntity {
	/** 0 图片，1 语音，2 视频，3 商品 */
	public int type;
	public int mid;
	public String at_list = "";
	public int voice_duration;
	public long voice_size;
	public String voice_name;
	public String voice_url;
	public int product_id;
	public boolean isLike;
	/**
	 * Starts empty, never null, so adapters can add and join without a check; setIsLike appends to
	 * it.
	 */
	public List<String> likeNames = new ArrayList<String>();
	private String uid = "";
	private String mcontent = "";
	private String addtime;
	private List<String> imgurl = new ArrayList<String>();

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMcontent() {
		return mcontent;
	}

	public void setMcontent(String mcontent) {
		this.mcontent = mcontent;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public List<String> getImgurl() {
		// Returns the list itself, not a copy, so callers add images to it directly.
		return imgurl;
	}
}
