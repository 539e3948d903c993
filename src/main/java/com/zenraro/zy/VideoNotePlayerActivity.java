/*
 * onCreate parses the note id, shows the loading bar, sets up the WebView and loads the detail
 * page. The WebViewClient hides the bar after every finished page, but calls InitPlatform and
 * InitUserInfo only after the first one. Links the page opens go to WebViewActivity.openLink, and
 * the page can call back into the app through the object registered as "AndroidWebView".
 */
package com.zenraro.zy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dyhdyh.widget.loading.bar.LoadingBar;
import com.zenraro.zy.common.CustomLoadingFactory;
import com.zenraro.zy.jsinterface.JsInterface;

/**
 * Shows the video note whose id the page's videodetail(id) passes as "id": its detail page
 * noteDetail.html?noteId=, as ImageNoteDetailActivity shows an image note, with the app's bridge,
 * so the note's video opens through loadurl in VedioActivity.
 */
public class VideoNotePlayerActivity extends BaseActivity {
    private WebView webView;
    private View mParent;
    /**
     * Ensures the init calls run only once, even though onPageFinished fires again for every later
     * page or reload in this view.
     */
    private boolean finishInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_note_player);
        super.setAppStatusBar();
        // A missing or non-numeric "id" extra makes parseLong throw NumberFormatException, so the
        // screen cannot open without a valid id.
        long noteId = Long.parseLong(getIntent().getStringExtra("id"));
        mParent = findViewById(R.id.loadingBox);
        webView = findViewById(R.id.webView);
        findViewById(R.id.returnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LoadingBar.make(mParent, new CustomLoadingFactory()).show();
        // JavaScript is needed for the javascript: calls below and for the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, String url) {
                LoadingBar.cancel(mParent);
                if (finishInit) {
                    return;
                }
                finishInit = true;
                webView.loadUrl("javascript:InitPlatform('android')");
                // Backslashes are escaped first and single quotes second, so the text fits inside
                // the single-quoted JavaScript argument; O'Neil becomes O\'Neil. Doing it the
                // other way round would double the backslash just added before each quote.
                webView.loadUrl("javascript:InitUserInfo('" + MainActivity.getUserInfo().replace("\\", "\\\\").replace("'", "\\'") + "')");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The return value of openLink decides whether the WebView goes on to load the URL
                // itself.
                return WebViewActivity.openLink(view, url, "app-host.example");
            }
        });
        webView.addJavascriptInterface(new JsInterface(webView, this, this), "AndroidWebView");
        // The t parameter makes every load request a different URL.
        webView.loadUrl("https://app-host.example/app/noteDetail.html?noteId=" + noteId + "&t=" + System.currentTimeMillis());
    }
}
