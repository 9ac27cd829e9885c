/*
 * Carries one message envelope: sender and receiver class and id, client and server times, status,
 * encryption, type and command indexes, and a body string. The media entities in this package
 * parse a full message JSON into this type first. They then parse its body text a second time as
 * their own type, so media details travel as JSON nested inside body. Fields are plain bean
 * properties with no checks, so keys absent from the JSON leave numbers at zero and strings null.
 */
package com.lib.im.data.body;

/**
 * APP消息内容的数据实体
 */
public class im_yunmsg_body_data {

    private String  msgid;
    private int     from_class;
    private String  from_gid;
    private int     to_class;
    private String  to_gid;
    /**
     * Two separate times are kept, and nothing here links timestamp to serverTime; the shorthand
     * entity carries only the server one.
     */
    private long    timestamp;
    private long    serverTime;
    private int     status;
    private int     encryption_index;
    private int     msg_type_id;
    private int     cmd_index;
    /**
     * Holds JSON text, not an object; for an image it could be the text {"size_width":800}, which
     * the image entity parses in its second pass.
     */
    private String  body;


    public String getMsgid() {
        return msgid;
    }
    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getFrom_class() {
        return from_class;
    }
    public void setFrom_class(int from_class) {
        this.from_class = from_class;
    }

    public String getFrom_gid() {
        return from_gid;
    }
    public void setFrom_gid(String from_gid) {
        this.from_gid = from_gid;
    }

    public int getTo_class() {
        return to_class;
    }
    public void setTo_class(int to_class) {
        this.to_class = to_class;
    }

    public String getTo_gid() {
        return to_gid;
    }
    public void setTo_gid(String to_gid) {
        this.to_gid = to_gid;
    }

    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getServerTime() {
        return serverTime;
    }
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public int getEncryption_index() {
        return encryption_index;
    }
    public void setEncryption_index(int encryption_index) {
        this.encryption_index = encryption_index;
    }

    public int getMsg_type_id() {
        return msg_type_id;
    }
    public void setMsg_type_id(int msg_type_id) {
        this.msg_type_id = msg_type_id;
    }

    public int getCmd_index() {
        return cmd_index;
    }
    public void setCmd_index(int cmd_index) {
        this.cmd_index = cmd_index;
    }

    public String getBody() {
        return body;
    }
    public void setBody(String body) {
        this.body = body;
    }

}
