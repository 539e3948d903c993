/*
 * Runs phone-number registration. The user requests an SMS code, then submits number, code,
 * password and optional invite code, and on success the returned account is stored as the
 * logged-in user. sendSms and doReg each queue an OkHttp request whose callbacks run off the main
 * thread, so UI work is moved back through runOnUiThread, resendSmsBtn.post or the shared handler.
 * waitResendSms, isSendSms and runnable together form a 60-second resend countdown, which the send
 * button's click guard and the SMS callbacks both use. A SUCCESS reply finishes every collected
 * activity, saves the account through SPUtils and posts a "login" event before closing.
 */
package com.zenraro.zy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.zenraro.zy.common.MD5Utils;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.custom.FixedEditText;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.entity.ResponseEntity;
import com.zenraro.zy.entity.UsersEntity;
import com.zenraro.zy.util.ActivityCollector;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class RegActivity extends BaseActivity {

    /**
     * Agreement checkbox; doReg refuses to submit until it is ticked.
     */
    private CheckBox mCheckBox;
    private FixedEditText et_userName;//用户名
    private EditText et_passWord;     //密码
    private Button resendSmsBtn;      //发送验证码按钮
    private EditText et_inviteCode;   //邀请码
    private EditText sms_Code;        //短信验证码

    /**
     * Created with the activity on the main thread, so runnables posted here (countdown ticks,
     * closing after success) run on the UI thread even when posted from a network callback.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        super.setAppStatusBar();
        et_userName = findViewById(R.id.et_userName);
        et_passWord = findViewById(R.id.et_passWord);
        resendSmsBtn = findViewById(R.id.resendSmsBtn);
        et_inviteCode = findViewById(R.id.et_inviteCode);
        sms_Code = findViewById(R.id.sms_Code);
        mCheckBox = findViewById(R.id.mCheckBox);
        initPageBtnClick();
    }

    private void initPageBtnClick() {
        // Each of the three agreement buttons opens WebViewActivity with a title and a page
        // address whose t parameter is the current time in milliseconds, so the address differs on
        // every open; all three use request code 20.
        findViewById(R.id.fwxyBtn).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(RegActivity.this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pageName", "服务协议");
            String pageUrl = "https://www.app-service.example/app/serviceAgreement.html?t=" + System.currentTimeMillis();
            bundle.putString("pageUrl", pageUrl);
            intent.putExtras(bundle);
            startActivityForResult(intent, 20);
        });
        findViewById(R.id.sqsyxyBtn).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(RegActivity.this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pageName", "社区使用协议");
            String pageUrl = "https://www.app-service.example/app/communityAgreement.html?t=" + System.currentTimeMillis();
            bundle.putString("pageUrl", pageUrl);
            intent.putExtras(bundle);
            startActivityForResult(intent, 20);
        });
        findViewById(R.id.yszcBtn).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(RegActivity.this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pageName", "隐私政策");
            String pageUrl = "https://www.app-service.example/app/yszc.html?t=" + System.currentTimeMillis();
            bundle.putString("pageUrl", pageUrl);
            intent.putExtras(bundle);
            startActivityForResult(intent, 20);
        });

        //返回
        findViewById(R.id.activity_ReturnBtn).setOnClickListener(v -> finish());

        //发送短信验证码
        findViewById(R.id.resendSmsBtn).setOnClickListener(v -> {
            // A click does nothing while the countdown is running (waitResendSms above zero);
            // sendSms also checks isSendSms, which covers the gap before the server answers.
            if (waitResendSms <= 0) {
                sendSms();
            }
        });

        //注册
        findViewById(R.id.reg_btn).setOnClickListener(v -> doReg());
    }

    /**
     * Accepts only an 11-character string whose first character is '1': "13800000000" passes,
     * while "23800000000" and "1380000000" fail; the other characters are not checked.
     */
    private boolean isMobileNO(String mobileNums) {
        return mobileNums.indexOf("1") == 0 && mobileNums.length() == 11;
    }

    /**
     * True when a new code may be requested; cleared as soon as a request is queued, and set back
     * by a failed request or when the countdown ends.
     */
    boolean isSendSms = true;

    private void sendSms() {
        if (isSendSms) {
            // Every "+86" in the field is removed, so "+8613800000000" becomes "13800000000"
            // before validation.
            String userName = et_userName.getText().toString().replace("+86", "");
            if (!isMobileNO(userName)) {
                toast("请输入正确的手机号码");
                return;
            }
            String url = "https://www.app-service.example/sendSmsCode?phoneNumber=" + userName;
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("lOGIN", "onFailure: ");
                    // A failed request re-enables sending at once so the user can retry, with no
                    // countdown.
                    RegActivity.this.runOnUiThread(() -> {
                        isSendSms = true;
                        toast("验证码发送失败，请重试");
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // string() reads the whole body, which is only logged here; its content
                    // decides nothing, and any response that arrives starts the countdown.
                    Log.d("lOGIN", "onResponse: " + response.body().string());
                    RegActivity.this.runOnUiThread(() -> {
                        // Starts the countdown; the first tick, one second later, shows "60s".
                        waitResendSms = 60;
                        handler.postDelayed(runnable, 1000);
                    });
                }
            });

            // Runs right after enqueue and before either callback's UI work can run, so a second
            // tap during the request is ignored.
            isSendSms = false;
        }
    }

    /**
     * Seconds left before another code may be sent; zero means no countdown is running.
     */
    int waitResendSms = 0;
    // 重发验证码倒计时，每秒刷新一次按钮文字
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the count, schedules the next tick, then decrements. Starting at 60
            // the button reads 60s, 59s down to 1s, and the tick after 1s finds zero, restores the
            // label and allows sending again, about 61 seconds after the reply.
            if (waitResendSms > 0) {
                resendSmsBtn.setText(waitResendSms + "s");
                handler.postDelayed(this, 1000);
                waitResendSms--;
            } else {
                resendSmsBtn.setText("发送验证码");
                handler.removeCallbacks(runnable);
                isSendSms = true;
            }
        }
    };

    /**
     * Checks the inputs in order (agreement, number, SMS code, password, invite code) and stops at
     * the first failure with a toast; only if all pass does it post the registration form.
     */
    private void doReg() {
        String userName = et_userName.getText().toString().replace("+86", "");
        String smsCode = sms_Code.getText().toString();
        String passWord = et_passWord.getText().toString();
        String inviteCode = et_inviteCode.getText().toString();
        if (!mCheckBox.isChecked()) {
            toast("请阅读并勾选用户协议及隐私政策");
            return;
        }
        // Only the length is checked here, not the leading '1' that isMobileNO requires.
        if (userName.length() != 11) {
            toast("请输入正确的手机号码");
            return;
        }
        if (smsCode.length() != 6) {
            toast("请输入正确的短信验证码");
            return;
        }
        // Bounds are inclusive: 8 and 16 characters pass, 7 and 17 fail.
        if (passWord.length() < 8 || passWord.length() > 16) {
            toast("请输入8到16位的密码");
            return;
        }
        // The invite code is optional: empty passes, and any other value must be exactly 6
        // characters.
        if (inviteCode.length() > 0) {
            if (inviteCode.length() != 6) {
                toast("请输入正确的邀请码");
                return;
            }
        }
        // The phone number is sent as both userName and phoneNumber. The password goes through
        // MD5Utils.toMD5Pre16 instead of being sent as typed, and realName is sent empty.
        RequestBody formBody = new FormBody.Builder()
                .add("userName", userName)
                .add("userPass", MD5Utils.toMD5Pre16(passWord))
                .add("userType", "user")
                .add("phoneNumber", userName)
                .add("smsCode", smsCode)
                .add("realName", "")
                .add("inviteCode", inviteCode)
                .build();

        String url = "https://www.app-service.example/saveUsersRegisteredWithSms";
        final Request request = new Request.Builder().url(url).post(formBody).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("lOGIN", "onFailure: ");
                RegActivity.this.runOnUiThread(() -> {
                    toast("注册失败，请重试");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp worker thread, so each toast below is posted to
                // the UI thread through resendSmsBtn.
                String responseContent = response.body().string();
                Log.d("lOGIN", "onResponse: " + response.code());
                ResponseEntity<UsersEntity> responseEntity = null;
                try {
                    // A body that fastjson cannot parse leaves responseEntity null, which falls
                    // into the generic failure toast below.
                    responseEntity = JSON.parseObject(responseContent, new TypeReference<ResponseEntity<UsersEntity>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String result = responseEntity == null ? null : responseEntity.getResult();
                if (result == null) {
                    resendSmsBtn.post(() -> toast("注册失败，请重试"));
                    return;
                }
                // Each known result string gets its own message; any other value shows the message
                // about accounts that need not register.
                if (result.equals("SUCCESS")) {
                    // On success all collected activities are finished and the returned account is
                    // stored as the current login.
                    ActivityCollector.finishAll();
                    UsersEntity usersEntity = responseEntity.getDatalist();
                    setLoginInfo(usersEntity);
                } else if (result.equals("Existed")) {
                    resendSmsBtn.post(() -> toast("此帐号已存在，请直接登录"));
                } else if (result.equals("CHECKCODE_ERROR")) {
                    resendSmsBtn.post(() -> toast("验证码错误，请确认后重试"));
                } else if (result.equals("CHECK_FAIL")) {
                    resendSmsBtn.post(() -> toast("邀请码错误，请确认后重试"));
                } else {
                    resendSmsBtn.post(() -> toast("注册失败，萌主、小程序用户无需注册，请直接登录"));
                }
            }
        });
    }

    /**
     * Writes the account fields from the server into SPUtils and marks LoginState as SUCCESS. It
     * then, on the main thread, sets RESULT_OK with login=yes and closes through gotoMyInfo.
     */
    private void setLoginInfo(UsersEntity usersEntity) {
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
        SPUtils.put(getApplicationContext(), "userToken", "YOUR_USER_TOKEN");
        SPUtils.put(getApplicationContext(), "providerId", String.valueOf(12));
        // Posted to handler so setResult and finish run on the main thread, because this method is
        // reached from the network callback.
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

    private void gotoMyInfo() {
        // The "login" event is posted before finishing so any subscriber can react to the new
        // login.
        EventBus.getDefault().post(new MessageEvent("login"));
        finish();
    }

    /**
     * Shows a short toast centred on screen; callers on a worker thread wrap it in runOnUiThread
     * or a post.
     */
    private void toast(final String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
