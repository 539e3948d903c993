package com.sellalor.tsy.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Bridge "JavaScriptUtils" of the e-contract signing page shown in the withdrawal screen's WebView.
 */
public class JavascriptWebViewInterface {
    private final Activity activity;
    private final WebView webView;

    public JavascriptWebViewInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Called by the page when signing ends; result is the page's message. Closes the page so the
     * withdrawal can be retried.
     */
    @JavascriptInterface
    public void signResult(final String result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.GONE);
                ToastUtils.showToast(result, activity);
            }
        });
    }
}
