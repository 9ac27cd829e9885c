// Stand-in for the network SDK's log (the push service can't be had), under the names its
// heartbeat code calls: writes to the Android log at the level the names stand for.
package anet.channel.util;

import android.util.Log;

public class ALog {
    private static final String TAG = "anet";

    public enum Level {
        V, D, I, W, E
    }

    public static boolean a(Level level) {
        return Log.isLoggable(TAG, level == Level.D ? Log.DEBUG : Log.INFO);
    }

    public static void a(String msg, String sessionId, Object... args) {
        Log.d(TAG, msg);
    }

    public static void b(String msg, String sessionId, Throwable e, Object... args) {
        Log.e(TAG, msg, e);
    }

    public static void c(String msg, String sessionId) {
        Log.w(TAG, msg);
    }
}
