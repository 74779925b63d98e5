/*
 * Supplies Universal Image Loader display options; each call builds a new options object with
 * memory and disk caching enabled.
 */
package com.evdazo.f3.android.util.imageutils;

import com.evdazo.f3.ec690588.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载参数
 */
public class ImageLoaderOptions {

	/** 用户头像：加载中、为空或失败时显示默认头像 */
	public static DisplayImageOptions headerImageOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user_logo)
				.showImageForEmptyUri(R.drawable.default_user_logo).showImageOnFail(R.drawable.default_user_logo)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
