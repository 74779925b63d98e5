/*
 * Stores objects of one class as Gson JSON, one per row with an autoincrement id and a free-text
 * key. Each call opens a writable database through DataBaseHelper and creates the table if
 * missing, so no setup call is needed. All three public methods are synchronized on the instance,
 * so calls through one EntityTable run one at a time.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用数据库（DataBaseHelper）中的一张实体表：每行一个实体，按 key 查找，实体以 JSON 保存
 */
public class EntityTable<T> {
	private final String table;
	private final Class<T> type;

	public EntityTable(String table, Class<T> type) {
		this.table = table;
		this.type = type;
	}

	private SQLiteDatabase open(Context context) {
		// Uses the application context so the helper holds no Activity.
		SQLiteDatabase db = new DataBaseHelper(context.getApplicationContext()).getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, data TEXT)");
		return db;
	}

	/** id 小于 0 时新增，否则更新该行；返回行号 */
	public synchronized long save(Context context, int id, String key, T entity) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("data", new Gson().toJson(entity));
		SQLiteDatabase db = open(context);
		if (id < 0) {
			// Returns the new row id, or -1 when the insert fails.
			return db.insert(table, null, values);
		}
		// An id with no row updates nothing, yet the id is still returned.
		db.update(table, values, "id = ?", new String[] { String.valueOf(id) });
		return id;
	}

	public synchronized void delete(Context context, int id) {
		open(context).delete(table, "id = ?", new String[] { String.valueOf(id) });
	}

	/** 全部实体，或 key 为给定值的实体；每项为 {行号, 实体} */
	public synchronized List<Object[]> find(Context context, String key) {
		List<Object[]> rows = new ArrayList<Object[]>();
		// A null key returns every row; both queries order by id ascending.
		Cursor cursor = key == null ? open(context).query(table, null, null, null, null, null, "id")
				: open(context).query(table, null, "key = ?", new String[] { key }, null, null, "id");
		while (cursor.moveToNext()) {
			// Columns are read by position, 0 for id and 2 for data, matching the id, key, data
			// order of the CREATE TABLE above.
			rows.add(new Object[] { cursor.getInt(0), new Gson().fromJson(cursor.getString(2), type) });
		}
		cursor.close();
		return rows;
	}
}
