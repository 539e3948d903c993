/*
 * Hosts the app's main screen: a launch splash with a four-second skip countdown, four bottom tabs
 * switched by hiding and showing fragments, a share panel, a login-conflict dialog, and a
 * background location client. onCreate wires the views, starts a one-second Handler tick that
 * drives the countdown, then checks runtime permissions; only when every permission is held does
 * it start location and the launch-image and music downloads, and a grant arriving later triggers
 * a full recreate. Several members are static (context, dialogs, share fields, share panel) so
 * other screens can call in through static methods, which only work after onCreate has run once.
 */
package com.zenraro.zy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

import com.aliyun.svideo.common.utils.PermissionUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.longsh.optionframelibrary.OptionMaterialDialog;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.common.ZipUtils;
import com.zenraro.zy.download.DownloadFileService;
import com.zenraro.zy.download.HttpDownloader;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.fragment.CommunityFragment;
import com.zenraro.zy.fragment.HomeFragment;
import com.zenraro.zy.fragment.MyFragment;
import com.zenraro.zy.fragment.YuyueFragment;
import com.zenraro.zy.reciever.ZyBroadcastReceiver;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseEventBusActivity implements ZyBroadcastReceiver.NetEvevt {

    /**
     * Request code for the full permission group, so onRequestPermissionsResult can tell this
     * request from the single location request made with code 1.
     */
    public static final int PERMISSION_REQUEST_CODE = 1001;
    //Home Tabs
    private Fragment mCurrentFragment;
    private FragmentManager mFragmentManager;
    /**
     * Tab fragments in bottom-bar order; showFragment indexes this list directly, so positions 0
     * to 3 map to home, community, yuyue and my.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private HomeFragment homeFragment = new HomeFragment();
    private CommunityFragment communityFragment = new CommunityFragment();
    private YuyueFragment yuyueFragment = new YuyueFragment();
    private MyFragment myFragment = new MyFragment();

    private RadioButton icon_home;
    private RadioButton icon_community;
    private RadioButton icon_yuyue;
    private RadioButton icon_my;

    private RadioGroup mRbGroup;

    private BottomNavigationBar mBottomNavigationBar;

    /**
     * Shared stack of opened activities; clearLoginRegisterActivity finishes them from the newest
     * entry down.
     */
    public static List<Activity> loginRegisterActivity = new ArrayList<>();


    /**
     * Application context captured in onCreate; the static helpers isLogin and getUserInfo read
     * preferences through it and would see null before the first onCreate.
     */
    private static Context mainContext = null;


    private SimpleAdapter sim_adapter;// 适配器
    private List<Map<String, Object>> data_list;// 数据
    private GridView gview;
    /**
     * Static so initShareParams, a static method, can show the panel; it holds the view of the
     * latest created instance.
     */
    private static RelativeLayout shareWindow;

    /**
     * Labels and icons are paired by index, and the index doubles as the platform choice in share,
     * so both arrays must keep the same length and order.
     */
    private String[] names = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博"};
    private int[] icons = {R.drawable.share_wx, R.drawable.share_pyq, R.drawable.share_qq, R.drawable.share_qzone, R.drawable.share_weibo};

    static OptionMaterialDialog mMaterialDialog;
    /**
     * Set by openLoginErrDialog and read when the dialog is dismissed; nextStep selects the action
     * ("relogin" or "setToken"), and any other value makes the dismissal a no-op.
     */
    static String newAppToken = "";
    static String nextStep = "";


    public AMapLocationClient mLocationClient = null;

    /**
     * Static handle to this activity as the network listener, assigned in onCreate.
     */
    public static ZyBroadcastReceiver.NetEvevt evevt;
    private Toast netToast;


    public static Context getMainContext() {
        return mainContext;
    }


    /**
     * Location callback: on success it saves city, latitude and longitude as strings under the
     * preference keys LocationCity, Latitude and Longitude, replacing the previous fix; on an
     * error code it only logs, and a null result is ignored.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    Log.i("Gaode Log:", String.valueOf(aMapLocation.getCity()));
                    SPUtils.put(getApplicationContext(), "LocationCity", String.valueOf(aMapLocation.getCity()));
                    SPUtils.put(getApplicationContext(), "Latitude", String.valueOf(aMapLocation.getLatitude()));
                    SPUtils.put(getApplicationContext(), "Longitude", String.valueOf(aMapLocation.getLongitude()));
                    Log.i("Gaode Lat:", String.valueOf(aMapLocation.getLatitude()));
                    Log.i("Gaode Log:", String.valueOf(aMapLocation.getLongitude()));
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };


    /**
     * Checked as a group; all six must be granted before location starts and the downloads run.
     */
    String[] permission = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must be set before isLogin below, which reads preferences through this context.
        mainContext = getApplicationContext();

        evevt = this;
        //启动页全屏显示，隐藏手机状态栏
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        super.setAppStatusBar();

        //判断登录状态，如否，清除本地设置数据
        if (!isLogin()) {
            // Logged-out users lose both web storage and the cached profile keys.
            android.webkit.WebStorage.getInstance().deleteAllData();
            clearCache();
        }

//默认图片
        ImageView starterImageView = findViewById(R.id.starter_image);
        // Launch image downloaded on an earlier run; if present it replaces the default splash
        // picture.
        String filename = Environment.getExternalStorageDirectory().getPath() + "/Lezy/" + "launch.png";
        if (fileIsExists(filename)) {
            starterImageView.setImageBitmap(getLoacalBitmap(filename));
        }

        //启示页
        findViewById(R.id.starter_image).setOnClickListener(new View.OnClickListener() {
            // Consumes taps on the splash so they do not fall through to the tabs underneath.
            @Override
            public void onClick(View v) {

            }
        });

        //启示页-跳过
        findViewById(R.id.starter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skip hides the splash at once, but the countdown Handler keeps ticking and still
                // hides it with GONE and restores the status bar on the fourth tick.
                findViewById(R.id.starter_image).setVisibility(View.INVISIBLE);
                findViewById(R.id.starter_btn).setVisibility(View.INVISIBLE);

            }
        });
        getIntent();


        // Builds the fragment list, shows the home tab (position 0) and wires the bottom radio
        // buttons.
        initMainView(0);

        //分享链接初始化
        shareWindow = findViewById(R.id.shareWindow);
        gview = findViewById(R.id.sharelv);
        shareWindow.setVisibility(View.INVISIBLE);
        data_list = new ArrayList<Map<String, Object>>();
        // Fills data_list before the adapter is built, which renders each map's "image" and "text"
        // into the item views.
        getData();
        String[] from = {"image", "text"};
        int[] to = {R.id.image, R.id.text};
        sim_adapter = new SimpleAdapter(this, data_list, R.layout.share_list_item, from, to);
        gview.setAdapter(sim_adapter);
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                share(position);
            }
        });

        initLoadingDialog();

        // Must run before any caller uses the static openLoginErrDialog, which calls methods on
        // the dialog this creates.
        buildLoginErrDialog();

        // First countdown tick after one second; what is -1 and obj stays null so the Handler
        // treats it as a tick, not a share result.
        handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);


        try {
            String filterPath = getApplicationContext().getFilesDir() + "/filter";
            Log.i("filterpath", filterPath);
            // Unpacks the bundled filter archive into the app's private files directory; failure
            // is only logged so startup continues.
            ZipUtils.UnZipAssetsFolder(this, "filters/filter.zip", filterPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!PermissionUtils.checkPermissionsGroup(this, permission)) {
            // Missing permissions: location and downloads are skipped now and start after the
            // grant, through the recreate in onRequestPermissionsResult.
            PermissionUtils.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
        } else {
            // 检测权限
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            // 权限如果没被授予则有弹出框允许与否
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Separate request with code 1, which onRequestPermissionsResult does not act on.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                Log.d("TTTT", "弹出提示");
            } else {
                //定位
                initlocation();

                // 下载启动图
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String launchPath = Environment.getExternalStorageDirectory().getPath() + "/Lezy/";
                            // Runs off the main thread because the download does network and file
                            // I/O; each download has its own try so a failure in the first does
                            // not stop the second.
                            new DownloadFileService("https://www.app.example/images/launch.png", launchPath, "launch.png").download();
                        } catch (Exception e) {
                            Log.e("DownloadLaunch", e.toString());
                            e.printStackTrace();
                        }

                        // 下载music.zip
                        try {
                            // 音乐
                            String musicPath = Environment.getExternalStorageDirectory().getPath() + "/Lxy/";
                            new DownloadFileService("http://app-cn.example/MP3/music.zip", musicPath, "music.zip").download();
                        } catch (Exception e) {
                            Log.e("DownloadZip", e.toString());
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a full grant of the six-permission group under PERMISSION_REQUEST_CODE leads to the
        // rebuild; a partial grant leaves the activity as is.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 首次启动授权后重建页面，开始定位和下载；旧的页签先移除，重建时只加一次
        if (requestCode == PERMISSION_REQUEST_CODE && PermissionUtils.checkPermissionsGroup(this, permission)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : mFragmentList) {
                ft.remove(fragment);
            }
            // Commits synchronously so the removals are applied before recreate, which would
            // otherwise restore the old tab fragments beside the new ones.
            ft.commitNowAllowingStateLoss();
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        // The client only exists when location was started, so it is null when permissions were
        // missing.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Builds the one shared login-conflict dialog; the positive button just dismisses, and all
     * follow-up work happens in the dismiss listener so it runs however the dialog closes.
     */
    public void buildLoginErrDialog(){
        mMaterialDialog = new OptionMaterialDialog(this);
        mMaterialDialog.setTitle("登录确认")
                .setMessage("您的帐号已在其他设备或终端上登录，如不是您本人操作，请尽快修改密码。")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(nextStep.equals("relogin")){
                            // Relogin path clears every saved preference, tells subscribers to log
                            // out, resets the push alias with sequence 1000 and opens the login
                            // screen.
                            SPUtils.clear(getApplicationContext());
                            android.webkit.WebStorage.getInstance().deleteAllData();

                            EventBus.getDefault().post(new MessageEvent("logout"));

                            //清除极光接口、别名
                            JPushInterface.setAlias(MainActivity.this, 1000, "");
                            openLogin();
                        }else if(nextStep.equals("setToken")){
                            SPUtils.put(getApplicationContext(), "appToken",newAppToken);
                        }
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent){
        Log.d("harvic", "MainActivity onEventMainThread收到了消息："+ messageEvent.getMessage());
        // Only the "closeall" message is recognised here, and it is logged without further action.
        if("closeall".equals(messageEvent.getMessage())){
            Log.d("harvic", "关闭所有");
        }
    }

    /**
     * Opens the login screen with a page name and an empty URL; the result for request code 0x000A
     * reaches onActivityResult, which does nothing with it.
     */
    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, LoginActivity.class);

        // 设置打开页面参数
        Bundle bundle = new Bundle();
        bundle.putString("pageName", "登录");
        bundle.putString("pageUrl", "");
        intent.putExtras(bundle);

        startActivityForResult(intent, 0x000A);
    }

    /**
     * Stores the token and step for the dismiss listener, then shows the dialog with the given
     * text; requires buildLoginErrDialog to have run first.
     */
    public static void openLoginErrDialog(String msg, String newToken, String step){
        newAppToken = newToken;
        nextStep = step;
        mMaterialDialog.setMessage(msg);
        mMaterialDialog.show();
    }

    /**
     * 定位
     */
    private void initlocation() {

        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);

        // 设置定位网络连接超时时间
        mLocationOption.setHttpTimeOut(20000);
        /**
         * 设置定位场景
         */
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);

        //给定位客户端对象设置定位参数
        if (null != mLocationClient) {
            // Stopping before starting lets a repeated call restart the client with the new
            // options; updates then arrive every 5000 ms in high-accuracy mode with a 20000 ms
            // network timeout.
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.stopLocation();
            mLocationClient.startLocation();

            Log.i("GAODE", "START");
        }

    }

    /**
     * Gives each tab button a 70 by 70 top icon from its selector drawable, then attaches the tab
     * switch listener; needs the layout set first.
     */
    private void initRadioGroup() {
        icon_home = findViewById(R.id.icon_home_btn);
        icon_community = findViewById(R.id.icon_community_btn);
        icon_yuyue = findViewById(R.id.icon_yuyue_btn);
        icon_my = findViewById(R.id.icon_my_btn);

        mRbGroup = findViewById(R.id.radioGroup);
        // Keeps the tab bar drawn above the fragment container.
        mRbGroup.bringToFront();

        //获取图标
        Drawable iconHome = getResources().getDrawable(R.drawable.selector_home);
        iconHome.setBounds(0, 0, 70, 70);
        icon_home.setCompoundDrawables(null, iconHome, null, null);

        Drawable iconCommunity = getResources().getDrawable(R.drawable.selector_community);
        iconCommunity.setBounds(0, 0, 70, 70);
        icon_community.setCompoundDrawables(null, iconCommunity, null, null);

        Drawable iconYuyue = getResources().getDrawable(R.drawable.selector_yuyue);
        iconYuyue.setBounds(0, 0, 70, 70);
        icon_yuyue.setCompoundDrawables(null, iconYuyue, null, null);

        Drawable iconMy = getResources().getDrawable(R.drawable.selector_my);
        iconMy.setBounds(0, 0, 70, 70);
        icon_my.setCompoundDrawables(null, iconMy, null, null);

        initListener();
    }

    private void initListener() {
        mRbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to its index in mFragmentList; an unknown id changes nothing.
                switch (checkedId) {
                    case R.id.icon_home_btn:
                        showFragment(0);
                        break;
                    case R.id.icon_community_btn:
                        showFragment(1);
                        break;
                    case R.id.icon_yuyue_btn:
                        showFragment(2);
                        break;
                    case R.id.icon_my_btn:
                        showFragment(3);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    //启动页倒计时
    int timeCount = 0;
    boolean continueCount = true;

    /**
     * Handles two kinds of message: one with a string obj is a share result shown as a toast and
     * ends without rescheduling; any other message is a countdown tick that reschedules itself
     * every second until countNum clears continueCount.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 分享结果
            if (msg.obj != null) {
                Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                return;
            }

            countNum();
            if (continueCount) {
                handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);
            }

        }
    };

    /**
     * 开启视频录制
     */
    private void openRecord() {
        //启动录制界面
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, AliyunVideoRecorder.class);
        startActivity(intent);

    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only when the path exists; any exception while checking counts as absent.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 网络获取图片，并保存
     */
    private void downloadLaunchImage() {
        HttpDownloader.donwloadImg(MainActivity.this, "http://www.app-cn.example/images/launch.png", "launch.png");
    }

    /**
     * Fetches and decodes an image over HTTP with a 6000 ms connect timeout and no cache; returns
     * null when anything fails, so callers must check.
     */
    public Bitmap GetImageInputStream(String imageurl) {
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitMap = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000); // 超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); // 设置不使用缓存
            InputStream inputStream = connection.getInputStream();
            bitMap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitMap;
    }

    /**
     * Creates only the last directory level of path if missing, then writes the bitmap as JPEG at
     * quality 100 to path/picName; errors are printed and swallowed.
     */
    public void SaveImage(Bitmap bmp, String path, String picName) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(path + "/" + picName);

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            fOut.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the cached profile and login keys one by one; other preferences such as appToken and
     * the location values stay, unlike the full clear on relogin.
     */
    private void clearCache() {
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

        android.webkit.WebStorage.getInstance().deleteAllData();
    }


    //显示图标和文字
    public List<Map<String, Object>> getData() {
        // One map per platform, built from the parallel names and icons arrays; calling this again
        // appends a second set, since data_list is never cleared here.
        for (int i = 0; i < icons.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icons[i]);
            map.put("text", names[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * 分享功能
     */
    private static String share_title = "";
    private static String share_description = "";
    private static String share_webpageUrl = "";
    private static String share_imgurl = "";

    /**
     * Called from outside with the content to share; the values stay in static fields until the
     * next call and are read by share when a platform is tapped.
     */
    public static void initShareParams(String title, String descrip, String webPageUrl, String imgUrl) {
        Log.i("JShare", "Open");
        share_title = title;
        share_description = descrip;
        share_webpageUrl = webPageUrl;
        share_imgurl = imgUrl;
        shareWindow.setVisibility(View.VISIBLE);
    }

    public void CloseShareWindow(View view) {
        shareWindow.setVisibility(View.INVISIBLE);
    }

    private void share(int position) {

        ShareParams shareParams = new ShareParams();
        // A webpage URL of exactly "-" switches to an image share; any other value, including an
        // empty one, shares a webpage.
        if (share_webpageUrl.equals("-")) {
            shareParams.setShareType(Platform.SHARE_IMAGE); // 图片
        } else {
            shareParams.setShareType(Platform.SHARE_WEBPAGE); // 网页
        }
        String pf_name = Wechat.Name;

        // Positions 0 to 4 follow the panel order; any other position keeps the WeChat default.
        if (position == 0) {
            pf_name = Wechat.Name;
        } else if (position == 1) {
            pf_name = WechatMoments.Name;
        } else if (position == 2) {
            pf_name = QQ.Name;
        } else if (position == 3) {
            pf_name = QZone.Name;
        } else if (position == 4) {
            pf_name = SinaWeibo.Name;

        }

        Log.i("wechat", "11111111111111111111");

        shareParams.setTitle(share_title);
        shareParams.setText(share_description);
        shareParams.setUrl(share_webpageUrl);
        shareParams.setImageUrl(share_imgurl);

        // The result arrives on mShareListener, which forwards it to the Handler so the toast is
        // shown on the main thread.
        JShareInterface.share(pf_name, shareParams, mShareListener);
    }

    /**
     * Each outcome posts a message whose obj holds the toast text, the marker the Handler uses to
     * tell share results from countdown ticks.
     */
    private PlatActionListener mShareListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享成功";
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Platform platform, int i, int errCode, Throwable error) {
            Logger.e("JShare", "error:" + errCode + ",msg:" + error);
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享失败:" + error.getMessage() + "---" + errCode;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享取消";
                handler.sendMessage(msg);
            }
        }
    };


    /**
     * Order matters: the list must be filled before showFragment reads it, and the radio listener
     * is wired last so the initial tab does not depend on a check event.
     */
    private void initMainView(int position) {
        initFragment();
        showFragment(position);
        initRadioGroup();

    }

    private void initFragment() {
        mFragmentList.add(homeFragment);
        mFragmentList.add(communityFragment);
        mFragmentList.add(yuyueFragment);
        mFragmentList.add(myFragment);
    }

    /**
     * Hides the previous tab and either shows the chosen one or adds it to the container on first
     * use, so each fragment keeps its state across switches; position must be 0 to 3 or the list
     * lookup throws.
     */
    public void showFragment(int position) {
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }

        mCurrentFragment = mFragmentList.get(position);
        if (mCurrentFragment.isAdded()) {
            ft.show(mCurrentFragment);
        } else {
            ft.add(R.id.fragment, mCurrentFragment);
        }
        // Allows committing after state is saved, when the transaction may be lost rather than
        // throwing.
        ft.commitAllowingStateLoss();
    }

    /**
     * Static so showLoadingDialog and hideLoadingDialog can be called from other classes; both do
     * nothing until initLoadingDialog has run.
     */
    private static ZLoadingDialog loadingDialog;

    /**
     * 加载提示弹窗
     */
    private void initLoadingDialog() {

        loadingDialog = new ZLoadingDialog(MainActivity.this);

        loadingDialog.setLoadingBuilder(Z_TYPE.SINGLE_CIRCLE)//设置类型
                .setLoadingColor(R.color.colorSelected);//颜色

    }

    /**
     * Joins nine values with commas in a fixed order: company id, user name, app token, real name,
     * user type, recommender, belongApplicant, a literal C, then phone number, for example
     * "u1,amy,t9,Amy,2,r,b,C,139".
     */
    public static String getUserInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(SPUtils.getAsString(mainContext, "companyUUID"));
        sb.append(",");
        sb.append(SPUtils.getAsString(mainContext, "userName"));
        sb.append(",");
        sb.append(SPUtils.getAsString(mainContext, "appToken"));
        sb.append(",");
        sb.append(SPUtils.getAsString(mainContext, "realName"));
        sb.append(",");
        sb.append(SPUtils.getAsString(mainContext, "userType"));
        sb.append(",");
        sb.append(SPUtils.getAsString(mainContext, "recommender"));
        sb.append(",");
        sb.append(SPUtils.getAsString(mainContext, "belongApplicant"));
        sb.append(",C");
        sb.append(",");
        sb.append(SPUtils.getAsString(mainContext, "phoneNumber"));

        return sb.toString();
    }


    /**
     * Counts ticks from 1; the button shows 4 minus the count, so ticks 1, 2 and 3 show 3s, 2s and
     * 1s, and tick 4 hides the splash, restores the status bar and stops the Handler loop.
     */
    private int countNum() {
        timeCount++;

        int countIndex = 4 - timeCount;
        if (countIndex < 0) {
            countIndex = 0;
        }

        Button btn = findViewById(R.id.starter_btn);

        if (timeCount == 4) {
            continueCount = false;
            findViewById(R.id.starter_image).setVisibility(View.GONE);
            findViewById(R.id.starter_btn).setVisibility(View.GONE);

            //恢复显示手机状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            btn.setText("跳过(" + countIndex + "s" + ")");
        }

        return timeCount;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void onNetChange(int i) {
        // Codes 0 and 1 count as connected; a connection cancels the last warning toast, and any
        // other code shows a new long warning.
        if(isNetConnect(i)){
            if(netToast!=null){
                netToast.cancel();
            }
        }else{
            netToast = Toast.makeText(this,
                    "网络异常，请检查你的网络连接", Toast.LENGTH_LONG);
            netToast.show();
        }

    }

    public boolean isNetConnect(int i) {
        if (i == 1) {
            return true;
        } else if (i == 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Logged in means a non-empty stored userType; any other saved field is not consulted.
     */
    public static boolean isLogin() {
        String userType = SPUtils.getAsString(getMainContext(), "userType");
        return (userType != null) && !("".equals(userType));
    }

    public static void clearLoginRegisterActivity() {
        // Finishes and removes from the end of the list, so the most recently added activity
        // closes first and the list ends empty.
        while (loginRegisterActivity.size() > 0) {
            loginRegisterActivity.get(loginRegisterActivity.size() - 1).finish();
            loginRegisterActivity.remove(loginRegisterActivity.size() - 1);
        }
        return;
    }

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2000 ms: a press at 0 ms shows the hint and records the
        // time, a second at 1500 ms finishes, while one at 2500 ms just shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(MainActivity.this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }

    }

    //切换底部导航栏标签
    public void selectBottomnavigationBarTab(final int index) {
        // Only acts when the bar field is set; an exception from selecting the tab is printed and
        // ignored.
        if (mBottomNavigationBar != null) {
            try {
                mBottomNavigationBar.selectTab(index, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public static void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public static void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
