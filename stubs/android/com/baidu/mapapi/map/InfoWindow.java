// Stand-in for the Baidu map SDK (its native renderer can't be had): a pop-up over the map, the type only.
package com.baidu.mapapi.map;

public class InfoWindow {
}
