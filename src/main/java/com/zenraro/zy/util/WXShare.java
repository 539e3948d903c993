package com.zenraro.zy.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sharing: registers the app with the WeChat client when a screen that can share is made.
 */
public class WXShare {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private final IWXAPI api;

    public WXShare(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }
}
