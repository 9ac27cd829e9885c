package com.lib.im.data.body;

/**
 * APP消息内容的数据实体（位置）
 */
public class im_yunmsg_body_data_location {

    /**
     * Location content carried as a JSON string in the envelope's body and parsed with fastjson,
     * which maps the keys name, address, latitude, longitude and zoom_level through these getters
     * and setters.
     */
    private String  name;       //[字符串]地点名称
    private String  address;    //[字符串]详细地址
    private double  latitude;
    private double  longitude;
    private double  zoom_level; //[浮点]地图缩放级别

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getZoom_level() {
        return zoom_level;
    }
    public void setZoom_level(double zoom_level) {
        this.zoom_level = zoom_level;
    }
}
