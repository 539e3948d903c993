/*
 * Robolectric tests open each payment screen with the extras its caller would send, let it load
 * from the stub server, and check what it lists, asks and starts next. Three static helpers reach
 * into lists and dialogs: clickRow taps a bound row, rowText lays the list out first, and
 * datePicker searches a dialog's view tree depth-first. Started intents are read from
 * Robolectric's record of startActivity. Where the next screen matters, it is built from that same
 * intent, so the extras one screen passes are what the next one shows. The withdrawal test sets
 * the system property stub.paid and clears it in a finally block.
 */
package com.sellalor.tsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalor.tsy.bean.ItemBankCardBean;
import com.sellalor.tsy.bean.TransactionBean;
import com.sellalor.tsy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The payment module's screens against the stand-in server (member zhangsan is seeded there). */
@RunWith(RobolectricTestRunner.class)
public class TsyScreensTest extends PayTestSupport {

    /**
     * Needs a view holder already bound at that position; findViewHolderForAdapterPosition returns
     * null for rows not laid out, so callers first wait for the items or call rowText.
     */
    static void clickRow(RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String rowText(RecyclerView rv, int position, int id) {
        // measure(0, 0) passes UNSPECIFIED specs, and layout then gives the list a 1080 by 4000
        // pixel area, so rows beyond the first screenful get view holders; a row starting below
        // 4000 pixels would still have none.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static android.widget.DatePicker datePicker(View v) {
        // Returns the view itself if it is a DatePicker, otherwise the first match found
        // depth-first among its children, or null; for a leaf view the instanceof test in the loop
        // condition ends the loop at once.
        if (v instanceof android.widget.DatePicker) return (android.widget.DatePicker) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.DatePicker p = datePicker(((android.view.ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    @Test
    public void orderListFiltersByTypeAndMonthAndOpensDetails() {
        TransactionBean filter = order("zhangsan", null);
        filter.setExternalUserid("zhangsan");
        // The filter's type is cleared; the first load is then checked to show a "消费" row, which
        // shows the list is not yet limited to top-ups.
        filter.setOrderType(null);
        Bundle b = new Bundle();
        b.putParcelable("transactionBean", filter);
        OrderListActivity a = start(OrderListActivity.class, b);
        RecyclerView rv = a.findViewById(R.id.rv_order);
        waitFor("orders", () -> rv.getAdapter().getItemCount() > 1 && rowText(rv, 0, R.id.tv_ordertype).equals("消费"));
        click(a.getWindow().getDecorView(), R.id.bt_chosetype);
        // Choosing "充值" in the type dialog changes the label synchronously, which the next line
        // checks; the reloaded list is waited for separately below.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_cz);
        assertEquals("充值", text(a, R.id.tv_ordertype));
        clickRow(rv, 0);
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        waitFor("only top-ups", () -> rv.getAdapter().getItemCount() > 0 && rowText(rv, 0, R.id.tv_ordertype).equals("充值"));
        // Once the first row is a top-up, every row in the adapter must be one, which checks that
        // the filter applies to the whole list.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            assertEquals("充值", rowText(rv, i, R.id.tv_ordertype));
        }
        clickRow(rv, 0);
        // The details intent from a top-up row is kept and only turned into a screen at the end,
        // after the month filter has been exercised.
        Intent details = shadowOf(a).getNextStartedActivity();
        click(a.getWindow().getDecorView(), R.id.bt_chosedate);
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so month 0 is January and the label is expected to
        // read "2020年01月".
        datePicker(picker.getWindow().getDecorView()).updateDate(2020, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("January 2020", () -> text(a, R.id.tv_date).equals("2020年01月"));
        waitToast("暂无交易数据");
        // The detail screen is built from the saved intent, so its pay type, failed status and
        // serial TSY0101 all come from that row's extras.
        OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
        assertEquals("支付宝支付", text(d, R.id.tv_payType));
        assertEquals("交易失败", text(d, R.id.tv_paystatus));
        assertEquals("TSY0101", text(d, R.id.tv_tsynum));
    }

    @Test
    public void balanceListNeedsBothDatesAndOpensDetails() {
        Bundle b = new Bundle();
        b.putParcelable("memberBean", member("zhangsan"));
        YueListActivity a = start(YueListActivity.class, b);
        RecyclerView rv = a.findViewById(R.id.rv_yue);
        // The first load covers today's changes; the test waits for at least one row, then for the
        // holders of all current rows before tapping.
        waitFor("today's changes", () -> rv.getAdapter().getItemCount() > 0);
        waitItems(rv, rv.getAdapter().getItemCount());
        clickRow(rv, 0);
        YueDetailsActivity d = Robolectric.buildActivity(YueDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("收入", text(d, R.id.tv_yuetype));
        assertEquals("+", text(d, R.id.tv_symbol));
        assertTrue(text(d, R.id.et_amount).endsWith("200.00"));
        assertEquals("充值", text(d, R.id.tv_ordertype));
        // With only the start date filled, the query is refused with a toast asking for both
        // dates.
        type(a.getWindow().getDecorView(), R.id.et_startdate, "2020-01-01");
        click(a.getWindow().getDecorView(), R.id.bt_query);
        waitToast("请补全日期");
        // With the range from 2020-01-01 to 2099-12-31 the list is expected to grow to at least
        // five entries.
        type(a.getWindow().getDecorView(), R.id.et_enddate, "2099-12-31");
        click(a.getWindow().getDecorView(), R.id.bt_query);
        clickRow(rv, 0);
        assertEquals(YueDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        waitFor("all changes", () -> rv.getAdapter().getItemCount() >= 5);
    }

    @Test
    public void withdrawalChecksTheAmountAndAnswersUnpaidUnlessPaid() throws Exception {
        Bundle b = new Bundle();
        b.putParcelable("memberBean", member("zhangsan"));
        YueCashActivity a = start(YueCashActivity.class, b);
        View root = a.getWindow().getDecorView();
        // The screen loads the member's default card first: bank name, debit type and a number
        // ending in 0123.
        waitFor("debit card", () -> text(a, R.id.tv_bankname).equals("工商银行"));
        assertEquals("借记卡", text(a, R.id.tv_type));
        assertTrue(text(a, R.id.tv_cardnum).endsWith("0123"));
        // tv_top_type opens a sheet listing two rows; tapping the first row is expected to close
        // the sheet.
        click(root, R.id.tv_top_type);
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.rv_bankcard);
        waitItems(sheet, 2);
        clickRow(sheet, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(root, R.id.tv_top_type);
        RecyclerView sheet2 = ShadowDialog.getLatestDialog().findViewById(R.id.rv_bankcard);
        waitItems(sheet2, 2);
        ((android.view.ViewGroup) sheet2.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        assertEquals("yuecash", shadowOf(a).getNextStartedActivity().getStringExtra("intentype"));
        double available = Double.parseDouble(text(a, R.id.tv_amount));
        // Truncating the available amount and adding 1 always gives a value above it when it is
        // not negative: for 150.75 the test types 151.
        type(root, R.id.et_amount, String.valueOf((int) available + 1));
        click(root, R.id.bt_pay);
        waitToast("提现金额不能大于最大提现金额");
        type(root, R.id.et_amount, "10");
        click(root, R.id.bt_pay);
        // While the confirmation dialog shows, this loop runs queued main-looper tasks one at a
        // time for up to 10 seconds, sleeping 5 ms between tries so background replies can post
        // their results.
        android.app.Dialog asking = ShadowDialog.getLatestDialog();
        for (long end = System.currentTimeMillis() + 10000; asking.isShowing() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        // After the dialog closes, the pay button is expected to stay disabled and a toast to
        // report the withdrawal as unfinished.
        assertFalse("withdrawal pending", root.findViewById(R.id.bt_pay).isEnabled());
        waitToast("提现未完成");
        // With stub.paid set, the same click is expected to start the success screen; finally
        // clears the property so later tests get the unpaid answer again.
        System.setProperty("stub.paid", "true");
        try {
            click(root, R.id.bt_pay);
            Intent done = waitStarted(a);
            assertEquals(YueCashSuccessActivity.class.getName(), done.getComponent().getClassName());
            YueCashSuccessActivity s = Robolectric.buildActivity(YueCashSuccessActivity.class, done).setup().get();
            assertEquals("提现成功", text(s, R.id.tv_state));
            // The success screen shows the typed amount "10" as it came through the intent.
            assertEquals("10", text(s, R.id.tv_amount));
        } finally {
            System.clearProperty("stub.paid");
        }
    }

    @Test
    public void withdrawalWithoutContractOpensTheSigningPage() throws Exception {
        Bundle b = new Bundle();
        // A member from newMember has no card, so the screen shows the cardno view and asks about
        // signing when pay is tapped.
        b.putParcelable("memberBean", member(newMember()));
        YueCashActivity a = start(YueCashActivity.class, b);
        waitFor("no card", () -> a.findViewById(R.id.cardno).getVisibility() == View.VISIBLE);
        click(a.getWindow().getDecorView(), R.id.bt_pay);
        waitFor("signing question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("pay button on again", () -> a.findViewById(R.id.bt_pay).isEnabled());
        click(a.getWindow().getDecorView(), R.id.bt_pay);
        waitFor("signing question again", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("contract page", () -> shadowOf((android.webkit.WebView) a.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.webview)).getLastLoadedUrl().contains("contract/sign.html"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void bindsADebitCardFromTheWithdrawalAndUnbindsItInTheCardList() throws Exception {
        // A fresh member makes the card list start empty, so after one bind and one unbind it must
        // be empty again.
        String id = newMember();
        Bundle b = new Bundle();
        b.putParcelable("memberBean", member(id));
        YueCashActivity cash = start(YueCashActivity.class, b);
        waitFor("no card", () -> cash.findViewById(R.id.cardno).getVisibility() == View.VISIBLE);
        click(cash.getWindow().getDecorView(), R.id.bt_bind);
        Intent bind = shadowOf(cash).getNextStartedActivity();
        assertEquals("yuecash", bind.getStringExtra("intentype"));
        BindCardType1Activity a = Robolectric.buildActivity(BindCardType1Activity.class, bind).setup().get();
        View root = a.getWindow().getDecorView();
        type(root, R.id.et_cardno, "6225881234567890");
        type(root, R.id.et_name, "张三");
        type(root, R.id.et_idno, "110101199001011234");
        type(root, R.id.et_phone, "13900000077");
        click(root, R.id.bt_sendcode);
        // The first card number is refused with the message that withdrawal accepts only debit
        // cards; the second is accepted.
        waitToast("提现只支持借记卡");
        type(root, R.id.et_cardno, "6217001234567890");
        click(root, R.id.bt_sendcode);
        // The send-code button turning disabled is the sign that the code request went out.
        waitFor("code sent", () -> !a.findViewById(R.id.bt_sendcode).isEnabled());
        type(root, R.id.et_code, stubserver.StubServer.smsCode("13900000077"));
        click(root, R.id.bt_bind);
        // The bind screen finishing is the sign that binding succeeded.
        waitFor("bound", a::isFinishing);

        // The card list gets the same memberBean bundle as the withdrawal screen.
        TLBankCardListActivity list = start(TLBankCardListActivity.class, b);
        RecyclerView rv = list.findViewById(R.id.rv_bankcard);
        waitItems(rv, 1);
        assertEquals("建设银行 借记卡", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_bankname)).getText().toString());
        clickRow(rv, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("unbound", () -> rv.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void cardPaymentConfirmsWithTheCodeAndReportsUnpaid() {
        TransactionBean t = order("zhangsan", "12.00");
        t.setType("1");
        t.setPhone("13800000001");
        Bundle b = new Bundle();
        b.putParcelable("transactionBean", t);
        // Gson.fromJson on a String reads leniently, so the unquoted keys and single quotes parse;
        // the card label is expected as the bank name plus the last four digits,
        // 6222021234567890123 giving "工商银行（0123）".
        b.putParcelable("itemBankCardBean", new com.google.gson.Gson().fromJson(
                "{bankCardNo:'6222021234567890123',bankName:'工商银行',cardType:1}", ItemBankCardBean.class));
        b.putString("app", "client");
        QuickpayVerificationActivity a = start(QuickpayVerificationActivity.class, b);
        View root = a.getWindow().getDecorView();
        assertEquals("工商银行（0123）", text(a, R.id.tv_card));
        click(root, R.id.bt_sendcode);
        waitFor("code sent", () -> !a.findViewById(R.id.bt_sendcode).isEnabled());
        type(root, R.id.et_code, "123456");
        click(root, R.id.bt_confirm);
        // Confirming with a code must start the PAYRESULT action with payresult "2000" and finish
        // the screen.
        Intent result = waitStarted(a);
        assertEquals("PAYRESULT", result.getAction());
        assertEquals("2000", result.getStringExtra("payresult"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void weChatPayResponseReachesTheResultAction() {
        // A PayResp with errCode 0 is written into a Bundle, which is the form the SDK carries it
        // in.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = "wx2026";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = "com.zenraro.zy.wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send builds the intent for the named target and starts it through the application, where
        // Robolectric records it.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The token extra is added to the recorded intent by hand before the entry activity is
        // built from it.
        fromWeChat.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        // The entry activity is expected to pass the response on as a PAYRESULT broadcast-style
        // intent with payresult "0000" and then finish.
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals("PAYRESULT", result.getAction());
        assertEquals("0000", result.getStringExtra("payresult"));
        assertTrue(a.isFinishing());
    }
}
