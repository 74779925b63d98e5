/*
 * Wraps one EntityTable of TTCompanyApp objects. Loading fills each app's id from its row, and
 * saving writes the returned row id back onto the app.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.Context;

import com.evdazo.f3.android.util.EntityTable;

import java.util.Hashtable;

/**
 * 本地保存的企业应用（SQLite）
 */
public class TTCompanyAppMananger {
	private static final EntityTable<TTCompanyApp> TABLE = new EntityTable<TTCompanyApp>("pusha_companyapp", TTCompanyApp.class);

	/** 以应用编号（字符串）为键 */
	public static Hashtable<String, Object> getComAppTable(Context context) {
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		// Each row holds the row id at index 0 and the app at index 1. Apps that share an appId
		// overwrite each other, and the later row wins.
		for (Object[] row : TABLE.find(context, null)) {
			TTCompanyApp app = (TTCompanyApp) row[1];
			app.setId((Integer) row[0]);
			table.put(app.getAppId() + "", app);
		}
		return table;
	}

	/** 未保存过的新增，已有行号的更新 */
	public static void saveCompanyApp(Context context, TTCompanyApp app) {
		app.setId((int) TABLE.save(context, app.getId(), app.getAppId() + "", app));
	}

	public static void deleteComApp(Context context, int id) {
		TABLE.delete(context, id);
	}
}
