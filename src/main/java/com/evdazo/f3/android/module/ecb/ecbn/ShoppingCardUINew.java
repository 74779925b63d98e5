/*
 * Shopping cart page. It toasts any msg extra, then load() fetches the cart and refills an
 * ArrayAdapter of raw JSON rows, toggling the empty view. A row's delete button sends that row's
 * productid and propertyid, and the shared reload handler calls load() again on success. The right
 * title button submits a non-empty cart, toasts the server message and, on a true result, returns
 * RESULT_OK and closes.
 */
package com.evdazo.f3.android.module.ecb.ecbn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.HomeUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec690588.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车：列出、删除商品，结算后返回 RESULT_OK
 */
public class ShoppingCardUINew extends UI {
	private ArrayAdapter<JSONObject> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_cart);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getString(R.string.ecb_cart));
		tbSetButtonRightText(getString(R.string.ecb_cart_submit));
		// tbSetButtonRightText made the button visible; its clicks reach onClick below, which
		// filters on btn_top_right.
		tbGetButtonRight().setOnClickListener(this);
		if (getIntent().hasExtra("msg")) {
			showToast(getIntent().getStringExtra("msg"));
		}
		// Resource id 0 is fine because getView always inflates module_ecb_cart_item itself, so
		// ArrayAdapter's own view creation is never used.
		mAdapter = new ArrayAdapter<JSONObject>(this, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final JSONObject item = getItem(position);
				// Recycled rows get their texts and delete listener set again on each bind, so a
				// tap always acts on the item now at that position; the price line fills
				// ecb_cart_price with salesprice and gocarnumber, which shows 0 when missing.
				View row = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.module_ecb_cart_item, parent, false);
				((TextView) row.findViewById(R.id.ecb_cart_item_name)).setText(item.optString("productname"));
				((TextView) row.findViewById(R.id.ecb_cart_item_spec)).setText(item.optString("property"));
				((TextView) row.findViewById(R.id.ecb_cart_item_price)).setText(
						getString(R.string.ecb_cart_price, item.optString("salesprice"), item.optInt("gocarnumber")));
				row.findViewById(R.id.ecb_cart_item_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JsonRequestParams params = params();
						params.put("productid", item.optString("productid"));
						params.put("propertyid", item.optString("propertyid"));
						ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_DELETE, params, reload);
					}
				});
				return row;
			}
		};
		((ListView) findViewById(R.id.ecb_cart_list)).setAdapter(mAdapter);
		load();
	}

	private JsonRequestParams params() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "690588");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("msisdn", new PreferencesManager(this).getUserId(""));
		return params;
	}

	private void load() {
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_GETCARDLIST, params(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				// Clearing first makes a reload after a delete replace the rows rather than append
				// to them; ArrayAdapter.add refreshes the list by itself.
				mAdapter.clear();
				JSONArray info = response.optJSONArray("info");
				for (int i = 0; info != null && i < info.length(); i++) {
					mAdapter.add(info.optJSONObject(i));
				}
				findViewById(R.id.ecb_cart_empty).setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 删除后重新列出 */
	private final JsonHttpResponseHandler reload = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			// One handler serves every delete; a failed delete never reaches here, so the list
			// stays as it was.
			load();
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// An empty adapter, including before the first load returns, means a tap sends nothing.
		if (v.getId() == R.id.btn_top_right && !mAdapter.isEmpty()) {
			ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_SUBMIT, params(), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					showToast(response.optString("message"));
					if (response.optBoolean("result")) {
						setResult(RESULT_OK);
						finish();
					}
				}
			});
		}
	}
}
