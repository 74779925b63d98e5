/*
 * Adapter for viewing history and collections whose whole list is swapped by setVideoList. Each
 * row is a VideoCollectListViewHolder, and recycled rows are expected to carry their holder as the
 * view tag.
 */
package com.evdazo.f3.android.module.videob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.viewholder.VideoCollectListViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看记录和收藏列表
 */
public class VideoCollectListAdapter extends BaseAdapter {
	private final Context context;
	private List<VideoListItem> videoList = new ArrayList<VideoListItem>();

	public VideoCollectListAdapter(Context context) {
		this.context = context;
	}

	public void setVideoList(List<VideoListItem> videoList) {
		// Keeps the caller's list itself, and getVideoList returns that same list.
		this.videoList = videoList;
		notifyDataSetChanged();
	}

	public List<VideoListItem> getVideoList() {
		return videoList;
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public VideoListItem getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder for fresh rows; for recycled rows the holder is read back from the view
		// tag.
		VideoCollectListViewHolder holder = convertView == null ? new VideoCollectListViewHolder(context, getItem(position))
				: (VideoCollectListViewHolder) convertView.getTag();
		// Data is rebound on every call, so a recycled holder shows the current item.
		holder.notifyData(getItem(position));
		return holder.mRootView;
	}
}
