package com.zenraro.zy.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dyhdyh.widget.loading.bar.LoadingBar;
import com.zenraro.zy.MainActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.WebViewActivity;
import com.zenraro.zy.common.CustomLoadingFactory;
import com.zenraro.zy.custom.WebView4Scroll;
import com.zenraro.zy.entity.FindMenuEntity;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.jsinterface.JsInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindViewPagerFragment extends BaseEventBusFragment {

    private WebView4Scroll webView;
    private WebSettings webSettings;
    private View view;
    private View mParent;
    private FindMenuEntity findMenuEntity;
    private boolean finishInit = false;
    private String currPageUrl="";
    public FindViewPagerFragment() {

    }

    public void setFindMenuEntity(FindMenuEntity findMenuEntity) {
        this.findMenuEntity =findMenuEntity;
        this.currPageUrl= findMenuEntity.getAppPageAndParam();
    }

    public void setCurrPageUrl(String currPageUrl) {
        this.currPageUrl = currPageUrl;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find_vp, container, false);
        webView = view.findViewById(R.id.findWebView);
        mParent = view.findViewById(R.id.loadingBox);
        showLoading();
        initPullRefresh();
        if(null!= findMenuEntity){
            initWebview();
            initWebViewJsInterface();
        }
        return view;
    }

    public void showLoading() {
        CustomLoadingFactory customLoadingFactory = new CustomLoadingFactory();
        LoadingBar.make(mParent, customLoadingFactory).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if("login".equals(event.getMessage())){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

    }

    private void refresh(){
        if(webView!=null){
            finishInit = false;
            webView.loadUrl("https://www.app-site.example/app/"+currPageUrl+"&t="+System.currentTimeMillis());
        }
    }

    private void initPullRefresh() {
        SmartRefreshLayout smartRefreshLayout = view.findViewById(R.id.srl_fresh);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
                refreshLayout.finishRefresh();
            }
        });

        smartRefreshLayout.setEnableLoadMore(false);//禁用底部加载
    }

    private void initWebview() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                //对css和js进行拦截
                Log.i("Lanjie", "shouldInterceptRequest url=" + request.getUrl() + "" + ";threadInfo" + Thread.currentThread());
                String fullPath = request.getUrl().toString();
                String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
                Log.i("LanjieFileName", fileName);

                WebResourceResponse response = null;
                if (fullPath.contains(".js")) {
                    try {
                        InputStream localCopy = view.getContext().getAssets().open("js/" + fileName);
                        response = new WebResourceResponse(
                                "application/x-javascript",
                                "UTF-8",
                                localCopy
                        );
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fullPath.contains(".css")) {
                    try {
                        InputStream localCopy = view.getContext().getAssets().open("css/" + fileName);
                        response = new WebResourceResponse(
                                "text/css",
                                "UTF-8",
                                localCopy
                        );
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return response;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LoadingBar.cancel(mParent);
                if(finishInit){
                    return;
                }
                finishInit = true;
                webView.loadUrl("javascript:InitPlatform('android')");
                if(MainActivity.isLogin()){
                    String userInfo=MainActivity.getUserInfo();
                    // escape for use inside a single-quoted JavaScript string
                    if(userInfo!=null){
                        userInfo=userInfo.replace("\\","\\\\").replace("'","\\'").replace("\n","\\n").replace("\r","\\r");
                    }
                    webView.loadUrl("javascript:InitUserInfo('"+userInfo+"')");
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebViewActivity.openLink(view, url, "www.app-site.example");
            }
        });

        webView.loadUrl("https://www.app-site.example/app/"+currPageUrl+"&t="+System.currentTimeMillis());
    }

    private void initWebViewJsInterface() {
        if(null!=webView){
            webView.addJavascriptInterface(new JsInterface(webView, getActivity(), getContext(), this), "AndroidWebView");
        }
    }
}
