// Stand-in for the Baidu map SDK (its native renderer can't be had): the map of a MapView. It keeps
// the status and the own position set on it and draws nothing.
package com.baidu.mapapi.map;

public class BaiduMap {
    private MapStatus status = new MapStatus.Builder().build();
    private MyLocationData locationData;
    private boolean myLocationEnabled;

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
    }

    /** Moves the map at once: there is no animation to show. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }
}
