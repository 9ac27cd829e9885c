/*
 * A plain holder for one contact: one field for each column of the contact table, plus a header
 * letter used to group the contact list. Getters and setters only read and write the fields, with
 * no checks or conversion. f_user_gid is the row's primary key in the database, and the two times
 * are doubles to match the REAL columns the table declares for them.
 */
package com.lib.im.YunMsgIM.model;

/**
 * 联系人（tbl_contact 的一行，imDaoContact 读写；header 是通讯录分组字母，不入库）
 */
public class im_yunmsg_tbl_contact {

    /**
     * The primary key of the stored row; saving two objects with the same id leaves only the last
     * one in the table.
     */
    private String  f_user_gid;   // 用户标识GUID
    /**
     * An unset int field is 0, so a contact built without a type is stored with type 0.
     */
    private int     f_contact_type_id;   // 用户类型id
    private String  f_user_code;   // 帐号
    private String  f_user_name;   // 姓名
    private String  f_user_namecode;   // 姓名代码
    private String  f_user_nickname;   // 用户昵称
    private String  f_user_photo_url;   // 用户头像链接
    private String  f_user_mobile;   // 手机号
    private String  f_user_sex;   // 性别
    private String  f_partgid;   // 所在部门GUID
    private String  f_partname;   // 所在部门名称
    private String  f_dutyname;   // 职位名称
    private String  f_qq;   // QQ帐号
    private String  f_email;   // email
    /**
     * Stored as REAL, so a value read back from the table keeps its fractional part.
     */
    private double  f_createtime;   // 创建时间
    private double  f_updatetime;   // 更新时间
    /**
     * Stays 0 unless set.
     */
    private int     f_group_user_count;   // 群组成员数量
    /**
     * Not part of the table, so a contact read from the database has a null header until one is
     * set.
     */
    private String  header;   // 分组字母

    /**
     * The id is also used as a key when contacts are gathered into maps, so two objects with the
     * same id replace one another.
     */
    public String getF_user_gid() {
        return f_user_gid;
    }
    public void setF_user_gid(String f_user_gid) {
        this.f_user_gid = f_user_gid;
    }

    public int getF_contact_type_id() {
        return f_contact_type_id;
    }
    public void setF_contact_type_id(int f_contact_type_id) {
        this.f_contact_type_id = f_contact_type_id;
    }

    public String getF_user_code() {
        return f_user_code;
    }
    public void setF_user_code(String f_user_code) {
        this.f_user_code = f_user_code;
    }

    public String getF_user_name() {
        return f_user_name;
    }
    public void setF_user_name(String f_user_name) {
        this.f_user_name = f_user_name;
    }

    public String getF_user_namecode() {
        return f_user_namecode;
    }
    public void setF_user_namecode(String f_user_namecode) {
        this.f_user_namecode = f_user_namecode;
    }

    public String getF_user_nickname() {
        return f_user_nickname;
    }
    public void setF_user_nickname(String f_user_nickname) {
        this.f_user_nickname = f_user_nickname;
    }

    public String getF_user_photo_url() {
        return f_user_photo_url;
    }
    public void setF_user_photo_url(String f_user_photo_url) {
        this.f_user_photo_url = f_user_photo_url;
    }

    public String getF_user_mobile() {
        return f_user_mobile;
    }
    public void setF_user_mobile(String f_user_mobile) {
        this.f_user_mobile = f_user_mobile;
    }

    public String getF_user_sex() {
        return f_user_sex;
    }
    public void setF_user_sex(String f_user_sex) {
        this.f_user_sex = f_user_sex;
    }

    public String getF_partgid() {
        return f_partgid;
    }
    public void setF_partgid(String f_partgid) {
        this.f_partgid = f_partgid;
    }

    public String getF_partname() {
        return f_partname;
    }
    public void setF_partname(String f_partname) {
        this.f_partname = f_partname;
    }

    public String getF_dutyname() {
        return f_dutyname;
    }
    public void setF_dutyname(String f_dutyname) {
        this.f_dutyname = f_dutyname;
    }

    public String getF_qq() {
        return f_qq;
    }
    public void setF_qq(String f_qq) {
        this.f_qq = f_qq;
    }

    public String getF_email() {
        return f_email;
    }
    public void setF_email(String f_email) {
        this.f_email = f_email;
    }

    public double getF_createtime() {
        return f_createtime;
    }
    public void setF_createtime(double f_createtime) {
        this.f_createtime = f_createtime;
    }

    public double getF_updatetime() {
        return f_updatetime;
    }
    public void setF_updatetime(double f_updatetime) {
        this.f_updatetime = f_updatetime;
    }

    public int getF_group_user_count() {
        return f_group_user_count;
    }
    public void setF_group_user_count(int f_group_user_count) {
        this.f_group_user_count = f_group_user_count;
    }

    /**
     * Returns null until setHeader has been called.
     */
    public String getHeader() {
        return header;
    }
    public void setHeader(String header) {
        this.header = header;
    }
}
