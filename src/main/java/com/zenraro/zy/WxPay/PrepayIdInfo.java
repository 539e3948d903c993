package com.zenraro.zy.WxPay;

/**
 * WeChat's reply to a unified order, read by XStream (the root element xml is aliased to this
 * class); one String field per element of the reply.
 */
public class PrepayIdInfo {
    private String return_code;
    private String return_msg;
    private String appid;
    private String mch_id;
    private String device_info;
    private String nonce_str;
    private String sign;
    private String result_code;
    private String err_code;
    private String err_code_des;
    private String trade_type;
    private String prepay_id;
    private String code_url;

    public String getPrepay_id() {
        return prepay_id;
    }
}
