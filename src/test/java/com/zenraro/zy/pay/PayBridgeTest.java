/*
 * Calls JsInterface's weixinpay, allinpay and alipay with the JSON strings a web page would pass,
 * on a bridge built around a bare Activity and a WebView. Each test checks one outcome: a logged
 * WeChat prepay id, a PayActivity Intent carrying a TransactionBean, or a logged Alipay result.
 */
package com.zenraro.zy.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.sellalor.tsy.PayActivity;
import com.sellalor.tsy.PayTestSupport;
import com.sellalor.tsy.bean.TransactionBean;
import com.zenraro.zy.jsinterface.JsInterface;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The pay methods of the web pages' bridge, called as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class PayBridgeTest extends PayTestSupport {
    /**
     * JUnit makes a fresh instance per test, so each test gets its own host Activity, and the
     * shadow of that Activity records the Intents it starts.
     */
    Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    JsInterface bridge = new JsInterface(new WebView(page), page, page);

    /**
     * True if any line under tag starts with start; an empty start matches every line, so it then
     * only asks whether the tag logged at all.
     */
    static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    @Test
    public void weixinpayOrdersAtWeChatAndSendsThePayRequest() {
        // nanoTime makes the serial number differ on every call.
        bridge.weixinpay("{\"total_fee\":\"0.01\",\"orderName\":\"律小丫订单\",\"orderSerialNumber\":\"SN" + System.nanoTime() + "\"}");
        waitFor("pay request", () -> logged("WXPayUtils", "prepayId=wx"));
    }

    @Test
    public void allinpayOpensTheCheckoutWithTheOrder() {
        bridge.allinpay("{\"payerExid\":\"zhangsan\",\"amount\":\"9.90\",\"goodsName\":\"咨询\",\"goodsBody\":\"法律咨询\","
                + "\"merOrderNo\":\"MO1\",\"splitRule\":\"[]\",\"spTime\":\"3\"}");
        Intent i = shadowOf(page).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("client", i.getStringExtra("app"));
        TransactionBean t = i.getParcelableExtra("transactionBean");
        assertEquals("9.90", t.getAmount());
        // The JSON carries no orderType, so the "5" is filled in by the bridge.
        assertEquals("5", t.getOrderType());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, i).setup().get();
        assertEquals("咨询", ((android.widget.TextView) pay.findViewById(com.sellalor.tsy.R.id.tv_tradeName)).getText().toString());
    }

    @Test
    public void alipayGetsTheOrderAndHandsItToAlipay() {
        bridge.alipay("{\"order_no\":\"NO1\",\"orderSerialNumber\":\"SN1\",\"total_fee\":\"0.01\"}");
        // The tag includes its trailing colon and space; the empty prefix accepts any message
        // logged under it.
        waitFor("Alipay's answer", () -> logged("sendAliPay result: ", ""));
    }
}
