/*
 * Holds nine text fields of an account, with plain getters and setters and no validation. Every
 * field stays null until set, so readers must allow for any of them being missing.
 */
package com.zenraro.zy.entity;

/**
 * A user account as the login and registration servers return it.
 */
public class UsersEntity {
    private String userName;
    private String realName;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String userSex;
    /**
     * Kept as text, so leading zeros or a country prefix are preserved.
     */
    private String phoneNumber;
    private String userType;
    /**
     * Stored exactly as given; nothing in this class checks or refreshes it.
     */
    private String appToken;
    /**
     * Kept as a plain string and never parsed into a UUID here.
     */
    private String companyUUID;
    private String recommender;
    private String belongApplicant;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getCompanyUUID() {
        return companyUUID;
    }

    public void setCompanyUUID(String companyUUID) {
        this.companyUUID = companyUUID;
    }

    public String getRecommender() {
        return recommender;
    }

    public void setRecommender(String recommender) {
        this.recommender = recommender;
    }

    public String getBelongApplicant() {
        return belongApplicant;
    }

    public void setBelongApplicant(String belongApplicant) {
        this.belongApplicant = belongApplicant;
    }
}
