/*
 * Fills each order row from an ItemOrderBean. It maps the order type code and the pay status to
 * display text and formats the request time with TimeStampUtil; a missing time shows an empty
 * string.
 */
package com.sellalor.tsy.adapter;

import androidx.annotation.Nullable;

import com.sellalor.tsy.R;
import com.sellalor.tsy.bean.ItemOrderBean;
import com.sellalor.tsy.utils.TimeStampUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row per order: type, amount, status and time, with the codes OrderDetailsActivity uses.
 */
public class OrderAdapter extends BaseQuickAdapter<ItemOrderBean, BaseViewHolder> {

    public OrderAdapter(@Nullable List<ItemOrderBean> data) {
        super(R.layout.item_orderlist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemOrderBean item) {
        // Concatenating with "" turns the amount into text whatever its type.
        helper.setText(R.id.tv_ordertype, orderType(item.getOrderType()))
                .setText(R.id.tv_amt, item.getAmount() + "")
                .setText(R.id.tv_paystatus, payStatus(item.getPayStatus()))
                .setText(R.id.tv_time, item.getPayReqDataTime() != null ? TimeStampUtil.stringTodate(item.getPayReqDataTime()) : "");
    }

    /**
     * Maps the codes "1" to "6" to six labels. null or any other value, such as "7", falls through
     * to 其他. equals is called on the literal, so a null type reaches the fallback without being
     * dereferenced.
     */
    private String orderType(String type) {
        if ("1".equals(type)) {
            return "充值";
        } else if ("2".equals(type)) {
            return "提现";
        } else if ("3".equals(type)) {
            return "消费";
        } else if ("4".equals(type)) {
            return "退款";
        } else if ("5".equals(type)) {
            return "代收";
        } else if ("6".equals(type)) {
            return "代付";
        }
        return "其他";
    }

    /**
     * Four known statuses each get a label, with success_collection separate from success. null or
     * any other value shows 未知.
     */
    private String payStatus(String status) {
        if ("fail".equals(status)) {
            return "交易失败";
        } else if ("pending".equals(status)) {
            return "交易进行中";
        } else if ("success".equals(status)) {
            return "交易成功";
        } else if ("success_collection".equals(status)) {
            return "代付成功";
        }
        return "未知";
    }
}
