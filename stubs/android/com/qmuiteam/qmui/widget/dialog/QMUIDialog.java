// Stand-in for QMUI 1.x's dialog (only an androidx build of QMUI is served): a dialog with a
// title, a text field and a row of actions.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a plain Dialog holding the title, the builder's one EditText and a row with one button
 * per action, in the order the actions were added. A click hands the dialog and that action's
 * index to its listener. No button closes the dialog itself.
 */
public class QMUIDialog extends Dialog {
    public QMUIDialog(Context context) {
        super(context);
    }

    public static class EditTextDialogBuilder {
        private final Context context;
        private final EditText editText;
        private String title = "";
        private final List<String> actionNames = new ArrayList<String>();
        private final List<QMUIDialogAction.ActionListener> actionListeners = new ArrayList<QMUIDialogAction.ActionListener>();

        public EditTextDialogBuilder(Context context) {
            this.context = context;
            this.editText = new EditText(context);
        }

        public EditTextDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public EditTextDialogBuilder setPlaceholder(String placeholder) {
            editText.setHint(placeholder);
            return this;
        }

        public EditTextDialogBuilder setInputType(int inputType) {
            editText.setInputType(inputType);
            return this;
        }

        public EditTextDialogBuilder addAction(String name, QMUIDialogAction.ActionListener listener) {
            actionNames.add(name);
            actionListeners.add(listener);
            return this;
        }

        public EditText getEditText() {
            return editText;
        }

        public QMUIDialog show() {
            final QMUIDialog dialog = new QMUIDialog(context);
            dialog.setTitle(title);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(editText);
            LinearLayout actions = new LinearLayout(context);
            for (int i = 0; i < actionNames.size(); i++) {
                final int index = i;
                Button button = new Button(context);
                button.setText(actionNames.get(i));
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        actionListeners.get(index).onClick(dialog, index);
                    }
                });
                actions.addView(button);
            }
            root.addView(actions);
            dialog.setContentView(root);
            dialog.show();
            return dialog;
        }
    }
}
