/*
 * Bridges JavaScript running in a WebView to native Android navigation, login, sharing and
 * payment. Most exposed methods take one pipe-delimited string such as "name|url|..." or a JSON
 * string, parse it on the thread the WebView calls them on, then post Activity or WebView work
 * through runOnUiThread. Many entry points first check MainActivity.isLogin() and divert to
 * openpage("login") instead of acting. The payment methods build requests for WeChat Pay, an
 * external PayActivity, or Alipay; the Alipay path fetches a signed order string on a worker
 * thread before handing it to sendAliPay. The constructors differ only in which optional fragment
 * or share helper they keep, leaving the others null.
 */
package com.zenraro.zy.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.sellalor.tsy.PayActivity;
import com.sellalor.tsy.bean.TransactionBean;
import com.zenraro.zy.ImageNoteDetailActivity;
import com.zenraro.zy.LoginActivity;
import com.zenraro.zy.MainActivity;
import com.zenraro.zy.PDFActivity;
import com.zenraro.zy.VedioActivity;
import com.zenraro.zy.VideoNotePlayerActivity;
import com.zenraro.zy.WebViewActivity;
import com.zenraro.zy.WebViewNoTitleActivity;
import com.zenraro.zy.WxPay.NetWorkFactory;
import com.zenraro.zy.WxPay.OrederSendInfo;
import com.zenraro.zy.WxPay.PrepayIdInfo;
import com.zenraro.zy.WxPay.WXPayUtils;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.MessageEvent;
import com.zenraro.zy.entity.ResponseEntity;
import com.zenraro.zy.fragment.FindViewPagerFragment;
import com.zenraro.zy.fragment.MyFragment;
import com.zenraro.zy.fragment.YuyueFragment;
import com.zenraro.zy.lvding.LDMainActivity;
import com.zenraro.zy.util.ActivityCollector;
import com.zenraro.zy.util.WXShare;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JsInterface {

    /**
     * Host Activity used to start intents, finish screens and reach the UI thread; every bridge
     * method dereferences it, so it must be non-null.
     */
    private Activity mActivity;
    /**
     * Used only for SPUtils preference reads and removals in openpage and openview.
     */
    private Context mContext;
    /**
     * The WebView that gotopage and imagenotedetail reload in place; the other methods open new
     * Activities instead.
     */
    private WebView mWebView;
    private YuyueFragment mYuyueFragment;
    private WXShare wxShare;
    private MyFragment myFragment;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, and
     * alipay posts its response parsing through it, so that parsing runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set only by the FindViewPagerFragment constructor; gotopage reports each requested URL to it
     * when present.
     */
    private FindViewPagerFragment findViewPagerFragment;

    /**
     * Basic constructor with no optional collaborator, so gotopage skips its fragment
     * notification.
     */
    public JsInterface(WebView webView, Activity activity, Context context) {
        this.mWebView = webView;
        this.mActivity = activity;
        this.mContext = context;

    }

    /**
     * Used when the page sits in a FindViewPagerFragment, so gotopage can keep the fragment's
     * current URL in step with what the WebView loads.
     */
    public JsInterface(WebView webView, Activity activity, Context context, FindViewPagerFragment findViewPagerFragment) {
        this.mWebView = webView;
        this.mActivity = activity;
        this.mContext = context;
        this.findViewPagerFragment = findViewPagerFragment;
    }

    /**
     * Each of these variants keeps one extra collaborator alongside the shared WebView, Activity
     * and Context.
     */
    public JsInterface(WebView webView, Activity activity, Context context, MyFragment myFragment) {
        this.mWebView = webView;
        this.mActivity = activity;
        this.mContext = context;
        this.myFragment = myFragment;
    }

    public JsInterface(WebView webView, Activity activity, Context context, YuyueFragment mYuyueFragment) {
        this.mWebView = webView;
        this.mActivity = activity;
        this.mContext = context;
        this.mYuyueFragment = mYuyueFragment;
    }

    public JsInterface(WebView webView, Activity activity, Context context, WXShare wxShare) {
        this.mWebView = webView;
        this.mActivity = activity;
        this.mContext = context;
        this.wxShare = wxShare;
    }




    /**
     * Reloads the current WebView instead of opening a new screen. Input is "name|url"; fewer than
     * two pipe-separated parts is ignored. A relative URL gets the app server base prefixed, e.g.
     * "Home|index.html?x=1" loads ".../app/index.html?x=1&t=<millis>", and the t timestamp makes
     * each load URL unique.
     */
    @JavascriptInterface
    public void gotopage(final String paramName) {

        Log.i("gotopage: ", "-------------------------" + paramName);

        // Null or empty input returns before split can be reached.
        if (paramName == null || "".equals(paramName)) {
            return;
        }

        // String.split takes a regex, so the pipe must be escaped; an unescaped "|" would split
        // between every character.
        String[] paramNameArray = paramName.split("\\|");

        if (paramNameArray.length < 2) return;

        final String pageName = paramNameArray[0];
        final String pageUrl = paramNameArray[1];

        Log.i("gotopage: ", " ------------------------------------------ " + pageUrl);

        if (findViewPagerFragment != null) {
            // The fragment receives the raw URL as sent, before the base prefix is added.
            findViewPagerFragment.setCurrPageUrl(pageUrl);
        }

        String pageUrlStr = pageUrl;
        // Any value beginning with "http", including "https", is treated as absolute and left
        // unchanged.
        if (!pageUrl.startsWith("http")) {
            pageUrlStr = "https://www.app-server.example/app/" + pageUrl;
        }

        final String finalPageUrlStr = pageUrlStr;
        // loadUrl has to run on the UI thread, while bridge methods are invoked off it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(finalPageUrlStr +"&t=" + System.currentTimeMillis());
            }
        });
    }

    /**
     * Opens a new screen chosen by URL suffix: ".pdf" goes to PDFActivity, ".mp4" to
     * VedioActivity, anything else to WebViewActivity. Without a login the login flow starts and
     * the call is dropped. Input is "name|url[|color]"; the third part becomes rgbColor,
     * defaulting to "". For example "Doc|a.pdf|#fff" starts PDFActivity with pageName "Doc",
     * pageUrl "a.pdf" and rgbColor "#fff".
     */
    @JavascriptInterface
    public void loadurl(final String paramName) {

        if (!MainActivity.isLogin()) {
            openpage("login");
            return;
        }

        Log.i("loadurl: ", paramName);

        String rgbColor = "";

        if (paramName == null || "".equals(paramName)) {
            return;
        }

        String[] paramNameArray = paramName.split("\\|");

        if (paramNameArray.length < 2) return;

        final String pageName = paramNameArray[0];
        final String pageUrl = paramNameArray[1];
        // Parts after the third are ignored.
        if (paramNameArray.length >= 3) {
            rgbColor = paramNameArray[2];
        }

        // Locals captured by the anonymous Runnable must be effectively final, hence the copy.
        final String finalRgbColor = rgbColor;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();

                if (pageUrl.endsWith(".pdf")) {
                    intent.setClass(mActivity, PDFActivity.class);
                } else if (pageUrl.endsWith(".mp4")) {
                    intent.setClass(mActivity, VedioActivity.class);
                } else {
                    intent.setClass(mActivity, WebViewActivity.class);
                }

                Bundle b = new Bundle();
                b.putString("pageName", pageName);
                b.putString("pageUrl", pageUrl);
                b.putString("rgbColor", finalRgbColor);

                intent.putExtras(b);
                // Request code 20 is shared with imagenotedetail, videodetail, loadurl2 and
                // openurlnotitle, so result handling cannot tell these screens apart by code
                // alone.
                mActivity.startActivityForResult(intent, 20);
            }
        });
    }

    /**
     * Non-positive ids are dropped before the login check. If the host is already an
     * ImageNoteDetailActivity, its WebView is reloaded with the note page instead of stacking
     * another detail Activity; otherwise a new ImageNoteDetailActivity gets the id as a string
     * extra. For example id 42 inside that activity loads
     * ".../noteDetail.html?noteId=42&t=<millis>".
     */
    @JavascriptInterface
    public void imagenotedetail(final long id) {

        Log.i("id: ", String.valueOf(id));

        if (id <= 0) return;

        if (!MainActivity.isLogin()) {
            openpage("login");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // getClassName returns the fully qualified name, so a substring test is used
                // rather than equality.
                if (mActivity.getComponentName().getClassName().contains("ImageNoteDetailActivity")) {
                    mWebView.loadUrl("https://www.app-server.example/app/" + "noteDetail.html?noteId=" + id +"&t=" + System.currentTimeMillis());
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ImageNoteDetailActivity.class);

                    Bundle b = new Bundle();
                    b.putString("id", String.valueOf(id));
                    intent.putExtras(b);
                    mActivity.startActivityForResult(intent, 20);
                }

            }
        });
    }

    /**
     * Same gating as imagenotedetail, first a positive id and then a login, but always opens a new
     * VideoNotePlayerActivity with the id as the string extra "id".
     */
    @JavascriptInterface
    public void videodetail(final long id) {

        Log.i("id: ", String.valueOf(id));

        if (id <= 0) return;

        if (!MainActivity.isLogin()) {
            openpage("login");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                intent.setClass(mActivity, VideoNotePlayerActivity.class);

                Bundle b = new Bundle();
                b.putString("id", String.valueOf(id));
                intent.putExtras(b);
                mActivity.startActivityForResult(intent, 20);
            }
        });
    }

    /**
     * Same suffix-based routing as loadurl but with no colour part; the extras carry only pageName
     * and pageUrl. Unlike loadurl it logs before checking login.
     */
    @JavascriptInterface
    public void loadurl2(final String paramName) {

        Log.i("loadurl: ", paramName);

        if (!MainActivity.isLogin()) {
            openpage("login");
            return;
        }

        if (paramName == null || "".equals(paramName)) {
            return;
        }

        String[] paramNameArray = paramName.split("\\|");

        if (paramNameArray.length < 2) return;

        final String pageName = paramNameArray[0];
        final String pageUrl = paramNameArray[1];

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();

                if (pageUrl.endsWith(".pdf")) {
                    intent.setClass(mActivity, PDFActivity.class);
                } else if (pageUrl.endsWith(".mp4")) {
                    intent.setClass(mActivity, VedioActivity.class);
                } else {
                    intent.setClass(mActivity, WebViewActivity.class);
                }

                Bundle b = new Bundle();
                b.putString("pageName", pageName);
                b.putString("pageUrl", pageUrl);

                intent.putExtras(b);
                mActivity.startActivityForResult(intent, 20);
            }
        });
    }

    /**
     * Dispatches on a fixed keyword: "reg" opens the registration page in WebViewActivity, "login"
     * starts or collapses the login flow, and "close" finishes the host Activity; any other value
     * does nothing. The other bridge methods also call it with "login" whenever
     * MainActivity.isLogin() is false.
     */
    @JavascriptInterface
    public void openpage(final String paramName) {

        if ("reg".equals(paramName)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent();
                    intent.setClass(mActivity, WebViewActivity.class);

                    Bundle b = new Bundle();
                    b.putString("pageName", "注册");
                    b.putString("pageUrl", "https://www.app-server.example/app/register.html?v=1");
                    intent.putExtras(b);
                    // Started without a result request, unlike the login screen below.
                    mActivity.startActivity(intent);
                }
            });
            return;
        }

        if("login".equals(paramName)) {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // MainActivity.loginRegisterActivity is a shared static list. When it holds
                    // exactly two entries, the second is finished and removed and no new
                    // LoginActivity starts; with any other size the three wx_ preference keys are
                    // cleared and a fresh LoginActivity opens.
                    if (MainActivity.loginRegisterActivity.size() == 2) {
                        MainActivity.loginRegisterActivity.get(1).finish();
                        MainActivity.loginRegisterActivity.remove(1);
                    } else {

                        // Clearing these first means the login screen starts without the cached
                        // wx_ values.
                        SPUtils.remove(mContext, "wx_unionid");
                        SPUtils.remove(mContext, "wx_headPic");
                        SPUtils.remove(mContext, "wx_realName");


                        Intent intent = new Intent();
                        intent.setClass(mActivity, LoginActivity.class);

                        Bundle b = new Bundle();
                        b.putString("pageName", "登录");
                        b.putString("pageUrl", "");
                        intent.putExtras(b);
                        // Request code 10 keeps the login result apart from the page requests,
                        // which use 20, 21 and 22.
                        mActivity.startActivityForResult(intent, 10);
                    }
                }
            });
            return;
        }

        if ("close".equals(paramName)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Like the other Activity calls here, finish is posted to the UI thread.
                    mActivity.finish();
                }
            });
            return;
        }

    }

    /**
     * "lvding" opens LDMainActivity only for a logged-in user whose stored userType is exactly
     * "staff", and otherwise shows a toast. "news" and "mart" switch MainActivity to bottom tab 1
     * or 2 and show the matching fragment. The tab switches are skipped when the host is not a
     * MainActivity, and unknown names do nothing.
     */
    @JavascriptInterface
    public void openview(final String name) {

        Log.i("openview: ", "111111111111111111111111  " + name);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if ("lvding".equals(name)) {
                    // This check runs inside the UI runnable, so openpage posts via runOnUiThread
                    // from the UI thread, which runs the login work at once.
                    if (!MainActivity.isLogin()) {
                        openpage("login");
                        return;
                    }

                    String userType = SPUtils.getAsString(mContext, "userType");
                    // The literal sits on the left, so a null userType simply counts as not
                    // "staff"; the comparison is case-sensitive.
                    if (!"staff".equals(userType)) {
                        Toast.makeText(mActivity, "拒绝访问", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent_mainpage = new Intent();
                        intent_mainpage.setClass(mActivity, LDMainActivity.class);
                        mActivity.startActivity(intent_mainpage);
                    }

                } else if("news".equals(name)) {

                    if (mActivity instanceof MainActivity) {
                        MainActivity m = (MainActivity) mActivity;
                        // Both the bar selection and the fragment switch are made so the
                        // highlighted tab and the shown fragment agree.
                        m.selectBottomnavigationBarTab(1);
                        m.showFragment(1);
                    }

                } else if("mart".equals(name)) {

                    if (mActivity instanceof MainActivity) {
                        MainActivity m = (MainActivity) mActivity;
                        m.selectBottomnavigationBarTab(2);
                        m.showFragment(2);
                    }

                }
            }
        });
    }

    /**
     * Like loadurl but always opens WebViewNoTitleActivity and reads an optional fourth part as a
     * full-screen flag. Input is "name|url[|color[|flag]]". The flag is true when the lowercased
     * part contains "true", so "Shop|m.html|#000|True" gives fillScreen true, and so would
     * "isTRUE".
     */
    @JavascriptInterface
    public void openurlnotitle(final String paramName) {

        Log.i("loadurl: ", paramName);

        if (!MainActivity.isLogin()) {
            openpage("login");
            return;
        }

        String rgbColor = "";

        if (paramName == null || "".equals(paramName)) {
            return;
        }

        String[] paramNameArray = paramName.split("\\|");

        if (paramNameArray.length < 2) return;

        final String pageName = paramNameArray[0];
        final String pageUrl = paramNameArray[1];
        if (paramNameArray.length >= 3) {
            rgbColor = paramNameArray[2];
        }

        // Starts false, so the boxed value is never null when putBoolean unboxes it.
        Boolean fillScreen = false;
        if (paramNameArray.length >= 4) {
            if(paramNameArray[3].toLowerCase().contains("true")) {
                fillScreen = true;
            }
        }

        final String finalRgbColor = rgbColor;
        final Boolean finalFillScreen = fillScreen;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                intent.setClass(mActivity, WebViewNoTitleActivity.class);

                Bundle b = new Bundle();
                b.putString("pageName", pageName);
                b.putString("pageUrl", pageUrl);
                b.putString("rgbColor", finalRgbColor);
                b.putBoolean("fillScreen", finalFillScreen);
                intent.putExtras(b);
                mActivity.startActivityForResult(intent, 20);
            }
        });
    }

    /**
     * For any name containing "mart", switches MainActivity to tab 2 and, when the name has a
     * colon part, posts an EventBus MessageEvent "scrollto:<part>" for subscribers. For example
     * "mart:shoes" posts "scrollto:shoes"; only the text between the first and second colon is
     * forwarded. No login check is made.
     */
    @JavascriptInterface
    public void openViewAndScrollto(String name) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (name.contains("mart")) {

                    if (mActivity instanceof MainActivity) {
                        MainActivity m = (MainActivity) mActivity;
                        m.selectBottomnavigationBarTab(2);
                        m.showFragment(2);
                    }

                    String[] str = name.split(":");

                    if (str.length > 1) {
                        // The event is posted even when the host is not a MainActivity; what
                        // happens next depends on whichever subscribers are registered.
                        EventBus.getDefault().post(new MessageEvent("scrollto:" + str[1]));
                    }
                }

            }
        });


    }

    /**
     * Login-gated; opens WebViewNoTitleActivity with displayShareBtn "yes" under request code 22,
     * which sets it apart from tomartsubview (21) and the generic pages (20).
     */
    @JavascriptInterface
    public void tomartdetail(final String paramName) {

        if (!MainActivity.isLogin()) {
            openpage("login");
            return;
        }

        if (paramName == null || "".equals(paramName)) {
            return;
        }

        String[] paramNameArray = paramName.split("\\|");

        if (paramNameArray.length < 2) return;

        final String pageName = paramNameArray[0];
        final String pageUrl = paramNameArray[1];

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                intent.setClass(mActivity, WebViewNoTitleActivity.class);
                Bundle b = new Bundle();
                b.putString("pageName", pageName);
                b.putString("pageUrl", pageUrl);
                b.putString("displayShareBtn", "yes");
                intent.putExtras(b);

                mActivity.startActivityForResult(intent, 22);
            }
        });
    }

    /**
     * No login check; opens WebViewActivity without asking for a result. Input is "name|url" with
     * an optional third part whose value is never read.
     */
    @JavascriptInterface
    public void toorderdetail(final String paramName) {

        if (paramName == null || "".equals(paramName)) {
            return;
        }

        String[] paramNameArray = paramName.split("\\|");

        if (paramNameArray.length < 2) return;

        final String pageName = paramNameArray[0];
        final String pageUrl = paramNameArray[1];

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                intent.setClass(mActivity, WebViewActivity.class);
                Bundle b = new Bundle();
                b.putString("pageName", pageName);
                b.putString("pageUrl", pageUrl);
                intent.putExtras(b);
                mActivity.startActivity(intent);
            }
        });

        // Only the count matters: "Order|o.html|x" also finishes the host screen, while
        // "Order|o.html" or a four-part string keeps it.
        if (paramNameArray.length == 3) {
            mActivity.finish();
        }
    }

    /**
     * Expects JSON with total_fee, orderName and orderSerialNumber. The fee is scaled to
     * hundredths and truncated: "12.345" times 100 is 1234.5, and toBigInteger gives "1234". The
     * order goes out through NetWorkFactory.UnfiedOrder; on success the XML reply becomes a
     * PrepayIdInfo whose prepay id is handed to WXPayUtils.Pay. Missing keys or a bad number end
     * in a printed stack trace with nothing sent back to JavaScript.
     */
    @JavascriptInterface
    public void weixinpay(String paramName) {
        Log.i("tomartdetail: ", "111111111111111111111111  " + paramName);
        try {
            org.json.JSONObject jsonParam = new JSONObject(paramName);
            String total_fee = jsonParam.getString("total_fee");
            // BigDecimal keeps the decimal exact, so "0.1" times 100 is exactly 10 with no binary
            // rounding.
            BigDecimal bd1 = new BigDecimal(total_fee);
            BigDecimal bd2 = new BigDecimal("100");
            BigDecimal bd3 = bd1.multiply(bd2);

            WXPayUtils wxPayUtils = new WXPayUtils();
            String nonce_str = wxPayUtils.genNonceStr();
            String goodsName = jsonParam.getString("orderName");
            String orderSerialNumber = jsonParam.getString("orderSerialNumber");
            String total_fee_c = bd3.toBigInteger().toString();

            OrederSendInfo info = new OrederSendInfo(
                    "WX_APP_ID_PLACEHOLDER",
                    "WX_MCH_ID_PLACEHOLDER",
                    nonce_str,
                    goodsName,
                    orderSerialNumber,
                    total_fee_c,
                    "8.8.8.8",
                    "https://www.app-server.example/wechatPayNotifyUrl",
                    "APP"
            );

            NetWorkFactory.UnfiedOrder(info, new NetWorkFactory.Listerner() {
                @Override
                public void Success(String response) {

                    // XStream first denies every type, then allows null, primitives, PrepayIdInfo
                    // and String, so only these can be built from the reply; the alias maps the
                    // root <xml> element to PrepayIdInfo.
                    XStream xStream = new XStream();
                    xStream.addPermission(NoTypePermission.NONE);
                    xStream.addPermission(NullPermission.NULL);
                    xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
                    xStream.allowTypes(new Class[]{PrepayIdInfo.class, String.class});
                    xStream.alias("xml", PrepayIdInfo.class);
                    PrepayIdInfo prepayIdInfo = (PrepayIdInfo)xStream.fromXML(response);

                    WXPayUtils wxPayUtils = new WXPayUtils();
                    wxPayUtils.Pay(prepayIdInfo.getPrepay_id());

                }

                @Override
                public void Faiulre(String errorResponse) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the order JSON (payerExid, amount, goodsName, goodsBody, merOrderNo, splitRule,
     * spTime), fills a TransactionBean with fixed merchant values plus these fields, and starts
     * PayActivity with it as an extra. The host Activity is added to ActivityCollector.activities
     * before parsing, so it stays there even if a missing key throws JSONException and no payment
     * screen opens.
     */
    @JavascriptInterface
    public void allinpay(String paramName) {
        ActivityCollector.activities.add(mActivity);
        String allInPay_terMerchantId = "TER_MERCHANT_ID_PLACEHOLDER";

        String allInPay_key = "ALLINPAY_KEY_PLACEHOLDER";

        Log.i("allinpayByDs: ", "allInPay_terMerchantId=  " + allInPay_terMerchantId);

        Log.i("allinpayByDs: ", "allInPay_key=  ***");

        Log.i("allinpayByDs: ", "orderParam=  " + paramName);

        try {
            org.json.JSONObject jsonParam = new JSONObject(paramName);
            String payerExid = jsonParam.getString("payerExid");
            String amount = jsonParam.getString("amount");
            String goodsName = jsonParam.getString("goodsName");
            String goodsBody = jsonParam.getString("goodsBody");
            String merOrderNo = jsonParam.getString("merOrderNo");
            String subOrder = jsonParam.getString("splitRule");
            String spTime = jsonParam.getString("spTime");

            Log.i("allinpayByDs: ", "goodsBody=  " + goodsBody);

            // This string serves only the log line below, with the key masked as "***"; the bean
            // itself is filled field by field.
            String productInfoStr = "TerMerchantId=" + allInPay_terMerchantId + ",Key="
                    + "***" + ",PayerExId=" + payerExid + ",RecieverExId="
                    + payerExid + ",Amount=" + amount + ",GoodsName="
                    + goodsName + ",GoodsBody=" + goodsBody + ",MerOrderNo="
                    + merOrderNo + ",OrderType=5" + ",subOrder=" + subOrder + ",SpTime=" + spTime;
            Log.i("allinpayByDs: ", "transactionBeanStr:" + productInfoStr);
            TransactionBean transactionBean = new TransactionBean();
            transactionBean.setTerMerchantId(allInPay_terMerchantId);
            transactionBean.setKey(allInPay_key);
            transactionBean.setPayerExId(payerExid);
            transactionBean.setRecieverExId("RECEIVER_EX_ID_PLACEHOLDER");//收款方用户Id
            transactionBean.setAmount(amount);
            transactionBean.setGoodsName(goodsName);
            transactionBean.setGoodsBody(goodsBody);
            transactionBean.setMerOrderNo(merOrderNo);
            // The order type is fixed at "5", and the JSON key splitRule is stored as subOrder.
            transactionBean.setOrderType("5");
            transactionBean.setSubOrder(subOrder);
            transactionBean.setSpTime(spTime);
            Log.i("allinpayByDs: ", "MerOrderNo=  " + transactionBean.getMerOrderNo());

            Log.i("allinpayByDs: ", "transactionBean=" + transactionBean.toString());


            Intent it = new Intent(mActivity, PayActivity.class);
            // putExtra with an object needs TransactionBean to be Serializable or Parcelable.
            it.putExtra("transactionBean", transactionBean);
            it.putExtra("weChatKey", "WECHAT_KEY_PLACEHOLDER");
            it.putExtra("app", "client");
            mActivity.startActivity(it);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs in two stages. The JSON (order_no, orderSerialNumber, total_fee) is parsed on the
     * calling thread, then a new worker thread POSTs to the server's AlipayOrder endpoint for a
     * signed order string. The reply is parsed on the handler's thread as a ResponseEntity whose
     * datalist holds that string, which goes to sendAliPay. A null datalist stops the flow
     * silently; network, key or parse errors are only printed.
     */
    @JavascriptInterface
    public void alipay(final String paramName) {
        try {
            final org.json.JSONObject jsonParam = new JSONObject(paramName);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // total_fee goes through BigDecimal and back to text, so "10.50" is sent
                        // as "10.50", and a non-numeric value throws before any request is made.
                        String payUrl = "https://www.app-server.example/AlipayOrder?appFrom=APP&"
                                + "appToken=APP_TOKEN_PLACEHOLDER&orderNumber="
                                + jsonParam.getString("order_no") + "&orderSerialNumber="
                                + jsonParam.getString("orderSerialNumber") + "&totalAmount="
                                + new BigDecimal(jsonParam.getString("total_fee"));
                        // The token is masked in the log by replacing everything after "appToken="
                        // up to the next '&'.
                        Log.i("aliPayTest: ", payUrl.replaceAll("appToken=[^&]*", "appToken=***"));
                        URL url = new URL(payUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Parameters travel in the query string and the POST sends no body; reads
                        // give up after 5000 ms.
                        conn.setReadTimeout(5000);
                        conn.setRequestMethod("POST");

                        StringBuffer sb = new StringBuffer();
                        // Lines are joined without newlines, and the result is treated as one JSON
                        // document.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }

                        // The response is handled through handler rather than on this worker
                        // thread; sb is effectively final, so the posted Runnable can read it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String resultString = sb.toString();
                                    Log.i("aliPayTest: ", resultString);
                                    ResponseEntity<String> responseEntity = JSON.parseObject(resultString,
                                            new TypeReference<ResponseEntity<String>>() {});

                                    String orderString = responseEntity.getDatalist();

                                    Log.i("aliPayTest: ", "333333333333333333333 " + (orderString == null));

                                    if (orderString != null) {
                                        sendAliPay(orderString);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not a bridge method; alipay calls it with the order string from the server. payV2 blocks
     * until the payment ends, so it runs on its own new thread. The result map is only logged and
     * never returned to JavaScript.
     */
    public void sendAliPay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);

                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("sendAliPay result: ", "resultresultresultresultresult: " + result);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * No login check; opens WebViewNoTitleActivity with only pageName and pageUrl under request
     * code 21.
     */
    @JavascriptInterface
    public void tomartsubview(String paramName) {

        if (paramName == null || "".equals(paramName)) {
            return;
        }

        String[] paramNameArray = paramName.split("\\|");

        if (paramNameArray.length < 2) return;

        final String pageName = paramNameArray[0];
        final String pageUrl = paramNameArray[1];

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                intent.setClass(mActivity, WebViewNoTitleActivity.class);
                Bundle b = new Bundle();
                b.putString("pageName", pageName);
                b.putString("pageUrl", pageUrl);
                intent.putExtras(b);

                mActivity.startActivityForResult(intent, 21);
            }
        });
    }


    /**
     * Stores share parameters for the screen hosting this bridge, chosen by the host's local class
     * name. Input is "title|description|imagePath|webpageUrl[|id]"; fewer than four parts is
     * ignored. A webpage URL of "-" sends the values with the optional id to
     * ImageNoteDetailActivity instead of the host's own store, e.g. "T|D|img.png|-|7" stores id
     * "7". Hosts with any other name do nothing.
     */
    @JavascriptInterface
    public void share(final String shareContent) {
        Log.i("mActivity", mActivity.getLocalClassName().toString());
        Log.i("shareContent", shareContent);
        // getLocalClassName drops the application package prefix, so these tests compare against
        // bare names such as "WebViewActivity".
        if (mActivity.getLocalClassName().equals("WebViewActivity")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("shareurl", "A1");
                    String[] paramNameArray = shareContent.split("\\|");
                    Log.i("shareurl", "" + paramNameArray.length);

                    if (paramNameArray.length < 4) return;

                    final String shareTitle = paramNameArray[0];
                    final String shareDescription = paramNameArray[1];
                    final String shareImgPath = paramNameArray[2];
                    final String shareWebpageUrl = paramNameArray[3];
                    final String id = paramNameArray.length > 4 ? paramNameArray[4] : "";

                    if (shareWebpageUrl.equals("-")) {
                        // The "-" itself is passed through as the URL argument; only this store
                        // takes the extra id.
                        ImageNoteDetailActivity.initShareParams(shareTitle, shareDescription, shareWebpageUrl, shareImgPath, id);
                    } else {
                        WebViewActivity.initShareParams(shareTitle, shareDescription, shareWebpageUrl, shareImgPath);
                    }
                }
            });
        } else if (mActivity.getLocalClassName().equals("WebViewNoTitleActivity")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("shareurl", "A1");
                    String[] paramNameArray = shareContent.split("\\|");
                    Log.i("shareurl", "" + paramNameArray.length);

                    if (paramNameArray.length < 4) return;

                    final String shareTitle = paramNameArray[0];
                    final String shareDescription = paramNameArray[1];
                    final String shareImgPath = paramNameArray[2];
                    final String shareWebpageUrl = paramNameArray[3];
                    final String id = paramNameArray.length > 4 ? paramNameArray[4] : "";

                    // Same "-" routing as the WebViewActivity branch; otherwise the values go to
                    // WebViewNoTitleActivity's store.
                    if (shareWebpageUrl.equals("-")) {
                        ImageNoteDetailActivity.initShareParams(shareTitle, shareDescription, shareWebpageUrl, shareImgPath, id);
                    } else {
                        WebViewNoTitleActivity.initShareParams(shareTitle, shareDescription, shareWebpageUrl, shareImgPath);
                    }
                }
            });
        } else if (mActivity.getLocalClassName().equals("MainActivity")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("shareurl", "A1");
                    String[] paramNameArray = shareContent.split("\\|");
                    Log.i("shareurl", "" + paramNameArray.length);

                    if (paramNameArray.length < 4) return;

                    final String shareTitle = paramNameArray[0];
                    final String shareDescription = paramNameArray[1];
                    final String shareImgPath = paramNameArray[2];
                    final String shareWebpageUrl = paramNameArray[3];
                    // MainActivity's store takes no id, so a fifth part is dropped and "-" would
                    // be stored as the URL.
                    MainActivity.initShareParams(shareTitle, shareDescription, shareWebpageUrl, shareImgPath);
                }
            });
        } else if (mActivity.getLocalClassName().contains("ImageNoteDetailActivity")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("shareurl", "A1");
                    String[] paramNameArray = shareContent.split("\\|");
                    Log.i("shareurl", "" + paramNameArray.length);

                    if (paramNameArray.length < 4) return;

                    final String shareTitle = paramNameArray[0];
                    final String shareDescription = paramNameArray[1];
                    final String shareImgPath = paramNameArray[2];
                    final String shareWebpageUrl = paramNameArray[3];
                    final String id = paramNameArray.length > 4 ? paramNameArray[4] : "";
                    // No "-" test here: inside ImageNoteDetailActivity the values always go to its
                    // own store, with the optional id defaulting to "".
                    ImageNoteDetailActivity.initShareParams(shareTitle, shareDescription, shareWebpageUrl, shareImgPath, id);
                }
            });
        }


    }
}
