/*
 * SimpleDateFormat helpers with Locale.CHINA: parse a string by a given pattern, and turn a past
 * timestamp into a relative label.
 */
package com.evdazo.f3.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间
 */
public class DateTimeUtil {

	/** 解析失败时为 null */
	public static Date stringToDate(String value, String pattern) {
		// Any exception, including a bad pattern or a null value, yields null.
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(value);
		} catch (Exception e) {
			return null;
		}
	}

	/** 刚刚、N分钟前、N小时前、N天前，更早的显示日期 */
	public static String getFriendlyDate(long millis) {
		// Integer division truncates; e.g. 125 minutes ago gives "2小时前", and a future time gives
		// negative minutes and "刚刚".
		long minutes = (System.currentTimeMillis() - millis) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 7 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}
}
