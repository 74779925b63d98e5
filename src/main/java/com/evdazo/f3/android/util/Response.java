/*
 * Sends a synchronous XML POST and turns the XML reply into a Response carrying the common Result
 * and Notice fields. execute builds the body with XMLHandler.initPostXML and throws on a non-2xx
 * status. It then hands the parsed document to parseXML, which subclasses override and which by
 * default fills only the common fields through getDefaultNode. getVerify separately signs a JSON
 * object's fields for callers that send signed requests.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;

import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.base.XMLHandler;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 接口请求的返回。XML 接口：execute 把参数以 XML 提交（POST），应答由 parseXML 解析，
 * 应答中的 Result（1 为成功）和 Notice 为通用字段
 */
public class Response {
	private static final MediaType XML = MediaType.parse("text/xml; charset=utf-8");
	private boolean result;
	private String notice = "";

	/** 请求的签名：各项按 MD5Utils.md5Signature 的规则签名 */
	public static String getVerify(JSONObject json) {
		// TreeMap sorts keys, so the signature input does not depend on JSON key order; null or
		// "null" values become empty strings.
		Map<String, String> params = new TreeMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			params.put(key, StringUtil.isStrEmptyInit(json.optString(key)));
		}
		return MD5Utils.md5Signature(params);
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public Response execute(String url, ContentValues cv) throws Exception {
		// Default 10-second connect and read timeouts.
		return execute(url, cv, 10000);
	}

	/** 同步请求，须在后台线程调用 */
	public Response execute(String url, ContentValues cv, int timeout) throws Exception {
		// A new client per call, so these timeouts apply only to this request.
		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
		client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
		Request request = new Request.Builder().url(url).post(RequestBody.create(XML, XMLHandler.initPostXML(cv))).build();
		com.squareup.okhttp.Response reply = client.newCall(request).execute();
		// Any status outside 200–299 throws an IOException naming the code and URL.
		if (!reply.isSuccessful()) {
			throw new java.io.IOException("HTTP " + reply.code() + " " + url);
		}
		InputStream in = reply.body().byteStream();
		try {
			return parseXML(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
		} finally {
			in.close();
		}
	}

	/** 子类按接口解析；默认只取通用字段 */
	public Response parseXML(Document document) {
		Response response = new Response();
		getDefaultNode(document, response);
		return response;
	}

	public void getDefaultNode(Document document, Response response) {
		// Only the exact text "1" counts as success; a missing Result element gives false.
		response.setResult("1".equals(getNodeByTagName(document, "Result")));
		response.setNotice(getNodeByTagName(document, "Notice"));
	}

	/** 第一个该名节点的文本，没有时为空串 */
	public String getNodeByTagName(Document document, String tagName) {
		NodeList nodes = document.getElementsByTagName(tagName);
		if (nodes.getLength() == 0 || nodes.item(0).getTextContent() == null) {
			return "";
		}
		return nodes.item(0).getTextContent();
	}
}
