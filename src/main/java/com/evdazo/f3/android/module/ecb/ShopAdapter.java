/*
 * Shows ShopBean products two per row in a list: row n binds the left cell to product 2n and the
 * right cell to product 2n+1 of shopList. getView inflates a row layout or reuses one, caching its
 * child views in a ViewHolder. It makes both product images square, sized from the screen width.
 * It loads images through the shared ImageLoader and picks which price and point views show from
 * each product's point type and jifenflag. Tapping a cell opens ShoppingSHowUI with that product's
 * id.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.util.Log;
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

public class ShopAdapter extends BaseAdapter{

	/**
	 * Holds the flat product list; getCount and getView derive row layout from its size and
	 * indexes, so order here is display order left to right, top to bottom.
	 */
	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	/**
	 * Used as the Context for the inflater and for the Intents that start the detail screen.
	 */
	private HomeUI mContext;
	LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Pixel width the image sizes are computed from; fixed at construction, so a width change
	 * needs a new adapter.
	 */
	private int screenWidth;
	
	public ShopAdapter(HomeUI mContext,int screenWidth){
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.screenWidth = screenWidth;
		// One options object is shared by every image load: the same default drawable stands in
		// while loading, for an empty URI and on failure, and results are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.module_ecb_shop_default_img)
		.showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
				.showImageOnFail(R.drawable.module_ecb_shop_default_img).cacheInMemory().cacheOnDisc()
				.build();
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it show on the next bind.
	 */
	public List<ShopBean> getShopList() {
		return shopList;
	}

	/**
	 * Only swaps the reference; the list view redraws after notifyDataSetChanged is called on this
	 * adapter.
	 */
	public void setShopList(List<ShopBean> mShopList) {
		shopList = mShopList;
	}

	@Override
	public int getCount() {
		// two products per row
		return shopList.size()%2==0?shopList.size()/2:shopList.size()/2+1;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the flat product list, while getView's position is a row index, so getItem(1) is
		// the second product rather than row 1's left product.
		return shopList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.module_ecb_shop_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A reused row may have had a cell hidden by an earlier bind's catch block, so both
			// containers are made visible again before rebinding.
			holder = (ViewHolder) convertView.getTag();
			holder.mContainer.setVisibility(View.VISIBLE);
			holder.mContainer1.setVisibility(View.VISIBLE);
		}

//左边
		try {
			
			
			// Leaves three gaps of dip2px(4) (outer left, middle, outer right) and splits the rest
			// in two; if dip2px returns 12 on a 1080 px screen, each image is (1080 - 36) / 2 =
			// 522 px square.
			int imgWidth = (screenWidth - (DensityUtil.dip2px(mContext,4))*3)/2;
			ViewGroup.LayoutParams paraLL = holder.image.getLayoutParams();
			paraLL.height = imgWidth;
			paraLL.width = imgWidth;
			holder.image.setLayoutParams(paraLL);
			// The corner overlay gets the same params object, so it always matches the image's
			// size.
			holder.ivCorner.setLayoutParams(paraLL);

			final ShopBean shopBean = shopList.get(position * 2);
			if (shopBean != null) {
				if (!StringUtil.isNullOrEmpty(shopBean.getImgurl())) {
					imageLoader.displayImage(shopBean.getImgurl(), holder.image, options,null);
				} else {
					// 没有图片地址：取消上一个商品图片的加载，显示默认图
					imageLoader.displayImage(null, holder.image, options, null);
				}
				holder.name.setText(shopBean.getProductname());
				holder.tv_real_money.setText("￥"+shopBean.getSalesprice());
				// Resets every price and point view to its default first, because a reused row
				// still shows the previous product's visibility state.
				holder.ll_member_price.setVisibility(View.GONE);
				holder.tv_empty.setVisibility(View.VISIBLE);
				holder.tv_point.setVisibility(View.GONE);
				holder.jifen_left_layout.setVisibility(View.GONE);
				
				int productPointType = shopBean.getProductPointType();
				boolean jifenflag = shopBean.isJifenflag();
				// Type 2 with points enabled shows a member price built from the cash part and the
				// point part. With cash 9.9 and 100 points the text is "会员价:￥9.9+100". Only cash
				// drops the "+" part, only points shows just the number with the point label, and
				// neither leaves the empty placeholder.
				if(productPointType == 2 && jifenflag){
					if(shopBean.getSkuPointPrice() != 0 && shopBean.getSkuProductPoint() != 0){
						holder.price.setText("会员价:￥"+shopBean.getSkuPointPrice() + "+" + shopBean.getSkuProductPoint());
						holder.tv_point.setVisibility(View.VISIBLE);
						holder.tv_empty.setVisibility(View.GONE);
						holder.ll_member_price.setVisibility(View.VISIBLE);
					}else if(shopBean.getSkuPointPrice() != 0){
						holder.price.setText("会员价:￥"+shopBean.getSkuPointPrice() );
						holder.tv_point.setVisibility(View.GONE);
						holder.tv_empty.setVisibility(View.GONE);
						holder.ll_member_price.setVisibility(View.VISIBLE);
					}else if(shopBean.getSkuProductPoint() != 0){
						holder.price.setText("会员价:" + shopBean.getSkuProductPoint());
						holder.tv_point.setVisibility(View.VISIBLE);
						holder.tv_empty.setVisibility(View.GONE);
						holder.ll_member_price.setVisibility(View.VISIBLE);
					}else if(shopBean.getSkuPointPrice() == 0 && shopBean.getSkuProductPoint() == 0){
						holder.tv_empty.setVisibility(View.VISIBLE);
						holder.ll_member_price.setVisibility(View.GONE);
					}
				}else if(productPointType == 1 && jifenflag){
					holder.jifen_left_layout.setVisibility(View.VISIBLE);
				}else{
					holder.tv_empty.setVisibility(View.GONE);
				}
				
				// Runs after the type branches and overrides them: with points off, both the
				// placeholder and the member price block stay hidden whatever the type.
				if(!jifenflag){
					holder.tv_empty.setVisibility(View.GONE);
					holder.ll_member_price.setVisibility(View.GONE);
				}
				
				
				
				// The listener is replaced on every bind and captures this bind's bean, so a
				// reused row opens the product it currently shows.
				holder.mContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ShoppingSHowUI.class);
						intent.putExtra("productid", shopBean.getProductid());
						mContext.startActivity(intent);
					}
				});
			}
		} catch (Exception e) {
			// Any failure while binding the left cell hides it but keeps its space (INVISIBLE, not
			// GONE), so the right cell keeps its column.
			holder.mContainer.setVisibility(View.INVISIBLE);
		}
//右边
		try {
			int imgWidth = (screenWidth - (DensityUtil.dip2px(mContext,4))*3)/2;
			ViewGroup.LayoutParams paraLL = holder.image1.getLayoutParams();
			paraLL.height = imgWidth;
			paraLL.width = imgWidth;
			holder.image1.setLayoutParams(paraLL);
			holder.ivCorner1.setLayoutParams(paraLL);
		
			// For an odd-sized list the last row has no right product, so this get throws
			// IndexOutOfBoundsException and the catch below hides the right cell; e.g. 5 products,
			// row 2 asks for index 5.
			final ShopBean shopBean = shopList.get(position * 2 + 1);
			if (shopBean != null) {
				if (!StringUtil.isNullOrEmpty(shopBean.getImgurl())) {
					imageLoader.displayImage(shopBean.getImgurl(), holder.image1, options,null);
				} else {
					imageLoader.displayImage(null, holder.image1, options, null);
				}
				holder.name1.setText(shopBean.getProductname());
				holder.tv_real_money_1.setText("￥"+shopBean.getSalesprice());
				holder.ll_member_price_1.setVisibility(View.GONE);
				holder.tv_empty_1.setVisibility(View.VISIBLE);
				holder.jifen_right_layout.setVisibility(View.GONE);
				holder.tv_point_1.setVisibility(View.GONE);
				
				
				int productPointType = shopBean.getProductPointType();
				boolean jifenflag = shopBean.isJifenflag();
				if(productPointType == 2 && jifenflag){
					if(shopBean.getSkuPointPrice() != 0 && shopBean.getSkuProductPoint() != 0){
						holder.price1.setText("会员价:￥"+shopBean.getSkuPointPrice() + "+" + shopBean.getSkuProductPoint());
						holder.tv_point_1.setVisibility(View.VISIBLE);
						holder.tv_empty_1.setVisibility(View.GONE);
						holder.ll_member_price_1.setVisibility(View.VISIBLE);
					}else if(shopBean.getSkuPointPrice() != 0){
						holder.price1.setText("会员价:￥"+shopBean.getSkuPointPrice() );
						holder.tv_point_1.setVisibility(View.GONE);
						holder.tv_empty_1.setVisibility(View.GONE);
						holder.ll_member_price_1.setVisibility(View.VISIBLE);
					}else if(shopBean.getSkuProductPoint() != 0){
						holder.price1.setText("会员价:" + shopBean.getSkuProductPoint());
						holder.tv_point_1.setVisibility(View.VISIBLE);
						holder.tv_empty_1.setVisibility(View.GONE);
						holder.ll_member_price_1.setVisibility(View.VISIBLE);
					}else if(shopBean.getSkuPointPrice() == 0 && shopBean.getSkuProductPoint() == 0){
						holder.tv_empty_1.setVisibility(View.VISIBLE);
						holder.ll_member_price_1.setVisibility(View.GONE);
					}
				}else if(productPointType == 1 && jifenflag){
					holder.jifen_right_layout.setVisibility(View.VISIBLE);
				}else{
					holder.tv_empty_1.setVisibility(View.GONE);
				}
				
				if(!jifenflag){
					holder.tv_empty_1.setVisibility(View.GONE);
					holder.ll_member_price_1.setVisibility(View.GONE);
				}
				
				// Same capture rule as the left cell: the click opens whichever product was bound
				// most recently.
				holder.mContainer1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ShoppingSHowUI.class);
						intent.putExtra("productid", shopBean.getProductid());
						mContext.startActivity(intent);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("dd", "22");
			holder.mContainer1.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row so reused rows skip findViewById; fields
	 * with a "1" or "_1" suffix belong to the right cell, the others to the left.
	 */
	static class ViewHolder {
		RelativeLayout mContainer;
		ImageView image;
		ImageView ivCorner;
		TextView name;
		TextView price;
		TextView tv_real_money;
		TextView tv_real_money_1;
		TextView tv_empty;
		TextView tv_empty_1;
		TextView tv_ecb_shop_list_favourable_type_1;
		TextView tv_ecb_shop_list_favourable_type_2;
		TextView tv_point;
		TextView tv_point_1;
		LinearLayout ll_member_price;
		LinearLayout ll_member_price_1;
		LinearLayout jifen_left_layout;
		LinearLayout jifen_right_layout;
		
		RelativeLayout mContainer1;
		ImageView image1;
		ImageView ivCorner1;
		TextView name1;
		TextView price1;

		public ViewHolder(View view) {
			mContainer = (RelativeLayout) view.findViewById(R.id.container);
			image = (ImageView) view.findViewById(R.id.iv_image);
			ivCorner = (ImageView) view.findViewById(R.id.iv_image_corner);
			name = (TextView) view.findViewById(R.id.tv_name);
			price = (TextView) view.findViewById(R.id.tv_money);
			mContainer1 = (RelativeLayout) view.findViewById(R.id.container1);
			image1 = (ImageView) view.findViewById(R.id.iv_image1);
			ivCorner1 = (ImageView) view.findViewById(R.id.iv_image_corner1);
			name1 = (TextView) view.findViewById(R.id.tv_name1);
			price1 = (TextView) view.findViewById(R.id.tv_money1);
			tv_real_money = (TextView) view.findViewById(R.id.tv_real_money);
			tv_real_money_1 = (TextView) view.findViewById(R.id.tv_real_money_1);
			jifen_left_layout = (LinearLayout) view.findViewById(R.id.jifen_left_layout);
			jifen_right_layout = (LinearLayout) view.findViewById(R.id.jifen_right_layout);
			tv_ecb_shop_list_favourable_type_1 = (TextView) view.findViewById(R.id.tv_ecb_shop_list_favourable_type_1);
			tv_ecb_shop_list_favourable_type_2 = (TextView) view.findViewById(R.id.tv_ecb_shop_list_favourable_type_2);
			tv_point = (TextView) view.findViewById(R.id.tv_point);
			tv_point_1 = (TextView) view.findViewById(R.id.tv_point_1);
			ll_member_price = (LinearLayout) view.findViewById(R.id.ll_member_price);
			ll_member_price_1 = (LinearLayout) view.findViewById(R.id.ll_member_price_1);
			tv_empty = (TextView) view.findViewById(R.id.tv_empty);
			tv_empty_1 = (TextView) view.findViewById(R.id.tv_empty_1);
		}
	}
}
