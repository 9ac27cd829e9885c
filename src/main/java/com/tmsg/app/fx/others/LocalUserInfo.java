/*
 * A lazily created singleton over the "local_userinfo" private SharedPreferences, where
 * setUserInfo stores string values by key.
 */
package com.tmsg.app.fx.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's own details, kept on the device.
 */
public class LocalUserInfo {
    private static LocalUserInfo instance;
    private final SharedPreferences preferences;

    private LocalUserInfo(Context context) {
        // Uses the application context, so the singleton does not keep the first caller's Activity
        // alive.
        preferences = context.getApplicationContext().getSharedPreferences("local_userinfo", Context.MODE_PRIVATE);
    }

    public static synchronized LocalUserInfo getInstance(Context context) {
        if (instance == null) {
            instance = new LocalUserInfo(context);
        }
        return instance;
    }

    public void setUserInfo(String key, String value) {
        // commit writes synchronously; its boolean result is not used.
        preferences.edit().putString(key, value).commit();
    }
}
