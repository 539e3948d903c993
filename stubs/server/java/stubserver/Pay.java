package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Billing and sign-in stand-ins: the payment module's server (https://pay.example/, Gson BaseBean
 * {code, msg, data}), the app server's Alipay order, WeChat's unified order (XML) and WeChat's sign-in.
 * No billing is rebuilt: every payment and withdrawal answers unpaid / not completed, unless a test sets
 * System property stub.paid to "true".
 */
class Pay {
    private final Store store;

    Pay(Store store) {
        this.store = store;
    }

    static boolean paid() {
        return "true".equals(System.getProperty("stub.paid"));
    }

    Object route(Req r, String name) {
        switch (name) {
            case "AlipayOrder": return alipayOrder(r);
            case "unifiedorder": return unifiedOrder(r);
            case "access_token": return wxToken(r);
            case "userinfo": return wxUserInfo(r);
            default: break;
        }
        if (!r.host.equals("pay.example")) return null;
        String p = r.path.substring(1);
        if (p.equals("contract/sign.html")) return signPage(r);
        synchronized (store) {
            if (p.startsWith("terrace-service/terrace/creat/")) return createMember(r, p.split("/")[3]);
            if (p.equals("user-service/api/user/send/phonecode")) return sendCode(r.get("phone"));
            if (p.equals("user-service/api/bankcard/binding/card")) return bindCard(r);
            if (p.equals("order-service/trans/order")) return order(r);
            if (p.equals("order-service/trans/verify/pay")) return confirmPay(r);
            if (p.equals("order-service/trans/select/page")) return orderPage(r);
            JsonObject m = member(r);
            if (m == null && p.matches("(user|order|terrace)-service/.*")) return bean(0, "会员不存在", null);
            switch (p) {
                case "user-service/api/member/select":
                case "order-service/trans/query/balance":
                case "order-service/trans/query/withdraw/info": return bean(1, "成功", publicMember(m));
                case "user-service/api/user/bind/phone": return bindPhone(r, m, true);
                case "user-service/api/user/unbind/phone": return bindPhone(r, m, false);
                case "terrace-service/member/sign/contract": return contract(r, m);
                case "order-service/trans/queryinexpdetail": return inExpDetail(r, m);
                case "user-service/api/bankcard/querybindcard": return cards(m.getAsJsonArray("bankCardList"));
                case "user-service/api/bankcard/select/cardbin": return cardBin(r.get("bankCardNo"));
                case "user-service/api/bankcard/confirmbind/card": return confirmCard(r, m);
                case "user-service/api/bankcard/unbindcard": return unbindCard(r, m);
                default: return null;
            }
        }
    }

    // ---- members

    private JsonObject member(Req r) {
        String id = r.get("externalUserid").isEmpty() ? r.get("payerExId") : r.get("externalUserid");
        return store.find("tsyMembers", "externalUserid", id);
    }

    private static JsonObject publicMember(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("note");
        o.remove("bankCardList");
        o.remove("inExpDetail");
        return o;
    }

    private Object createMember(Req r, String kind) {
        JsonObject m = member(r);
        if (m != null) return bean(0, "会员已存在", publicMember(m));
        m = new JsonObject();
        m.addProperty("externalUserid", r.get("externalUserid"));
        m.addProperty("bizUserid", UUID.randomUUID().toString());
        m.addProperty("userType", kind.equals("tourists") ? "6" : kind.equals("company") ? "2" : "3");
        m.addProperty("phone", r.get("phone"));
        m.addProperty("bindPhoneType", "0");
        m.addProperty("contractType", "0");
        m.addProperty("allAmount", "0.00");
        m.addProperty("freezenAmount", "0.00");
        m.addProperty("auditCount", 0);
        m.addProperty("auditAmount", 0.0);
        m.add("bankCardList", new JsonArray());
        m.add("inExpDetail", new JsonArray());
        store.list("tsyMembers").add(m);
        StubServer.log("new payment member " + r.get("externalUserid") + " (" + kind + ")");
        return bean(1, "成功", publicMember(m));
    }

    private Object sendCode(String phone) {
        if (phone.isEmpty()) return bean(0, "手机号不能为空", null);
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        store.smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + ": your payment code is " + code);
        JsonObject d = new JsonObject();
        d.addProperty("phone", phone);
        return bean(1, "验证码已发送", d);
    }

    private boolean codeOk(String phone, String code) {
        return !code.isEmpty() && code.equals(store.smsCodes.get(phone)) && store.smsCodes.remove(phone) != null;
    }

    private Object bindPhone(Req r, JsonObject m, boolean bind) {
        String phone = bind ? r.get("phone") : Store.str(m, "phone");
        if (!codeOk(phone, r.get("verificationCode"))) return bean(0, "验证码错误", null);
        m.addProperty("phone", bind ? phone : "");
        m.addProperty("bindPhoneType", bind ? "1" : "0");
        StubServer.log("payment member " + Store.str(m, "externalUserid") + (bind ? " bound phone " : " unbound phone ") + phone);
        return bean(1, "成功", publicMember(m));
    }

    private Object contract(Req r, JsonObject m) {
        JsonObject d = publicMember(m);
        d.addProperty("url", "https://pay.example/contract/sign.html?externalUserid=" + enc(Store.str(m, "externalUserid"))
                + "&jumpUrl=" + enc(r.get("jumpUrl")));
        return bean(1, "成功", d);
    }

    /** The e-contract page: opening it with sign=1 signs the member's contract, then it links back to jumpUrl. */
    private Object signPage(Req r) {
        synchronized (store) {
            JsonObject m = member(r);
            if (m != null && r.get("sign").equals("1")) {
                m.addProperty("contractType", "1");
                StubServer.log("payment member " + r.get("externalUserid") + " signed the contract");
                return "<!DOCTYPE html><html><body><p>已签约</p><a id=\"back\" href=\"" + r.get("jumpUrl") + "\">返回</a></body></html>";
            }
        }
        return "<!DOCTYPE html><html><body><p>电子协议</p><a id=\"sign\" href=\"sign.html?sign=1&externalUserid=" + enc(r.get("externalUserid"))
                + "&jumpUrl=" + enc(r.get("jumpUrl")) + "\">签署</a></body></html>";
    }

    private Object inExpDetail(Req r, JsonObject m) {
        String from = digits(r.get("dateStart"), 8), to = digits(r.get("dateEnd"), 8);
        JsonArray all = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("inExpDetail")) {
            String day = digits(Store.str(e.getAsJsonObject(), "changeTime"), 8);
            if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) all.add(e);
        }
        JsonObject d = publicMember(m);
        d.add("inExpDetail", Router.page(all, r.getInt("startPage", 1), r.getInt("queryNum", 10)));
        d.addProperty("totalNum", all.size());
        return bean(1, "成功", d);
    }

    // ---- bank cards

    private static Object cards(JsonArray list) {
        JsonObject d = new JsonObject();
        d.add("bankCardList", list.deepCopy());
        return bean(1, "成功", d);
    }

    private Object cardBin(String cardNo) {
        for (JsonElement e : store.list("tsyCardBins")) {
            JsonObject bin = e.getAsJsonObject();
            if (!cardNo.isEmpty() && cardNo.startsWith(Store.str(bin, "bin"))) {
                JsonObject card = new JsonObject();
                card.addProperty("bankCardNo", cardNo);
                card.addProperty("bankName", Store.str(bin, "bankName"));
                card.addProperty("cardType", bin.get("cardType").getAsInt());
                card.addProperty("bankCardPro", 0);
                JsonArray list = new JsonArray();
                list.add(card);
                return cards(list);
            }
        }
        return bean(0, "不支持的银行卡", null);
    }

    private Object bindCard(Req r) {
        Object bin = cardBin(r.get("bankCardNo"));
        if (((JsonObject) bin).get("code").getAsInt() != 1) return bin;
        JsonObject card = ((JsonObject) bin).getAsJsonObject("data").getAsJsonArray("bankCardList").get(0).getAsJsonObject();
        card.addProperty("phone", r.get("phone"));
        card.addProperty("externalUserid", r.get("externalUserid"));
        store.list("tsyPendingCards").add(card);
        sendCode(r.get("phone"));
        return bin;
    }

    private Object confirmCard(Req r, JsonObject m) {
        JsonObject card = null;
        for (JsonElement e : store.list("tsyPendingCards")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.str(c, "externalUserid").equals(Store.str(m, "externalUserid"))
                    && (r.get("bankCardNo").isEmpty() || Store.str(c, "bankCardNo").equals(r.get("bankCardNo")))) card = c;
        }
        if (card == null) return bean(0, "请先申请绑卡", null);
        if (!codeOk(Store.str(card, "phone"), r.get("verificationCode"))) return bean(0, "验证码错误", null);
        store.list("tsyPendingCards").remove(card);
        card.remove("phone");
        card.remove("externalUserid");
        m.getAsJsonArray("bankCardList").add(card);
        StubServer.log("payment member " + Store.str(m, "externalUserid") + " bound card " + Store.str(card, "bankCardNo"));
        return cards(m.getAsJsonArray("bankCardList"));
    }

    private Object unbindCard(Req r, JsonObject m) {
        JsonArray list = m.getAsJsonArray("bankCardList");
        for (int i = 0; i < list.size(); i++) {
            if (Store.str(list.get(i).getAsJsonObject(), "bankCardNo").equals(r.get("bankCardNo"))) {
                list.remove(i);
                return cards(list);
            }
        }
        return bean(0, "银行卡不存在", null);
    }

    // ---- orders: answered unpaid unless stub.paid is "true"

    private Object order(Req r) {
        JsonObject m = member(r);
        String type = r.get("orderType"), amount = r.get("amount");
        if (m == null) return bean(0, "会员不存在", null);
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amount).signum() <= 0) return bean(0, "金额错误", null);
        JsonObject o = new JsonObject();
        o.addProperty("bizOrderNo", r.get("merOrderNo"));
        o.addProperty("orderNo", "TSY" + now("yyyyMMddHHmmss") + store.newId());
        o.addProperty("externalUserid", Store.str(m, "externalUserid"));
        o.addProperty("amount", new BigDecimal(amount));
        o.addProperty("orderType", type.isEmpty() ? "3" : type);
        o.addProperty("paymethod", r.get("type"));
        o.addProperty("payReqDataTime", now("yyyyMMddHHmmss"));
        o.addProperty("extendInfo", r.get("extendInfo"));
        o.addProperty("payStatus", "pending");
        store.list("tsyOrders").add(o);
        JsonObject d = new JsonObject();
        String t = r.get("type");
        if (t.equals("14")) d.addProperty("payInfo", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + Store.str(o, "orderNo")
                + "&total_amount=" + amount + "&trade_status=" + (paid() ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY"));
        if (t.equals("13")) d.add("weChatAPPInfo", weChatInfo(Store.str(o, "orderNo")));
        boolean needsCode = t.equals("15") || t.equals("1") && !r.get("bankCardNo").isEmpty();
        if (!t.equals("13") && !t.equals("14") && !needsCode) settle(o, m);
        d.addProperty("payStatus", Store.str(o, "payStatus"));
        StubServer.log("payment order " + Store.str(o, "orderNo") + " type " + Store.str(o, "orderType") + "/" + t + " amount " + amount
                + " by " + Store.str(m, "externalUserid") + ": " + Store.str(o, "payStatus"));
        return bean(1, paid() || Store.str(o, "payStatus").equals("pending") ? "成功" : type.equals("2") ? "提现未完成" : "支付未完成", d);
    }

    private Object confirmPay(Req r) {
        JsonObject o = null;
        for (JsonElement e : store.list("tsyOrders")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.str(c, "bizOrderNo").equals(r.get("merOrderNo")) || Store.str(c, "bizOrderNo").equals(r.get("oriBizOrderNo"))) o = c;
        }
        if (o == null) return bean(0, "订单不存在", null);
        if (!Store.str(o, "payStatus").equals("pending")) return bean(0, "订单已处理", null);
        settle(o, store.find("tsyMembers", "externalUserid", Store.str(o, "externalUserid")));
        JsonObject d = new JsonObject();
        d.addProperty("payStatus", Store.str(o, "payStatus"));
        return bean(1, paid() ? "成功" : "支付未完成", d);
    }

    /** Completes an order: "fail" unless stub.paid; a paid one moves the member's balance and adds a detail line. */
    private static void settle(JsonObject o, JsonObject m) {
        if (!paid() || m == null) {
            o.addProperty("payStatus", "fail");
            return;
        }
        String type = Store.str(o, "orderType");
        BigDecimal amount = o.get("amount").getAsBigDecimal(), before = new BigDecimal(Store.str(m, "allAmount"));
        BigDecimal change = type.equals("1") || type.equals("4") ? amount : Store.str(o, "paymethod").equals("15") || type.equals("2") ? amount.negate() : BigDecimal.ZERO;
        o.addProperty("payStatus", "success");
        if (change.signum() == 0) return;
        m.addProperty("allAmount", before.add(change).setScale(2, RoundingMode.HALF_UP).toPlainString());
        JsonObject line = new JsonObject();
        line.addProperty("tradeNo", Store.str(o, "orderNo"));
        line.addProperty("bizOrderNo", Store.str(o, "bizOrderNo"));
        line.addProperty("orderType", Integer.parseInt(type));
        line.addProperty("merOrderNo", Store.str(o, "bizOrderNo"));
        line.addProperty("oriAmount", before.setScale(2, RoundingMode.HALF_UP).toPlainString());
        line.addProperty("curAmount", before.add(change).setScale(2, RoundingMode.HALF_UP).toPlainString());
        line.addProperty("chgAmount", change.setScale(2, RoundingMode.HALF_UP).toPlainString());
        line.addProperty("changeTime", now("yyyy-MM-dd HH:mm:ss"));
        m.getAsJsonArray("inExpDetail").add(line);
    }

    private Object orderPage(Req r) {
        JsonArray all = new JsonArray();
        String from = r.get("startTime"), to = r.get("endTime"), type = r.get("orderType");
        for (JsonElement e : store.list("tsyOrders")) {
            JsonObject o = e.getAsJsonObject();
            String t = Store.str(o, "payReqDataTime");
            if (Store.str(o, "externalUserid").equals(r.get("externalUserid")) && (type.isEmpty() || Store.str(o, "orderType").equals(type))
                    && (from.isEmpty() || t.compareTo(from) >= 0) && (to.isEmpty() || t.compareTo(to) <= 0)) all.add(o);
        }
        int num = r.getInt("pageNum", 1), size = r.getInt("pageSize", 10);
        JsonObject info = new JsonObject();
        info.add("list", Router.page(all, num, size));
        info.addProperty("pageNum", num);
        info.addProperty("pageSize", size);
        info.addProperty("pages", (all.size() + size - 1) / size);
        info.addProperty("total", all.size());
        JsonObject d = new JsonObject();
        d.add("pageInfo", info);
        return bean(1, "成功", d);
    }

    private static JsonObject weChatInfo(String orderNo) {
        JsonObject w = new JsonObject();
        w.addProperty("appId", "wxstubappid");
        w.addProperty("partnerId", "1900000109");
        w.addProperty("prepayId", "wx" + orderNo);
        w.addProperty("packageValue", "Sign=WXPay");
        w.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        w.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        return w;
    }

    // ---- the app server's Alipay order and WeChat

    private Object alipayOrder(Req r) {
        String no = r.get("orderNumber");
        if (no.isEmpty()) return Router.resp("FAIL", null);
        StubServer.log("Alipay order " + no + " amount " + r.get("totalAmount") + (paid() ? ": paid" : ": unpaid"));
        // Alipay's app-pay order string is signed and carries out_trade_no and total_amount inside
        // biz_content. The string this stub builds has no sign, puts both values at the top level
        // and adds a trade_status, which is TRADE_SUCCESS only when stub.paid is "true".
        return Router.ok("app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + r.get("totalAmount")
                + "&trade_status=" + (paid() ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY"));
    }

    /** WeChat's unified order: reads the posted XML and answers a prepay id (the order stays unpaid). */
    private Object unifiedOrder(Req r) {
        String appid = xml(r.body, "appid"), mch = xml(r.body, "mch_id"), no = xml(r.body, "out_trade_no");
        // WeChat's unified order also requires fields such as body, nonce_str, notify_url and
        // spbill_create_ip, plus a valid sign. This stub checks only appid, mch_id, out_trade_no
        // and a positive whole total_fee, and never reads the request's sign.
        boolean ok = !appid.isEmpty() && !mch.isEmpty() && !no.isEmpty() && xml(r.body, "total_fee").matches("[1-9]\\d*");
        StubServer.log("WeChat unified order " + no + " total_fee " + xml(r.body, "total_fee") + (ok ? "" : ": rejected"));
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // WeChat signs its answer with the merchant key over the returned fields. Here the sign is
        // only the upper-cased nonce, so a client that checks the signature of this answer would
        // not accept it.
        return "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg><appid><![CDATA[" + appid
                + "]]></appid><mch_id><![CDATA[" + mch + "]]></mch_id><nonce_str><![CDATA[" + nonce + "]]></nonce_str><sign><![CDATA["
                + nonce.toUpperCase() + "]]></sign><result_code><![CDATA[" + (ok ? "SUCCESS" : "FAIL") + "]]></result_code>"
                + (ok ? "<prepay_id><![CDATA[wx" + now("yyyyMMddHHmmss") + store.newId() + "]]></prepay_id><trade_type><![CDATA["
                + xml(r.body, "trade_type") + "]]></trade_type>" : "<err_code><![CDATA[PARAM_ERROR]]></err_code>") + "</xml>";
    }

    private Object wxToken(Req r) {
        JsonObject a = store.data.getAsJsonObject("wechatAccount"), o = new JsonObject();
        // WeChat's access_token call checks appid, secret and a code it issued, which works only
        // once. This stub ignores appid and secret and takes any non-empty code, including one it
        // has already answered. It replies with the stored account's openid and unionid and a
        // fixed refresh_token.
        if (r.get("code").isEmpty()) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
            return o;
        }
        String token = "stub-token-" + UUID.randomUUID();
        a.addProperty("access_token", token);
        o.addProperty("access_token", token);
        o.addProperty("expires_in", 7200);
        o.addProperty("refresh_token", "stub-refresh");
        o.addProperty("openid", Store.str(a, "openid"));
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", Store.str(a, "unionid"));
        StubServer.log("WeChat sign-in of " + Store.str(a, "nickname"));
        return o;
    }

    private Object wxUserInfo(Req r) {
        JsonObject a = store.data.getAsJsonObject("wechatAccount"), o = new JsonObject();
        // WeChat's userinfo answer also carries fields such as privilege and takes a lang
        // parameter. This stub returns only the four fields below and ignores any other parameter.
        if (!r.get("access_token").equals(Store.str(a, "access_token")) || !r.get("openid").equals(Store.str(a, "openid"))) {
            o.addProperty("errcode", 40001);
            o.addProperty("errmsg", "invalid credential");
            return o;
        }
        for (String f : new String[]{"openid", "unionid", "nickname", "headimgurl"}) o.addProperty(f, Store.str(a, f));
        return o;
    }

    // ---- helpers

    static JsonObject bean(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static String xml(String body, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</" + tag + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private static String digits(String s, int n) {
        String d = s.replaceAll("\\D", "");
        return d.length() > n ? d.substring(0, n) : d;
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
