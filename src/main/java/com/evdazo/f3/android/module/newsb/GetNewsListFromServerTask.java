/*
 * Adds moduleType from params[2] to the request object in params[1], posts it to the news list
 * path and returns the reply unparsed.
 */
package com.evdazo.f3.android.module.newsb;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.HttpTask;

import org.json.JSONObject;

/**
 * 从服务器取一页新闻，原样返回；参数：CallBack、请求、模块类型
 */
public class GetNewsListFromServerTask extends HttpTask {

	@Override
	protected Object run(Object[] params) throws Exception {
		return post(Constants.getNewsB.GET_NEWSB_LIST_PATH, ((JSONObject) params[1]).put("moduleType", params[2]));
	}
}
