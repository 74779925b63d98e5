/*
 * Keeps per-module video data in two SQLite tables named by DataBaseBean: a list table that caches
 * the server list, and a "mine" table of videos flagged as watched (isLook) or collected
 * (isCollect). parseJson turns server JSON into a VideoListItem, and values and query map items to
 * and from rows using the same column names. Each public method opens its own DataBaseHelper and
 * closes it before returning. After a write, the open screen is notified when the Context is a
 * VideoDetailsActivity or a VideoHistoryLikeActivity, by calling its DataChange.
 */
package com.evdazo.f3.android.module.videob;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.constant.VideobConstant;
import com.evdazo.f3.android.module.videob.videobactivity.VideoDetailsActivity;
import com.evdazo.f3.android.module.videob.videobactivity.VideoHistoryLikeActivity;
import com.evdazo.f3.android.util.DataBaseHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频的本地数据：列表缓存，观看记录（isLook）和收藏（isCollect）；改动后通知页面
 */
public class VideoListManager {

	/**
	 * optInt and optString fall back to 0 and "" for missing keys, so a partial object still
	 * yields an item; isLook and isCollect are not read from the JSON and stay 0.
	 */
	public static VideoListItem parseJson(JSONObject obj) {
		VideoListItem item = new VideoListItem();
		item.videoid = obj.optInt("videoid");
		item.videoname = obj.optString("videoname");
		item.description = obj.optString("description");
		item.iconurl = obj.optString("iconurl");
		item.shareurl = obj.optString("shareurl");
		item.fileurl = obj.optString("fileurl");
		item.duration = obj.optInt("duration");
		item.favoritecount = obj.optInt("favoritecount");
		item.playcount = obj.optInt("playcount");
		item.isLike = obj.optInt("isLike");
		return item;
	}

	/**
	 * Covers every item column but not update_time; insertCollectOrLook adds that column itself.
	 */
	private static ContentValues values(VideoListItem item) {
		ContentValues cv = new ContentValues();
		cv.put("videoid", item.videoid);
		cv.put("videoname", item.videoname);
		cv.put("description", item.description);
		cv.put("iconurl", item.iconurl);
		cv.put("shareurl", item.shareurl);
		cv.put("fileurl", item.fileurl);
		cv.put("duration", item.duration);
		cv.put("favoritecount", item.favoritecount);
		cv.put("playcount", item.playcount);
		cv.put("isLike", item.isLike);
		cv.put("isLook", item.isLook);
		cv.put("isCollect", item.isCollect);
		return cv;
	}

	/**
	 * Reads each column by name into a new item; returns an empty list when no row matches.
	 */
	private static List<VideoListItem> query(Context context, String table, String where, String[] args, String orderBy) {
		ArrayList<VideoListItem> list = new ArrayList<VideoListItem>();
		DataBaseHelper helper = new DataBaseHelper(context);
		// A null column list selects all columns, so every column read below must exist in the
		// table.
		Cursor c = helper.getReadableDatabase().query(table, null, where, args, null, null, orderBy);
		while (c.moveToNext()) {
			VideoListItem item = new VideoListItem();
			item.videoid = c.getInt(c.getColumnIndex("videoid"));
			item.videoname = c.getString(c.getColumnIndex("videoname"));
			item.description = c.getString(c.getColumnIndex("description"));
			item.iconurl = c.getString(c.getColumnIndex("iconurl"));
			item.shareurl = c.getString(c.getColumnIndex("shareurl"));
			item.fileurl = c.getString(c.getColumnIndex("fileurl"));
			item.duration = c.getInt(c.getColumnIndex("duration"));
			item.favoritecount = c.getInt(c.getColumnIndex("favoritecount"));
			item.playcount = c.getInt(c.getColumnIndex("playcount"));
			item.isLike = c.getInt(c.getColumnIndex("isLike"));
			item.isLook = c.getInt(c.getColumnIndex("isLook"));
			item.isCollect = c.getInt(c.getColumnIndex("isCollect"));
			list.add(item);
		}
		// Cursor and helper are closed before returning, so the list holds plain objects with no
		// open database behind them.
		c.close();
		helper.close();
		return list;
	}

	public static List<VideoListItem> getVideoListFromDB(Context context, int moduleType) {
		// Rows come back ordered by the _id column.
		return query(context, DataBaseBean.listTable(moduleType), null, null, "_id");
	}

	public static void cleanVideoList(Context context, int moduleType) {
		DataBaseHelper helper = new DataBaseHelper(context);
		// A null where clause deletes every row; saveVideoListToDB only inserts, so clearing first
		// keeps a refreshed list from piling onto the old rows.
		helper.getWritableDatabase().delete(DataBaseBean.listTable(moduleType), null, null);
		helper.close();
	}

	public static void saveVideoListToDB(Context context, List<VideoListItem> list, int moduleType) {
		DataBaseHelper helper = new DataBaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// One insert per item, no transaction; an empty list writes nothing.
		for (VideoListItem item : list) {
			db.insert(DataBaseBean.listTable(moduleType), null, values(item));
		}
		helper.close();
	}

	/** 服务器记下点赞（0）或观看（1）后：更新缓存并通知播放页 */
	public static void upData2DB(Context context, int type, VideoListItem entity, int moduleType) {
		DataBaseHelper helper = new DataBaseHelper(context);
		// A like type bumps favoritecount and sets isLike; any other type counts as a view, e.g.
		// playcount 10 becomes 11 and isLook becomes 1.
		String counter = type == VideobConstant.VideobConstantUrl.ACTION_TYPE_LIKE ? "favoritecount = favoritecount + 1, isLike = 1" : "playcount = playcount + 1, isLook = 1";
		// The same update runs on both tables so the cached list and the history/collection rows
		// show the same counts; a table without this videoid updates zero rows.
		for (String table : new String[] { DataBaseBean.listTable(moduleType), DataBaseBean.mineTable(moduleType) }) {
			helper.getWritableDatabase().execSQL("UPDATE " + table + " SET " + counter + " WHERE videoid = ?",
					new Object[] { entity.videoid });
		}
		helper.close();
		// The screen is notified only after the helper is closed, so it reads the updated data.
		if (context instanceof VideoDetailsActivity) {
			((VideoDetailsActivity) context).DataChange(entity, type);
		}
	}

	/** 记入观看记录（1），或切换收藏（2）并通知播放页 */
	public static void insertCollectOrLook(Context context, int type, VideoListItem entity, int moduleType) {
		DataBaseHelper helper = new DataBaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = DataBaseBean.mineTable(moduleType);
		// Looks up the stored row so its flags survive the rewrite below.
		List<VideoListItem> mine = query(context, table, "videoid = ?", new String[] { String.valueOf(entity.videoid) }, null);
		// With no stored row the entity itself stands in for the old flags.
		VideoListItem row = mine.isEmpty() ? entity : mine.get(0);
		// Every other column is taken from the entity, so the row gets the latest video data.
		ContentValues cv = values(entity);
		// A look sets isLook to 1; other types keep the stored value, or the entity's value when
		// there is no row.
		cv.put("isLook", type == VideobConstant.VideobConstantUrl.ACTION_TYPE_LOOK ? 1 : row.isLook);
		// A collect flips the flag: no row gives 1, stored 1 gives 0, stored 0 gives 1; other
		// types keep the stored value, or 0 with no row.
		cv.put("isCollect", type == VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT ? 1 - (mine.isEmpty() ? 0 : row.isCollect) : (mine.isEmpty() ? 0 : row.isCollect));
		// update_time is what getLikeVideoListFromDB sorts on, newest first.
		cv.put("update_time", System.currentTimeMillis());
		// CONFLICT_REPLACE makes a constraint conflict replace the old row instead of failing the
		// insert.
		db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		helper.close();
		// Only a collect change is reported; a look is recorded silently.
		if (type == VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT && context instanceof VideoDetailsActivity) {
			((VideoDetailsActivity) context).DataChange(entity, VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT);
		}
	}

	public static boolean isVideoCollect(Context context, int moduleType, int videoid) {
		// True when a row for this videoid exists with isCollect = 1.
		return !query(context, DataBaseBean.mineTable(moduleType), "videoid = ? AND isCollect = 1", new String[] { String.valueOf(videoid) }, null).isEmpty();
	}

	/** 收藏（isLike 为 true）或观看记录，新的在前 */
	public static List<VideoListItem> getLikeVideoListFromDB(Context context, int moduleType, boolean isLike) {
		return query(context, DataBaseBean.mineTable(moduleType), (isLike ? "isCollect" : "isLook") + " = 1", null, "update_time DESC");
	}

	/** 清空观看记录 */
	public static boolean cleanAllisLookState(Context context, int moduleType) {
		DataBaseHelper helper = new DataBaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clears the watched flag on every row first.
		db.execSQL("UPDATE " + DataBaseBean.mineTable(moduleType) + " SET isLook = 0");
		// Then removes rows that are neither watched nor collected, so collected videos stay.
		db.execSQL("DELETE FROM " + DataBaseBean.mineTable(moduleType) + " WHERE isLook = 0 AND isCollect = 0");
		helper.close();
		// Returns true whatever the statements did.
		return true;
	}

	/** 从观看记录（1）或收藏（2）删除一个，并把它从列表页移除 */
	public static void updateCollectOrLook(Context context, int type, VideoListItem entity, int moduleType, int position) {
		DataBaseHelper helper = new DataBaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = DataBaseBean.mineTable(moduleType);
		// Clears isCollect for a collect type; any other type clears isLook.
		db.execSQL("UPDATE " + table + " SET " + (type == VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT ? "isCollect" : "isLook") + " = 0 WHERE videoid = ?",
				new Object[] { entity.videoid });
		// Deletes every row with both flags 0, not only this video's.
		db.execSQL("DELETE FROM " + table + " WHERE isLook = 0 AND isCollect = 0");
		helper.close();
		// position tells the list screen which entry to drop.
		if (context instanceof VideoHistoryLikeActivity) {
			((VideoHistoryLikeActivity) context).DataChange(position);
		}
	}
}
