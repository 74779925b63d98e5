/*
 * Assorted string helpers: null and "null" checks, MD5 hex digests, timestamp text, lenient int
 * parsing, file-type guesses from URLs, query-string parsing and pull-to-refresh bookkeeping.
 */
package com.evdazo.f3.android.util.base;

import android.content.Context;

import com.evdazo.f3.android.util.Utils;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null 或 "null" 返回空串 */
	public static String isStrEmptyInit(String str) {
		return str == null || "null".equals(str) ? "" : str;
	}

	/** 32位小写MD5 */
	public static String toMD5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// Masking with 0xff keeps negative bytes as two hex digits: byte -1 prints "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null argument, returns an empty string.
			return "";
		}
	}

	/** null、空串或 "null" */
	public static boolean isStringEmpty(String str) {
		return Utils.isStringEmpty(str);
	}

	/** 当前时间，可作文件名 */
	public static String getCurrentTime() {
		// Seventeen digits down to milliseconds with no separators; Locale.US keeps the digits
		// ASCII.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	/** 按格式给出的当前时间，如 "yyyy-MM-dd" */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/** 数字文本转为 int，不是数字时为 def */
	public static int convertToInt(String str, int def) {
		try {
			// Trims first, so " 42 " gives 42; null, blank or out-of-range text gives def.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 下拉刷新中时结束刷新；返回新的"刷新中"状态 */
	public static boolean finishedRefresh(boolean isRefreshing, PullToRefreshListView listView) {
		if (isRefreshing) {
			listView.onRefreshComplete();
		}
		// Always returns false, so callers can assign the result to their refreshing flag.
		return false;
	}

	/** 上次刷新时间的文字 */
	public static String getCurRefreshTime(Context context) {
		return "最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/** 一段带属性的 HTML 文字 */
	public static String getHtmlString(String text, String attrs) {
		return "<p " + attrs + ">" + text + "</p>";
	}

	/** 链接指向的文件类型：audio/*、video/*、image/*、apk、文档类型，其余为 link */
	public static String getMiniTypeFromUrl(String url) {
		String path = url.toLowerCase(Locale.US);
		// The query is cut first, so "a/B.MP3?x=1" yields extension "mp3"; with no dot the whole
		// path is compared.
		int query = path.indexOf('?');
		path = query < 0 ? path : path.substring(0, query);
		String ext = path.substring(path.lastIndexOf('.') + 1);
		// matches requires the whole extension to equal one alternative, so "mp34" is not audio.
		if (ext.matches("mp3|wav|amr|aac|m4a")) {
			return "audio/*";
		} else if (ext.matches("mp4|3gp|avi|rmvb|flv")) {
			return "video/*";
		} else if (ext.matches("jpg|jpeg|png|gif|bmp")) {
			return "image/*";
		} else if (ext.equals("apk")) {
			return "apk";
		} else if (ext.matches("doc|docx")) {
			return "application/msword";
		} else if (ext.matches("xls|xlsx")) {
			return "application/msexcel";
		} else if (ext.matches("ppt|pptx")) {
			return "application/vnd.ms-powerpoint";
		} else if (ext.matches("pdf|rar|zip")) {
			// pdf, rar and zip map to "application/" plus the extension.
			return "application/" + ext;
		}
		return "link";
	}

	/** 链接的参数（? 之后，没有 ? 时为整串） */
	public static Hashtable<String, String> getUrlParam(String url, boolean decode) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// indexOf gives -1 without '?', so substring(0) keeps the whole string.
		String query = url.substring(url.indexOf('?') + 1);
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs with no '=' or an empty name; a repeated name keeps its last
			// value.
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				try {
					params.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, "UTF-8") : value);
				} catch (Exception e) {
					params.put(pair.substring(0, eq), value);
				}
			}
		}
		return params;
	}
}
