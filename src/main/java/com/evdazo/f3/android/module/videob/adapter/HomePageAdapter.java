/*
 * Binds each VideoListItem into a list row: convert loads the preview image from a URL, fills the
 * duration, like count, play count and title, and registers a click on the share view. getTime
 * turns the duration into an hh:mm:ss string using leftPadding for each field. replaceEntity swaps
 * an updated item into the backing data by video id and redraws the list.
 */
package com.evdazo.f3.android.module.videob.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdazo.f3.android.corea.base.RBaseViewHolder;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.ec690588.android.R;

import java.util.List;

public class HomePageAdapter extends BaseQuickAdapter<VideoListItem,RBaseViewHolder> {
    public HomePageAdapter(int layoutResId, List<VideoListItem> entityList) {
        super(layoutResId, entityList);
    }
    public HomePageAdapter(List<VideoListItem> entityList) {
        super(entityList);
    }
    public HomePageAdapter(int layoutResId) {
        super(layoutResId);
    }

    public AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    protected void convert(RBaseViewHolder helper, VideoListItem item) {
        /*
         * setHttpImage 接口中的3个参数分别解释如下
         * 参数一 ： 适配器中的context 可以直接用mContext
         * 参数二 ： 设置ImageView的ID
         * 参数三 ： 设置ImageView的背景图片url
         */
            helper.setHttpImage(mContext,R.id.module_videob_list_item_iv_preview,item.iconurl)
                .setText(R.id.module_videob_list_item_tv_duration,getTime(item.duration))
                    .setText(R.id.module_videob_list_item_tv_likecount,""+ item.favoritecount)
                    .setText(R.id.module_videob_list_item_tv_lookcount,""+item.playcount)
                    .setText(R.id.module_videob_list_item_tv_title,""+ item.videoname)
                .addOnClickListener(R.id.module_videob_list_item_iv_share);
    }

    /**
     *
     * @param second 视频时长
     * @return  转化为显示的时间如上面的 00：00 ：10 或者 00：02：00
     */
    private String getTime(int second) {
        int hour;
        int minute;
        int sec;
        String timeString;
        // Under an hour, the hour field is the fixed "00" and the minutes are not wrapped. For
        // example, 130 seconds gives sec 10 and minute 2, so "00:02:10".
        if (second < 3600) {
            sec = second % 60;
            minute = second / 60;
            timeString = "00:" + leftPadding(minute) + ":" + leftPadding(sec);
        } else {
            sec = second % 60;
            // From an hour upward, the minutes wrap at 60 and the rest goes to hours. For example,
            // 3725 seconds gives sec 5, minute 62 % 60 = 2 and hour 1, so "01:02:05".
            minute = second / 60 % 60;
            hour = second / 60 / 60;
            timeString = leftPadding(hour) + ":" + leftPadding(minute) + ":" + leftPadding(sec);
        }
        return timeString;
    }




    /**
     * Pads a single digit with a leading zero on the left: 5 gives "05", 12
     * stays "12".
     */
    String leftPadding(int s) {
        return s < 10 ? "0" + String.valueOf(s) : String.valueOf(s);
    }
    public void replaceEntity(VideoListItem data) {
        for (VideoListItem entity : mData) {
            // Only the first item with the same videoid is replaced, and the loop stops there. If
            // no item matches, the data is unchanged and no refresh is sent.
            if (entity.videoid == data.videoid) {
                int i = mData.indexOf(entity);
                mData.set(i, data);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
