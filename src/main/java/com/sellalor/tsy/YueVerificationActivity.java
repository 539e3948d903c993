/*
 * Runs a two-request payment for the transaction passed in the intent. The send-code button places
 * the order, and the confirm button resends the same transaction with the typed code. Both
 * requests share callBack, whose flag tells the order reply from the confirmation reply, and any
 * final status leads to payResult. payResult starts the result action with a code and closes the
 * screen. Subclasses may add fields to transactionBean after super.init, because the requests read
 * it only when a button is pressed.
 */
package com.sellalor.tsy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalor.tsy.base.TLBaseActivity;
import com.sellalor.tsy.bean.BaseBean;
import com.sellalor.tsy.bean.OrderDataBean;
import com.sellalor.tsy.bean.TransactionBean;
import com.sellalor.tsy.retrofit.RequestCallBack;
import com.sellalor.tsy.tsymethod.OrderMethod;
import com.sellalor.tsy.utils.CountDownTimerUtils;
import com.sellalor.tsy.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 余额支付验证: places the order (an SMS code goes to the member's phone), confirms it with the
 * code and reports the result like PayActivity does (action PAYRESULT, or BPAYRESULT for an "app"
 * other than "client", with payresult 0000 paid, 1000 confirming, 2000 failed).
 */
public class YueVerificationActivity extends TLBaseActivity {
    /**
     * Shared by both requests and changed in place: the code is written into it before
     * confirmation, and the quick-payment subclass adds card fields.
     */
    TransactionBean transactionBean;
    /**
     * Filled from the "app" extra. Empty or "client" selects PAYRESULT, and any other value
     * selects BPAYRESULT.
     */
    String intentype = "";
    TextView tv_title, tv_amount, tv_phone, tv_card;
    EditText et_code;
    Button bt_sendcode, bt_confirm;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_verification;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        transactionBean = getIntent().getParcelableExtra("transactionBean");
        if (getIntent().getStringExtra("app") != null) {
            intentype = getIntent().getStringExtra("app");
        }
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("余额支付");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_amount = findViewById(R.id.tv_amount);
        tv_amount.setText(transactionBean.getAmount());
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone.setText(transactionBean.getPhone());
        tv_card = findViewById(R.id.tv_card);
        et_code = findViewById(R.id.et_code);
        bt_sendcode = findViewById(R.id.bt_sendcode);
        bt_confirm = findViewById(R.id.bt_confirm);
        bt_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    OrderMethod.yueorquickpay(YueVerificationActivity.this, transactionBean, callBack(false));
                } catch (Exception e) {
                    ToastUtils.showToast("签名错误", mContext);
                }
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check does not trim, so a code of spaces passes and is sent as typed.
                if (et_code.getText().toString().equals("")) {
                    ToastUtils.showToast("请填写验证码", mContext);
                    return;
                }
                transactionBean.setVerificationCode(et_code.getText().toString());
                // Disabled before sending so a second tap cannot send a duplicate confirmation.
                // Every callback outcome, and the catch block below, turn it back on.
                bt_confirm.setEnabled(false);
                try {
                    OrderMethod.confirmPay(YueVerificationActivity.this, transactionBean, callBack(true));
                } catch (Exception e) {
                    bt_confirm.setEnabled(true);
                    ToastUtils.showToast("签名错误", mContext);
                }
            }
        });
    }

    /**
     * The order request answers with the code sent (or at once with a final status); the
     * confirmation always ends with a result.
     */
    private RequestCallBack<BaseBean<OrderDataBean>> callBack(final boolean confirm) {
        return new RequestCallBack<BaseBean<OrderDataBean>>() {
            @Override
            public void onSuccess(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {
                bt_confirm.setEnabled(true);
                // A reply without data gives a null status, which the branches below treat as
                // neither success nor fail.
                String payStatus = response.body().getData() == null ? null : response.body().getData().getPayStatus();
                // A code other than 1 shows the message and stays on the screen. "success" reports
                // 0000 for either request. On confirmation, "fail" reports 2000 and any other
                // status reports 1000, so null or "pending" gives 1000. On the order request,
                // "fail" reports 2000 and anything else means the code was sent.
                if (response.body().getCode() != 1) {
                    ToastUtils.showToast(response.body().getMsg(), mContext);
                } else if ("success".equals(payStatus)) {
                    payResult("0000");
                } else if (confirm) {
                    payResult("fail".equals(payStatus) ? "2000" : "1000");
                } else if ("fail".equals(payStatus)) {
                    payResult("2000");
                } else {
                    // Only an order reply that is still open starts the resend countdown.
                    new CountDownTimerUtils(bt_sendcode, 60000, 1000).start();
                    ToastUtils.showToast(response.body().getMsg(), mContext);
                }
            }

            @Override
            public void onFailed(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {
                bt_confirm.setEnabled(true);
                ToastUtils.showToast("网络错误", mContext);
            }

            @Override
            public void onRequestTimeOut(Call<BaseBean<OrderDataBean>> call, Throwable t) {
                bt_confirm.setEnabled(true);
                ToastUtils.showToast("网络错误", mContext);
            }
        };
    }

    private void payResult(String payresult) {
        Intent intent = new Intent();
        // The intent names only an action, so some activity must declare a filter for PAYRESULT or
        // BPAYRESULT.
        intent.setAction(intentype.equals("") || intentype.equals("client") ? "PAYRESULT" : "BPAYRESULT");
        intent.putExtra("payresult", payresult);
        startActivity(intent);
        // Finishing after starting the result screen removes this screen from the back stack.
        finish();
    }
}
