// Stand-in for the Aliyun push SDK's notification screen (the push service can't be had): it
// hands the opened notice's title, summary and extras (a JSON object in "ext") to the screen.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class AndroidPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Map<String, String> extMap = new HashMap<String, String>();
        try {
            JSONObject ext = new JSONObject(intent.getStringExtra("ext") == null ? "{}" : intent.getStringExtra("ext"));
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extMap.put(key, ext.getString(key));
            }
        } catch (Exception ex) {
            // extras that are not a JSON object are left out
        }
        onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"), extMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
