/*
 * Holds an app-wide UI color, parsed once when the class loads.
 */
package com.daltetec.sys;

import android.graphics.Color;

public class config {

    public static int UIColor_APP_01_0x = Color.parseColor("#31BDF3"); //应用的主罟色
}
