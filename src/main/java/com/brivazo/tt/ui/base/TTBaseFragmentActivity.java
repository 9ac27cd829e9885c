package com.brivazo.tt.ui.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host the top-bar fragments, which bring their own bar.
 */
public abstract class TTBaseFragmentActivity extends FragmentActivity {
}
