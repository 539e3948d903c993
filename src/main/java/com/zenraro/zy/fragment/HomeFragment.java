/*
 * Hosts the home shopping web page in a WebView and wires native features around it: location,
 * push alias binding, the app badge, update checks, title-bar buttons and JavaScript bridges.
 * onCreateView runs the setup in a fixed order: location, loading bar, pull-to-refresh, WebView,
 * bridges, buttons, push alias, update check. Location fixes are saved to SPUtils and later handed
 * to the page through javascript: calls in onPageFinished. The finishInit flag limits that page
 * setup to once per load. Worker threads fetch JSON and pass results back through mHandler, and
 * login or logout events reload the page.
 */
package com.zenraro.zy.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jpush.android.api.JPushInterface;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dyhdyh.widget.loading.bar.LoadingBar;
import com.zenraro.zy.MainActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.WebViewActivity;
import com.zenraro.zy.WxPay.NetWorkFactory;
import com.zenraro.zy.WxPay.OrederSendInfo;
import com.zenraro.zy.WxPay.PrepayIdInfo;
import com.zenraro.zy.WxPay.WXPayUtils;
import com.zenraro.zy.common.CustomLoadingFactory;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.custom.PtrClassicFrameLayout4Scroll;
import com.zenraro.zy.custom.WebView4Scroll;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.jsinterface.JsInterface;
import com.zenraro.zy.zxing.activity.HomeCaptureActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Page setup and native state live here, while the page itself calls back through the "Android"
 * and "AndroidWebView" bridges added in initWebViewJsInterface.
 */
public class HomeFragment extends BaseEventBusFragment {

    private View view;
    private WebView4Scroll webView;
    private WebSettings webSettings;
    /**
     * refresh() sets this to false before each reload, and the first onPageFinished sets it to
     * true. Later onPageFinished calls for the same load then skip the javascript: setup calls.
     */
    private boolean finishInit = false;
    private FrameLayout titleBar;
    private ImageView searchBtn;
    private ImageView homeMsgView;
    private ImageView scanBtn;
    private ImageView menuicon;
    private View msgCountView;
    private View mParent;
    private PtrClassicFrameLayout4Scroll ptrFrame;
    private JsInterface jsInterface;
    private String msgLastViewTime = "";//消息页上次查看时间
    private String messageNewTime = "";//最新消息的发出时间
    /**
     * Added to userLdCount in setLdMsgInfo to make the launcher badge number.
     */
    private int userMessageCount = 0;//未读消息条数
    private int userLdCount = 0;//物管未接单数
    /**
     * Written by checkupdate from the server's downloadURL and read by doUpdate, so checkupdate
     * must run first.
     */
    private String downurl = "";
    private boolean isTitleDark = true;
    private View msgPoint;
    /**
     * Bound to the Looper of the thread that constructs the fragment. The worker threads in
     * checkupdate and setLdMsgInfo post their parsing and field updates through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to 1 when the user is sent to the location settings screen. onResume resets it to 0 and
     * restarts location, so the restart happens once per visit.
     */
    private int isLocation = 0; //标记Gaode字段，如无定位权限，从设置页返回重新刷新定位

    public boolean getFinishInit() {
        return this.finishInit;
    }

    /**
     * Builds a one-order JSON, converts the fee to whole cents, and sends a unified-order request
     * through NetWorkFactory. On success it parses the XML reply for the prepay id and starts
     * payment with WXPayUtils.Pay. The failure callback and any exception do nothing beyond the
     * stack trace.
     */
    private void wxPayTest(){
        try {
            // The current epoch milliseconds as a string serve as the order number.
            String OrderNo = System.currentTimeMillis()+"";
            String ubcPara = "";
            ubcPara += "{";
            ubcPara += "\"order_no\":\""+OrderNo+"\","+
                    "\"total_fee\":0.01,"+
                    "\"orderName\":\"律小丫订单\"";
            ubcPara += "}";
            JSONObject jb1 = new JSONObject(ubcPara);
            // getString returns the number as text, "0.01". Building the BigDecimal from that text
            // keeps the exact decimal value.
            String total_fee=jb1.getString("total_fee");
            BigDecimal bigDecimal=new BigDecimal(total_fee);
            BigDecimal bigDecimalCovert=new BigDecimal("100");
            // Worked value: 0.01 × 100 = 1.00, and toBigInteger() below gives "1", the fee in
            // cents.
            bigDecimal= bigDecimal.multiply(bigDecimalCovert);
            WXPayUtils wxPayUtils = new WXPayUtils();
            String nonceStr=wxPayUtils.genNonceStr();
            final OrederSendInfo info=new OrederSendInfo("YOUR_WX_APP_ID","YOUR_WX_PARTNER_ID",
                    nonceStr,
                    jb1.getString("orderName"),jb1.getString("order_no"),
                    bigDecimal.toBigInteger().toString(),
                    "8.8.8.8",
                    "http://www.weixin.qq.com/wxpay/pay.php",
                    "APP");
            NetWorkFactory.UnfiedOrder(info, new NetWorkFactory.Listerner() {
                @Override
                public void Success(String response) {
                    XStream xStream = new XStream();
                    // Default security denies all types, and allowTypes then permits only
                    // PrepayIdInfo. The alias maps the reply's root <xml> element onto that class,
                    // so fromXML returns a PrepayIdInfo.
                    XStream.setupDefaultSecurity(xStream);
                    xStream.allowTypes(new Class[]{PrepayIdInfo.class});
                    xStream.alias("xml", PrepayIdInfo.class);
                    PrepayIdInfo Info=(PrepayIdInfo) xStream.fromXML(response);
                    WXPayUtils wxPayUtils = new WXPayUtils();
                    wxPayUtils.Pay(Info.getPrepay_id());
                }
                @Override
                public void Faiulre(String msg) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home,container,false);
        webView = view.findViewById(R.id.homeWebView);
        titleBar = view.findViewById(R.id.titleBar);
        searchBtn = view.findViewById(R.id.searchBtn);
        homeMsgView = view.findViewById(R.id.home_msg_btn);
        scanBtn = view.findViewById(R.id.scanBtn);
        menuicon = view.findViewById(R.id.menuicon);
        msgPoint = view.findViewById(R.id.msgPoint);

        // Must exist before initPageBtnClick, whose button handlers call it.
        jsInterface = new JsInterface(webView,getActivity(),getContext());
        mParent= view.findViewById(R.id.loadingBox);

        //Gaode初始化定位
        initlocation();
        // Depends on mParent being assigned just above. The loading bar stays up until
        // onPageFinished cancels it.
        showLoading();

        initPullRefresh();
        // Assigns the WebViewClient and then starts loading the home page URL.
        initWebview();
        initWebViewJsInterface();
        initPageBtnClick();
        setJPush();
        checkupdate();
        return view;
    }


    //Gaode获取位置-------START------------
    public AMapLocationClient mLocationClient = null;
    /**
     * Uses high-accuracy mode with a 5000 ms interval, address lookup and a 20000 ms HTTP timeout.
     * Because of the interval, onLocationChanged keeps firing until stopLocation is called. The
     * client is built on the application context, and onDestroyView destroys it.
     */
    private void initlocation() {
        //声明AMapLocationClient类对象
        mLocationClient = new AMapLocationClient(AbsPlatform.getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        //声明mLocationOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(5000);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        //给定位客户端对象设置定位参数
        if(null != mLocationClient){
            mLocationClient.setLocationOption(mLocationOption);
            //停止定位后，本地定位服务并不会被销毁
            mLocationClient.stopLocation();
            //启动定位
            mLocationClient.startLocation();
            Log.i("GAODE","START");
        }
    }

    //定位信息监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location is ignored. On success, the city goes into the title bar and city,
            // latitude and longitude are saved as strings; onPageFinished reads the coordinates
            // for InitGeo. On failure, a settings dialog appears only when the error is the
            // permission error and the GPS provider is off.
            if (null != location) {
                if(location.getErrorCode() == AMapLocation.LOCATION_SUCCESS){
                    // Looks up through the fragment's current view field, so it updates whichever
                    // layout onCreateView inflated last.
                    TextView LocationView = view.findViewById(R.id.locationAddress);
                    LocationView.setText(String.valueOf(location.getCity()));
                    SPUtils.put(AbsPlatform.getApplicationContext(), "LocationCity", String.valueOf(location.getCity()));
                    SPUtils.put(AbsPlatform.getApplicationContext(), "Latitude", String.valueOf(location.getLatitude()));
                    SPUtils.put(AbsPlatform.getApplicationContext(), "Longitude", String.valueOf(location.getLongitude()));
                    Log.i("Gaode Log自动更新:", String.valueOf(location.getCity()));
                    Log.i("Gaode Lat自动更新:", String.valueOf(location.getLatitude()));
                    Log.i("Gaode Log自动更新:", String.valueOf(location.getLongitude()));
                } else {
                    //定位失败时，可以通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    //获取手机定位全局设置状态，手机设置--隐私--位置信息--系统服务
                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    //gps=false说明状态未开启
                    //错误码为12且GPS未开启时，提示用户开启定位服务

                    if(location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION && gps == false){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("定位失败")
                                .setMessage("定位服务没有开启，请在设置中打开定位服务开关")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        // Request code 1. Setting isLocation right after lets
                                        // onResume restart location when the user comes back.
                                        startActivityForResult(intent,1); //此为设置完成后返回到获取界面
                                        isLocation = 1;
                                    }
                                });
                        builder.create().show();
                        // Without this stop, the 5000 ms interval would deliver the same failure
                        // again and show the dialog repeatedly.
                        mLocationClient.stopLocation();
                    }
                }
            }
        }
    };
    //Gaode获取位置-------END------------


    @Override
    public void onResume() {
        // Runs on every return to the foreground. It rebinds the push alias, in case a login
        // changed the stored userName, and calls the page's backtopage(). Any exception from that
        // call is swallowed.
        super.onResume();
        setJPush();
        Log.i("pagecontrol", "窗口回到前台1");


        //从定位设置页返回时，如果isLocation=1则重新开启定位
        if(isLocation == 1){
            isLocation = 0;
            // Resumes updates that the failure branch stopped before sending the user to settings.
            mLocationClient.startLocation();
        }

        try{
            webView.loadUrl("javascript:backtopage();");
        }catch (Exception e){}
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            Log.i("pagecontrol", "窗口回到前台2");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //页面销毁时销毁定位客户端，onCreateView会重新创建
        mLocationClient.onDestroy();
    }

    /**
     * Runs a GET with a 5000 ms read timeout on a new thread. It joins the body's lines without
     * newlines and parses the result on the handler thread. The expected reply is
     * {"result":"SUCCESS","datalist":{"version":...,"downloadURL":...}}. Any exception is only
     * printed, so no prompt appears.
     */
    private void checkupdate(){
        new Thread(new Runnable() {
            public void run(){
                try {
                    URL url = new URL("https://www.app.example/getAppLastVersion?system=android");
                    HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
                    httpUrl.setReadTimeout(5000);
                    httpUrl.setRequestMethod("GET");
                    final StringBuffer sb = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpUrl.getInputStream(),"UTF-8"));
                    String s = null;
                    while ((s = br.readLine()) != null) {
                        sb.append(s);
                    }
                    //传递到前台
                    mHandler.post(new Runnable() {
                        public void run() {
                            try{
                                String content = sb.toString();
                                Log.i("VersionUpdateA",content);
                                JSONObject json = new JSONObject(content);
                                String replyInfo=json.getString("result");
                                if(replyInfo.equals("SUCCESS")){
                                    String currentVersion = getAppVersionName(getContext());
                                    JSONObject data=json.getJSONObject("datalist");
                                    String version = data.getString("version");
                                    downurl =data.getString("downloadURL");
                                    // Compares strings for equality, not order. For example,
                                    // server "1.2.0" against installed "1.3.0" still prompts, and
                                    // an installed name of "" prompts for any server version.
                                    if(!version.equals(currentVersion)){
                                        doUpdate();
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The checker requests the same endpoint again, but its success callback ignores that result.
     * It builds the dialog from downurl, which checkupdate stored. A failed request does nothing.
     */
    private void doUpdate(){
        Log.i("VersionUpdate",downurl);

        AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestUrl("https://www.app.example/getAppLastVersion?system=android")
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public com.allenliu.versionchecklib.v2.builder.UIData onRequestVersionSuccess(String result) {
                        return com.allenliu.versionchecklib.v2.builder.UIData.create().setDownloadUrl(downurl).setTitle("版本更新").setContent("新版本已发布，请下载安装。");
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {

                    }
                })
                .executeMission(getContext());
    }

    /**
     * Returns the installed versionName. It returns "" when the name is null or empty, or when
     * lookup throws before assigning it.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Binds the stored userName as the push alias with sequence 1000 and skips binding when no
     * name is stored. The logout bridge call clears the alias by setting "".
     */
    private void setJPush(){
        String username = SPUtils.getAsString(AbsPlatform.getApplicationContext(), "userName");
        if(username!=null){
            Log.i("JPushBind:",username);
            JPushInterface.setAlias(getContext(), 1000, username);
        }
    }

    /**
     * Sets the launcher badge from a worker thread. For a stored user of type "staff", it fetches
     * the waiting-order count and shows userLdCount + userMessageCount; for example, 3 waiting and
     * 2 unread give 5. For anyone else, it applies userMessageCount directly from the worker
     * thread.
     */
    public void setLdMsgInfo(){
        new Thread(new Runnable() {
            public void run(){
                final String username = SPUtils.getAsString(AbsPlatform.getApplicationContext(), "userName");
                final String userType = SPUtils.getAsString(AbsPlatform.getApplicationContext(), "userType");
                if(username!=null && "staff".equals(userType)){

                    String queryStr="";
                    queryStr+="&userName="+username;
                    // The timestamp makes each query URL distinct, so a cached reply is not
                    // reused.
                    queryStr+="&t="+System.currentTimeMillis();
                    final  String pathURL="http://www.ld.example/GetWaitMatterController?appFrom=APP&appToken=YOUR_APP_TOKEN"+queryStr;
                    Log.i("pathURL ",queryStr);
                    try {
                        URL url = new URL(pathURL);
                        HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
                        httpUrl.setReadTimeout(5000);
                        httpUrl.setRequestMethod("GET");
                        final StringBuffer sb = new StringBuffer();
                        BufferedReader br = new BufferedReader(new InputStreamReader(httpUrl.getInputStream(),"UTF-8"));
                        String s = null;
                        while ((s = br.readLine()) != null) {
                            sb.append(s);
                        }
                        //传递到前台
                        mHandler.post(new Runnable() {
                            public void run() {
                                try{
                                    String content = sb.toString();
                                    JSONObject json = new JSONObject(content);
                                    // getInt throws when totalOrderWait is missing or not numeric.
                                    // The catch then leaves the badge and userLdCount unchanged.
                                    userLdCount = json.getInt("totalOrderWait");
                                    Log.i("userLdCount",userLdCount+"");
                                    Log.i("userMessageCount",userMessageCount+"");
                                    ShortcutBadger.applyCount(getContext(),userLdCount + userMessageCount);//红点显示

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Log.i("setBadge",userMessageCount+"");
                    ShortcutBadger.applyCount(getContext(),userMessageCount);//红点显示
                }
            }
        }).start();
    }

    public void showLoading() {
        CustomLoadingFactory factory = new CustomLoadingFactory();
        LoadingBar.make(mParent, factory).show();
    }

    /**
     * Runs on the main thread. Each branch posts its work to a new main-thread Handler, so the
     * work runs after the current event dispatch finishes. Both branches end in refresh(), which
     * resets finishInit so onPageFinished repeats the full page setup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {

        if ("login".equals(event.getMessage())) {
            Handler handler  = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(MainActivity.isLogin()){
                        String userInfo = MainActivity.getUserInfo();
                        // Backslashes are escaped before quotes, so the backslashes added for
                        // quotes are not doubled. For example, a'b\c becomes a\'b\\c inside the
                        // single-quoted JS string.
                        webView.loadUrl("javascript:InitUserInfo('" + userInfo.replace("\\", "\\\\").replace("'", "\\'") + "')");
                    }
                    refresh();
                }
            });
        }
        if ("logout".equals(event.getMessage())) {
            Handler handler  = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!MainActivity.isLogin()) {
                        if (!MainActivity.isLogin()) {
                            webView.loadUrl("javascript:InitUserInfo('')");
                        }
                        refresh();
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the WebView is null. The millisecond query value gives each reload a new
     * URL.
     */
    private void refresh(){
        if(webView!=null){
            finishInit=false;
            webView.loadUrl("https://www.app.example/app/shoppingMall.html?t="+System.currentTimeMillis());
        }
    }

    private void initPullRefresh() {
        SmartRefreshLayout smartRefreshLayout = view.findViewById(R.id.srl_fresh);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
                // Ends the pull animation at once, without waiting for the page to finish loading.
                refreshLayout.finishRefresh();
            }
        });
        smartRefreshLayout.setEnableLoadMore(false);
    }


    private void initWebview(){
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        //禁止长按
        webView.setLongClickable(true);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Serves scripts and styles from the APK assets, runs the one-time page setup after load,
        // and hands link navigation to WebViewActivity.openLink.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                Log.i("Lanjie", "shouldInterceptRequest url=" + request.getUrl() + ";threadInfo" + Thread.currentThread());
                String shouldloadurl = request.getUrl().toString();
                // Everything after the last slash, including any query string. For example,
                // ".../js/app.js" gives "app.js", which is looked up as assets "js/app.js".
                String filename = shouldloadurl.substring(shouldloadurl.lastIndexOf("/")+1);
                Log.i("LanjieFileName",filename);
                InputStream localCopy = null;
                WebResourceResponse response = null;

                //加载本地的js文件
                if(shouldloadurl.contains(".js")){
                    try {
                        localCopy = view.getContext().getAssets().open("js/"+filename);
                        response = new WebResourceResponse(
                                "application/x-javascript",
                                "UTF-8",
                                localCopy
                        );
                    }catch (IOException ex){
                        Log.e("LoadFromLocalErr",filename);
                    }
                }


                //加载本地的样式文件
                if(shouldloadurl.contains(".css")) {
                    try {
                        localCopy = view.getContext().getAssets().open("css/"+filename);
                        response = new WebResourceResponse(
                                "text/css",
                                "UTF-8",
                                localCopy
                        );
                    }catch (IOException ex){
                        Log.e("LoadFromLocalErr",filename);
                    }
                }

                return response;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Cancelled on every finish, even when the setup below is skipped.
                LoadingBar.cancel(mParent);

                if(finishInit){
                    return;
                }
                finishInit=true;
                // The page gets the platform first and then user info: the escaped login JSON, or
                // '' when logged out.
                webView.loadUrl("javascript:InitPlatform('android')");
                if(MainActivity.isLogin()){
                    String userInfo = MainActivity.getUserInfo();
                    webView.loadUrl("javascript:InitUserInfo('"+userInfo.replace("\\", "\\\\").replace("'", "\\'")+"')");
                }else{
                    Log.i("refreshPage: ","exitLogin222222222222");
                    webView.loadUrl("javascript:InitUserInfo('')");
                }

                //设置webview GPS
                try{
                    String longitude = SPUtils.getAsString(AbsPlatform.getApplicationContext(),"Longitude");
                    String latitude = SPUtils.getAsString(AbsPlatform.getApplicationContext(),"Latitude");
                    Log.i("Webview Lat:",latitude);
                    Log.i("Webview Log:",longitude);
                    // Longitude is passed before latitude, as bare numeric arguments, for example
                    // InitGeo(120.1,30.2).
                    webView.loadUrl("javascript:InitGeo("+longitude+","+latitude+")");
                }catch (Exception e){
                    Log.i("Webview Log:","经纬度从mCache取值报错了....原因可能是登录页点击隐私等协议经纬度还未存入mCache...");
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The boolean from openLink decides whether this WebView skips loading the URL
                // itself.
                return WebViewActivity.openLink(view, url, "www.app.example");
            }
        });

       webView.loadUrl("https://www.app.example/app/shoppingMall.html?t="+System.currentTimeMillis());
    }

    private void initWebViewJsInterface(){
        if (webView!=null) {
            // This bridge gets its own JsInterface, separate from the jsInterface field the
            // buttons use. The page sees it as AndroidWebView, and the other bridge as Android.
            webView.addJavascriptInterface(new JsInterface(webView,getActivity(),getContext()), "AndroidWebView");
            webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        }
    }


    /**
     * The message button shows login when the user is logged out. Otherwise it saves the view time
     * as "yyyy-MM-dd HH:mm:ss" and opens the messages page. The JsInterface calls take
     * pipe-separated strings: title|url, or title|url|r,g,b for the page opened without a title
     * bar.
     */
    private void initPageBtnClick(){
        view.findViewById(R.id.scanBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScan();
            }
        });
        homeMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MainActivity.isLogin()){
                    jsInterface.openpage("login");
                }else{
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    msgLastViewTime = formatter.format(new Date());
                    SPUtils.put(AbsPlatform.getApplicationContext(),"msgLastViewTime",msgLastViewTime);//消息最后已读时间
                    jsInterface.loadurl("消息|https://www.app.example/app/myMessage.html?t="+System.currentTimeMillis());
                }
            }
        });
        view.findViewById(R.id.menuicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jsInterface.loadurl("商品列表|https://www.app.example/app/selectShopping.html"+"?t="+System.currentTimeMillis());
            }
        });
        view.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jsInterface.openurlnotitle("搜索|https://www.app.example/app/searchHome.html"+"?t="+System.currentTimeMillis()+"|255,255,255");
            }
        });
    }

    /**
     * When the camera permission is missing, this call only requests it with code 1 and does not
     * open the scanner. The scanner opens on a tap made after the permission is granted.
     */
    private void openScan(){
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 申请相机权限
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    1);
        }else{
            startActivity(new Intent(getActivity(), HomeCaptureActivity.class));
        }
    }


    public class WebAppInterface {
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void pagecontrol(String str) {
            Log.i("pagecontrol: ",str);
            //交互方法 pagecontrol部分！！
            if (str!=null && !"".equals(str)) {

                //网页控制是否显示右上角小红点
                if(str.equals("showmsgpoint")){//有新消息
                    msgPoint.post(() -> msgPoint.setVisibility(View.VISIBLE));
                }
                if(str.equals("hidemsgpoint")){//无新消息
                    msgPoint.post(() -> msgPoint.setVisibility(View.GONE));
                }

                // Removes every stored session key and clears all web storage. It then posts the
                // "logout" event, which this fragment's subscriber handles by clearing page user
                // info and refreshing. Finally it clears the push alias and blanks the page's user
                // info on the UI thread.
                if(str.equals("logout")){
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
                    //清除网页存储
                    WebStorage.getInstance().deleteAllData();
                    EventBus.getDefault().post(new MessageEvent("logout"));
                    JPushInterface.setAlias(AbsPlatform.getApplicationContext(), 1000, "");
                    webView.post(() -> webView.loadUrl("javascript:InitUserInfo('')"));
                }
            }
        }
    }




}
