// Stand-in for the MobileIMSDK IM client (its server can't be had): data and errors from the server.
package net.openmob.mobileimsdk.android.event;

public interface ChatTransDataEvent {
    /** A data datagram: its fingerprint, the sender's user id, its content and its type. */
    void onTransBuffer(String fingerPrintOfProtocal, String userid, String dataContent, int typeu);

    void onErrorResponse(int errorCode, String errorMsg);
}
