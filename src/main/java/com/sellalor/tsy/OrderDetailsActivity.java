/*
 * Shows one order's details from an ItemOrderBean passed in the launching intent under
 * "itemOrderBean". init reads that extra, binds the views in initView, and then getData fills
 * them. Status and payment codes are mapped to Chinese labels. The payment-method mapping is used
 * when a method is present; otherwise the order type picks the label. Both methods write to the
 * same icon and text views.
 */
package com.sellalor.tsy;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalor.tsy.base.TLBaseActivity;
import com.sellalor.tsy.bean.ItemOrderBean;
import com.sellalor.tsy.utils.TimeStampUtil;

public class OrderDetailsActivity extends TLBaseActivity {

    ImageView iv_back;
    TextView  tv_title , tv_payType,tv_remark , et_amount, tv_tsynum,tv_mernunum,tv_channelnum,tv_time,tv_paystatus;
    ItemOrderBean itemOrderBean;
    ImageView iv_payType;
    RelativeLayout rv_remark;
    TextView tv_amttype;
    @Override
    public int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Same key the list screen uses when it starts this activity with a tapped row.
        itemOrderBean = getIntent().getParcelableExtra("itemOrderBean");
        Log.v(TAG, "itemOrderBean = " + itemOrderBean.toString());

        // initView must come first, because getData writes into the fields it assigns.
        initView();

        getData();
    }

    private void getData(){

        // A missing request time leaves the field blank instead of being passed to the formatter.
        tv_time.setText(itemOrderBean.getPayReqDataTime() != null ? TimeStampUtil.stringTodate(itemOrderBean.getPayReqDataTime()) :"");
        // Appending an empty string turns the amount into text before setText.
        et_amount.setText(itemOrderBean.getAmount() + "");
        tv_tsynum.setText(itemOrderBean.getOrderNo());
        tv_mernunum.setText(itemOrderBean.getBizOrderNo());
        // Four known status codes map to labels; any other value shows 未知.
        String payStatus = "";
        if (itemOrderBean.getPayStatus().equals("fail")) {
            payStatus = "交易失败";
        } else if (itemOrderBean.getPayStatus().equals("pending")){
            payStatus = "交易进行中";
        } else if (itemOrderBean.getPayStatus().equals("success")){
            payStatus = "交易成功";
        }else if (itemOrderBean.getPayStatus().equals("success_collection")){
            payStatus = "代付成功";
        }else{
            payStatus = "未知";
        }
        tv_paystatus.setText(payStatus);
        // Without extended info, the remark view keeps the text from the layout.
        if (itemOrderBean.getExtendInfo()!= null){
            tv_remark.setText(itemOrderBean.getExtendInfo());
        }
        // A payment method takes precedence; only when it is null does the order type choose the
        // icon and label.
        if (itemOrderBean.getPaymethod()!= null){
            paymethod(itemOrderBean.getPaymethod());
        }else{
            ordertype(itemOrderBean.getOrderType());
        }
    }

    private void initView(){
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_payType = findViewById(R.id.iv_payType);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("订单详情");

        tv_payType = findViewById(R.id.tv_payType);
        et_amount = findViewById(R.id.et_amount);
        tv_tsynum = findViewById(R.id.tv_tsynum);
        tv_mernunum = findViewById(R.id.tv_mernunum);
        tv_channelnum = findViewById(R.id.tv_channelnum);
        tv_time = findViewById(R.id.tv_time);
        tv_remark = findViewById(R.id.tv_remark);
        rv_remark = findViewById(R.id.rv_remark);
        tv_amttype = findViewById(R.id.tv_amttype);
        tv_paystatus = findViewById(R.id.tv_paystatus);
    }

    /**
     * Several codes share one result; for example, "13" and "4" both get R.drawable.wechat and the
     * same label. Codes "15", "17" and every unmatched code all use the yue drawable and differ
     * only in the label.
     */
    private void paymethod(String paymethod){
        if (paymethod.equals("1") || paymethod.equals("6")){
            iv_payType.setImageResource(R.drawable.quickpay);
            tv_payType.setText("快捷支付");
        }else if (paymethod.equals("13") || paymethod.equals("4")){
            iv_payType.setImageResource(R.drawable.wechat);
            tv_payType.setText("微信支付");
        }else if (paymethod.equals("14") || paymethod.equals("5") ){
            iv_payType.setImageResource(R.drawable.ali);
            tv_payType.setText("支付宝支付");
        }else if (paymethod.equals("15")){
            iv_payType.setImageResource(R.drawable.yue);
            tv_payType.setText("余额支付");
        }else if (paymethod.equals("17")){
            iv_payType.setImageResource(R.drawable.yue);
            tv_payType.setText("订单POS支付");
        }else{
            iv_payType.setImageResource(R.drawable.yue);
            tv_payType.setText("其他");
        }
    }

    /**
     * Every branch uses the yue drawable, so the type only changes the label. A non-null type
     * outside "1" to "6" changes neither view, so both keep what the layout set.
     */
    private void ordertype(String type){
        if (type != null){
            if (type.equals("4")){
                iv_payType.setImageResource(R.drawable.yue);
                tv_payType.setText("退款");
            }else  if (type.equals("1")){
                iv_payType.setImageResource(R.drawable.yue);
                tv_payType.setText("充值");
            }else  if (type.equals("2")){
                iv_payType.setImageResource(R.drawable.yue);
                tv_payType.setText("提现");
            }else  if (type.equals("3")){
                iv_payType.setImageResource(R.drawable.yue);
                tv_payType.setText("消费");
            }else  if (type.equals("5")){
                iv_payType.setImageResource(R.drawable.yue);
                tv_payType.setText("代收");
            }else  if (type.equals("6")){
                iv_payType.setImageResource(R.drawable.yue);
                tv_payType.setText("代付");
            }
        }else{
            iv_payType.setImageResource(R.drawable.yue);
            tv_payType.setText("其他");
        }
    }
}
