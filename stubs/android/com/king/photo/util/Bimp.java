// Stand-in for the album/gallery picker library: the pictures picked for the screen being edited.
package com.king.photo.util;

import java.util.ArrayList;

public class Bimp {
    /** How many of the picked pictures the photo grids show so far. */
    public static int max = 0;
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
    /** The file name of each picked picture ("" for a new one). */
    public static ArrayList<String> tempSelectStr = new ArrayList<String>();
    /** Whether the owner may view each picked picture: "1" or "0". */
    public static ArrayList<String> tempYzChoice = new ArrayList<String>();

    /** Adds a picture with its file name, hidden from the owner. */
    public static void add(ImageItem item, String fileName) {
        tempSelectBitmap.add(item);
        tempSelectStr.add(fileName);
        tempYzChoice.add("0");
    }

    /** Removes the picture at index, keeping the lists and the grid count in step. */
    public static void remove(int index) {
        tempSelectBitmap.remove(index);
        tempSelectStr.remove(index);
        tempYzChoice.remove(index);
        max = Math.min(max, tempSelectBitmap.size());
    }
}
