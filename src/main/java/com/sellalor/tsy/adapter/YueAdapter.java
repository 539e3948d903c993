/*
 * Turns each balance-change record into a list row. It shows the change time and labels the row
 * outflow or inflow by comparing the balance before and after the change. The change amount is
 * shown without a leading minus sign, and the label and amount are coloured by the direction.
 */
package com.sellalor.tsy.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sellalor.tsy.R;
import com.sellalor.tsy.bean.ItemYueBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class YueAdapter extends BaseQuickAdapter<ItemYueBean, BaseViewHolder> {

    /**
     * The row layout is fixed to item_yuelist, and the list passed in becomes the adapter's data.
     */
    public YueAdapter(@Nullable List<ItemYueBean> data) {
        super(R.layout.item_yuelist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemYueBean item) {
        TextView tvyuetype = helper.getView(R.id.tv_yuetype);
        TextView tvamt = helper.getView(R.id.tv_amt);
        TextView tvamttype = helper.getView(R.id.tv_amttype);

        // A row is outflow with "-" only when the original amount exceeds the current one, so ori
        // 100 and cur 80 give 20 > 0 and an outflow; equal amounts count as inflow. Both amounts
        // must parse as doubles.
        helper.setText(R.id.tv_time, item.getChangeTime())
                .setText(R.id.tv_yuetype, Double.parseDouble(item.getOriAmount()) - Double.parseDouble(item.getCurAmount()) > 0
                        ?"支出":"收入")
                .setText(R.id.tv_amttype, Double.parseDouble(item.getOriAmount()) - Double.parseDouble(item.getCurAmount()) > 0
                        ?"-":"+");
        // Only the magnitude is shown because tv_amttype already carries the sign. The change
        // amount must be non-empty for substring(0,1).
        if (item.getChgAmount().substring(0,1).equals("-")){
            tvamt.setText(item.getChgAmount().substring(1));
        }else {
            tvamt.setText(item.getChgAmount());
        }
        // The colours are chosen by reading back the label set above, so they always match the
        // sign test.
        if (tvyuetype.getText().toString().equals("支出")) {
            tvyuetype.setTextColor(Color.parseColor("#333333"));
            tvamt.setTextColor(Color.parseColor("#333333"));
            tvamttype.setTextColor(Color.parseColor("#333333"));
        }
        if (tvyuetype.getText().toString().equals("收入")) {
            tvyuetype.setTextColor(Color.parseColor("#FFA06B"));
            tvamt.setTextColor(Color.parseColor("#EF1C1C"));
            tvamttype.setTextColor(Color.parseColor("#EF1C1C"));
        }
    }
}
