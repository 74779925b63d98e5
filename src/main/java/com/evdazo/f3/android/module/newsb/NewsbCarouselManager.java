/*
 * Caches carousel items in SQLite, one table per module type. GetCarouselFromServerTask calls
 * saveCarouselToDB with the server's info array, then getCarouselFromDB to read the stored result
 * back. Each method opens its own DataBaseHelper and closes it before returning.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.module.newsb.NewsbDababase.NEWSB_CAROUSEL_TABLE;
import com.evdazo.f3.android.util.DataBaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图的缓存
 */
public class NewsbCarouselManager {

	/**
	 * Base name, an underscore and the module type, e.g. module type 3 gives TABLE_NAME_NEW_3;
	 * every query here goes through it.
	 */
	private static String table(int moduleType) {
		return NEWSB_CAROUSEL_TABLE.TABLE_NAME_NEW + "_" + moduleType;
	}

	/** 用服务器的轮播图替换该分类的缓存 */
	static void saveCarouselToDB(Context context, int categoryId, int moduleType, JSONArray info) {
		DataBaseHelper helper = new DataBaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Delete and inserts share one transaction: if any step throws, setTransactionSuccessful
		// is skipped and endTransaction rolls back, so the category keeps its previous rows.
		db.beginTransaction();
		try {
			// Only this category's rows are removed; other categories in the same module table
			// stay.
			db.delete(table(moduleType), NEWSB_CAROUSEL_TABLE.NEWSB_CATEGORY_ID + "=?", new String[] { String.valueOf(categoryId) });
			// A null info array skips the loop, so the category ends up empty while the
			// transaction still commits.
			for (int i = 0; info != null && i < info.length(); i++) {
				JSONObject item = info.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put(NEWSB_CAROUSEL_TABLE.NEWSB_CATEGORY_ID, categoryId);
				// optInt and optString fall back to 0 and an empty string for missing keys, so
				// incomplete items are stored rather than rejected.
				cv.put(NEWSB_CAROUSEL_TABLE.NEWSB_MSG_ID, item.optInt("msgid"));
				cv.put(NEWSB_CAROUSEL_TABLE.NEWSB_CAROUSEL_URL, item.optString("carouselurl"));
				cv.put(NEWSB_CAROUSEL_TABLE.NEWSB_TITLE, item.optString("title"));
				cv.put(NEWSB_CAROUSEL_TABLE.NEWSB_LINK_URL, item.optString("linkurl"));
				cv.put(NEWSB_CAROUSEL_TABLE.NEWSB_ORDER_NUM, item.optInt("ordernum"));
				db.insert(table(moduleType), null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Errors are only printed; GetCarouselFromServerTask still reads the database
			// afterwards and sees the rolled-back, previous rows.
			e.printStackTrace();
		} finally {
			db.endTransaction();
			helper.close();
		}
	}

	/** 分类的轮播图，按顺序取前 pageSize 个 */
	public static List<CarouselBean> getCarouselFromDB(Context context, int categoryId, int pageSize, int moduleType) {
		List<CarouselBean> list = new ArrayList<CarouselBean>();
		DataBaseHelper helper = new DataBaseHelper(context);
		// Rows of this category, highest ordernum first, limited to pageSize, e.g. pageSize 5 with
		// 8 stored rows returns the 5 highest ordernum values.
		Cursor cursor = helper.getReadableDatabase().query(table(moduleType), null,
				NEWSB_CAROUSEL_TABLE.NEWSB_CATEGORY_ID + "=?", new String[] { String.valueOf(categoryId) }, null, null,
				NEWSB_CAROUSEL_TABLE.NEWSB_ORDER_NUM + " desc", String.valueOf(pageSize));
		while (cursor.moveToNext()) {
			list.add(new CarouselBean(cursor.getInt(cursor.getColumnIndex(NEWSB_CAROUSEL_TABLE.NEWSB_MSG_ID)),
					cursor.getString(cursor.getColumnIndex(NEWSB_CAROUSEL_TABLE.NEWSB_TITLE)),
					cursor.getString(cursor.getColumnIndex(NEWSB_CAROUSEL_TABLE.NEWSB_CAROUSEL_URL)),
					cursor.getString(cursor.getColumnIndex(NEWSB_CAROUSEL_TABLE.NEWSB_LINK_URL))));
		}
		cursor.close();
		helper.close();
		return list;
	}
}
