/*
 * Stores chat messages in one SQLite table, tbl_message, and reads them back as
 * im_yunmsg_tbl_message objects. Writes pass each message through getValues, which maps its fields
 * to column values, and then call replace, which SQLite runs as INSERT OR REPLACE.
 * getMessageList_Lst is the main read path. getMessageList and getMessageList_loadMore both
 * delegate to it, and it returns a conversation's messages oldest first, optionally as a page that
 * ends just before an anchor message. getMessage and getMessageCount run their own queries, keyed
 * on the message gid or on the conversation gid.
 */
package com.lib.im.YunMsgIM.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lib.im.YunMsgIM.model.im_yunmsg_tbl_message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Each public method asks the helper for a database on every call and checks isOpen first. When
 * the database is not open, writes do nothing and reads give an empty list or map, a fresh empty
 * message object, or a count of zero.
 */
@SuppressLint("DefaultLocale")
public class imDaoMessage {
	
	/**
	 * Every query, delete and replace in this class names this table, so it must match the table
	 * the database actually holds.
	 */
	public static final String TABLE_NAME = "tbl_message";	
	
	/**
	 * The message gid is the key used by getMessage, deleteMessage, the paging anchor lookup and
	 * the map built in getMessageList.
	 */
	public static final String COLUMN_NAME_f_gid = "f_gid";
	/**
	 * Filters getMessageList_Lst and getMessageCount. A null or empty argument drops this filter,
	 * so those methods then cover the whole table.
	 */
	public static final String COLUMN_NAME_f_conversation_gid = "f_conversation_gid";
	
	/**
	 * Read and written as an int.
	 */
	public static final String COLUMN_NAME_f_direction_state = "f_direction_state";
	
	public static final String COLUMN_NAME_f_from_user_gid = "f_from_user_gid";	//发送方
	public static final String COLUMN_NAME_f_to_user_gid = "f_to_user_gid";		//接收方
	
	/**
	 * Stored and read back, but no ordering or filter here uses it; list order comes from
	 * f_createtime.
	 */
	public static final String COLUMN_NAME_f_server_time = "f_server_time";		//msg 在服务器的时间
	/**
	 * Sort key for list queries, descending with rowid as the tie-break, and the first part of the
	 * paging anchor comparison.
	 */
	public static final String COLUMN_NAME_f_createtime = "f_createtime";			//msg 在本地的 createtime
	public static final String COLUMN_NAME_f_updatetime = "f_updatetime";			//msg 最后一次修改时间
	
	public static final String COLUMN_NAME_f_chat_type_id = "f_chat_type_id";			//聊天类型
	public static final String COLUMN_NAME_f_msg_status = "f_msg_status";				//消息状态
	public static final String COLUMN_NAME_f_is_read_acked = "f_is_read_acked";		//是否发送【已读】回执
	public static final String COLUMN_NAME_f_is_deliver_acked = "f_is_deliver_acked";	//是否发送【已收到】回执
	/**
	 * getMessageCount with _IsUnRead equal to 1 counts only the rows where this column is 0.
	 */
	public static final String COLUMN_NAME_f_is_read = "f_is_read";	//是否已读
	public static final String COLUMN_NAME_f_is_played = "f_is_played";	//是否播放
	
	public static final String COLUMN_NAME_f_msg_type_id = "f_msg_type_id";			//消息类型
	public static final String COLUMN_NAME_f_msg_body = "f_msg_body";					//消息内容
	public static final String COLUMN_NAME_f_send_body_json = "f_send_body_json";	//发送到IM服务器的json
	public static final String COLUMN_NAME_f_ext = "f_ext";						//扩展消息内容
	public static final String COLUMN_NAME_f_is_draft = "f_is_draft";							//是否草稿
		
	public static final String COLUMN_NAME_f_width = "f_width";				//图片
	public static final String COLUMN_NAME_f_height = "f_height";				//图片
	public static final String COLUMN_NAME_f_local_path = "f_local_path";			//图片 视频 语音 本地path
	public static final String COLUMN_NAME_f_remote_path = "f_remote_path";			//图片 视频 语音 远程URL
	
	public static final String COLUMN_NAME_f_duration = "f_duration";   //语音 视频 时间
	
	public static final String COLUMN_NAME_f_file_display_name = "f_file_display_name";   //文件 图片 视频 语音 文件显示名称
	public static final String COLUMN_NAME_f_file_secret_key = "f_file_secret_key";       //文件 图片 视频 语音 加密key
	public static final String COLUMN_NAME_f_file_length = "f_file_length";               //文件 图片 视频 语音 大小
	public static final String COLUMN_NAME_f_file_download_status = "f_file_download_status";   //文件 下载状态

	public static final String COLUMN_NAME_f_thumbnail_width = "f_thumbnail_width";			//图片 缩略图
	public static final String COLUMN_NAME_f_thumbnail_height = "f_thumbnail_height";			//图片 缩略图
	public static final String COLUMN_NAME_f_thumbnail_local_path = "f_thumbnail_local_path";		//图片 缩略图
	public static final String COLUMN_NAME_f_thumbnail_remote_path = "f_thumbnail_remote_path";		//图片 缩略图
	
	public static final String COLUMN_NAME_f_thumbnail_file_length = "f_thumbnail_file_length";     //文件 缩略图 大小
	public static final String COLUMN_NAME_f_thumbnail_download_status = "f_thumbnail_download_status";   //文件 缩略图  下载状态
	public static final String COLUMN_NAME_f_thumbnail_secret_key = "f_thumbnail_secret_key";       //文件 缩略图 加密key
	
	
	public static final String COLUMN_NAME_f_map_latitude = "f_map_latitude";			//地图
	public static final String COLUMN_NAME_f_map_longitude = "f_map_longitude";		//地图
	public static final String COLUMN_NAME_f_map_zoom_level = "f_map_zoom_level";		//地图
	public static final String COLUMN_NAME_f_map_name = "f_map_name";				//地图
	public static final String COLUMN_NAME_f_map_address = "f_map_address";			//地图
	
	
	/**
	 * Obtained from imDbOpenHelper.getInstance in the constructor. Each method opens its readable
	 * or writable database through it per call and keeps no database reference.
	 */
	private imDbOpenHelper dbHelper;
	public imDaoMessage(Context context) {
		dbHelper = imDbOpenHelper.getInstance(context);
	}
	
	/**
	 * 清空后保存消息list
	 * @param messageList
	 */
	public void saveContactList(List<im_yunmsg_tbl_message> messageList) {
		// Replaces the table's content with the given list. The delete has no where clause, so it
		// removes every row of every conversation, not only the rows of the listed messages, and
		// an empty list leaves the table empty. A null list throws NullPointerException in the
		// loop only after that delete has run.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			db.delete(TABLE_NAME, null, null);
			for (im_yunmsg_tbl_message user : messageList) {
				ContentValues values = new ContentValues();
				values = getValues(user);
				// replace keeps one row per unique key of the table, so if two list entries clash
				// on such a key, only the later one remains.
				db.replace(TABLE_NAME, null, values);
			}
		}
	}

	/**
	 * 获取会话消息，以 f_gid 为key
	 * @param conversation_gid
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public Map<String, im_yunmsg_tbl_message> getMessageList(
			String conversation_gid
			) {
		// Keyed by f_gid. If two rows share a gid, the one put later wins, and because the list
		// runs oldest first, that is the newer row.
		Map<String, im_yunmsg_tbl_message> users = new HashMap<String, im_yunmsg_tbl_message>();
		
		// An empty anchor and a page size of 0 mean no paging and no LIMIT. This loads the whole
		// conversation, or the whole table when conversation_gid is null or empty.
		List<im_yunmsg_tbl_message> lstData = getMessageList_Lst(conversation_gid, "", 0);
		if(lstData != null && lstData.size()>0){
			for (int iRow = 0; iRow < lstData.size(); iRow++) {
				im_yunmsg_tbl_message msg = lstData.get(iRow);
				users.put(msg.getF_gid(), msg);
			}
		}
		
		return users;
	}
	

	/**
	 * 分页获取会话消息（加载 _LastMsgGID 之前的消息）
	 * @param conversation_gid
	 * @param _LastMsgGID
	 * @param _PageSize
	 * @return
	 */
	public List<im_yunmsg_tbl_message> getMessageList_loadMore(String conversation_gid,String _LastMsgGID,int _PageSize) {
		Map<String, im_yunmsg_tbl_message> users = new HashMap<String, im_yunmsg_tbl_message>();
		// Returns the page from getMessageList_Lst unchanged: up to _PageSize messages that sort
		// before _LastMsgGID, oldest first. A non-positive size returns every earlier message, an
		// empty anchor returns the newest page, and a gid that is not stored returns an empty
		// list.
		List<im_yunmsg_tbl_message> lstData = getMessageList_Lst(conversation_gid, _LastMsgGID, _PageSize);
		return lstData;
	}
	
	/**
	 * 
	 * @param conversation_gid
	 * @param _loadMoreLastMsgGID
	 * @param _PageSize 小于等于0则全部
	 * @return
	 */
	public List<im_yunmsg_tbl_message> getMessageList_Lst(
			String conversation_gid,
			String _loadMoreLastMsgGID,
			int _PageSize
			) {
		// Builds the WHERE text from optional clauses, each starting with " and " after a fixed
		// 1=1, and binds only the conversation gid. It returns a LinkedList, which is empty rather
		// than null when nothing matches or the database is not open.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<im_yunmsg_tbl_message> lstData = new LinkedList<im_yunmsg_tbl_message>();;
		if(db.isOpen()){
			
			String sqlWhere = "";
			List<String> whereArgs = new ArrayList<String>();
			if(conversation_gid!=null && conversation_gid.length()>0){
				// The conversation gid is bound as an argument. The rowid and createtime bound
				// further down are numbers read from the database and are appended to the SQL text.
				sqlWhere += " and "+COLUMN_NAME_f_conversation_gid+"=? ";
				whereArgs.add(conversation_gid);
			}
			
			// Stays 0 unless the anchor row is found, and it only feeds the tie-break clause.
			int f_id_load = 0;
			// A null or empty anchor skips paging, so the query returns the newest rows of the
			// conversation.
			if(_loadMoreLastMsgGID!=null && _loadMoreLastMsgGID.length()>0){
				
				// Paging uses the anchor's createtime, with its SQLite rowid breaking ties, which
				// matches the order of the query below. The next page is every row that sorts
				// before the anchor in that order.
				Cursor cursorLoad = db.rawQuery("select rowid,"+COLUMN_NAME_f_createtime+" from "+TABLE_NAME+" where "+COLUMN_NAME_f_gid+"=? ", new String[] {_loadMoreLastMsgGID});
				if (cursorLoad != null) {
					// If several rows share the gid, only the first one returned is used as the
					// anchor.
					if (cursorLoad.moveToNext()) {
						f_id_load = cursorLoad.getInt(cursorLoad.getColumnIndex("rowid"));
						long f_createtime_load = cursorLoad.getLong(cursorLoad.getColumnIndex(COLUMN_NAME_f_createtime));
						// Example: the anchor has createtime 1000 and rowid 7. A row at 999
						// qualifies, a row at 1000 with rowid 5 qualifies, and a row at 1000 with
						// rowid 9 does not. The tie-break stops messages with an equal createtime
						// from being skipped or repeated across pages.
						sqlWhere += " and ("+COLUMN_NAME_f_createtime+"<"+f_createtime_load+" or ("+COLUMN_NAME_f_createtime+"="+f_createtime_load+" and rowid<"+f_id_load+")) ";
					}
					else{
						// An unknown anchor gives an empty result. Without this clause the filter
						// would disappear, and the newest page would be returned again as if it
						// were older history.
						sqlWhere += " and 1<>1 ";
					}
					// Closed before the main query runs, so only one cursor is open at a time
					// here.
					cursorLoad.close();
				}
				else{
					// The same empty-result guard, for a null cursor.
					sqlWhere += " and 1<>1 ";
				}
			}
			
			String sqlLimit = "";
			// Zero or a negative size adds no LIMIT, so every matching row is returned.
			if(_PageSize>0){
				sqlLimit = " LIMIT "+_PageSize;
			}
			
			// Sorting newest first lets LIMIT keep the newest N rows before the anchor. Example:
			// one conversation has createtime 1 to 50, the anchor is at 30 and the page size is
			// 10. The cursor holds 29 down to 20, and the backward walk returns 20 to 29. rowid is
			// selected along with every column, but the object built below does not receive it.
			Cursor cursor = db.rawQuery("select rowid,* from "+TABLE_NAME+" where 1=1 "+sqlWhere
					+ " order by "+COLUMN_NAME_f_createtime+" desc,rowid desc "+sqlLimit, whereArgs.toArray(new String[0]));
			// 倒序查询，从最后一行向前遍历，结果按时间升序
			boolean blnData = cursor.moveToLast();
			while(blnData){
				// Columns are looked up by name on each row, so the mapping does not depend on the
				// table's column order.
				String f_gid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_gid));
				
				String f_conversation_gid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_conversation_gid));
				
				int f_direction_state = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_direction_state));
				
				String f_from_user_gid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_from_user_gid));
				String f_to_user_gid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_to_user_gid));
				
				long f_server_time = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_f_server_time));
				long f_createtime = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_f_createtime));				
				long f_updatetime = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_f_updatetime));
				
				int f_chat_type_id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_chat_type_id));
				int f_msg_status = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_msg_status));

				int f_is_read_acked = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_is_read_acked));
				int f_is_deliver_acked = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_is_deliver_acked));

				int f_is_read = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_is_read));
				int f_is_played = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_is_played));
				
				int f_msg_type_id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_msg_type_id));
				String f_msg_body = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_msg_body));
				String f_send_body_json = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_send_body_json));
				String f_ext = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_ext));
				int f_is_draft = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_is_draft));
				
				// Width and height are read as doubles, and so are the thumbnail sizes, the
				// thumbnail file length, the map coordinates and the zoom level below.
				double f_width 	= cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_width));
				double f_height 	= cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_height));
				String f_local_path = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_local_path));
				String f_remote_path = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_remote_path));
				int f_duration = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_duration));
				
				String f_file_display_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_file_display_name));
				String f_file_secret_key = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_file_secret_key));
				long f_file_length = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_f_file_length));				
				int f_file_download_status = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_file_download_status));
				
				
				double f_thumbnail_width = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_width));
				double f_thumbnail_height = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_height));
				String f_thumbnail_local_path = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_local_path));
				String f_thumbnail_remote_path = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_remote_path));
				
				double f_thumbnail_file_length = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_file_length));
				int f_thumbnail_download_status = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_download_status));
				String f_thumbnail_secret_key = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_secret_key));
				
				double f_map_latitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_map_latitude));
				double f_map_longitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_map_longitude));
				double f_map_zoom_level = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_map_zoom_level));
				String f_map_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_map_name));
				String f_map_address = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_map_address));
				
				// A new object is made for each row, so each list entry holds its own values after
				// the cursor closes.
				im_yunmsg_tbl_message user = new im_yunmsg_tbl_message();
				user.setF_gid(f_gid);
				user.setF_conversation_gid(f_conversation_gid) ;
				user.setF_direction_state(f_direction_state) ;
				user.setF_from_user_gid(f_from_user_gid);
				user.setF_to_user_gid(f_to_user_gid);
				
				user.setF_server_time(f_server_time);
				user.setF_createtime(f_createtime);				
				user.setF_updatetime(f_updatetime);
				
				user.setF_chat_type_id(f_chat_type_id);
				user.setF_msg_status(f_msg_status);
				
				user.setF_is_read_acked(f_is_read_acked);
				user.setF_is_deliver_acked(f_is_deliver_acked);
				user.setF_is_read(f_is_read);
				user.setF_is_played(f_is_played);
				
				user.setF_msg_type_id(f_msg_type_id);
				user.setF_msg_body(f_msg_body);
				user.setF_send_body_json(f_send_body_json);
				user.setF_ext(f_ext);
				user.setF_is_draft(f_is_draft);
				
				user.setF_width(f_width);
				user.setF_height(f_height);
				user.setF_local_path(f_local_path);
				user.setF_remote_path(f_remote_path);
				user.setF_duration(f_duration);
				
				user.setF_file_display_name(f_file_display_name);
				user.setF_file_secret_key(f_file_secret_key);
				user.setF_file_length(f_file_length);
				user.setF_file_download_status(f_file_download_status);

				user.setF_thumbnail_width(f_thumbnail_width);
				user.setF_thumbnail_height(f_thumbnail_height);
				user.setF_thumbnail_local_path(f_thumbnail_local_path);
				user.setF_thumbnail_remote_path(f_thumbnail_remote_path);

				user.setF_thumbnail_file_length(f_thumbnail_file_length);
				user.setF_thumbnail_download_status(f_thumbnail_download_status);
				user.setF_thumbnail_secret_key(f_thumbnail_secret_key);
				
				user.setF_map_latitude(f_map_latitude);
				user.setF_map_longitude(f_map_longitude);
				user.setF_map_zoom_level(f_map_zoom_level);
				user.setF_map_name(f_map_name);
				user.setF_map_address(f_map_address);
				
				// Appending while walking from the last cursor row to the first gives ascending
				// createtime order.
				lstData.add(user);
				
				// moveToPrevious returns false once the first row has been handled, which ends the
				// loop.
				blnData = cursor.moveToPrevious();
			}
			cursor.close();
		}
		
		return lstData;
	}
	
	
	/**
	 * 删除消息
	 * @param f_gid
	 */
	public void deleteMessage(String f_gid) {
		// Removes every row whose f_gid equals the argument. A gid with no rows changes nothing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			db.delete(TABLE_NAME, COLUMN_NAME_f_gid + " = ?", new String[] {f_gid});
		}
	}

	/**
	 * 保存消息
	 * @param user
	 */
	public void saveMessage(im_yunmsg_tbl_message user) {
		// Writes one message through replace. A row that clashes on a unique key of the table is
		// deleted and this one is inserted, so the stored row holds exactly the values getValues
		// produced.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values = getValues(user);
		if(db.isOpen()){
			db.replace(TABLE_NAME, null, values);
		}
	}

	/**
	 * Maps a message to column values for replace. Fields that are read back as numbers are always
	 * written. Most text fields are added only when non-null, and a column left out of a replace
	 * takes its table default rather than keeping the text stored before.
	 */
	private ContentValues getValues(im_yunmsg_tbl_message user) {
		ContentValues values = new ContentValues();
		// The gid is written even when it is null.
		values.put(COLUMN_NAME_f_gid, user.getF_gid());
		if(user.getF_conversation_gid()!=null){
			values.put(COLUMN_NAME_f_conversation_gid, user.getF_conversation_gid());
		}
		
		// Direction, times, status and flag fields are written on every save. Before an existing
		// message is saved again, its object must carry the current values for all of them,
		// because whatever it holds replaces the stored values.
		values.put(COLUMN_NAME_f_direction_state, user.getF_direction_state());
		
		if(user.getF_from_user_gid()!=null){
			values.put(COLUMN_NAME_f_from_user_gid, user.getF_from_user_gid());
		}
		if(user.getF_to_user_gid()!=null){
			values.put(COLUMN_NAME_f_to_user_gid, user.getF_to_user_gid());
		}

		values.put(COLUMN_NAME_f_server_time, user.getF_server_time());
		values.put(COLUMN_NAME_f_createtime, user.getF_createtime());
		values.put(COLUMN_NAME_f_updatetime, user.getF_updatetime());
		
		values.put(COLUMN_NAME_f_chat_type_id, user.getF_chat_type_id());
		values.put(COLUMN_NAME_f_msg_status, user.getF_msg_status());
		
		values.put(COLUMN_NAME_f_is_read_acked, user.getF_is_read_acked());
		values.put(COLUMN_NAME_f_is_deliver_acked, user.getF_is_deliver_acked());
		values.put(COLUMN_NAME_f_is_read, user.getF_is_read());
		values.put(COLUMN_NAME_f_is_played, user.getF_is_played());
		
		values.put(COLUMN_NAME_f_msg_type_id, user.getF_msg_type_id());
		if(user.getF_msg_body()!=null){
			values.put(COLUMN_NAME_f_msg_body, user.getF_msg_body());
		}
		if(user.getF_send_body_json()!=null){
			values.put(COLUMN_NAME_f_send_body_json, user.getF_send_body_json());
		}
		if(user.getF_ext()!=null){
			values.put(COLUMN_NAME_f_ext, user.getF_ext());
		}
		
		values.put(COLUMN_NAME_f_msg_type_id, user.getF_msg_type_id());
		
		values.put(COLUMN_NAME_f_is_draft, user.getF_is_draft());

		values.put(COLUMN_NAME_f_width, user.getF_width());
		values.put(COLUMN_NAME_f_height, user.getF_height());
		// Unlike the other paths and names, the local and remote paths are put even when null,
		// which stores NULL in those columns.
		values.put(COLUMN_NAME_f_local_path, user.getF_local_path());
		values.put(COLUMN_NAME_f_remote_path, user.getF_remote_path());
		values.put(COLUMN_NAME_f_duration, user.getF_duration());
		
		if(user.getF_file_display_name()!=null){
			values.put(COLUMN_NAME_f_file_display_name, user.getF_file_display_name());
		}
		if(user.getF_file_secret_key()!=null){
			values.put(COLUMN_NAME_f_file_secret_key, user.getF_file_secret_key());
		}
		values.put(COLUMN_NAME_f_file_length, user.getF_file_length());
		values.put(COLUMN_NAME_f_file_download_status, user.getF_file_download_status());

		values.put(COLUMN_NAME_f_thumbnail_width, user.getF_thumbnail_width());
		values.put(COLUMN_NAME_f_thumbnail_height, user.getF_thumbnail_height());
		if(user.getF_thumbnail_local_path()!=null){
			values.put(COLUMN_NAME_f_thumbnail_local_path, user.getF_thumbnail_local_path());
		}
		if(user.getF_thumbnail_remote_path()!=null){
			values.put(COLUMN_NAME_f_thumbnail_remote_path, user.getF_thumbnail_remote_path());
		}
		
		values.put(COLUMN_NAME_f_thumbnail_file_length, user.getF_thumbnail_file_length());
		values.put(COLUMN_NAME_f_thumbnail_download_status, user.getF_thumbnail_download_status());
		if(user.getF_thumbnail_secret_key()!=null){
			values.put(COLUMN_NAME_f_thumbnail_secret_key, user.getF_thumbnail_secret_key());
		}

		values.put(COLUMN_NAME_f_map_latitude, user.getF_map_latitude());
		values.put(COLUMN_NAME_f_map_longitude, user.getF_map_longitude());
		values.put(COLUMN_NAME_f_map_zoom_level, user.getF_map_zoom_level());
		if(user.getF_map_name()!=null){
			values.put(COLUMN_NAME_f_map_name, user.getF_map_name());
		}
		if(user.getF_map_address()!=null){
			values.put(COLUMN_NAME_f_map_address, user.getF_map_address());
		}
		
		return values;
	}
	
	/**
	 * 获取消息
	 * @param _MessageGID
	 * @return
	 */
	public im_yunmsg_tbl_message getMessage(String _MessageGID) {
		// Returns a new, empty message object rather than null when no row matches or the database
		// is not open, so a miss shows up as an object whose fields are still unset.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		im_yunmsg_tbl_message user = new im_yunmsg_tbl_message();
		if(db.isOpen()){
			// String.valueOf on a null gid gives the text "null", which is then matched like any
			// other gid value.
			Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+COLUMN_NAME_f_gid+"=? ", new String[] {String.valueOf(_MessageGID)});
			// Each matching row is copied into the same object, so if several rows share the gid,
			// the last one read wins.
			while (cursor.moveToNext()) {
				String f_gid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_gid));
				String f_conversation_gid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_conversation_gid));
				
				int f_direction_state = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_direction_state));
				
				String f_from_user_gid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_from_user_gid));
				String f_to_user_gid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_to_user_gid));
				
				long f_server_time = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_f_server_time));
				long f_createtime = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_f_createtime));				
				long f_updatetime = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_f_updatetime));
				
				int f_chat_type_id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_chat_type_id));
				int f_msg_status = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_msg_status));
				
				int f_is_read_acked = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_is_read_acked));
				int f_is_deliver_acked = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_is_deliver_acked));
				int f_is_read = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_is_read));
				int f_is_played = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_is_played));
				
				int f_msg_type_id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_msg_type_id));
				String f_msg_body = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_msg_body));
				String f_send_body_json = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_send_body_json));
				String f_ext = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_ext));
				int f_is_draft = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_is_draft));
				
				double f_width = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_width));
				double f_height = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_height));
				String f_local_path = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_local_path));
				String f_remote_path = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_remote_path));
				int f_duration = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_duration));
				
				String f_file_display_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_file_display_name));
				String f_file_secret_key = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_file_secret_key));
				long f_file_length = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_f_file_length));				
				int f_file_download_status = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_file_download_status));
				
				
				double f_thumbnail_width = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_width));
				double f_thumbnail_height = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_height));
				String f_thumbnail_local_path = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_local_path));
				String f_thumbnail_remote_path = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_remote_path));

				double f_thumbnail_file_length = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_file_length));
				int f_thumbnail_download_status = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_download_status));
				String f_thumbnail_secret_key = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_thumbnail_secret_key));
				
				double f_map_latitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_map_latitude));
				double f_map_longitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_map_longitude));
				double f_map_zoom_level = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_map_zoom_level));
				String f_map_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_map_name));
				String f_map_address = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_map_address));
				
				user.setF_gid(f_gid);
				user.setF_conversation_gid(f_conversation_gid) ;
				user.setF_direction_state(f_direction_state) ;
				user.setF_from_user_gid(f_from_user_gid);
				user.setF_to_user_gid(f_to_user_gid);

				user.setF_server_time(f_server_time);
				user.setF_createtime(f_createtime);				
				user.setF_updatetime(f_updatetime);
				
				user.setF_chat_type_id(f_chat_type_id);
				user.setF_msg_status(f_msg_status);
				user.setF_is_read_acked(f_is_read_acked);
				user.setF_is_deliver_acked(f_is_deliver_acked);
				
				user.setF_is_read(f_is_read);
				user.setF_is_played(f_is_played);
				
				user.setF_msg_type_id(f_msg_type_id);
				user.setF_msg_body(f_msg_body);
				user.setF_send_body_json(f_send_body_json);
				user.setF_ext(f_ext);
				user.setF_is_draft(f_is_draft);
				
				user.setF_width(f_width);
				user.setF_height(f_height);
				user.setF_local_path(f_local_path);
				user.setF_remote_path(f_remote_path);
				user.setF_duration(f_duration);
				
				user.setF_file_display_name(f_file_display_name);
				user.setF_file_secret_key(f_file_secret_key);
				user.setF_file_length(f_file_length);
				user.setF_file_download_status(f_file_download_status);
				
				user.setF_thumbnail_width(f_thumbnail_width);
				user.setF_thumbnail_height(f_thumbnail_height);
				user.setF_thumbnail_local_path(f_thumbnail_local_path);
				user.setF_thumbnail_remote_path(f_thumbnail_remote_path);

				user.setF_thumbnail_file_length(f_thumbnail_file_length);
				user.setF_thumbnail_download_status(f_thumbnail_download_status);
				user.setF_thumbnail_secret_key(f_thumbnail_secret_key);
				
				user.setF_map_latitude(f_map_latitude);
				user.setF_map_longitude(f_map_longitude);
				user.setF_map_zoom_level(f_map_zoom_level);
				user.setF_map_name(f_map_name);
				user.setF_map_address(f_map_address);

			}
			cursor.close();
		}
		
		return user;
	}

	/**
	 * 获取会话的消息数量
	 * conversation_gid
	 * _IsUnRead=1 未读
	 * @return
	 */
	public int getMessageCount(
			String conversation_gid,
			int _IsUnRead
			) {
		// Stays 0 when the database is not open.
		int iCount = 0;
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(db.isOpen()){
			
			String sqlWhere = "";
			List<String> whereArgs = new ArrayList<String>();
			// A null or empty conversation gid drops the filter, so the count covers the whole
			// table.
			if(conversation_gid!=null && conversation_gid.length()>0){
				sqlWhere += " and "+COLUMN_NAME_f_conversation_gid+"=? ";
				whereArgs.add(conversation_gid);
			}
			// Only the value 1 adds the unread filter. Any other value counts read and unread rows
			// alike.
			if(_IsUnRead==1){//未读
				sqlWhere += " and "+COLUMN_NAME_f_is_read+"=0 ";
			}
			
			// Selects just the gid column and counts the rows with getCount, so the cursor holds
			// one narrow row per match.
			Cursor cursor = db.rawQuery("select "+COLUMN_NAME_f_gid+" from "+TABLE_NAME+" where 1=1 "+sqlWhere, whereArgs.toArray(new String[0]));
			iCount = cursor.getCount();
			cursor.close();
		}
		
		return iCount;
	}

}
