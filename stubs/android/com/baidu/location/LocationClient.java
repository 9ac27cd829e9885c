// Stand-in for the Baidu location SDK (its native library can't be had): the device's locator.
// The device stands where the setting "baidu.location" says (a system property
// "latitude,longitude,radius,address", set at start with -D or by a test); while started, the
// client reports that position to its listeners on the main thread, again every scan span. With
// no position set the device has no fix and reports nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = position();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                if (started && fix != null) {
                    listener.onReceiveLocation(fix);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(scan);
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    /** The position the setting gives, or null when none is set. */
    private static BDLocation position() {
        String setting = System.getProperty("baidu.location", "");
        if (setting.trim().isEmpty()) {
            return null;
        }
        String[] parts = setting.split(",", 4);
        BDLocation fix = new BDLocation();
        fix.setLatitude(Double.parseDouble(parts[0].trim()));
        fix.setLongitude(Double.parseDouble(parts[1].trim()));
        fix.setRadius(parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 0);
        fix.setAddrStr(parts.length > 3 ? parts[3].trim() : "");
        return fix;
    }
}
