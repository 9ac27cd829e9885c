/*
 * Keeps the running Application as a static instance and holds the contact map that setContactList
 * supplies.
 */
package com.tmsg.app;

import android.app.Application;

import com.lib.im.YunMsgIM.model.im_yunmsg_tbl_contact;

import java.util.HashMap;
import java.util.Map;

/**
 * The app: holds the contacts loaded at sign-in.
 */
public class DemoApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the framework has created the app.
     */
    private static DemoApplication instance;
    private Map<String, im_yunmsg_tbl_contact> contactList = new HashMap<String, im_yunmsg_tbl_contact>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static DemoApplication getInstance() {
        return instance;
    }

    public void setContactList(Map<String, im_yunmsg_tbl_contact> contactList) {
        // Replaces the whole map; entries are not merged.
        this.contactList = contactList;
    }
}
