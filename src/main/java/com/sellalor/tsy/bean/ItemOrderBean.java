/*
 * Order record that is passed between Android components through a Parcel. Its accessors only get
 * and set fields. writeToParcel and the Parcel constructor walk the same fifteen fields in the
 * same order, and that order is the whole wire format. The amount goes through Java serialization
 * as a BigDecimal, and bizUserId is written as a primitive long.
 */
package com.sellalor.tsy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ItemOrderBean implements Parcelable {

    private String bizOrderNo;
    private String terraceBizUserId;
    /**
     * A primitive, so it reads 0 when unset and is written with writeLong rather than as a string.
     */
    private long bizUserId;
    private String oriBizOrderNo;
    /**
     * Kept as BigDecimal for exact decimal values, and parcelled with writeSerializable because
     * Parcel has no BigDecimal method.
     */
    private java.math.BigDecimal amount;
    private String payerId;
    private String recieverId;
    private String orderNo;
    private String oldOrderNo;
    private String paymethod;
    private String payReqDataTime;

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    /**
     * Declared after its accessors but still parcelled, as the fourteenth value.
     */
    private String extendInfo;

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    private String payChannel;
    /**
     * Lists thirteen fields and leaves out extendInfo and payChannel, so those two never appear in
     * log output built from it.
     */
    @Override
    public String toString() {
        return "ItemOrderBean{" +
                "terraceBizUserId='" + terraceBizUserId + '\'' +
                ", bizUserId=" + bizUserId +
                ", payerId='" + payerId + '\'' +
                ", recieverId='" + recieverId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", oldOrderNo='" + oldOrderNo + '\'' +
                ", bizOrderNo='" + bizOrderNo + '\'' +
                ", oriBizOrderNo='" + oriBizOrderNo + '\'' +
                ", amount=" + amount +
                ", paymethod='" + paymethod + '\'' +
                ", payReqDataTime='" + payReqDataTime + '\'' +
                ", orderType='" + orderType + '\'' +
                ", payStatus='" + payStatus + '\'' +
                '}';
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    private String payStatus;

    public String getTerraceBizUserId() {
        return terraceBizUserId;
    }

    public void setTerraceBizUserId(String terraceBizUserId) {
        this.terraceBizUserId = terraceBizUserId;
    }

    public long getBizUserId() {
        return bizUserId;
    }

    public void setBizUserId(long bizUserId) {
        this.bizUserId = bizUserId;
    }

    public String getOriBizOrderNo() {
        return oriBizOrderNo;
    }

    public void setOriBizOrderNo(String oriBizOrderNo) {
        this.oriBizOrderNo = oriBizOrderNo;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPayerId() {
        return payerId;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public String getRecieverId() {
        return recieverId;
    }

    public void setRecieverId(String recieverId) {
        this.recieverId = recieverId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOldOrderNo() {
        return oldOrderNo;
    }

    public void setOldOrderNo(String oldOrderNo) {
        this.oldOrderNo = oldOrderNo;
    }

    public String getBizOrderNo() {
        return bizOrderNo;
    }

    public void setBizOrderNo(String bizOrderNo) {
        this.bizOrderNo = bizOrderNo;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getPayReqDataTime() {
        return payReqDataTime;
    }

    public void setPayReqDataTime(String payReqDataTime) {
        this.payReqDataTime = payReqDataTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    private  String orderType;

    /**
     * Leaves every reference field null and bizUserId 0 until the setters fill them.
     */
    public ItemOrderBean() {
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in ItemOrderBean(Parcel) exactly. A new field
        // has to go in at the same position in both, or every later value shifts.
        dest.writeString(this.terraceBizUserId);
        dest.writeLong(this.bizUserId);
        dest.writeString(this.payerId);
        dest.writeString(this.recieverId);
        dest.writeString(this.orderNo);
        dest.writeString(this.oldOrderNo);
        dest.writeString(this.bizOrderNo);
        dest.writeString(this.oriBizOrderNo);
        // A null amount is written as a null marker and read back as null.
        dest.writeSerializable(this.amount);
        dest.writeString(this.paymethod);
        dest.writeString(this.payReqDataTime);
        dest.writeString(this.orderType);
        dest.writeString(this.payStatus);
        dest.writeString(this.extendInfo);
        dest.writeString(this.payChannel);
    }

    /**
     * Rebuilds the object by reading values in the order writeToParcel wrote them. A changed order
     * swaps strings silently or misreads the long and the serialized amount.
     */
    protected ItemOrderBean(Parcel in) {
        this.terraceBizUserId = in.readString();
        this.bizUserId = in.readLong();
        this.payerId = in.readString();
        this.recieverId = in.readString();
        this.orderNo = in.readString();
        this.oldOrderNo = in.readString();
        this.bizOrderNo = in.readString();
        this.oriBizOrderNo = in.readString();
        // The cast holds only because position nine was written from a BigDecimal field.
        this.amount = (BigDecimal) in.readSerializable();
        this.paymethod = in.readString();
        this.payReqDataTime = in.readString();
        this.orderType = in.readString();
        this.payStatus = in.readString();
        this.extendInfo = in.readString();
        this.payChannel = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild instances from a Parcel, so it
     * must stay public, static and final.
     */
    public static final Parcelable.Creator<ItemOrderBean> CREATOR = new Parcelable.Creator<ItemOrderBean>() {
        @Override
        public ItemOrderBean createFromParcel(Parcel source) {
            return new ItemOrderBean(source);
        }

        @Override
        public ItemOrderBean[] newArray(int size) {
            // The array's slots are all null; the framework fills them.
            return new ItemOrderBean[size];
        }
    };
}
