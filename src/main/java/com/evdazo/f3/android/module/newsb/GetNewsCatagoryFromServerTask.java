/*
 * Adds moduleType from params[3] into the caller's own request object in params[2] and posts it to
 * the category path. On a true result the reply's info array replaces that module's cached list.
 * The raw reply is returned either way, so callers check result themselves.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.HttpTask;

import org.json.JSONObject;

/**
 * 从服务器取分类列表并存入数据库；参数：CallBack、Context、请求、模块类型
 */
public class GetNewsCatagoryFromServerTask extends HttpTask {

	@Override
	protected Object run(Object[] params) throws Exception {
		JSONObject reply = post(Constants.getNewsB.GET_NEWSB_CATAGORY_PATH,
				((JSONObject) params[2]).put("moduleType", params[3]));
		if (reply.optBoolean("result")) {
			NewsbCatagoryManager.saveCatagoryListToDB((Context) params[1], (Integer) params[3], reply.optJSONArray("info"));
		}
		return reply;
	}
}
