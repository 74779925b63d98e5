/*
 * Shows one category's products, fetched a page at a time and passed to CategoryAdapter for
 * display. onCreate reads the category id and title from the intent and closes the screen when the
 * id is empty. Otherwise it builds the list with a tappable footer and requests page 1. A
 * successful response appends items to categoryList, which the adapter shares, advances pageIndex
 * and updates the footer from "hasmore". Later pages load when the footer is tapped or when
 * scrolling stops on the last row; isLoading and hasMore stop a scroll from requesting a page
 * while one is already loading or none is left.
 */
package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.GoodsActivityManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryDetailUI extends UI implements  AbsListView.OnScrollListener {
  private String         categoryId;
  private String         categoryName;
  private ListView       lvCategoryDetail;
  private CategoryAdapter            caAdapter;
  private TextView                   tvNoContent;

  private List<ShopBean>             categoryList = new ArrayList<ShopBean>();
  private View                       footerLayout;
  private TextView                   list_text;
  private View                       loadProgressBar;
  /**
   * The number of items asked for per request. It is static, so every instance shares it.
   */
  private static int                 pageSize     = 6;
  /**
   * The page the next request asks for. It goes up after each successful response, and page 1
   * clears the list first.
   */
  private int                        pageIndex    = 1;
  private int                        lastItemIndex;    

  private boolean                    isLoading;
  private boolean                    hasMore      = false; 
  private int                        tag_type;
  public  Handler                           handler = new Handler();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.module_ecb_cotegory_detail);
    super.onCreate(savedInstanceState);
    categoryId = getIntent().getStringExtra("category_key");
    categoryName = getIntent().getStringExtra("name_key");
    // Without a category id nothing can be requested, so the screen shows a toast, closes, and
    // returns before any views are set up.
    if (StringUtil.isNullOrEmpty(categoryId)) {
      showToast("该分类下暂无商品");
      finish();
      return;
    }
    initIntent();
    initLayout();
    loadData();
  }

  private void initIntent() {
    // Defaults to 1 when the extra is absent. The value 0 adds this activity to
    // GoodsActivityManager.mSelectContact and is also handed on to the adapter.
    tag_type = getIntent().getIntExtra("tag_type", 1);
    if (tag_type ==0 ) {
      GoodsActivityManager.mSelectContact.add(this);
    }
  }
  
  // 初始化组件
  private void initLayout() {
    if (!StringUtil.isNullOrEmpty(categoryName)) {
      tbSetBarTitleText(categoryName);
    } else {
      tbSetBarTitleText("商品分类");
    }
    lvCategoryDetail = (ListView) findViewById(R.id.lv_shop_category_detail);
    tvNoContent = (TextView) findViewById(R.id.tv_no_content);
    View footerView = LayoutInflater.from(this).inflate(R.layout.module_ecb_list_footer, null);
    // The footer can't be selected as a list item, but it still counts in the ListView's item
    // total, which onScroll allows for.
    lvCategoryDetail.addFooterView(footerView, null, false);
    footerLayout = footerView.findViewById(R.id.list_footer_content);
    list_text = (TextView) footerView.findViewById(R.id.list_text);
    footerLayout.setOnClickListener(this);
    loadProgressBar = footerView.findViewById(R.id.list_loading);
    caAdapter = new CategoryAdapter(CategoryDetailUI.this, screenWidth);
    caAdapter.addTag_Type(tag_type);
    lvCategoryDetail.setAdapter(caAdapter);
    // Hands over this activity's own list instance, so later appends only need
    // notifyDataSetChanged.
    caAdapter.setCategoryList(categoryList);
    lvCategoryDetail.setOnScrollListener(this);
  }

  // 从后台加载数据
  private void loadData() {
    JsonRequestParams params = new JsonRequestParams();
    params.put("moduletype", HomeUI.ECB_MODULETYPE);
    params.put("ecid", "690588");
    params.put("categoryid", categoryId);
    params.put("pagesize", pageSize + "");
    params.put("pageindex", pageIndex + "");
    // Every call requests the current categoryId at the current pageIndex and page size.
    ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SEARCH_SHOPDLIST, params, new JsonHttpResponseHandler() {

      public void onStart() {
        super.onStart();
        // Raised here and lowered in onFinish, so the scroll trigger doesn't start a second
        // request while one is running.
        isLoading = true;
        try {
          if(!Engine.hasInternet(CategoryDetailUI.this)){
            EasyToast.showShort(R.string.global_failed_network);
          }
          else{
            showLoading();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      public void onFinish() {
        
        
        hideLoading();
        isLoading = false;
        super.onFinish();
      }

      
      public void onSuccess(JSONObject response) {
        super.onSuccess(response);
        LogManager.d("onSuccess:" + response);
        if (response != null) {
          try {
            boolean result = response.getBoolean("result");
            if (result) {
              tvNoContent.setVisibility(View.GONE);
              if (pageIndex == 1) {
                categoryList.clear();
              }
              // Goes up before the array is parsed. A parse error further down still moves the
              // next request on to the following page.
              pageIndex++;
              JSONArray info = response.getJSONArray("info");
              for (int i = 0; i < info.length(); i++) {

                categoryList.add(new ShopBean(info.getJSONObject(i)));
              }
              if (categoryList.size() == 0) {
                tvNoContent.setVisibility(View.VISIBLE);
              }
              // optBoolean gives false when "hasmore" is missing, which leaves the footer reading
              // no more and disabled.
              showHasMore(response.optBoolean("hasmore"));
              caAdapter.notifyDataSetChanged();
            } else {
              // A false "result" shows the empty message even if earlier pages already filled the
              // list.
              tvNoContent.setVisibility(View.VISIBLE);
            }
          } catch (Exception e) {
            e.printStackTrace();
            if (categoryList.size() == 0) {
              tvNoContent.setVisibility(View.VISIBLE);
            }
          }
        }
      }

      
      public void onFailure(Throwable e, JSONObject errorResponse) {
        super.onFailure(e, errorResponse);
        isLoading = false;
        tvNoContent.setVisibility(View.VISIBLE);
        // Hands over to the String overload so that the footer is also reset on this path.
        onFailure(e, "");
      }

      // Every failure ends here (a network failure, with no answer, comes straight here): the
      // footer stops loading and can be tapped again.
      public void onFailure(Throwable e, String content) {
        super.onFailure(e, content);
        loadProgressBar.setVisibility(View.GONE);
        footerLayout.setEnabled(true);
      }

    });
  }

  /**
   * The footer is shown in both cases. With no more pages it is disabled and its text changed, and
   * the progress view is hidden either way.
   */
  private void showHasMore(boolean hashMore) {
    this.hasMore = hashMore;
    if (hasMore) {
      footerLayout.setVisibility(View.VISIBLE);
      footerLayout.setEnabled(true);
    } else {
      footerLayout.setVisibility(View.VISIBLE);
      loadProgressBar.setVisibility(View.GONE);
      footerLayout.setEnabled(false);
      list_text.setText("没有更多了");
    }
    loadProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
    case R.id.list_footer_content:
      // The footer is disabled before the request so that repeated taps can't queue duplicate
      // loads. The failure path enables it again.
      loadProgressBar.setVisibility(View.VISIBLE);	
      footerLayout.setEnabled(false);
      loadData();
      break;
    default:
      break;
    }

  }

  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Loads the next page only once scrolling has stopped with the last data row in view, more
    // pages remain, and no request is running.
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex == caAdapter.getCount() - 1 && hasMore && !isLoading) {
      footerLayout.performClick();
    }

  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Subtracts one extra to leave out the footer. For example, 3 adapter rows plus the footer,
    // with items 0 to 3 visible, give 0+4-1-1 = 2, which equals getCount()-1.
    lastItemIndex = (firstVisibleItem + visibleItemCount - 1) - 1;

  }

}
