/*
 * Shows the appointment page from the app host in a WebView and links it to native features.
 * onCreateView shows a loading bar, wires a native button, configures the WebView and then
 * registers two JavaScript bridges. The WebViewClient serves .js and .css files from assets when
 * it can, keeps only app-host https pages inside the WebView, and on the first finished load calls
 * InitPlatform and, if the user is logged in, InitUserInfo. The finishInit flag is shared between
 * onPageFinished and refresh, so a reload after login runs that setup again. EventBus messages
 * trigger reloads or scrolling, and the page calls pagecontrol to toggle the native button or to
 * log out.
 */
package com.zenraro.zy.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jpush.android.api.JPushInterface;

import com.dyhdyh.widget.loading.bar.LoadingBar;
import com.zenraro.zy.MainActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.common.CustomLoadingFactory;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.jsinterface.JsInterface;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YuyueFragment extends BaseEventBusFragment {

    /**
     * Compared ignoring case in isAppUrl, which decides both in-WebView navigation and whether
     * user info is sent to a page.
     */
    private static final String APP_HOST = "www.app-host.example";

    private View view;
    private WebView webView;
    private JsInterface jsInterface;
    private View mParent;
    /**
     * Set by the first onPageFinished of a load so its setup runs once, and cleared by refresh so
     * a reload repeats it.
     */
    private boolean finishInit = false;
    private Handler mHandler = new Handler();
    private WebSettings webSettings;
    LinearLayout webView_FreeBtn;
    TextView freeBtnTxt;

    public WebView getWebView() {
        return webView;
    }

    private static boolean isAppUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && APP_HOST.equalsIgnoreCase(uri.getHost());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yuyue, container, false);
        webView = view.findViewById(R.id.mallWebView);
        // Built after webView is looked up, because the bridge gets the WebView along with the
        // activity, context and this fragment.
        jsInterface = new JsInterface(webView, getActivity(), getContext(), this);
        mParent = view.findViewById(R.id.loadingBox);
        // Needs mParent from the line above, and the bar stays up until onPageFinished cancels it.
        showLoading();


        webView_FreeBtn = view.findViewById(R.id.webView_FreeBtn);
        freeBtnTxt = view.findViewById(R.id.freeBtnTxt);
        // Runs after both button views are found, because the listener is attached to
        // webView_FreeBtn.
        initPageBtnClick();


        initWebview();
        initWebViewJsInterface();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Calls the page's backtopage function on every resume, and any exception from loadUrl
            // is ignored.
            webView.loadUrl("javascript:backtopage();");
        } catch (Exception e) {

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when a fragment transaction shows this fragment again, and the page is told only
        // when it becomes visible.
        if (!hidden) {
            Log.i("pagecontrol", "窗口回到前台2");
            webView.loadUrl("javascript:backtopage()");
        }
    }

    public void showLoading() {
        CustomLoadingFactory customLoadingFactory = new CustomLoadingFactory();
        LoadingBar.make(mParent, customLoadingFactory).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        String msg = messageEvent.getMessage();
        // A login posts refresh to a main-thread handler, so the reload runs after this event has
        // been handled.
        if ("login".equals(messageEvent.getMessage())) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
        if (msg.contains("scrollto")) {
            // Takes the second ":"-separated part, so "scrollto:news" becomes
            // javascript:scrollto('news') and "scrollto:a:b" uses only "a".
            String typeName = msg.split(":")[1];
            webView.loadUrl("javascript:scrollto('" + typeName + "')");
        }
    }

    private void refresh() {
        if (webView != null) {
            // Cleared before reloading so the next onPageFinished sends the platform and the
            // now-logged-in user info again.
            finishInit = false;
            webView.reload();
        }
    }

    private void initWebview() {
        webSettings = webView.getSettings();
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setLongClickable(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        //禁止长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView shows no selection or
                // context menu.
                return true;
            }
        });


        webView.setWebViewClient(new WebViewClient() {

            // 用assets中的本地js/css文件替换网络请求
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.i("Lanjie", "shouldInterceptRequest url=" + request.getUrl() +
                        ";threadInfo" + Thread.currentThread());

                //根据不同的后缀，可以进行统一的路径转发
                String myUrl = request.getUrl().toString();

                //获取URL最后一段作为文件名
                String fileName = myUrl.substring(myUrl.lastIndexOf("/") + 1);
                Log.i("LanjieFileName", fileName);

                WebResourceResponse response = null;
                if (myUrl.contains(".js")) {
                    //从 asset js文件夹中 拿取该url对应的本地文件
                    //如果取得文件 就返回
                    //如果不包含，return null 让webView接着走
                    InputStream localCopy = null;
                    try {
                        localCopy = view.getContext().getAssets().open("js/" + fileName);
                        response = new WebResourceResponse("application/x-javascript", "UTF-8", localCopy);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Checked apart from the .js case, so a URL matching both ends up with the css
                // asset if that one opens.
                if (myUrl.contains(".css")) {
                    //.css
                    InputStream localCopy = null;
                    try {
                        localCopy = view.getContext().getAssets().open("css/" + fileName);
                        response = new WebResourceResponse("text/css", "UTF-8", localCopy);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return response;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LoadingBar.cancel(mParent);

                // Later finishes only cancel the loading bar, until refresh clears the flag.
                if (finishInit) {
                    return;
                }
                finishInit = true;
                webView.loadUrl("javascript:InitPlatform('android')");
                if (MainActivity.isLogin() && isAppUrl(url)) {
                    String userInfo = MainActivity.getUserInfo();
                    // Backslashes are escaped before single quotes so the value fits in a
                    // single-quoted JS string, and doing them in the other order would double the
                    // backslash added before each quote: it's becomes it\'s.
                    webView.loadUrl("javascript:InitUserInfo('" + userInfo.replace("\\", "\\\\").replace("'", "\\'") + "')");
                }
            }

            // 在本WebView中打开本站网页，其他链接交给系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the app page itself and returns true, which keeps navigation on the app
                // host inside this WebView.
                if (isAppUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    // Sends other URLs to whatever app handles ACTION_VIEW; if none exists the
                    // error is logged, and true is still returned so the WebView never leaves the
                    // site itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // The timestamp makes each URL unique, so the page is not served from an earlier cached
        // copy.
        webView.loadUrl("https://www.app-host.example/app/appointment.html?t=" + System.currentTimeMillis());
    }

    private void initWebViewJsInterface() {
        if (webView != null) {
            // Exposed to page scripts as window.AndroidWebView, while WebAppInterface below is
            // window.Android.
            webView.addJavascriptInterface(jsInterface, "AndroidWebView");
        }
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
    }

    private void initPageBtnClick() {
        webView_FreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The native button only forwards the tap to the page's freebtnclick function.
                webView.loadUrl("javascript:freebtnclick()");
            }
        });
    }


    private void initPullRefresh() {
    }

    /**
     * Is an inner class, so it can reach the fragment's views; bridge calls arrive on a WebView
     * background thread, which is why UI changes are posted to webView.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void pagecontrol(final String info) {
            Log.i("pagecontrol: ", info);

            if (info == null || "".equals(info))
                return;

            // "showfreebtn:Free trial" sets the label to "Free trial"; both checks use contains,
            // so a string matching both runs both posts in order.
            if (info.contains("showfreebtn")) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String label = info.split(":")[1];
                        freeBtnTxt.setText(label);
                        webView_FreeBtn.setVisibility(View.VISIBLE);
                    }
                });
            }
            if (info.contains("hidefreebtn")) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView_FreeBtn.setVisibility(View.GONE);
                    }
                });
            }

            // Needs an exact match, then clears the stored login keys and all web storage,
            // notifies subscribers, clears the push alias under sequence 1000 and empties the
            // page's user info.
            if (info.equals("logout")) {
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
                //删除webview缓存
                WebStorage.getInstance().deleteAllData();

                EventBus.getDefault().post(new MessageEvent("logout"));
                //清空alias
                JPushInterface.setAlias(AbsPlatform.getApplicationContext(), 1000, "");
                //清空user信息
                webView.post(() -> webView.loadUrl("javascript:InitUserInfo('')"));
            }
        }
    }
}
