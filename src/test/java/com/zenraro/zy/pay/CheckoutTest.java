/*
 * Checks each way through the payment module's PayActivity by driving its buttons and dialogs
 * under Robolectric. The paths covered are balance payment through the code verification screen to
 * the result screen, the Alipay and WeChat hand-offs, a new member binding or refusing a phone,
 * and a double tap of pay. checkout builds the screen, and payByBalance chains the balance steps,
 * building each next activity by hand from the Intent the previous one started. Most tests wait
 * for the startup dialog to close before tapping. The stub.paid property is set inside only one
 * test and cleared in finally; it turns the balance outcome from failed to paid.
 */
package com.zenraro.zy.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sellalor.tsy.PayActivity;
import com.sellalor.tsy.PayTestSupport;
import com.sellalor.tsy.R;
import com.sellalor.tsy.YueVerificationActivity;
import com.sellalor.tsy.bean.TransactionBean;
import com.zenraro.zy.PayResultActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The payment module's checkout as the app opens it, and the app's PAYRESULT screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends PayTestSupport {

    /** PayActivity opened as the app's bridge and the console open it. */
    static PayActivity checkout(String payer) {
        TransactionBean t = order(payer, "8.80");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        i.putExtra("transactionBean", t);
        i.putExtra("weChatKey", "YOUR_WECHAT_KEY");
        i.putExtra("app", "client");
        // setup() runs create, start and resume, so the views and the startup dialog already exist
        // when this returns.
        return Robolectric.buildActivity(PayActivity.class, i).setup().get();
    }

    /** Balance payment: PayActivity → YueVerificationActivity → the PAYRESULT screen. */
    static PayResultActivity payByBalance() {
        PayActivity pay = checkout("zhangsan");
        // The latest dialog here is the one the checkout opened at startup, and payment choices
        // are tapped only after it has closed.
        waitFor("member status", () -> !ShadowDialog.getLatestDialog().isShowing());
        // rv_yue picks balance before bt_pay submits; without it the default choice applies, which
        // the WeChat test relies on.
        pay.findViewById(R.id.rv_yue).performClick();
        pay.findViewById(R.id.bt_pay).performClick();
        // Robolectric only records started activities and does not launch them, so the next screen
        // is built from this Intent.
        Intent verify = waitStarted(pay);
        assertEquals(YueVerificationActivity.class.getName(), verify.getComponent().getClassName());
        YueVerificationActivity v = Robolectric.buildActivity(YueVerificationActivity.class, verify).setup().get();
        assertEquals("13800000001", ((TextView) v.findViewById(R.id.tv_phone)).getText().toString());
        v.findViewById(R.id.bt_sendcode).performClick();
        waitFor("code sent", () -> !v.findViewById(R.id.bt_sendcode).isEnabled());
        ((TextView) v.findViewById(R.id.et_code)).setText("123456");
        v.findViewById(R.id.bt_confirm).performClick();
        Intent result = waitStarted(v);
        assertEquals("PAYRESULT", result.getAction());
        PayResultActivity screen = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        // The checkout must already be finishing once the result Intent has been sent.
        assertTrue(pay.isFinishing());
        return screen;
    }

    @Test
    public void balancePaymentAnswersUnpaid() {
        PayResultActivity screen = payByBalance();
        // Without stub.paid the balance payment ends unpaid: the screen shows 支付失败 and finishes
        // itself at once.
        assertEquals("支付失败", ((TextView) screen.findViewById(com.zenraro.zy.R.id.allinpay_result_text)).getText().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidBalancePaymentShowsSuccessAndOpensTheOrders() {
        System.setProperty("stub.paid", "true");
        try {
            PayResultActivity screen = payByBalance();
            assertEquals("支付成功", ((TextView) screen.findViewById(com.zenraro.zy.R.id.allinpay_result_text)).getText().toString());
            Intent orders = shadowOf(screen).getNextStartedActivity();
            assertTrue(orders.getStringExtra("pageUrl").contains("orderList.html"));
        } finally {
            System.clearProperty("stub.paid");
        }
    }

    @Test
    public void alipayChoiceHandsAlipaysAnswerToTheResultAction() {
        PayActivity pay = checkout("zhangsan");
        waitFor("member status", () -> !ShadowDialog.getLatestDialog().isShowing());
        pay.findViewById(R.id.rv_ali).performClick();
        pay.findViewById(R.id.bt_pay).performClick();
        Intent result = waitStarted(pay);
        assertEquals("PAYRESULT", result.getAction());
        // The status code comes back in the payresult extra, and here "2000" goes with a 支付失败
        // toast.
        assertEquals("2000", result.getStringExtra("payresult"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberWithoutPhoneBindsItInTheDialog() throws Exception {
        String id = newMember();
        PayActivity pay = checkout(id);
        // A member from newMember() gets a phone binding dialog, recognised by its bt_sendCode
        // view.
        waitFor("bind dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_sendCode) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, pay.findViewById(R.id.rv_yue).getVisibility());
        ((TextView) d.findViewById(R.id.et_phone)).setText("13900000099");
        d.findViewById(R.id.bt_sendCode).performClick();
        waitFor("countdown", () -> !d.findViewById(R.id.bt_sendCode).isEnabled());
        ((TextView) d.findViewById(R.id.et_ver)).setText(stubserver.StubServer.smsCode("13900000099"));
        d.findViewById(R.id.bt_queding).performClick();
        waitFor("bound", () -> !d.isShowing());
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberWhoCancelsTheBindingCannotPay() throws Exception {
        PayActivity pay = checkout(newMember());
        waitFor("bind dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_quxiao) != null);
        Dialog asking = ShadowDialog.getLatestDialog();
        asking.findViewById(R.id.bt_quxiao).performClick();
        // Toasts are reset after cancelling, so the wait below can only match a toast raised by
        // the pay tap.
        ShadowToast.reset();
        pay.findViewById(R.id.bt_pay).performClick();
        waitToast("未绑定手机不可以进行消费");
    }

    @Test
    public void payTappedTwiceLeavesNoSpinner() {
        PayActivity pay = checkout("zhangsan");
        waitFor("member status", () -> !ShadowDialog.getLatestDialog().isShowing());
        pay.findViewById(R.id.bt_pay).performClick();
        // The first dialog is kept because the second tap may open another one, and
        // getLatestDialog would then return only that one.
        Dialog first = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.bt_pay).performClick();
        waitFor("both answers", () -> !first.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weChatIsTheDefaultAndGetsTheServersPayRequest() {
        // Logs are cleared first, so a prepayId line from an earlier test cannot satisfy the wait.
        ShadowLog.clear();
        PayActivity pay = checkout("zhangsan");
        waitFor("member status", () -> !ShadowDialog.getLatestDialog().isShowing());
        pay.findViewById(R.id.bt_pay).performClick();
        Dialog asking = ShadowDialog.getLatestDialog();
        // Passes only once the request dialog has closed and WXPayUtils has logged a prepayId
        // beginning wxTSY.
        waitFor("pay request", () -> !asking.isShowing() && ShadowLog.getLogsForTag("WXPayUtils").stream().anyMatch(l -> l.msg.startsWith("prepayId=wxTSY")));
        assertFalse(pay.findViewById(R.id.bt_pay).isEnabled());
    }
}
