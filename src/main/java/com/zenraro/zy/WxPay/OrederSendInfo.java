/*
 * Built once through the constructor and then only read, by NetWorkFactory.UnfiedOrder through the
 * getters. Every value is kept as a String, total_fee included, exactly as it goes into the XML;
 * nothing is checked here, and WXPayUtils.sign leaves an empty or null value out of the signature.
 */
package com.zenraro.zy.WxPay;

/**
 * The parameters of a WeChat Pay unified order (named as WeChat names them).
 */
public class OrederSendInfo {
    private final String appid;
    private final String mch_id;
    private final String nonce_str;
    private final String body;
    private final String out_trade_no;
    private final String total_fee;
    private final String spbill_create_ip;
    private final String notify_url;
    private final String trade_type;

    /**
     * All nine parameters are Strings, so swapping two arguments still compiles and only changes
     * what gets signed and sent.
     */
    public OrederSendInfo(String appid, String mch_id, String nonce_str, String body, String out_trade_no,
                          String total_fee, String spbill_create_ip, String notify_url, String trade_type) {
        this.appid = appid;
        this.mch_id = mch_id;
        this.nonce_str = nonce_str;
        this.body = body;
        this.out_trade_no = out_trade_no;
        this.total_fee = total_fee;
        this.spbill_create_ip = spbill_create_ip;
        this.notify_url = notify_url;
        this.trade_type = trade_type;
    }

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getBody() {
        return body;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getSpbill_create_ip() {
        return spbill_create_ip;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getTrade_type() {
        return trade_type;
    }
}
