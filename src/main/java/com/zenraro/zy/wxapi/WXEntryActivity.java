/*
 * Receives WeChat's SendAuth reply through the handler of WXPayUtils' API, both on first start and
 * when reused through onNewIntent. A successful reply's code is traded on a new thread in two
 * blocking requests: first for an access token and openid, then for the user's info. Its unionid,
 * headimgurl and nickname are stored in SPUtils, copied into the static unionid and passed to
 * LoginActivity.setWXLoginNotice. Cancel, denial or any other reply type only toasts and finishes;
 * a failed exchange logs, toasts and still finishes.
 */
package com.zenraro.zy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zenraro.zy.LoginActivity;
import com.zenraro.zy.WxPay.WXPayUtils;
import com.zenraro.zy.common.SPUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat's callback for the login started in LoginActivity (SendAuth): trades the code for the
 * user's WeChat profile, keeps it in SP wx_unionid/wx_headPic/wx_realName and goes back to the
 * login screen, which continues with the WeChat info page.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Sent with WXPayUtils.APP_ID when trading the login code for a token.
     */
    private static final String APP_SECRET = "WX_APP_SECRET_PLACEHOLDER";

    /**
     * Stays empty until a login succeeds in this process, and is set only after the three SP
     * values are written.
     */
    public static String unionid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXPayUtils.getWXAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the one that
        // started the activity.
        setIntent(intent);
        WXPayUtils.getWXAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Both a reply of another type and a non-OK auth reply end here with the same cancelled
        // message.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, "微信登录已取消", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final String code = ((SendAuth.Resp) resp).code;
        // The requests below use OkHttp's blocking execute, which cannot run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject token = get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WXPayUtils.APP_ID
                            + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code");
                    // The second request needs the access_token and openid from the first answer.
                    JSONObject user = get("https://api.weixin.qq.com/sns/userinfo?access_token="
                            + token.getString("access_token") + "&openid=" + token.getString("openid"));
                    String uid = user.getString("unionid");
                    SPUtils.put(getApplicationContext(), "wx_unionid", uid);
                    SPUtils.put(getApplicationContext(), "wx_headPic", user.getString("headimgurl"));
                    SPUtils.put(getApplicationContext(), "wx_realName", user.getString("nickname"));
                    unionid = uid;
                    LoginActivity.setWXLoginNotice(uid, user.getString("headimgurl"), user.getString("nickname"));
                } catch (Exception e) {
                    Log.e("WXEntryActivity", "wechat login failed", e);
                    // A Toast has to be shown on the UI thread, so the failure message is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WXEntryActivity.this, "微信登录失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Reached after both success and failure, so the activity always closes.
                finish();
            }
        }).start();
    }

    /**
     * Blocks until the answer arrives. Any errcode other than "0" throws with the whole JSON as
     * message; an answer with errcode 0 or with no errcode is returned.
     */
    private static JSONObject get(String url) throws Exception {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).execute();
        JSONObject json = JSON.parseObject(response.body().string());
        if (json.getString("errcode") != null && !"0".equals(json.getString("errcode"))) {
            throw new Exception(json.toJSONString());
        }
        return json;
    }
}
