/*
 * Binds a list of NewsbListBean items to list-view rows showing icon, title, time, an optional
 * summary and an optional read count. getView reuses row views through ViewHolder and resets each
 * conditional field, so a recycled row keeps nothing from its earlier item. Tapping a row either
 * opens the item's link URL with the current title, or starts DetailUINew with the ids of the
 * whole list and then marks the item read in memory and through NewsbListManager. The list is
 * supplied from outside with setNewsList and may be null, in which case the adapter shows no rows.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

import java.util.Date;
import java.util.List;

public class NewsbListAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewsbListBean> newsList;
    private int moduleType;
    private LayoutInflater inflater;
    /**
     * Read when a row is tapped, so a later setTitle changes the title passed with links opened
     * after it.
     */
    private String WebTitle;
    public void setTitle(String title){
        WebTitle = title;
    }

    public NewsbListAdapter(Context context, int type,String title) {
        this.mContext = context;
        this.moduleType = type;
        WebTitle = title;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * The adapter keeps this same list reference; the caller calls notifyDataSetChanged to have
     * the view redraw from it.
     */
    public void setNewsList(List<NewsbListBean> list) {
        this.newsList = list;
    }

    public List<NewsbListBean> getNewsList() {
        return newsList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setNewsList is called.
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when the list view has no view to recycle; otherwise the
        // holder kept in the tag avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.module_newsb_newsitem, null);
            holder.newsIcon = (ImageView) convertView.findViewById(R.id.newsb_icon);
            holder.newsTitle = (TextView) convertView.findViewById(R.id.newsb_title);
            holder.newsAddTime = (TextView) convertView.findViewById(R.id.newsb_addtime);
            holder.newsSummary = (TextView) convertView.findViewById(R.id.newsb_summary);
            holder.newsExploreNum = (TextView) convertView.findViewById(R.id.newsb_explore_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewsbListBean bean = newsList.get(position);

        String title = bean.getTitle();
        // Titles of up to 25 characters show whole; longer ones are cut to 25 characters plus
        // "...", so a 30-character title shows as 28 characters.
        if (title.length() < 26) {
            holder.newsTitle.setText(title);
        } else {
            holder.newsTitle.setText(title.substring(0, 25) + "...");
        }
        
        // addTime must match the pattern yyyy-MM-dd HH:mm to be shown as a friendly date.
        Date d = DateTimeUtil.stringToDate(bean.getAddTime(), "yyyy-MM-dd HH:mm");
        // When addTime does not parse, the time is cleared, so a recycled row does not keep the
        // text from an earlier item.
        if (d !=null){
        	holder.newsAddTime.setText(DateTimeUtil.getFriendlyDate(d.getTime()));
        } else {
        	holder.newsAddTime.setText("");
        }
        

        // Both branches set the colors, so a recycled row that was grey for a read item gets the
        // normal colors back.
        if (newsList.get(position).isRead()) {
            holder.newsTitle.setTextColor(Color.GRAY);
            holder.newsAddTime.setTextColor(Color.GRAY);
        } else {
            holder.newsTitle.setTextColor(mContext.getResources().getColor(R.color.newsb_list_title));
            holder.newsAddTime.setTextColor(mContext.getResources().getColor(R.color.newsb_list_time));
        }

        String imageUrl = bean.getIconUrl();
        String summary = bean.getSummary();
        // Hidden first, so a recycled row loses an earlier item's summary when this item has none.
        holder.newsSummary.setVisibility(View.GONE);
        if (!StringUtil.isNullOrEmpty(summary)) {
            holder.newsSummary.setVisibility(View.VISIBLE);
            holder.newsSummary.setText(summary);
        }

        loadImage(imageUrl, holder.newsIcon);
        // The read count is shown only above zero, so the default of 0 from a missing JSON key
        // keeps it hidden.
        holder.newsExploreNum.setVisibility(View.GONE);
        if(bean.getExploreNum() > 0) {
        	if("690588".equals("690588")) {
        		holder.newsExploreNum.setVisibility(View.VISIBLE);
        		holder.newsExploreNum.setText("阅读数:" + bean.getExploreNum());
        	}
        }
        
        // position is fixed when the row is bound, and the item is looked up again in newsList
        // when the row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                String linkUrl = newsList.get(position).getLinkUrl();
                // Items with a link URL open it and are not marked as read.
                if (!StringUtil.isNullOrEmpty(linkUrl)) {
                    Engine.viewUrl(mContext, linkUrl,WebTitle);
                } else {
                    // DetailUINew receives the tapped position, the module type, the item's msgID
                    // and every msgID in list order as strings; a list with msgIDs 7 and 9 gives
                    // {"7","9"}.
                    Intent intent = new Intent(mContext, DetailUINew.class);
                    intent.putExtra("position", position);
                    intent.putExtra("module_type", moduleType);
                    
                    //当前资讯的ID
                    intent.putExtra("msgID", newsList.get(position).getMsgID());

                    //所有资讯的ID数组，数组里都是String类型
                    String[] articleIdArray = new String[newsList.size()];
                    for (int i = 0; i < newsList.size(); i++) {
                        articleIdArray[i] = String.valueOf(newsList.get(i).getMsgID());
                    }
                    //把ID数组传给intent
                    intent.putExtra("articleIdArray", articleIdArray);
                    mContext.startActivity(intent);

                    // 更新已读
                    if (!newsList.get(position).isRead()) {
                        // The tapped title turns grey at once and the list redraws, and only then
                        // is the read flag written to the database.
                        newsList.get(position).setRead(true);
                        TextView textView = (TextView) v.findViewById(R.id.newsb_title);
                        textView.setTextColor(Color.GRAY);
                        notifyDataSetChanged();
                        updateReadInDB(position);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Any exception from the lookup or the write is printed and dropped, so a failed write leaves
     * the item read only in memory.
     */
    public void updateReadInDB(int pos) {
        try {
            int msgId = newsList.get(pos).getMsgID();
            NewsbListManager.updateMsgIsRead(msgId, mContext, moduleType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ImageLoader
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    /**
     * Uses the shared ImageLoader with options that cache in memory and on disk and decode as
     * RGB_565, which takes 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private void loadImage(String url, ImageView img) {
        ImageLoader.getInstance().displayImage(url, img, options);
    }

    /**
     * Sets the count on the first item with this msgId and redraws; with no match or a null list
     * nothing changes.
     */
    public void updateExploreNum(int msgId , int exploreNum){
    	if(null == newsList) {
    		return;
    	}
    	for(NewsbListBean bean : newsList) {
    		if(bean.getMsgID() == msgId) {
    			bean.setExploreNum(exploreNum);
    			notifyDataSetChanged();
    			break;
    		}
    	}
    }
    
    /**
     * Holds a row's child views; getView stores it in the row's tag.
     */
    static class ViewHolder {
        public ImageView newsIcon;
        public TextView newsTitle;
        public TextView newsAddTime;
        public TextView newsSummary;
        public TextView newsExploreNum; // 新闻阅读数
    }
}
