/*
 * Stand-in for JShare (cn.jiguang.share), which no registry serves: no share service, the share is
 * handed to the platform's client app with an ACTION_SEND Intent where that app is installed.
 */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

/**
 * Share results reach the listener synchronously, inside share and on the caller's thread. Error
 * code 2 comes when the name is unknown, init was never called, or the client app is missing.
 * Error code 3 comes when starting the Intent throws. Otherwise onComplete gets an empty map, and
 * onCancel is never called.
 */
public class JShareInterface {
    private static boolean debug;

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        AbsPlatform.context = app != null ? app : context;
    }

    /** The package of the client app that shares for this platform, or null for an unknown name. */
    private static String clientPackage(String platformName) {
        if (Wechat.Name.equals(platformName) || WechatMoments.Name.equals(platformName)) return "com.tencent.mm";
        if (QQ.Name.equals(platformName) || QZone.Name.equals(platformName)) return "com.tencent.mobileqq";
        if (SinaWeibo.Name.equals(platformName)) return "com.sina.weibo";
        return null;
    }

    public static boolean isClientValid(String platformName) {
        String pkg = clientPackage(platformName);
        Context context = AbsPlatform.context;
        if (pkg == null || context == null) return false;
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        Platform platform = new Platform(platformName);
        String pkg = clientPackage(platformName);
        if (!isClientValid(platformName)) {
            listener.onError(platform, Platform.ACTION_SHARE, 2, new IllegalStateException(platformName + " client not installed"));
            return;
        }
        StringBuilder text = new StringBuilder();
        if (params.text != null) text.append(params.text);
        String link = params.shareType == Platform.SHARE_IMAGE ? params.imageUrl : params.url;
        if (link != null && !link.isEmpty()) text.append(text.length() > 0 ? "\n" : "").append(link);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(pkg)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.title)
                .putExtra(Intent.EXTRA_TEXT, text.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AbsPlatform.context.startActivity(intent);
        } catch (RuntimeException e) {
            listener.onError(platform, Platform.ACTION_SHARE, 3, e);
            return;
        }
        if (debug) Log.d("JShare", "shared to " + platformName);
        listener.onComplete(platform, Platform.ACTION_SHARE, new java.util.HashMap<String, Object>());
    }
}
