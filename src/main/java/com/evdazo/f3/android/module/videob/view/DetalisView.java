/*
 * Shows an advert carousel over the player, counts it down and then hides itself and tells a
 * listener to start playback. initData binds the advert list to a ViewPager, adds one dot per
 * advert, shows the remaining count as a red number followed by " 秒", and posts the first handler
 * message after two seconds. Each later message moves to the next page, swaps the selected dot and
 * reposts after one second, until the last page is reached. A null entity skips the carousel
 * entirely. The listener must be set before the countdown ends, or its notification is dropped.
 */
package com.evdazo.f3.android.module.videob.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.module.videob.bean.VideoAdvertEntity;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.ec690588.android.R;

import java.util.List;

public class DetalisView extends RelativeLayout {
    public ViewPager mVp;
    public LinearLayout mLLCircles;
    public List<VideoAdvertEntity.VideoAdvertInfo> mDatas;
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    public TextView mTvSecond;
    public int mSecond;
    public View[] mCircles;
    NotifyPlayerListener listener;
    /**
     * This is the index of the page currently shown. It starts at 0 and only timing advances it.
     */
    public int count = 0;
    public Context mContext;

    public DetalisView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }


    public DetalisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public DetalisView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    public void initData(VideoAdvertEntity videoAdvertEntity) {
        if (videoAdvertEntity == null) {
            if (listener != null) {
                listener.notifyPlayer();
            }
            return;
        }
        setVisibility(View.VISIBLE);
        mDatas = videoAdvertEntity.info;
        DetalisAdapter detalisAdapter = new DetalisAdapter();
        mVp.setAdapter(detalisAdapter);
        // With three adverts, the label starts at "3 秒".
        mTvSecond.setText(getRichText(mDatas.size()));
        mSecond = mDatas.size();
        initClrcles();
        // The first page stays up for two seconds, and every later page for one.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    private void initClrcles() {
        mCircles = new View[mDatas.size()];
        for (int i = 0; i < mDatas.size(); i++) {
            View view = new View(mContext);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.module_videob_circle_select);
            } else {
                view.setBackgroundResource(R.drawable.module_videob_circle_unselect);
            }
            // Each dot is an 8dp square with a 4dp gap on its left.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dp2px(mContext, 8), Util.dp2px(mContext, 8));
            layoutParams.leftMargin = Util.dp2px(mContext, 4);
            view.setLayoutParams(layoutParams);
            mLLCircles.addView(view);
            mCircles[i] = view;
        }
    }

    public void setNotifyListener(NotifyPlayerListener listener) {
        this.listener = listener;
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Example with three adverts. At count 0, the page moves to 1 and shows "2 秒". At
            // count 1, it moves to 2 and shows "1 秒". At count 2 the test fails, so the view hides
            // and notifies the listener, four seconds after initData.
            if (count < mDatas.size() - 1) {
                timing();
            } else {
                //开始播放
                setVisibility(View.GONE);
                if (listener != null) {
                    listener.notifyPlayer();
                }
            }
        }
    };


    private void timing() {
        count++;
        mTvSecond.setText(getRichText(mDatas.size() - count));
        mVp.setCurrentItem(count);
        // The dot for the previous page is deselected before the new page's dot is selected, so
        // exactly one dot stays highlighted.
        mCircles[count - 1].setBackgroundResource(R.drawable.module_videob_circle_unselect);
        mCircles[count].setBackgroundResource(R.drawable.module_videob_circle_select);
        handler.sendEmptyMessageDelayed(0, 1000);
    }


    private void initView(Context context) {
        View.inflate(context, R.layout.module_videob_advertview, this);
        mTvSecond = (TextView) findViewById(R.id.module_videob_advert_tv_second);
        mVp = (ViewPager) findViewById(R.id.module_videob_advert_vp);
        mLLCircles = (LinearLayout) findViewById(R.id.module_videob_advert_ll_circles);
    }

    class DetalisAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null or empty list yields zero pages instead of failing.
            return mDatas == null || mDatas.size() == 0 ? 0 : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its own ImageView, which is returned by instantiateItem.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(mContext);
            mImageLoader.displayImage(mDatas.get(position).carouselurl, iv);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface NotifyPlayerListener {
        public void notifyPlayer();
    }

    public SpannableStringBuilder getRichText(int second) {
        SpannableStringBuilder sb = new SpannableStringBuilder(second + "");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // The span covers only the digits. Because its end is exclusive, the " 秒" appended next
        // stays in the default color.
        sb.setSpan(foregroundColorSpan, 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(" 秒");
        return sb;
    }
}
