/*
 * Carries the member fields of one request, and also moves between screens as a Parcelable, which
 * is how the activities receive the member in their intents. Callers build a new instance per
 * request and set only what that request needs, leaving every other field null. The seventeen
 * String fields are parceled with writeString. startPage and queryNum are boxed Integers written
 * with writeValue, so an unset value stays null across the parcel.
 */
package com.sellalor.tsy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request bean of the member requests. Every non-null field is sent and signed (MD5Util); key signs the request.
 */
public class MemberBean implements Parcelable {
    private String terMerchantId;
    /**
     * The activities copy it from the intent's member into each request bean. toString leaves it
     * out.
     */
    private String key;
    private String externalUserid;
    private String merchantName;
    private String phone;
    private String legalName;
    private String identityType;
    private String legalIds;
    private String verificationCode;
    private String verificationCodeType;
    private String cardCheck;
    private String jumpUrl;
    private String dateStart;
    private String dateEnd;
    private String bankCardNo;
    private String version;
    private String source;
    /**
     * Boxed so that an unset page is null rather than 0. The int setters autobox into these
     * fields.
     */
    private Integer startPage;
    private Integer queryNum;

    public MemberBean() {
    }

    public void setTerMerchantId(String terMerchantId) {
        this.terMerchantId = terMerchantId;
    }

    /**
     * Only terMerchantId, key and externalUserid have getters. The activities use them to copy the
     * identity into fresh request beans.
     */
    public String getTerMerchantId() {
        return terMerchantId;
    }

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

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public void setLegalIds(String legalIds) {
        this.legalIds = legalIds;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setVerificationCodeType(String verificationCodeType) {
        this.verificationCodeType = verificationCodeType;
    }

    public void setCardCheck(String cardCheck) {
        this.cardCheck = cardCheck;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Takes an int and boxes it, so once this setter runs the field can no longer be null.
     */
    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }

    @Override
    public String toString() {
        // Prints only terMerchantId, externalUserid and phone. key, the name, the ID number and
        // the codes stay out of the text.
        return "MemberBean{"
                + "terMerchantId='" + terMerchantId + '\''
                + ", externalUserid='" + externalUserid + '\''
                + ", phone='" + phone + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. Adding a field means
        // inserting it at the same position in both places.
        dest.writeString(this.terMerchantId);
        dest.writeString(this.key);
        dest.writeString(this.externalUserid);
        dest.writeString(this.merchantName);
        dest.writeString(this.phone);
        dest.writeString(this.legalName);
        dest.writeString(this.identityType);
        dest.writeString(this.legalIds);
        dest.writeString(this.verificationCode);
        dest.writeString(this.verificationCodeType);
        dest.writeString(this.cardCheck);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.dateStart);
        dest.writeString(this.dateEnd);
        dest.writeString(this.bankCardNo);
        dest.writeString(this.version);
        dest.writeString(this.source);
        // writeValue stores a type marker with each value, so null survives the round trip and
        // readValue returns the Integer boxed.
        dest.writeValue(this.startPage);
        dest.writeValue(this.queryNum);
    }

    protected MemberBean(Parcel in) {
        this.terMerchantId = in.readString();
        this.key = in.readString();
        this.externalUserid = in.readString();
        this.merchantName = in.readString();
        this.phone = in.readString();
        this.legalName = in.readString();
        this.identityType = in.readString();
        this.legalIds = in.readString();
        this.verificationCode = in.readString();
        this.verificationCodeType = in.readString();
        this.cardCheck = in.readString();
        this.jumpUrl = in.readString();
        this.dateStart = in.readString();
        this.dateEnd = in.readString();
        this.bankCardNo = in.readString();
        this.version = in.readString();
        this.source = in.readString();
        // The cast expects exactly the Integer or null that writeValue stored at this position.
        this.startPage = (Integer) in.readValue(Integer.class.getClassLoader());
        this.queryNum = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * The framework uses this when getParcelableExtra("memberBean") rebuilds the member in the
     * bank-card screens.
     */
    public static final Creator<MemberBean> CREATOR = new Creator<MemberBean>() {
        @Override
        public MemberBean createFromParcel(Parcel source) {
            return new MemberBean(source);
        }

        @Override
        public MemberBean[] newArray(int size) {
            return new MemberBean[size];
        }
    };
}
