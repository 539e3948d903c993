/*
 * Copies the server's WeChat pay values into a PayReq, signs them with MD5Util using the caller's
 * key and sends the request through the WeChat SDK; only whether it was sent is logged.
 */
package com.sellalor.tsy.utils;

import android.app.Activity;
import android.util.Log;

import com.sellalor.tsy.bean.WeChatAPPInfoBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.TreeMap;

/**
 * Sends the server's WeChat pay request through the WeChat SDK, signed with the merchant's WeChat
 * key. WeChat answers through wxapi.WXPayEntryActivity.
 */
public class WXPayUtils {

    public static void startWeChatPay(Activity ctx, WeChatAPPInfoBean info, String key) {
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, info.getAppId(), true);
        api.registerApp(info.getAppId());
        PayReq req = new PayReq();
        req.appId = info.getAppId();
        req.partnerId = info.getPartnerId();
        req.prepayId = info.getPrepayId();
        req.packageValue = info.getPackageValue();
        req.nonceStr = info.getNonceStr();
        req.timeStamp = info.getTimeStamp();
        // Lower-case WeChat names; the TreeMap orders them appid, noncestr, package, partnerid,
        // prepayid, timestamp.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("appid", req.appId);
        map.put("noncestr", req.nonceStr);
        map.put("package", req.packageValue);
        map.put("partnerid", req.partnerId);
        map.put("prepayid", req.prepayId);
        map.put("timestamp", req.timeStamp);
        // MD5Util.sign leaves this entry out of the pairs and appends it last as key=....
        map.put("key", key);
        // If signing throws, the trace is printed and the request still goes out with sign unset.
        try {
            req.sign = MD5Util.sign(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean sent = api.sendReq(req);
        Log.i("WXPayUtils", "prepayId=" + req.prepayId + " sent=" + sent);
    }
}
