/*
 * Holds the six values of a WeChat app-pay request prepared by the server; with only getters, its
 * fields are filled by reflection such as Gson's. WXPayUtils copies all six into a PayReq and
 * signs them.
 */
package com.sellalor.tsy.bean;

/**
 * The WeChat pay request the server prepares (the fields of the SDK's PayReq).
 */
public class WeChatAPPInfoBean {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Prints only appId, partnerId and prepayId.
     */
    @Override
    public String toString() {
        return "WeChatAPPInfoBean{appId='" + appId + "', partnerId='" + partnerId + "', prepayId='" + prepayId + "'}";
    }
}
