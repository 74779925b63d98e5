/*
 * Feeds a Gallery with three help images plus one extra trailing position that ends the help
 * screen. Each getView call records the requested position and broadcasts the
 * "broadcast_690588_HelpClose" action with an is_end flag telling whether that position is the
 * last image. For the extra position it finishes the hosting Activity instead of supplying an
 * image.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evdazo.f3.ec690588.android.R;

/**
 * 图片适配器 显示帮助引导图片，滑过最后一张时关闭界面
 * 
 * 
 */
public class ImageAdapter extends BaseAdapter {

    private Context mContext;

    private Activity mActivty;

    private int[] mImageIds = { R.drawable.framework_help1, R.drawable.framework_help2, R.drawable.framework_help3, };
    /**
     * Holds the last position passed to getView, which can differ from the page on screen when the
     * Gallery lays out neighbouring items.
     */
    private int currentPostion = 0;

    public ImageAdapter(Activity c, Gallery gallery) {
        mContext = c;
        mActivty = c;
    }

    public int getCurrentPosition() {
        return currentPostion;
    }

    // 图片总数（多出的一项用于关闭界面）
    @Override
    public int getCount() {
        // Three images give a count of 4, and position 3 is the closing slot.
        return mImageIds.length + 1;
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
        // A new ImageView is created on every call; convertView is not reused.
        ImageView imageview = new ImageView(mContext);
        try {
            currentPostion = position;
            // The position equal to the image count (3) is the extra slot. The Activity finishes
            // with a slide transition, and an empty ImageView is returned.
            if (position == mImageIds.length) {
                mActivty.finish();
                mActivty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                Intent intent = new Intent("broadcast_690588_HelpClose");
                Bundle bundle = new Bundle();
                // is_end is 1 only for position 2, the last real image, and 0 for positions 0 and
                // 1. The broadcast goes out on every getView call, so the same value may be sent
                // repeatedly.
                if (position == mImageIds.length - 1) {
                    bundle.putInt("is_end", 1);
                } else {
                    bundle.putInt("is_end", 0);
                }
                intent.putExtras(bundle);
                mActivty.sendBroadcast(intent);

                if (mImageIds != null) {
                    imageview.setImageResource(mImageIds[position]);
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageview;
    }

}
