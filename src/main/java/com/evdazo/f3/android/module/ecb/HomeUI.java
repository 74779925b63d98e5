/*
 * Shop home page. It stores the intent's module type in the static ECB_MODULETYPE, which the other
 * shop pages send with their requests. It then starts two independent requests: one builds
 * category tabs that open CategoryDetailUI, the other loads the first 20 products into a
 * ShopAdapter. The search button opens ShoppingSearchUI with the trimmed keyword.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec690588.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店首页：分类、搜索框和商品
 */
public class HomeUI extends UI {
	/** 商店的模块类型，每个商店接口都带上 */
	public static String ECB_MODULETYPE = "1";
	private ShopAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_home);
		super.onCreate(savedInstanceState);
		// The field is static and overwritten on each create, so ShoppingSearchUI,
		// ShoppingDetailUI, ShoppingCounslingUI, ShoppingSelectUI and ShoppingCardUINew send the
		// module type of the last HomeUI created.
		ECB_MODULETYPE = String.valueOf(moduleType);
		tbSetBarTitleText(getIntent().getStringExtra("title"));
		// screenWidth is filled in by super.onCreate, so the adapter can only be built after that
		// call.
		mAdapter = new ShopAdapter(this, screenWidth);
		((ListView) findViewById(R.id.ecb_home_list)).setAdapter(mAdapter);
		findViewById(R.id.ecb_home_search).setOnClickListener(this);
		loadCategories();
		loadProducts();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ecb_home_search) {
			Intent intent = new Intent(this, ShoppingSearchUI.class);
			// An empty keyword still opens the search page, which then lists nothing until a
			// keyword is entered there.
			intent.putExtra(ShoppingSearchUI.KEYWORD, ((EditText) findViewById(R.id.ecb_home_keyword)).getText().toString().trim());
			startActivity(intent);
		}
	}

	/**
	 * Base parameters shared by both requests: module type and the fixed ecid.
	 */
	private JsonRequestParams params() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", ECB_MODULETYPE);
		params.put("ecid", "690588");
		return params;
	}

	private void loadCategories() {
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CATEGORY_LIST, params(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				JSONArray info = response.optJSONArray("info");
				LinearLayout categories = (LinearLayout) findViewById(R.id.ecb_home_categories);
				// A missing info array adds no tabs; each listener keeps its own category object,
				// so a tap sends that category's id and name with tag_type 1.
				for (int i = 0; info != null && i < info.length(); i++) {
					final JSONObject category = info.optJSONObject(i);
					TextView tab = (TextView) getLayoutInflater().inflate(R.layout.module_ecb_home_category, categories, false);
					tab.setText(category.optString("categoryname"));
					tab.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HomeUI.this, CategoryDetailUI.class);
							intent.putExtra("category_key", category.optString("categoryid"));
							intent.putExtra("name_key", category.optString("categoryname"));
							intent.putExtra("tag_type", 1);
							startActivity(intent);
						}
					});
					categories.addView(tab);
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		});
	}

	private void loadProducts() {
		JsonRequestParams params = params();
		params.put("pagesize", "20");
		params.put("pageindex", "1");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_HOME_SHOPLIST, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onSuccess(JSONObject response) {
				List<ShopBean> products = new ArrayList<ShopBean>();
				JSONArray info = response.optJSONArray("info");
				try {
					// If a ShopBean constructor throws, adding stops at that entry, a format toast
					// shows, and the products parsed before it are still displayed.
					for (int i = 0; info != null && i < info.length(); i++) {
						products.add(new ShopBean(info.getJSONObject(i)));
					}
				} catch (Exception e) {
					showToast(getString(R.string.data_format_error));
				}
				mAdapter.setShopList(products);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
}
