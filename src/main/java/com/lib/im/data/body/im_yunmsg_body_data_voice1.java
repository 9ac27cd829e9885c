/*
 * Holds the voice part of a message: duration and the audio file's display name, remote and local
 * paths, length and download status. The string constructor parses a full message JSON as
 * im_yunmsg_body_data, then parses that envelope's body text again as this class and copies all
 * six fields. The no-argument constructor supplies the blank instance the inner fastjson parse
 * fills.
 */
package com.lib.im.data.body;

import com.alibaba.fastjson.JSON;

/**
 * APP消息内容的数据实体（语音）
 */
public class im_yunmsg_body_data_voice1 {

    private int     duration;   //[整形]语音时长
    private String  display_name;
    private String  remote_path; //[字符串]语音的路径
    private String  local_path;
    private long    file_length; //[长整形]语音的大小
    private int     download_status; //[整形]语音的下载状态


    public im_yunmsg_body_data_voice1() {
    }
    //根据json字符串生成 消息实体（语音）
    public im_yunmsg_body_data_voice1(String strSendJson) {
        // For a body holding {"duration":3}, duration becomes 3 and the rest stay zero or null.
        // Any exception from either parse or from a null inner result is swallowed, leaving every
        // field at its default.
        try {
            im_yunmsg_body_data  entityData = JSON.parseObject(strSendJson, im_yunmsg_body_data.class);
            if(null != entityData) {
                im_yunmsg_body_data_voice1  entityDataMsg = JSON.parseObject(entityData.getBody(), im_yunmsg_body_data_voice1.class);
                this.setDuration(entityDataMsg.getDuration());
                this.setDisplay_name(entityDataMsg.getDisplay_name());
                this.setRemote_path(entityDataMsg.getRemote_path());
                this.setFile_length(entityDataMsg.getFile_length());
                this.setDownload_status(entityDataMsg.getDownload_status());
                this.setLocal_path(entityDataMsg.getLocal_path());
            }
        }catch(Exception e){
        }
    }

    public int getDuration() {
        return duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDisplay_name() {
        return display_name;
    }
    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getRemote_path() {
        return remote_path;
    }
    public void setRemote_path(String remote_path) {
        this.remote_path = remote_path;
    }

    public long getFile_length() {
        return file_length;
    }
    public void setFile_length(long file_length) {
        this.file_length = file_length;
    }

    public int getDownload_status() {
        return download_status;
    }
    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }


    public String getLocal_path() {
        return local_path;
    }
    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

}
