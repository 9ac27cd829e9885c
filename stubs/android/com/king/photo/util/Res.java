// Stand-in for the album/gallery picker library: the context its screens take their texts from.
package com.king.photo.util;

import android.content.Context;

public class Res {
    static Context context;

    public static void init(Context _context) {
        context = _context.getApplicationContext();
    }
}
