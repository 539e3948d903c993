/*
 * Shows the shopping-mall page in a plain WebView and passes the stored user info to the page once
 * loading reports full progress; it sets no loading bar, refresh control, link handler or
 * JavaScript bridge.
 */
package com.zenraro.zy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenraro.zy.MainActivity;
import com.zenraro.zy.R;

public class MallViewPagerFragment extends Fragment {
    private View view;
    private WebView webView;
    private WebSettings webSettings;
    private boolean webViewPageFinish = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mall_vp, container, false);
        initWebview();
        return view;
    }


    private void initWebview() {
        webView = view.findViewById(R.id.homeWebView);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);  //设置可以访问文件

        webView.loadUrl("https://www.app-backend.example/app/shoppingMall.html?t=" + System.currentTimeMillis());

        webView.setWebChromeClient(new WebChromeClient() {

            // webViewPageFinish is never set true in this class, so InitUserInfo is injected on
            // every progress report of 100 or more, not just once. The user info is escaped for a
            // single-quoted JavaScript string, backslashes first and then quotes.
            public void onProgressChanged(WebView view, int progress) {

                if(webViewPageFinish)
                    return;
                if(progress >= 100) {
                    String user_info = MainActivity.getUserInfo();
                    webView.loadUrl("javascript:InitUserInfo('" + user_info.replace("\\", "\\\\").replace("'", "\\'") + "')");
                }
            }

        });
    }

}
