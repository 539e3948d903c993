/*
 * Stand-in for Baidu Mobile Stat (com.baidu.mobstat); the served mtj-sdk 4.0.7.6 lacks autoTrace(Context).
 * It keeps the settings; no analytics service is run.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static boolean debug;
    private static String appKey;
    private static boolean startType;
    private static Context context;

    public static void setDebugOn(boolean on) {
        debug = on;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setStartType(boolean type) {
        startType = type;
    }

    public static void autoTrace(Context ctx) {
        context = ctx.getApplicationContext();
        if (debug) Log.d("StatService", "autoTrace appKey=" + appKey + " startType=" + startType);
    }
}
