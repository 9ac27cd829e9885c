package com.brivazo.tt.ui.activity;

import android.os.Bundle;

import com.brivazo.tt.R;
import com.brivazo.tt.ui.base.TTBaseFragmentActivity;

/**
 * 部门: hosts PartUserFragment, which reads the department's GID from this screen's PARTNB extra
 * and brings its own top bar.
 */
public class PartUserActivity extends TTBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_activity_part_user);
        // The fragment goes up a level on Back only while its page has the focus, which a window
        // in touch mode does not hand out by itself.
        findViewById(R.id.part_user_fragment).requestFocus();
    }
}
