/*
 * Binds one video list row from a VideoListItem, showing its preview image, formatted duration,
 * like count, play count and title. Images load through the Universal Image Loader singleton with
 * shared placeholder and caching options. Duration arrives in seconds and is shown as hh:mm:ss.
 */
package com.evdazo.f3.android.module.videob.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.ec690588.android.R;

/**
 * The row view is the holder's root; the holder binds its child views and stores itself as the
 * root's tag, so an adapter can recover it from a recycled view.
 */
public class VideoListViewHolder extends BaseViewHolder {
    public Context context;
    public View mRootView;
    public ImageView mIconView;
    public ImageView mShareView;
    public TextView mVideoDuration;
    public TextView mFavoriteCount;
    public TextView mLookCount;
    public TextView mVideoTitle;
    public VideoListItem mData;

    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.framework_img_loading_430_330)
            .showImageForEmptyUri(R.drawable.framework_img_loading_430_330).showImageOnFail(R.drawable.framework_img_loading_430_330).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * The root view passed in must already contain every child id that initView looks up.
     */
    public VideoListViewHolder(View view) {
        super(view);
        mRootView = view;
        mRootView.setTag(this);
        initView();
    }

    private void initView() {
        mIconView = (ImageView) mRootView.findViewById(R.id.module_videob_list_item_iv_preview);
        mShareView = (ImageView) mRootView.findViewById(R.id.module_videob_list_item_iv_share);
        mVideoDuration = (TextView) mRootView.findViewById(R.id.module_videob_list_item_tv_duration);
        mFavoriteCount = (TextView) mRootView.findViewById(R.id.module_videob_list_item_tv_likecount);
        mLookCount = (TextView) mRootView.findViewById(R.id.module_videob_list_item_tv_lookcount);
        mVideoTitle = (TextView) mRootView.findViewById(R.id.module_videob_list_item_tv_title);
    }

    private void initListener() {
    }

    /**
     * 动态显示UI
     */
    public void notifyData(VideoListItem data) {
        mData = data;
        loadImage(data.iconurl, mIconView);
        // The duration is a count of seconds and is turned into a clock string.
        mVideoDuration.setText(getTime(data.duration));
        // Appending "" makes a String, because TextView.setText(int) would treat a bare number as
        // a string resource id.
        mFavoriteCount.setText(data.favoritecount + "");
        mLookCount.setText(data.playcount + "");
        mVideoTitle.setText(data.videoname);
    }

    private void loadImage(String url, ImageView img) {
        ImageLoader.getInstance().displayImage(url, img, options);
    }

    private String getTime(int second) {
        String time;
        // Under an hour, the hour part is fixed at "00". For example, 125 gives m=2 and s=5, so
        // "00:02:05".
        if (second < 3600) {
            int s = second % 60;
            int m = second / 60;
            time = "00:" + leftPadding(m) + ":" + leftPadding(s);
        } else {
            int s = second % 60;
            // The "% 60" drops whole hours from the minutes. For example, 3725 gives h=1, m=2,
            // s=5, so "01:02:05".
            int m = second / 60 % 60;
            int h = second / 60 / 60;
            time = leftPadding(h) + ":" + leftPadding(m) + ":" + leftPadding(s);
        }
        return time;
    }

    String leftPadding(int s) {
        // Only single digits are padded, so 5 becomes "05" while 12 and 100 print as they are.
        return s < 10 ? "0" + String.valueOf(s) : String.valueOf(s);
    }

}
