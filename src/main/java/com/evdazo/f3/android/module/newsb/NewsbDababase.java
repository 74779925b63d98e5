/*
 * Names the columns of three per-module news tables (list, category, carousel) and creates them
 * for one module type by adding an underscore and the type to each table name. createNewsTable
 * creates the category table and the "_new" list and carousel tables. It then copies rows from the
 * older list and carousel tables into the new ones and drops the old tables. It ends by closing
 * the database it was given, so the caller cannot use that handle afterwards.
 */
package com.evdazo.f3.android.module.newsb;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 本地ｄｂ
 */
public class NewsbDababase {

	/**
	 * 列表表
	 */
	public static final class NEWSB_LIST_TABLE implements BaseColumns {

		/**
		 * Base name of the older list table; createNewsTable only reads from it and then drops it,
		 * with the module suffix added.
		 */
		public static final String TABLE_NAME = "newsb_list_table";
		public static final String NEWSB_MSG_ID = "msg_id";// integer
		public static final String NEWSB_CATAGORY_ID = "catagory_id";// integer
		public static final String NEWSB_TITLE = "title";// text
		public static final String NEWSB_ICON_URL = "icon_url";// text
		public static final String NEWSB_ORDER_NUM = "order_num";// integer
		public static final String NEWSB_SOURCE = "source";// text
		public static final String NEWSB_ADD_TIME = "add_time";// text
		public static final String NEWSB_LINK_URL = "link_url";// text
		public static final String NEWSB_IS_READ = "is_read";// boolean
		public static final String NEWSB_SUMMARY = "summary";// text
		// 阅读数
		public static final String NEWSB_EXPLORE_NUM = "exploreNum";

		/**
		 * Base name of the list table that createNewsTable creates and fills; with module type 3
		 * the real table is newsb_list_table_new_3.
		 */
		public static final String TABLE_NAME_NEW = "newsb_list_table_new";

		public static final String DEFAULT_SORT_ORDER = "_id DESC";

	}

	/**
	 * 分类表
	 */
	public static final class NEWSB_CATAGORY_TABLE implements BaseColumns {

		/**
		 * The category table has no _new name; createNewsTable creates it under this name and
		 * never copies into it or drops it.
		 */
		public static final String TABLE_NAME = "newsb_catagory_table";
		public static final String NEWSB_CATAGORY_ID = "catagory_id";// integer
		public static final String NEWSB_CATAGORY_NAME = "catagory_name";// text
		public static final String NEWSB_ORDER_NUM = "order_num";// integer
		public static final String DEFAULT_SORT_ORDER = "_id DESC";

	}

	/**
	 * 轮播表
	 */
	public static final class NEWSB_CAROUSEL_TABLE implements BaseColumns {

		public static final String TABLE_NAME = "newsb_carousel_table";
		public static final String NEWSB_MSG_ID = "msg_id";// integer
		/**
		 * This column is spelled category_id, while the list and category tables use catagory_id,
		 * so each table must be queried with its own constant.
		 */
		public static final String NEWSB_CATEGORY_ID = "category_id";// integer
		public static final String NEWSB_TITLE = "title";// text
		public static final String NEWSB_CAROUSEL_URL = "carousel_url";// text
		public static final String NEWSB_ORDER_NUM = "order_num";// integer
		public static final String NEWSB_LINK_URL = "link_url";// text
		public static final String DEFAULT_SORT_ORDER = "_id DESC";

		public static final String TABLE_NAME_NEW = "newsb_carousel_table_new";
	}

	public static void createNewsTable(int moduleTpye, SQLiteDatabase db) {
		// IF NOT EXISTS lets the call run again without failing on existing tables; catagory_id is
		// UNIQUE, so a second row with the same category id is rejected.
		db.execSQL("CREATE TABLE  IF NOT EXISTS " + NEWSB_CATAGORY_TABLE.TABLE_NAME + "_"
				+ moduleTpye + " ("
				+ NEWSB_CATAGORY_TABLE._ID
				+ " INTEGER PRIMARY KEY ,"
				+ NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_ID
				+ " INTEGER UNIQUE, "
				+ NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_NAME
				+ " TEXT, "
				+ NEWSB_CATAGORY_TABLE.NEWSB_ORDER_NUM
				+ " INTEGER " + ");");

		// The carousel copy below depends on the column order declared here, because that INSERT
		// names no target columns.
		db.execSQL("CREATE TABLE  IF NOT EXISTS "
				+ NEWSB_CAROUSEL_TABLE.TABLE_NAME_NEW + "_" + moduleTpye
				+ " ("
				+ NEWSB_CAROUSEL_TABLE._ID
				+ " INTEGER PRIMARY KEY ,"
				+ NEWSB_CAROUSEL_TABLE.NEWSB_CATEGORY_ID + " INTEGER, "
				+ NEWSB_CAROUSEL_TABLE.NEWSB_MSG_ID + " INTEGER , "
				+ NEWSB_CAROUSEL_TABLE.NEWSB_CAROUSEL_URL + " TEXT, "
				+ NEWSB_CAROUSEL_TABLE.NEWSB_TITLE + " TEXT, "
				+ NEWSB_CAROUSEL_TABLE.NEWSB_LINK_URL + " TEXT, "
				+ NEWSB_CAROUSEL_TABLE.NEWSB_ORDER_NUM + " INTEGER "
				+ ");");

		// The pair (msg_id, catagory_id) is UNIQUE, so one message may appear under several
		// categories but only once in each.
		db.execSQL("CREATE TABLE  IF NOT EXISTS " + NEWSB_LIST_TABLE.TABLE_NAME_NEW
				+ "_" + moduleTpye + " ("
				+ NEWSB_LIST_TABLE._ID + " INTEGER PRIMARY KEY ,"
				+ NEWSB_LIST_TABLE.NEWSB_MSG_ID + " INTEGER, "
				+ NEWSB_LIST_TABLE.NEWSB_CATAGORY_ID + " INTEGER, "
				+ NEWSB_LIST_TABLE.NEWSB_TITLE + " TEXT, "
				+ NEWSB_LIST_TABLE.NEWSB_ICON_URL + " TEXT, "
				+ NEWSB_LIST_TABLE.NEWSB_ORDER_NUM + " INTEGER, "
				+ NEWSB_LIST_TABLE.NEWSB_SOURCE + " TEXT, "
				+ NEWSB_LIST_TABLE.NEWSB_ADD_TIME + " TEXT, "
				+ NEWSB_LIST_TABLE.NEWSB_IS_READ + " BOOLEAN, "
				+ NEWSB_LIST_TABLE.NEWSB_LINK_URL + " TEXT, "
				+ NEWSB_LIST_TABLE.NEWSB_SUMMARY + " TEXT, "
				+ NEWSB_LIST_TABLE.NEWSB_EXPLORE_NUM + " INTEGER, "
				+ " UNIQUE(" + NEWSB_LIST_TABLE.NEWSB_MSG_ID + ", " + NEWSB_LIST_TABLE.NEWSB_CATAGORY_ID + ")" +") ;");
		
		// Both copies share one try. If the list copy throws, for example because the old table
		// does not exist or a duplicate msg_id/catagory_id pair breaks the UNIQUE rule, the
		// carousel copy is skipped.
		try {
			// 列表以前的列表（旧表没有摘要和阅读数，按列名插入）
			String listColumns = NEWSB_LIST_TABLE._ID+"," 
					+ NEWSB_LIST_TABLE.NEWSB_MSG_ID +"," 
					+ NEWSB_LIST_TABLE.NEWSB_CATAGORY_ID +"," 
					+ NEWSB_LIST_TABLE.NEWSB_TITLE +"," 
					+ NEWSB_LIST_TABLE.NEWSB_ICON_URL +"," 
					+ NEWSB_LIST_TABLE.NEWSB_ORDER_NUM +"," 
					+ NEWSB_LIST_TABLE.NEWSB_SOURCE +"," 
					+ NEWSB_LIST_TABLE.NEWSB_ADD_TIME +"," 
					+ NEWSB_LIST_TABLE.NEWSB_IS_READ +"," 
					+ NEWSB_LIST_TABLE.NEWSB_LINK_URL;
			// Columns are named on both sides because the old table has no summary or exploreNum;
			// those columns stay NULL in the copied rows.
			db.execSQL("INSERT INTO " + NEWSB_LIST_TABLE.TABLE_NAME_NEW + "_" + moduleTpye + " (" + listColumns + ") SELECT "
					+ listColumns
					+ " FROM " + NEWSB_LIST_TABLE.TABLE_NAME + "_" + moduleTpye );
			// 轮播图以前的列表
			db.execSQL("INSERT INTO " + NEWSB_CAROUSEL_TABLE.TABLE_NAME_NEW + "_" + moduleTpye +" SELECT "
					+ NEWSB_CAROUSEL_TABLE._ID+"," 
					+ NEWSB_CAROUSEL_TABLE.NEWSB_CATEGORY_ID +"," 
					+ NEWSB_CAROUSEL_TABLE.NEWSB_MSG_ID +"," 
					+ NEWSB_CAROUSEL_TABLE.NEWSB_CAROUSEL_URL +"," 
					+ NEWSB_CAROUSEL_TABLE.NEWSB_TITLE +"," 
					+ NEWSB_CAROUSEL_TABLE.NEWSB_LINK_URL +"," 
					+ NEWSB_CAROUSEL_TABLE.NEWSB_ORDER_NUM 
					+ " FROM " + NEWSB_CAROUSEL_TABLE.TABLE_NAME + "_" + moduleTpye );
		} catch (Exception e) {
			// Failures are only printed; the method still drops the old tables and closes the
			// database.
			e.printStackTrace();
		} finally {
			// Runs whether or not the copies succeeded, so any rows that were not copied are lost
			// once the old tables are dropped.
			db.execSQL("DROP TABLE IF EXISTS " + NEWSB_LIST_TABLE.TABLE_NAME+ "_"+ moduleTpye + " ;");
			db.execSQL("DROP TABLE IF EXISTS " + NEWSB_CAROUSEL_TABLE.TABLE_NAME + "_" + moduleTpye + " ;");
		}
		
		db.close();	
	}

}
