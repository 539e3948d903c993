/*
 * Drives the sign-in screen: it switches between password, SMS-code and SMS-step-two panels, sends
 * login requests over HTTPS and, on success, saves the returned user fields to shared preferences
 * and posts a "login" EventBus message. Password login runs on a plain thread with
 * HttpURLConnection and hops back through the main-thread handler, while SMS requests use OkHttp
 * callbacks and return to the UI through runOnUiThread or View.post. The string field pageNow and
 * the method showPage keep the visible panel and the back/toggle buttons in step. WeChat identity
 * values sit in static fields so other code can set them through setWXLoginNotice; onResume then
 * uses them to open the info fragment. Avatar upload chains a chooser dialog, PermissionGen
 * request codes 10001 and 10002, LQRPhotoSelectUtils and WeixinInfoFragment.postFile.
 */
package com.zenraro.zy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dyhdyh.widget.loading.bar.LoadingBar;
import com.zenraro.zy.WxPay.WXPayUtils;
import com.zenraro.zy.common.CustomLoadingFactory;
import com.zenraro.zy.common.ImageUtils;
import com.zenraro.zy.common.LQRPhotoSelectUtils;
import com.zenraro.zy.common.MD5Utils;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.custom.FixedEditText;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.entity.ResponseEntity;
import com.zenraro.zy.entity.UsersEntity;
import com.zenraro.zy.login.BindTelFragment;
import com.zenraro.zy.login.WeixinInfoFragment;
import com.zenraro.zy.util.ActivityCollector;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;


/**
 * Each instance adds itself to ActivityCollector.activities and MainActivity.loginRegisterActivity
 * in onCreate; the return button removes the last entry of the second list before finishing.
 */
public class LoginActivity extends BaseActivity {
    private Handler handler = new Handler();
    private EditText et_userName;
    private EditText et_passWord;
    private long exitTime = 0;
    private TextView activity_Title;
    private LinearLayout normalLogin;
    private LinearLayout smsLogin;
    private LinearLayout smsLoginStep2;
    private Button changeLoginModeBtn;
    /**
     * Holds one of "normalLogin", "smsLogin" or "smsLoginStep2"; only showPage changes it, and the
     * return and toggle buttons branch on it.
     */
    private String pageNow = "normalLogin";
    private Button sms_login_btn;
    private TextView smsTip;
    /**
     * Guards sendSms against a second request while one is pending; sendSms sets it false after
     * enqueueing, and it becomes true again on network failure, on "userNotExist" and whenever
     * showPage opens step two.
     */
    boolean isSendSms = true;
    private FixedEditText sms_userName;
    private TextView go_to_reg_btn;
    private EditText sms_Code;
    private CheckBox mCheckBox;
    private Button resendSmsBtn;
    private View mParent;
    private FragmentManager mFragmentManager;    //Fragment 管理者
    private Fragment mCurrentFragment;    //当前展示的Fragment
    /**
     * Index order matters: initFragment puts weixinInfoFragment at 0 and bindTelFragment at 1,
     * which are the indices showFragment accepts besides 9.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private WeixinInfoFragment weixinInfoFragment = new WeixinInfoFragment();
    private BindTelFragment bindTelFragment = new BindTelFragment();
    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;
    /**
     * These views are static and assigned from the current layout in onCreate, so each new
     * LoginActivity overwrites them.
     */
    private static TextView loginNotice;
    private static ImageView image;
    private static DownloadImageTask downloadImageTask;

    /**
     * Shared WeChat identity values: onCreate blanks them, onResume reloads them from the "wx_*"
     * preferences, setWXLoginNotice overwrites them, and the register and forgot-password buttons
     * forward them.
     */
    private static String unionid = "";
    private static String headPic = "";
    private static String realName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        super.setAppStatusBar();
        ActivityCollector.activities.add(this);

        initFragment();
        loginNotice = findViewById(R.id.other_login_notice);
        image = findViewById(R.id.weixin_login);
        MainActivity.loginRegisterActivity.add(this);
        downloadImageTask = new DownloadImageTask(image);

        mParent = findViewById(R.id.loadingBox);
        // Blanked here so a previous instance's values cannot leak in; onResume runs after
        // onCreate and reloads them from preferences.
        unionid = "";
        headPic = "";
        realName = "";
        sms_userName = findViewById(R.id.sms_userName);
        // The "+86" prefix is shown inside the field and is stripped with replace("+86", "")
        // before the number is length-checked.
        sms_userName.setFixedText("+86");
        normalLogin = findViewById(R.id.normalLogin);
        smsLogin = findViewById(R.id.smsLogin);
        smsLoginStep2 = findViewById(R.id.smsLoginStep2);
        changeLoginModeBtn = findViewById(R.id.changeLoginModeBtn);
        smsTip = findViewById(R.id.smsTip);
        resendSmsBtn = findViewById(R.id.resendSmsBtn);
        sms_Code = findViewById(R.id.sms_Code);
        sms_login_btn = findViewById(R.id.sms_login_btn);
        mCheckBox = findViewById(R.id.mCheckBox);
        activity_Title = findViewById(R.id.activity_Title);
        go_to_reg_btn = findViewById(R.id.go_to_reg_btn);


        // Must run before the auto-login below, because initPageBtnClick ends by calling
        // bindLoginBtnClick, which attaches the login_btn listener that callOnClick fires.
        initPageBtnClick();
        String regUserName = SPUtils.getAsString(getApplicationContext(), "regUserName");
        String regPasswird = SPUtils.getAsString(getApplicationContext(), "regPasswird");
        initPhoto();
        // Both stored values must be non-null to prefill the fields, but auto-login needs both
        // non-empty; after a successful login setLoginInfo writes "" to regPasswird, so the next
        // launch only prefills and does not log in again.
        if (regUserName != null && regPasswird != null) {
            ((EditText) findViewById(R.id.et_userName)).setText(regUserName);
            ((EditText) findViewById(R.id.et_passWord)).setText(regPasswird);
            Button login_btn = findViewById(R.id.login_btn);
            if (!regUserName.equals("") && !regPasswird.equals("")) {
                login_btn.callOnClick();
            }

        }

    }

    /**
     * Must run once before showFragment, since showFragment reads mFragmentList by index.
     */
    public void initFragment() {
        mFragmentList.add(weixinInfoFragment);
        mFragmentList.add(bindTelFragment);
    }

    /**
     * Valid values are 0 (WeChat info fragment), 1 (phone binding fragment) and 9; any other index
     * fails inside mFragmentList.get.
     */
    public void showFragment(int i) {
        // 9 ends the flow: it closes this screen, opens MainActivity on the "首页" page and posts
        // the same "login" event that gotoMyInfo sends.
        if (i == 9) {
            finish();
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pageName", "首页");
            bundle.putString("pageUrl", "");
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
            EventBus.getDefault().post(new MessageEvent("login"));
            return;
        }
        // Recording the index stops onResume from reopening fragment 0 once any fragment has been
        // shown.
        currentFragmentIndex = i;
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Only one fragment occupies R.id.fragment at a time; the previous one is removed in the
        // same transaction that adds the next.
        if (mCurrentFragment != null) {
            fragmentTransaction.remove(mCurrentFragment);
        }
        mCurrentFragment = mFragmentList.get(i);
        if (mCurrentFragment.isAdded()) {
            fragmentTransaction.show(mCurrentFragment);
        } else {
            // The first add of a fragment goes on the back stack with slide-in/out animations for
            // both entering and popping.
            fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out).addToBackStack("");
            fragmentTransaction.add(R.id.fragment, mCurrentFragment);
        }
        // commitAllowingStateLoss does not throw when called after the activity state has been
        // saved, which matters because onResume can trigger this.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initPageBtnClick() {

        findViewById(R.id.activity_ReturnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the password panel the button leaves the screen and reports login "no" to the
                // caller; on the SMS panels it steps one panel back instead.
                if (pageNow.equals("normalLogin")) {
                    Intent intent = new Intent();
                    intent.putExtra("login", "no");
                    setResult(RESULT_OK, intent);

                    // Pops this screen's entry from the shared list only if the list is not empty,
                    // so an empty list is left untouched.
                    int size = MainActivity.loginRegisterActivity.size();
                    if (size > 0) {
                        MainActivity.loginRegisterActivity.remove(size - 1);
                    }
                    finish();
                } else if (pageNow.equals("smsLogin")) {
                    showPage("normalLogin");
                } else if (pageNow.equals("smsLoginStep2")) {
                    showPage("smsLogin");
                }
            }
        });
        //短信快捷登录
        findViewById(R.id.changeLoginModeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only acts on the first two panels; showPage hides this button on step
                // two, so no branch handles that value.
                if (pageNow.equals("normalLogin")) {
                    activity_Title.setText("短信快捷登录");
                    loginNotice.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                    go_to_reg_btn.setVisibility(View.GONE);
                    showPage("smsLogin");
                } else if (pageNow.equals("smsLogin")) {
                    activity_Title.setText("登录");
                    showPage("normalLogin");
                    loginNotice.setVisibility(View.VISIBLE);
                    image.setVisibility(View.VISIBLE);
                    go_to_reg_btn.setVisibility(View.VISIBLE);

                }
            }
        });

        findViewById(R.id.fwxyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pageName", "服务协议");
                // The current time in milliseconds is appended so each opened agreement URL
                // differs.
                bundle.putString("pageUrl", "https://www.legalapp.example/app/serviceAgreement.html?t=" + System.currentTimeMillis());
                intent.putExtras(bundle);
                // Request code 20 reaches onActivityResult, which hands every result, this one
                // included, to the photo helper.
                startActivityForResult(intent, 20);
            }
        });

        findViewById(R.id.sqsyxyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pageName", "社区使用协议");
                bundle.putString("pageUrl", "https://www.legalapp.example/app/communityAgreement.html?t=" + System.currentTimeMillis());
                intent.putExtras(bundle);
                startActivityForResult(intent, 20);
            }
        });

        findViewById(R.id.yszcBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pageName", "隐私政策");
                bundle.putString("pageUrl", "https://www.legalapp.example/app/yszc.html?t=" + System.currentTimeMillis());
                intent.putExtras(bundle);
                startActivityForResult(intent, 20);
            }
        });

        findViewById(R.id.go_to_reg_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handlers already run on the main thread, so runOnUiThread executes this
                // runnable at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String t = String.valueOf(System.currentTimeMillis());
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, RegActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pageName", "注册");
                        bundle.putString("pageUrl", "https://www.legalapp.example/app/register.html?t=" + t);
                        // The WeChat values are passed so registration can prefill them; they are
                        // empty strings unless onResume or setWXLoginNotice supplied values.
                        bundle.putString("unionid", unionid);
                        bundle.putString("headPic", headPic);
                        bundle.putString("realName", realName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        });
        findViewById(R.id.go_to_forgetpass_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The values are handed to WebViewActivity both through its static
                        // initWXInfo and through the bundle below.
                        WebViewActivity.initWXInfo(unionid, headPic, realName);
                        String t = String.valueOf(System.currentTimeMillis());
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pageName", "找回密码");
                        bundle.putString("pageUrl", "https://www.legalapp.example/app/forgetPassword.html?t=" + t);
                        bundle.putString("unionid", unionid);
                        bundle.putString("headPic", headPic);
                        bundle.putString("realName", realName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Unlike registration, this path closes the login screen after starting
                        // the password-recovery page.
                        finish();
                    }
                });
            }
        });

        findViewById(R.id.weixin_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat login is refused until the agreement box is ticked, the same gate the SMS
                // and password logins apply.
                if (!mCheckBox.isChecked()) {
                    toast("请阅读并勾选服务协议及社区使用协议");
                    return;
                }
                IWXAPI iwxapi = WXPayUtils.getWXAPI();
                // The toast uses MainActivity's context rather than this activity, so no centred
                // gravity is applied as in toast().
                if (!iwxapi.isWXAppInstalled()) {
                    Toast.makeText(MainActivity.getMainContext(), "请先安装微信应用", Toast.LENGTH_SHORT).show();
                } else {

                    // An auth request with the user-info scope is sent through the shared IWXAPI;
                    // this handler does not receive the answer.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    iwxapi.sendReq(req);
                }
            }
        });


        //短信获取验证码
        findViewById(R.id.sms_getSmsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });

        //短信获取验证码
        findViewById(R.id.resendSmsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });

        //短信登录
        sms_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSmsLogin();
            }
        });
        bindLoginBtnClick();

    }

    /**
     * Validates the number, asks the server to send a code and, on success, opens step two and
     * starts the 60-second resend countdown.
     */
    private void sendSms() {
        hintKeyBoard();
        // A running countdown is stopped before any resend, so two copies of the countdown
        // runnable never tick together.
        if (waitResendSms > 0) {
            handler.removeCallbacks(runnable);
        }
        // While a request is pending the method does nothing, so repeated taps send only one
        // request.
        if (isSendSms) {
            // Example: "+86" followed by 11 digits becomes the 11 digits alone and passes; 10 or
            // 12 digits fail with a toast and no request.
            String userName = sms_userName.getText().toString().replace("+86", "");
            if (userName.length() != 11) {
                toast("请输入正确的手机号码");
                return;
            }
            String url = "https://www.legalapp.example/sendSmsCode?phoneNumber=" + userName;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).get().build();
            Call call = client.newCall(request);
            // OkHttp calls these methods on a background thread, so each UI change below is
            // wrapped in runOnUiThread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Log.d("lOGIN", "onFailure: ");
                    // Re-enables sending so the user can retry after a network error.
                    isSendSms = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("验证码发送失败，请重试");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once; it is kept as a string for both logging and
                    // parsing.
                    final String responseStr = response.body().string();
                    Log.d("lOGIN", "onResponse: " + responseStr);
                    JSONObject responseObj = JSONObject.parseObject(responseStr);
                    // Only the "datalist" value is checked; any value other than "userNotExist",
                    // including other errors, is treated as a sent code.
                    String result = responseObj.get("datalist").toString();
                    if (result.equals("userNotExist")) {
                        isSendSms = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast("账号不存在");
                            }
                        });
                    } else {
                        // Opening step two through showPage also sets isSendSms back to true, so
                        // the resend button can request again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPage("smsLoginStep2");
                                sms_Code.requestFocus();
                                smsTip.setText("短信验证码已发送至 " + sms_userName.getText());
                                // Starts the countdown from 60 seconds; the first tick runs one
                                // second later and shows "60s".
                                waitResendSms = 60;
                                handler.postDelayed(runnable, 1000);
                            }
                        });
                    }
                }
            });
            // Set after enqueue returns, so a callback that resets the flag is not overwritten
            // unless it runs before this line.
            isSendSms = false;
        }
    }

    /**
     * Checks the agreement box, an 11-character number and a non-empty code, then sends them to
     * the server and routes the result code to setLoginInfo or a toast.
     */
    private void doSmsLogin() {
        hintKeyBoard();
        String userName = sms_userName.getText().toString().replace("+86", "");
        String smsCode = sms_Code.getText().toString();
        if (!mCheckBox.isChecked()) {
            toast("请阅读并勾选服务协议及社区使用协议");
            return;
        }
        if (userName.length() != 11) {
            toast("请输入正确的手机号码");
            return;
        }
        if (smsCode.isEmpty()) {
            toast("请输入正确的短信验证码");
            return;
        }
        // The code and number go in the query string of a GET request.
        String url = "https://www.legalapp.example/loginWithSMSForApp?userName=" + userName + "&smsCode=" + smsCode;
        Log.i("LOGIN", "https://www.legalapp.example/loginWithSMSForApp?userName=" + userName);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("lOGIN", "onFailure: ");
                // smsLogin.post runs the toast on the main thread, since this callback runs on an
                // OkHttp thread.
                smsLogin.post(new Runnable() {
                    @Override
                    public void run() {
                        toast("网络异常，请重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseStr = response.body().string();
                Log.d("lOGIN", "onResponse: " + responseStr);
                ResponseEntity<UsersEntity> responseEntity = JSON.parseObject(responseStr, new TypeReference<ResponseEntity<UsersEntity>>() {
                });

                // "SUCCESS" stores the session; "ACCOUNTDISABLE" and "USERNOTEXIST" get their own
                // messages; every other result gets the generic failure text.
                if (responseEntity.getResult().equals("SUCCESS")) {
                    UsersEntity usersEntity = responseEntity.getDatalist();
                    // Called on the OkHttp thread; setLoginInfo only writes preferences there and
                    // posts its UI work to the handler.
                    setLoginInfo(usersEntity);
                } else if (responseEntity.getResult().equals("ACCOUNTDISABLE")) {
                    smsLogin.post(new Runnable() {
                        @Override
                        public void run() {
                            toast("账号已被禁用");
                        }
                    });
                } else if (responseEntity.getResult().equals("USERNOTEXIST")) {
                    smsLogin.post(new Runnable() {
                        @Override
                        public void run() {
                            toast("账号不存在");
                        }
                    });
                } else {
                    smsLogin.post(new Runnable() {
                        @Override
                        public void run() {
                            toast("登录失败，请确认验证码，新用户请点击右上角注册。");
                        }
                    });
                }

            }
        });
    }

    /**
     * Shows exactly one of the three panels and sets pageNow to match; an unknown name changes
     * nothing.
     */
    private void showPage(String pageName) {
        if (pageName.equals("smsLogin")) {
            pageNow = "smsLogin";
            normalLogin.setVisibility(View.GONE);
            smsLogin.setVisibility(View.VISIBLE);
            smsLoginStep2.setVisibility(View.GONE);
            // The toggle label names the other mode, so on the SMS panel it offers password login.
            changeLoginModeBtn.setText("密码登录");
            changeLoginModeBtn.setVisibility(View.VISIBLE);
        } else if (pageName.equals("normalLogin")) {
            pageNow = "normalLogin";
            normalLogin.setVisibility(View.VISIBLE);
            smsLogin.setVisibility(View.GONE);
            smsLoginStep2.setVisibility(View.GONE);
            changeLoginModeBtn.setText("验证码登录");
            changeLoginModeBtn.setVisibility(View.VISIBLE);
        } else if (pageName.equals("smsLoginStep2")) {
            // Entering step two ends the pending-send state, allowing the resend button to call
            // sendSms again.
            isSendSms = true;
            pageNow = "smsLoginStep2";
            normalLogin.setVisibility(View.GONE);
            smsLogin.setVisibility(View.GONE);
            smsLoginStep2.setVisibility(View.VISIBLE);
            // The toggle is hidden on step two, which is why its click handler has no step-two
            // branch.
            changeLoginModeBtn.setVisibility(View.GONE);

        }
    }


    /**
     * Short toast centred on screen; the password login's empty-name toast instead uses a -200 y
     * offset.
     */
    private void toast(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The loading bar is attached to mParent and is removed with LoadingBar.cancel(mParent) in the
     * password-login paths.
     */
    public void showLoading() {
        LoadingBar.make(mParent, new CustomLoadingFactory()).show();

    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists; otherwise nothing happens.
     */
    public void hintKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //拿到InputMethodManager
        if (imm.isActive()) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                //如果window上view获取焦点 && view提供token
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /*正常登录*/

    public void bindLoginBtnClick() {

        // Validates input, hashes the password with MD5Utils.toMD5Pre16 and sends name, hash and
        // device serial on a worker thread, then handles the reply on the main thread.
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKeyBoard();
                et_userName = findViewById(R.id.et_userName);
                et_passWord = findViewById(R.id.et_passWord);
                // The user name is trimmed but the password is used exactly as typed, spaces
                // included.
                final String userName = et_userName.getText().toString().trim();
                final String userPass = et_passWord.getText().toString();
                if (!mCheckBox.isChecked()) {
                    toast("请阅读并勾选用户协议及隐私政策");
                    return;
                }
                if (userName.equals("")) {
                    Toast toast = Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, -200);
                    toast.show();
                    return;
                }
                if (userPass.equals("")) {
                    Toast toast = Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                final String md5UserPass = MD5Utils.toMD5Pre16(userPass);
                // The loading bar is shown before the thread starts, and every exit path of the
                // thread posts LoadingBar.cancel back to the main thread.
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Build.SERIAL is sent as the deviceId parameter.
                            String serial = Build.SERIAL;
                            // Only the user name is URL-encoded; the hash and serial are appended
                            // as they are.
                            String path = "https://www.legalapp.example/userLoginByApp?userName=" + URLEncoder.encode(userName, "UTF-8") + "&userPass=" + md5UserPass + "&deviceId=" + serial;
                            Log.i("path: ", "https://www.legalapp.example/userLoginByApp");
                            URL url = new URL(path);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            // Reads that stall for more than 5 seconds throw, which ends in the
                            // outer catch that only cancels the loading bar.
                            connection.setReadTimeout(5000);
                            connection.setRequestMethod("GET");
                            final StringBuffer sb = new StringBuffer();

                            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                            String line ;
                            // Lines are joined without separators, which is harmless for a single
                            // JSON document.
                            while ((line = in.readLine()) != null) {
                                sb.append(line);
                            }
                            // handler was created on the main thread when the field was
                            // initialised, so this runnable runs there.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String loginRes = sb.toString();
                                        Log.i("login: ", loginRes);
                                        ResponseEntity<UsersEntity> responseEntity = JSON.parseObject(loginRes, new TypeReference<ResponseEntity<UsersEntity>>() {
                                        });

                                        // Result codes map to messages: "ACCOUNTDISABLE" disabled,
                                        // "USERNOTEXIST" no such account, "Existed" wrong
                                        // password; anything else gets the generic failure text.
                                        if (responseEntity.getResult().equals("SUCCESS")) {
                                            UsersEntity usersEntity = responseEntity.getDatalist();
                                            setLoginInfo(usersEntity);
                                        } else if (responseEntity.getResult().equals("ACCOUNTDISABLE")) {
                                            smsLogin.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toast("账号已被禁用");
                                                }
                                            });
                                        } else if (responseEntity.getResult().equals("USERNOTEXIST")) {
                                            smsLogin.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toast("账号不存在");
                                                }
                                            });
                                        } else if (responseEntity.getResult().equals("Existed")) {
                                            smsLogin.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toast("密码错误");
                                                }
                                            });
                                        } else {
                                            smsLogin.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toast("登录失败，请确认账户密码，新用户请点击右上角注册。");
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    LoadingBar.cancel(mParent);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A network or I/O failure shows no message; the post only clears the
                            // loading bar.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingBar.cancel(mParent);
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Can be called from a background thread: preference writes happen directly, while setResult
     * and navigation are posted to the main-thread handler.
     */
    private void setLoginInfo(UsersEntity usersEntity) {
        // Blanking the saved password stops onCreate from logging in automatically on the next
        // launch.
        SPUtils.put(getApplicationContext(), "regPasswird", "");
        SPUtils.put(getApplicationContext(), "LoginState", "SUCCESS");
        SPUtils.put(getApplicationContext(), "userName", usersEntity.getUserName());
        SPUtils.put(getApplicationContext(), "realName", usersEntity.getRealName());
        SPUtils.put(getApplicationContext(), "userSex", usersEntity.getUserSex());
        SPUtils.put(getApplicationContext(), "phoneNumber", usersEntity.getPhoneNumber());
        SPUtils.put(getApplicationContext(), "userType", usersEntity.getUserType());
        SPUtils.put(getApplicationContext(), "appToken", usersEntity.getAppToken());
        SPUtils.put(getApplicationContext(), "companyUUID", usersEntity.getCompanyUUID());
        SPUtils.put(getApplicationContext(), "recommender", usersEntity.getRecommender());
        SPUtils.put(getApplicationContext(), "belongApplicant", usersEntity.getBelongApplicant());

        // These two keys get constant values rather than fields of the response.
        SPUtils.put(getApplicationContext(), "userToken", "YOUR_USER_TOKEN");
        SPUtils.put(getApplicationContext(), "providerId", String.valueOf(12));
        // Reports login "yes" to the caller before gotoMyInfo clears the login screens and posts
        // the event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("login", "yes");
                setResult(RESULT_OK, intent);
                gotoMyInfo();

            }
        });
    }

    /*重写回退*/
    @Override
    public void onBackPressed() {
        // exitTime starts at 0, so the first press always shows the hint; example: a second press
        // 1500 ms later finishes, while one 2500 ms later shows the hint again and restarts the
        // window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Calls MainActivity.clearLoginRegisterActivity and then posts "login" on EventBus for
     * subscribers elsewhere.
     */
    private void gotoMyInfo() {
        MainActivity.clearLoginRegisterActivity();
        EventBus.getDefault().post(new MessageEvent("login"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so values saved while another screen was in front are picked
        // up.
        unionid = SPUtils.getAsString(getApplicationContext(), "wx_unionid");
        headPic = SPUtils.getAsString(getApplicationContext(), "wx_headPic");
        realName = SPUtils.getAsString(getApplicationContext(), "wx_realName");
        // Opens the WeChat info fragment only once: after the first showFragment,
        // currentFragmentIndex is no longer -1.
        if (unionid != null && !unionid.isEmpty() && currentFragmentIndex == -1) {
            showFragment(0);
        }
    }

    /**
     * Static, so callers can update the WeChat values without a LoginActivity instance; they stay
     * until onCreate or onResume replaces them.
     */
    public static void setWXLoginNotice(String uid, String hp, String realname) {
        unionid = uid;
        headPic = hp;
        realName = realname;
    }


    /**
     * The helper's onFinish receives the chosen or captured file, scales it to within 400 by 400,
     * compresses it and hands the result to weixinInfoFragment.postFile.
     */
    private void initPhoto() {
        mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {

            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                Log.i("pagecontrol", outputFile.getAbsolutePath());
                try {
                    Bitmap bitmap = ImageUtils.zoomImg(outputFile.getAbsolutePath(), 400, 400);
                    bitmap.getByteCount();
                    File result = ImageUtils.compressImage(bitmap);
                    weixinInfoFragment.postFile(result);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    Date lastOpenTime = null;

    /**
     * Opens the avatar chooser, ignoring calls that come less than one whole second after the last
     * opening.
     */
    public void showPopupWindow() {
        Date nowTime = new Date();
        if (lastOpenTime != null) {

            // Integer division in seconds: a gap of 999 ms gives 0 and returns, while 1500 ms
            // gives 1 and the dialog opens.
            long l = (nowTime.getTime() - lastOpenTime.getTime()) / 1000;//秒
            if (l < 1) {
                return;
            }
        }
        // The time is recorded only when the dialog actually opens.
        lastOpenTime = new Date();
        String[] items = {"拍照上传", "上传本地图片", "取消"};

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("上传头像")
                .setCancelable(true)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first two choices do not open the camera or gallery directly; they
                        // request permissions, and PermissionGen calls the method annotated with
                        // the matching request code.
                        if (which == 0) {
                            PermissionGen.with(LoginActivity.this).addRequestCode(10001).permissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            ).request();
                        } else if (which == 1) {
                            PermissionGen.needPermission(LoginActivity.this, 10002,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        } else if (which == 2) {
                            dialog.dismiss();
                        }
                    }
                }).show();

    }

    /**
     * Runs via PermissionGen when every permission for code 10001 is granted.
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        Log.i("pagecontrol: ", "start take photo");
        mLqrPhotoSelectUtils.takePhoto();
    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        mLqrPhotoSelectUtils.selectPhoto();
    }

    /**
     * Runs via PermissionGen when a code 10001 permission is denied; it explains the failure and
     * offers the settings shortcut.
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


    /**
     * Forwards results to PermissionGen, which finds the annotated success or fail method for the
     * request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(LoginActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("uploadres", "ok");
        // Every result is forwarded to the photo helper, including those with request code 20 from
        // the agreement pages.
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * Offers to open this app's system details page so the user can grant camera and storage
     * access by hand.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("权限申请");
        builder.setMessage("在设置-应用-法务通-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能");
        //设置正面按钮
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The "package:" URI plus getPackageName() selects this app's own details page.
                Intent intentSet = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intentSet.setData(Uri.parse("package:" + getPackageName()));
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                intentSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentSet);
            }
        });
        //设置反面按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        //对话框显示
        builder.create().show();
    }

    /*图像下载线程*/
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Target view that receives the downloaded bitmap in onPostExecute.
         */
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used; any further arguments are ignored.
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            // Returns null when the download or decoding fails.
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread; a null result clears the image shown in the view.
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * -1 means no fragment has been shown; showFragment sets it and onResume checks it.
     */
    int currentFragmentIndex = -1;
    /**
     * Seconds left before the resend button label is restored; sendSms sets it to 60.
     */
    int waitResendSms = 0;
    // 重发验证码倒计时，每秒刷新一次按钮文字
    Runnable runnable = new Runnable() {
        public void run() {
            // Each tick shows the count and then decrements it: after a send at time 0, ticks at 1
            // s through 60 s show "60s" down to "1s", and the tick at 61 s restores the label and
            // stops.
            if (waitResendSms > 0) {
                resendSmsBtn.setText(waitResendSms + "s");
                handler.postDelayed(this, 1000);
                waitResendSms--;
            } else {
                resendSmsBtn.setText("发送验证码");
                handler.removeCallbacks(runnable);
            }
        }
    };


}
