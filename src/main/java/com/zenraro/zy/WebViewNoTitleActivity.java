/*
 * Hosts a full-page WebView with no title bar. It loads the URL passed in the Intent and lets page
 * JavaScript call back into the app through two bridges. Requests for .js and .css files are
 * answered from bundled assets when a matching asset exists. onCreate reads the extras, styles the
 * window, builds the share grid and starts the load. onPageFinished runs a one-time JavaScript
 * init guarded by finishInit, and a "login" event resets that flag and reloads. For sharing, page
 * JS stores the share data through initshare, the share button copies it into static fields and
 * shows the panel, and a grid tap sends it through JShare.
 */
package com.zenraro.zy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import com.dyhdyh.widget.loading.bar.LoadingBar;
import com.zenraro.zy.common.CustomLoadingFactory;
import com.zenraro.zy.common.ImageUtils;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.custom.CircleRelativeLayout;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.jsinterface.JsInterface;
import com.zenraro.zy.util.ActivityCollector;
import com.zenraro.zy.util.WXShare;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消除标题栏显示的浏览器页面
 */
public class WebViewNoTitleActivity extends BaseEventBusActivity {

    private static final int THUMB_SIZE = 150;
    /**
     * Both buttons are tinted white in onCreate. crReturn's top margin depends on fillScreen, and
     * the page can hide it through pagecontrol("hideBackBtn").
     */
    CircleRelativeLayout crReturn,crShare;
    private WXShare wxShare ;
    private WebView webView;
    /**
     * Makes the InitPlatform/InitUserInfo calls run only once per load, because onPageFinished can
     * fire more than once. refresh clears it so a reloaded page is initialised again.
     */
    private boolean finishInit = false;
    private String pageUrl;//页面路径
    private String pageName;//页面名称
    /**
     * Only the exact string "yes" makes the share button visible and clickable; null or any other
     * value leaves it in its layout state.
     */
    private String displayShareBtn;
    private Boolean fillScreen = false;
    private View mParent;
    private int colorTitle;

    /**
     * Static so the static initShareParams can reach it. It is reassigned in every onCreate, so it
     * refers to the panel of the most recently created instance.
     */
    private static RelativeLayout shareWindow;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    private GridView gview;
    /**
     * These static share fields are written by initShareParams and read by share(), so a tap in
     * the grid always uses the values from the last share-button press.
     */
    private static String share_title = "";
    private static String share_webpageUrl = "";
    private static String share_description = "";
    private static String share_imgurl = "";
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread creating
     * the activity (the main thread). Share callbacks can therefore post from any thread, and the
     * Toast still shows on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(WebViewNoTitleActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Parallel to icons. Index i becomes grid position i, and share() maps positions 0 to 4 to
     * platforms in this same order.
     */
    private String[] names = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博"};
    private int[] icons = {R.drawable.share_wx, R.drawable.share_pyq, R.drawable.share_qq, R.drawable.share_qzone, R.drawable.share_weibo};

    /**
     * Every outcome is turned into a message whose obj is the Toast text, rather than touching UI
     * from the callback.
     */
    private PlatActionListener mShareListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享成功";
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            Logger.e("JShare", "error:" + errorCode + ",msg:" + error);
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享失败:" + error.getMessage() + "---" + errorCode;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享取消";
                handler.sendMessage(msg);
            }
        }
    };

    private String ptitle = "";
    private String pdesc = "";
    private String pimageurl = "";
    private String plinkurl = "";
    private Bitmap pbitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_notitle);

        ActivityCollector.addActivity(this);

        webView = findViewById(R.id.webView);

        crReturn = findViewById(R.id.activity_ReturnBtn);
        crShare = findViewById(R.id.activity_Share);
        crReturn.setColor(getResources().getColor(R.color.colorWhite));
        crShare.setColor(getResources().getColor(R.color.colorWhite));
        // The pageUrl extra must be present: contains() on a null value throws here.
        Intent intent = getIntent();//获得要加载页面的url
        pageName = intent.getStringExtra("pageName");
        pageUrl = intent.getStringExtra("pageUrl");
        displayShareBtn = intent.getStringExtra("displayShareBtn");
        // Guarantees the URL already has a query, because initWebView and refresh append "&t=...".
        // For example, "/p" becomes "/p?t=A" and is then loaded as "/p?t=A&t=B".
        if(!pageUrl.contains("?")){
            pageUrl += "?t="+System.currentTimeMillis();
            Log.i("pageUrl=",pageUrl);
        }
        // Expected as three decimal numbers separated by commas. For example, "255,128,0" gives
        // Color.rgb(255,128,0); fewer parts or non-numeric text throws in the parsing below.
        String rgb = intent.getStringExtra("rgbColor");

        fillScreen = intent.getBooleanExtra("fillScreen", false);
        // In full-screen mode the content is drawn behind transparent status and navigation bars.
        // The back button is therefore pushed down 45 px, compared with 25 px otherwise.
        if (fillScreen) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // This cast requires crReturn's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) crReturn.getLayoutParams();
            layoutParams.topMargin = 45;
            crReturn.setLayoutParams(layoutParams);
        } else {
            if (rgb != null && !rgb.equals("")) {
                int red = Integer.parseInt(rgb.split(",")[0]);
                int green = Integer.parseInt(rgb.split(",")[1]);
                int blue = Integer.parseInt(rgb.split(",")[2]);
                colorTitle = Color.rgb(red, green, blue);
                super.setAppStatusBarByNoTitle(red, green, blue);
            } else {
                super.setAppStatusBar();
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) crReturn.getLayoutParams();
            layoutParams.topMargin = 25;
            crReturn.setLayoutParams(layoutParams);
        }

        wxShare = new WXShare(this);

        // Must run after displayShareBtn is read, since initPageBtnClick decides from it whether
        // to wire the share button.
        initPageBtnClick();

        //提示请稍后
        mParent = findViewById(R.id.loadingBox);
        // The spinner stays until onPageFinished cancels it.
        showLoading();

        shareWindow = findViewById(R.id.shareWindow);
        gview = findViewById(R.id.sharelv);

        // INVISIBLE rather than GONE keeps the panel's space in the layout while it is hidden.
        shareWindow.setVisibility(View.INVISIBLE);
        data_list = new ArrayList<>();
        // getData appends to data_list, so calling it again would duplicate every grid entry.
        getData();
        String[] from = {"image", "text"};
        int[] to = {R.id.image, R.id.text};
        sim_adapter = new SimpleAdapter(this, data_list, R.layout.share_list_item, from, to);
        gview.setAdapter(sim_adapter);
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                share(position);
            }
        });

        initWebView(pageUrl);
    }

    /**
     * Builds one map per platform with "image" and "text" keys, matching the from array given to
     * the SimpleAdapter.
     */
    public List<Map<String, Object>> getData() {
        //icons和names的长度是相同的，这里任选其一都可以
        for (int i = 0; i < icons.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icons[i]);
            map.put("text", names[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * Requires onCreate to have run, so that shareWindow is assigned. It is called from the share
     * button's click handler, which runs on the UI thread, so showing the panel here is allowed.
     */
    public static void initShareParams(String share_title, String share_description, String share_webpageUrl, String share_imgurl) {
        WebViewNoTitleActivity.share_title = share_title;
        WebViewNoTitleActivity.share_description = share_description;
        WebViewNoTitleActivity.share_webpageUrl = share_webpageUrl;
        WebViewNoTitleActivity.share_imgurl = share_imgurl;

        shareWindow.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a View so it can serve as a click handler; it only hides the panel and leaves the
     * stored share fields untouched.
     */
    public void CloseShareWindow(View v) {
        shareWindow.setVisibility(View.INVISIBLE);
    }

    /**
     * 进行分享
     *
     * @param postion
     */
    private void share(int postion) {
        final ShareParams shareParams = new ShareParams();

        //网页分享
        shareParams.setShareType(Platform.SHARE_WEBPAGE);

        String platform = Wechat.Name;
        if (postion == 0) {
            //微信好友
            platform = Wechat.Name;
        } else if (postion == 1) {
            //微信朋友圈
            platform = WechatMoments.Name;
        } else if (postion == 2) {
            //QQ好友
            platform = QQ.Name;
        } else if (postion == 3) {
            //QQ空间
            platform = QZone.Name;
        } else if (postion == 4) {
            //微博
            platform = SinaWeibo.Name;
        }
        shareParams.setTitle(share_title);
        shareParams.setText(share_description);
        shareParams.setUrl(share_webpageUrl);
        shareParams.setImageUrl(share_imgurl);
        JShareInterface.share(platform, shareParams, mShareListener);

    }

    /**
     * Each call creates a new factory and attaches a LoadingBar to mParent; onPageFinished removes
     * it with LoadingBar.cancel.
     */
    public void showLoading() {
        CustomLoadingFactory factory = new CustomLoadingFactory();
        LoadingBar.make(mParent, factory).show();
    }

    /**
     * Only the "login" message reloads. Posting through a new Handler defers refresh to a later
     * pass of the main looper instead of running it inside event delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        Log.d("quill", "WebViewNoTitleActvity onEventMainThread收到了消息：" + messageEvent.getMessage());
        if ("login".equals(messageEvent.getMessage())) {
            //异步刷新
            new Handler().post(new Runnable() {
                public void run() {
                    refresh();
                }
            });
        }
    }

    /**
     * 初始化js-android相互调用
     *
     * @param pageUrl
     */
    private void initWebView(String pageUrl) {

        //设置WebView支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        //WebView加载web资源
        webView.setLongClickable(true);
        // The extra "&t=" timestamp makes every load URL different from the previous one.
        webView.loadUrl(pageUrl + "&t=" + System.currentTimeMillis());

        //js补丁调用方法
        final JsInterface jsInterface = new JsInterface(webView, this,this);
        //js调用后台方法
        webView.addJavascriptInterface(jsInterface, "AndroidWebView");
        //js调用后台方法2
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        //本站页面用WebView打开，其他链接交给系统浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // This callback runs off the UI thread, as the logged thread name shows. A null
                // return lets the WebView fetch the resource normally.
                WebResourceResponse webResourceResponse = null;

                Log.i("Lanjie", "shouldInterceptRequest url=" + request.getUrl() + ";threadInfo" + Thread.currentThread());

                InputStream is;
                String url = request.getUrl().toString();
                // This is everything after the last "/", including any query. For example,
                // ".../app.js?v=2" gives "app.js?v=2" and is looked up as "js/app.js?v=2".
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                Log.i("LanjieFileName", fileName);
                //js和css从本地assets加载
                if (url.contains(".js")) {
                    try {
                        is = getResources().getAssets().open("js/" + fileName);
                        webResourceResponse = new WebResourceResponse("application/x-javascript", "UTF-8", is);
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

                // Checked after the .js branch, so a URL matching both ends with the CSS response
                // if that asset exists.
                if (url.contains(".css")) {
                    try {
                        is = getResources().getAssets().open("css/" + fileName);
                        webResourceResponse = new WebResourceResponse("text/css", "UTF-8", is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return webResourceResponse;

            }

            // The spinner is cancelled on every finished load, but the init below happens only
            // once per flag reset.
            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完页面通过js进行一些初始化

                LoadingBar.cancel(mParent);

                //强制检测，只进行初始化一次
                if (finishInit) {
                    return;
                }
                finishInit = true;

                //初始化APP
                webView.loadUrl("javascript:InitPlatform('android')");
                if (MainActivity.isLogin()) {
                    String userInfo = MainActivity.getUserInfo();
                    //转义后放入js单引号字符串
                    if (userInfo != null) {
                        // Backslashes are escaped before quotes so the backslashes added for
                        // quotes are not doubled; for example, it's becomes it\'s. If userInfo is
                        // null, the concatenation passes the text 'null'.
                        userInfo = userInfo.replace("\\", "\\\\").replace("'", "\\'");
                    }
                    webView.loadUrl("javascript:InitUserInfo('"+userInfo+"')");
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation is decided by WebViewActivity.openLink, which gets the host of the
                // original pageUrl; its boolean tells the WebView whether the load was handled.
                return WebViewActivity.openLink(view, url, Uri.parse(pageUrl).getHost());
            }
        });

    }

    private void refresh() {
        if (webView != null) {
            // Clearing the flag lets onPageFinished of the reloaded page call InitPlatform and
            // InitUserInfo again with the new login state.
            finishInit = false;
            //在url后面加上query参数刷新页面
            webView.loadUrl(pageUrl + "&t=" + System.currentTimeMillis());

        }
    }

    /**
     * 针对页面内相关按钮的点击事件
     */
    private void initPageBtnClick() {
        //=====确保所有页面上显示返回按钮=====
        View returnBtn = findViewById(R.id.activity_ReturnBtn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //=====设置分享按钮的点击事件=====
        if ("yes".equals(displayShareBtn)) {
            View shareBtn = findViewById(R.id.activity_Share);
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("share: ", pimageurl);
                    // Passes whatever initshare last stored. Until the page has called it, these
                    // are the empty strings set at field declaration.
                    initShareParams(ptitle, pdesc, plinkurl, pimageurl);
                }
            });
        }
    }

    /**
     * Opens AliyunVideoRecorder. The pagecontrol createnote command first stores the tag id and
     * name in SPUtils.
     */
    private void openRecord() {
        Intent intent = new Intent();
        intent.setClass(this, AliyunVideoRecorder.class);
        startActivity(intent);
    }


    /**
     * 实现从安卓端执行js方法，刷新当前的H5
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // This runs on every resume, including the first one right after onCreate, before the
            // page may have loaded. Any exception is swallowed.
            webView.loadUrl("javascript:backtopage();");
        } catch (Exception e) {

        }
    }

    private void initPullRefresh() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Exposed to page JavaScript as "Android". Its methods are invoked off the UI thread, which is
     * why view work below is posted.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * js页面调用从网页返回方法
         *
         * @param param
         */
        @JavascriptInterface
        public void pagecontrol(final String param) {
            Log.i("pagecontrol: ", param);
            if (param == null || "".equals(param)) {
                return;
            }
            if (param.equals("close")) {
                finish();
            }
            if (param.contains("createnote")) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The format is "createnote:<tagId>:<tagName>". For example,
                        // "createnote:7:Work" stores "7" and "Work". With limit -1 a trailing
                        // empty part is kept, so "createnote:7:" gives an empty name. Fewer than
                        // two colons throws on the UI thread.
                        String[] params = param.split(":", -1);
                        String tagId = params[1];
                        String tagName = params[2];
                        SPUtils.put(getApplicationContext(), "noteTagId", tagId);
                        SPUtils.put(getApplicationContext(), "noteTagName", tagName);
                        openRecord();
                    }
                });
            }
            if (param.contains("hideBackBtn")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        crReturn.setVisibility(View.GONE);
                    }
                });
            }
        }

        @JavascriptInterface
        public void initshare(final String param) {
            Log.i("initshare: ", param);

            // The format is "title|desc|imageurl|linkurl", and parts beyond the fourth are
            // ignored. With limit -1, empty trailing fields still count toward the four.
            String[] params = param.split("\\|", -1);
            if (params.length < 4) return;
            ptitle = params[0];
            pdesc = params[1];
            pimageurl = params[2];
            plinkurl = params[3];
            // This runs on the JavaScript bridge thread. The bitmap from returnBitmap is scaled to
            // 60 by 60 and kept in pbitmap.
            Bitmap bitmap = ImageUtils.returnBitmap(pimageurl);
            pbitmap = ImageUtils.zoomImg(bitmap, 60, 60);
        }

    }
}
