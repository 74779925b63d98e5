/*
 * Names and creates the two per-module video tables, a list cache and a mine table for viewing
 * history and collections.
 */
package com.evdazo.f3.android.module.videob;

import android.database.sqlite.SQLiteDatabase;

/**
 * 视频的两张表：列表缓存，以及观看记录和收藏
 */
public class DataBaseBean {
	static final String COLUMNS = "videoid INTEGER, videoname TEXT, description TEXT, iconurl TEXT, shareurl TEXT, "
			+ "fileurl TEXT, duration INTEGER, favoritecount INTEGER, playcount INTEGER, isLike INTEGER, isLook INTEGER, "
			+ "isCollect INTEGER";

	/**
	 * Module type is appended to the name, e.g. 4 gives videob_list_4.
	 */
	static String listTable(int moduleType) {
		return "videob_list_" + moduleType;
	}

	static String mineTable(int moduleType) {
		return "videob_mine_" + moduleType;
	}

	public static void createVideoTable(int moduleType, SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + listTable(moduleType) + " (_id INTEGER PRIMARY KEY, " + COLUMNS + ")");
		// The mine table adds update_time and a UNIQUE videoid, so a video appears once there
		// while the list table allows repeats.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + mineTable(moduleType) + " (_id INTEGER PRIMARY KEY, " + COLUMNS
				+ ", update_time INTEGER, UNIQUE(videoid))");
		// Closes the passed database, so callers must not use db after this call.
		db.close();
	}
}
