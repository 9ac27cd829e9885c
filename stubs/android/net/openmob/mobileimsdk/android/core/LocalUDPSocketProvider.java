// Stand-in for the MobileIMSDK IM client (its server can't be had): the client's one UDP socket.
package net.openmob.mobileimsdk.android.core;

import java.net.DatagramSocket;
import java.net.SocketException;

public class LocalUDPSocketProvider {
    private static final LocalUDPSocketProvider instance = new LocalUDPSocketProvider();

    private DatagramSocket localUDPSocket;

    public static LocalUDPSocketProvider getInstance() {
        return instance;
    }

    /** The socket the client sends and receives on, opened on a free local port when there is none. */
    public synchronized DatagramSocket getLocalUDPSocket() throws SocketException {
        if (localUDPSocket == null || localUDPSocket.isClosed()) {
            localUDPSocket = new DatagramSocket();
        }
        return localUDPSocket;
    }

    /** Closes the socket (its receiving thread then ends); the next send opens a new one. */
    public synchronized void closeLocalUDPSocket() {
        if (localUDPSocket != null) {
            localUDPSocket.close();
            localUDPSocket = null;
        }
    }
}
