/*
 * Stand-in for OptionMaterialDialog (com.longsh.optionframelibrary), which no registry serves:
 * a platform AlertDialog with title, message and one positive button.
 */
package com.longsh.optionframelibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class OptionMaterialDialog {
    private final AlertDialog dialog;
    private View.OnClickListener positiveListener;

    public OptionMaterialDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public OptionMaterialDialog setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public OptionMaterialDialog setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    /** The listener decides whether the dialog closes (it is not dismissed on its own). */
    public OptionMaterialDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        positiveListener = listener;
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
        return this;
    }

    public OptionMaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public OptionMaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
        if (positiveListener != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
