/*
 * Paged product search. search() trims the keyword, empties the adapter's list, resets the page
 * counter and hides the empty view and footer, then calls load() only for a non-empty keyword.
 * load() asks for page mPageIndex + 1 with six items, appends what parses and advances the
 * counter. When the response has hasmore it shows the footer's get-more control, whose tap loads
 * the next page.
 */
package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec690588.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 商品搜索：名称含关键字的商品，分页显示
 */
public class ShoppingSearchUI extends UI {
	public static final String KEYWORD = "keyword";
	private SearchAdapter mAdapter;
	private ResultFooter mFooter;
	private String mKeyword;
	private int mPageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_search);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getString(R.string.search));
		ListView list = (ListView) findViewById(R.id.ecb_search_list);
		mFooter = new ResultFooter(this);
		// The footer goes in before setAdapter, which older Android versions require, and false
		// keeps it from being selectable.
		list.addFooterView(mFooter.getView(), null, false);
		mAdapter = new SearchAdapter(this, screenWidth);
		// The list must exist before search() clears it and load() appends to it.
		mAdapter.setSearchList(new ArrayList<ShopBean>());
		list.setAdapter(mAdapter);
		mFooter.getContent().setOnClickListener(this);
		findViewById(R.id.ecb_search_commit).setOnClickListener(this);
		EditText keyword = (EditText) findViewById(R.id.ecb_search_keyword);
		keyword.setText(getIntent().getStringExtra(KEYWORD));
		// Runs with the keyword passed from HomeUI, so an empty one lists nothing until the user
		// searches.
		search();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ecb_search_commit) {
			search();
		} else if (v == mFooter.getContent()) {
			mFooter.showLoading();
			load();
		}
	}

	/** 按输入的关键字从第一页搜索 */
	private void search() {
		mKeyword = ((EditText) findViewById(R.id.ecb_search_keyword)).getText().toString().trim();
		mAdapter.getSearchList().clear();
		mAdapter.notifyDataSetChanged();
		// With the counter at 0 the first load requests pageindex 1; each successful load adds
		// one, so footer taps request pages 2, 3 and so on.
		mPageIndex = 0;
		findViewById(R.id.ecb_search_empty).setVisibility(View.GONE);
		mFooter.hide();
		if (!TextUtils.isEmpty(mKeyword)) {
			load();
		}
	}

	private void load() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "690588");
		params.put("keyword", mKeyword);
		params.put("pagesize", "6");
		params.put("pageindex", String.valueOf(mPageIndex + 1));
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SEARCH_SHOPDLIST, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				JSONArray info = response.optJSONArray("info");
				try {
					for (int i = 0; info != null && i < info.length(); i++) {
						mAdapter.getSearchList().add(new ShopBean(info.getJSONObject(i)));
					}
				} catch (Exception e) {
					showToast(getString(R.string.data_format_error));
				}
				// The counter advances even when parsing stopped part way, so the next request
				// moves on to the following page.
				mPageIndex++;
				mAdapter.notifyDataSetChanged();
				findViewById(R.id.ecb_search_empty).setVisibility(mAdapter.getSearchList().isEmpty() ? View.VISIBLE : View.GONE);
				if (response.optBoolean("hasmore")) {
					mFooter.show();
					mFooter.showGetMore();
				} else {
					mFooter.hide();
				}
			}
		});
	}
}
