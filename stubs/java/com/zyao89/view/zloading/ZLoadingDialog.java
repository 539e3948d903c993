/*
 * Stand-in for ZLoading's ZLoadingDialog (com.zyao89.view.zloading), which no registry serves:
 * a platform Dialog holding an indeterminate ProgressBar in the given colour.
 */
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

public class ZLoadingDialog {
    private final Dialog dialog;
    private final ProgressBar progress;

    public ZLoadingDialog(Context context) {
        dialog = new Dialog(context);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        dialog.setContentView(progress);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Only the single circle is drawn, with the platform's spinner. */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
