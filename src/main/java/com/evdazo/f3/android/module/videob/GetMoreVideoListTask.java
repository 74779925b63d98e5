/*
 * Posts the request in params[1] to the video list interface with the module type from params[2]
 * and a verify value from the request in the query, returning the reply unparsed.
 */
package com.evdazo.f3.android.module.videob;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.HttpTask;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

/**
 * 取下一页视频，原样返回；参数：CallBack、请求、模块类型
 */
public class GetMoreVideoListTask extends HttpTask {

	@Override
	protected Object run(Object[] params) throws Exception {
		JSONObject request = (JSONObject) params[1];
		return post(Constants.INTERFACE_VIDEOB_GET_LIVE_LIST + "?ModuleType=" + params[2] + "&Md5Verify="
				+ Response.getVerify(request), request);
	}
}
