/*
 * Carries the parameters of one payment request and can cross Android components as a Parcelable.
 * MD5Util.sortedFields reads its declared non-static fields by name, so each non-null field's name
 * and value join the signed map and unset fields are simply absent. writeToParcel and the Parcel
 * constructor move all 31 string fields in one fixed order, which must stay identical in both.
 */
package com.sellalor.tsy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request bean of the order requests. Every non-null field is sent and signed (MD5Util); key signs the request.
 */
public class TransactionBean implements Parcelable {
    /**
     * Field names are the request's parameter names: MD5Util takes them by reflection, so renaming
     * or adding a field changes what is signed. The sorted map is case-sensitive, so exAppId comes
     * before externalUserid because 'A' sorts before 't'.
     */
    private String terMerchantId;
    /**
     * Signing key: MD5Util.sign leaves the entry named key out of the name=value pairs and appends
     * it once at the end as key=value.
     */
    private String key;
    private String externalUserid;
    private String payerExId;
    private String recieverExId;
    /**
     * Signed exactly as stored, so "1" and "1.00" give different signatures.
     */
    private String amount;
    private String goodsName;
    private String goodsBody;
    private String body;
    private String merOrderNo;
    private String oriBizOrderNo;
    private String orderType;
    private String type;
    /**
     * A plain String: a list of sub-orders must already be serialized to text before it is set,
     * and MD5Util signs that text as it is.
     */
    private String subOrder;
    /**
     * Like subOrder, stored and signed as ready-made text.
     */
    private String splitRule;
    private String spTime;
    private String payStatus;
    private String extendInfo;
    private String summary;
    private String exAppId;
    private String payLimit;
    private String phone;
    private String bankCardNo;
    private String bankCardPro;
    private String verificationCode;
    private String version;
    private String source;
    private String startTime;
    private String endTime;
    /**
     * Paging values are strings like the rest, so a page number is set as text, for example "1".
     */
    private String pageNum;
    private String pageSize;

    /**
     * Leaves every field null, so MD5Util's map holds only the fields the caller sets afterwards.
     */
    public TransactionBean() {
    }

    public void setTerMerchantId(String terMerchantId) {
        this.terMerchantId = terMerchantId;
    }

    public String getTerMerchantId() {
        return terMerchantId;
    }

    /**
     * Must be set before signing; with no key, MD5Util.sign appends the text key=null.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setExternalUserid(String externalUserid) {
        this.externalUserid = externalUserid;
    }

    public String getExternalUserid() {
        return externalUserid;
    }

    public void setPayerExId(String payerExId) {
        this.payerExId = payerExId;
    }

    public String getPayerExId() {
        return payerExId;
    }

    public void setRecieverExId(String recieverExId) {
        this.recieverExId = recieverExId;
    }

    public String getRecieverExId() {
        return recieverExId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsBody(String goodsBody) {
        this.goodsBody = goodsBody;
    }

    public String getGoodsBody() {
        return goodsBody;
    }

    /**
     * body, and many fields after it such as oriBizOrderNo, spTime and pageSize, have setters but
     * no getters; MD5Util still reads them through reflection.
     */
    public void setBody(String body) {
        this.body = body;
    }

    public void setMerOrderNo(String merOrderNo) {
        this.merOrderNo = merOrderNo;
    }

    public String getMerOrderNo() {
        return merOrderNo;
    }

    public void setOriBizOrderNo(String oriBizOrderNo) {
        this.oriBizOrderNo = oriBizOrderNo;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setSubOrder(String subOrder) {
        this.subOrder = subOrder;
    }

    public String getSubOrder() {
        return subOrder;
    }

    public void setSplitRule(String splitRule) {
        this.splitRule = splitRule;
    }

    public String getSplitRule() {
        return splitRule;
    }

    public void setSpTime(String spTime) {
        this.spTime = spTime;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setExAppId(String exAppId) {
        this.exAppId = exAppId;
    }

    public String getExAppId() {
        return exAppId;
    }

    public void setPayLimit(String payLimit) {
        this.payLimit = payLimit;
    }

    public String getPayLimit() {
        return payLimit;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBankCardPro(String bankCardPro) {
        this.bankCardPro = bankCardPro;
    }

    public String getBankCardPro() {
        return bankCardPro;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Prints ten fields; key, phone, bankCardNo and verificationCode are not among them.
     */
    @Override
    public String toString() {
        return "TransactionBean{"
                + "terMerchantId='" + terMerchantId + '\''
                + ", externalUserid='" + externalUserid + '\''
                + ", payerExId='" + payerExId + '\''
                + ", recieverExId='" + recieverExId + '\''
                + ", merOrderNo='" + merOrderNo + '\''
                + ", orderType='" + orderType + '\''
                + ", type='" + type + '\''
                + ", amount='" + amount + '\''
                + ", goodsName='" + goodsName + '\''
                + ", payStatus='" + payStatus + '\''
                + '}';
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 31 fields in declaration order; Parcel.writeString accepts null and the reader
     * gets null back, so unset fields stay unset after the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.terMerchantId);
        dest.writeString(this.key);
        dest.writeString(this.externalUserid);
        dest.writeString(this.payerExId);
        dest.writeString(this.recieverExId);
        dest.writeString(this.amount);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsBody);
        dest.writeString(this.body);
        dest.writeString(this.merOrderNo);
        dest.writeString(this.oriBizOrderNo);
        dest.writeString(this.orderType);
        dest.writeString(this.type);
        dest.writeString(this.subOrder);
        dest.writeString(this.splitRule);
        dest.writeString(this.spTime);
        dest.writeString(this.payStatus);
        dest.writeString(this.extendInfo);
        dest.writeString(this.summary);
        dest.writeString(this.exAppId);
        dest.writeString(this.payLimit);
        dest.writeString(this.phone);
        dest.writeString(this.bankCardNo);
        dest.writeString(this.bankCardPro);
        dest.writeString(this.verificationCode);
        dest.writeString(this.version);
        dest.writeString(this.source);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.pageNum);
        dest.writeString(this.pageSize);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; one field out of step shifts
     * every later value into the wrong field.
     */
    protected TransactionBean(Parcel in) {
        this.terMerchantId = in.readString();
        this.key = in.readString();
        this.externalUserid = in.readString();
        this.payerExId = in.readString();
        this.recieverExId = in.readString();
        this.amount = in.readString();
        this.goodsName = in.readString();
        this.goodsBody = in.readString();
        this.body = in.readString();
        this.merOrderNo = in.readString();
        this.oriBizOrderNo = in.readString();
        this.orderType = in.readString();
        this.type = in.readString();
        this.subOrder = in.readString();
        this.splitRule = in.readString();
        this.spTime = in.readString();
        this.payStatus = in.readString();
        this.extendInfo = in.readString();
        this.summary = in.readString();
        this.exAppId = in.readString();
        this.payLimit = in.readString();
        this.phone = in.readString();
        this.bankCardNo = in.readString();
        this.bankCardPro = in.readString();
        this.verificationCode = in.readString();
        this.version = in.readString();
        this.source = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.pageNum = in.readString();
        this.pageSize = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR; because it is static, MD5Util.sortedFields skips it
     * and it is never signed.
     */
    public static final Creator<TransactionBean> CREATOR = new Creator<TransactionBean>() {
        @Override
        public TransactionBean createFromParcel(Parcel source) {
            return new TransactionBean(source);
        }

        @Override
        public TransactionBean[] newArray(int size) {
            // A sized array for Parcel array reads; its slots start null.
            return new TransactionBean[size];
        }
    };
}
