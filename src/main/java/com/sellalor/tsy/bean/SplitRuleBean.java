/*
 * Write-only holder of one split rule for serialization: with no getters, a reflective serializer
 * such as Gson reads the private fields by name, so each field name, spitRule included, is the key
 * that goes out.
 */
package com.sellalor.tsy.bean;

/**
 * One split rule of a sub-order (sent as JSON).
 */
public class SplitRuleBean {
    private String terMerchantId;
    private String externalUserid;
    private String amount;
    private String spitRule;

    public void setTerMerchantId(String terMerchantId) {
        this.terMerchantId = terMerchantId;
    }

    public void setExternalUserid(String externalUserid) {
        this.externalUserid = externalUserid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSpitRule(String spitRule) {
        this.spitRule = spitRule;
    }
}
