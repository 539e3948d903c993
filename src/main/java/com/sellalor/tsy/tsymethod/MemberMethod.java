/*
 * Sends member and bank-card requests to the payment server. Each public method turns a MemberBean
 * into a signed JSON body through body(), gets the Retrofit service and enqueues the call, so the
 * reply arrives later on the main thread through the given RequestCallBack. body() writes version
 * and source into the caller's bean before signing, so every call changes that bean.
 */
package com.sellalor.tsy.tsymethod;

import com.sellalor.tsy.bean.BankCardDataBean;
import com.sellalor.tsy.bean.BaseBean;
import com.sellalor.tsy.bean.MemberBean;
import com.sellalor.tsy.bean.MemberDataBean;
import com.sellalor.tsy.retrofit.APIService;
import com.sellalor.tsy.retrofit.RequestCallBack;
import com.sellalor.tsy.retrofit.RetrofitClient;
import com.sellalor.tsy.utils.MD5Util;
import com.google.gson.Gson;

import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
*
* 功能描述:
* 会员方法
*/
public class MemberMethod {

    /*公共参数、签名，JSON请求体*/
    private static RequestBody body(MemberBean memberBean) throws Exception {
        // Set before sortedFields runs, so both values are part of the signed map, and the
        // caller's bean keeps them afterwards.
        memberBean.setVersion(CommonParams.version);
        memberBean.setSource(CommonParams.source);
        // Non-null fields by name; a field left null is neither signed nor sent.
        TreeMap<String, String> treeMap = MD5Util.sortedFields(memberBean);
        String sign = MD5Util.sign(treeMap);
        // Added after signing, and MD5Util skips any sign entry anyway, so the signature never
        // covers itself.
        treeMap.put("sign", sign);
        // The JSON object is the whole sorted map, so its keys come out in name order with sign in
        // its sorted place, and every value is a string.
        String jsonString = new Gson().toJson(treeMap);
        // The content type names UTF-8, the same charset MD5Util hashes with.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
    }

    /**
     * Fetches a proxy on each call; the Retrofit instance behind it is shared.
     */
    private static APIService service() {
        return RetrofitClient.getService(APIService.class);
    }

    /*创建游客会员*/
    public static void createTouristsMember(MemberBean memberBean, RequestCallBack<BaseBean<MemberDataBean>> callBack) throws Exception {
        // body() runs first, so a reflection or hashing error is thrown to the caller and no
        // request is made; otherwise enqueue returns at once.
        service().createTouristsMember(body(memberBean)).enqueue(callBack);
    }

    /*创建个人会员*/
    public static void createPersonalMember(MemberBean memberBean, RequestCallBack<BaseBean<MemberDataBean>> callBack) throws Exception {
        service().createPersonalMember(body(memberBean)).enqueue(callBack);
    }

    /*确认创建会员(绑定手机号)*/
    public static void confirmCreateMember(MemberBean memberBean, RequestCallBack<BaseBean<MemberDataBean>> callBack) throws Exception {
        service().confirmCreateMember(body(memberBean)).enqueue(callBack);
    }

    /*获取验证码*/
    public static void getPhonecode(MemberBean memberBean, RequestCallBack<BaseBean<MemberDataBean>> callBack) throws Exception {
        service().getPhonecode(body(memberBean)).enqueue(callBack);
    }

    /*绑定手机号*/
    public static void bindPhone(MemberBean memberBean, RequestCallBack<BaseBean<MemberDataBean>> callBack) throws Exception {
        service().bindPhone(body(memberBean)).enqueue(callBack);
    }

    /*解绑手机号*/
    public static void unbindPhone(MemberBean memberBean, RequestCallBack<BaseBean<MemberDataBean>> callBack) throws Exception {
        service().unbindPhone(body(memberBean)).enqueue(callBack);
    }

    /*电子签约*/
    public static void contract(MemberBean memberBean, RequestCallBack<BaseBean<MemberDataBean>> callBack) throws Exception {
        service().contract(body(memberBean)).enqueue(callBack);
    }

    /*查询余额*/
    public static void queryYue(MemberBean memberBean, RequestCallBack<BaseBean<MemberDataBean>> callBack) throws Exception {
        service().queryYue(body(memberBean)).enqueue(callBack);
    }

    /*查询会员*/
    public static void queryMemberStatus(MemberBean memberBean, RequestCallBack<BaseBean<MemberDataBean>> callBack) throws Exception {
        service().queryMemberStatus(body(memberBean)).enqueue(callBack);
    }

    /*查询提现审核中金额*/
    public static void queryAudit(MemberBean memberBean, RequestCallBack<BaseBean<MemberDataBean>> callBack) throws Exception {
        service().queryAudit(body(memberBean)).enqueue(callBack);
    }

    /*查询余额明细*/
    public static void queryyuelist(MemberBean memberBean, RequestCallBack<BaseBean<MemberDataBean>> callBack) throws Exception {
        service().queryyuelist(body(memberBean)).enqueue(callBack);
    }

    /*银行卡列表*/
    public static void querybindCard(MemberBean memberBean, RequestCallBack<BaseBean<BankCardDataBean>> callBack) throws Exception {
        // Card requests share body() but reply with BankCardDataBean instead of MemberDataBean.
        service().querybindCard(body(memberBean)).enqueue(callBack);
    }

    /*银行卡Bin查询*/
    public static void queryCard(MemberBean memberBean, RequestCallBack<BaseBean<BankCardDataBean>> callBack) throws Exception {
        service().queryCard(body(memberBean)).enqueue(callBack);
    }

    /*申请绑卡*/
    public static void requestCardBind(MemberBean memberBean, RequestCallBack<BaseBean<BankCardDataBean>> callBack) throws Exception {
        service().requestCardBind(body(memberBean)).enqueue(callBack);
    }

    /*确认绑卡*/
    public static void confirmCradBind(MemberBean memberBean, RequestCallBack<BaseBean<BankCardDataBean>> callBack) throws Exception {
        service().confirmCradBind(body(memberBean)).enqueue(callBack);
    }

    /*解绑银行卡*/
    public static void unbindCard(MemberBean memberBean, RequestCallBack<BaseBean<BankCardDataBean>> callBack) throws Exception {
        service().unbindCard(body(memberBean)).enqueue(callBack);
    }
}
