package com.daltetec.app.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that lay out their own page: each names the view that holds its content.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    protected abstract int getContextViewId();
}
