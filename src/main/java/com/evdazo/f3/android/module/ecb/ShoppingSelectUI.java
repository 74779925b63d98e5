/*
 * Spec picker for a product. On create it fetches info.propertylist into a PropertySelectAdapter
 * grid, and a tap marks that position as selected. Confirm checks that the selection is a valid
 * index, then sends an add-to-cart request with the chosen propertyid. A true result returns
 * RESULT_OK with a msg extra and closes; otherwise a failure message shows. Both requests use
 * params(), which carries the stored user id as msisdn.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec690588.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 选择商品规格后加入购物车；返回 RESULT_OK 和提示 msg
 */
public class ShoppingSelectUI extends UI {
	private PropertySelectAdapter mAdapter;
	private int mProductId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_select);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getString(R.string.select_specs_tip));
		// Read before the first params() call below, since params() sends mProductId; a missing
		// extra gives 0.
		mProductId = getIntent().getIntExtra("productid", 0);
		mAdapter = new PropertySelectAdapter(this, screenWidth);
		// The list has to exist before the response handler appends to it.
		mAdapter.setList(new ArrayList<PropertyBean>());
		GridView grid = (GridView) findViewById(R.id.ecb_select_grid);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.setSelected(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.ecb_select_confirm).setOnClickListener(this);
		JsonRequestParams params = params();
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SELECT_SHOP, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				JSONObject info = response.optJSONObject("info");
				// A missing info or propertylist leaves the grid empty; a JSONException from a
				// PropertyBean is logged and adding stops at that entry.
				JSONArray list = info == null ? null : info.optJSONArray("propertylist");
				try {
					for (int i = 0; list != null && i < list.length(); i++) {
						mAdapter.getList().add(new PropertyBean(list.optJSONObject(i)));
					}
				} catch (JSONException e) {
					LogManager.logEx(e);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private JsonRequestParams params() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "690588");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		// msisdn is the user id stored through PreferencesManager.
		params.put("msisdn", new PreferencesManager(this).getUserId(""));
		params.put("productid", String.valueOf(mProductId));
		return params;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.ecb_select_confirm) {
			return;
		}
		// A selection outside 0 to size minus 1, such as a negative value, counts as nothing
		// chosen: the spec tip shows and no request goes out.
		if (mAdapter.getSelected() < 0 || mAdapter.getSelected() >= mAdapter.getList().size()) {
			showToast(getString(R.string.select_specs_tip));
			return;
		}
		JsonRequestParams params = params();
		params.put("propertyid", String.valueOf(mAdapter.getList().get(mAdapter.getSelected()).getPropertyid()));
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_ADD, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				if (response.optBoolean("result")) {
					// The caller reads msg from the result intent; on failure the page stays open
					// so another spec can be tried.
					setResult(RESULT_OK, new Intent().putExtra("msg", "添加成功"));
					finish();
				} else {
					showMsg("添加失败");
				}
			}
		});
	}
}
