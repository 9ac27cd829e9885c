// Stand-in for the album/gallery picker library: one picked picture.
package com.king.photo.util;

import android.graphics.Bitmap;

public class ImageItem {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
