package com.zenraro.zy.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and login state: one SharedPreferences file, every value kept as text.
 */
public class SPUtils {
    private static final String FILE_NAME = "zy_share_data";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        sp(context).edit().putString(key, value == null ? null : String.valueOf(value)).commit();
    }

    /** The value stored under key, or null when there is none. */
    public static String getAsString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().commit();
    }
}
