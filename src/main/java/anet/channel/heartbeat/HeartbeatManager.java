/*
 * Schedules a one-shot alarm on the elapsed-realtime clock whose broadcast reaches the nested
 * Receiver, which then calls onPing on the object returned by f.a(). A lazily created singleton
 * holds the AlarmManager and a single reused PendingIntent. setHeartbeatInterval arms the alarm
 * and sets a static flag, and the receiver clears that flag when any broadcast arrives. Each call
 * arms exactly one alarm.
 */
package anet.channel.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import anet.channel.f;
import anet.channel.util.ALog;

import java.util.Calendar;

/**
 * 心跳管理
 */
public final class HeartbeatManager {

    private static HeartbeatManager instance = null;
    private boolean started = false;
    /**
     * Indexed by intervalIndex, which starts at 0 and is not changed here, so getInterval returns
     * 20.
     */
    private static final int INTERVALS[] = new int[]{20, 65, 70};
    private int counts[] = new int[]{0, 0, 0};

    private Context context = null;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private int intervalIndex;
    private long startTime;
    /**
     * Static so the static Receiver can clear it: true after an alarm is armed, false once a
     * broadcast is received.
     */
    private static boolean alarmSet = false;

    private HeartbeatManager(Context context) {
        // If setup fails the error is logged and alarmManager stays null, which makes
        // setHeartbeatInterval do nothing.
        try {
            this.context = context;
            this.intervalIndex = 0;
            startTime = System.currentTimeMillis();
            alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        } catch (Throwable e) {
            ALog.b("HeartbeatManager", null, e, new Object[0]);
        }
    }

    /**
     * Only the context passed on the first call is kept; later arguments are ignored.
     */
    public static synchronized HeartbeatManager getInstance(Context c) {
        if (HeartbeatManager.instance == null) {
            HeartbeatManager.instance = new HeartbeatManager(c);
        }

        return HeartbeatManager.instance;
    }

    public final int getInterval() {
        return INTERVALS[intervalIndex];
    }

    /**
     * The interval is in milliseconds from now, e.g. elapsedRealtime 100000 plus interval 20000
     * fires at 120000.
     */
    public synchronized final void setHeartbeatInterval(int interval) {
        if (alarmManager != null) {

            if (startTime < 0l) {
                startTime = System.currentTimeMillis();
            }
            // The PendingIntent is built once and reused, so arming again replaces the pending
            // alarm instead of adding a second one.
            if (alarmIntent == null) {
                Intent intent = new Intent(context, Receiver.class);
                intent.setAction("anetwork.channel.intent.action.COMMAND");
                intent.putExtra("command", 1);
                alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            }
            if (ALog.a(ALog.Level.D)) {
                ALog.a("heartbeat interval:" + interval + " ms", null, new Object[0]);
            }
            // Calendar serves only as millisecond arithmetic on the elapsed-realtime value, not as
            // a wall-clock time.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(SystemClock.elapsedRealtime());
            c.add(Calendar.MILLISECOND, interval);

            // From KITKAT on, set() may be deferred by the system, so setExact is tried first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, c.getTimeInMillis(), alarmIntent);
                } catch (Exception e1) {
                    // setExact failed: fall back to an inexact alarm
                    try {
                        ALog.c(e1.toString(), null);
                        e1.printStackTrace();
                    } finally {
                        // Placed in finally so the inexact alarm is still armed even if logging
                        // throws.
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME, c.getTimeInMillis(), alarmIntent);
                    }
                }
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, c.getTimeInMillis(), alarmIntent);
            }

            alarmSet = true;//是否可以进入心跳
        }
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ALog.a("[onReceive]", null, new Object[0]);
            alarmSet = false;
            // Only the action and command value 1 that setHeartbeatInterval puts in the intent
            // trigger a ping.
            if ("anetwork.channel.intent.action.COMMAND".equals(intent.getAction()) &&
                    intent.getIntExtra("command", -1) == 1) {
                f.a().onPing();
            }
        }
    }
}
