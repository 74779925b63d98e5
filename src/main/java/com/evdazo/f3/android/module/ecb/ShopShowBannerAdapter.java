/*
 * A PagerAdapter over a list of banner JSON objects that the caller passes in; clear and add
 * change that same list. Each page is a new center-cropped ImageView that shows a default drawable
 * until Universal Image Loader loads the imgurl image. getUrlList returns the URLs in page order.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdazo.f3.ec690588.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品页的轮播图：每项的 imgurl 是图片地址
 */
public class ShopShowBannerAdapter extends PagerAdapter {
	private final Context context;
	private final List<JSONObject> banners;

	public ShopShowBannerAdapter(Context context, List<JSONObject> banners) {
		this.context = context;
		this.banners = banners;
	}

	/**
	 * After clear or add the caller has to call notifyDataSetChanged so the pager sees the new
	 * count.
	 */
	public void clear() {
		banners.clear();
	}

	public void add(JSONObject banner) {
		banners.add(banner);
	}

	public ArrayList<String> getUrlList() {
		ArrayList<String> urls = new ArrayList<String>();
		for (JSONObject banner : banners) {
			urls.add(banner.optString("imgurl"));
		}
		return urls;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageResource(R.drawable.module_ecb_shop_default_img);
		// The modulo folds a position back into the list, for example position 4 with 3 banners
		// shows banner 1; with getCount equal to the list size, positions already fall inside it.
		ImageLoader.getInstance().displayImage(banners.get(position % banners.size()).optString("imgurl"), image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This works because instantiateItem returns the view itself as the page key, which
		// isViewFromObject compares by identity.
		container.removeView((View) object);
	}
}
