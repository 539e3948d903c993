/*
 * getWXAPI creates and registers one IWXAPI the first time it is called, using the application
 * context from AbsPlatform, and returns the same one afterwards. Pay fills a PayReq, signs six of
 * its fields with sign and sends it through that handle. sign is also used by NetWorkFactory for
 * the unified order. getWXAPI and sign are static, while genNonceStr and Pay need an instance.
 */
package com.zenraro.zy.WxPay;

import android.util.Log;

import cn.jiguang.share.android.api.AbsPlatform;

import com.sellalor.tsy.utils.MD5Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's WeChat SDK handle (sign-in and pay), and the client side of WeChat Pay: sign a pay
 * request for a prepay id and send it. WeChat answers through wxapi.WXPayEntryActivity.
 */
public class WXPayUtils {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "WX_MCH_ID_PLACEHOLDER";
    public static final String API_KEY = "WECHAT_KEY_PLACEHOLDER";
    /**
     * Set on the first call to getWXAPI and reused after that.
     */
    private static IWXAPI api;

    public static IWXAPI getWXAPI() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AbsPlatform.getApplicationContext(), APP_ID, true);
            api.registerApp(APP_ID);
        }
        return api;
    }

    /**
     * 32 random hex digits.
     */
    public String genNonceStr() {
        byte[] bytes = new byte[16];
        // 16 random bytes become 32 lowercase hex digits. Masking gives each byte a value from 0
        // to 255, so it is always written as exactly two digits: the byte -1 becomes 255, which is
        // written "ff".
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public void Pay(String prepayId) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = MCH_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        // Seconds since the epoch, taken as milliseconds divided by 1000.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The keys are the lowercase names that are signed, not the PayReq field names. The
        // TreeMap orders them appid, noncestr, package, partnerid, prepayid, timestamp.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        req.sign = sign(params);
        // The return value is only logged; the outcome of the payment arrives later through
        // WeChat's reply.
        boolean sent = getWXAPI().sendReq(req);
        Log.i("WXPayUtils", "prepayId=" + prepayId + " sent=" + sent);
    }

    /**
     * WeChat Pay's MD5 signature: the non-empty parameters sorted by name as name=value&amp;...,
     * then &amp;key=API_KEY, in upper-case hex.
     */
    static String sign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null or empty values are skipped: {appid=a, body=, mch_id=m} gives
            // "appid=a&mch_id=m&" and then "key=" plus API_KEY.
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(API_KEY);
        try {
            return MD5Util.md5(sb.toString());
        } catch (Exception e) {
            // An exception from MD5Util is rethrown unchecked, so callers see no checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
