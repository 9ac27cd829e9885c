/*
 * Flattens a message into one object with short keys: the envelope fields of im_yunmsg_body_data
 * plus the media details that the other entities keep nested in a body string. Those details are
 * file and thumbnail paths, file length, duration and thumbnail size. It has no client timestamp,
 * status, download status, display name or local paths, so those cannot travel in this form. No
 * parsing or conversion code lives here; every member is a plain accessor.
 */
package com.lib.im.data.body;

/**
 * APP消息内容的数据实体（简写字段）
 */
public class im_yunmsg_body_data_json {

    private String  id;
    private int     f_c;      // from_class
    private String  f_id;     // from_gid
    private int     t_c;      // to_class
    private String  t_id;     // to_gid
    private long    s_t;      // server_time
    private int     e_i;      // encryption_index
    private int     type_id;
    private int     cmd;
    /**
     * Kept next to the flattened media fields, so text content and media details can sit side by
     * side in the same object.
     */
    private String  body;
    private String  f_p;      // file_path
    private String  t_p;      // thumbnail_path
    private long    f_l;      // file_length
    /**
     * Held as int, matching the duration of the voice and video entities, so fractional lengths
     * are not representable.
     */
    private int     d;        // duration
    private double  t_w;      // thumbnail_size_width
    private double  t_h;      // thumbnail_size_height


    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public int getF_c() {
        return f_c;
    }
    public void setF_c(int f_c) {
        this.f_c = f_c;
    }

    public String getF_id() {
        return f_id;
    }
    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public int getT_c() {
        return t_c;
    }
    public void setT_c(int t_c) {
        this.t_c = t_c;
    }

    public String getT_id() {
        return t_id;
    }
    public void setT_id(String t_id) {
        this.t_id = t_id;
    }

    public long getS_t() {
        return s_t;
    }
    public void setS_t(long s_t) {
        this.s_t = s_t;
    }

    public int getE_i() {
        return e_i;
    }
    public void setE_i(int e_i) {
        this.e_i = e_i;
    }

    public int getType_id() {
        return type_id;
    }
    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getCmd() {
        return cmd;
    }
    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getBody() {
        return body;
    }
    public void setBody(String body) {
        this.body = body;
    }

    public String getF_p() {
        return f_p;
    }
    public void setF_p(String f_p) {
        this.f_p = f_p;
    }

    public String getT_p() {
        return t_p;
    }
    public void setT_p(String t_p) {
        this.t_p = t_p;
    }

    public long getF_l() {
        return f_l;
    }
    public void setF_l(long f_l) {
        this.f_l = f_l;
    }

    public int getD() {
        return d;
    }
    public void setD(int d) {
        this.d = d;
    }

    public double getT_w() {
        return t_w;
    }
    public void setT_w(double t_w) {
        this.t_w = t_w;
    }

    public double getT_h() {
        return t_h;
    }
    public void setT_h(double t_h) {
        this.t_h = t_h;
    }

}
