package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.base.StringUtil;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口请求的返回
 */
public class Response {

	/** 请求的签名：各项按 MD5Utils.md5Signature 的规则签名 */
	public static String getVerify(JSONObject json) {
		Map<String, String> params = new TreeMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			params.put(key, StringUtil.isStrEmptyInit(json.optString(key)));
		}
		return MD5Utils.md5Signature(params);
	}
}
