/*
 * Activity shown when a push notification is opened. On creation it fetches the system
 * NotificationManager into a protected field for subclasses and sets the window title to the app
 * name.
 */
package com.lib;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.tmsg.app.R;

import java.util.Map;

/**
 * 通知点开弹的页面
 */
public class PopupPushActivity extends AndroidPopupActivity {
    protected NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        setTitle(R.string.app_name);
    }

    /**
     * This callback is empty, so the title, summary and extra key-value map of an opened system
     * notice are ignored.
     */
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
    }
}
