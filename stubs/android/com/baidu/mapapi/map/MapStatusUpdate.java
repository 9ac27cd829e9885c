// Stand-in for the Baidu map SDK (its native renderer can't be had): a change of the map's status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng target;

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    /** The status after this change of the given one. */
    MapStatus applyTo(MapStatus current) {
        return status != null ? status : new MapStatus(target, current.zoom);
    }
}
