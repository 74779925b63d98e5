/*
 * Product detail page: it requests the detail for the productid extra. With a true result and an
 * info object, it loads info.Detailurl into the WebView, or wraps info.details in a small UTF-8
 * HTML page when that URL is empty. Otherwise it shows a no-data toast.
 */
package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.webkit.WebView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec690588.android.R;

import org.json.JSONObject;

/**
 * 商品详情页：详情地址在网页中打开，没有时显示详情内容
 */
public class ShoppingDetailUI extends UI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_detail);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getString(R.string.ecb_detail));
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "690588");
		params.put("productid", String.valueOf(getIntent().getIntExtra("productid", 0)));
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_WAPDETAIL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				JSONObject info = response.optJSONObject("info");
				// A false result and a missing info object both count as no data, and the WebView
				// keeps whatever it showed before.
				if (!response.optBoolean("result") || info == null) {
					showToast(getString(R.string.global_request_nodata));
					return;
				}
				WebView web = (WebView) findViewById(R.id.ecb_detail_web);
				// A missing Detailurl key gives an empty string from optString, which selects the
				// inline details branch.
				if (info.optString("Detailurl").length() > 0) {
					web.loadUrl(info.optString("Detailurl"));
				} else {
					// The meta charset together with the UTF-8 argument keeps non-ASCII detail
					// text readable.
					web.loadDataWithBaseURL("", "<html><meta charset='utf-8'><body>" + info.optString("details") + "</body></html>",
							"text/html", "UTF-8", "");
				}
			}
		});
	}
}
