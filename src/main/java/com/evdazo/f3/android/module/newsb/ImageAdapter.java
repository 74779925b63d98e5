/*
 * Supplies carousel image views to an adapter view as an effectively endless sequence that cycles
 * through the carousel beans given to setBeans. Each position maps to a bean by modulo. Images
 * load through Universal Image Loader with a shared placeholder, and a tap opens either the bean's
 * link or a detail screen that carries all the carousel message ids.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	
	private List<CarouselBean> beans;
	
	private LayoutInflater mInflater;
	
	private int moduleType;

	/**
	 * Loading, an empty URI and a failure all show the same placeholder; images are cached in
	 * memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.framework_img_loading_430_330)
	.showImageForEmptyUri(R.drawable.framework_img_loading_430_330).showImageOnFail(R.drawable.framework_img_loading_430_330)
	.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

	public ImageAdapter(Context mContext,int moduleType) {
		this.mContext = mContext;
		this.moduleType=moduleType;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<CarouselBean> getBeans() {
		return beans;
	}

	public void setBeans(List<CarouselBean> beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
		//返回最大值，可以添加无数个Item项
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// setBeans must be called before views are requested; with an empty list no view is built
		// and convertView is returned unchanged.
		if(beans.size()==0){
			return convertView;
		}
		// Positions cycle through the beans: with 3 beans, position 7 maps to 7 % 3 = 1.
		final int currentPosition = position % beans.size();
		
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.module_infoa_image_item, null);
		}
		ImageView imageview = (ImageView) convertView.findViewById(R.id.imgView);
		if(beans.get(currentPosition).getMsgId()==0){
			//如果没有轮播图
			imageview.setImageResource(R.drawable.framework_img_loading_430_330);
		}else{
			String imageUrl = beans.get(currentPosition).getCarouselUrl();
			loadImage(imageUrl, imageview);
			// The listener is set again on every bind and captures currentPosition, so a recycled
			// view opens the bean it currently shows.
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String linkUrl =beans.get(currentPosition).getLinkUrl();
					if(!StringUtil.isNullOrEmpty(linkUrl)){
						String title=beans.get(currentPosition).getTitle();
						Engine.viewUrl(mContext, linkUrl,title);
					}else{
						// Without a link, the detail screen receives the position, module type,
						// message id and every carousel id as a string, so it can page through the
						// carousel items.
						Intent intent=new Intent(mContext.getApplicationContext(), DetailUINew.class);
						intent.putExtra("position", currentPosition);
						intent.putExtra("module_type", moduleType);
						intent.putExtra("msgID", beans.get(currentPosition).getMsgId());
						String [] msgIdArray = new String[beans.size()];
						//点击轮播图跳转详情之后才有左右滑动
						for(int i=0;i<beans.size();i++){
							msgIdArray[i] = String.valueOf(beans.get(i).getMsgId());
						}
						intent.putExtra("articleIdArray", msgIdArray);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}
	private void loadImage(String url,ImageView img) {
		ImageLoader.getInstance().displayImage(url, img, options);
	}
}
