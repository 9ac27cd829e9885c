/*
 * Holds one conversation row as plain fields with a getter and setter each, and has no logic of
 * its own. Every setter stores its value as given. Nothing checks that f_unreadcount stays at or
 * above 0, that f_is_top is 0 or 1, or that f_last_msg_gid names a stored message. Unset ints and
 * longs read 0, and unset Strings read null.
 */
package com.lib.im.YunMsgIM.model;

/**
 * 会话（tbl_conversation 的一行，imDaoConversation 读写；以对方用户GUID为键）
 */
public class im_yunmsg_tbl_conversation {

    private String  f_user_gid;   // 对方用户GUID
    private int     f_conversation_type_id;   // 会话类型
    private int     f_unreadcount;   // 未读数
    private String  f_last_msg_gid;   // 最后一条消息
    /**
     * Set separately from f_last_msg_gid, so a caller that replaces the last message must set
     * both, or the two will disagree.
     */
    private String  f_last_msg_body;
    private long    f_last_msg_time;   // 最后一条消息的服务器时间
    /**
     * Kept apart from f_last_msg_time; changing one never changes the other.
     */
    private long    f_updatetime;   // 更新时间
    private int     f_is_top;   // 是否置顶

    public String getF_user_gid() {
        return f_user_gid;
    }
    public void setF_user_gid(String f_user_gid) {
        this.f_user_gid = f_user_gid;
    }

    public int getF_conversation_type_id() {
        return f_conversation_type_id;
    }
    public void setF_conversation_type_id(int f_conversation_type_id) {
        this.f_conversation_type_id = f_conversation_type_id;
    }

    public int getF_unreadcount() {
        return f_unreadcount;
    }
    public void setF_unreadcount(int f_unreadcount) {
        this.f_unreadcount = f_unreadcount;
    }

    public String getF_last_msg_gid() {
        return f_last_msg_gid;
    }
    public void setF_last_msg_gid(String f_last_msg_gid) {
        this.f_last_msg_gid = f_last_msg_gid;
    }

    public String getF_last_msg_body() {
        return f_last_msg_body;
    }
    public void setF_last_msg_body(String f_last_msg_body) {
        this.f_last_msg_body = f_last_msg_body;
    }

    public long getF_last_msg_time() {
        return f_last_msg_time;
    }
    public void setF_last_msg_time(long f_last_msg_time) {
        this.f_last_msg_time = f_last_msg_time;
    }

    public long getF_updatetime() {
        return f_updatetime;
    }
    public void setF_updatetime(long f_updatetime) {
        this.f_updatetime = f_updatetime;
    }

    public int getF_is_top() {
        return f_is_top;
    }
    public void setF_is_top(int f_is_top) {
        this.f_is_top = f_is_top;
    }
}
