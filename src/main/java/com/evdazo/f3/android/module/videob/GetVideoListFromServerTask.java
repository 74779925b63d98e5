/*
 * Fetches the first page the same way as GetMoreVideoListTask but parses each info item with
 * VideoListManager.parseJson. It then replaces the module's cached list with the parsed items and
 * returns them.
 */
package com.evdazo.f3.android.module.videob;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.util.HttpTask;
import com.evdazo.f3.android.util.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 取第一页视频，替换缓存后返回；参数：CallBack、Context、请求、模块类型
 */
public class GetVideoListFromServerTask extends HttpTask {

	@Override
	protected Object run(Object[] params) throws Exception {
		JSONObject request = (JSONObject) params[2];
		int moduleType = (Integer) params[3];
		JSONObject reply = post(Constants.INTERFACE_VIDEOB_GET_LIVE_LIST + "?ModuleType=" + moduleType + "&Md5Verify="
				+ Response.getVerify(request), request);
		// On a false result nothing is cleared and null is returned.
		if (!reply.optBoolean("result")) {
			return null;
		}
		List<VideoListItem> list = new ArrayList<VideoListItem>();
		JSONArray info = reply.optJSONArray("info");
		// A missing info array gives an empty list, which then clears the cache.
		for (int i = 0; info != null && i < info.length(); i++) {
			list.add(VideoListManager.parseJson(info.getJSONObject(i)));
		}
		Context context = (Context) params[1];
		// Cleared only after every item parsed, so an exception while parsing leaves the old
		// cache.
		VideoListManager.cleanVideoList(context, moduleType);
		VideoListManager.saveVideoListToDB(context, list, moduleType);
		return list;
	}
}
