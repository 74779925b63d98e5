/*
 * A single SQLite file at version 1 opened by every caller that constructs this helper; tables
 * come from each caller's own CREATE TABLE IF NOT EXISTS, as in EntityTable.open.
 */
package com.evdazo.f3.android.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的数据库；各模块在使用时自己建表
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "ec690588.db";

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Raising the version passed above would call this empty method, leaving existing tables as
	 * they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
