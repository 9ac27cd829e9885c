/*
 * Holds the short-video part of a message: playing time, thumbnail details and the video file's
 * remote and local paths, length and download status. The string constructor parses a whole
 * message JSON as im_yunmsg_body_data. It then parses the envelope's body text again as this class
 * and copies all twelve fields across, in a different order from the declarations but with none
 * left out. The no-argument constructor gives a blank instance, with zeros and nulls, for the
 * inner fastjson parse to fill.
 */
package com.lib.im.data.body;

import com.alibaba.fastjson.JSON;

/**
 * APP消息内容的数据实体（短视频）
 */
public class im_yunmsg_body_data_video1 {

    /**
     * Integer only, so fractions of the playing time cannot be stored; the unit is whatever the
     * sender put into the body JSON.
     */
    private int     duration;   //[整形]短视频的播放时长
    private String  thumbnail_remote_path; //[字符串]缩略图的路径
    private String  thumbnail_local_path;
    /**
     * Only thumbnail dimensions exist for video; unlike the image entity there is no compression
     * ratio or original frame size.
     */
    private double  thumbnail_size_width; //缩略图的宽度
    private double  thumbnail_size_height; //缩略图的高度
    private long    thumbnail_file_length; //[长整形]缩略图的大小
    private int     thumbnail_download_status; //[整形]缩略图的下载状态
    private String  display_name;
    private String  remote_path; //[字符串]视频的路径
    private String  local_path;
    private long    file_length; //[长整形]视频的大小
    private int     download_status; //[整形]视频的下载状态


    public im_yunmsg_body_data_video1() {
    }
    //根据json字符串生成 消息实体（短视频）
    public im_yunmsg_body_data_video1(String strSendJson) {
        // Outer parse yields the envelope, inner parse reads its body string as this type, then
        // every value is copied over. A message whose body is the text {"duration":15} gives
        // duration 15, with paths null and lengths and statuses zero.
        try {
            im_yunmsg_body_data  entityData = JSON.parseObject(strSendJson, im_yunmsg_body_data.class);
            // The inner result is used without a null check; a null or malformed body makes a
            // getter call throw, and the empty catch leaves the object at its defaults with no
            // error reported.
            if(null != entityData) {
                im_yunmsg_body_data_video1  entityDataMsg = JSON.parseObject(entityData.getBody(), im_yunmsg_body_data_video1.class);
                this.setDuration(entityDataMsg.getDuration());
                this.setThumbnail_remote_path(entityDataMsg.getThumbnail_remote_path());
                this.setThumbnail_size_width(entityDataMsg.getThumbnail_size_width());
                this.setThumbnail_size_height(entityDataMsg.getThumbnail_size_height());
                this.setThumbnail_file_length(entityDataMsg.getThumbnail_file_length());
                this.setThumbnail_download_status(entityDataMsg.getThumbnail_download_status());
                this.setDisplay_name(entityDataMsg.getDisplay_name());
                this.setRemote_path(entityDataMsg.getRemote_path());
                this.setFile_length(entityDataMsg.getFile_length());
                this.setDownload_status(entityDataMsg.getDownload_status());
                this.setLocal_path(entityDataMsg.getLocal_path());
                this.setThumbnail_local_path(entityDataMsg.getThumbnail_local_path());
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

    public String getThumbnail_remote_path() {
        return thumbnail_remote_path;
    }
    public void setThumbnail_remote_path(String thumbnail_remote_path) {
        this.thumbnail_remote_path = thumbnail_remote_path;
    }

    public double getThumbnail_size_width() {
        return thumbnail_size_width;
    }
    public void setThumbnail_size_width(double thumbnail_size_width) {
        this.thumbnail_size_width = thumbnail_size_width;
    }

    public double getThumbnail_size_height() {
        return thumbnail_size_height;
    }
    public void setThumbnail_size_height(double thumbnail_size_height) {
        this.thumbnail_size_height = thumbnail_size_height;
    }

    public long getThumbnail_file_length() {
        return thumbnail_file_length;
    }
    public void setThumbnail_file_length(long thumbnail_file_length) {
        this.thumbnail_file_length = thumbnail_file_length;
    }

    public int getThumbnail_download_status() {
        return thumbnail_download_status;
    }
    public void setThumbnail_download_status(int thumbnail_download_status) {
        this.thumbnail_download_status = thumbnail_download_status;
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


    public String getThumbnail_local_path() {
        return thumbnail_local_path;
    }
    public void setThumbnail_local_path(String thumbnail_local_path) {
        this.thumbnail_local_path = thumbnail_local_path;
    }

    public String getLocal_path() {
        return local_path;
    }
    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

}
