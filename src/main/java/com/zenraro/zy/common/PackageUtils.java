package com.zenraro.zy.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    /** The app's versionName from its manifest, or "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
