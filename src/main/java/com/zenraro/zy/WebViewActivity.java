/*
 * Shows one web page in a WebView and links it to native features: sharing, photo capture with
 * crop and upload, login state, and closing or retitling the screen when the page asks. onCreate
 * reads pageName, pageUrl and an optional rgbColor from the launching Intent, colours the title
 * bar, builds the share grid, and then initWebView loads the page. The page calls native code
 * through two JavaScript bridges, and native code sends data back by loading javascript: URLs,
 * mostly in onPageFinished. Static share fields are filled by initShareParams and read by
 * share(position) when a grid item is tapped. A photo upload runs pagecontrol("upload") →
 * showPopupWindow → PermissionGen → LQRPhotoSelectUtils → UCrop → onActivityResult → postFile,
 * which ends by calling the page's GetFile.
 */
package com.zenraro.zy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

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
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dyhdyh.widget.loading.bar.LoadingBar;
import com.zenraro.zy.common.CustomLoadingFactory;
import com.zenraro.zy.common.DataCleanManager;
import com.zenraro.zy.common.ImageUtils;
import com.zenraro.zy.common.LQRPhotoSelectUtils;
import com.zenraro.zy.common.PackageUtils;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.jsinterface.JsInterface;
import com.zenraro.zy.util.ActivityCollector;
import com.zenraro.zy.util.WXShare;
import com.zenraro.zy.wxapi.WXEntryActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each instance is added to ActivityCollector so that a "closeAll" command from any page can
 * finish it.
 */
public class WebViewActivity extends BaseEventBusActivity {
    private WebView webView;
    private ImageView backBtn;
    private GridView gview;
    private TextView mTvPath;
    private TextView mTvUri;
    private ImageView mIvPic;
    private Button mBtnTakePhoto;
    private Button mBtnSelectPhoto;
    private Button mBtnCancel;
    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;

    /**
     * Makes the one-time setup scripts in onPageFinished run once per load cycle; refresh clears
     * it so a reload runs them again.
     */
    private boolean finishInit = false;
    public String pageUrl;
    private String pageName;
    /**
     * Static so that the static initShareParams can show it; it holds the view of the most
     * recently created instance and is null until onCreate runs.
     */
    private static RelativeLayout shareWindow;
    private int colorTitle;
    /**
     * The share fields are written by initShareParams and read by share(); a share_webpageUrl of
     * "-" selects an image share instead of a web-page share.
     */
    private static String share_title = "";
    private static String share_description = "";
    private static String share_webpageUrl = "";
    private static String share_imgurl = "";
    private String filepath = "";
    /**
     * WeChat profile values stored by initWXInfo and passed to the page's InitWxLoginInfo on the
     * registration page.
     */
    private static String unionid = "";
    private static String headPic = "";
    private static String realName = "";
    /**
     * Set by the page through "initcloseinfo:<text>" and shown as the confirm message when the
     * return button is tapped on the 资料管理 page.
     */
    private String backAlertInfo = "";

    /**
     * Created on the main thread, so every message it receives shows its String obj as a toast on
     * the UI thread, whatever thread the share callbacks run on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(WebViewActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    };

    private FrameLayout upimgContainer;
    private View mParent;

    LinearLayout titleBar;
    LinearLayout webView_FreeBtn;
    TextView freeBtnTxt;
    TextView lblTitle;

    private SimpleAdapter sim_adapter;
    private WXShare wxShare;
    private List<Map<String, Object>> data_list;
    /**
     * Parallel arrays: index i gives the label and icon of grid cell i, and share() maps the same
     * index to a platform (0 WeChat, 1 Moments, 2 QQ, 3 QZone, 4 Weibo).
     */
    private String[] names = new String[]{"微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博"};
    private int[] icons = new int[]{R.drawable.share_wx, R.drawable.share_pyq, R.drawable.share_qq, R.drawable.share_qzone, R.drawable.share_weibo};

    /**
     * Turns each share outcome into a toast text sent through handler.
     */
    private PlatActionListener mShareListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = "分享成功";
                handler.sendMessage(message);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {

            Logger.e("JShare", "error:" +
                    errorCode +
                    ",msg:" +
                    error);
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = "分享失败:" + error.getMessage() + "---" + errorCode;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = "分享取消";
                handler.sendMessage(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        backBtn = findViewById(R.id.backBtn);
        titleBar = findViewById(R.id.titleBar);
        lblTitle = findViewById(R.id.activity_Title);

        super.setAppStatusBar();

        //实例化工具类，传入当前Activity(后面做分享)
        wxShare = new WXShare(WebViewActivity.this);

        Intent intent = getIntent();
        pageName = intent.getStringExtra("pageName");
        pageUrl = intent.getStringExtra("pageUrl");
        if (pageUrl.contains("?")) {

        }
        else {
            pageUrl = pageUrl + "?t=" + System.currentTimeMillis();
            Log.i("pageUrl=", pageUrl);
        }
        // Expected as decimal "R,G,B", for example "0,128,255". A value with fewer than three
        // parts or a non-number throws.
        String rgbColor = intent.getStringExtra("rgbColor");
        if (rgbColor == null || rgbColor.equals("")) {
            super.setAppStatusBar();
        }else{
            int colorR = Integer.parseInt(rgbColor.split(",")[0]);
            int colorG = Integer.parseInt(rgbColor.split(",")[1]);
            int colorB = Integer.parseInt(rgbColor.split(",")[2]);
            colorTitle = Color.rgb(colorR, colorG, colorB);
            titleBar.setBackgroundColor(colorTitle);
            super.setAppStatusBarByNoTitle(colorR,colorG,colorB);
            // Weighted brightness picks the title contrast. For 255,255,255 it is
            // 76.2+147.4+29.1≈252.7, which is at least 192, so dark text and the dark back icon
            // are used. For 0,128,255 it is 0+74.0+29.1≈103.1, so white text and the white icon
            // are used.
            double brightness = 0.299 * colorR + 0.578 * colorG + 0.114 * colorB;
            if(brightness >= 192 ) {
                lblTitle.setTextColor(Color.rgb(20, 20, 20));
                backBtn.setImageResource(R.drawable.left_back_2);
            }else {
                lblTitle.setTextColor(Color.rgb(255, 255, 255));
                backBtn.setImageResource(R.drawable.left_back_white);
            }
        }
        // The share panel stays hidden until initShareParams makes it visible.
        shareWindow = findViewById(R.id.shareWindow);
        gview = findViewById(R.id.sharelv);
        shareWindow.setVisibility(View.INVISIBLE);
        //新建list，SimplleAdapter
        data_list = new ArrayList<Map<String, Object>>();
        // Fills data_list with the five label/icon entries before the adapter wraps it.
        getData();
        // Maps the "image" and "text" keys of each entry to the matching view ids in
        // share_list_item.
        String[] from ={"image","text"};
        int[] to = {R.id.image,R.id.text};
        sim_adapter = new SimpleAdapter(WebViewActivity.this, data_list, R.layout.share_list_item, from, to);
        //配置适配器
        gview.setAdapter(sim_adapter);
        //监听每一项的点击事件
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                WebViewActivity.this.share(position);
            }
        });

        // The same container is covered by showLoading and uncovered in onPageFinished.
        mParent = findViewById(R.id.loadingBox);
        initPageBtnClick();
        initPhoto();

        // The floating button is shown and hidden by the page's showfreebtn and hidefreebtn
        // commands, and a tap on it is passed back to the page.
        webView_FreeBtn = findViewById(R.id.webView_FreeBtn);
        freeBtnTxt = findViewById(R.id.freeBtnTxt);
        webView_FreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("javascript:freebtnclick()");
            }
        });

        lblTitle.setText(pageName);
        // Registration screens are recorded in a shared list; the return button removes the last
        // entry.
        if("注册".equals(pageName)){
            MainActivity.loginRegisterActivity.add(this);
        }

        // Shows the loading overlay before the first load; every onPageFinished cancels it.
        showLoading();
        initWebView(pageName,pageUrl);

        ActivityCollector.activities.add(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handed to the page's back() function, so the hardware key
        // never finishes this activity directly; the page decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.loadUrl("javascript:back()");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 在得到数据数，SimpleAdapter会根据绑定的数据寻找相应的ID,所以在这要重新写方法绑定数据
    public List<Map<String, Object>> getData() {
        // Each call appends five more entries without clearing the list; onCreate calls it once.
        for (int i = 0; i < icons.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icons[i]);
            map.put("text", names[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /*
    * 分享时传入内容数据
    * */
    public static void initShareParams(String title,String description,String webpageUrl,String imgUrl){
        // Needs an instance already created, because it shows the static shareWindow that onCreate
        // assigned.
        share_title = title;
        share_description = description;
        share_webpageUrl = webpageUrl;
        share_imgurl = imgUrl;
        shareWindow.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a View so it can serve as a click handler; it only hides the panel and leaves the
     * share fields as they are.
     */
    public  void CloseShareWindow(View view){
        shareWindow.setVisibility(View.INVISIBLE);
    }

    private void share(int position){

        ShareParams shareParams = new ShareParams();

        // "-" is the marker for an image share; any other value, including the empty default,
        // gives a web-page share.
        if(share_webpageUrl.equals("-")){
            //分享图片标题内容常用
            shareParams.setShareType(Platform.SHARE_IMAGE);
        }else{
            //分享网页常用字段
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
        }
        // WeChat is the fallback for any position outside 0–4.
        String platform = Wechat.Name;
        if(position == 0){
            platform = Wechat.Name;
        }else if(position == 1){
            platform = WechatMoments.Name;
        }else if(position == 2){
            platform = QQ.Name;
        }else if(position == 3){
            platform = QZone.Name;
        }else if(position == 4){
            platform = SinaWeibo.Name;
        }
        shareParams.setTitle(share_title);
        shareParams.setText(share_description);
        shareParams.setUrl(share_webpageUrl);
        shareParams.setImageUrl(share_imgurl);
        // The outcome arrives later through mShareListener, which shows a toast.
        JShareInterface.share(platform, shareParams, mShareListener);
    }

    public void showLoading() {
        CustomLoadingFactory loadingFactory = new CustomLoadingFactory();
        LoadingBar.make(mParent, loadingFactory).show();
    }

    /**
     * Only the "login" message is handled; it reloads the page so the page can pick up the new
     * session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        Log.d("evtlog", "WebViewActvity onEventMainThread收到了消息：" + event.getMessage());
        if("login".equals(event.getMessage())){
            // Posting defers the reload until the current event dispatch has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    /**
     * Uses "&t=" because onCreate has already made sure pageUrl contains '?'. Clearing finishInit
     * lets onPageFinished send the user info and other setup again.
     */
    private void refresh(){
        if(this.webView != null){
            finishInit = false;
            webView.loadUrl(pageUrl + "&t=" + System.currentTimeMillis());
        }
    }

    private void initPageBtnClick(){
        View returnBtn = this.findViewById(R.id.activity_ReturnBtn);

        returnBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //回退事件
                Intent i = new Intent();
                // The refresh=yes result is set before any branch, so the caller gets it even if
                // the user then chooses to stay.
                i.putExtra("refresh","yes");
                setResult(RESULT_OK, i);

                if("资料管理".equals(pageName)){
                    Log.i("backinfo",backAlertInfo);
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            WebViewActivity.this);
                    builder.setMessage(backAlertInfo);  //提示信息
                    builder.setPositiveButton("确定关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.setNegativeButton("留在本页", null);

                    // Create the AlertDialog
                    final AlertDialog dialog1 = builder.create();
                    dialog1.show();

                    // getButton is called after show() because an AlertDialog's buttons exist only
                    // once it is shown.
                    final Button positiveButton = dialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                    final Button negativeButton = dialog1.getButton(AlertDialog.BUTTON_NEGATIVE);

                    positiveButton.setTextColor(Color.rgb(113, 200, 184));
                    negativeButton.setTextColor(Color.rgb(113, 200, 184));


                }else{
                    // Removes the last registration screen from the shared list, so the entry
                    // added in onCreate is dropped before this screen closes.
                    if("注册".equals(pageName)){
                        int length = MainActivity.loginRegisterActivity.size();
                        if(length > 0){
                            MainActivity.loginRegisterActivity.remove(length - 1);
                        }
                    }
                    // On these pages the page's own back() handles navigation instead of finishing
                    // the activity.
                    if(pageUrl.contains("orderDetail") || pageUrl.contains("userAddress") || pageUrl.contains("saveOrder") || pageUrl.contains("analysebody")){
                        webView.loadUrl("javascript:back()");
                    }else{
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Stores WeChat profile data in the static fields read by onPageFinished on the registration
     * page.
     */
    public static void initWXInfo(String wxUnionId,String wxHeadPic,String wxRealName){
        unionid = wxUnionId;
        headPic = wxHeadPic;
        realName = wxRealName;
        Log.i("initWXInfo: ","11111111111111111111  " + wxRealName + "','" + wxHeadPic + "','" + wxUnionId);
    }

    private void initWebView(final String pageName, String url) {
        webView = this.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setLongClickable(true);

        Log.i("initWebView: ",url);

        // Two bridges are exposed: JsInterface as "AndroidWebView" and WebAppInterface as
        // "Android", which receives the pagecontrol string commands.
        webView.addJavascriptInterface(new JsInterface(webView,WebViewActivity.this,this), "AndroidWebView");
        webView.addJavascriptInterface(new WebAppInterface(WebViewActivity.this), "Android");

        // Returning true consumes long presses, so the WebView never runs its default long-press
        // handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }

        });

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.i("Lanjie","shouldInterceptRequest url="+request.getUrl()+";threadInfo"+Thread.currentThread());
                WebResourceResponse webResourceResponse=null;
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                Log.i("LanjieFileName",fileName);

                // The check is a plain substring test, so any URL containing ".js", such as one
                // ending in ".json", also tries the js asset folder.
                if (url.contains(".js")) {
                    try {
                        InputStream is = getResources().getAssets().open("js/" + fileName);
                        webResourceResponse = new WebResourceResponse("application/x-javascript", "UTF-8", is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // This test runs after the ".js" one, so when a URL contains both, the css result
                // replaces the js result.
                if (url.contains(".css")) {
                    try {
                        InputStream is = getResources().getAssets().open("css/" + fileName);
                        webResourceResponse = new WebResourceResponse("text/css", "UTF-8", is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return webResourceResponse;
            }

            public void onPageFinished(WebView view, String url) {
                LoadingBar.cancel(mParent);
                // Pages may signal finish more than once; only the first signal after a load or
                // refresh sends the setup calls below.
                if (finishInit) {
                    return;
                }
                finishInit = true;

                Log.i("getVersionCode",PackageUtils.getVersionName(getApplicationContext()));

                webView.loadUrl("javascript:setAppVersion('" + PackageUtils.getVersionName(getApplicationContext()) + "')");

                webView.loadUrl("javascript:InitPlatform('android')");

                // The check reads WXEntryActivity.unionid, but the values sent are this class's
                // own static copies set by initWXInfo.
                if("注册".equals(pageName) && !"".equals(WXEntryActivity.unionid)){
                    webView.loadUrl("javascript:InitWxLoginInfo('" + realName + "','" + headPic + "','" + unionid + "')");
                }

                try{
                    // The coordinates come from storage saved earlier and are placed into the call
                    // unquoted, as numbers. A failed read is only logged, and the geo call is
                    // skipped.
                    String lng = SPUtils.getAsString(getApplicationContext(),"Longitude");//获取的经纬度走缓存的
                    String lat = SPUtils.getAsString(getApplicationContext(),"Latitude");//获取的经纬度走缓存的
                    Log.i("Webview Lat:",lat);
                    Log.i("Webview Log:",lng);
                    webView.loadUrl("javascript:InitGeo("+lng+","+lat+")");
                }catch (Exception e){
                    Log.i("Webview Log:","经纬度从mCache取值报错了....原因可能是登录页点击隐私等协议经纬度还未存入mCache...");
                }

                if(MainActivity.isLogin()){
                    String userInfo = MainActivity.getUserInfo();
                    // Backslashes are escaped before quotes so that the backslashes added for
                    // quotes are not doubled. For example, it's becomes it\'s, which keeps the
                    // JSON valid inside the single-quoted JavaScript string.
                    webView.loadUrl("javascript:InitUserInfo('" + userInfo.replace("\\", "\\\\").replace("'", "\\'") + "')");
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links open the dialer. Every other URL goes to openLink, with this page's
                // host as the only host kept in-app.
                if (url.startsWith("tel:")) {//如果是拨号协议，则点击时传递到拨号界面
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return openLink(view, url, Uri.parse(pageUrl).getHost());

            }
        });
        // Adds the timestamp with "&" when a query already exists, otherwise with "?".
        if(url != null && url.contains("?")){
            webView.loadUrl(url + "&t=" + System.currentTimeMillis());
        }else {
            webView.loadUrl(url + "?t=" + System.currentTimeMillis());
        }
    }

    //本站页面（https且主机为appHost）留在本WebView中，其他链接交给系统浏览器；各WebView共用
    public static boolean openLink(WebView view, String url, String appHost) {
        Uri uri = Uri.parse(url);
        if ("https".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null
                && uri.getHost().equalsIgnoreCase(appHost)) {
            view.loadUrl(url);
        } else {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Log.e("OpenUrlErr", url);
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Tells the page it is visible again on every resume, including the first one before
            // the page has loaded; any exception is ignored.
            webView.loadUrl("javascript:backtopage();");
        }catch(Exception e){

        }
    }

    private void initPhoto() {
        // pageName must be non-null here, or contains throws.
        if(pageName.contains("资料管理")){

        }

        // When capture or selection finishes, the output path is remembered and UCrop is started
        // with the same URI as source and destination, a 1:1 ratio and at most 1000×1000 pixels.
        mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {

            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                Log.i("pagecontrol",outputFile.getAbsolutePath());
                beUploadpath = outputFile.getAbsolutePath();
                UCrop.of(outputUri, outputUri)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(1000, 1000)
                        .start(WebViewActivity.this);
            }
        }, false);
    }

    private String beUploadpath = "";

    Date lastOpenTime = null;
    // 选择图片来源弹框，1秒内重复打开会被忽略
    private void showPopupWindow() {
        Date nowTime = new Date();
        // Integer division gives whole seconds: a gap of 999 ms gives 0, which is below 1, so the
        // tap is ignored; a gap of 1000 ms gives 1, so the dialog opens.
        if (lastOpenTime !=null &&  (nowTime.getTime() - lastOpenTime.getTime()) /1000 < 1) {
            return;
        }

        lastOpenTime = new Date();

        final String[] items = {"拍照上传", "上传本地图片", "取消"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(WebViewActivity.this);
        listDialog.setTitle("选择图片").setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Each option asks for permissions under its own request code. PermissionGen then
                // calls the method annotated with that code: 10001 for the camera, 10002 for the
                // gallery.
                if (which == 0) {
                    PermissionGen.with(WebViewActivity.this)
                            .addRequestCode(10001)
                            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .request();
                } else if (which == 1) {
                    PermissionGen.needPermission(WebViewActivity.this, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else if (which == 2) {
                    dialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * Runs only after PermissionGen reports that every permission for request 10001 was granted.
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        Log.i("pagecontrol: ","start take photo");
        mLqrPhotoSelectUtils.takePhoto();
    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        mLqrPhotoSelectUtils.selectPhoto();
    }

    /**
     * A refused permission shows a toast and then offers the app settings screen.
     */
    @PermissionFail(requestCode = 10001)
    private void showTip1() {
        Toast.makeText(getApplicationContext(), "因未被授权，拍照不可用", Toast.LENGTH_SHORT).show();
        showDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void showTip2() {
        Toast.makeText(getApplicationContext(), "因未被授权，无法上传图片", Toast.LENGTH_SHORT).show();
        showDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, PermissionGen never calls the annotated success or failure
        // methods.
        PermissionGen.onRequestPermissionsResult(WebViewActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i("uploadres","ok");

        // After a successful crop, the file at beUploadpath, which UCrop used as its destination,
        // is scaled with ImageUtils, compressed and uploaded. Any failure is only printed.
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                final Uri resultUri = UCrop.getOutput(data);

                try {
                    Bitmap newbm = ImageUtils.zoomImg(beUploadpath,1000,1000);
                    File file = ImageUtils.compressImage(newbm);
                    postFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }else {
            // Any other request code is a camera or gallery result; LQRPhotoSelectUtils handles it
            // and calls onFinish, which starts the crop.
            mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);

            Log.e("WebViewActivity", "错误的请求码");
        }
    }

    public void showDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder (this);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle("权限申请");
        alertDialog.setMessage("在设置-应用-律小丫-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能");
        alertDialog.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI opens this app's own details page in system settings.
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.create().show();
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called by page script, not on the UI thread, which is why the view changes below are
         * posted with runOnUiThread. The first if/else-if chain handles at most one command. The
         * later ifs are each tested on their own, and each is reached only when none of the
         * chain's conditions matched. contains is case-sensitive, so "exitLogin" does not match
         * "login".
         */
        @JavascriptInterface
        public void pagecontrol(final String info) {
            Log.i("pagecontrol: ",info);
            if(info == null || "".equals(info)){
                return;
            }

            if(info.equals("upload")){
                showPopupWindow();
            }
            else if(info.contains("initcloseinfo")){
                // Takes only the text between the first and second colon. "initcloseinfo:Leave?"
                // gives "Leave?", and "initcloseinfo:a:b" gives "a".
                String[] parts = info.split("\\:");
                if(parts.length < 2){
                    return;
                }
                backAlertInfo = parts[1];
            }
            else if(info.equals("closeandrefresh")){
                EventBus.getDefault().post(new MessageEvent("userinfo"));
                finish();
            }
            else if(info.equals("close")){
                finish();
            }
            else if(info.equals("closeAll")){
                //关闭所有Activity
                ActivityCollector.finishAll();
            }
            else if(info.contains("login")){
                // "login:user:pass" saves the credentials for the login screen. A shorter command
                // still opens the login screen, and this screen always finishes.
                String[] parts = info.split("\\:");
                Log.i("login",parts.length + "");
                if(parts.length >= 3){
                    String userName = parts[1];
                    String passWord = parts[2];
                    SPUtils.put(getApplicationContext(), "regUserName", userName);
                    SPUtils.put(getApplicationContext(), "regPasswird", passWord);
                }
                Intent loginIntent = new Intent();
                loginIntent.setClass(WebViewActivity.this,LoginActivity.class);
                startActivity(loginIntent);

                finish();
            }
            else if(info.contains("publishNote")){
                // "publishNote:uuid:product" saves both values before opening the video recorder.
                // Fewer parts open it without saving anything.
                String[] parts = info.split("\\:");
                Log.i("publishNote",parts.length + "");
                if(parts.length >= 3){
                    String noteCompanyUUID = parts[1];
                    String noteProduct = parts[2];
                    SPUtils.put(getApplicationContext(), "noteCompanyUUID", noteCompanyUUID);
                    SPUtils.put(getApplicationContext(), "noteProduct", noteProduct);
                }

                Intent publishVideoIntent = new Intent();
                publishVideoIntent.setClass(WebViewActivity.this,AliyunVideoRecorder.class);
                startActivity(publishVideoIntent);
            }
            if(info.equals("clearCache")){
                DataCleanManager.cleanApplicationData(getApplicationContext());
                Toast toast = Toast.makeText(WebViewActivity.this, "缓存清理完成", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // Logging out removes the stored login keys, clears all web storage, posts "logout" to
            // other screens, clears the push alias and closes this screen.
            if(info.equals("exitLogin")){
                SPUtils.remove(getApplicationContext(), "LoginState");
                SPUtils.remove(getApplicationContext(), "userName");
                SPUtils.remove(getApplicationContext(), "userPass");
                SPUtils.remove(getApplicationContext(), "realName");
                SPUtils.remove(getApplicationContext(), "userSex");
                SPUtils.remove(getApplicationContext(), "phoneNumber");
                SPUtils.remove(getApplicationContext(), "frameId");
                SPUtils.remove(getApplicationContext(), "postsId");
                SPUtils.remove(getApplicationContext(), "areaId");
                SPUtils.remove(getApplicationContext(), "userType");
                SPUtils.remove(getApplicationContext(), "idNumber");
                SPUtils.remove(getApplicationContext(), "userToken");
                SPUtils.remove(getApplicationContext(), "providerId");
                WebStorage.getInstance().deleteAllData();
                EventBus.getDefault().post(new MessageEvent("logout"));
                JPushInterface.setAlias(getApplicationContext(),1000,"");
                finish();
            }
            if(info.contains("showfreebtn")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The -1 limit keeps trailing empty parts, so "showfreebtn:" gives an
                        // empty label. The command must contain a colon for array[1] to exist;
                        // "showfreebtn:Free" shows "Free".
                        String[] array = info.split(":", -1);
                        String freeBtnText  = array[1];
                        freeBtnTxt.setText(freeBtnText);
                        webView_FreeBtn.setVisibility(View.VISIBLE);
                    }
                });
            }
            if(info.contains("hidefreebtn")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView_FreeBtn.setVisibility(View.GONE);
                    }
                });
            }
            if(info.contains("setTitle")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same format as showfreebtn: "setTitle:Orders" sets the title to
                        // "Orders".
                        String[] array = info.split(":", -1);
                        String titleText  = array[1];
                        Log.i("pagecontrol",titleText);
                        lblTitle.setText(titleText);
                    }
                });
            }
        }
    }

    public void postFile(File outfile){
        // The last path segment names the file both in the imageFileName field and in the upload
        // part.
        String[] uploadfilename = outfile.getAbsolutePath().split("\\/");
        //我们先去创建RequestBody
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("imageFileName",uploadfilename[uploadfilename.length - 1])
                .addFormDataPart("upload",uploadfilename[uploadfilename.length - 1], RequestBody.create(MediaType.parse("image/png"), outfile))
                .build();

        Request objRequest = new Request.Builder().post(requestBody).url("https://www.upload-host.example/upLoadFileByApp").build();
        // Sent asynchronously; a failed request is ignored, so the page receives no GetFile call.
        client.newCall(objRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }



            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on an OkHttp background thread. The response is read as JSON for
                // ossKey and filepath, and the JavaScript call is posted to the WebView's thread.
                String strResponse = response.body().string();
                System.out.println(strResponse);
                JSONObject jsonObject = JSON.parseObject(strResponse);
                String url = jsonObject.getString("ossKey");
                filepath = jsonObject.getString("filepath");
                System.out.println("filepath = " + filepath);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:GetFile('" + url + "','" + filepath + "')");
                    }
                });

            }
        });
    }
}
