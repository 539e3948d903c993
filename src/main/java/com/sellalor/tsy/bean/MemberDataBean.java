/*
 * Member account snapshot. It holds identifiers, contact and type strings, and balance totals kept
 * as strings. Audit figures are stored as numbers, together with the list of balance-change
 * entries of the kind YueAdapter renders. It is a plain holder with getters and setters and is not
 * parcelable.
 */
package com.sellalor.tsy.bean;

import java.util.List;

public class MemberDataBean {

    private String externalUserid;
    private long auditCount;
    /**
     * Unlike allAmount and freezenAmount, which are strings, the audit amount is a double and the
     * audit count is a long. Numeric fields default to 0 when never set.
     */
    private double auditAmount;
    private String bizUserid;
    private String allAmount;
    private String freezenAmount;
    private int totalNum;
    private String extendInfo;
    private String userType;
    private String phone;
    private String contractType;
    private String bindPhoneType;
    /**
     * Null until setInExpDetail is called. The getter hands back the same list object, so changes
     * made through it change this bean.
     */
    private List<ItemYueBean> inExpDetail;

    public double getAuditAmount() {
        return auditAmount;
    }

    public void setAuditAmount(double auditAmount) {
        this.auditAmount = auditAmount;
    }

    public long getAuditCount() {
        return auditCount;
    }

    public void setAuditCount(long auditCount) {
        this.auditCount = auditCount;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public String getBindPhoneType() {
        return bindPhoneType;
    }

    public void setBindPhoneType(String bindPhoneType) {
        this.bindPhoneType = bindPhoneType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Declared after its accessors and omitted from toString.
     */
    private String url;

    /**
     * Prints only some fields: auditCount, auditAmount, contractType, bindPhoneType and url are
     * left out. The amount strings are printed without quotes.
     */
    @Override
    public String toString() {
        return "MemberDataBean{" +
                "externalUserid='" + externalUserid + '\'' +
                ", bizUserid='" + bizUserid + '\'' +
                ", allAmount=" + allAmount +
                ", freezenAmount=" + freezenAmount +
                ", totalNum=" + totalNum +
                ", inExpDetail=" + inExpDetail +
                ", extendInfo='" + extendInfo + '\'' +
                ", userType='" + userType + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }




    /**
     * An int that defaults to 0, so an unset total cannot be told apart from an empty one.
     */
    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<ItemYueBean> getInExpDetail() {
        return inExpDetail;
    }

    public void setInExpDetail(List<ItemYueBean> inExpDetail) {
        this.inExpDetail = inExpDetail;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getExternalUserid() {
        return externalUserid;
    }

    public void setExternalUserid(String externalUserid) {
        this.externalUserid = externalUserid;
    }

    public String getBizUserid() {
        return bizUserid;
    }

    public void setBizUserid(String bizUserid) {
        this.bizUserid = bizUserid;
    }

    public String getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(String allAmount) {
        this.allAmount = allAmount;
    }

    public String getFreezenAmount() {
        return freezenAmount;
    }

    public void setFreezenAmount(String freezenAmount) {
        this.freezenAmount = freezenAmount;
    }

}
