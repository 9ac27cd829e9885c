/*
 * Stores contact records in the tbl_contact SQLite table and rebuilds them as
 * im_yunmsg_tbl_contact objects. Writes go through getValues, which maps a contact to
 * ContentValues, and are stored with replace; reads copy every column back through the setters.
 * Each operation fetches a database from the imDbOpenHelper obtained in the constructor and does
 * nothing when that database is not open. Bulk saving clears the table first, so the stored
 * contacts become exactly the list given.
 */
package com.lib.im.YunMsgIM.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lib.im.YunMsgIM.model.im_yunmsg_tbl_contact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class imDaoContact {

    /**
     * 联系人表
     */
    public static final String TABLE_NAME = "tbl_contact";
    /**
     * 用户标识GUID
     */
    public static final String COLUMN_NAME_f_user_gid = "f_user_gid";
    /**
     * 用户类型id
     */
    public static final String COLUMN_NAME_f_contact_type_id = "f_contact_type_id";
    /**
     * 帐号
     */
    public static final String COLUMN_NAME_f_user_code = "f_user_code";
    /**
     * 姓名
     */
    public static final String COLUMN_NAME_f_user_name = "f_user_name";
    /**
     * 姓名代码
     */
    public static final String COLUMN_NAME_f_user_namecode = "f_user_namecode";
    /**
     * 用户昵称
     */
    public static final String COLUMN_NAME_f_user_nickname = "f_user_nickname";
    /**
     * 用户头像链接
     */
    public static final String COLUMN_NAME_f_user_photo_url = "f_user_photo_url";
    /**
     * 手机号
     */
    public static final String COLUMN_NAME_f_user_mobile = "f_user_mobile";
    /**
     * 性别
     */
    public static final String COLUMN_NAME_f_user_sex = "f_user_sex";
    /**
     * 所在部门GUID
     */
    public static final String COLUMN_NAME_f_partgid = "f_partgid";
    /**
     * 所在部门名称
     */
    public static final String COLUMN_NAME_f_partname = "f_partname";
    /**
     * 职位名称
     */
    public static final String COLUMN_NAME_f_dutyname = "f_dutyname";
    /**
     * QQ帐号
     */
    public static final String COLUMN_NAME_f_qq = "f_qq";
    /**
     * email
     */
    public static final String COLUMN_NAME_f_email = "f_email";
    /**
     * 创建时间
     */
    public static final String COLUMN_NAME_f_createtime = "f_createtime";
    /**
     * 更新时间
     */
    public static final String COLUMN_NAME_f_updatetime = "f_updatetime";
    /**
     * 群组成员数量
     */
    public static final String COLUMN_NAME_f_group_user_count = "f_group_user_count";

    /**
     * Obtained once from imDbOpenHelper.getInstance; each method asks it for a database on every
     * call.
     */
    private imDbOpenHelper dbHelper;

    public imDaoContact(Context context) {
        dbHelper = imDbOpenHelper.getInstance(context);
    }

    /**
     * 保存List
     */
    public void saveContactList(List<im_yunmsg_tbl_contact> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // 删除原始数据
        	db.delete(TABLE_NAME, null, null);
            for (im_yunmsg_tbl_contact user : contactList) {
                ContentValues values = getValues(user);
                // replace lets a row that conflicts with an existing one overwrite it instead of
                // failing the insert.
                db.replace(TABLE_NAME, null, values);
            }
        }
    }

    /**
     * 获取联系人列表
     */
    @SuppressLint("DefaultLocale")
    public Map<String, im_yunmsg_tbl_contact> getContactList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The result is a HashMap keyed by f_user_gid, so its iteration order is unspecified and a
        // later row with the same gid overwrites an earlier one. An unopened database gives an
        // empty map rather than null.
        Map<String, im_yunmsg_tbl_contact> users = new HashMap<String, im_yunmsg_tbl_contact>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
            	
            	String f_user_gid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_gid));
                String f_user_code = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_code));
                String f_user_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_name));
                String f_user_namecode = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_namecode));
                String f_user_nickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_nickname));
                String f_user_photo_url = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_photo_url));
                String f_user_mobile = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_mobile));
                String f_user_sex = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_sex));
                String f_partgid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_partgid));
                String f_partname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_partname));
                String f_dutyname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_dutyname));
                String f_qq = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_qq));
                String f_email = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_email));
                // Times are read as doubles to match the double setters, while the type id and
                // group member count are read as ints.
                double f_createtime = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_createtime));
                double f_updatetime = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_updatetime));
                int f_contact_type_id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_contact_type_id));
                int f_group_user_count = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_group_user_count));
                
                im_yunmsg_tbl_contact user = new im_yunmsg_tbl_contact();
                user.setF_user_gid(f_user_gid);
                user.setF_user_code(f_user_code);
                user.setF_user_name(f_user_name);
                user.setF_user_namecode(f_user_namecode);
                user.setF_user_nickname(f_user_nickname);
                user.setF_user_photo_url(f_user_photo_url);
                user.setF_user_mobile(f_user_mobile);
                user.setF_user_sex(f_user_sex);
                user.setF_partgid(f_partgid);
                user.setF_partname(f_partname);
                user.setF_dutyname(f_dutyname);
                user.setF_qq(f_qq);
                user.setF_email(f_email);
                user.setF_createtime(f_createtime);
                user.setF_updatetime(f_updatetime);
                user.setF_contact_type_id(f_contact_type_id);
                user.setF_group_user_count(f_group_user_count);

                if (!TextUtils.isEmpty(user.getF_user_name())) {
                	String headString = user.getF_user_name();
				}
                else {
                	String headString = user.getF_user_nickname();
				}
                users.put(f_user_gid, user);
            }
            cursor.close();
        }
        return users;
    }

    /**
     * 删除单个用户
     */
    public void deleteContact(String f_user_gid) {
        // Deletes by a bound gid parameter; a gid with no row deletes nothing and raises no error.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
        	db.delete(TABLE_NAME, COLUMN_NAME_f_user_gid + " = ?", new String[] { f_user_gid });
        }
    }

    /**
     * 保存单个用户
     */
    public void saveContact(im_yunmsg_tbl_contact user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The values are built before the open check, so a null contact throws here even when the
        // database is not open.
        ContentValues values = getValues(user);
        if (db.isOpen()) {
        	db.replace(TABLE_NAME, null, values);
        }
    }

    /**
     * ContentValues
     */
    private ContentValues getValues(im_yunmsg_tbl_contact user) {
        // Only f_user_gid and the four numeric fields are put unconditionally; each string field
        // is added only when it is non-null. Saving uses replace, which removes a conflicting row
        // before inserting, so a field left out here is not carried over from the old row and
        // takes the column's default instead.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_f_user_gid, user.getF_user_gid());
        if (user.getF_user_code() != null) {
            values.put(COLUMN_NAME_f_user_code, user.getF_user_code());
        }
        if (user.getF_user_name() != null) {
            values.put(COLUMN_NAME_f_user_name, user.getF_user_name());
        }
        if (user.getF_user_namecode() != null) {
            values.put(COLUMN_NAME_f_user_namecode, user.getF_user_namecode());
        }
        if (user.getF_user_nickname() != null) {
            values.put(COLUMN_NAME_f_user_nickname, user.getF_user_nickname());
        }
        if (user.getF_user_photo_url() != null) {
            values.put(COLUMN_NAME_f_user_photo_url, user.getF_user_photo_url());
        }
        if (user.getF_user_mobile() != null) {
            values.put(COLUMN_NAME_f_user_mobile, user.getF_user_mobile());
        }
        if (user.getF_user_sex() != null) {
            values.put(COLUMN_NAME_f_user_sex, user.getF_user_sex());
        }
        if (user.getF_partgid() != null) {
            values.put(COLUMN_NAME_f_partgid, user.getF_partgid());
        }
        if (user.getF_partname() != null) {
            values.put(COLUMN_NAME_f_partname, user.getF_partname());
        }
        if (user.getF_dutyname() != null) {
            values.put(COLUMN_NAME_f_dutyname, user.getF_dutyname());
        }
        if (user.getF_qq() != null) {
            values.put(COLUMN_NAME_f_qq, user.getF_qq());
        }
        if (user.getF_email() != null) {
            values.put(COLUMN_NAME_f_email, user.getF_email());
        }
        values.put(COLUMN_NAME_f_createtime,user.getF_createtime());
        values.put(COLUMN_NAME_f_updatetime,user.getF_updatetime());
        values.put(COLUMN_NAME_f_contact_type_id,user.getF_contact_type_id());
        values.put(COLUMN_NAME_f_group_user_count,user.getF_group_user_count());
        
        return values;
    }
    
    
    /**
     * 取得单个用户
     */
    public im_yunmsg_tbl_contact getContact(String _User_GID) {
        // Never returns null: when no row matches or the database is not open, the caller gets a
        // new empty contact, so test a field such as the gid rather than comparing with null. If
        // several rows match, each overwrites the same object, and the last one read is returned.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        im_yunmsg_tbl_contact user = new im_yunmsg_tbl_contact();
        if (db.isOpen()) {
            // String.valueOf turns a null id into the text "null", so a null id looks for that
            // literal value rather than for SQL NULL.
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_NAME_f_user_gid + "=?", new String[] { String.valueOf(_User_GID) });
            while (cursor.moveToNext()) {
            	
            	String f_user_gid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_gid));
                String f_user_code = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_code));
                String f_user_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_name));
                String f_user_namecode = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_namecode));
                String f_user_nickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_nickname));
                String f_user_photo_url = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_photo_url));
                String f_user_mobile = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_mobile));
                String f_user_sex = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_user_sex));
                String f_partgid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_partgid));
                String f_partname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_partname));
                String f_dutyname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_dutyname));
                String f_qq = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_qq));
                String f_email = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_f_email));
                double f_createtime = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_createtime));
                double f_updatetime = cursor.getDouble(cursor.getColumnIndex(COLUMN_NAME_f_updatetime));
                int f_contact_type_id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_contact_type_id));
                int f_group_user_count = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_f_group_user_count));
                
                user.setF_user_gid(f_user_gid);
                user.setF_user_code(f_user_code);
                user.setF_user_name(f_user_name);
                user.setF_user_namecode(f_user_namecode);
                user.setF_user_nickname(f_user_nickname);
                user.setF_user_photo_url(f_user_photo_url);
                user.setF_user_mobile(f_user_mobile);
                user.setF_user_sex(f_user_sex);
                user.setF_partgid(f_partgid);
                user.setF_partname(f_partname);
                user.setF_dutyname(f_dutyname);
                user.setF_qq(f_qq);
                user.setF_email(f_email);
                user.setF_createtime(f_createtime);
                user.setF_updatetime(f_updatetime);
                user.setF_contact_type_id(f_contact_type_id);
                user.setF_group_user_count(f_group_user_count);
                
                if (!TextUtils.isEmpty(user.getF_user_name())) {
                	String headString = user.getF_user_name();
				}
                else {
                	String headString = user.getF_user_nickname();
				}
                
            }
            cursor.close();
        }
        return user;
    }
}
