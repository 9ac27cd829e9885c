// Stand-in for the Baidu map SDK (its native renderer can't be had): a marker picture, the type only.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
