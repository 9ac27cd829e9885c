// Stand-in for the MobileIMSDK IM client (its server can't be had): the server's login answer.
package net.openmob.mobileimsdk.android.event;

public interface ChatBaseEvent {
    /** The login answer's code, 0 when the server accepted the login. */
    void onLoginMessage(int code);
}
