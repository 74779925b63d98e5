/*
 * Stores TTMessageType records in an EntityTable keyed by the type ID as text. Every load copies
 * the row number into the record's id, and saveMsgType passes that id back to the table, so
 * records read here can be updated or deleted by row.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.Context;

import com.evdazo.f3.android.module.pushcentre.manager.MessageManager;
import com.evdazo.f3.android.util.EntityTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 本地保存的消息类型（SQLite）
 */
public class TTMsgTypeManager {
	private static final EntityTable<TTMessageType> TABLE = new EntityTable<TTMessageType>("pushb_msgtype", TTMessageType.class);

	/** 全部消息类型，按 Order 排序 */
	public static List<TTMessageType> getMsgTypeList(Context context) {
		List<TTMessageType> list = new ArrayList<TTMessageType>();
		// Each row holds the row number at index 0 and the record at index 1; the number is copied
		// into id for later saves and deletes.
		for (Object[] row : TABLE.find(context, null)) {
			TTMessageType type = (TTMessageType) row[1];
			type.setId((Integer) row[0]);
			list.add(type);
		}
		Collections.sort(list, new Comparator<TTMessageType>() {
			@Override
			public int compare(TTMessageType a, TTMessageType b) {
				// Subtraction gives ascending order, e.g. orders 3 and 1 compare as 2, putting 1
				// first.
				return a.getOrder() - b.getOrder();
			}
		});
		return list;
	}

	/** 以类型编号（字符串）为键 */
	public static Hashtable<String, Object> getMsgTypeTable(Context context) {
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		for (TTMessageType type : getMsgTypeList(context)) {
			// Keys are the type ID as text, e.g. 12 becomes "12"; equal type IDs keep the last one
			// in order.
			table.put(type.getTypeId() + "", type);
		}
		return table;
	}

	public static TTMessageType getMsgTypeByTypeId(Context context, String typeId) {
		// Looks up by the type ID key; only the first matching row is used.
		List<Object[]> rows = TABLE.find(context, typeId);
		if (rows.isEmpty()) {
			return null;
		}
		TTMessageType type = (TTMessageType) rows.get(0)[1];
		type.setId((Integer) rows.get(0)[0]);
		return type;
	}

	/** 未保存过的新增，已有行号的更新 */
	public static void saveMsgType(Context context, TTMessageType type) {
		// The row number returned by save is stored back into id for later saves and deletes.
		type.setId((int) TABLE.save(context, type.getId(), type.getTypeId() + "", type));
	}

	public static void deleteMsgType(Context context, int id) {
		TABLE.delete(context, id);
	}

	/** 本地是否有该类型的消息 */
	public static boolean hasAnyMsg(Context context, int typeId) {
		// Type ID is turned into text to match the type strings MessageManager stores.
		return MessageManager.hasMessage(context, typeId + "");
	}
}
