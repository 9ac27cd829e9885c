// Stand-in for the MobileIMSDK IM client (its server can't be had): holds the app's listeners,
// which LocalUDPDataReciever calls on the main thread.
package net.openmob.mobileimsdk.android;

import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;

public class ClientCoreSDK {
    private static final ClientCoreSDK instance = new ClientCoreSDK();

    private ChatBaseEvent chatBaseEvent;
    private ChatTransDataEvent chatTransDataEvent;

    public static ClientCoreSDK getInstance() {
        return instance;
    }

    public ChatBaseEvent getChatBaseEvent() {
        return chatBaseEvent;
    }

    public void setChatBaseEvent(ChatBaseEvent chatBaseEvent) {
        this.chatBaseEvent = chatBaseEvent;
    }

    public ChatTransDataEvent getChatTransDataEvent() {
        return chatTransDataEvent;
    }

    public void setChatTransDataEvent(ChatTransDataEvent chatTransDataEvent) {
        this.chatTransDataEvent = chatTransDataEvent;
    }
}
