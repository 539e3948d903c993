/*
 * Binds bank-card beans to list rows. cardType 1 is labelled debit and any other value credit, and
 * StringUtil.right gives the last four digits. The choose mark compares each card number with the
 * one set through setChosenCardNo.
 */
package com.sellalor.tsy.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sellalor.tsy.R;
import com.sellalor.tsy.bean.ItemBankCardBean;
import com.sellalor.tsy.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row per bound card: bank, card type and last four digits; the row of the card last chosen
 * shows the choose mark.
 */
public class DialogBankCardAdapter extends BaseQuickAdapter<ItemBankCardBean, BaseViewHolder> {
    /**
     * Starts empty, so no real card shows as chosen until setChosenCardNo is called. The caller
     * must refresh the adapter after changing it.
     */
    private String clickBankCardNo = "";

    public DialogBankCardAdapter(int layoutResId, @Nullable List<ItemBankCardBean> data) {
        super(layoutResId, data);
    }

    public void setChosenCardNo(String bankCardNo) {
        this.clickBankCardNo = bankCardNo;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBankCardBean item) {
        helper.setText(R.id.tv_bankname, item.getBankName() + (item.getCardType() == 1 ? " 借记卡" : " 信用卡"))
                .setText(R.id.tv_cardnum, "**** " + StringUtil.right(item.getBankCardNo(), 4));
        ImageView choose = helper.getView(R.id.iv_choose);
        // equals is called on the item's own number, so each card must carry a non-null number.
        choose.setImageResource(item.getBankCardNo().equals(clickBankCardNo) ? R.drawable.choose : R.drawable.nochoose);
    }
}
