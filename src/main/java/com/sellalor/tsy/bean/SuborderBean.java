/*
 * Write-only holder of one sub-order for serialization; a reflective serializer such as Gson uses
 * each field name as the key it writes. Amounts and times are kept as strings, so the caller
 * formats them before setting.
 */
package com.sellalor.tsy.bean;

import java.util.List;

/**
 * One sub-order of a collected payment (sent as JSON).
 */
public class SuborderBean {
    private String recieverExId;
    private String subMerOrderNo;
    private String amount;
    private String spTime;
    /**
     * Gson writes this list as a JSON array of SplitRuleBean objects, and by default leaves the
     * field out when it is null.
     */
    private List<SplitRuleBean> splitRule;
    private String subOriBizOrderNo;

    public void setRecieverExId(String recieverExId) {
        this.recieverExId = recieverExId;
    }

    public void setSubMerOrderNo(String subMerOrderNo) {
        this.subMerOrderNo = subMerOrderNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSpTime(String spTime) {
        this.spTime = spTime;
    }

    public void setSplitRule(List<SplitRuleBean> splitRule) {
        this.splitRule = splitRule;
    }

    public void setSubOriBizOrderNo(String subOriBizOrderNo) {
        this.subOriBizOrderNo = subOriBizOrderNo;
    }
}
