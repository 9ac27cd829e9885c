// Stand-in for the network SDK's connection center (the push service can't be had), under the
// name its heartbeat code calls: a ping counts and logs the heartbeat it would send.
package anet.channel;

import anet.channel.util.ALog;

public class f {
    private static final f instance = new f();
    private int pings;

    public static f a() {
        return instance;
    }

    public synchronized void onPing() {
        pings++;
        ALog.a("heartbeat ping " + pings, null, new Object[0]);
    }
}
