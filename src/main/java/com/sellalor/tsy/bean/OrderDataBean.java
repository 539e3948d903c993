package com.sellalor.tsy.bean;

/**
 * Data of the order requests: Alipay's order string, WeChat's pay request, a page of orders, and
 * the payment status ("success", "audit", "fail" or "pending").
 */
public class OrderDataBean {
    private String payInfo;
    private WeChatAPPInfoBean weChatAPPInfo;
    private OrderPageInfo pageInfo;
    private String payStatus;

    public String getPayInfo() {
        return payInfo;
    }

    public WeChatAPPInfoBean getWeChatAPPInfo() {
        return weChatAPPInfo;
    }

    public OrderPageInfo getPageInfo() {
        return pageInfo;
    }

    public String getPayStatus() {
        return payStatus;
    }

    @Override
    public String toString() {
        return "OrderDataBean{" +
                "payStatus='" + payStatus + '\'' +
                ", payInfo='" + payInfo + '\'' +
                ", weChatAPPInfo=" + weChatAPPInfo +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
