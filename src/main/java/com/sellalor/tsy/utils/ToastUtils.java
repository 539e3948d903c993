/*
 * Shows a message as a short toast in the given context.
 */
package com.sellalor.tsy.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(String msg, Context ctx) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
