/*
 * Stand-in for PickerView's TimePickerView (com.bigkoo.pickerview), which no registry serves: the
 * dialog TimePickerBuilder built.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;

public class TimePickerView {
    private final Dialog dialog;

    public TimePickerView(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }
}
