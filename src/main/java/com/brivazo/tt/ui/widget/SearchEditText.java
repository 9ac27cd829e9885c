/*
 * An EditText exposing the code and layout-inflation constructors, with no behaviour of its own.
 */
package com.brivazo.tt.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The search box above the lists. */
public class SearchEditText extends EditText {
    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
