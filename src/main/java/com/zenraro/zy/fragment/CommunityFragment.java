/*
 * Hosts the community feed as a WebView page under a three-tab bar, with a search button, an add
 * button and pull-to-refresh. Tab picks and refreshes load one of three remote list pages, and
 * each of them clears finishInit. onPageFinished then hides the loading bar and, once per such
 * load, pushes the platform name and the escaped user info into the page through javascript: URLs.
 * The WebViewClient keeps https links on the app host inside the WebView and hands other links to
 * the system. It serves .js and .css requests from bundled assets when a matching file exists.
 * Pages call back through JsInterface, registered as AndroidWebView, and through WebAppInterface,
 * registered as Android, whose logout control wipes the stored login data.
 */
package com.zenraro.zy.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jpush.android.api.JPushInterface;

import com.dyhdyh.widget.loading.bar.LoadingBar;
import com.google.android.material.tabs.TabLayout;
import com.zenraro.zy.AliyunVideoRecorder;
import com.zenraro.zy.MainActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.WebViewNoTitleActivity;
import com.zenraro.zy.common.CustomLoadingFactory;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.jsinterface.JsInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class CommunityFragment extends Fragment {
    /**
     * Set by onPageFinished after the init scripts run, and cleared by tab selection and
     * refresh(). It starts false, so the very first page load also gets the init scripts.
     */
    private boolean finishInit = false; //页面是否完成初始化
    private WebView webView;
    private View view;
    private View mParent;
    private WebSettings webSettings;
    /**
     * Used only by openRecord to open the login page; the WebView itself is given separate
     * JsInterface instances.
     */
    private JsInterface jsInterface;
    TabLayout mytab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_community, container, false);
        mParent = view.findViewById(R.id.loadingBox);
        webView = view.findViewById(R.id.webView);
        mytab = view.findViewById(R.id.mytab);

        // 添加新的选项卡
        mytab.addTab(mytab.newTab().setText("关注"));
        mytab.addTab(mytab.newTab().setText("社区"));
        mytab.addTab(mytab.newTab().setText("附近"));
        mytab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i("Tab",String.valueOf(tab.getPosition()));
                // Cleared before loading so that the next onPageFinished runs InitPlatform and
                // InitUserInfo again for the new list.
                finishInit = false;
                if (tab.getPosition() == 0) {
                    // The t value is the current time in milliseconds, so every selection requests
                    // a URL string that differs from any earlier one.
                    webView.loadUrl("https://www.community-app.example/app/newNoteFollowList.html?t=" + System.currentTimeMillis());
                } else if (tab.getPosition() == 1) {
                    webView.loadUrl("https://www.community-app.example/app/newNoteList.html?t=" + System.currentTimeMillis());
                } else if (tab.getPosition() == 2) {
                    // The nearby list is built from coordinates kept in SPUtils under Longitude
                    // and Latitude, and they are pasted into the query as stored.
                    String longitude = SPUtils.getAsString(getContext(), "Longitude");
                    String latitude = SPUtils.getAsString(getContext(), "Latitude");
                    webView.loadUrl("https://www.community-app.example/app/newNoteNearbyList.html?longitude=" + longitude + "&latitude=" + latitude + "&t=" + System.currentTimeMillis());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 became selected when it was added, before the listener existed. Selecting position
        // 1 here is therefore a real change, so it fires onTabSelected and starts loading the
        // community list.
        mytab.getTabAt(1).select();
        jsInterface = new JsInterface(webView, getActivity(), getContext());
        view.findViewById(R.id.addBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openRecord(); //打开录制窗体
                    }
                }
        );

        initPageBtnClick();
        initPullRefresh();
        showLoading();

        initWebView();
        initWebViewJsInterface();

        return view;
    }

    private void initPageBtnClick() {
        view.findViewById(R.id.search_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//打开搜索页面
                        Intent intent = new Intent();
                        intent.setClass(getContext(), WebViewNoTitleActivity.class);//跳转到WebViewNoTitleActivity
                        Bundle bundle = new Bundle();//通过bundle对象传递数据
                        bundle.putString("pageName", "搜索");
                        bundle.putString("pageUrl", "https://www.community-app.example/app/searchNote.html?t=" + System.currentTimeMillis());
                        bundle.putString("rgbColor", "255,255,255");
                        intent.putExtras(bundle);    //将bundle放入intent
                        // Started from the activity, so the result arrives in the activity's
                        // onActivityResult with request code 21, not in this fragment.
                        getActivity().startActivityForResult(intent, 21);
                    }
                }
        );
    }

    private void openRecord() {
        // Without a login, the login page opens through JsInterface and the recorder is not
        // started.
        if (!MainActivity.isLogin()) {
            jsInterface.openpage("login");
            return;
        }

        // Clears both stored values before the recorder opens, so whatever reads them starts
        // without values left from earlier.
        SPUtils.remove(getContext(), "noteCompanyUUID");
        SPUtils.remove(getContext(), "noteProduct");

        Intent intent = new Intent();
        intent.setClass(getContext(), AliyunVideoRecorder.class);//跳转到录制页面AliyunVideoRecorder
        startActivity(intent);
    }

    private void initWebView() {
        // Same page as tab 1, which is the tab selected in onCreateView.
        final String initUrl = "https://www.community-app.example/app/newNoteList.html?t=" + System.currentTimeMillis();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 开启JS支持
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setLongClickable(true); //设置允许长按事件
        // The same name is registered again in initWebViewJsInterface, and the WebView exposes the
        // object registered last under a given name.
        webView.addJavascriptInterface(new JsInterface(webView, getActivity(), getContext()), "AndroidWebView");
        webView.setOnLongClickListener(new View.OnLongClickListener() { //添加长按事件
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no text-selection or context menu
                // appears.
                return true; //禁止长按
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            /**
             * 页面加载完成时要执行的操作
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished load, including link navigations, so the bar never
                // outlives the first completed page.
                LoadingBar.cancel(mParent);

                // onPageFinished fires for every load. Only refresh() and tab switches clear this
                // flag, so pages opened by links do not get InitPlatform/InitUserInfo again.
                if (finishInit) return;
                finishInit = true;

                webView.loadUrl("javascript:InitPlatform('android')");

                String userInfo = MainActivity.getUserInfo();
                // Backslashes are escaped before quotes so the added backslashes are not doubled:
                // a'b\c becomes a\'b\\c, which stays one single-quoted JS string.
                webView.loadUrl("javascript:InitUserInfo('" + userInfo.replace("\\", "\\\\").replace("'", "\\'") + "')");
            }

            /**
             * 监听网站跳转
             */

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method always returns true, so the WebView never navigates by itself; app
                // pages are reloaded explicitly here.
                if (isAppPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // Every other link, for example a plain http or tel link, goes to the
                        // system; with no handler, the URL is logged and the tap does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e("OpenUrlErr", url);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //加载错误页面
                String html = "<div style='font-size:1.2em; color:#999999;padding-top:13em; text-align:center;'>加载失败，请检查网络。</div>";
                // The markup uses only single quotes, so it fits inside the double-quoted JS
                // string that replaces the page body.
                view.loadUrl("javascript:document.body.innerHTML=\"" + html + "\"");
            }

            /**
             * 拦截js和css请求，改用本地资源
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                WebResourceResponse response = null;
                // The name is everything after the last slash, query included: .../lib/app.js?v=2
                // gives app.js?v=2, which is then looked up under js/.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                // The test is a substring match on the whole URL, host and query included, not
                // only on its ending.
                if (url.contains(".js")) {
                    try {
                        InputStream localCopy = view.getContext().getAssets().open("js/" + fileName);
                        response = new WebResourceResponse("application/x-javascript", "UTF-8", localCopy);
                    } catch (IOException e) {
                        Log.e("LoadFromLocalErr", fileName);
                    }
                }
                // If a URL matches both tests, a successful css lookup replaces the js response.
                if (url.contains(".css")) {
                    try {
                        InputStream localCopy = view.getContext().getAssets().open("css/" + fileName);
                        response = new WebResourceResponse("text/css", "UTF-8", localCopy);
                    } catch (IOException e) {
                        Log.e("LoadFromLocalErr", fileName);
                    }
                }
                // A null response lets the WebView fetch the resource from the network as usual.
                return response;
            }

        });

        webView.loadUrl(initUrl);
    }

    private boolean isAppPage(String url) {
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "www.community-app.example".equalsIgnoreCase(uri.getHost());
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Asks the page to run its backtopage function each time the fragment resumes; any
            // exception from the call is swallowed.
            webView.loadUrl("javascript:backtopage();");
        } catch (Exception ex) {
            //ignore
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Fires only when the fragment is shown or hidden through a fragment transaction, and
        // covers returns that do not trigger onResume.
        if (!isHidden) {
            Log.i("pagecontrol", "窗口回到前台2");
            webView.loadUrl("javascript:backtopage()");
        }
    }

    private void initWebViewJsInterface() {
        if (webView != null) {
            // 注册JS调用AndroidAPP方法接口
            webView.addJavascriptInterface(new JsInterface(webView, getActivity(), getContext()), "AndroidWebView");
            // 注册JS调用页面控制接口
            webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        }
    }

    /**
     * Its public annotated method is callable from page script as Android.pagecontrol(...).
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void pagecontrol(String control) {
            Log.i("pagecontrol: ", control);

            if (control == null || "".equals(control))
                return;

            // Only the logout control does anything; every other value is just logged.
            if (control.equals("logout")) {
                SPUtils.remove(AbsPlatform.getApplicationContext(), "LoginState");
                SPUtils.remove(AbsPlatform.getApplicationContext(), "userName");
                SPUtils.remove(AbsPlatform.getApplicationContext(), "userPass");
                SPUtils.remove(AbsPlatform.getApplicationContext(), "realName");
                SPUtils.remove(AbsPlatform.getApplicationContext(), "userSex");
                SPUtils.remove(AbsPlatform.getApplicationContext(), "phoneNumber");
                SPUtils.remove(AbsPlatform.getApplicationContext(), "frameId");
                SPUtils.remove(AbsPlatform.getApplicationContext(), "postsId");
                SPUtils.remove(AbsPlatform.getApplicationContext(), "areaId");
                SPUtils.remove(AbsPlatform.getApplicationContext(), "userType");
                SPUtils.remove(AbsPlatform.getApplicationContext(), "idNumber");
                SPUtils.remove(AbsPlatform.getApplicationContext(), "userToken");
                SPUtils.remove(AbsPlatform.getApplicationContext(), "providerId");
                // Deletes web storage for all origins, so the pages lose any login state they keep
                // locally.
                WebStorage.getInstance().deleteAllData();  //清空webview本地储存
                EventBus.getDefault().post(new MessageEvent("logout"));
                // Clears the push alias by setting it to an empty string, with 1000 as the
                // operation sequence number.
                JPushInterface.setAlias(AbsPlatform.getApplicationContext(), 1000, ""); //清空极光别名
                // Posted to the WebView's thread because loadUrl cannot be called from the
                // interface thread; it passes empty user info to the page.
                webView.post(() -> webView.loadUrl("javascript:InitUserInfo('" + "" + "')"));
            }
        }
    }

    private void initPullRefresh() {
        //下拉刷新
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
                // Ends the pull animation right after the load starts, without waiting for the
                // page to finish.
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setEnableLoadMore(false); //不开启加载更多
    }

    private void refresh() {
        if (webView != null) {
            finishInit = false;
            // Uses the same three URLs as the tab listener, chosen by whichever tab is currently
            // selected.
            if(mytab.getSelectedTabPosition()==0){
                webView.loadUrl("https://www.community-app.example/app/newNoteFollowList.html?t=" + System.currentTimeMillis());
            }else if(mytab.getSelectedTabPosition()==1){
                webView.loadUrl("https://www.community-app.example/app/newNoteList.html?t=" + System.currentTimeMillis());
            }else if(mytab.getSelectedTabPosition()==2){
                String longitude = SPUtils.getAsString(getContext(), "Longitude");
                String latitude = SPUtils.getAsString(getContext(), "Latitude");
                webView.loadUrl("https://www.community-app.example/app/newNoteNearbyList.html?longitude=" + longitude + "&latitude=" + latitude + "&t=" + System.currentTimeMillis());
            }
        }
    }

    /*加载动画*/
    public void showLoading() {
        CustomLoadingFactory loadingFactory = new CustomLoadingFactory();
        // The bar is drawn over the loadingBox view and is removed by LoadingBar.cancel in
        // onPageFinished.
        LoadingBar.make(mParent, loadingFactory).show();
    }
}
