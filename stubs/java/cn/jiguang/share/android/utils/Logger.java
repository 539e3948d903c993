/*
 * Stand-in for JShare's Logger (cn.jiguang.share), which no registry serves: writes to logcat.
 */
package cn.jiguang.share.android.utils;

import android.util.Log;

public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
