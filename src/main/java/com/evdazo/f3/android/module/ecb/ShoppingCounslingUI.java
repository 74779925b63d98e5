/*
 * Product Q&A page: it requests the Q&A list for the productid extra with the shop module type and
 * fixed ecid. Each info entry becomes a Counsling, the list goes to a CounslingAdapter, and an
 * empty view shows when nothing came back.
 */
package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.view.View;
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
import java.util.List;

/**
 * 商品咨询：问与答
 */
public class ShoppingCounslingUI extends UI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_counsling);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getString(R.string.ecb_counsling));
		final CounslingAdapter adapter = new CounslingAdapter(this);
		((ListView) findViewById(R.id.ecb_counsling_list)).setAdapter(adapter);
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "690588");
		// productid arrives as an int extra and is sent as its decimal string, so a missing extra
		// sends "0".
		params.put("productid", String.valueOf(getIntent().getIntExtra("productid", 0)));
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_COUNSLINGLIST, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				List<Counsling> list = new ArrayList<Counsling>();
				JSONArray info = response.optJSONArray("info");
				for (int i = 0; info != null && i < info.length(); i++) {
					list.add(new Counsling(info.optJSONObject(i)));
				}
				adapter.setCounslingList(list);
				adapter.notifyDataSetChanged();
				// Zero entries, including a missing info array, show the empty view; on a failed
				// request the handler does nothing and the layout's initial state stays.
				findViewById(R.id.ecb_counsling_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}
}
