package com.brivazo.tt.utils;

import android.util.Log;

/**
 * A log tagged with a class's name, over android.util.Log; d formats its message with the
 * arguments as String.format does.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public void d(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }
}
