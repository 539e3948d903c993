/*
 * Stand-in for JShare's AbsPlatform (cn.jiguang.share), which no registry serves: it hands out the
 * application context that JShareInterface.init was given.
 */
package cn.jiguang.share.android.api;

import android.content.Context;

public abstract class AbsPlatform {
    static Context context;

    public static Context getApplicationContext() {
        return context;
    }
}
