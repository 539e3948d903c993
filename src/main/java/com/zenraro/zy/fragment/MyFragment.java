/*
 * Shows the user's personal page in a WebView, with pull-to-refresh, a settings button and a scan
 * button that opens the native QR scanner. onCreateView builds the loading bar, the refresh
 * control, the WebView and two JavaScript bridges. onPageFinished hides the bar and, once per
 * load, passes platform and user info to the page. Login, logout and user-info events from
 * EventBus call refreshPage, which pushes the current user info and then reloads the page. Pages
 * call back through the Android bridge to log out; that clears the stored user data and posts a
 * logout event.
 */
package com.zenraro.zy.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jpush.android.api.JPushInterface;

import com.dyhdyh.widget.loading.bar.LoadingBar;
import com.zenraro.zy.MainActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.WebViewActivity;
import com.zenraro.zy.SettingActivity;
import com.zenraro.zy.common.CustomLoadingFactory;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.jsinterface.JsInterface;
import com.zenraro.zy.util.WXShare;
import com.zenraro.zy.zxing.activity.HomeCaptureActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseEventBusFragment {

    private View view;
    private WebView webView;
    private WebSettings webSettings;
    private JsInterface jsInterface;
    private View mParent;
    private WXShare wxShare;
    /**
     * Cleared by refreshPage so that the next onPageFinished repeats the JavaScript setup.
     */
    private boolean finishInit = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        wxShare = new WXShare(getContext());
        mParent = view.findViewById(R.id.loadingBox); //加载loading
        // The click handlers below use this JsInterface. The page's AndroidWebView bridge is a
        // separate instance made in initWebViewJsInterface.
        jsInterface = new JsInterface(webView,getActivity(), getContext(),this);
        showLoading();

        initPullRefresh();
        initWebview();
        initWebViewJsInterface();
        // Tapping settings asks jsInterface to open the settings page and also starts
        // SettingActivity.
        view.findViewById(R.id.my_setting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("aaa", "aaaaaaaaaaaaaaaaa ");
                jsInterface.loadurl("设置|https://www.app-backend.example/app/setMess.html?t=" + System.currentTimeMillis());
                gotoMySettingActivity();
            }
    });

        //二维码扫描使用原生扫描
        view.findViewById(R.id.scanBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning requires login; otherwise the login page opens.
                if (!MainActivity.isLogin()) {
                    jsInterface.openpage("login");
                }else {
                    openScan();
                }
            }
        });

        return view;
    }

    private void openScan() {
        //检查权限
        if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.CAMERA}, 1);
        }else {
            startActivity(new Intent(getActivity(), HomeCaptureActivity.class));
        }
    }

    private void gotoMySettingActivity(){
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    public void showLoading() {
        CustomLoadingFactory loadFactory = new CustomLoadingFactory();
        LoadingBar.make(mParent, loadFactory).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Runs on the main thread for login, logout and userinfo messages. The refresh is posted
        // so that it runs after this dispatch finishes.
        if ("login".equals(event.getMessage()) || "logout".equals(event.getMessage()) || "userinfo".equals(event.getMessage())) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshPage();
                }
            });
        }
    }

    private void initWebview() {
        webView = view.findViewById(R.id.webView);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);  //设置可以访问文件

        webView.setLongClickable(true);//允许长按

        // The listener consumes every long press, so the WebView never starts text selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true; //禁用长按文字复制
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            // Uses the same asset lookup as the mall page. A URL containing .js or .css is served
            // from assets js/ or css/ by its last path segment. When the asset is missing, null
            // lets the WebView fetch the resource from the network.
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.i("Lanjie","shouldInterceptRequest url="+ request.getUrl()+";threadInfo"+Thread.currentThread());
                //得到request request.getUrl的规则为scheme://host/......
                String url = request.getUrl().toString();
                //能拦截的资源类型,根据自己需要添加
                // 获取文件名判断是否是需要读取的js或者css文件
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                Log.i("LanjieFileName",fileName);
                //读取本地缓存文件的流
                InputStream is = null;
                WebResourceResponse webResourceResponse = null;
                if (url.contains(".js")) {
                    try {
                        //从本地assets目录下读取文件
                        is = view.getContext().getAssets().open( "js/" + fileName);
                        //如果文件类型是js文件需要构建WebResourceResponse将本地读取的文件的流放进去
                        webResourceResponse = new WebResourceResponse("application/x-javascript", "UTF-8", is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (url.contains(".css")){
                    try {
                        //从本地assets目录下读取文件
                        is =view.getContext().getAssets().open("css/" +fileName);
                        //如果文件类型是css文件需要构建WebResourceResponse将本地读取的文件的流放进去
                        webResourceResponse = new WebResourceResponse("text/css", "UTF-8", is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return webResourceResponse;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is cancelled on every finish; InitPlatform and InitUserInfo reach the
                // page only on the first finish after a load.
                LoadingBar.cancel(mParent);
                if(finishInit){
                    return;
                }
                finishInit = true;
                webView.loadUrl("javascript:InitPlatform('android')");
                if(MainActivity.isLogin()){
                    String user_info = MainActivity.getUserInfo();
                    // Escapes backslashes first and then quotes, so the text stays intact inside
                    // the single-quoted JavaScript string.
                    webView.loadUrl("javascript:InitUserInfo('" + user_info.replace("\\", "\\\\").replace("'", "\\'") + "')");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result from openLink means this WebView does not load the URL itself.
                return WebViewActivity.openLink(view, url, "www.app-backend.example");
            }
        });

        webView.loadUrl("https://www.app-backend.example/app/myInfo.html?t=" + System.currentTimeMillis());
    }

    /**
     * Bridge registered as window.Android. Page scripts call its methods on a WebView thread, not
     * on the main thread.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void pagecontrol(String name) {
            Log.i("pagecontrol: ", name);

            // Null or empty names are ignored, and logout is the only name acted on.
            if (name == null || "".equals(name)){
                return;
            }

            if (name.equals("logout")){
                //处理退出登录
                SPUtils.remove(AbsPlatform.getApplicationContext(),"LoginState");
                SPUtils.remove(AbsPlatform.getApplicationContext(),"userName");
                SPUtils.remove(AbsPlatform.getApplicationContext(),"userPass");
                SPUtils.remove(AbsPlatform.getApplicationContext(),"realName");
                SPUtils.remove(AbsPlatform.getApplicationContext(),"userSex");
                SPUtils.remove(AbsPlatform.getApplicationContext(),"phoneNumber");
                SPUtils.remove(AbsPlatform.getApplicationContext(),"frameId");
                SPUtils.remove(AbsPlatform.getApplicationContext(),"postsId");
                SPUtils.remove(AbsPlatform.getApplicationContext(),"areaId");
                SPUtils.remove(AbsPlatform.getApplicationContext(),"userType");
                SPUtils.remove(AbsPlatform.getApplicationContext(),"idNumber");
                SPUtils.remove(AbsPlatform.getApplicationContext(),"userToken");
                SPUtils.remove(AbsPlatform.getApplicationContext(),"providerId");
                WebStorage.getInstance().deleteAllData();
                // onEventMainThread handles logout by calling refreshPage.
                EventBus.getDefault().post(new MessageEvent("logout"));
                // Resets the push alias; 1000 is passed as the sequence argument.
                JPushInterface.setAlias(AbsPlatform.getApplicationContext(), 1000,"");
                // Posted to the WebView because loadUrl must run on the UI thread, not on the
                // bridge thread.
                webView.post(() -> webView.loadUrl("javascript:InitUserInfo('" + "" + "')"));
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Tells the page it is being shown again; any exception is swallowed.
            webView.loadUrl("javascript:backtopage();");
        } catch (Exception e) {

        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding and showing a fragment does not call onResume, so this covers the page becoming
        // visible again.
        if (!hidden) {
            Log.i("pagecontrol","窗口回到前台2");
            webView.loadUrl("javascript:backtopage()");
        }
    }


    private void initWebViewJsInterface() {
        if (webView != null) {
            // The page gets two bridges: AndroidWebView, built with wxShare for sharing, and
            // Android, which provides pagecontrol.
            webView.addJavascriptInterface(new JsInterface(webView, getActivity(), getContext(), wxShare),
                    "AndroidWebView");
            webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        }
    }


    /**
     * Pushes the current user info into the page already loaded, or an empty string when logged
     * out, and then reloads. finishInit is cleared so that onPageFinished repeats the setup for
     * the new page.
     */
    public void refreshPage() {
        Log.i("refreshPage: ","   webView "+webView);
        if (webView != null) {
            finishInit = false;
            if (MainActivity.isLogin()) {
                String user_info = MainActivity.getUserInfo();
                webView.loadUrl("javascript:InitUserInfo('" + user_info.replace("\\", "\\\\").replace("'", "\\'") + "')");
            } else {
                Log.i("refreshPage: ","exitLogin");
                webView.loadUrl("javascript:InitUserInfo('" + "" + "')");
            }
            webView.loadUrl("https://www.app-backend.example/app/myInfo.html?t=" + System.currentTimeMillis());
        }
    }

    private void initPullRefresh() {
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.srl_fresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner closes right away and the reload continues without it.
                refreshPage();
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }


}
