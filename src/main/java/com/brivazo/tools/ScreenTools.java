package com.brivazo.tools;

import android.content.Context;

/**
 * Measures of the screen of a context.
 */
public class ScreenTools {
    private final Context context;

    private ScreenTools(Context context) {
        this.context = context;
    }

    public static ScreenTools instance(Context context) {
        return new ScreenTools(context);
    }

    /** Density-independent pixels in pixels of this screen, rounded. */
    public int dip2px(int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
