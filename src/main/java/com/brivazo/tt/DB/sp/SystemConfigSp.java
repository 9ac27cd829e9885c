/*
 * Keeps the app's system settings in the private preferences file "system_config" through one
 * lazily created object: instance() returns it, and init(context) must run before anything reads
 * sharedPreferences, which stays null until then.
 */
package com.brivazo.tt.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's system settings, kept in one preferences file. */
public class SystemConfigSp {
    /**
     * The single shared object; it is created on the first instance() call and kept for the life
     * of the process.
     */
    private static SystemConfigSp systemConfigSp;
    private SharedPreferences sharedPreferences;

    /**
     * Synchronized so two threads calling at once still get one object, not two.
     */
    public static synchronized SystemConfigSp instance() {
        if (systemConfigSp == null) {
            systemConfigSp = new SystemConfigSp();
        }
        return systemConfigSp;
    }

    public void init(Context context) {
        sharedPreferences = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
    }
}
