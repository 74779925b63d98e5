/*
 * Adapts a caller-supplied list of video items to ListView rows. Callers change the list in place
 * and call notifyDataSetChanged. setVideoList must run before the list is drawn, since the list
 * starts out null.
 */
package com.evdazo.f3.android.module.videob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.viewholder.VideoListViewHolder;
import com.evdazo.f3.ec690588.android.R;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	private List<VideoListItem> videoList;
	private Context context;
	
	/**
	 * Matches by videoid with == and replaces in place. set keeps the list size, so the for-each
	 * loop can continue, and every item with that id is replaced.
	 */
	public void replaceEntity(VideoListItem data){
		for (VideoListItem entity : videoList) {
			if(entity.videoid == data.videoid){
				int i = videoList.indexOf(entity);
				videoList.set(i, data);
			}
		}
	}

	public VideoListAdapter(Context context) {
		this.context = context;
	}

	public void setVideoList(List<VideoListItem> videoList) {
		this.videoList = videoList;
	}
	
	/**
	 * Appends into the current list object, which callers may also hold.
	 */
	public void addNewVideoList(List<VideoListItem> videoList){
		this.videoList.addAll(videoList);
	}
	
	public List<VideoListItem> getVideoList(){
		return videoList;
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoListViewHolder holder = null;
		VideoListItem data = videoList.get(position);
		if (convertView == null) {
			holder = new VideoListViewHolder(LayoutInflater.from(context).inflate(R.layout.module_videob_list_item_5_5, parent, false));
			convertView = holder.mRootView;
		} else {
			// The holder is read back from the row's tag, which this method never sets, so
			// VideoListViewHolder must store itself there.
			holder = (VideoListViewHolder) convertView.getTag();
		}
		holder.notifyData(data);
		return convertView;
	}

	/**
	 * Keeps the first 16 characters; a shorter string throws StringIndexOutOfBoundsException.
	 */
	private String getShowTime(String originalTime) {
		return originalTime.substring(0, 16);
	}

}
