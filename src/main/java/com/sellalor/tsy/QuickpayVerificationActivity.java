/*
 * Reuses the balance-payment verification screen with a bank card. After the parent's init has
 * loaded transactionBean and the views, it writes the chosen card's number and bankCardPro into
 * the transaction and shows the bank name with the last four digits. The parent's order and
 * confirm requests then carry that card.
 */
package com.sellalor.tsy;

import android.os.Bundle;
import android.view.View;

import com.sellalor.tsy.bean.ItemBankCardBean;
import com.sellalor.tsy.utils.StringUtil;

/**
 * 快捷支付验证: the balance payment's steps, paid with the bank card chosen in PayActivity.
 */
public class QuickpayVerificationActivity extends YueVerificationActivity {

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ItemBankCardBean card = getIntent().getParcelableExtra("itemBankCardBean");
        tv_title.setText("快捷支付");
        transactionBean.setBankCardNo(card.getBankCardNo());
        transactionBean.setBankCardPro(String.valueOf(card.getBankCardPro()));
        tv_card.setVisibility(View.VISIBLE);
        tv_card.setText(card.getBankName() + "（" + StringUtil.right(card.getBankCardNo(), 4) + "）");
    }
}
