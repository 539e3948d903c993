/*
 * Shows one note as a web page from the app's host in a WebView, bridges that page to native code,
 * and serves the page's requests for replies, image uploads and sharing. The page calls
 * pagecontrol to open the reply panel or the upload dialog. A submitted reply goes back into the
 * page through submitReply. Photos taken or picked after PermissionGen grants access are scaled,
 * uploaded by OkHttp, and the server's file name is handed to the page's GetFile. initShareParams
 * writes static share fields and the static shareWindow that onCreate assigned, so it only works
 * after an instance has been created; the grid click or a background thread then reads those
 * fields to share through JShare or a WeChat mini program.
 */
package com.zenraro.zy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dyhdyh.widget.loading.bar.LoadingBar;
import com.zenraro.zy.common.CustomLoadingFactory;
import com.zenraro.zy.common.ImageUtils;
import com.zenraro.zy.common.LQRPhotoSelectUtils;
import com.zenraro.zy.common.Util;
import com.zenraro.zy.custom.WebView4Scroll;
import com.zenraro.zy.jsinterface.JsInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class ImageNoteDetailActivity extends BaseActivity {

    /**
     * Anchor view for the loading bar: showLoading attaches it in onCreate and onPageFinished
     * cancels it.
     */
    private View mParent;
    /**
     * Receives the share outcome texts that mShareListener sends, one message per result with the
     * text in obj.
     */
    Handler handler = new Handler() {};
    SmartRefreshLayout refreshLayout;
    FrameLayout replyArea;
    RelativeLayout replyMengban;
    EditText replyText;
    Button submitReplyBtn;
    LinearLayout emojiArea;
    private WebSettings webSettings;
    private WebView4Scroll webView ;
    /**
     * Makes onPageFinished inject InitPlatform and InitUserInfo once per load; refresh clears it
     * so a reload injects them again.
     */
    private boolean finishInit= false;
    private JsInterface jsInterface;
    private  LQRPhotoSelectUtils mLqrPhotoSelectUtils;
    /**
     * Server-side name of the last uploaded image; set on OkHttp's callback thread and read by the
     * runnable posted to the WebView.
     */
    private String filepath = "";
    /**
     * Parsed from the "id" extra; goes into the page URL and the report page URL.
     */
    long noteId = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Ten tags, one per face image; entry i-1 is the text inserted for face i, so order must match
     * the face1..face10 resources.
     */
    String[] emojis = {"[爱]","[汗]","[开心]","[调皮]","[微笑]","[丫-大笑]","[丫-呆]","[丫-开心]","[丫-调皮]","[丫-微笑]"};
    /**
     * Time the upload dialog was last shown, used by showPopupWindow to drop repeat opens within a
     * second.
     */
    Date lastOpenTime = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_note_detail);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;

        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle throws NullPointerException, and a missing or non-numeric "id"
        // throws NumberFormatException, so the activity cannot start without a numeric id.
        this.noteId =  Long.parseLong(bundle.getString("id"));
         webView = findViewById(R.id.webView);
         mParent = findViewById(R.id.loadingBox);
         emojiArea = findViewById(R.id.emojiArea);
         InputFilter inputFilter = new InputFilter() {
             // Matches any character other than ASCII letters, digits, Unicode punctuation, CJK
             // unified ideographs and underscore; spaces and line breaks are therefore rejected.
             Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\p{P}\\u4E00-\\u9FA5_]");

             @Override
             public CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
                 Matcher matcher = pattern.matcher(s);
                 // The filter sees the whole inserted chunk, so one bad character rejects all of
                 // it: pasting "ab c" inserts nothing, because the space matches, and a toast is
                 // shown.
                 if (!matcher.find()) {
                     return null;
                 } else {
                     Toast.makeText(getApplicationContext(), "只能输入汉字,英文，数字", Toast.LENGTH_SHORT).show();
                    return "";
                 }
             }
         };

        replyArea = findViewById(R.id.replyArea);
        replyMengban = findViewById(R.id.replyMengban);
        replyText = findViewById(R.id.replyText);
        // Filters run in order, so text is first checked by the pattern and then capped at 100
        // characters. The emoji tags pass the pattern because brackets and the hyphen are
        // punctuation, and each tag counts toward the cap by its full length.
        replyText.setFilters(new InputFilter[] { inputFilter ,new InputFilter.LengthFilter(100)});
        submitReplyBtn = findViewById(R.id.submitReplyBtn);
        bindOnClick();
         // The loading bar goes up before the page starts loading so that onPageFinished has
         // something to cancel.
         showLoading();
        initWebView();
        initWebViewJsInterface();
        initPhoto();



        // 生成 emoji 表情
        int faceAreaWidth = screenWidth - 40;
        // Ten faces share the row: on a 1080-pixel screen the area is 1040 and each face is 104
        // pixels wide and 70 high.
        int faceWidth = faceAreaWidth / 10;
        for(int i = 1;i<11;i++) {
            ApplicationInfo appInfo = getApplicationInfo();
            // Looks up the mipmap named face1..face10 by name; getIdentifier returns 0 when no
            // such resource exists.
            int faceResId =getResources().getIdentifier("face"+i,"mipmap", appInfo.packageName);
            ImageView iv = new ImageView(getApplicationContext());
            iv.setLayoutParams(new LinearLayout.LayoutParams(faceWidth, 70));
            iv.setImageResource(faceResId);
            // The 1-based index stored here is the only link the click handler has to both the
            // drawable and the emojis entry.
            iv.setTag(Integer.valueOf(i));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 通过反射 获取id变量的Field对象
                        Log.i("Keyboard", "click" + v.getTag());
                        String value = String.valueOf(v.getTag());
                        // The image inserted into the text comes from the drawable field face<n>
                        // found by reflection, not from the mipmap shown in the row; a missing
                        // field throws and is only logged below.
                        Field field = R.drawable.class.getDeclaredField("face" + value);
                        // 获取id变量的值
                        int resourceId = Integer.parseInt(field.get(null).toString());
                        // 获取Bitmap对象
                        Bitmap  mbmp = BitmapFactory.decodeResource(getResources(),resourceId);
                        //重新设置图片大小
                        int newWidth =60;
                        int newHeight=60;
                        // The face is scaled to 60 by 60 pixels so it sits inline with the reply
                        // text.
                        Bitmap bitmap = Bitmap.createScaledBitmap(mbmp, newWidth,newHeight, true);

                        getDrawable(resourceId);
                        // 生成ImageSpan
                        ImageSpan imageSpan = new ImageSpan(ImageNoteDetailActivity.this, bitmap);

                        // 用SpannableString包装一下ImageSpan(ImageSpan继承自ReplacementSpan，而ReplacementSpan继承自CharacterStyle)
                        String content =emojis[ Integer.valueOf(v.getTag().toString()) - 1];
                        SpannableString sb = new SpannableString(content);
                        sb.setSpan(imageSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // A face tapped while the reply field lacks focus is ignored; otherwise it
                        // is inserted at the cursor and passes through the same input filters.
                        if(replyText.hasFocus()) {
                            int index = replyText.getSelectionStart();// 获取光标所在位置

                            Editable edit = replyText.getText();// 获取EditText的文字
                            edit.insert(index, sb);// 把表情插入EditText
                        }

                    } catch (Exception e) {
                        Log.e("Keyboard", e.toString());
                    }
                }
            });
            emojiArea.addView(iv);

        }

       shareWindow = this.findViewById(R.id.shareWindow);
       gview = this.findViewById(R.id.sharelv);
       shareWindow.setVisibility(View.INVISIBLE);
       // data_list must exist before getData, which appends to it rather than creating it.
       data_list = new ArrayList<Map<String, Object>>();
       getData();
       String[] from = {"image", "text"};
       int[] to = {R.id.image, R.id.text};
       // Each map's "image" and "text" values are bound to the image and text views of
       // share_list_item.
       sim_adapter = new SimpleAdapter(this, data_list, R.layout.share_list_item, from, to);
       gview.setAdapter(sim_adapter);

       gview .setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // The grid position is passed as the share index, so item order in names and icons
              // decides which platform is used.
              share(position);
           }
       });
    }
    private void bindOnClick() {

        findViewById(R.id.webView_ReturnBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               ImageNoteDetailActivity.this.finish();
            }
        });
        findViewById(R.id.replyMengban).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the dim mask behind the reply panel closes it without sending.
                hideReplyArea(v);
            }
        });

        findViewById(R.id.submitReplyBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String replyContent = replyText.getText().toString();
                Log.i("replyContent",replyContent);
                // An empty reply leaves the panel open and sends nothing.
                if(replyContent.equals("")){
                    return;
                }
                // 转义后放入 JS 字符串字面量
                String escapedContent = replyContent.replace("\\", "\\\\").replace("'", "\\'");
                webView.loadUrl("javascript:submitReply('"+ escapedContent +"')");
                hideReplyArea(v);


            }
        });
    }
    /**
     * Clears the field and restores the default hint, dropping any "回复：" target that pagecontrol
     * set, then hides the keyboard using the tapped view's window token.
     */
    private   void hideReplyArea(View v){
        replyArea.setVisibility(View.GONE);
        replyText.setText("");
        replyText.setHint("说点什么吧...");
        InputMethodManager imm = (InputMethodManager) this.getSystemService( Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    public void showLoading(){
        CustomLoadingFactory customLoadingFactory = new CustomLoadingFactory();
        LoadingBar.make(mParent, customLoadingFactory).show();
    }
    private void initWebView() {
        // JavaScript must be on for the injected InitPlatform, InitUserInfo, submitReply and
        // GetFile calls and for the bridge objects.
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //是否开启本地DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        ///设置可以访问文件
        webView.getSettings().setAllowFileAccess(true);
        //设置支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        //大视图模式
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置自适应屏幕
        webView.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                // Called on a WebView background thread, not the UI thread, for every resource the
                // page loads.
                Log.i("Lanjie","shouldInterceptRequest url="+request.getUrl()+";threadInfo"+Thread.currentThread());
                String url = request.getUrl().toString();
                // Text after the last slash, query included: ".../app.js?v=2" gives "app.js?v=2",
                // which has no matching asset.
                String extraName = url.substring(url.lastIndexOf("/") + 1);
                WebResourceResponse webResourceResponse = null;
                Log.i("LanjieFileName",extraName);
                // Any URL containing ".js" is looked up under assets/js by that name. When the
                // asset is missing the IOException is printed and null is returned, which lets the
                // WebView fetch the resource from the network.
                if(url.contains(".js")) {
                    try {
                        InputStream inputStream = getResources().getAssets().open("js/" + extraName);
                        webResourceResponse = new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // Same lookup under assets/css; a URL containing both ".js" and ".css" ends with
                // the CSS response.
                if(url.contains(".css")) {
                    try {
                        InputStream inputStream = getResources().getAssets().open("css/" + extraName);
                        webResourceResponse = new WebResourceResponse("text/css", "UTF-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                return webResourceResponse;
            }

            @Override
           public void onPageFinished(WebView v, String url) {
                // Cancelled on every finished load, including reloads that skip the initialisation
                // below.
                LoadingBar.cancel(mParent);
                // 如果第一次获取的时候需要进和初始化。如果以后再发生变化需要刷新的时候不需要在初始化一次了
                if(finishInit == true) {
                    return;
                }
                finishInit = true;
                // 初始化平台的函数名
                webView.loadUrl("javascript:InitPlatform('android')");
                // 初始化用户信息
                String userInfo = MainActivity.getUserInfo();
                // The user info is escaped so it stays inside the single-quoted JS argument.
                webView.loadUrl("javascript:InitUserInfo('"+escapeJsString(userInfo)+"')");
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                // Only https links to the app's own host stay in this WebView; every other link
                // goes to the system through ACTION_VIEW and is only logged when nothing can open
                // it.
                if ("https".equalsIgnoreCase(target.getScheme()) && "app-host.example".equalsIgnoreCase(target.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, target);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("WebView", e.toString());
                    }
                }
                // Always true, so the WebView never navigates on its own; same-host pages load
                // only through the explicit loadUrl above.
                return true;
            }
        });
        // The current time in t makes each open request a fresh page instead of a cached one.
        webView.loadUrl("https://app-host.example/app/noteDetail.html?noteId="+this.noteId+"&t="+System.currentTimeMillis());
    }

    private void initWebViewJsInterface() {
        if (webView !=null) {
            // Exposed to the page as window.AndroidWebView, next to WebAppInterface as
            // window.Android.
            JsInterface jsInterface = new JsInterface(webView,this,this);
            webView.addJavascriptInterface(jsInterface, "AndroidWebView");
            webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        }
    }

    /**
     * Clearing finishInit before reload makes onPageFinished inject platform and user info again.
     */
    private void refresh() {
        if (webView !=null) {
            this.finishInit=false;
            webView.reload();
        }
    }

    private void initPhoto(){
        // The listener runs once the picker result is delivered through attachToActivityForResult;
        // the image is scaled to 400 by 400, compressed to a temporary file and uploaded.
        mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                 Log.i("pagecontrol",outputFile.getAbsolutePath());
                Log.i("pagecontrol",outputFile.getAbsolutePath());

                try {
                   Bitmap bitmap= ImageUtils.zoomImg(outputFile.getAbsolutePath(), 400, 400);
                    bitmap.getByteCount();
                    File tmpFile = ImageUtils.compressImage(bitmap);
                    postFile(tmpFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, true);    // 要裁剪时此处传 true ， 只拍照时传 false
    }

    /**
     * Bridge object for page commands. Methods marked JavascriptInterface run on a WebView
     * background thread, so view changes here are posted to the UI thread.
     */
    public class WebAppInterface {
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void pagecontrol(String command) {
            Log.i("pagecontrol: ",command);
            // Null or empty commands are ignored; the known commands are "upload", "close" and any
            // text containing "reply".
            if(command == null || "".equals(command)){
                return ;
            }
            if(command.equals("upload")) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        showPopupWindow();
                    }
                });
            }
            if(command.equals("close")) {
                ImageNoteDetailActivity.this.finish();
            }
            // "reply:xyz" splits to ["reply", "xyz"] and sets the hint "回复：xyz"; only the second
            // segment is used, so "reply:a:b" shows "a". Plain "reply" opens the panel with the
            // current hint.
            if(command.contains("reply")) {
               String[] replyarr = command.split(":");
               if(replyarr.length>1){
                   replyArea.post(new Runnable() {
                       @Override
                       public void run() {
                          replyText.setHint("回复："+replyarr[1]);
                       }
                   });
                }
                // Posted after the hint runnable on the same view, so the hint is set before the
                // panel shows and the keyboard opens.
                replyArea.post(new Runnable() {
                    @Override
                    public void run() {

                replyArea.setVisibility(View.VISIBLE);
                replyText.setFocusable(true);
                replyText.setFocusableInTouchMode(true);
                replyText.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(replyText, 0);
                    }
                });
            }
        }
    }
    private void showPopupWindow() {
        Date currentDate = new Date();
        // The first call skips the check because lastOpenTime is still null.
        if( lastOpenTime!= null) {

            // Integer division truncates to whole seconds: a tap 900 ms after the last open gives
            // 0 and is dropped, while 1500 ms gives 1 and opens the dialog.
            long between = (currentDate.getTime() - this.lastOpenTime.getTime()) / 1000;//除以1000是为了转换成秒

            if (between <1) {
                return;
            }
        }
        // Updated only when the dialog is shown, so dropped taps do not extend the wait.
        lastOpenTime = new Date();
        String[] items = new String[]{"拍照上传", "上传本地图片", "取消"};
        new AlertDialog.Builder(this).setTitle("上传活动图片").setCancelable(true)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Request code 10001 asks for storage and camera; PermissionGen then
                            // calls takePhoto on success or showTip1 on failure.
                            PermissionGen.with(ImageNoteDetailActivity.this)
                                    .addRequestCode(10001)
                                    .permissions(
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA)
                                    .request();

                        } else if (which == 1) {
                            // Request code 10002 asks for storage only and leads to selectPhoto or
                            // showTip2.
                            PermissionGen.needPermission(ImageNoteDetailActivity.this, 10002,
                                    new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    });
                        } else if (which == 2) {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }
    /**
     * Invoked by PermissionGen through its annotation when request 10001 is fully granted; the
     * result comes back in onActivityResult.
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
     * After the toast, showDialog offers a link to the app's settings page.
     */
    @PermissionFail(requestCode = 10001)
    private void showTip1() {
        Toast.makeText(getApplicationContext(),"因未被授权，拍照不可用",Toast.LENGTH_SHORT).show();
        showDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void showTip2() {
        Toast.makeText(getApplicationContext(),"因未被授权，无法上传图片",Toast.LENGTH_SHORT).show();
        showDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 申请权限的返回值
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("uploadres","ok");
        // Every activity result is handed to the photo helper, including request code 20 from the
        // report page.
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * Shown when a permission request fails; the positive button opens this app's details screen
     * in system settings.
     */
    public void showDialog() {//没有取到存取权限
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("权限申请");
        builder.setMessage("在设置-应用-笔记助手-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
    /**
     * Sends the file as multipart form data, with its last path segment as both the imageFileName
     * field and the part's file name, labelled image/png.
     */
    public void postFile(File file) {
        String[] strlist = file.getAbsolutePath().split("\\/");
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("imageFileName", strlist[strlist.length - 1])
                .addFormDataPart("upload", strlist[strlist.length - 1],
                        RequestBody.create(MEDIA_TYPE_PNG, file))
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url("https://app-host.example/upLoadFileByApp")
                .build();
        // enqueue runs the call off the UI thread; on network failure nothing is reported to the
        // page.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read first and then checked.
                String result = response.body().string();
                System.out.println(result);
                JSONObject j;
                try {
                    j = JSON.parseObject(result);
                } catch (JSONException e) {
                    return;
                }
                // A non-success status, unparseable text or a null parse result leaves filepath
                // unchanged and the page is not called.
                if (!response.isSuccessful() || j == null) {
                    return;
                }
                filepath = j.getString("uploadFileName");
                System.out.println("filepath = "+ filepath);
                // loadUrl must run on the UI thread, so the GetFile call is posted to the WebView.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:GetFile('"+ escapeJsString(filepath) +"')");
                    }
                });
            }
        });
    }
    /**
     * Makes text fit inside a single-quoted JS literal in a javascript: URL: null becomes "null",
     * backslashes are doubled first, quotes and line breaks are escaped, and % becomes %25 because
     * such URLs are percent-decoded before running.
     */
    private static String escapeJsString(String s) {
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25");
    }
    private GridView gview;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;

    /**
     * Parallel to icons, six entries each; position 5 is the report item, not a platform.
     */
    private String[] names = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博","举报"};
    private int[] icons = { R.drawable.share_wx, R.drawable.share_pyq,R.drawable.share_qq,R.drawable.share_qzone,R.drawable.share_weibo,R.mipmap.jubao };
    /**
     * Static so the static initShareParams can reach it; it holds the grid of the instance most
     * recently created.
     */
    private static RelativeLayout shareWindow;


    /**
     * Stores the page's share data in static fields for share and shareMiniProgram. A path of "-"
     * opens the platform grid; any other path shares a WeChat mini program on a new thread,
     * because that path downloads the cover image. A null path throws NullPointerException.
     */
    public static void initShareParams(String title,String description, String webpageUrl, String imgurl,String miniprogrampath){
               Log.i("JShare", "Open");
               share_title = title;
               share_description = description;
               share_webpageUrl = webpageUrl;
               share_imgurl = imgurl;
               share_miniprogrampath = miniprogrampath;
               if (miniprogrampath.equals("-")) {
                   shareWindow.setVisibility(View.VISIBLE);
               } else {
                   new Thread(new Runnable() {
                       @Override
                       public void run() {
                           shareMiniProgram();
                       }
                   }).start();
               }
    }

    /**
     * Hides the share grid; its single View parameter matches the form of a click handler.
     */
    public  void CloseShareWindow(View view){
        shareWindow.setVisibility(View.INVISIBLE);
    }

    /**
     * Written only by initShareParams and read by share and shareMiniProgram, so they hold the
     * most recent page's data until it calls again.
     */
    private static String share_title = "";
    private static String share_description = "";
    private static String share_webpageUrl = "";
    private static String share_imgurl = "";
    private static String share_miniprogrampath = "";

    /**
     * Turns each share outcome into a message whose obj carries the success, failure (message and
     * error code) or cancel text.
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

    /**
     * Appends one map per icon and name pair; a second call would add six duplicate items.
     */
    public List<Map<String, Object>> getData() {
        //icons和names的长度是相同的，这里任选其一都可以
        for (int i = 0; i < icons.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image",icons[i]);
            map.put("text",names[i]);
            data_list.add(map);
        }
        return data_list;
    }
    /**
     * Every platform share sends the stored title, text, URL and image as a web page.
     */
    private void share(int index){

        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        String shareTo = Wechat.Name;
        // Index 5 opens the report page for this note in WebViewActivity with request code 20 and
        // shares nothing.
        if(index == 5){
                   // 启动内嵌浏览器
                Intent intent = new Intent();
                intent.setClass(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pageName", "举报");
                bundle.putString("pageUrl", "https://app-host.example/app/jubao.html?noteid="+noteId+"&t=" + System.currentTimeMillis());
                intent.putExtras(bundle);
                startActivityForResult(intent, 20);

        }else {
            // Indexes 0 to 4 follow the names order; any other index keeps the Wechat default.
            if (index == 0) {
                shareTo = Wechat.Name;
            } else if (index == 1) {
                shareTo = WechatMoments.Name;
            } else if (index == 2) {
                shareTo = QQ.Name;
            } else if (index == 3) {
                shareTo = QZone.Name;
            } else if (index == 4) {
                shareTo = SinaWeibo.Name;
            }

            shareParams.setTitle(share_title);
            shareParams.setText(share_description);
            shareParams.setUrl(share_webpageUrl);
            shareParams.setImageUrl(share_imgurl);
            JShareInterface.share(shareTo, shareParams, mShareListener);
        }
    }

    /**
     * Shares a WeChat mini program card into a chat using the static fields; it opens a network
     * stream, so it runs off the UI thread.
     */
    private static void shareMiniProgram(){
         IWXAPI mWxApi = WXAPIFactory.createWXAPI(MainActivity.getMainContext(), "YOUR_WECHAT_APP_ID");
         WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
         miniProgramObj.webpageUrl = share_webpageUrl;
         miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
         // 小程序原始ID
         miniProgramObj.userName = "YOUR_MINIPROGRAM_ORIGINAL_ID";
         miniProgramObj.path = share_miniprogrampath;//路径
         WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
         Log.e("share_imgurl:", share_imgurl);
            try {
                URL url = new URL(share_imgurl);
                // A bad URL or failed download throws IOException, which is printed and nothing is
                // sent.
                Bitmap bmp = BitmapFactory.decodeStream(url.openStream());
                // The cover is scaled to 240 by 240, then compressed by ImageUtils to the size 100
                // before becoming thumbData.
                Bitmap scaledBitmap = ImageUtils.zoomImg(bmp, 240, 240);
                Bitmap compressedBitmap = ImageUtils.compressImageToSize(scaledBitmap,100);
                // The downloaded bitmap is recycled only after the scaled copy exists.
                bmp.recycle();
                //小程序消息title  标题
                msg.title = share_title;// 小程序消息title;
                msg.description = share_description;// 小程序消息title;
                msg.thumbData = Util.bmpToByteArray(compressedBitmap, true);// 小程序消息封面图片
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                // WXSceneSession sends the card to a chat, not to Moments.
                req.scene = SendMessageToWX.Req.WXSceneSession;//表示　聊天界面
                mWxApi.sendReq(req);

            } catch (IOException e) {
                e.printStackTrace();
            }
    }
}
