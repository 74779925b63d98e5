/*
 * Shows a read-only list of ordered products that arrives through an Intent. show packs the
 * product list and a points-display flag into extras. onCreate reads them back, copies the flag
 * into the static isShowPoint and hands the list to ItemAdapter. The adapter reads that static
 * field while binding each row, so the flag from the most recent onCreate applies to every row of
 * every instance.
 */
package com.evdazo.f3.android.module.ecb.ecbn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.bean.EcbProductDetailBean;
import com.evdazo.f3.android.util.base.F3BaseAdapter;
import com.evdazo.f3.ec690588.android.R;

import java.util.ArrayList;
import java.util.List;

public class EcbOrderItemListUI extends UI {
    
    /**
     * Static so that the nested static adapter can read it. onCreate overwrites it from the extra
     * each time, and it defaults to false when the extra is absent.
     */
    public static boolean isShowPoint = false;
    private ListView                mListView;
    private ItemAdapter             mAdapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.module_ecb_order_detail_list_ui);
        super.onCreate(savedInstanceState);
        tbSetBarTitleText("商品清单");
        // The unchecked cast matches the ArrayList that show stores under "data". If the activity
        // is started without that extra, shopBeans is null.
        List<EcbProductDetailBean> shopBeans = (List<EcbProductDetailBean>)getIntent().getSerializableExtra("data");
        isShowPoint =  getIntent().getBooleanExtra("isShowPoint", false);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ItemAdapter(this);
        mAdapter.addAll(shopBeans);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The parameter is an ArrayList because putExtra stores it as a Serializable, which onCreate
     * casts back to a List.
     */
    public static void show(Context context, ArrayList<EcbProductDetailBean> datas, boolean isShowPoint) {
        Intent it = new Intent(context, EcbOrderItemListUI.class);
        it.putExtra("data", datas);
        it.putExtra("isShowPoint", isShowPoint);
        context.startActivity(it);
    }
    
    private static class ItemAdapter extends F3BaseAdapter<EcbProductDetailBean> {
        
        /**
         * Each adapter has its own options. An empty or failing image URL falls back to the
         * default shop image, and loaded images are cached in memory and on disk.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
            .showImageOnFail(R.drawable.module_ecb_shop_default_img).cacheInMemory(true)
            .cacheOnDisk(true).build();

        public ItemAdapter(Context context) {
            super(context, R.layout.module_ecb_order_detail_list_item);
        }

        /**
         * customizedViewByData reads this holder back with convertView.getTag(), so it relies on
         * F3BaseAdapter keeping this return value as the row's tag.
         */
        @Override
        protected Object instanceViewHolder(View convertView) {
            ViewHolder vh = new ViewHolder();
            vh.titleTv = (TextView)convertView.findViewById(R.id.tv_shop_des);
            vh.priceTv = (TextView)convertView.findViewById(R.id.tv_shop_price);
            vh.image = (ImageView)convertView.findViewById(R.id.image);
            vh.countTv = (TextView)convertView.findViewById(R.id.et_shop_count);
            vh.jfhgTv = (TextView)convertView.findViewById(R.id.btn_jfhg);
            vh.infoTv = (TextView)convertView.findViewById(R.id.item_info_tv);
            return vh;
        }

        @Override
        protected void customizedViewByData(View convertView, EcbProductDetailBean item, final int position) {
            ViewHolder vh = (ViewHolder)convertView.getTag();
            
            vh.titleTv.setText(item.getProName());
            vh.priceTv.setText(getContext().getString(R.string.money_text,item.getProPrice()));
            vh.countTv.setText(getContext().getString(R.string.count_text, item.getCount()));
            // A spec of "null" is treated as empty.
            if(!TextUtils.isEmpty(item.getProSpec()) && !item.getProSpec().equals("null")){
                vh.infoTv.setText(item.getProSpec());
            } else {
                vh.infoTv.setText("");
            }
            
            if (item.isJifenFlag()) {
                vh.jfhgTv.setVisibility(View.VISIBLE);
            } else {
                vh.jfhgTv.setVisibility(View.GONE);
            }
            
            boolean jifenflag = item.isJifenFlag();
            // point type 2: price shown as cash plus points
            if(item.getProductPointType() == 2 && jifenflag && isShowPoint){
                vh.jfhgTv.setVisibility(View.GONE);
                if(item.getSkuPointPrice().doubleValue() != 0 && item.getSkuProductPoint()!=0){
                    vh.priceTv.setText("￥"+item.getSkuPointPrice()+"+"+item.getSkuProductPoint()+"积分");
                }else if(item.getSkuPointPrice().doubleValue() != 0){
                    vh.priceTv.setText("￥"+item.getSkuPointPrice());
                }else if(item.getSkuProductPoint()!=0){
                    vh.priceTv.setText(item.getSkuProductPoint()+"");
                }
            }
            
            // Loads asynchronously into the reused ImageView using the shared options.
            ImageLoader.getInstance().displayImage(item.getImgUrl(), vh.image, options);
        }

        private class ViewHolder {
            ImageView image;
            TextView  titleTv;
            TextView  priceTv;
            TextView  countTv;
            TextView  jfhgTv;
            TextView  infoTv;
        }

    }

}
