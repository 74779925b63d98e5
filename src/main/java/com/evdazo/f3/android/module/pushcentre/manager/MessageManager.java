/*
 * Records read messages per user in an EntityTable whose key joins type, message ID and user ID
 * with slashes, e.g. type 2, message 7, user u1 gives 2/7/u1.
 */
package com.evdazo.f3.android.module.pushcentre.manager;

import android.content.Context;

import com.evdazo.f3.android.util.EntityTable;

/**
 * 本地的消息记录（SQLite）：已读过的消息，按用户
 */
public class MessageManager {
	private static final EntityTable<String[]> TABLE = new EntityTable<String[]>("pushb_message", String[].class);

	public static boolean isMessageIsRead(Context context, String msgId, String msgType, String userId) {
		return !TABLE.find(context, msgType + "/" + msgId + "/" + userId).isEmpty();
	}

	public static void setMessageIsRead(Context context, String msgId, String msgType, String userId) {
		// Checks first so each key is saved at most once; -1 is passed as the row number for a new
		// row.
		if (!isMessageIsRead(context, msgId, msgType, userId)) {
			TABLE.save(context, -1, msgType + "/" + msgId + "/" + userId, new String[] { msgType, msgId, userId });
		}
	}

	/** 本地是否有该类型的消息 */
	public static boolean hasMessage(Context context, String msgType) {
		// Scans every row and compares the stored type, element 0 of the array, returning true on
		// the first match.
		for (Object[] row : TABLE.find(context, null)) {
			if (((String[]) row[1])[0].equals(msgType)) {
				return true;
			}
		}
		return false;
	}
}
