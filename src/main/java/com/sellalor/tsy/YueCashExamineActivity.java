package com.sellalor.tsy;

/**
 * 提现审核中: the withdrawal awaits review.
 */
public class YueCashExamineActivity extends YueCashSuccessActivity {

    @Override
    protected String state() {
        return "提现审核中";
    }
}
