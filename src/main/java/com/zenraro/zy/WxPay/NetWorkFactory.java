/*
 * UnfiedOrder copies the nine fields of an OrederSendInfo into a TreeMap, so the keys are in name
 * order both for WXPayUtils.sign and for the XML elements. The signature is computed before "sign"
 * is added, then joins the map. The request is sent asynchronously on OkHttp's thread, and both
 * callbacks post to the main looper, so Listerner methods always run on the UI thread. Success
 * means an HTTP 2xx status; the reply XML is passed on as raw text, and its return_code is not
 * checked.
 */
package com.zenraro.zy.WxPay;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WeChat Pay's unified order: signs the order, POSTs it as XML and hands the reply XML to the
 * listener on the main thread.
 */
public class NetWorkFactory {
    public static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
    /**
     * A single client shared by every order call.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The caller receives the raw reply XML through Success and either the error text or a non-2xx
     * body through Faiulre.
     */
    public interface Listerner {
        void Success(String response);

        void Faiulre(String msg);
    }

    public static void UnfiedOrder(OrederSendInfo info, final Listerner l) throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", info.getAppid());
        params.put("mch_id", info.getMch_id());
        params.put("nonce_str", info.getNonce_str());
        params.put("body", info.getBody());
        params.put("out_trade_no", info.getOut_trade_no());
        params.put("total_fee", info.getTotal_fee());
        params.put("spbill_create_ip", info.getSpbill_create_ip());
        params.put("notify_url", info.getNotify_url());
        params.put("trade_type", info.getTrade_type());
        // Computed before "sign" is put into the map, so the signature does not cover itself.
        params.put("sign", WXPayUtils.sign(params));
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each value is wrapped in CDATA, so characters such as & or < in body pass through
            // without escaping, giving for example <total_fee><![CDATA[100]]></total_fee>.
            xml.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                    .append("]]></").append(entry.getKey()).append('>');
        }
        xml.append("</xml>");
        Request request = new Request.Builder().url(UNIFIED_ORDER_URL)
                .post(RequestBody.create(MediaType.parse("text/xml;charset=UTF-8"), xml.toString()))
                .build();
        // OkHttp runs its callbacks on its own background thread; this handler moves the listener
        // calls onto the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null exception message reaches the listener as the text "null".
                        l.Faiulre(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status and the body are read here, on the callback thread, before anything
                // is posted, so the Runnable uses only the copied values.
                final boolean ok = response.isSuccessful();
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            l.Success(body);
                        } else {
                            l.Faiulre(body);
                        }
                    }
                });
            }
        });
    }
}
