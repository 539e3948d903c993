/*
 * Declares the Retrofit endpoints for phone-code, bank-card, member, balance and order calls;
 * RetrofitClient.getService turns the interface into a callable service, as OrderMethod shows.
 * Every method is a POST whose path is relative to the client's base URL and whose reply is parsed
 * into a BaseBean wrapping a member, bank-card or order payload. All but createCompanyMember take
 * one prebuilt JSON RequestBody and declare a JSON content type; createCompanyMember is multipart,
 * sending a list of file parts plus a map of named text parts. Most return a Call to enqueue,
 * while queryYue1 and queryAudit1 return RxJava Observables for the same paths as queryYue and
 * queryAudit. Some methods share a path, such as bindPhone and confirmCreateMember, so whatever
 * separates those operations has to travel in the body.
 */
package com.sellalor.tsy.retrofit;

import com.sellalor.tsy.bean.BankCardDataBean;
import com.sellalor.tsy.bean.BaseBean;
import com.sellalor.tsy.bean.MemberDataBean;
import com.sellalor.tsy.bean.OrderDataBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
* 
* 功能描述:
* APIService接口
*/
public interface APIService {
    //获取验证码接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("user-service/api/user/send/phonecode")
    Call<BaseBean<MemberDataBean>> getPhonecode(@Body RequestBody body);
    //绑卡(申请绑卡、确认绑卡)接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("user-service/api/bankcard/binding/card")
    Call<BaseBean<BankCardDataBean>> requestCardBind(@Body RequestBody body);
    //绑卡(申请绑卡、确认绑卡)接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("user-service/api/bankcard/confirmbind/card")
    Call<BaseBean<BankCardDataBean>> confirmCradBind(@Body RequestBody body);
    //卡列表查询接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("user-service/api/bankcard/querybindcard")
    Call<BaseBean<BankCardDataBean>> querybindCard(@Body RequestBody body);
    //Bin接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("user-service/api/bankcard/select/cardbin")
    Call<BaseBean<BankCardDataBean>> queryCard(@Body RequestBody body);
    //查询余额接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("order-service/trans/query/balance")
    Call<BaseBean<MemberDataBean>> queryYue(@Body RequestBody body);
    //查询余额接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("order-service/trans/query/balance")
    Observable<BaseBean<MemberDataBean>> queryYue1(@Body RequestBody body);
    //绑定手机号接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("user-service/api/user/bind/phone")
    Call<BaseBean<MemberDataBean>> bindPhone(@Body RequestBody body);
    //绑定手机号确认接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("user-service/api/user/bind/phone")
    Call<BaseBean<MemberDataBean>> confirmCreateMember(@Body RequestBody body);
    //解绑接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("user-service/api/user/unbind/phone")
    Call<BaseBean<MemberDataBean>> unbindPhone(@Body RequestBody body);
    //创建企业会员接口
    @Multipart
    @POST("terrace-service/terrace/creat/company/member")
    Call<BaseBean<MemberDataBean>> createCompanyMember(@Part List<MultipartBody.Part> file,
                                                       @PartMap Map<String, RequestBody> map);
    //创建个人会员接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("terrace-service/terrace/creat/personal/member")
    Call<BaseBean<MemberDataBean>> createPersonalMember(@Body RequestBody body);
    //创建游客会员接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("terrace-service/terrace/creat/tourists/member")
    Call<BaseBean<MemberDataBean>> createTouristsMember(@Body RequestBody body);
    //查询会员接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("user-service/api/member/select")
    Call<BaseBean<MemberDataBean>> queryMemberStatus(@Body RequestBody body);
    //签订合同接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("terrace-service/member/sign/contract")
    Call<BaseBean<MemberDataBean>> contract(@Body RequestBody body);
    //查询审核流程接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("order-service/trans/query/withdraw/info")
    Call<BaseBean<MemberDataBean>> queryAudit(@Body RequestBody body);
    //查询审核流程接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("order-service/trans/query/withdraw/info")
    Observable<BaseBean<MemberDataBean>> queryAudit1(@Body RequestBody body);
    //支付、充值、提现接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("order-service/trans/order")
    Call<BaseBean<OrderDataBean>> pay(@Body RequestBody body);
    //确认支付接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("order-service/trans/verify/pay")
    Call<BaseBean<OrderDataBean>> confirmPay(@Body RequestBody body);
    //解绑银行卡接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("user-service/api/bankcard/unbindcard")
    Call<BaseBean<BankCardDataBean>> unbindCard(@Body RequestBody body);
    //查询余额明细接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("order-service/trans/queryinexpdetail")
    Call<BaseBean<MemberDataBean>> queryyuelist(@Body RequestBody body);
    //分页查询用户交易信息接口
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("order-service/trans/select/page")
    Call<BaseBean<OrderDataBean>> getOrderList(@Body RequestBody body);
    /**
     * 
     * 功能描述:
     * APIService接口----充值
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("order-service/trans/order")
    Call<BaseBean<OrderDataBean>> recharge(@Body RequestBody body);
    /**
     * 
     * 功能描述:
     * APIService接口----提现
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("order-service/trans/order")
    Call<BaseBean<OrderDataBean>> cashWithdrawal(@Body RequestBody body);

    /**
     * 
     * 功能描述:
     * APIService接口----退款
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("order-service/trans/order")
    Call<BaseBean<OrderDataBean>> refund(@Body RequestBody body);
    /**
     * escrowpayment posts to the same order path as pay, recharge, cashWithdrawal and refund, so
     * the five differ only by body content; OrderMethod writes orderType 6 for escrow, against 1,
     * 2 and 4 for recharge, withdrawal and refund, while callers of pay must put their own
     * orderType in the bean before the signed body is built.
     */
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @POST("order-service/trans/order")
    Call<BaseBean<OrderDataBean>> escrowpayment(@Body RequestBody body);

}
