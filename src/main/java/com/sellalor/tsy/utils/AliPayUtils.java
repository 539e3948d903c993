package com.sellalor.tsy.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs Alipay's payV2 off the main thread and posts its result map to the handler as what = 1.
 */
public class AliPayUtils {

    public void pay(final Activity activity, final String payInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                Log.i("AliPayUtils", "payV2: " + result);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
