/*
 * Shows each catalog track as a row with its name, author, duration, a cached marker and a play
 * button. The play/stop icons are tracked through the static buttonMap, keyed by position, and the
 * static currentPlayItem. HomeActivity also reads and writes both, and they are shared across
 * instances until onDestroy clears them. A button tap posts two messages to the activity's
 * handler: the button's screen point as PLAYANIMATION, then the track as PLAYONEVIDEO 200 ms
 * later. For that reason context must be a HomeActivity.
 */
package com.evdazo.f3.android.module.videoc;

import android.app.Activity;
import android.graphics.Point;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.ec690588.android.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomePageAdapter extends BaseAdapter {

	private List<VideoBean.Catalog> beans;
	private Activity context;
	/**
	 * Created anew on every getView call, because rows are never reused.
	 */
	static class ViewHolder {
		TextView catalogName,author,duration;
		TextView videocStatues;
		public void setContent(VideoBean.Catalog catalog) {
			catalogName.setText(catalog.getCatalogName());
			author.setText("作者："+catalog.getAuthor());
			duration.setText("时长："+Util.getTime(Integer.parseInt(catalog.getVideoDuration())));
			// The marker shows when isMusicCache found the track's MP3 on disk.
			if(catalog.isCache()){
				videocStatues.setVisibility(View.VISIBLE);
			}else{
				videocStatues.setVisibility(View.INVISIBLE);
			}
		}
		public void init(View rootView) {
			catalogName= (TextView) rootView.findViewById(R.id.catalogName);
			author= (TextView) rootView.findViewById(R.id.author);
			duration= (TextView) rootView.findViewById(R.id.duration);
			videocStatues= (TextView) rootView.findViewById(R.id.videocStatues);
		}
	}
	/**
	 * The last Button created for each position is stored; getView inflates a new view on every
	 * call, so the row the list shows now is the one setItemPlayOrStopStatus and resetBtnStatus
	 * update.
	 */
	public static Map<Integer, Button> buttonMap = new HashMap<Integer, Button>();//所有按钮
	public static Integer currentPlayItem =-1;
	/**
	 * Status 0 shows the stop icon for a playing row and 1 shows the play icon. A position with no
	 * stored button does nothing, not even a refresh.
	 */
	public void setItemPlayOrStopStatus(int postion,int status){
		if(buttonMap.containsKey(postion)){
			if(status==0){
				buttonMap.get(postion).setBackgroundResource(R.drawable.module_videoc_stop);
				LogManager.d("设置----》"+postion+"播放");
			}else if(status==1){
				buttonMap.get(postion).setBackgroundResource(R.drawable.module_videoc_play);
				LogManager.d("设置----》"+postion+"暂停");
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * Every stored button gets the play icon except the one at currentPlayItem. With
	 * currentPlayItem at -1, all of them get it.
	 */
	public void resetBtnStatus(){
		LogManager.d("currentPlayItem--->"+currentPlayItem );
		Iterator<Integer> iterator = buttonMap.keySet().iterator();
		while (iterator.hasNext()) {
			int position = iterator.next();
			if (position==(currentPlayItem)) {
				buttonMap.get(position).setBackgroundResource(R.drawable.module_videoc_stop);
			} else {
				buttonMap.get(position).setBackgroundResource(R.drawable.module_videoc_play);
			}
		}
		notifyDataSetChanged();
	}
	
	
	private LayoutInflater inflater;
	public List<VideoBean.Catalog> getBeans() {
		return beans;
	}
	public void setBeans(List<VideoBean.Catalog> beans) {
		this.beans = beans;
	}
	
	public HomePageAdapter(List<VideoBean.Catalog> beans, Activity context) {
		super();
		this.beans = beans;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * noImgHight is not stored; this constructor does the same as the other one.
	 */
	public HomePageAdapter(List<VideoBean.Catalog> beans,
			Activity context,int noImgHight) {
		super();
		this.beans = beans;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public VideoBean.Catalog getItem(int location) {
		return beans.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh row and replaces that position's
		// entry in buttonMap.
		ViewHolder viewHolder = new ViewHolder();
		View view = inflater.inflate(R.layout.module_videoc_home_item, null);
		viewHolder.init(view);
		viewHolder.setContent(getItem(position));
		final Button playBtn=(Button) view.findViewById(R.id.playBtn);
		buttonMap.put(position, playBtn);
		if(position==currentPlayItem){
			playBtn.setBackgroundResource(R.drawable.module_videoc_stop);
		}else{
			playBtn.setBackgroundResource(R.drawable.module_videoc_play);
		}
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets all icons before messaging the activity, and only afterwards marks this
				// button as stop.
				resetBtnStatus();
				int[] location = new int[2];
				playBtn.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				System.out.println("x:" + x + "y:" + y);
				Point p=new Point(x, y);
				// PLAYANIMATION is queued with no delay, so its check of currentState runs before
				// PLAYONEVIDEO changes that state.
				Message msgAnimation=new Message();
				msgAnimation.what=HomeActivity.PLAYANIMATION;
				msgAnimation.obj=p;
				msgAnimation.arg1=position;
				((HomeActivity)context).getHandler().sendMessage(msgAnimation);
				
				Message msg=new Message();
				msg.what = HomeActivity.PLAYONEVIDEO;
				msg.arg1=position;
				msg.obj = getItem(position);
				((HomeActivity)context).getHandler().sendMessageDelayed(msg, 200);
				playBtn.setBackgroundResource(R.drawable.module_videoc_stop);
			}
		});
		// Returning false lets the click listener still receive the tap.
		playBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
				}
				return false;
			}
		});
		return view;
	}

	
	
}
