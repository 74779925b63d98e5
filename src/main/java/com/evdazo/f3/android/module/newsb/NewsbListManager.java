/*
 * Parses a news list response into beans and caches the first page of each category in a
 * per-module SQLite table named newsb_list_table_new_ plus the module type. Result's constructor
 * drives the flow. It parses the beans, and when startIndex is 1 it replaces the category's cached
 * rows through saveNewsListToDB. It then reloads the list from the table, so the returned order
 * and read flags come from the database. The static helpers open and close their own
 * DataBaseHelper on each call, and they also read the extreme msg_id of a category or set a
 * message's read flag.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsbListManager {

    //DB操作锁定
    private static Object dbLock = "dblock";

    /**
     * Returns null when constructing Result throws. Failures after the status check are caught
     * inside the constructor, which leaves a Result holding whatever was parsed so far.
     */
    public Result parseJson(Context mContext,JSONObject jObj, int moduleType, int categoryId, int startIndex) {
        Result result = null;
        try {
            result = new Result(mContext,jObj, moduleType, categoryId, startIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Holds the paging flag and beans for one response. All parsing and caching happens in the
     * constructor, so the setters only replace values afterwards.
     */
    public static class Result extends ResponseStatus {
        private boolean hasMorePage;
        private List<NewsbListBean> newsbList = new ArrayList<>();

        public Result(Context mContext,JSONObject jObj,int moduleType,int categoryId,int startIndex) throws JSONException {
            super(jObj);
            try {
                if (isSucceed()) {
                    // getBoolean throws when "hasmore" is absent, and the catch below turns that
                    // into a Result with an empty list.
                    hasMorePage = jObj.getBoolean("hasmore");
                    if (!jObj.isNull("info")) {
                        JSONArray jArr = jObj.getJSONArray("info");
                        if (jArr != null) {
                            for (int i = 0; i < jArr.length(); i++) {
                                newsbList.add(new NewsbListBean(jArr.getJSONObject(i),false));
                            }
                            // Only the first page (startIndex 1) is cached. Later pages go
                            // straight to the caller, so the table holds just the latest first
                            // page of each category.
                            if(newsbList != null && newsbList.size() > 0 && startIndex == 1){
                                // 存数据库前先清空
                                int result = saveNewsListToDB(mContext, newsbList, moduleType);
                                // A zero count means the save failed and was rolled back, so the
                                // freshly parsed list is kept. Otherwise the list is swapped for
                                // the stored rows, sorted by order_num descending and with the
                                // read flags merged in.
                                if(result != 0){
                                    newsbList = getNewsListFromDB(mContext, categoryId, moduleType);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isHasMorePage() {
            return hasMorePage;
        }

        public void setHasMorePage(boolean hasMorePage) {
            this.hasMorePage = hasMorePage;
        }

        public List<NewsbListBean> getNewsbList() {
            return newsbList;
        }

        public void setNewsbList(List<NewsbListBean> newsbList) {
            this.newsbList = newsbList;
        }
    }

    /**
     * 保存列表数据到数据库
     * @param context
     * @param listNewsList
     * @return return 保存到数据库条数
     */
    private static int saveNewsListToDB(Context context, List<NewsbListBean> listNewsList,int moduleType) {
        int result = 0;
        DataBaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        // The read-flag lookup, the delete and the inserts share one transaction. If any step
        // throws, result is reset to 0 and endTransaction without setTransactionSuccessful rolls
        // the table back to its earlier rows.
        synchronized (dbLock) {
            try {
                dbHelper = new DataBaseHelper(context);
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                // 先清空这个栏目中的数据
                if(listNewsList.size()> 0){
                    // 清空前记下已读的消息，重新插入时保留已读标记
                    List<Integer> readIds = new ArrayList<>();
                    // Both the lookup and the delete take the category from the first bean, so the
                    // list is expected to hold a single category.
                    Cursor cursor = db.rawQuery("select msg_id from newsb_list_table_new_" + moduleType + " where catagory_id = ? and is_read > 0",
                            new String[] { String.valueOf(listNewsList.get(0).getCategoryID()) });
                    while (cursor.moveToNext()) {
                        readIds.add(cursor.getInt(0));
                    }
                    cursor.close();
                    String sql = " delete from newsb_list_table_new_" + moduleType + " where catagory_id = " + listNewsList.get(0).getCategoryID();
                    db.execSQL(sql);
                    ContentValues cv= null;
                    for(NewsbListBean news : listNewsList){
                        if(news!= null){
                            // Example: msg 42 was opened earlier and stored with is_read 1. A
                            // refreshed page that contains 42 again with isRead false is
                            // reinserted as read, because 42 is in readIds.
                            news.setRead(news.isRead() || readIds.contains(news.getMsgID()));
                            cv = getCV(news);
                            db.insert("newsb_list_table_new_" + moduleType, null, cv);
                            // Counts each non-null bean handed to insert; this count is what the
                            // caller tests against zero.
                            result ++;
                        }
                    }

                }
                db.setTransactionSuccessful();
            }  catch (Exception e){
                result = 0;
            }finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
                if (dbHelper != null) {
                    dbHelper.close();
                }
            }
        }
        return result;
    }

    /**
     * 从数据中读取数据放入list中
     * @param context
     * @param catagoryID
     * @return
     */
    public static List<NewsbListBean> getNewsListFromDB(Context context,int catagoryID,int moduleType){
        List<NewsbListBean> beans = new ArrayList<>();
        DataBaseHelper helper = null;
        Cursor cursor =null;
        synchronized (dbLock){
            try {
                helper = new DataBaseHelper(context);
                // Rows of one category come back highest order_num first. On a query failure the
                // error is only logged, and the beans read so far are returned, which may be an
                // empty list.
                String sql = "select * from newsb_list_table_new_"
                        + moduleType
                        + " where catagory_id=" + catagoryID;
                sql += " Order by order_num desc ";
                cursor = helper.getReadableDatabase().rawQuery(sql, null);
                if(cursor.moveToFirst()){
                    while(!cursor.isAfterLast()){
                        NewsbListBean bean = getNewsListByCursor(cursor);
                        beans.add(bean);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e){
                LogManager.d("NewsListManager","查询数据失败");
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
                if(helper!= null){
                    helper.close();
                }
            }
        }
        return beans;
    }

    /**
     * 获取最大的ID
     * @param context
     * @param categoryId
     * @return
     */
    public static String getMaxID(Context context, int categoryId,int moduleType){
        // Returns "0" when the category has no rows or the query fails. Otherwise it returns the
        // msg_id of the first row sorted by msg_id descending, read back as a string.
        String result = "0";
        DataBaseHelper db = new DataBaseHelper(context);
        Cursor cursor = null;
        try{
            String sql = "select * from newsb_list_table_new_"
                    + moduleType
                    + " where catagory_id=" + categoryId
                    + " order by msg_id desc";
            cursor = db.getWritableDatabase().rawQuery(sql,null);
            if(cursor.moveToFirst()){
                result = cursor.getString(cursor.getColumnIndex("msg_id"));
            }
        }catch (Exception e){
            LogManager.d("NewsListUI","获取最大id失败");
            e.printStackTrace();
        }finally {
            if(cursor!= null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return result;

    }
    /**
     * 获取最小的ID
     * @param context
     * @param categoryId
     * @return
     */
    public static String getMinID(Context context, String categoryId,int moduleType){
        // Mirrors getMaxID with ascending order, giving the smallest msg_id. The category is
        // passed as a bound argument, which is why it arrives here as a string.
        String result = "0";
        DataBaseHelper db = new DataBaseHelper(context);
        Cursor cursor = null;
        try{
            String sql = "select * from newsb_list_table_new_"
                    + moduleType
                    + " where catagory_id=?"
                    +" order by msg_id";
            cursor = db.getWritableDatabase().rawQuery(sql,new String[]{categoryId});
            if(cursor.moveToFirst()){
                result = cursor.getString(cursor.getColumnIndex("msg_id"));
            }
        }catch (Exception e){
            LogManager.d("NewsListUI","获取最小id失败");
            e.printStackTrace();
        }finally {
            if(cursor!= null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return result;

    }

    /**
     * 更新数据库信息
     * @param msgId
     * @param context
     */
    public static void updateMsgIsRead(int msgId,Context context,int moduleType){
        // Marks the message read in this module's table whatever its category, since the update
        // filters on msg_id alone. Failures are logged and ignored.
        DataBaseHelper db = new DataBaseHelper(context);
        try{
            String sql = "update newsb_list_table_new_"
                    + moduleType
                    + " set is_read = 1" + " where msg_id=" + msgId;
            db.getWritableDatabase().execSQL(sql);
        }catch (Exception e){
            LogManager.d("NewsListUI","更新数据库失败");
            e.printStackTrace();
        }finally {
            if (db!= null){
                db.close();
            }
        }
    }
    /**
     * Builds a bean from the cursor's current row without moving the cursor, and returns null for
     * a null cursor. If a column lookup throws, the bean is still returned with the fields set
     * before the failure. Any is_read above zero maps to true.
     */
    private static NewsbListBean getNewsListByCursor(Cursor cursor){
        NewsbListBean bean = null;
        if(cursor != null){
            try {
                bean = new NewsbListBean();
                bean.setMsgID(cursor.getInt(cursor.getColumnIndex("msg_id")));
                bean.setCategoryID(cursor.getInt(cursor.getColumnIndex("catagory_id")));
                bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                bean.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
                bean.setOrderNum(cursor.getInt(cursor.getColumnIndex("order_num")));
                bean.setSource(cursor.getString(cursor.getColumnIndex("source")));
                bean.setAddTime(cursor.getString(cursor.getColumnIndex("add_time")));
                bean.setLinkUrl(cursor.getString(cursor.getColumnIndex("link_url")));
                bean.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                bean.setExploreNum(cursor.getInt(cursor.getColumnIndex("exploreNum")));
                if(cursor.getInt(cursor.getColumnIndex("is_read"))>0){
                    bean.setRead(true);
                }else{
                    bean.setRead(false);
                }
            }catch (Exception e){
            }
        }
        return bean;
    }

    /**
     * 获取数据库存储的ContentValue数据
     * @return
     */
    private static ContentValues getCV(NewsbListBean bean){
        // The column names match the reads in getNewsListByCursor, so a saved bean reloads with
        // the same fields. is_read is put as a boolean, which SQLite stores as 1 or 0.
        ContentValues cv = new ContentValues();
        cv.put("msg_id",bean.getMsgID());
        cv.put("catagory_id",bean.getCategoryID());
        cv.put("title",bean.getTitle());
        cv.put("icon_url",bean.getIconUrl());
        cv.put("order_num",bean.getOrderNum());
        cv.put("source",bean.getSource());
        cv.put("add_time",bean.getAddTime());
        cv.put("link_url",bean.getLinkUrl());
        cv.put("is_read",bean.isRead());
        cv.put("summary",bean.getSummary());
        cv.put("exploreNum",bean.getExploreNum());
        return cv;
    }
}
