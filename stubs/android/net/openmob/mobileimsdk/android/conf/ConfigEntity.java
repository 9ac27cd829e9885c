// Stand-in for the MobileIMSDK IM client (its server can't be had): where the IM server listens.
package net.openmob.mobileimsdk.android.conf;

public class ConfigEntity {
    /** The IM server's address and UDP port (the login screen sets them from its reply). */
    public static String serverIP = null;
    public static int serverUDPPort = 0;
}
