// Stand-in for the Aliyun push SDK's global holder (the push service can't be had here).
package com.alibaba.sdk.android.ams.common.global;

public class AmsGlobalHolder {
    private static String packageName;

    /** The package the push service was started for, or null before it is started. */
    public static String getPackageName() {
        return packageName;
    }
}
