/*
 * Holds one balance-change record: trade and order numbers, an integer orderType, three amounts
 * kept as strings, and the change time. It moves between screens as a Parcelable and is written
 * and read field by field in one fixed order.
 */
package com.sellalor.tsy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One change of the member's balance. The amounts are numeric text; chgAmount may start with "-".
 */
public class ItemYueBean implements Parcelable {
    private String tradeNo;
    private String bizOrderNo;
    /**
     * An int here, whereas OrderAdapter maps order types given as strings, so the two
     * representations cannot be compared directly.
     */
    private int orderType;
    private String merOrderNo;
    private String subMerOrderNo;
    /**
     * The three amount fields stay as text, so any arithmetic must parse them first, including a
     * leading "-" on chgAmount.
     */
    private String oriAmount;
    private String curAmount;
    private String chgAmount;
    /**
     * Kept as raw text; nothing in this class parses or formats it.
     */
    private String changeTime;

    public ItemYueBean() {
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getBizOrderNo() {
        return bizOrderNo;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getMerOrderNo() {
        return merOrderNo;
    }

    public String getSubMerOrderNo() {
        return subMerOrderNo;
    }

    public String getOriAmount() {
        return oriAmount;
    }

    public String getCurAmount() {
        return curAmount;
    }

    public String getChgAmount() {
        return chgAmount;
    }

    public String getChangeTime() {
        return changeTime;
    }

    @Override
    public String toString() {
        // Leaves out orderType, subMerOrderNo, oriAmount and curAmount, so log output shows only
        // part of the record.
        return "ItemYueBean{"
                + "tradeNo='" + tradeNo + '\''
                + ", bizOrderNo='" + bizOrderNo + '\''
                + ", merOrderNo='" + merOrderNo + '\''
                + ", chgAmount='" + chgAmount + '\''
                + ", changeTime='" + changeTime + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: orderType is the third value and
        // is written as an int, and every other field as a string.
        dest.writeString(this.tradeNo);
        dest.writeString(this.bizOrderNo);
        dest.writeInt(this.orderType);
        dest.writeString(this.merOrderNo);
        dest.writeString(this.subMerOrderNo);
        dest.writeString(this.oriAmount);
        dest.writeString(this.curAmount);
        dest.writeString(this.chgAmount);
        dest.writeString(this.changeTime);
    }

    /**
     * Reads back in exactly the write order. Moving one line here or above would shift every later
     * field into the wrong slot.
     */
    protected ItemYueBean(Parcel in) {
        this.tradeNo = in.readString();
        this.bizOrderNo = in.readString();
        this.orderType = in.readInt();
        this.merOrderNo = in.readString();
        this.subMerOrderNo = in.readString();
        this.oriAmount = in.readString();
        this.curAmount = in.readString();
        this.chgAmount = in.readString();
        this.changeTime = in.readString();
    }

    /**
     * The framework calls createFromParcel when an ItemYueBean is read from an intent or bundle.
     */
    public static final Creator<ItemYueBean> CREATOR = new Creator<ItemYueBean>() {
        @Override
        public ItemYueBean createFromParcel(Parcel source) {
            return new ItemYueBean(source);
        }

        @Override
        public ItemYueBean[] newArray(int size) {
            return new ItemYueBean[size];
        }
    };
}
