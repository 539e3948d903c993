/*
 * Shows the outcome of a payment from a four-digit code in the launching intent, then closes the
 * payment screens. onCreate maps the code to a status text. On success, openOrderList finishes the
 * activities collected in ActivityCollector and the PayActivity, then opens the order list in
 * WebViewActivity. Every other code tries to close PayActivity through activityManager and
 * finishes this screen, and the pending code also calls ActivityCollector.finishAll first.
 */
package com.zenraro.zy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.sellalor.tsy.PayActivity;
import com.sellalor.tsy.base.TLBaseActivity;
import com.zenraro.zy.jsinterface.JsInterface;
import com.zenraro.zy.util.ActivityCollector;

public class PayResultActivity extends TLBaseActivity {
    private TextView allinpay_result_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allinpay_result);


        // getLayoutId returns 0 in this class, so the layout set above stays and this second
        // setContentView is skipped.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        mContext = this;
        // init has an empty body here, so nothing is read from savedInstanceState.
        init(savedInstanceState);
        // Adding this activity to ActivityCollector.activities puts it in the same collection that
        // finishAll is later called on.
        ActivityCollector.activities.add(this);

        //支付结果,		0000-成功 1000-确认中 2000-失败 3000-取消
        Intent intent  = getIntent();
        // The extra must be present, because a switch on a null String throws NullPointerException
        // before any case is reached.
        String payResult = intent.getStringExtra("payresult");
        Log.i("allinpayByDs", "payresult="+payResult);
        allinpay_result_text = findViewById(R.id.allinpay_result_text);
        // The four codes follow the note above. Any other value goes to default, which sets no
        // text and only closes PayActivity and this screen.
        switch(payResult){
            case "0000":
                allinpay_result_text.setText("支付成功");
                openOrderList();
                break;
            case "1000":
                allinpay_result_text.setText("支付结果确认中");
                ActivityCollector.finishAll();
                // finishActivity may throw when there is no PayActivity to close. The catch only
                // logs, so this screen still finishes.
                try {
                    activityManager.finishActivity(PayActivity.class);
                } catch (Exception e) {
                    Log.i("allinpay","支付宝不需要关闭");
                }
                this.finish();
                break;
            case "2000":
                allinpay_result_text.setText("支付失败");
                try {
                    activityManager.finishActivity(PayActivity.class);
                } catch (Exception e) {
                    Log.i("allinpay","支付宝不需要关闭");
                }
                this.finish();
                break;
            case "3000":
                allinpay_result_text.setText("支付取消");
                try {
                    activityManager.finishActivity(PayActivity.class);
                } catch (Exception e) {
                    Log.i("allinpay","支付宝不需要关闭");
                }
                this.finish();
                break;
            default:
                try {
                    activityManager.finishActivity(PayActivity.class);
                } catch (Exception e) {
                    Log.i("allinpay","支付宝不需要关闭");
                }
                this.finish();
        }
    }

    private JsInterface jsInterface;
    public void openOrderList(){
        ActivityCollector.finishAll();
        try {
            activityManager.finishActivity(PayActivity.class);
        } catch (Exception e) {
            Log.i("allinpay","支付宝不需要关闭");
        }

        //打开订单列表
        Intent intent = new Intent();
        intent.setClass(PayResultActivity.this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("pageName","订单管理");

        // The t parameter carries the current milliseconds, so each launch requests a distinct
        // URL, and orderType=state_wait is passed through to the page.
        String pageUrl = "https://www.app.example/app/orderList.html?t="+System.currentTimeMillis()+"&orderType=state_wait";
        bundle.putString("pageUrl",pageUrl);

        intent.putExtras(bundle);
        startActivity(intent);

        // Finishing after startActivity lets the order list replace this screen instead of
        // stacking on top of it.
        finish();
    }



    @Override
    public int getLayoutId() {
        // Returning 0 makes onCreate keep activity_allinpay_result as the layout.
        return 0;
    }

    @Override
    public void init(Bundle bundleParameter) {

    }
}
