/*
 * Shows a withdrawal result from the intent's amount and optional remark, with a status line taken
 * from state(). Subclasses override state() to reuse the same layout for other outcomes. The back
 * icon and the finish button both simply close the screen.
 */
package com.sellalor.tsy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellalor.tsy.base.TLBaseActivity;

/**
 * 提现成功: the amount withdrawn and the remark, if any.
 */
public class YueCashSuccessActivity extends TLBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_yue_cash_result;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("提现结果");
        ((TextView) findViewById(R.id.tv_state)).setText(state());
        ((TextView) findViewById(R.id.tv_amount)).setText(getIntent().getStringExtra("amount"));
        // With no remark extra, the remark view keeps whatever the layout gives it.
        String remark = getIntent().getStringExtra("remark");
        if (remark != null) {
            ((TextView) findViewById(R.id.tv_remark)).setText(remark);
        }
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.iv_back).setOnClickListener(close);
        findViewById(R.id.bt_finish).setOnClickListener(close);
    }

    /**
     * Hook for the status line. The review-pending screen returns its own text here.
     */
    protected String state() {
        return "提现成功";
    }
}
