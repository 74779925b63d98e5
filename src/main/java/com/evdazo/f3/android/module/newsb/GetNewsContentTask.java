/*
 * Posts the request in params[2] to the article content path. It returns a DetailBean parsed by
 * Gson from the reply's info object, or null when result is false or info is missing or not an
 * object.
 */
package com.evdazo.f3.android.module.newsb;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.HttpTask;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 从服务器取文章内容；参数：CallBack、Context、请求、文章ID、模块类型
 */
public class GetNewsContentTask extends HttpTask {

	@Override
	protected Object run(Object[] params) throws Exception {
		JSONObject reply = post(Constants.getNewsB.GET_NEWSB_CONTENT_PATH, (JSONObject) params[2]);
		if (!reply.optBoolean("result") || reply.optJSONObject("info") == null) {
			return null;
		}
		return new Gson().fromJson(reply.getJSONObject("info").toString(), DetailBean.class);
	}
}
