/*
 * Subclass that adds nothing, so the personal centre's topic list behaves exactly like
 * SnsTopicAdapter.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;

import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;

import java.util.List;

/**
 * 个人中心里自己的动态列表，与圈子的动态列表相同
 */
public class SnsCenterTopicAdapter extends SnsTopicAdapter {

	public SnsCenterTopicAdapter(Context context, List<SnsTopicDetailsEntity> topics) {
		super(context, topics);
	}
}
