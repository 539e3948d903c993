/*
 * Shows the shopping-mall web page in a scrolling WebView, with pull-to-refresh, a cart button and
 * a message button whose badge shows a count of new messages. onCreateView wires the views, shows
 * the loading bar and starts the page load. onPageFinished then hides the bar and, once per load,
 * passes platform and user info into the page's JavaScript. setMsgInfo runs on every resume: it
 * fetches the message count on a worker thread and posts the badge update to the main thread.
 * Login and scroll events from EventBus reload or scroll the page, and finishInit is the flag
 * shared between the reload path and the post-load setup.
 */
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dyhdyh.widget.loading.bar.LoadingBar;
import com.zenraro.zy.MainActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.WebViewActivity;
import com.zenraro.zy.common.CustomLoadingFactory;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.custom.WebView4Scroll;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.jsinterface.JsInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MallFragment extends BaseEventBusFragment {
    /**
     * The view fields below are assigned in onCreateView and are null before it runs.
     */
    private View view;
    private WebView4Scroll webView;
    private WebSettings webSettings;
    private JsInterface jsInterface;
    private View shopCarBtnView;
    private TextView shopCarCountView;
    /**
     * Set true by the first onPageFinished after a load and cleared by refresh, so the JavaScript
     * setup runs once per load even when onPageFinished fires several times.
     */
    private boolean finishInit = false;
    /**
     * Container that the loading bar is attached to and later cancelled from.
     */
    private View mParent; //加载相关
    private View homeMsgView; //消息BtnV
    /**
     * Holds a time in yyyy-MM-dd HH:mm:ss form that is sent with the message count request; it is
     * empty when nothing is stored.
     */
    private String msgLastViewTime = ""; //消息上次查看时间
    private String msgNewTime = ""; //消息最新时间
    private int msgCount = 0; //消息数量
    private TextView msgCountView; //显示消息数量的数字
    /**
     * Created with the fragment, so it posts to the thread that constructed it; setMsgInfo uses it
     * to move the badge update off its worker thread.
     */
    private Handler mHandler = new Handler(); //实时显示消息数量

    /**
     * Lets other code update the cart badge; returns null until onCreateView runs.
     */
    public TextView getShopCarCountView() {
        return shopCarCountView;
    }

    public WebView getWebView(){
        return webView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters below: mParent must be found before showLoading, and jsInterface is built
        // from webView before initWebViewJsInterface registers it.
        view = inflater.inflate(R.layout.fragment_mall, container, false);
        webView = view.findViewById(R.id.mallWebView);
        shopCarBtnView = view.findViewById(R.id.shop_car_btn);

        shopCarCountView = view.findViewById(R.id.shopCarCountView);

        homeMsgView = view.findViewById(R.id.home_msg_btn);
        msgCountView = view.findViewById(R.id.msgCountView);

        mParent = view.findViewById(R.id.loadingBox);
        showLoading();
        initPageBtnClick();
        initPullRefresh();
        initWebview();
        jsInterface = new JsInterface(webView, getActivity(), getContext());
        initWebViewJsInterface();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge each time the fragment comes back to the foreground, including after
        // the message page is closed.
        setMsgInfo();
    }

    //获取消息info
    public void setMsgInfo (){
        // Network I/O cannot run on the main thread, so the request runs on a new thread and only
        // the view update is posted back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null stored time becomes an empty string so the replace call in the URL below
                // cannot fail.
                msgLastViewTime = SPUtils.getAsString(getContext(), "msgLastViewTime");
                String msgUserName = SPUtils.getAsString(getContext(), "userName");
                String msgUserType = SPUtils.getAsString(getContext(), "userType");
                if  (msgLastViewTime == null){
                    msgLastViewTime = "";
                }
                // No request is made when no user name is stored, so the badge keeps whatever it
                // showed before.
                if (msgUserName != null){
                    // Only spaces are encoded as %20, so a time in yyyy-MM-dd HH:mm:ss form fits
                    // into one query value. The t value is the current time in milliseconds, which
                    // makes each request URL distinct.
                    String pathURL = "https://www.app-backend.example/getMyMessageCountAndNewTime?appFrom=APP&appToken=YOUR_APP_TOKEN&userName="+msgUserName+"&userType="+msgUserType+"&msgLastViewTime="+msgLastViewTime.replace(" ","%20")+"&t="+System.currentTimeMillis();
                    // The token value is masked before the URL is written to the log.
                    Log.i("pathURL ",pathURL.replaceAll("appToken=[^&]*", "appToken=***"));
                    try{
                        URL url = new URL(pathURL);
                        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                        // A read that stalls for more than five seconds throws and ends in the
                        // outer catch.
                        connection.setReadTimeout(5000);
                        connection.setRequestMethod("GET");
                        // Lines are appended without their line breaks, which a JSON parser does
                        // not need.
                        StringBuffer msgGetValue = new StringBuffer();
                        //获取服务端返回的结果
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        String line;
                        while ((line = in.readLine()) != null) {
                            msgGetValue.append(line);
                        }
                        // By the time this runs the buffer is complete, because reading finished
                        // before the post.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String retJson = msgGetValue.toString();
                                    JSONObject json1= new JSONObject(retJson);
                                    String reStr = json1.getString("result");
                                    Log.i("JSONresult",reStr);
                                    // Any result other than SUCCESS leaves msgCount at its
                                    // previous value, which is then shown again.
                                    if (reStr.equals("SUCCESS")){
                                        JSONObject dataList = json1.getJSONObject("datalist");
                                        SimpleDateFormat simpleDateFormat =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss"); //设置日期格式
                                        // msgNewTime is the device's current time, not a value
                                        // taken from the response.
                                        msgNewTime = simpleDateFormat.format(new Date());
                                        msgCount = dataList.getInt("userMessageCount");
                                        Log.i("MsgNumA",msgCount+"");
                                        // Both strings have one-second precision, so the count is
                                        // set to zero only when the last view was stored in the
                                        // same second this response is handled. Otherwise the
                                        // count from the server is shown.
                                        if (msgNewTime.equals(msgLastViewTime)) {
                                            msgCount = 0;
                                        }
                                    }
                                    Log.i("MsgNum",msgCount+"");
                                    msgCountView.setText(msgCount+""); //设置数字到icon上
                                    // A zero count hides the badge but keeps its space in the
                                    // layout, because INVISIBLE is used rather than GONE.
                                    if (msgCount == 0) {
                                        msgCountView.setVisibility(View.INVISIBLE); //数字为0时隐藏
                                    }else {
                                        msgCountView.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    // JSON errors, such as a missing result or datalist key, end
                                    // here and leave the badge unchanged.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }catch(Exception ex){
                        // URL and network failures are only printed, and the badge keeps its last
                        // value.
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //加载loading
    public void showLoading() {
        CustomLoadingFactory loadFactory = new CustomLoadingFactory();
        // The bar is removed in onPageFinished by LoadingBar.cancel on the same parent view.
        LoadingBar.make(mParent, loadFactory).show();
    }

    /**
     * Runs on the main thread. A message equal to login reloads the page. A message containing
     * scrollto passes the text between its first and second colon to the page, e.g. scrollto:top
     * calls scrollto('top').
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String msg = event.getMessage();
        if ("login".equals(event.getMessage())) {
            // The reload is posted rather than called directly, so it runs after the current event
            // dispatch ends.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

        if(msg.contains("scrollto")){
            String msgJSON = msg.split(":")[1];
            webView.loadUrl("javascript:scrollto('"+msgJSON+"')");
        }
    }


    /**
     * 刷新
     */
    private void refresh() {
        if (webView != null) {
            // Cleared so that the next onPageFinished injects platform and user info into the
            // reloaded page again.
            finishInit = false;
            webView.loadUrl("https://www.app-backend.example/app/shoppingMall.html?t=" + System.currentTimeMillis());
        }
    }

    /**
     * 下拉刷新
     */
    private void initPullRefresh() {
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.srl_fresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh is called right after the load starts, so the pull spinner closes
                // without waiting for the page.
                refresh();
                refreshLayout.finishRefresh();
            }
        });
        // Only pull-down refresh is used; loading more at the bottom is turned off.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * 设置webview参数
     */
    private void initWebview() {
        webSettings = webView.getSettings();
        // JavaScript and DOM storage are needed for the injected calls and for the AndroidWebView
        // bridge.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);  //设置可以访问文件
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.setWebViewClient(new WebViewClient() {
            // Called on a WebView worker thread for each resource request. Any URL containing .js
            // or .css is served from the app assets under js/ or css/, using the text after the
            // last slash; e.g. a URL ending in /static/app.js is read from js/app.js. If the asset
            // is missing, the IOException is printed and null is returned, so the WebView fetches
            // the resource from the network.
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
                // This is checked after the .js branch. A URL that matches both is served from
                // css/ when that asset opens; otherwise the js response is kept.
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
                // The loading bar is cancelled on every finished load, but the setup below runs
                // only once per load cycle.
                LoadingBar.cancel(mParent);
                if(finishInit){
                    return;
                }
                finishInit = true;
                // Tells the page that it is running inside the Android app.
                webView.loadUrl("javascript:InitPlatform('android')");
                if(MainActivity.isLogin()){
                    String user_info = MainActivity.getUserInfo();
                    // Backslashes are doubled before quotes are escaped, so the page receives the
                    // original text inside a single-quoted JavaScript string. In the reverse order
                    // the backslashes just added would be doubled too: it's would become it\\'s
                    // instead of it\'s.
                    webView.loadUrl("javascript:InitUserInfo('" + user_info.replace("\\", "\\\\").replace("'", "\\'") + "')");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result from openLink stops this WebView from loading the URL itself.
                return WebViewActivity.openLink(view, url, "www.app-backend.example");
            }
        });
        // First load. The client above is set before it, so the first onPageFinished reaches that
        // client.
        webView.loadUrl("https://www.app-backend.example/app/shoppingMall.html?t=" + System.currentTimeMillis());
    }


    private void initWebViewJsInterface() {
        if (webView != null) {
            // Exposes jsInterface to the page's scripts as window.AndroidWebView.
            webView.addJavascriptInterface(jsInterface, "AndroidWebView");
        }
    }

    /**
     *初始化页面按钮事件
     */
    private void initPageBtnClick(){
        //进入消息页面
        homeMsgView.setOnClickListener(new View.OnClickListener() {
            // When the user is logged in, opening messages stores the current time as
            // msgLastViewTime, and setMsgInfo sends that time in its next request.
            public void onClick(View v) {
                if (!MainActivity.isLogin()) {
                    // Logged-out users are sent to the login page instead.
                    jsInterface.openpage("login");
                } else {
                    SimpleDateFormat simpleDateFormat =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ); //设置日期格式
                    msgLastViewTime = simpleDateFormat.format(new Date());
                    SPUtils.put(getContext(), "msgLastViewTime", msgLastViewTime);
                    // loadurl takes a title and an address joined by the | character.
                    jsInterface.loadurl("消息|https://www.app-backend.example/app/myMessage.html?t=" + System.currentTimeMillis());
                }
            }
        });

        //购物车点击事件
        shopCarBtnView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!MainActivity.isLogin()) {
                    jsInterface.openpage("login");
                } else {
                    jsInterface.loadurl("购物车|https://www.app-backend.example/app/goodsShoppingCar.html?w=1");
                }
            }
        });
    }
}
