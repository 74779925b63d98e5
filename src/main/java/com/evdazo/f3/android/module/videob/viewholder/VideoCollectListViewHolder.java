/*
 * Inflates one row of a collected-video list, keeps its preview image, title and description
 * views, and fills them from a VideoListItem when notifyData is called. The data passed to the
 * constructor is only stored, and nothing is shown until notifyData runs. The holder stores itself
 * as the root view's tag so an adapter can get it back from a recycled row.
 */
package com.evdazo.f3.android.module.videob.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.view.DoubleSizeImageView2_1;
import com.evdazo.f3.ec690588.android.R;

public class VideoCollectListViewHolder {
    public Context context;
    public View mRootView;
    public DoubleSizeImageView2_1 mIconView;
    public TextView mVideoDescription;
    public TextView mVideoTitle;
    VideoListItem mData;

    /**
     * One placeholder image covers loading, an empty URL and a failed load. Images are cached in
     * memory and on disk, and RGB_565 uses half the memory per pixel of ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.framework_img_loading_430_330)
            .showImageForEmptyUri(R.drawable.framework_img_loading_430_330).showImageOnFail(R.drawable.framework_img_loading_430_330).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    public VideoCollectListViewHolder(Context context, VideoListItem data) {
        this.context = context;
        // With a null parent, the layout root's own layout parameters are not applied until the
        // row is added to a list.
        mRootView = View.inflate(context, R.layout.module_videob_collect_list_item_5_5, null);
        mRootView.setTag(this);
        mData = data;
        initView();
    }

    private void initView() {
        mIconView = (DoubleSizeImageView2_1) mRootView.findViewById(R.id.module_videob_list_item_iv_preview);
        mVideoDescription = (TextView) mRootView.findViewById(R.id.module_videob_list_item_tv_description);
        mVideoTitle = (TextView) mRootView.findViewById(R.id.module_videob_list_item_tv_title);
    }

    public void notifyData(VideoListItem data) {
        mData = data;
        loadImage(data.iconurl, mIconView);
        // Appending "" turns a null into the text "null" instead of failing.
        mVideoDescription.setText(data.description + "");
        mVideoTitle.setText(data.videoname);
    }

    private void loadImage(String url, ImageView img) {
        ImageLoader.getInstance().displayImage(url, img, options);
    }
}
