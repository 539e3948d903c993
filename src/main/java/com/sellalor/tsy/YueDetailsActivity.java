/*
 * Shows one balance-change record passed in by the caller, filling fixed text views from its
 * fields. init reads the record from the intent and then calls initView, which needs it to be set.
 * The direction label, the sign and the colors all come from comparing the balance before and
 * after the change, while the amount itself is shown without its sign.
 */
package com.sellalor.tsy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalor.tsy.base.TLBaseActivity;
import com.sellalor.tsy.bean.ItemYueBean;

public class YueDetailsActivity extends TLBaseActivity {
    RelativeLayout rl_merorderno;
    RelativeLayout rl_bizorderno;
    RelativeLayout rl_ordertype;


    TextView tv_merorderno;
    TextView tv_bizorderno;
    TextView tv_ordertype;
    TextView tv_merOrderNo;
    TextView tv_subMerOrderNo;

    TextView tv_title;
    TextView tv_yuetype;
    TextView et_amount;
    TextView tv_symbol;
    TextView tv_time;
    TextView tv_yueamount;
    RelativeLayout rl_yue;
    TextView tv_remark;

    /**
     * The record being shown; init sets it from the intent key itemYueBean before initView reads
     * it.
     */
    ItemYueBean itemYueBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yue_details;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        itemYueBean = getIntent().getParcelableExtra("itemYueBean");
        Log.v(TAG, itemYueBean.toString());
        initView();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        rl_merorderno = findViewById(R.id.rl_merorderno);
        rl_bizorderno = findViewById(R.id.rl_bizorderno);
        rl_ordertype = findViewById(R.id.rl_ordertype);

        tv_merorderno = findViewById(R.id.tv_merorderno);
        tv_bizorderno = findViewById(R.id.tv_bizorderno);
        tv_ordertype = findViewById(R.id.tv_ordertype);
        tv_merOrderNo = findViewById(R.id.tv_merOrderNo);
        tv_subMerOrderNo = findViewById(R.id.tv_subMerOrderNo);

        tv_merorderno.setText(itemYueBean.getTradeNo());
        tv_bizorderno.setText(itemYueBean.getBizOrderNo());
        // The numeric order type goes through orderType to become a display label.
        tv_ordertype.setText(orderType(itemYueBean.getOrderType()));
        tv_merOrderNo.setText(itemYueBean.getMerOrderNo());
        tv_subMerOrderNo.setText(itemYueBean.getSubMerOrderNo());

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("变动详情");

        tv_yuetype = findViewById(R.id.tv_yuetype);
        // A drop in balance counts as an expense: original 100.00 and current 80.00 give 20.0 > 0,
        // so the expense label; equal balances give 0 and fall into the income label.
        tv_yuetype.setText(Double.parseDouble(itemYueBean.getOriAmount())
                - Double.parseDouble(itemYueBean.getCurAmount()) > 0 ? "支出" : "收入");

        tv_symbol = findViewById(R.id.tv_symbol);
        // Same comparison as the label above, so the sign always agrees with it; the example above
        // gives "-".
        tv_symbol.setText(Double.parseDouble(itemYueBean.getOriAmount())
                - Double.parseDouble(itemYueBean.getCurAmount()) > 0 ? "-" : "+");


        et_amount = findViewById(R.id.et_amount);
        tv_time = findViewById(R.id.tv_time);
        tv_time.setText(itemYueBean.getChangeTime());
        tv_yueamount = findViewById(R.id.tv_yueamount);
        tv_yueamount.setText(itemYueBean.getCurAmount()); // 现余额

        rl_yue = findViewById(R.id.rl_yue);
        tv_remark = findViewById(R.id.tv_remark);

        // The sign is carried by tv_symbol, so a leading minus on the change amount is dropped:
        // "-20.00" shows as "20.00", while "20.00" is shown unchanged.
        if (itemYueBean.getChgAmount().substring(0, 1).equals("-")) {
            et_amount.setText(itemYueBean.getChgAmount().substring(1));
        } else {
            et_amount.setText(itemYueBean.getChgAmount());
        }

        // Colors follow the label set above; for an expense all three views use the bg color.
        if (tv_yuetype.getText().toString().equals("支出")) {
            tv_yuetype.setTextColor(getResources().getColor(R.color.bg));
            et_amount.setTextColor(getResources().getColor(R.color.bg));
            tv_symbol.setTextColor(getResources().getColor(R.color.bg));
        }
        // For income only the type label switches to the orenge color; the amount and sign stay
        // bg.
        if (tv_yuetype.getText().toString().equals("收入")) {
            tv_yuetype.setTextColor(getResources().getColor(R.color.orenge));
            et_amount.setTextColor(getResources().getColor(R.color.bg));
            tv_symbol.setTextColor(getResources().getColor(R.color.bg));
        }

    }

    /**
     * Maps the order type codes 1 to 6 to fixed labels; any other value, including 0 or a
     * negative, gets the catch-all label.
     */
    public String orderType(int type) {
        if (type == 1) {
            return "充值";
        } else if (type == 2) {
            return "提现";
        } else if (type == 3) {
            return "消费";
        } else if (type == 4) {
            return "退款";
        } else if (type == 5) {
            return "托管代收";
        } else if (type == 6) {
            return "托管代付";
        } else {
            return "其他";
        }
    }
}
