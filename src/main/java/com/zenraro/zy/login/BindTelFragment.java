/*
 * Drives the phone-binding step of a WeChat login. The user types an 11-character number, can ask
 * for an SMS code, and then submits the number and code together with the WeChat unionid, avatar
 * and nickname read from SPUtils. Both requests go through OkHttp's enqueue, so their callbacks
 * run off the main thread and reach the UI only through view.post, in toast or the page switch. On
 * a SUCCESS answer saveLogin stores the returned user and drops the wx_ keys before LoginActivity
 * is asked for page 9; CHECKCODE_ERROR and every other result only toast.
 */
package com.zenraro.zy.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenraro.zy.LoginActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.ResponseEntity;
import com.zenraro.zy.entity.UsersEntity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The WeChat login's second page: binds a phone number (checked with an SMS code) to the WeChat
 * account, stores the login the server answers with and finishes the login.
 */
public class BindTelFragment extends Fragment {

    /**
     * Besides holding the number, this view's post() and context are what callbacks use to reach
     * the main thread, so it must be set before any request starts.
     */
    private EditText phoneView;
    private EditText codeView;

    /**
     * Both click handlers depend on the fields assigned here, so no request can start before the
     * view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_tel, container, false);
        phoneView = view.findViewById(R.id.bind_phone);
        codeView = view.findViewById(R.id.bind_code);
        view.findViewById(R.id.bind_sendSmsBtn).setOnClickListener(v -> sendSms());
        view.findViewById(R.id.bind_btn).setOnClickListener(v -> bind());
        return view;
    }

    /**
     * Only the length of the trimmed text is checked; for example "138 0000 0000" has 13
     * characters and is rejected, while any 11 characters pass.
     */
    private void sendSms() {
        String phone = phoneView.getText().toString().trim();
        if (phone.length() != 11) {
            toast("请输入正确的手机号码");
            return;
        }
        Request request = new Request.Builder().url("https://www.app-service.example/sendSmsCode?phoneNumber=" + phone).get().build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toast("验证码发送失败，请重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and discarded, so any HTTP answer, whatever its status, shows
                // the sent message; only a transport failure reaches onFailure.
                response.body().string();
                toast("验证码已发送");
            }
        });
    }

    /**
     * The code is only checked for being non-empty; whether it is right is decided by the server's
     * CHECKCODE_ERROR answer.
     */
    private void bind() {
        String phone = phoneView.getText().toString().trim();
        String code = codeView.getText().toString().trim();
        if (phone.length() != 11) {
            toast("请输入正确的手机号码");
            return;
        }
        if (code.isEmpty()) {
            toast("请输入正确的短信验证码");
            return;
        }
        // The application context is taken here on the main thread, before the request, and is
        // what saveLogin later writes through from the callback thread.
        final Context context = getContext().getApplicationContext();
        // String.valueOf keeps a missing SPUtils value from reaching FormBody.add as null; it is
        // sent as the text null instead.
        FormBody formBody = new FormBody.Builder()
                .add("phoneNumber", phone)
                .add("checkCode", code)
                .add("unionid", String.valueOf(SPUtils.getAsString(context, "wx_unionid")))
                .add("headPic", String.valueOf(SPUtils.getAsString(context, "wx_headPic")))
                .add("realName", String.valueOf(SPUtils.getAsString(context, "wx_realName")))
                .build();
        Request request = new Request.Builder().url("https://www.app-service.example/bindWeixinPhoneByApp").post(formBody).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toast("网络异常，请重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The server's result string alone selects among the three branches below;
                // datalist is read only on SUCCESS.
                ResponseEntity<UsersEntity> entity = JSON.parseObject(response.body().string(),
                        new TypeReference<ResponseEntity<UsersEntity>>() {
                        });
                if ("SUCCESS".equals(entity.getResult())) {
                    // The login is stored on the callback thread before the page switch is posted,
                    // so it is already saved when page 9 is shown.
                    saveLogin(context, entity.getDatalist());
                    phoneView.post(() -> ((LoginActivity) getActivity()).showFragment(9));
                } else if ("CHECKCODE_ERROR".equals(entity.getResult())) {
                    toast("验证码错误，请确认后重试");
                } else {
                    toast("绑定失败，请重试");
                }
            }
        });
    }

    /** Stores the login as LoginActivity.setLoginInfo does; the WeChat details are used up. */
    private static void saveLogin(Context context, UsersEntity user) {
        // Apart from the user's fields, the values written here are fixed: an empty regPasswird,
        // LoginState SUCCESS, the userToken text and providerId "12".
        SPUtils.put(context, "regPasswird", "");
        SPUtils.put(context, "LoginState", "SUCCESS");
        SPUtils.put(context, "userName", user.getUserName());
        SPUtils.put(context, "realName", user.getRealName());
        SPUtils.put(context, "userSex", user.getUserSex());
        SPUtils.put(context, "phoneNumber", user.getPhoneNumber());
        SPUtils.put(context, "userType", user.getUserType());
        SPUtils.put(context, "appToken", user.getAppToken());
        SPUtils.put(context, "companyUUID", user.getCompanyUUID());
        SPUtils.put(context, "recommender", user.getRecommender());
        SPUtils.put(context, "belongApplicant", user.getBelongApplicant());
        SPUtils.put(context, "userToken", "YOUR_USER_TOKEN");
        SPUtils.put(context, "providerId", String.valueOf(12));
        // Removing the three wx_ keys ends the pending WeChat login data once the binding has
        // succeeded.
        SPUtils.remove(context, "wx_unionid");
        SPUtils.remove(context, "wx_headPic");
        SPUtils.remove(context, "wx_realName");
    }

    /**
     * Safe to call from OkHttp's callback thread, because the Toast is built inside a post to the
     * phone field's view.
     */
    private void toast(String msg) {
        phoneView.post(() -> Toast.makeText(phoneView.getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
