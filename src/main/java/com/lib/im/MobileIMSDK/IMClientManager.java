package com.lib.im.MobileIMSDK;

import android.content.Context;

import com.lib.im.MobileIMSDK.event.ChatBaseEventImpl;
import com.lib.im.MobileIMSDK.event.ChatTransDataEventImpl;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

/**
 * Owns the app's MobileIMSDK listeners: the login-answer listener and the data listener, which
 * the host screen joins to itself with getTransDataListener().setMainGUI(...).
 */
public class IMClientManager
{
    private static IMClientManager instance = null;

    private boolean init = false;
    private ChatBaseEventImpl baseEventListener = null;
    private ChatTransDataEventImpl transDataListener = null;

    /**
     * The context is not kept: the listeners need none.
     */
    public static synchronized IMClientManager getInstance(Context context)
    {
        if (instance == null) {
            instance = new IMClientManager();
        }
        return instance;
    }

    /**
     * Safe to call on every start: only the first call creates the listeners and hands them to
     * the SDK.
     */
    public synchronized void initMobileIMSDK()
    {
        if (!init) {
            baseEventListener = new ChatBaseEventImpl();
            transDataListener = new ChatTransDataEventImpl();
            ClientCoreSDK.getInstance().setChatBaseEvent(baseEventListener);
            ClientCoreSDK.getInstance().setChatTransDataEvent(transDataListener);
            init = true;
        }
    }

    public ChatBaseEventImpl getBaseEventListener()
    {
        return baseEventListener;
    }

    public ChatTransDataEventImpl getTransDataListener()
    {
        return transDataListener;
    }
}
