/*
 * Holds one applicant row as private fields with matching getters and setters and no other logic.
 * The field names must equal the JSON keys, since none carries a different serialized name.
 */
package com.zenraro.zy.lvding.entity;

/**
 * 客户（申请人）列表条目，由Gson从客户列表接口的JSON解析
 */
public class ApplicantEntity {
    /**
     * Stored as a long, so ids beyond the int range parse without loss.
     */
    private long applicantId;
    //客户名称
    private String nameCn;
    /**
     * Province and city are kept as separate strings, each as the server sends it.
     */
    private String province;
    private String city;
    //联系人
    private String contactPersonCn;
    //添加时间："日期 时间"
    private String addTime;

    public long getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(long applicantId) {
        this.applicantId = applicantId;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContactPersonCn() {
        return contactPersonCn;
    }

    public void setContactPersonCn(String contactPersonCn) {
        this.contactPersonCn = contactPersonCn;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
