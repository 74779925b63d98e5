/*
 * Caches the news category list in SQLite, one table per module type.
 * GetNewsCatagoryFromServerTask hands the server's info array to saveCatagoryListToDB, which
 * replaces the whole table; getNewsCatagoryListFromDB reads it back as beans. Each method opens
 * and closes its own DataBaseHelper.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.module.newsb.NewsbDababase.NEWSB_CATAGORY_TABLE;
import com.evdazo.f3.android.util.DataBaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻分类的缓存
 */
public class NewsbCatagoryManager {

	/**
	 * Base name plus underscore and module type, e.g. module type 2 uses TABLE_NAME_2.
	 */
	private static String table(int moduleType) {
		return NEWSB_CATAGORY_TABLE.TABLE_NAME + "_" + moduleType;
	}

	/** 用服务器的分类替换缓存 */
	static void saveCatagoryListToDB(Context context, int moduleType, JSONArray info) {
		DataBaseHelper helper = new DataBaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clearing and refilling share a transaction, so a failure part way rolls back to the
		// previous list instead of leaving it half written.
		db.beginTransaction();
		try {
			// A null where-clause deletes every row, so the module's whole list is replaced,
			// unlike the per-category carousel cache.
			db.delete(table(moduleType), null, null);
			for (int i = 0; info != null && i < info.length(); i++) {
				JSONObject item = info.getJSONObject(i);
				ContentValues cv = new ContentValues();
				// categoryid is stored as an int, 0 when missing, but read back with getString, so
				// beans carry its text form.
				cv.put(NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_ID, item.optInt("categoryid"));
				cv.put(NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_NAME, item.optString("categoryname"));
				cv.put(NEWSB_CATAGORY_TABLE.NEWSB_ORDER_NUM, item.optInt("ordernum"));
				db.insert(table(moduleType), null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			helper.close();
		}
	}

	public static List<NewsbCatagoryBean> getNewsCatagoryListFromDB(Context context, int moduleType) {
		List<NewsbCatagoryBean> list = new ArrayList<NewsbCatagoryBean>();
		DataBaseHelper helper = new DataBaseHelper(context);
		// Highest ordernum first with no limit; an empty table yields an empty list, never null.
		Cursor cursor = helper.getReadableDatabase().query(table(moduleType), null, null, null, null, null,
				NEWSB_CATAGORY_TABLE.NEWSB_ORDER_NUM + " desc");
		while (cursor.moveToNext()) {
			list.add(new NewsbCatagoryBean(cursor.getString(cursor.getColumnIndex(NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_ID)),
					cursor.getString(cursor.getColumnIndex(NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_NAME))));
		}
		cursor.close();
		helper.close();
		return list;
	}
}
