// Stand-in for QMUI 1.x's round button (only an androidx build of QMUI is served): a button.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class QMUIRoundButton extends Button {
    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
