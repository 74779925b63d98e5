/*
 * Shows a category's products in a list with two products per row. The owning activity hands over
 * its product list, so the adapter reads the same list the activity appends to. For each row,
 * getView fills the left cell from the item at position*2 and the right cell from position*2+1.
 * Each cell runs the same steps: size the image square, load the picture, set name and price,
 * choose which price and points views show, and attach a tap handler that opens the product
 * screen. A cell whose item can't be read is made invisible, and it is made visible again when its
 * view is reused.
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

public class CategoryAdapter extends BaseAdapter {
  /**
   * Replaced by setCategoryList. CategoryDetailUI passes in its own list object, so items it adds
   * show up here after notifyDataSetChanged.
   */
  private List<ShopBean> categoryList = new ArrayList<ShopBean>();
  private CategoryDetailUI mContext;
  private int screenWidth;
  LayoutInflater inflater;
  /**
   * Copied into the product screen's intent as the "tag_type" extra only when it is 0. It defaults
   * to 0 until addTag_Type is called.
   */
  private int tag_type;
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  
  private DisplayImageOptions options;
  
  public CategoryAdapter(CategoryDetailUI mContext, int screenWidth) {
    this.mContext = mContext;
    inflater = LayoutInflater.from(mContext);
    this.screenWidth = screenWidth;
    // The same default drawable is used while loading, for a null or empty URL, and on a failed
    // load. Images are cached both in memory and on disk.
    options = new DisplayImageOptions.Builder().showStubImage(R.drawable.module_ecb_shop_default_img)
        .showImageForEmptyUri(R.drawable.module_ecb_shop_default_img).showImageOnFail(R.drawable.module_ecb_shop_default_img)
        .cacheInMemory().cacheOnDisc().build();
  }

  public void addTag_Type(int type) {
    this.tag_type = type;
  }

  public List<ShopBean> getCategoryList() {
    return categoryList;
  }

  public void setCategoryList(List<ShopBean> categoryList) {
    this.categoryList = categoryList;
  }

  @Override
  public int getCount() {
    // Rounds up so that an odd count still gets a last row. For example, 5 products give (5+1)/2 =
    // 3 rows, and the last row has only a left item.
    return (categoryList.size() + 1) / 2;
  }

  @Override
  public Object getItem(int position) {
    return categoryList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.module_ecb_shop_list_item, null);
      holder.mContainer = (RelativeLayout) convertView.findViewById(R.id.container);
      holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
      holder.ivCorner = (ImageView) convertView.findViewById(R.id.iv_image_corner);
      holder.name = (TextView) convertView.findViewById(R.id.tv_name);
      holder.price = (TextView) convertView.findViewById(R.id.tv_money);
      holder.mContainer1 = (RelativeLayout) convertView.findViewById(R.id.container1);
      holder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
      holder.ivCorner1 = (ImageView) convertView.findViewById(R.id.iv_image_corner1);
      holder.name1 = (TextView) convertView.findViewById(R.id.tv_name1);
      holder.price1 = (TextView) convertView.findViewById(R.id.tv_money1);
      holder.jifen_left_layout = (LinearLayout) convertView.findViewById(R.id.jifen_left_layout);
      holder.jifen_right_layout = (LinearLayout) convertView.findViewById(R.id.jifen_right_layout);
      holder.tv_shop_show_originalprice_left = (TextView) convertView.findViewById(R.id.tv_real_money);
      holder.tv_shop_show_originalprice_right = (TextView) convertView.findViewById(R.id.tv_real_money_1);
      holder.tv_ecb_shop_list_favourable_type_1 = (TextView) convertView.findViewById(R.id.tv_ecb_shop_list_favourable_type_1);
      holder.tv_ecb_shop_list_favourable_type_2 = (TextView) convertView.findViewById(R.id.tv_ecb_shop_list_favourable_type_2);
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
      // The catch blocks below may have hidden a container on the row this view showed before, so
      // both cells are made visible again first.
      holder.mContainer.setVisibility(View.VISIBLE);
      holder.mContainer1.setVisibility(View.VISIBLE);
    }

    try {

      // Fits two square images across the screen after taking off three 10dp gaps. For example, a
      // 1080px screen where dip2px gives 30 yields (1080-90)/2 = 495px per side.
      int imgWidth = (screenWidth - DensityUtil.dip2px(mContext, 10) * 3) / 2;

      ViewGroup.LayoutParams paraLL = holder.image.getLayoutParams();
      paraLL.height = imgWidth;
      paraLL.width = imgWidth;
      holder.image.setLayoutParams(paraLL);
      // The picture and its corner overlay get the same LayoutParams object, so both end up the
      // same size.
      holder.ivCorner.setLayoutParams(paraLL);

      // This is the left cell's item. On the last row of an odd-length list it is the final
      // product.
      final ShopBean shopBean1 = categoryList.get(position * 2);
      
      if (shopBean1 != null) {
        if (!StringUtil.isNullOrEmpty(shopBean1.getImgurl())) {
          imageLoader.displayImage(shopBean1.getImgurl(), holder.image, options, null);
        } else {
          // 没有图片地址：取消上一个商品图片的加载，显示默认图
          imageLoader.displayImage(null, holder.image, options, null);
        }
        holder.name.setText(shopBean1.getProductname());
        holder.tv_real_money.setText("￥" + shopBean1.getSalesprice());
        // These are the defaults before the point-type branches: member price hidden, tv_empty
        // shown, points layout and point label hidden.
        holder.ll_member_price.setVisibility(View.GONE);
        holder.tv_empty.setVisibility(View.VISIBLE);
        holder.jifen_left_layout.setVisibility(View.GONE);        
        holder.tv_point.setVisibility(View.GONE);
        int productPointType = shopBean1.getProductPointType();
        boolean jifenflag = shopBean1.isJifenflag();
        // This branch needs type 2 with the flag set. It picks one of four layouts from which of
        // the SKU price and SKU points are non-zero. The doubles are compared exactly against 0d.
        if (productPointType == 2 && jifenflag) {
          if (shopBean1.getSkuPointPrice() != 0d && shopBean1.getSkuProductPoint() != 0) {
            // When both values are set, the label joins them as "price+points", for example
            // "会员价:￥9.9+100", and the point label is shown.
            holder.price.setText("会员价:￥" + shopBean1.getSkuPointPrice() + "+" + shopBean1.getSkuProductPoint());
            holder.tv_point.setVisibility(View.VISIBLE);
            holder.tv_empty.setVisibility(View.GONE);
            holder.ll_member_price.setVisibility(View.VISIBLE);
          } else if (shopBean1.getSkuPointPrice() != 0d) {
            holder.price.setText("会员价:￥" + shopBean1.getSkuPointPrice());
            holder.tv_point.setVisibility(View.GONE);
            holder.tv_empty.setVisibility(View.GONE);
            holder.ll_member_price.setVisibility(View.VISIBLE);
          } else if (shopBean1.getSkuProductPoint() != 0) {
            holder.price.setText("会员价:" + shopBean1.getSkuProductPoint());
            holder.tv_point.setVisibility(View.VISIBLE);
            holder.tv_empty.setVisibility(View.GONE);
            holder.ll_member_price.setVisibility(View.VISIBLE);
          } else if (shopBean1.getSkuPointPrice() == 0d && shopBean1.getSkuProductPoint() == 0) {
            holder.tv_empty.setVisibility(View.VISIBLE);
            holder.ll_member_price.setVisibility(View.GONE);
          }
        } else if (productPointType == 1 && jifenflag) {
          holder.jifen_left_layout.setVisibility(View.VISIBLE);
        } else {
          holder.tv_empty.setVisibility(View.GONE);
        }
        // A cleared flag always wins. It hides tv_empty and the member-price layout, whatever the
        // branches above chose.
        if (!jifenflag) {
          holder.tv_empty.setVisibility(View.GONE);
          holder.ll_member_price.setVisibility(View.GONE);
        }

        // The listener is attached again on every bind. It captures this row's final shopBean1, so
        // a recycled view opens the product it currently shows.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(mContext, ShoppingSHowUI.class);
            intent.putExtra("productid", shopBean1.getProductid());
            if (tag_type == 0) {
              intent.putExtra("tag_type", tag_type);
            }
            mContext.startActivity(intent);
          }

        });
      }

    } catch (Exception e) {
      // Any exception in this cell, such as a failed list lookup, hides the left container.
      // INVISIBLE keeps its space, so the right cell stays in place.
      holder.mContainer.setVisibility(View.INVISIBLE);

    }

    try {

      int imgWidth = (screenWidth - DensityUtil.dip2px(mContext, 10) * 3) / 2;

      ViewGroup.LayoutParams paraLL = holder.image1.getLayoutParams();
      paraLL.height = imgWidth;
      paraLL.width = imgWidth;
      holder.image1.setLayoutParams(paraLL);
      holder.ivCorner1.setLayoutParams(paraLL);

      // On the last row of an odd-length list this index is one past the end. get throws, and the
      // catch below hides the right cell. For example, with 5 products, row 2 asks for index 5.
      final ShopBean shopBean2 = categoryList.get(position * 2 + 1);
      if (shopBean2 != null) {
        if (!StringUtil.isNullOrEmpty(shopBean2.getImgurl())) {
        	 imageLoader.displayImage(shopBean2.getImgurl(), holder.image1, options, null);
        } else {
          imageLoader.displayImage(null, holder.image1, options, null);
        }
        holder.name1.setText(shopBean2.getProductname());
        holder.tv_real_money_1.setText("￥" + shopBean2.getSalesprice());
        // The right cell writes the sales price into both tv_real_money_1 and price1. The
        // member-price branches below may then overwrite price1.
        holder.price1.setText("￥" + shopBean2.getSalesprice());
        holder.tv_point_1.setVisibility(View.GONE);
        holder.ll_member_price_1.setVisibility(View.GONE);
        holder.tv_empty_1.setVisibility(View.VISIBLE);
        holder.jifen_right_layout.setVisibility(View.GONE);
        
        int productPointType = shopBean2.getProductPointType();
        boolean jifenflag = shopBean2.isJifenflag();
        // These are the same four cases and the same flag override as the left cell, applied to
        // the views with the _1 suffix.
        if (productPointType == 2 && jifenflag) {
          if (shopBean2.getSkuPointPrice() != 0d && shopBean2.getSkuProductPoint() != 0) {
            holder.price1.setText("会员价:￥" + shopBean2.getSkuPointPrice() + "+" + shopBean2.getSkuProductPoint());
            holder.tv_point_1.setVisibility(View.VISIBLE);
            holder.tv_empty_1.setVisibility(View.GONE);
            holder.ll_member_price_1.setVisibility(View.VISIBLE);
          } else if (shopBean2.getSkuPointPrice() != 0d) {
            holder.price1.setText("会员价:￥" + shopBean2.getSkuPointPrice());
            holder.tv_point_1.setVisibility(View.GONE);
            holder.tv_empty_1.setVisibility(View.GONE);
            holder.ll_member_price_1.setVisibility(View.VISIBLE);
          } else if (shopBean2.getSkuProductPoint() != 0) {
            holder.price1.setText("会员价:" + shopBean2.getSkuProductPoint());
            holder.tv_point_1.setVisibility(View.VISIBLE);
            holder.tv_empty_1.setVisibility(View.GONE);
            holder.ll_member_price_1.setVisibility(View.VISIBLE);
          } else if (shopBean2.getSkuPointPrice() == 0d && shopBean2.getSkuProductPoint() == 0) {
            holder.tv_empty_1.setVisibility(View.VISIBLE);
            holder.ll_member_price_1.setVisibility(View.GONE);
          }
        } else if (productPointType == 1 && jifenflag) {
          holder.jifen_right_layout.setVisibility(View.VISIBLE);
        } else {
          holder.tv_empty_1.setVisibility(View.GONE);
        }
        if (!jifenflag) {
          holder.tv_empty_1.setVisibility(View.GONE);
          holder.ll_member_price_1.setVisibility(View.GONE);
        }
        
        // Puts the same extras as the left cell's handler, in the other order. Since they are
        // intent extras, the order makes no difference.
        holder.mContainer1.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            Intent intent = new Intent(mContext, ShoppingSHowUI.class);
            if (tag_type == 0) {
              intent.putExtra("tag_type", tag_type);
            }
            intent.putExtra("productid", shopBean2.getProductid());
            mContext.startActivity(intent);
          }
        });
      }

    } catch (Exception e) {
      // Hides only the right container, so a row with one item still shows its left product.
      holder.mContainer1.setVisibility(View.INVISIBLE);
    }
    return convertView;
  }

  /**
   * Caches every child view of the row layout once per inflated view. It is stored with setTag and
   * read back in getView when the view is reused.
   */
  static class ViewHolder {
    RelativeLayout mContainer;
    RelativeLayout mContainer1;
    ImageView image;
    ImageView ivCorner;
    ImageView image1;
    ImageView ivCorner1;

    TextView name;
    TextView name1;
    TextView price;
    TextView price1;
    LinearLayout ll_member_price;
    LinearLayout ll_member_price_1;
    LinearLayout jifen_left_layout;
    LinearLayout jifen_right_layout;

    TextView tv_shop_show_originalprice_left;
    TextView tv_shop_show_originalprice_right;

    TextView tv_ecb_shop_list_favourable_type_1;
    TextView tv_ecb_shop_list_favourable_type_2;

    TextView tv_real_money;
    TextView tv_real_money_1;

    TextView tv_point;
    TextView tv_point_1;

    TextView tv_empty;
    TextView tv_empty_1;
  }

}
