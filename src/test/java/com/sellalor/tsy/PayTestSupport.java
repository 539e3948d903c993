/*
 * Support for Robolectric tests of the payment module. The server is started once per test class,
 * and waitFor polls a condition, advancing the main looper and sleeping in turns, and fails after
 * about 10 seconds with the latest toast in the message. The other waits, the view helpers, start
 * and the request builders rest on it, and newMember creates a fresh member through MemberMethod
 * and waits until its success callback runs.
 */
package com.sellalor.tsy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellalor.tsy.bean.MemberBean;
import com.sellalor.tsy.bean.TransactionBean;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the payment module's tests, which run against the stand-in server. */
public abstract class PayTestSupport {
    /**
     * Every member and order bean built here carries this merchant id and key.
     */
    static final String KEY = "test", MERCHANT = "YOUR_TER_MERCHANT_ID";

    /**
     * JUnit runs this once for each test class, before its first test.
     */
    @BeforeClass
    public static void server() {
        stubserver.StubServer.start();
    }

    protected static void waitFor(String what, BooleanSupplier done) {
        // The 10000 ms deadline is wall-clock time, counted from the call.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // The deadline is checked only after the condition is found false.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + ", last toast: " + ShadowToast.getTextOfLatestToast());
            // Advances the main looper's clock by 100 ms, running what was posted to it, while the
            // sleep below gives real background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption becomes an unchecked exception, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    protected static Intent waitStarted(Activity a) {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand out the intent; getNextStartedActivity removes
        // each intent it returns, so the same start is never seen twice.
        waitFor("a started activity", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void waitToast(String text) {
        // Only the latest toast counts; a matching toast followed by another one is missed.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitItems(RecyclerView rv, int n) {
        // The adapter must already be set, and the count has to match exactly.
        waitFor(n + " rows", () -> rv.getAdapter().getItemCount() == n);
        // A fixed 1080 by 4000 measure and layout makes the rows lay out, so their views can be
        // found and clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static MemberBean member(String id) {
        MemberBean m = new MemberBean();
        m.setTerMerchantId(MERCHANT);
        m.setKey(KEY);
        m.setExternalUserid(id);
        return m;
    }

    protected static TransactionBean order(String payer, String amount) {
        TransactionBean t = new TransactionBean();
        t.setTerMerchantId(MERCHANT);
        t.setKey(KEY);
        t.setPayerExId(payer);
        // The payer's id is also used as the receiver's.
        t.setRecieverExId(payer);
        t.setAmount(amount);
        t.setGoodsName("电脑一个");
        // Each bean gets a new merchant order number from TimeStampUtil.reqsn.
        t.setMerOrderNo(com.sellalor.tsy.utils.TimeStampUtil.reqsn());
        t.setOrderType("3");
        return t;
    }

    protected static <T extends Activity> T start(Class<T> cls, android.os.Bundle extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Null extras start the activity with no extras at all.
        if (extras != null) i.putExtras(extras);
        // setup() drives the activity through create, start, post-create, resume and visible
        // before returning it.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** A new payment member made by the server's tourist-member request (phone not bound, no contract). */
    protected static String newMember() throws Exception {
        // The nanoTime suffix gives a new id on every call, such as "t" followed by a long number.
        String id = "t" + System.nanoTime();
        boolean[] done = new boolean[1];
        com.sellalor.tsy.tsymethod.MemberMethod.createTouristsMember(member(id), new com.sellalor.tsy.retrofit.RequestCallBack<com.sellalor.tsy.bean.BaseBean<com.sellalor.tsy.bean.MemberDataBean>>() {
            public void onSuccess(retrofit2.Call c, retrofit2.Response r) { done[0] = true; }
            // The failure and timeout callbacks leave done false, so waitFor fails after its 10
            // seconds.
            public void onFailed(retrofit2.Call c, retrofit2.Response r) { }
            public void onRequestTimeOut(retrofit2.Call c, Throwable t) { }
        });
        waitFor("member " + id, () -> done[0]);
        return id;
    }
}
