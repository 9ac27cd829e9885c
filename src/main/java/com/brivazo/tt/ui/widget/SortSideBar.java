package com.brivazo.tt.ui.widget;

/**
 * The letter side bar of the contact lists. The tree names only its listener, which the attendance
 * fragment implements.
 */
public class SortSideBar {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
