/*
 * Holds one card as returned inside BankCardDataBean and moves between screens as a Parcelable
 * intent extra. Its getters feed the card labels and the quick-payment transaction fields.
 */
package com.sellalor.tsy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bound bank card. cardType is 1 for a debit card and 2 for a credit card.
 */
public class ItemBankCardBean implements Parcelable {
    private String bankCardNo;
    private String bankName;
    private int cardType;
    /**
     * A long that QuickpayVerificationActivity turns into text with String.valueOf before setting
     * it on the transaction.
     */
    private long bankCardPro;

    public ItemBankCardBean() {
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public int getCardType() {
        return cardType;
    }

    public long getBankCardPro() {
        return bankCardPro;
    }

    @Override
    public String toString() {
        return "ItemBankCardBean{"
                + "bankCardNo='" + bankCardNo + '\''
                + ", bankName='" + bankName + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must list the fields in the same order with
        // matching types. A new field has to go at the same position in both.
        dest.writeString(this.bankCardNo);
        dest.writeString(this.bankName);
        dest.writeInt(this.cardType);
        dest.writeLong(this.bankCardPro);
    }

    /**
     * Reads the values back in write order: two strings, an int, then a long.
     */
    protected ItemBankCardBean(Parcel in) {
        this.bankCardNo = in.readString();
        this.bankName = in.readString();
        this.cardType = in.readInt();
        this.bankCardPro = in.readLong();
    }

    /**
     * The framework uses this to rebuild cards from a parcel, as getParcelableExtra does for the
     * quick-payment screen.
     */
    public static final Creator<ItemBankCardBean> CREATOR = new Creator<ItemBankCardBean>() {
        @Override
        public ItemBankCardBean createFromParcel(Parcel source) {
            return new ItemBankCardBean(source);
        }

        @Override
        public ItemBankCardBean[] newArray(int size) {
            return new ItemBankCardBean[size];
        }
    };
}
