/*
 * Stand-in for CheckVersionLib's request builder (com.allenliu.versionchecklib.v2), which no registry
 * serves: GETs the URL off the main thread, hands the body to the listener on the main thread and
 * shows the UIData it returns in a dialog whose button opens the download URL.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestVersionBuilder {
    private String url;
    private RequestVersionListener listener;

    public RequestVersionBuilder setRequestUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestVersionBuilder request(RequestVersionListener listener) {
        this.listener = listener;
        return this;
    }

    public void executeMission(final Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    int code = conn.getResponseCode();
                    if (code / 100 == 2) {
                        body = read(conn.getInputStream());
                        error = null;
                    } else {
                        error = "HTTP " + code;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String result = body, message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            listener.onRequestVersionFailure(message);
                            return;
                        }
                        UIData ui = listener.onRequestVersionSuccess(result);
                        if (ui != null) show(context, ui);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    private static void show(final Context context, final UIData ui) {
        new AlertDialog.Builder(context)
                .setTitle(ui.title)
                .setMessage(ui.content)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // CheckVersionLib downloads the APK itself; this stub only hands
                        // downloadUrl to whichever app handles ACTION_VIEW.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ui.downloadUrl));
                        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
