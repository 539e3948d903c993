package com.sellalor.tsy.bean;

import java.util.List;

/**
 * Data of the bank card requests: the member's bound cards.
 */
public class BankCardDataBean {
    private List<ItemBankCardBean> bankCardList;

    public List<ItemBankCardBean> getBankCardList() {
        return bankCardList;
    }

    @Override
    public String toString() {
        return "BankCardDataBean{bankCardList=" + bankCardList + '}';
    }
}
