/*
 * Data access for the conversation table in the shared IM database, with one row per other user
 * keyed by f_user_gid. Reads go through read(), which maps a cursor row to the model by column
 * name. Writes are whole-row replaces, unread resets or deletes by that key. Each method opens the
 * database through the shared imDbOpenHelper and does nothing, returning an empty map or null for
 * reads, when the database is not open.
 */
package com.lib.im.YunMsgIM.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lib.im.YunMsgIM.model.im_yunmsg_tbl_conversation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 会话表：一个对方用户一行（f_user_gid 为主键），记未读数和最后一条消息。
 */
public class imDaoConversation {

	public static final String TABLE_NAME = "tbl_conversation";

	public static final String COLUMN_NAME_f_user_gid = "f_user_gid";							//对方用户GUID
	public static final String COLUMN_NAME_f_conversation_type_id = "f_conversation_type_id";	//会话类型
	public static final String COLUMN_NAME_f_unreadcount = "f_unreadcount";					//未读数
	public static final String COLUMN_NAME_f_last_msg_gid = "f_last_msg_gid";
	public static final String COLUMN_NAME_f_last_msg_body = "f_last_msg_body";
	public static final String COLUMN_NAME_f_last_msg_time = "f_last_msg_time";
	public static final String COLUMN_NAME_f_updatetime = "f_updatetime";
	public static final String COLUMN_NAME_f_is_top = "f_is_top";								//是否置顶

	private imDbOpenHelper dbHelper;

	public imDaoConversation(Context context) {
		dbHelper = imDbOpenHelper.getInstance(context);
	}

	/**
	 * 会话列表，以 f_user_gid 为key；置顶的在前，各自按最后一条消息的时间从新到旧。
	 * @param _is_top 0 未置顶，1 置顶，2 全部
	 */
	public Map<String, im_yunmsg_tbl_conversation> getConversationList(int _is_top) {
		// A LinkedHashMap keeps the rows in the query's order, which a HashMap would lose.
		Map<String, im_yunmsg_tbl_conversation> lstData = new LinkedHashMap<String, im_yunmsg_tbl_conversation>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			String sqlWhere = "";
			String[] whereArgs = null;
			// 2 means no filter; 0 or 1 is matched against f_is_top.
			if (_is_top != 2) {
				sqlWhere = " where " + COLUMN_NAME_f_is_top + "=?";
				whereArgs = new String[] { String.valueOf(_is_top) };
			}
			// For example, rows (top 1, time 70), (top 0, time 90) and (top 1, time 50) come back
			// as 70, 50 and then 90: pinned rows first, newest first within each group.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + sqlWhere + " order by "
					+ COLUMN_NAME_f_is_top + " desc," + COLUMN_NAME_f_last_msg_time + " desc", whereArgs);
			while (cursor.moveToNext()) {
				im_yunmsg_tbl_conversation entity = read(cursor);
				// Keys cannot collide because f_user_gid is the table's primary key.
				lstData.put(entity.getF_user_gid(), entity);
			}
			cursor.close();
		}
		return lstData;
	}

	/**
	 * 取得单个会话；没有则返回 null
	 */
	public im_yunmsg_tbl_conversation getConversation(String _UserGID) {
		im_yunmsg_tbl_conversation entity = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_NAME_f_user_gid + "=?",
					new String[] { String.valueOf(_UserGID) });
			if (cursor.moveToNext()) {
				entity = read(cursor);
			}
			cursor.close();
		}
		return entity;
	}

	/**
	 * 未读数清零
	 */
	public void f_do_ResetUnreadMsgCount(String _ConversationGID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			// Only the unread count changes; the other columns keep their values, and an unknown
			// id updates no row.
			values.put(COLUMN_NAME_f_unreadcount, 0);
			db.update(TABLE_NAME, values, COLUMN_NAME_f_user_gid + " = ?", new String[] { _ConversationGID });
		}
	}

	/**
	 * 保存会话（整行写入，已有则替换）
	 */
	public void saveConversation(im_yunmsg_tbl_conversation entity) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_f_user_gid, entity.getF_user_gid());
			values.put(COLUMN_NAME_f_conversation_type_id, entity.getF_conversation_type_id());
			values.put(COLUMN_NAME_f_unreadcount, entity.getF_unreadcount());
			values.put(COLUMN_NAME_f_last_msg_gid, entity.getF_last_msg_gid());
			values.put(COLUMN_NAME_f_last_msg_body, entity.getF_last_msg_body());
			values.put(COLUMN_NAME_f_last_msg_time, entity.getF_last_msg_time());
			values.put(COLUMN_NAME_f_updatetime, entity.getF_updatetime());
			values.put(COLUMN_NAME_f_is_top, entity.getF_is_top());
			// replace() deletes any row with the same f_user_gid and inserts this one, so every
			// column is overwritten, including the pin flag and unread count.
			db.replace(TABLE_NAME, null, values);
		}
	}

	/**
	 * 删除会话（只删会话行，消息保留）
	 */
	public void deleteConversation(String _ConversationGID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Only the conversation row goes; messages in the message table are kept.
			db.delete(TABLE_NAME, COLUMN_NAME_f_user_gid + " = ?", new String[] { _ConversationGID });
		}
	}

	/**
	 * Columns are found by name, so their order in the table does not matter; a NULL in a numeric
	 * column reads as 0.
	 */
	private im_yunmsg_tbl_conversation read(Cursor cursor) {
		im_yunmsg_tbl_conversation entity = new im_yunmsg_tbl_conversation();
		entity.setF_user_gid(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_gid)));
		entity.setF_conversation_type_id(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_conversation_type_id)));
		entity.setF_unreadcount(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_unreadcount)));
		entity.setF_last_msg_gid(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_last_msg_gid)));
		entity.setF_last_msg_body(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_last_msg_body)));
		entity.setF_last_msg_time(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_f_last_msg_time)));
		entity.setF_updatetime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_f_updatetime)));
		entity.setF_is_top(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_is_top)));
		return entity;
	}
}
