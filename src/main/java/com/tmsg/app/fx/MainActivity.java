/*
 * Main screen after sign-in. It creates the chat manager, starts the IM SDK, and registers itself
 * to receive messages. It then hosts the menu fragment and hands that fragment a link back. RecMsg
 * stores each received message through imChatManager. onDestroy removes the registration again.
 */
package com.tmsg.app.fx;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.lib.im.MobileIMSDK.IMClientManager;
import com.lib.im.YunMsgIM.IMChatManager;
import com.lib.im.YunMsgIM.model.im_yunmsg_tbl_message;
import com.tmsg.app.R;

import tmis.app.zxerp_MainActivity;
import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;

/**
 * 主界面: the screen Login opens, hosting the menu grid and receiving the IM messages.
 */
public class MainActivity extends ActionActivity {
    public IMChatManager imChatManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fx_main);
        setTitle(login.OrgName);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Created before the SDK starts and before this screen is registered, so imChatManager is
        // already set whenever RecMsg can run.
        imChatManager = new IMChatManager(this);
        IMClientManager.getInstance(this).initMobileIMSDK();
        IMClientManager.getInstance(this).getTransDataListener().setMainGUI(this);

        // Looks up the fragment first, so a recreated activity reuses the fragment the manager
        // restored instead of adding a second one.
        zxerp_MainActivity home = (zxerp_MainActivity) getSupportFragmentManager().findFragmentById(R.id.fx_main_content);
        if (home == null) {
            home = new zxerp_MainActivity();
            getSupportFragmentManager().beginTransaction().add(R.id.fx_main_content, home).commit();
        }
        // Set on both paths, new or restored fragment.
        home.mainGUI = this;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so the listener stops holding a screen that is
        // finishing.
        IMClientManager.getInstance(this).getTransDataListener().setMainGUI(null);
        super.onDestroy();
    }

    /** 收到消息: keeps a received message in its conversation. */
    public void RecMsg(im_yunmsg_tbl_message message) {
        imChatManager.AddMessage(message);
    }

    /** Shows a message of the IM server. */
    public void showIMInfo_red(String msg) {
        tUtils.showWaiting(context, msg);
    }
}
