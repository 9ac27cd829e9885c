// Stand-in for the album/gallery picker library: the picker screens open and the picking limit.
package com.king.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
    /** The most pictures one screen may hold. */
    public static int num = 6;
    public static List<Activity> activityList = new ArrayList<Activity>();

    /** Closes the picker screens still open. */
    public static void Clear() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
