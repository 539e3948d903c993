/*
 * Robolectric tests press the payment console's buttons one at a time against the stub server and
 * read each answer from the response text view. Before every test, open builds a fresh
 * MainActivity. Each test fills the EditText fields a button reads, then calls send, which clears
 * the response, clicks and waits until new text appears, so each assertion sees only the answer to
 * its own click. Buttons that open other screens are checked through the intents Robolectric
 * records, not through a server answer.
 */
package com.sellalor.tsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sellalor.tsy.bean.MemberBean;
import com.sellalor.tsy.bean.TransactionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The payment module's console (its own launcher entry): each button against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TsyConsoleTest extends PayTestSupport {
    MainActivity console;
    /**
     * Decor view of the console; the type and click helpers look up fields and buttons by id under
     * it.
     */
    View root;

    @Before
    public void open() {
        // setup takes the activity through create, start and resume, so its views and click
        // listeners exist before anything is typed.
        console = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = console.getWindow().getDecorView();
    }

    String send(int button) {
        // Clearing the response first makes the wait meaningful: otherwise the previous button's
        // answer would satisfy the non-empty check at once and a stale result would be returned.
        type(root, R.id.tv_response, "");
        click(root, button);
        waitFor("response", () -> !text(console, R.id.tv_response).isEmpty());
        return text(console, R.id.tv_response);
    }

    @Test
    public void memberAndPhoneJobs() {
        // The nanoTime suffix gives each run a new user id, so the first create answers code=1 and
        // only the repeat below meets the "member already exists" answer.
        String id = "c" + System.nanoTime();
        type(root, R.id.et_exeuserid, id);
        type(root, R.id.et_merchantName, "测试商户");
        type(root, R.id.et_phone, "13900000088");
        String r = send(R.id.bt_createTouristsMember);
        assertTrue(r, r.contains("code=1") && r.contains(id) && r.contains("userType='6'"));
        assertTrue(send(R.id.bt_createTouristsMember).contains("会员已存在"));
        // The "p" suffix keeps the personal member apart from the tourist member just created
        // under the bare id.
        type(root, R.id.et_exeuserid, id + "p");
        assertTrue(send(R.id.bt_createPersonalMember).contains("userType='3'"));
        assertTrue(send(R.id.bt_getphonecode).contains("验证码已发送"));
        type(root, R.id.et_phone, "13800000000");
        // A wrong code is sent first and must be refused before the real code is used.
        type(root, R.id.et_vercode, "000000");
        assertTrue(send(R.id.bt_bindphone).contains("验证码错误"));
        // smsCode reads from the stub server the code it recorded for that phone number, so the
        // test can supply the right code without a device.
        type(root, R.id.et_vercode, stubserver.StubServer.smsCode("13800000000"));
        r = send(R.id.bt_bindphone);
        assertTrue(r, r.contains("code=1") && r.contains("phone='13800000000'"));
        // A new code is requested before the confirm call and read back the same way.
        send(R.id.bt_getphonecode);
        type(root, R.id.et_vercode, stubserver.StubServer.smsCode("13800000000"));
        assertTrue(send(R.id.bt_confrimMember).contains("code=1"));
        assertTrue(send(R.id.bt_unbind).contains("会员不存在"));
    }

    @Test
    public void balanceAndContractJobs() {
        type(root, R.id.et_exeuserid, "zhangsan");
        String r = send(R.id.bt_queryyue);
        assertTrue(r, r.contains("code=1") && r.contains("bizUserid='TL2026000001'") && r.contains("allAmount="));
        assertTrue(send(R.id.bt_contract).contains("code=1"));
    }

    @Test
    public void orderJobsAnswerUnpaid() throws Exception {
        type(root, R.id.et_exeuserid, "zhangsan");
        String r = send(R.id.bt_yuetixian);
        assertTrue(r, r.contains("提现未完成") && r.contains("payStatus='fail'"));
        r = send(R.id.bt_yuechongzhi);
        assertTrue(r, r.contains("code=1") && r.contains("trade_status=WAIT_BUYER_PAY"));
        waitToast("支付失败");
        // System.out is swapped for a UTF-8 buffer only around the escrow-payment click, so the
        // request line the server prints ends up in seen; finally restores the console stream even
        // when the assertion fails.
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream seen = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(seen, true, "UTF-8"));
        try {
            assertTrue(send(R.id.bt_orderdaifu).contains("code=0"));
        } finally {
            System.setOut(out);
        }
        // the server's request line: the escrow payment carries its sub-orders
        assertTrue(seen.toString("UTF-8").contains("subOrder"));
        assertTrue(send(R.id.bt_refund).contains("code=0"));
    }

    @Test
    public void screenButtonsOpenTheirScreens() {
        click(root, R.id.bt_tobankcard);
        Intent i = shadowOf(console).getNextStartedActivity();
        assertEquals(TLBankCardListActivity.class.getName(), i.getComponent().getClassName());
        // The memberBean extra carries the console's own member, whose external user id is
        // expected to be "testuser1".
        assertEquals("testuser1", ((MemberBean) i.getParcelableExtra("memberBean")).getExternalUserid());
        click(root, R.id.bt_yuelist);
        assertEquals(YueListActivity.class.getName(), shadowOf(console).getNextStartedActivity().getComponent().getClassName());
        click(root, R.id.bt_intenttixian);
        assertEquals(YueCashActivity.class.getName(), shadowOf(console).getNextStartedActivity().getComponent().getClassName());
        click(root, R.id.orderlist);
        i = shadowOf(console).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), i.getComponent().getClassName());
        // The regex keeps only the payStatus value from TransactionBean.toString, so this check
        // depends on that toString format.
        assertEquals("success", ((TransactionBean) i.getParcelableExtra("transactionBean")).toString().replaceAll(".*payStatus='(\\w+)'.*", "$1"));
        // The value typed into et_type is put into the order passed to PayActivity, together with
        // the fixed amount "3327.20" and the app extra "client".
        type(root, R.id.et_type, "3");
        click(root, R.id.intentorder);
        i = shadowOf(console).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3327.20", ((TransactionBean) i.getParcelableExtra("transactionBean")).getAmount());
        assertEquals("client", i.getStringExtra("app"));
    }
}
