// Stand-in for QMUI 1.x's dialog action (only an androidx build of QMUI is served).
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {
    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
