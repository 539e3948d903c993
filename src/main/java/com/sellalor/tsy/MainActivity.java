/*
 * Screen that builds MemberBean and TransactionBean request objects from the EditText fields and
 * fixed values, then either sends them through MemberMethod or OrderMethod or hands them to
 * another activity as Intent extras. For requests, a RequestCallBack's onSuccess writes the
 * response body's toString into tv_response; the onFailed and onRequestTimeOut bodies are empty,
 * so on those paths the screen shows nothing new. Click handling is split: init gives four buttons
 * their own anonymous listeners and routes the other registered views to this activity's onClick,
 * which picks a branch by view id. Every request bean built here carries the shared terMerchantId
 * and key constants. The recharge branch goes one step further: it passes the returned pay info to
 * AliPayUtils.pay together with the handler field, and handler turns the result message into a
 * toast.
 */
package com.sellalor.tsy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.tsy.base.TLBaseActivity;
import com.sellalor.tsy.bean.BaseBean;
import com.sellalor.tsy.bean.MemberBean;
import com.sellalor.tsy.bean.MemberDataBean;
import com.sellalor.tsy.bean.OrderDataBean;
import com.sellalor.tsy.bean.SplitRuleBean;
import com.sellalor.tsy.bean.SuborderBean;
import com.sellalor.tsy.bean.TransactionBean;
import com.sellalor.tsy.retrofit.RequestCallBack;
import com.sellalor.tsy.tsymethod.MemberMethod;
import com.sellalor.tsy.tsymethod.OrderMethod;
import com.sellalor.tsy.utils.AliPayUtils;
import com.sellalor.tsy.utils.PayResult;
import com.sellalor.tsy.utils.TimeStampUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends TLBaseActivity implements View.OnClickListener {
    Button intentorder;
    Button orderlist;
    Button bt_createTouristsMember;
    Button bt_createPersonalMember;
    Button bt_createCompanyMember;
    TextView tv_response;
    ImageView iv_license;
    ImageView iv_idcardzheng;
    ImageView iv_idcardfan;
    private static final String TAG = "MainActivity";
    Uri uri;
    private final static int REQUEST_CODE_IDCARDFAN = 21;
    private final static int REQUEST_CODE_IDCARDZHENG = 22;
    private static final int REQUEST_CODE_CHOOSE = 23;//定义请求码常量
    /**
     * Static, so a single map is shared by every instance of this activity and lasts as long as
     * the class stays loaded, not as long as one screen.
     */
    public static Map<String, File> imgPath = new HashMap<String, File>();
    Button bt_tobankcard,bt_confrimMember;
    Button bt_getphonecode;//验证码
    Button bt_bindphone;//绑定手机号
    Button bt_contract;//签约
    Button bt_yuelist;//余额明细列表
    Button bt_yuechongzhi;//余额充值
    Button bt_queryyue;//查询余额
    Button bt_unbind;//解绑手机号
    Button bt_orderdaifu;//交易代付
    Button bt_yuetixian;//余额提现
    Button bt_refund;//交易退款
    Button bt_intenttixian;//申请提现

    EditText et_type;//订单类型
    EditText et_oldorderno;
    EditText et_amt;
    EditText et_exeuserid;
    EditText et_merchantName;
    EditText et_phone;
    EditText et_legalName;
    EditText et_legalNo;
    EditText et_vercode;

    /**
     * Copied into every MemberBean, TransactionBean and SplitRuleBean built on this screen; the
     * SuborderBean entries do not get it.
     */
    private static final String terMerchantId = "YOUR_TER_MERCHANT_ID";
    /**
     * Set on every MemberBean and TransactionBean built here, but not on the SplitRuleBean or
     * SuborderBean entries nested in an order.
     */
    private static final String key = "test";
    @Override
    public int getLayoutId() {
        // Resource id of the layout whose views init looks up; each id passed to findViewById
        // below must exist in it, or the lookup returns null and the following setOnClickListener
        // call fails.
        return R.layout.tsy_activity_main;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Views are looked up before any listener is attached; the listeners read the EditText
        // contents only when clicked, so text typed after init is what gets sent.
        intentorder = findViewById(R.id.intentorder);
        orderlist = findViewById(R.id.orderlist);
        bt_createTouristsMember = findViewById(R.id.bt_createTouristsMember);
        bt_createPersonalMember = findViewById(R.id.bt_createPersonalMember);
        bt_createCompanyMember = findViewById(R.id.bt_createCompanyMember);
        tv_response = findViewById(R.id.tv_response);
        iv_license = findViewById(R.id.iv_license);
        iv_idcardzheng = findViewById(R.id.iv_idcardzheng);
        iv_idcardfan = findViewById(R.id.iv_idcardfan);
        bt_tobankcard = findViewById(R.id.bt_tobankcard);
        bt_confrimMember = findViewById(R.id.bt_confrimMember);
        // These views share one listener, this activity, whose onClick tells them apart by id.
        bt_confrimMember.setOnClickListener(this);
        bt_tobankcard.setOnClickListener(this);
        iv_license.setOnClickListener(this);
        iv_idcardzheng.setOnClickListener(this);
        iv_idcardfan.setOnClickListener(this);
        bt_createCompanyMember.setOnClickListener(this);
        bt_getphonecode = findViewById(R.id.bt_getphonecode);
        bt_getphonecode.setOnClickListener(this);

        bt_bindphone = findViewById(R.id.bt_bindphone);
        bt_bindphone.setOnClickListener(this);

        bt_contract = findViewById(R.id.bt_contract);
        bt_contract.setOnClickListener(this);

        bt_yuelist = findViewById(R.id.bt_yuelist);
        bt_yuelist.setOnClickListener(this);

        bt_yuechongzhi = findViewById(R.id.bt_yuechongzhi);
        bt_yuechongzhi.setOnClickListener(this);

        bt_queryyue = findViewById(R.id.bt_queryyue);
        bt_queryyue.setOnClickListener(this);

        bt_unbind = findViewById(R.id.bt_unbind);
        bt_unbind.setOnClickListener(this);

        bt_orderdaifu = findViewById(R.id.bt_orderdaifu);
        bt_orderdaifu.setOnClickListener(this);

        bt_yuetixian = findViewById(R.id.bt_yuetixian);
        bt_yuetixian.setOnClickListener(this);

        bt_refund = findViewById(R.id.bt_refund);
        bt_refund.setOnClickListener(this);

        bt_intenttixian = findViewById(R.id.bt_intenttixian);
        bt_intenttixian.setOnClickListener(this);

        // Read at click time by both the anonymous listeners and onClick; a field left empty is
        // sent as an empty string, because getText().toString() is passed on unchanged.
        et_type = findViewById(R.id.et_type);
        et_oldorderno = findViewById(R.id.et_oldorderno);
        et_amt = findViewById(R.id.et_amt);
        et_exeuserid = findViewById(R.id.et_exeuserid);
        et_merchantName = findViewById(R.id.et_merchantName);
        et_phone = findViewById(R.id.et_phone);
        et_legalName = findViewById(R.id.et_legalName);
        et_legalNo = findViewById(R.id.et_legalNo);
        et_vercode = findViewById(R.id.et_vercode);

        // Tourist member request: sends only the external user id, merchant name and phone taken
        // from the fields, along with the shared merchant id and key.
        bt_createTouristsMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberBean memberBean = new MemberBean();
                memberBean.setTerMerchantId(terMerchantId);
                memberBean.setKey(key);
                memberBean.setExternalUserid(et_exeuserid.getText().toString());
                memberBean.setMerchantName(et_merchantName.getText().toString());
                memberBean.setPhone(et_phone.getText().toString());
                // Any exception thrown by the createTouristsMember call is only printed to the
                // stack trace, and tv_response keeps its previous text.
                try {
                    MemberMethod.createTouristsMember(memberBean, new RequestCallBack<BaseBean<MemberDataBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                            // What appears here depends entirely on BaseBean's toString, because
                            // the body is shown as a single string.
                            tv_response.setText(response.body().toString());
                        }

                        @Override
                        public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {

                        }

                        @Override
                        public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Personal member request: the same three fields as the tourist request, plus the legal
        // name and the id number from et_legalNo.
        bt_createPersonalMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberBean memberBean = new MemberBean();
                memberBean.setTerMerchantId(terMerchantId);
                memberBean.setKey(key);
                memberBean.setExternalUserid(et_exeuserid.getText().toString());
                memberBean.setMerchantName(et_merchantName.getText().toString());
                memberBean.setPhone(et_phone.getText().toString());
                memberBean.setLegalName(et_legalName.getText().toString());
                // Fixed at "1" whatever the user types; only the id number itself comes from
                // input.
                memberBean.setIdentityType("1");
                memberBean.setLegalIds(et_legalNo.getText().toString());

                try {
                    MemberMethod.createPersonalMember(memberBean, new RequestCallBack<BaseBean<MemberDataBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                            tv_response.setText(response.body().toString());
                        }

                        @Override
                        public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {

                        }

                        @Override
                        public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // No request is sent from here; the bean, fixed to user "testuser1" and pay status
        // "success", is passed to OrderListActivity under the key "transactionBean", which
        // requires TransactionBean to be Serializable or Parcelable.
        orderlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,OrderListActivity.class);
                TransactionBean transactionBean = new TransactionBean();
                transactionBean.setTerMerchantId(terMerchantId);
                transactionBean.setKey(key);
                transactionBean.setExternalUserid("testuser1");
                transactionBean.setPayStatus("success");
                intent.putExtra("transactionBean", transactionBean);
                startActivity(intent);
            }
        });

        // Builds a complete order in memory (a top-level amount, two suborders, each with two
        // split rules), stores the suborders as a JSON string, and starts PayActivity with it;
        // nothing is sent from this listener.
        intentorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransactionBean transactionBean = new TransactionBean();
                transactionBean.setTerMerchantId(terMerchantId);
                transactionBean.setKey(key);
                transactionBean.setExternalUserid("testuser1");
                transactionBean.setPayerExId("testuser1");
                transactionBean.setRecieverExId("testuser1");

                transactionBean.setGoodsName("电脑一个");
                // A new number is generated on every click, so pressing the button twice yields
                // two different merchant order numbers, assuming reqsn does not repeat.
                transactionBean.setMerOrderNo(TimeStampUtil.reqsn());
                transactionBean.setOrderType(et_type.getText().toString());//订单类型
                // Only the exact text "3" selects the large amount: typing 3 gives "3327.20",
                // while "1", " 3" or an empty field all give "0.06".
                if (transactionBean.getOrderType().equals("3")) {
                    transactionBean.setAmount("3327.20");
                } else {
                    // 0.06 is the sum of the two suborders below at 0.03 each; within each
                    // suborder, the two split rules of 0.01 add up to 0.02.
                    transactionBean.setAmount("0.06");
                }
                SuborderBean suborderBean = new SuborderBean();
                suborderBean.setRecieverExId("testuser2");
                // Appending a different suffix ("11111" here, "22222" for the second suborder)
                // keeps the two sub-order numbers apart even if two quick reqsn calls return the
                // same value.
                suborderBean.setSubMerOrderNo(TimeStampUtil.reqsn()+"11111");
                suborderBean.setAmount("0.03");
                suborderBean.setSpTime("3");

                List<SplitRuleBean> splitRule = new ArrayList<>();
                SplitRuleBean splitRuleBean = new SplitRuleBean();
                splitRuleBean.setTerMerchantId(terMerchantId);
                splitRuleBean.setExternalUserid("payee");
                splitRuleBean.setAmount("0.01");
                // Sent as the literal two-character string "[]" rather than as a list object.
                splitRuleBean.setSpitRule("[]");
                SplitRuleBean splitRuleBean2 = new SplitRuleBean();
                splitRuleBean2.setTerMerchantId(terMerchantId);
                splitRuleBean2.setExternalUserid("payee1");
                splitRuleBean2.setAmount("0.01");
                splitRuleBean2.setSpitRule("[]");
                splitRule.add(splitRuleBean);
                splitRule.add(splitRuleBean2);
                // The list is attached before serialization; anything added to it after the toJson
                // call below would be missing from the order.
                suborderBean.setSplitRule(splitRule);
                SuborderBean suborderBean1 = new SuborderBean();
                suborderBean1.setRecieverExId("testuser2");
                suborderBean1.setSubMerOrderNo(TimeStampUtil.reqsn()+"22222");
                suborderBean1.setAmount("0.03");
                suborderBean1.setSpTime("3");

                List<SplitRuleBean> splitRule1 = new ArrayList<>();
                SplitRuleBean splitRuleBean3 = new SplitRuleBean();
                splitRuleBean3.setTerMerchantId(terMerchantId);
                splitRuleBean3.setExternalUserid("payee3");
                splitRuleBean3.setAmount("0.01");
                splitRuleBean3.setSpitRule("[]");
                SplitRuleBean splitRuleBean4 = new SplitRuleBean();
                splitRuleBean4.setTerMerchantId(terMerchantId);
                // The second split rule in this suborder uses this fixed id instead of a readable
                // test user name.
                splitRuleBean4.setExternalUserid("56e017d2d88b45bfbddf383a2efe0d6d");
                splitRuleBean4.setAmount("0.01");
                splitRuleBean4.setSpitRule("[]");
                splitRule1.add(splitRuleBean3);
                splitRule1.add(splitRuleBean4);
                suborderBean1.setSplitRule(splitRule1);


                List<SuborderBean> suborderBeans = new ArrayList<>();
                suborderBeans.add(suborderBean);
                suborderBeans.add(suborderBean1);
                // Gson turns the whole suborder list, nested split rules included, into one JSON
                // array string, so subOrder carries text rather than objects.
                transactionBean.setSubOrder(new Gson().toJson(suborderBeans));

                // PayActivity receives the order under "transactionBean", along with the extras
                // "weChatKey" and "app" set to "client"; the names must match what that activity
                // reads.
                Intent intent = new Intent(MainActivity.this,PayActivity.class);
                intent.putExtra("transactionBean",transactionBean);
                intent.putExtra("weChatKey","YOUR_WECHAT_KEY");
                intent.putExtra("app","client");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id that has no branch below is ignored.
        int id = v.getId();
        if (id == R.id.bt_confrimMember) {
                // Sends the external user id, phone and verification code from the fields to
                // confirmCreateMember.
                MemberBean memberBean = new MemberBean();
                memberBean.setTerMerchantId(terMerchantId);
                memberBean.setKey(key);
                memberBean.setExternalUserid(et_exeuserid.getText().toString());
                memberBean.setPhone(et_phone.getText().toString());
                memberBean.setVerificationCode(et_vercode.getText().toString());
                try {
                    MemberMethod.confirmCreateMember(memberBean, new RequestCallBack<BaseBean<MemberDataBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                            tv_response.setText(response.body().toString());
                        }

                        @Override
                        public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {

                        }

                        @Override
                        public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
        } else if (id == R.id.bt_tobankcard) {
                // Opens TLBankCardListActivity for the fixed user "testuser1" with cardCheck "6";
                // mContext is not declared in this class, so it comes from TLBaseActivity.
                MemberBean memberBean1 = new MemberBean();
                memberBean1.setTerMerchantId(terMerchantId);
                memberBean1.setExternalUserid("testuser1");
                memberBean1.setKey(key);
                memberBean1.setCardCheck("6");
                Intent intent1 = new Intent(mContext, TLBankCardListActivity.class);
                intent1.putExtra("memberBean", memberBean1);
                startActivity(intent1);
        } else if (id == R.id.bt_getphonecode) {
                // Every value in this request is fixed, so the phone and user fields on screen
                // have no effect on this button.
                MemberBean memberBean2 = new MemberBean();
                memberBean2.setTerMerchantId(terMerchantId);
                memberBean2.setKey(key);
                memberBean2.setExternalUserid("8563a11e90b642f3958f01637e5c086a");
                memberBean2.setPhone("13800000000");
                memberBean2.setVerificationCodeType("6");

                try {
                    MemberMethod.getPhonecode(memberBean2, new RequestCallBack<BaseBean<MemberDataBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                            tv_response.setText(response.body().toString());
                        }

                        @Override
                        public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {

                        }

                        @Override
                        public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.bt_bindphone) {
                // Takes the same three inputs as the confirm branch but sends them to bindPhone
                // instead.
                MemberBean memberBean3 = new MemberBean();
                memberBean3.setTerMerchantId(terMerchantId);
                memberBean3.setKey(key);
                memberBean3.setExternalUserid(et_exeuserid.getText().toString());
                memberBean3.setPhone(et_phone.getText().toString());
                memberBean3.setVerificationCode(et_vercode.getText().toString());
                try {
                    MemberMethod.bindPhone(memberBean3, new RequestCallBack<BaseBean<MemberDataBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                            tv_response.setText(response.body().toString());
                        }

                        @Override
                        public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {

                        }

                        @Override
                        public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.bt_contract) {
                MemberBean memberBean4 = new MemberBean();
                memberBean4.setTerMerchantId(terMerchantId);
                memberBean4.setKey(key);
                memberBean4.setExternalUserid(et_exeuserid.getText().toString());
                // The jump URL is a fixed string and is not read from any field.
                memberBean4.setJumpUrl("www.baidu.com");

                try {
                    MemberMethod.contract(memberBean4, new RequestCallBack<BaseBean<MemberDataBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                            tv_response.setText(response.body().toString());
                        }

                        @Override
                        public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {

                        }

                        @Override
                        public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.bt_yuelist) {
                // Opens YueListActivity for the fixed user "testuser1"; no request is sent from
                // here.
                MemberBean memberBean5 = new MemberBean();
                memberBean5.setTerMerchantId(terMerchantId);
                memberBean5.setKey(key);
                memberBean5.setExternalUserid("testuser1");
                Intent intent2 = new Intent(mContext, YueListActivity.class);
                intent2.putExtra("memberBean", memberBean5);
                startActivity(intent2);

        } else if (id == R.id.bt_yuechongzhi) {
                // Recharge request: a fresh order number, amount "0.03", type "14", and the user
                // id taken from et_exeuserid.
                TransactionBean transactionBean = new TransactionBean();
                transactionBean.setTerMerchantId(terMerchantId);
                transactionBean.setKey(key);
                transactionBean.setExternalUserid(et_exeuserid.getText().toString());
                transactionBean.setMerOrderNo(TimeStampUtil.reqsn());
                transactionBean.setAmount("0.03");
                transactionBean.setType("14");
                transactionBean.setExtendInfo("充值测试");//扩展信息
                try {
                    OrderMethod.recharge(transactionBean, new RequestCallBack<BaseBean<OrderDataBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) throws Exception {
                            tv_response.setText(response.body().toString());
                            // The pay info returned by the server is passed to AliPayUtils.pay
                            // together with this activity and handler; the outcome arrives later
                            // as a message to handler, not as a return value.
                            AliPayUtils aliPayUtils = new AliPayUtils();
                            aliPayUtils.pay(MainActivity.this,response.body().getData().getPayInfo(),handler);
                        }

                        @Override
                        public void onFailed(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {

                        }

                        @Override
                        public void onRequestTimeOut(Call<BaseBean<OrderDataBean>> call, Throwable t) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.bt_queryyue) {
                // Balance query for the user in et_exeuserid; the result is shown only as the
                // response body text.
                MemberBean memberBean6 = new MemberBean();
                memberBean6.setTerMerchantId(terMerchantId);
                memberBean6.setKey(key);
                memberBean6.setExternalUserid(et_exeuserid.getText().toString());

                try {
                    MemberMethod.queryYue(memberBean6, new RequestCallBack<BaseBean<MemberDataBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                            tv_response.setText(response.body().toString());
                        }

                        @Override
                        public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {

                        }

                        @Override
                        public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.bt_unbind) {
                // Uses a fixed external user id and never reads the phone or code fields.
                MemberBean memberBean7 = new MemberBean();
                memberBean7.setTerMerchantId(terMerchantId);
                memberBean7.setKey(key);
                memberBean7.setExternalUserid("8563a11e90b642f3958f01637e5c086a");
                memberBean7.setVerificationCode("");


                try {
                    MemberMethod.unbindPhone(memberBean7, new RequestCallBack<BaseBean<MemberDataBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                            tv_response.setText(response.body().toString());
                        }

                        @Override
                        public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {

                        }

                        @Override
                        public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.bt_orderdaifu) {
                // Builds a single suborder that points at a fixed original order number and
                // carries two split rules of 0.01; no amount is set on either the transaction or
                // the suborder.
                TransactionBean transactionBean1 = new TransactionBean();
                transactionBean1.setTerMerchantId(terMerchantId);
                transactionBean1.setKey(key);
                transactionBean1.setExternalUserid("testuser1");
                transactionBean1.setMerOrderNo(TimeStampUtil.reqsn());

                SuborderBean suborderBean = new SuborderBean();
                // The "33333" suffix keeps this sub-order number apart from the top-level
                // merOrderNo generated one line earlier.
                suborderBean.setSubMerOrderNo(TimeStampUtil.reqsn()+"33333");
                suborderBean.setSubOriBizOrderNo("262815233851910");
                List<SplitRuleBean> splitRule = new ArrayList<>();
                SplitRuleBean splitRuleBean = new SplitRuleBean();
                splitRuleBean.setTerMerchantId(terMerchantId);
                splitRuleBean.setExternalUserid("payee");
                splitRuleBean.setAmount("0.01");
                splitRuleBean.setSpitRule("[]");
                SplitRuleBean splitRuleBean2 = new SplitRuleBean();
                splitRuleBean2.setTerMerchantId(terMerchantId);
                splitRuleBean2.setExternalUserid("payee1");
                splitRuleBean2.setAmount("0.01");
                splitRuleBean2.setSpitRule("[]");
                splitRule.add(splitRuleBean);
                splitRule.add(splitRuleBean2);
                suborderBean.setSplitRule(splitRule);
                List<SuborderBean> suborderBeans = new ArrayList<>();
                suborderBeans.add(suborderBean);
                transactionBean1.setSubOrder(new Gson().toJson(suborderBeans));

                // Set after the toJson call, but it is a field of the transaction itself, not of
                // the serialized suborders, so the order of these two steps does not matter.
                transactionBean1.setOriBizOrderNo("26011058515178");

                try {
                    OrderMethod.escrowpayment(transactionBean1, new RequestCallBack<BaseBean<OrderDataBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) throws Exception {
                            tv_response.setText(response.body().toString());
                        }

                        @Override
                        public void onFailed(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {

                        }

                        @Override
                        public void onRequestTimeOut(Call<BaseBean<OrderDataBean>> call, Throwable t) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.bt_yuetixian) {
                // Withdrawal request: amount "0.01", type "10", a fixed bank card number and
                // bankCardPro "0", with the user id taken from et_exeuserid.
                TransactionBean transactionBean2 = new TransactionBean();
                transactionBean2.setTerMerchantId(terMerchantId);
                transactionBean2.setKey(key);
                transactionBean2.setExternalUserid(et_exeuserid.getText().toString());
                transactionBean2.setMerOrderNo(TimeStampUtil.reqsn());
                transactionBean2.setAmount("0.01");
                transactionBean2.setType("10");
                transactionBean2.setBankCardNo("6200000000000000000");
                transactionBean2.setBankCardPro("0");
                try {
                    OrderMethod.cashWithdrawal(transactionBean2, new RequestCallBack<BaseBean<OrderDataBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) throws Exception {
                            tv_response.setText(response.body().toString());
                        }

                        @Override
                        public void onFailed(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {

                        }

                        @Override
                        public void onRequestTimeOut(Call<BaseBean<OrderDataBean>> call, Throwable t) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.bt_refund) {
                // Refund request that carries a fresh order number of its own together with the
                // fixed number of the original order.
                TransactionBean transactionBean3 = new TransactionBean();
                transactionBean3.setTerMerchantId(terMerchantId);
                transactionBean3.setKey(key);
                transactionBean3.setExternalUserid("0b547ee5e45f4e75a111adea2956b593");
                transactionBean3.setMerOrderNo(TimeStampUtil.reqsn());
                transactionBean3.setOriBizOrderNo("26141428126698");
                try {
                    OrderMethod.refund(transactionBean3, new RequestCallBack<BaseBean<OrderDataBean>>() {
                        @Override
                        public void onSuccess(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) throws Exception {
                            tv_response.setText(response.body().toString());
                        }

                        @Override
                        public void onFailed(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {

                        }

                        @Override
                        public void onRequestTimeOut(Call<BaseBean<OrderDataBean>> call, Throwable t) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else if (id == R.id.bt_intenttixian) {
                // Opens YueCashActivity for a fixed user, generating the merchant order number
                // here and passing the amount "0.01" as a String extra, not as a number.
                MemberBean memberBean8 = new MemberBean();
                memberBean8.setTerMerchantId(terMerchantId);
                memberBean8.setKey(key);
                memberBean8.setExternalUserid("afdc482541ae4c5d8d236399e57cbace");
                Intent intent3 = new Intent(mContext, YueCashActivity.class);
                intent3.putExtra("memberBean", memberBean8);
                intent3.putExtra("merOrderNo", TimeStampUtil.reqsn());
                intent3.putExtra("amount", "0.01");
                startActivity(intent3);
        }

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the activity, which for an activity is the main thread; that is why the
     * toasts can be shown directly here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose what equals 1 are handled; any other message is passed to super
            // and otherwise ignored.
            if (msg.what == 1) {
                // The unchecked cast assumes msg.obj is a Map<String, String>; any other object
                // type would throw ClassCastException at this line.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();

                // TextUtils.equals accepts null, so a null resultStatus matches neither code and
                // ends in the failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(MainActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                        // Covers every status other than "9000" and "8000", including null, and
                        // uses a longer toast than the other two outcomes.
                        Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    };
}
