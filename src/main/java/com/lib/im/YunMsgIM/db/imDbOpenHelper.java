/*
 * Creates and hands out the single SQLite database of the IM store. getInstance keeps one helper
 * per application context, and the DAOs get their readable or writable database from it. onCreate
 * builds the contact, message and conversation tables from the DAOs' column constants, so renaming
 * a constant changes the schema of new installs. Times are REAL in the contact table but INTEGER
 * in the message and conversation tables, matching the double and long fields those DAOs read.
 */
package com.lib.im.YunMsgIM.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The IM store: one SQLite database holding the tables of imDaoContact, imDaoMessage and
 * imDaoConversation, with the columns those DAOs name. The gid columns are the primary keys the
 * DAOs' replace() calls rely on; tbl_message keeps its rowid, which the message paging uses.
 */
public class imDbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Name of the database file on the device.
	 */
	private static final String DATABASE_NAME = "yunmsg_im.db";
	/**
	 * SQLiteOpenHelper compares this with the number stored in the file, and calls onUpgrade when
	 * this one is higher.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * The shared helper; it is replaced only when getInstance sees a different application
	 * context.
	 */
	private static imDbOpenHelper instance;
	private final Context appContext;

	private imDbOpenHelper(Context appContext) {
		super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
		this.appContext = appContext;
	}

	/**
	 * One helper per application (a new one only when the application itself is new).
	 */
	public static synchronized imDbOpenHelper getInstance(Context context) {
		// Keeps the application context rather than an Activity, so the long-lived helper does not
		// hold a finished screen.
		Context app = context.getApplicationContext();
		// A new helper is made only when none exists yet or the application context differs, so
		// repeated calls share one helper and its connection.
		if (instance == null || instance.appContext != app) {
			instance = new imDbOpenHelper(app);
		}
		return instance;
	}

	/**
	 * Runs once, when the database file is first created; an existing file keeps its tables as
	 * they are.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The gid column is the primary key, so a replace() with the same id overwrites the
		// existing contact row.
		db.execSQL("CREATE TABLE " + imDaoContact.TABLE_NAME + " ("
				+ imDaoContact.COLUMN_NAME_f_user_gid + " TEXT PRIMARY KEY, "
				+ imDaoContact.COLUMN_NAME_f_contact_type_id + " INTEGER, "
				+ imDaoContact.COLUMN_NAME_f_user_code + " TEXT, "
				+ imDaoContact.COLUMN_NAME_f_user_name + " TEXT, "
				+ imDaoContact.COLUMN_NAME_f_user_namecode + " TEXT, "
				+ imDaoContact.COLUMN_NAME_f_user_nickname + " TEXT, "
				+ imDaoContact.COLUMN_NAME_f_user_photo_url + " TEXT, "
				+ imDaoContact.COLUMN_NAME_f_user_mobile + " TEXT, "
				+ imDaoContact.COLUMN_NAME_f_user_sex + " TEXT, "
				+ imDaoContact.COLUMN_NAME_f_partgid + " TEXT, "
				+ imDaoContact.COLUMN_NAME_f_partname + " TEXT, "
				+ imDaoContact.COLUMN_NAME_f_dutyname + " TEXT, "
				+ imDaoContact.COLUMN_NAME_f_qq + " TEXT, "
				+ imDaoContact.COLUMN_NAME_f_email + " TEXT, "
				+ imDaoContact.COLUMN_NAME_f_createtime + " REAL, "
				+ imDaoContact.COLUMN_NAME_f_updatetime + " REAL, "
				+ imDaoContact.COLUMN_NAME_f_group_user_count + " INTEGER)");

		// Declared without WITHOUT ROWID, so each message keeps SQLite's implicit rowid next to
		// its f_gid key.
		db.execSQL("CREATE TABLE " + imDaoMessage.TABLE_NAME + " ("
				+ imDaoMessage.COLUMN_NAME_f_gid + " TEXT PRIMARY KEY, "
				+ imDaoMessage.COLUMN_NAME_f_conversation_gid + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_direction_state + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_from_user_gid + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_to_user_gid + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_server_time + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_createtime + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_updatetime + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_chat_type_id + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_msg_status + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_is_read_acked + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_is_deliver_acked + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_is_read + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_is_played + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_msg_type_id + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_msg_body + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_send_body_json + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_ext + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_is_draft + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_width + " REAL, "
				+ imDaoMessage.COLUMN_NAME_f_height + " REAL, "
				+ imDaoMessage.COLUMN_NAME_f_local_path + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_remote_path + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_duration + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_file_display_name + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_file_secret_key + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_file_length + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_file_download_status + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_thumbnail_width + " REAL, "
				+ imDaoMessage.COLUMN_NAME_f_thumbnail_height + " REAL, "
				+ imDaoMessage.COLUMN_NAME_f_thumbnail_local_path + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_thumbnail_remote_path + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_thumbnail_file_length + " REAL, "
				+ imDaoMessage.COLUMN_NAME_f_thumbnail_download_status + " INTEGER, "
				+ imDaoMessage.COLUMN_NAME_f_thumbnail_secret_key + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_map_latitude + " REAL, "
				+ imDaoMessage.COLUMN_NAME_f_map_longitude + " REAL, "
				+ imDaoMessage.COLUMN_NAME_f_map_zoom_level + " REAL, "
				+ imDaoMessage.COLUMN_NAME_f_map_name + " TEXT, "
				+ imDaoMessage.COLUMN_NAME_f_map_address + " TEXT)");

		// f_user_gid as primary key gives one conversation per other user.
		db.execSQL("CREATE TABLE " + imDaoConversation.TABLE_NAME + " ("
				+ imDaoConversation.COLUMN_NAME_f_user_gid + " TEXT PRIMARY KEY, "
				+ imDaoConversation.COLUMN_NAME_f_conversation_type_id + " INTEGER, "
				+ imDaoConversation.COLUMN_NAME_f_unreadcount + " INTEGER, "
				+ imDaoConversation.COLUMN_NAME_f_last_msg_gid + " TEXT, "
				+ imDaoConversation.COLUMN_NAME_f_last_msg_body + " TEXT, "
				+ imDaoConversation.COLUMN_NAME_f_last_msg_time + " INTEGER, "
				+ imDaoConversation.COLUMN_NAME_f_updatetime + " INTEGER, "
				+ imDaoConversation.COLUMN_NAME_f_is_top + " INTEGER)");
	}

	/**
	 * Called only if DATABASE_VERSION is raised above a file's stored version; with its empty body
	 * the existing tables would stay unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
