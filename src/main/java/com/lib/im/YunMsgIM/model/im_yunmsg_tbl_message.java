/*
 * Holds one message row as plain fields with a getter and setter each, and has no logic. The
 * fields fall into groups: identity and routing, times, state flags, type and body, the attached
 * file, its thumbnail, and a location. f_msg_type_id names the kind of message, but the class ties
 * no group to it. Every field can be set whatever the type. Unset numbers read 0 and unset Strings
 * read null.
 */
package com.lib.im.YunMsgIM.model;

/**
 * 消息（tbl_message 的一行，imDaoMessage 读写）
 */
public class im_yunmsg_tbl_message {

    /**
     * The message key; this class neither generates nor checks it, so it stays null until a caller
     * sets it.
     */
    private String  f_gid;
    /**
     * Ties the row to a conversation. Nothing here checks that the value matches an existing
     * im_yunmsg_tbl_conversation.
     */
    private String  f_conversation_gid;
    private int     f_direction_state;   // 0 发出，1 收到
    private String  f_from_user_gid;   // 发送方
    private String  f_to_user_gid;   // 接收方
    /**
     * The three time fields are longs that read 0 until set. The class keeps no order among
     * server, creation and update time, so any such rule is up to the caller.
     */
    private long    f_server_time;   // 服务器时间
    private long    f_createtime;   // 本地创建时间
    private long    f_updatetime;   // 最后一次修改时间
    private int     f_chat_type_id;   // 聊天类型
    private int     f_msg_status;   // 消息状态
    /**
     * These four ints, like f_is_draft, hold state as bare numbers. No constants are defined for
     * them and any int is accepted.
     */
    private int     f_is_read_acked;
    private int     f_is_deliver_acked;
    private int     f_is_read;
    private int     f_is_played;
    private int     f_msg_type_id;   // 1 文本 2 图片 3 视频 4 位置 5 语音
    /**
     * Stored exactly as given; this class parses nothing in it, whatever f_msg_type_id says.
     */
    private String  f_msg_body;
    private String  f_send_body_json;   // 发送到IM服务器的json
    private String  f_ext;
    private int     f_is_draft;
    /**
     * Media sizes are doubles, while f_duration below is an int. No unit is fixed here, so writers
     * and readers must agree on one.
     */
    private double  f_width;
    private double  f_height;
    /**
     * The local and remote paths are separate Strings, so a row can hold either one without the
     * other. Neither is checked for existence.
     */
    private String  f_local_path;
    private String  f_remote_path;
    private int     f_duration;   // 语音 视频 时长
    /**
     * The main file group: display name, key string, length as a long, and a download status int
     * whose values the class does not define.
     */
    private String  f_file_display_name;
    private String  f_file_secret_key;
    private long    f_file_length;
    private int     f_file_download_status;
    /**
     * The thumbnail group repeats the file group with its own sizes, paths, length, status and
     * key. Each is set independently of the main file fields.
     */
    private double  f_thumbnail_width;
    private double  f_thumbnail_height;
    private String  f_thumbnail_local_path;
    private String  f_thumbnail_remote_path;
    private double  f_thumbnail_file_length;
    private int     f_thumbnail_download_status;
    private String  f_thumbnail_secret_key;
    /**
     * The five f_map_* fields match name, address, latitude, longitude and zoom_level of
     * im_yunmsg_body_data_location one to one, so a location body can be copied field by field.
     * Nothing in this class does that copying.
     */
    private double  f_map_latitude;
    private double  f_map_longitude;
    private double  f_map_zoom_level;
    private String  f_map_name;
    private String  f_map_address;

    /**
     * Each accessor below only gets or sets one field, with no checks and no side effects.
     */
    public String getF_gid() {
        return f_gid;
    }
    public void setF_gid(String f_gid) {
        this.f_gid = f_gid;
    }

    public String getF_conversation_gid() {
        return f_conversation_gid;
    }
    public void setF_conversation_gid(String f_conversation_gid) {
        this.f_conversation_gid = f_conversation_gid;
    }

    public int getF_direction_state() {
        return f_direction_state;
    }
    public void setF_direction_state(int f_direction_state) {
        this.f_direction_state = f_direction_state;
    }

    public String getF_from_user_gid() {
        return f_from_user_gid;
    }
    public void setF_from_user_gid(String f_from_user_gid) {
        this.f_from_user_gid = f_from_user_gid;
    }

    public String getF_to_user_gid() {
        return f_to_user_gid;
    }
    public void setF_to_user_gid(String f_to_user_gid) {
        this.f_to_user_gid = f_to_user_gid;
    }

    public long getF_server_time() {
        return f_server_time;
    }
    public void setF_server_time(long f_server_time) {
        this.f_server_time = f_server_time;
    }

    public long getF_createtime() {
        return f_createtime;
    }
    public void setF_createtime(long f_createtime) {
        this.f_createtime = f_createtime;
    }

    public long getF_updatetime() {
        return f_updatetime;
    }
    public void setF_updatetime(long f_updatetime) {
        this.f_updatetime = f_updatetime;
    }

    public int getF_chat_type_id() {
        return f_chat_type_id;
    }
    public void setF_chat_type_id(int f_chat_type_id) {
        this.f_chat_type_id = f_chat_type_id;
    }

    public int getF_msg_status() {
        return f_msg_status;
    }
    public void setF_msg_status(int f_msg_status) {
        this.f_msg_status = f_msg_status;
    }

    public int getF_is_read_acked() {
        return f_is_read_acked;
    }
    public void setF_is_read_acked(int f_is_read_acked) {
        this.f_is_read_acked = f_is_read_acked;
    }

    public int getF_is_deliver_acked() {
        return f_is_deliver_acked;
    }
    public void setF_is_deliver_acked(int f_is_deliver_acked) {
        this.f_is_deliver_acked = f_is_deliver_acked;
    }

    public int getF_is_read() {
        return f_is_read;
    }
    public void setF_is_read(int f_is_read) {
        this.f_is_read = f_is_read;
    }

    public int getF_is_played() {
        return f_is_played;
    }
    public void setF_is_played(int f_is_played) {
        this.f_is_played = f_is_played;
    }

    public int getF_msg_type_id() {
        return f_msg_type_id;
    }
    public void setF_msg_type_id(int f_msg_type_id) {
        this.f_msg_type_id = f_msg_type_id;
    }

    public String getF_msg_body() {
        return f_msg_body;
    }
    public void setF_msg_body(String f_msg_body) {
        this.f_msg_body = f_msg_body;
    }

    public String getF_send_body_json() {
        return f_send_body_json;
    }
    public void setF_send_body_json(String f_send_body_json) {
        this.f_send_body_json = f_send_body_json;
    }

    public String getF_ext() {
        return f_ext;
    }
    public void setF_ext(String f_ext) {
        this.f_ext = f_ext;
    }

    public int getF_is_draft() {
        return f_is_draft;
    }
    public void setF_is_draft(int f_is_draft) {
        this.f_is_draft = f_is_draft;
    }

    public double getF_width() {
        return f_width;
    }
    public void setF_width(double f_width) {
        this.f_width = f_width;
    }

    public double getF_height() {
        return f_height;
    }
    public void setF_height(double f_height) {
        this.f_height = f_height;
    }

    public String getF_local_path() {
        return f_local_path;
    }
    public void setF_local_path(String f_local_path) {
        this.f_local_path = f_local_path;
    }

    public String getF_remote_path() {
        return f_remote_path;
    }
    public void setF_remote_path(String f_remote_path) {
        this.f_remote_path = f_remote_path;
    }

    public int getF_duration() {
        return f_duration;
    }
    public void setF_duration(int f_duration) {
        this.f_duration = f_duration;
    }

    public String getF_file_display_name() {
        return f_file_display_name;
    }
    public void setF_file_display_name(String f_file_display_name) {
        this.f_file_display_name = f_file_display_name;
    }

    public String getF_file_secret_key() {
        return f_file_secret_key;
    }
    public void setF_file_secret_key(String f_file_secret_key) {
        this.f_file_secret_key = f_file_secret_key;
    }

    public long getF_file_length() {
        return f_file_length;
    }
    public void setF_file_length(long f_file_length) {
        this.f_file_length = f_file_length;
    }

    public int getF_file_download_status() {
        return f_file_download_status;
    }
    public void setF_file_download_status(int f_file_download_status) {
        this.f_file_download_status = f_file_download_status;
    }

    public double getF_thumbnail_width() {
        return f_thumbnail_width;
    }
    public void setF_thumbnail_width(double f_thumbnail_width) {
        this.f_thumbnail_width = f_thumbnail_width;
    }

    public double getF_thumbnail_height() {
        return f_thumbnail_height;
    }
    public void setF_thumbnail_height(double f_thumbnail_height) {
        this.f_thumbnail_height = f_thumbnail_height;
    }

    public String getF_thumbnail_local_path() {
        return f_thumbnail_local_path;
    }
    public void setF_thumbnail_local_path(String f_thumbnail_local_path) {
        this.f_thumbnail_local_path = f_thumbnail_local_path;
    }

    public String getF_thumbnail_remote_path() {
        return f_thumbnail_remote_path;
    }
    public void setF_thumbnail_remote_path(String f_thumbnail_remote_path) {
        this.f_thumbnail_remote_path = f_thumbnail_remote_path;
    }

    public double getF_thumbnail_file_length() {
        return f_thumbnail_file_length;
    }
    public void setF_thumbnail_file_length(double f_thumbnail_file_length) {
        this.f_thumbnail_file_length = f_thumbnail_file_length;
    }

    public int getF_thumbnail_download_status() {
        return f_thumbnail_download_status;
    }
    public void setF_thumbnail_download_status(int f_thumbnail_download_status) {
        this.f_thumbnail_download_status = f_thumbnail_download_status;
    }

    public String getF_thumbnail_secret_key() {
        return f_thumbnail_secret_key;
    }
    public void setF_thumbnail_secret_key(String f_thumbnail_secret_key) {
        this.f_thumbnail_secret_key = f_thumbnail_secret_key;
    }

    public double getF_map_latitude() {
        return f_map_latitude;
    }
    public void setF_map_latitude(double f_map_latitude) {
        this.f_map_latitude = f_map_latitude;
    }

    public double getF_map_longitude() {
        return f_map_longitude;
    }
    public void setF_map_longitude(double f_map_longitude) {
        this.f_map_longitude = f_map_longitude;
    }

    public double getF_map_zoom_level() {
        return f_map_zoom_level;
    }
    public void setF_map_zoom_level(double f_map_zoom_level) {
        this.f_map_zoom_level = f_map_zoom_level;
    }

    public String getF_map_name() {
        return f_map_name;
    }
    public void setF_map_name(String f_map_name) {
        this.f_map_name = f_map_name;
    }

    public String getF_map_address() {
        return f_map_address;
    }
    /**
     * Like every setter here, it keeps the reference as passed, including null.
     */
    public void setF_map_address(String f_map_address) {
        this.f_map_address = f_map_address;
    }
}
