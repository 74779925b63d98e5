/*
 * Posts the request in params[2] to the carousel path. On a true result it replaces the cached
 * carousel for the category in params[4] and module type in params[3], then reads that cache back.
 * A false result returns null and leaves the cache untouched.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.HttpTask;

import org.json.JSONObject;

/**
 * 从服务器取分类的轮播图，存入数据库后返回；参数：CallBack、Context、请求、模块类型、分类ID
 */
public class GetCarouselFromServerTask extends HttpTask {

	@Override
	protected Object run(Object[] params) throws Exception {
		JSONObject reply = post(Constants.getNewsB.GET_NEWSB_CAROUSEL_PATH, (JSONObject) params[2]);
		if (!reply.optBoolean("result")) {
			return null;
		}
		Context context = (Context) params[1];
		int moduleType = (Integer) params[3];
		int categoryId = (Integer) params[4];
		NewsbCarouselManager.saveCarouselToDB(context, categoryId, moduleType, reply.optJSONArray("info"));
		// Returns the database copy rather than the reply, so items come ordered by ordernum
		// descending and cut to NEWS_CAROUSEL_PAGE_SIZE.
		return NewsbCarouselManager.getCarouselFromDB(context, categoryId, NewsbListFragment.NEWS_CAROUSEL_PAGE_SIZE, moduleType);
	}
}
