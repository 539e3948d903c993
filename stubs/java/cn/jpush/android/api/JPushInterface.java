/*
 * Stand-in for the JPush client API (cn.jpush.android.api), which no registry serves: it keeps the
 * debug flag, the context and the alias; no push service is run.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debug;
    private static Context context;
    private static String alias;
    private static int aliasSequence;

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setAlias(Context ctx, int sequence, String newAlias) {
        if (context == null) context = ctx.getApplicationContext();
        aliasSequence = sequence;
        alias = newAlias;
        if (debug) Log.d("JPush", "alias[" + aliasSequence + "]=" + alias);
    }
}
