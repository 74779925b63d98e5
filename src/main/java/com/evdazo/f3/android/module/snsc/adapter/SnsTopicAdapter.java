/*
 * Adapter over a caller's list of topics, changed in place by deleteCurTopic and setIsLike, each
 * of which redraws after a change. Rows are plain TextViews built in code, showing the topic text
 * and, when present, the names of those who liked it.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;

import java.util.List;

/**
 * 圈子的动态列表：每行为动态的文字和点赞的人
 */
public class SnsTopicAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<SnsTopicDetailsEntity> mTopics;

	public SnsTopicAdapter(Context context, List<SnsTopicDetailsEntity> topics) {
		mContext = context;
		mTopics = topics;
	}

	/** 删除后从列表中去掉该条 */
	public void deleteCurTopic(int moduleType, String uid, int cid, int mid) {
		// Matches on mid alone; moduleType, uid and cid are not used. Stops after the first match,
		// so with duplicate mids only one is removed.
		for (int i = 0; i < mTopics.size(); i++) {
			if (mTopics.get(i).mid == mid) {
				mTopics.remove(i);
				notifyDataSetChanged();
				return;
			}
		}
	}

	/** 点赞成功后把当前用户加到该条的点赞人中 */
	public void setIsLike(int mid, String phone, String currName, int uid, int moduleType, int cid) {
		for (SnsTopicDetailsEntity topic : mTopics) {
			// The isLike guard stops the same name being added twice; every topic with this mid is
			// updated.
			if (topic.mid == mid && !topic.isLike) {
				topic.isLike = true;
				topic.likeNames.add(currName);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return mTopics.size();
	}

	@Override
	public Object getItem(int position) {
		return mTopics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ID is the topic's mid, not its position.
		return mTopics.get(position).mid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused only as a TextView, which is all this adapter creates.
		TextView view = convertView != null ? (TextView) convertView : new TextView(mContext);
		SnsTopicDetailsEntity topic = mTopics.get(position);
		// The likes line appears only when names exist, e.g. likeNames [A, B] adds a line "♥ A,
		// B".
		view.setText(topic.getMcontent() + (topic.likeNames.isEmpty() ? "" : "\n♥ " + android.text.TextUtils.join(", ", topic.likeNames)));
		return view;
	}
}
