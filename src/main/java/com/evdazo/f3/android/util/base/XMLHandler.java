/*
 * Serializes ContentValues into a flat Request XML document with one element per entry.
 */
package com.evdazo.f3.android.util.base;

import android.content.ContentValues;

import java.util.Map;

/**
 * XML 接口的请求体
 */
public class XMLHandler {

	/** &lt;Request&gt;&lt;参数名&gt;值&lt;/参数名&gt;…&lt;/Request&gt; */
	public static String initPostXML(ContentValues cv) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Request>");
		for (Map.Entry<String, Object> entry : cv.valueSet()) {
			// Null becomes empty; & is escaped before < and > so their entities are not escaped
			// twice. Keys become element names as given.
			String value = String.valueOf(entry.getValue() == null ? "" : entry.getValue());
			xml.append('<').append(entry.getKey()).append('>')
					.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(entry.getKey()).append('>');
		}
		return xml.append("</Request>").toString();
	}
}
