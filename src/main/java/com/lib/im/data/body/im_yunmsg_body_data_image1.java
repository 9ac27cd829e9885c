/*
 * Holds the image part of a message: original size, compression ratio, and thumbnail and full-size
 * file details with remote and local paths, lengths and download statuses. The string constructor
 * takes a whole message JSON and parses it as im_yunmsg_body_data. It then parses that envelope's
 * body string again as this class and copies each value across, so image data always arrives as
 * JSON nested inside the envelope's body. The no-argument constructor gives a blank instance, with
 * zeros and nulls, for the inner fastjson parse to fill.
 */
package com.lib.im.data.body;

import com.alibaba.fastjson.JSON;

/**
 * APP消息内容的数据实体（图片）
 */
public class im_yunmsg_body_data_image1 {

    /**
     * Stored exactly as received; no code here applies it to the sizes, so width and height are
     * never adjusted by it.
     */
    private double  compressRatio; //压缩率
    private double  size_width; //原图的宽度
    private double  size_height; //原图的高度
    private String  thumbnail_remote_path; //[字符串]缩略图的路径
    /**
     * Read from the body JSON like the remote path; nothing in this class fills it in after a
     * download.
     */
    private String  thumbnail_local_path;
    private double  thumbnail_size_width; //缩略图的宽度
    private double  thumbnail_size_height; //缩略图的高度
    private long    thumbnail_file_length; //[长整形]缩略图的大小
    private int     thumbnail_download_status; //[整形]缩略图的下载状态
    private String  display_name;
    private String  remote_path; //[字符串]图片的路径
    private String  local_path;
    private long    file_length; //[长整形]图片的大小
    private int     download_status; //[整形]图片的下载状态


    public im_yunmsg_body_data_image1() {
    }
    //根据json字符串生成 消息实体（图片）
    public im_yunmsg_body_data_image1(String strSendJson) {
        // Two parses: the outer text becomes an envelope, then the envelope's body string becomes
        // a temporary instance whose fourteen fields are copied one by one into this object. For a
        // message whose body is the text {"size_width":800}, the result has size_width 800 and
        // every other field at zero or null; envelope fields such as msgid are not kept.
        try {
            im_yunmsg_body_data  entityData = JSON.parseObject(strSendJson, im_yunmsg_body_data.class);
            // Only the envelope is checked for null; a null or unparsable body makes the following
            // lines throw, and the empty catch then leaves every field at its default, so callers
            // get a blank object rather than an error.
            if(null != entityData) {
                im_yunmsg_body_data_image1  entityDataMsg = JSON.parseObject(entityData.getBody(), im_yunmsg_body_data_image1.class);
                this.setCompressRatio(entityDataMsg.getCompressRatio());
                this.setSize_width(entityDataMsg.getSize_width());
                this.setSize_height(entityDataMsg.getSize_height());
                this.setThumbnail_remote_path(entityDataMsg.getThumbnail_remote_path());
                this.setThumbnail_local_path(entityDataMsg.getThumbnail_local_path());
                this.setThumbnail_size_width(entityDataMsg.getThumbnail_size_width());
                this.setThumbnail_size_height(entityDataMsg.getThumbnail_size_height());
                this.setThumbnail_file_length(entityDataMsg.getThumbnail_file_length());
                this.setThumbnail_download_status(entityDataMsg.getThumbnail_download_status());
                this.setDisplay_name(entityDataMsg.getDisplay_name());
                this.setRemote_path(entityDataMsg.getRemote_path());
                this.setLocal_path(entityDataMsg.getLocal_path());
                this.setFile_length(entityDataMsg.getFile_length());
                this.setDownload_status(entityDataMsg.getDownload_status());
            }
        }catch(Exception e){
        }
    }

    public double getCompressRatio() {
        return compressRatio;
    }
    public void setCompressRatio(double compressRatio) {
        this.compressRatio = compressRatio;
    }

    public double getSize_width() {
        return size_width;
    }
    public void setSize_width(double size_width) {
        this.size_width = size_width;
    }

    public double getSize_height() {
        return size_height;
    }
    public void setSize_height(double size_height) {
        this.size_height = size_height;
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
