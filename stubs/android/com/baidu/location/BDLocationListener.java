// Stand-in for the Baidu location SDK (its native library can't be had): receives the fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
