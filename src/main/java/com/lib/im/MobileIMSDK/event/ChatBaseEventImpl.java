package com.lib.im.MobileIMSDK.event;

import android.util.Log;

import net.openmob.mobileimsdk.android.event.ChatBaseEvent;

import java.util.Observer;

/**
 * Hears the IM server's login answer and passes its code (0 = accepted) to the observer the login
 * screen set, once.
 */
public class ChatBaseEventImpl implements ChatBaseEvent
{
    private final static String TAG = ChatBaseEventImpl.class.getSimpleName();

    private Observer loginOkForLaunchObserver = null;

    @Override
    public void onLoginMessage(int code)
    {
        Log.d(TAG, "【DEBUG_UI】IM登录应答，code=" + code);
        if (loginOkForLaunchObserver != null) {
            Observer observer = loginOkForLaunchObserver;
            loginOkForLaunchObserver = null;
            observer.update(null, code);
        }
    }

    public void setLoginOkForLaunchObserver(Observer loginOkForLaunchObserver)
    {
        this.loginOkForLaunchObserver = loginOkForLaunchObserver;
    }
}
