/*
 * Shows search results two products per row: row p binds list items 2p and 2p+1 into a left tile
 * and a right tile. For each tile it sizes a square image from the screen width and loads the
 * picture through Universal Image Loader with one shared placeholder. It then fills the name and
 * sale price and chooses which member-price and point views show from the product's point type and
 * flag. A tap opens ShoppingSHowUI with the product id. When an odd-length list leaves the last
 * row without a right item, the lookup throws and that tile is hidden.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

		/**
		 * Used as the Context for inflating, for dp conversion, and for starting the detail
		 * activity on tap.
		 */
		private ShoppingSearchUI mContext;
		private List<ShopBean> searchList=new ArrayList<ShopBean>();
        /**
         * Process-wide ImageLoader instance. The options built in the constructor are reused for
         * every image request.
         */
        protected ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;
		LayoutInflater inflater;
		private int screenWidth;
		
		public SearchAdapter(ShoppingSearchUI context, int width) {
			this.mContext = context;
			this.inflater = LayoutInflater.from(context);
			
			this.screenWidth = width;
			
	        options = new DisplayImageOptions.Builder() .showStubImage(R.drawable.module_ecb_shop_default_img)//加载中显示
            .showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)  //图片为空时
            .showImageOnFail(R.drawable.module_ecb_shop_default_img) //图片错误时从本地读取
            .cacheInMemory()  //内存缓存
            .cacheOnDisc()    //磁盘缓存
            .build();
		}

		

		public List<ShopBean> getSearchList() {
			return searchList;
		}



		public void setSearchList(List<ShopBean> searchList) {
			this.searchList = searchList;
		}



		// 每行显示两个商品
		@Override
		public int getCount() {
			// For example, 5 results give (5+1)/2 = 3 rows, the last holding only a left item; 4
			// give 2 rows; 0 give 0.
			return (searchList.size() + 1) / 2 ;
		}

		@Override
		public Object getItem(int position) {
			return searchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder =null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView =inflater.inflate(R.layout.module_ecb_shop_list_item, null);
				holder.mContainer=(RelativeLayout) convertView.findViewById(R.id.container);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.ivCorner=(ImageView) convertView.findViewById(R.id.iv_image_corner);
				holder.name=(TextView) convertView.findViewById(R.id.tv_name);
				holder.price=(TextView) convertView.findViewById(R.id.tv_money);
				
				holder.mContainer1=(RelativeLayout) convertView.findViewById(R.id.container1);
				holder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
				holder.ivCorner1=(ImageView) convertView.findViewById(R.id.iv_image_corner1);
				holder.name1=(TextView) convertView.findViewById(R.id.tv_name1);
				holder.price1=(TextView) convertView.findViewById(R.id.tv_money1);
				
				holder.jifen_left_ll = (LinearLayout)convertView.findViewById(R.id.jifen_left_layout);
				holder.jifen_right_ll = (LinearLayout)convertView.findViewById(R.id.jifen_right_layout);
				holder.tv_shop_show_originalprice_left = (TextView)convertView.findViewById(R.id.tv_real_money);
				holder.tv_shop_show_originalprice_right = (TextView)convertView.findViewById(R.id.tv_real_money_1);
				holder.tv_ecb_shop_list_favourable_type_1 = (TextView)convertView.findViewById(R.id.tv_ecb_shop_list_favourable_type_1);
				holder.tv_ecb_shop_list_favourable_type_2 = (TextView)convertView.findViewById(R.id.tv_ecb_shop_list_favourable_type_2);
				
				holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
				holder.tv_point_1 = (TextView) convertView.findViewById(R.id.tv_point_1);
				holder.ll_member_price = (LinearLayout) convertView.findViewById(R.id.ll_member_price);
				holder.ll_member_price_1 = (LinearLayout) convertView.findViewById(R.id.ll_member_price_1);
				holder.tv_empty = (TextView) convertView.findViewById(R.id.tv_empty);
				holder.tv_empty_1 = (TextView) convertView.findViewById(R.id.tv_empty_1);
				holder.tv_real_money = (TextView) convertView.findViewById(R.id.tv_real_money);
				holder.tv_real_money_1 = (TextView) convertView.findViewById(R.id.tv_real_money_1);
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row may carry an INVISIBLE tile from an earlier bind that lacked a
				// right item. Resetting both to VISIBLE keeps that hiding from leaking into a full
				// row.
				holder.mContainer.setVisibility(View.VISIBLE);
				holder.mContainer1.setVisibility(View.VISIBLE);
			}

				
				//--------------------左边-------------------------------			
				try {
					// Two image widths plus three 10dp gaps fill the width. At density 3 on a
					// 1080px screen: (1080 - 30*3)/2 = 495px. The corner overlay gets the same
					// params, so it covers the image exactly.
					int imgWidth =(screenWidth-DensityUtil.dip2px(mContext, 10)*3)/2;
					ViewGroup.LayoutParams paraLL = holder.image.getLayoutParams();
					paraLL.height=imgWidth;
					paraLL.width=imgWidth;
					 holder.image.setLayoutParams(paraLL);
					 holder.ivCorner.setLayoutParams(paraLL);
					holder.jifen_left_ll.setVisibility(View.GONE);
					// Index position*2 is always within range for a row the count allows, so the
					// left item exists whenever the list has entries.
					final ShopBean shopBean1=searchList.get(position*2);
					if (shopBean1!=null) {
						
						if(!StringUtil.isNullOrEmpty(shopBean1.getImgurl()))
						{
							imageLoader.displayImage (shopBean1.getImgurl(), holder.image,options, null);
						}
						else
						{
							// Passing null still runs the load, so the empty-URI placeholder
							// replaces whatever picture the recycled view last held.
							imageLoader.displayImage (null, holder.image,options, null);
						}
						holder.name.setText(shopBean1.getProductname());
						holder.tv_real_money.setText("￥"+shopBean1.getSalesprice());
						// These are the defaults for a plain product: member price hidden, filler
						// view shown, point views hidden. The branches below override them.
						holder.ll_member_price.setVisibility(View.GONE);
						holder.tv_empty.setVisibility(View.VISIBLE);
						  holder.jifen_left_ll.setVisibility(View.GONE);
						  holder.tv_point.setVisibility(View.GONE);
							int productPointType = shopBean1.getProductPointType();
							boolean jifenflag = shopBean1.isJifenflag();
							// Point type 2 with the flag set chooses the member-price text from
							// which values are non-zero. With both, the point view shows next to
							// price and points; with only a price it stays hidden; with only
							// points no currency sign is used; with neither, the filler shows
							// instead. Type 1 with the flag shows the point layout. Any other case
							// hides the filler.
							if (productPointType==2&&jifenflag) {
								
								if(shopBean1.getSkuPointPrice()!=0&&shopBean1.getSkuProductPoint()!=0){
									//金额+积分
									holder.price.setText("会员价:￥"+shopBean1.getSkuPointPrice()+"+"+shopBean1.getSkuProductPoint());
									holder.tv_point.setVisibility(View.VISIBLE);
									holder.tv_empty.setVisibility(View.GONE);
									holder.ll_member_price.setVisibility(View.VISIBLE);
									
								}else if(shopBean1.getSkuPointPrice()!=0){
									//有金额
									holder.price.setText("会员价:￥"+shopBean1.getSkuPointPrice());
									holder.tv_point.setVisibility(View.GONE);
									holder.tv_empty.setVisibility(View.GONE);
									holder.ll_member_price.setVisibility(View.VISIBLE);
								}else if(shopBean1.getSkuProductPoint()!=0){
									//积分
									holder.price.setText("会员价:"+shopBean1.getSkuProductPoint());
									holder.tv_point.setVisibility(View.VISIBLE);
									holder.tv_empty.setVisibility(View.GONE);
									holder.ll_member_price.setVisibility(View.VISIBLE);
								}else if(shopBean1.getSkuPointPrice()==0&&shopBean1.getSkuProductPoint()==0){
									holder.tv_empty.setVisibility(View.VISIBLE);
									holder.ll_member_price.setVisibility(View.GONE);
								}
								
							}else if(productPointType==1 && jifenflag){
								holder.jifen_left_ll.setVisibility(View.VISIBLE);
							}else {
								holder.tv_empty.setVisibility(View.GONE);
							}
							// Runs last, so without the flag neither the filler nor the member
							// price shows, whatever branch ran above.
							if (!jifenflag) {
								
							holder.tv_empty.setVisibility(View.GONE);
							holder.ll_member_price.setVisibility(View.GONE);
							}
						
						
						// A new listener is set on every bind and captures this bind's shopBean1,
						// so a recycled view opens the product it currently displays.
						holder.mContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
									Intent intent=new Intent(mContext, ShoppingSHowUI.class);
									int productid=shopBean1.getProductid();
									intent.putExtra("productid", productid);
									mContext.startActivity(intent);

							}
						});
						
					}
					
				} catch (Exception e) {
					// Any exception while binding the left half hides its tile with INVISIBLE,
					// which keeps its space in the row.
					holder.mContainer.setVisibility(View.INVISIBLE);
				}
				
				//--------------------右边-------------------------------
				
				try {
					int imgWidth =(screenWidth-DensityUtil.dip2px(mContext, 10)*3)/2;
					ViewGroup.LayoutParams paraLL = holder.image1.getLayoutParams();
					paraLL.height=imgWidth;
					paraLL.width=imgWidth;
					 holder.image1.setLayoutParams(paraLL);
					 holder.ivCorner1.setLayoutParams(paraLL);
					 // Point views are reset before the item lookup so stale state from a recycled
					 // row is cleared first.
					 holder.jifen_right_ll.setVisibility(View.GONE);
					 holder.tv_point_1.setVisibility(View.GONE);
					 
					// For the last row of an odd-length list this index is past the end. With 5
					// items, row 2 asks for index 5, which throws IndexOutOfBoundsException and
					// lands in the catch below.
					final ShopBean shopBean2=searchList.get(position*2+1);
					if (shopBean2!=null) {
						
						if(!StringUtil.isNullOrEmpty(shopBean2.getImgurl()))
						{
							imageLoader.displayImage (shopBean2.getImgurl(), holder.image1,options, null);
						}
						else
						{
							imageLoader.displayImage (null, holder.image1,options, null);
						}
						holder.name1.setText(shopBean2.getProductname());
						holder.tv_real_money_1.setText("￥"+shopBean2.getSalesprice());
						holder.ll_member_price_1.setVisibility(View.GONE);
						holder.tv_empty_1.setVisibility(View.VISIBLE);
						  holder.jifen_right_ll.setVisibility(View.GONE);
						  holder.tv_point_1.setVisibility(View.GONE);
							int productPointType = shopBean2.getProductPointType();
							boolean jifenflag = shopBean2.isJifenflag();
							// Same selection rules as the left tile, applied to the views whose
							// names end in 1 or say right.
							if (productPointType==2&&jifenflag) {
								
								if(shopBean2.getSkuPointPrice()!=0&&shopBean2.getSkuProductPoint()!=0){
									//金额+积分
									holder.price1.setText("会员价:￥"+shopBean2.getSkuPointPrice()+"+"+shopBean2.getSkuProductPoint());
									holder.tv_point_1.setVisibility(View.VISIBLE);
									holder.tv_empty_1.setVisibility(View.GONE);
									holder.ll_member_price_1.setVisibility(View.VISIBLE);
									
								}else if(shopBean2.getSkuPointPrice()!=0){
									//有金额
									holder.price1.setText("会员价:￥"+shopBean2.getSkuPointPrice());
									holder.tv_point_1.setVisibility(View.GONE);
									holder.tv_empty_1.setVisibility(View.GONE);
									holder.ll_member_price_1.setVisibility(View.VISIBLE);
								}else if(shopBean2.getSkuProductPoint()!=0){
									//积分
									holder.price1.setText("会员价:"+shopBean2.getSkuProductPoint());
									holder.tv_point_1.setVisibility(View.VISIBLE);
									holder.tv_empty_1.setVisibility(View.GONE);
									holder.ll_member_price_1.setVisibility(View.VISIBLE);
								}else if(shopBean2.getSkuPointPrice()==0&&shopBean2.getSkuProductPoint()==0){
									//都没有
									holder.tv_empty_1.setVisibility(View.VISIBLE);
									holder.ll_member_price_1.setVisibility(View.GONE);
								}
								
							}else if(productPointType==1 && jifenflag){
									holder.jifen_right_ll.setVisibility(View.VISIBLE);
							}else {
								
								holder.tv_empty_1.setVisibility(View.GONE);
							}
							if (!jifenflag) {
								
								holder.tv_empty_1.setVisibility(View.GONE);
								holder.ll_member_price_1.setVisibility(View.GONE);
							}
						
						// Captures shopBean2, so each tap opens the right-hand product this bind
						// displayed.
						holder.mContainer1.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
									Intent intent=new Intent(mContext, ShoppingSHowUI.class);
									int productid=shopBean2.getProductid();
									intent.putExtra("productid", productid);
									mContext.startActivity(intent);
							
							}
						});
						
					}
					
				} catch (Exception e) {
					// INVISIBLE rather than GONE, so an empty right slot still takes its space and
					// the left tile keeps its position.
					holder.mContainer1.setVisibility(View.INVISIBLE);	
				}
				
				
				
			
			return convertView;
		}
		
		/**
		 * Holds both tiles' child views: fields ending in 1, and the right-named ones, belong to
		 * the right tile. It is attached through setTag so lookups happen once per inflated row.
		 */
		static class ViewHolder {

		RelativeLayout mContainer;
		ImageView image;
		ImageView ivCorner;
		TextView name;
		TextView price;
		
		RelativeLayout mContainer1;
		ImageView image1;
		ImageView ivCorner1;
		TextView name1;
		TextView price1;
		
		
		LinearLayout jifen_left_ll;
		LinearLayout jifen_right_ll;
		TextView tv_shop_show_originalprice_left;
		TextView tv_shop_show_originalprice_right;
		TextView tv_ecb_shop_list_favourable_type_1;
		TextView tv_ecb_shop_list_favourable_type_2;
		
		TextView tv_point;
		TextView tv_point_1;
		LinearLayout ll_member_price;
		LinearLayout ll_member_price_1;
		TextView tv_empty;
		TextView tv_empty_1;
		TextView tv_real_money;
		TextView tv_real_money_1;

	}
}
