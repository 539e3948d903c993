/*
 * Builds signed transaction requests and sends them asynchronously through APIService. Each method
 * writes common fields into the caller's TransactionBean, mutating it, flattens it with
 * MD5Util.sortedFields into a key-sorted map, signs that map, adds the result under "sign",
 * serializes the map with Gson and posts it as a UTF-8 JSON body. Fields must be set before
 * sortedFields runs to be both sent and signed. Most methods hand the Retrofit result straight to
 * the caller's RequestCallBack; wxPay and aliPay instead install their own callback that, on code
 * 1, passes the returned payment data to WXPayUtils or AliPayUtils, and otherwise shows a toast.
 */
package com.sellalor.tsy.tsymethod;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.sellalor.tsy.bean.BaseBean;
import com.sellalor.tsy.bean.OrderDataBean;
import com.sellalor.tsy.bean.TransactionBean;
import com.sellalor.tsy.bean.WeChatAPPInfoBean;
import com.sellalor.tsy.retrofit.APIService;
import com.sellalor.tsy.retrofit.RequestCallBack;
import com.sellalor.tsy.retrofit.RetrofitClient;
import com.sellalor.tsy.utils.AliPayUtils;
import com.sellalor.tsy.utils.MD5Util;
import com.sellalor.tsy.utils.WXPayUtils;
import com.google.gson.Gson;

import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
* 
* 功能描述:
* 交易方法
*/
public class OrderMethod {

    /*充值*/
    public static void recharge(TransactionBean transactionBean, RequestCallBack<BaseBean<OrderDataBean>> callBack) throws Exception {
        // Version and source go into the bean before it is flattened, so both end up in the signed
        // map and the JSON; setting them after sortedFields would leave them out of both.
        transactionBean.setVersion(CommonParams.version);
        transactionBean.setSource(CommonParams.source);
        // Recharge, withdrawal, refund and escrow all post to the same path, and the orderType
        // each one fixes (1, 2, 4, 6) is what differs in their bodies.
        transactionBean.setOrderType("1");
        // The TreeMap keeps keys in ascending String order, so the map that is signed and
        // serialized has the same key order whatever order the bean declares its fields in.
        TreeMap<String, String> treeMap = MD5Util.sortedFields(transactionBean);
        String sign = MD5Util.sign(treeMap);
        // The sign is computed before it is added, so it covers every other field but not itself;
        // inserting it first would feed the sign into its own input.
        treeMap.put("sign", sign);
        Gson gson = new Gson();
        // Gson writes the map as one flat JSON object, with keys in the TreeMap's sorted order.
        String jsonString = gson.toJson(treeMap);
        RequestBody body = RequestBody
                .create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        APIService service = RetrofitClient.getService(APIService.class);
        // enqueue returns at once; the outcome reaches the caller only through callBack, so
        // nothing after this call can rely on the response.
        service.recharge(body).enqueue(callBack);
    }

    /*提现*/
    public static void cashWithdrawal(TransactionBean transactionBean, RequestCallBack<BaseBean<OrderDataBean>> callBack)
            throws Exception {
        transactionBean.setVersion(CommonParams.version);
        transactionBean.setSource(CommonParams.source);
        // Same sequence as recharge but with orderType 2; the setters must still run before
        // sortedFields to be signed.
        transactionBean.setOrderType("2");
        TreeMap<String, String> treeMap = MD5Util.sortedFields(transactionBean);
        String sign = MD5Util.sign(treeMap);
        treeMap.put("sign", sign);
        Gson gson = new Gson();
        String jsonString = gson.toJson(treeMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        APIService service = RetrofitClient.getService(APIService.class);
        service.cashWithdrawal(body).enqueue(callBack);
    }

    /*余额支付or快捷支付*/
    public static void yueorquickpay(Activity context, TransactionBean transactionBean, RequestCallBack<BaseBean<OrderDataBean>> callBack) throws Exception {
        // No orderType is set here, so the caller must put it in the bean beforehand for it to be
        // signed and sent; the same holds for wxPay, aliPay and confirmPay.
        transactionBean.setVersion(CommonParams.version);
        transactionBean.setSource(CommonParams.source);
        TreeMap<String, String> treeMap = MD5Util.sortedFields(transactionBean);
        String sign = MD5Util.sign(treeMap);
        treeMap.put("sign", sign);
        Gson gson = new Gson();
        String jsonString = gson.toJson(treeMap);
        RequestBody body = RequestBody
                .create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        APIService service = RetrofitClient.getService(APIService.class);
        service.pay(body).enqueue(callBack);
    }

    /*快捷支付确认支付接口*/
    public static void confirmPay(final Activity context, TransactionBean transactionBean, RequestCallBack<BaseBean<OrderDataBean>> callBack) throws Exception {
        // Only the version is stamped; source and orderType stay whatever the caller already set
        // on the bean.
        transactionBean.setVersion(CommonParams.version);
        TreeMap<String, String> treeMap = MD5Util.sortedFields(transactionBean);
        String sign = MD5Util.sign(treeMap);
        treeMap.put("sign", sign);
        Gson gson = new Gson();
        String jsonString = gson.toJson(treeMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        APIService service = RetrofitClient.getService(APIService.class);
        service.confirmPay(body).enqueue(callBack);
    }

    /**微信支付*/
    public static void wxPay(Activity context, TransactionBean transactionBean, final String weChatKey) throws Exception {
        transactionBean.setVersion(CommonParams.version);
        transactionBean.setSource(CommonParams.source);
        TreeMap<String, String> treeMap = MD5Util.sortedFields(transactionBean);
        String sign = MD5Util.sign(treeMap);
        treeMap.put("sign", sign);
        Gson gson = new Gson();
        String jsonString = gson.toJson(treeMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        APIService service = RetrofitClient.getService(APIService.class);
        // wxPay takes no callback, so this inline one is the only receiver of the response; the
        // caller sees the result only as the WeChat launch or a toast.
        service.pay(body).enqueue(new RequestCallBack<BaseBean<OrderDataBean>>() {
            @Override
            public void onSuccess(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {
                if (response.body().getData() != null) {
                    Log.v("返回实体类", response.body().getData().toString());
                }
                // Code 1 is the only value treated as success; any other code shows the server's
                // msg on the activity and starts no payment.
                if (response.body().getCode() == 1) {
                    WeChatAPPInfoBean weChatAPPInfoBean = response.body().getData().getWeChatAPPInfo();
                    // The server's WeChat app info and the caller's weChatKey go together to
                    // WXPayUtils, with the activity as context.
                    WXPayUtils.startWeChatPay(context, weChatAPPInfoBean, weChatKey);
                } else {
                    Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {
                // Failure and timeout each show a fixed toast text and nothing else; the caller
                // gets no callback for either.
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestTimeOut(Call<BaseBean<OrderDataBean>> call, Throwable t) {
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*阿里支付*/
    public static void aliPay(final Activity context, TransactionBean transactionBean, final Handler mHandler) throws Exception {
        transactionBean.setVersion(CommonParams.version);
        transactionBean.setSource(CommonParams.source);
        TreeMap<String, String> treeMap = MD5Util.sortedFields(transactionBean);
        String sign = MD5Util.sign(treeMap);
        treeMap.put("sign", sign);
        Gson gson = new Gson();
        String jsonString = gson.toJson(treeMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        APIService service = RetrofitClient.getService(APIService.class);
        service.pay(body).enqueue(new RequestCallBack<BaseBean<OrderDataBean>>() {
            @Override
            public void onSuccess(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {
                if (response.body().getData() != null) {
                    Log.v("返回实体类", response.body().getData().toString());
                }
                // As in wxPay, only code 1 proceeds; the returned payInfo string and the caller's
                // mHandler are passed unchanged to a new AliPayUtils.
                if (response.body().getCode() == 1) {
                    OrderDataBean orderDataBean = response.body().getData();
                    AliPayUtils aliPayUtils = new AliPayUtils();
                    aliPayUtils.pay(context, orderDataBean.getPayInfo(), mHandler);
                } else {
                    Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestTimeOut(Call<BaseBean<OrderDataBean>> call, Throwable t) {
                Toast.makeText(context, "网络超时", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*退款*/
    public static void refund(TransactionBean transactionBean, RequestCallBack<BaseBean<OrderDataBean>> callBack) throws Exception {
        transactionBean.setVersion(CommonParams.version);
        // Refund sets orderType 4 but, like confirmPay, does not stamp source, so the bean's
        // existing source value is what gets signed.
        transactionBean.setOrderType("4");
        TreeMap<String, String> treeMap = MD5Util.sortedFields(transactionBean);
        String sign = MD5Util.sign(treeMap);
        treeMap.put("sign", sign);
        Gson gson = new Gson();
        String jsonString = gson.toJson(treeMap);
        RequestBody body = RequestBody
                .create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        APIService service = RetrofitClient.getService(APIService.class);
        service.refund(body).enqueue(callBack);
    }
    /*托管支付*/
    public static void escrowpayment(TransactionBean transactionBean, RequestCallBack<BaseBean<OrderDataBean>> callBack)
            throws Exception {
        transactionBean.setVersion(CommonParams.version);
        transactionBean.setSource(CommonParams.source);
        // Escrow payment uses orderType 6 on the shared order path, otherwise following the same
        // sign-then-post sequence as recharge.
        transactionBean.setOrderType("6");
        TreeMap<String, String> treeMap = MD5Util.sortedFields(transactionBean);
        String sign = MD5Util.sign(treeMap);
        treeMap.put("sign", sign);
        Gson gson = new Gson();
        String jsonString = gson.toJson(treeMap);
        RequestBody body = RequestBody
                .create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        APIService service = RetrofitClient.getService(APIService.class);
        service.escrowpayment(body).enqueue(callBack);
    }
}
