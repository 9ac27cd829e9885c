// Stand-in for the Baidu map SDK (its native renderer can't be had): how the own position is shown,
// the mode type only.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
    }
}
