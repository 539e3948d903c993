/*
 * Shows an order handed in through the launching Intent, lets the user choose one of four payment
 * rows, and starts the matching payment. At start-up it queries the member's status. A failed
 * query or userType "6" hides the quick-pay and balance rows, and bindPhoneType "0" opens a modal
 * dialog that sends an SMS code and binds a phone. The pay button runs the same query again, then
 * branches on the type string stored in the shared transactionBean. Types "13" and "14" send a
 * trimmed copy to OrderMethod.wxPay or aliPay, while "15" and "1" forward the bean to verification
 * activities. aliPay results come back through the handler, which opens a result screen and
 * finishes; row listeners, dialogs and network callbacks all share transactionBean,
 * itemBankCardBean and list.
 */
package com.sellalor.tsy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalor.tsy.adapter.DialogBankCardAdapter;
import com.sellalor.tsy.base.TLBaseActivity;
import com.sellalor.tsy.bean.BankCardDataBean;
import com.sellalor.tsy.bean.BaseBean;
import com.sellalor.tsy.bean.ItemBankCardBean;
import com.sellalor.tsy.bean.MemberBean;
import com.sellalor.tsy.bean.MemberDataBean;
import com.sellalor.tsy.bean.TransactionBean;
import com.sellalor.tsy.retrofit.RequestCallBack;
import com.sellalor.tsy.tsymethod.MemberMethod;
import com.sellalor.tsy.tsymethod.OrderMethod;
import com.sellalor.tsy.utils.CountDownTimerUtils;
import com.sellalor.tsy.utils.PayResult;
import com.sellalor.tsy.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenraro.zy.PayResultActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class PayActivity extends TLBaseActivity {


    /**
     * Set to this activity at the top of init and used wherever a dialog, toast or explicit Intent
     * needs a Context.
     */
    Context context;

    TextView tv_title;
    EditText et_remark;
    Button bt_pay;
    ImageView iv_back;
    TextView tv_tradeName;
    TextView tv_tradeNo;
    /**
     * A plain TextView despite its prefix; it only displays the amount taken from the order.
     */
    TextView et_amount;
    RelativeLayout rv_wechat;
    RelativeLayout rv_ali;
    RelativeLayout rv_quickpay;
    RelativeLayout rv_yue;
    ImageView iv_alichose;
    ImageView iv_wechatchose;
    ImageView iv_quickpaychose;
    ImageView iv_yuechose;
    /**
     * Summary row for the card picked in the bottom sheet; card selection makes it visible, and
     * the WeChat, Ali and balance rows hide it again.
     */
    RelativeLayout rv_bankcarditem;
    ImageView iv_bankitem;
    ImageView iv_bankchoseitem;
    TextView tv_banknameitem;
    /**
     * The order read from the Intent; its type field holds the payment row currently selected,
     * written by the row listeners and read by the pay flow.
     */
    TransactionBean transactionBean;
    RecyclerView rv_bankcard;
    /**
     * Created only after a code has been sent; each successful send replaces it.
     */
    CountDownTimer countDownTimer;
    /**
     * Card chosen in the quick-pay sheet; it stays null until a sheet item is tapped, and every
     * other row resets it to null so no card travels with a non-card payment.
     */
    ItemBankCardBean itemBankCardBean;
    BottomSheetDialog bottomSheetDialog;
    DialogBankCardAdapter dialogBankCardAdapter;
    /**
     * Passed unchanged as the third argument of OrderMethod.wxPay; getStringExtra yields null when
     * the extra is absent, which overwrites this empty default.
     */
    String weChatKey = "";
    /**
     * Number of the card last tapped, handed to the adapter so it can mark that row.
     */
    String bankCardNo = "";
    /**
     * Value of the "app" extra, or "" when absent; forwarded to the verification screens and used
     * by the handler to pick the result action.
     */
    String intentype = "";

    /**
     * Backing list shared by the bottom-sheet adapter; query_BankCard appends to it and nothing in
     * this class clears it.
     */
    List<ItemBankCardBean> list = new ArrayList<>();
    /**
     * Bind-phone dialog; it must be created and given its content view before initDialogView runs,
     * since that method looks up views inside it.
     */
    Dialog mDialog = null;

    String bindtype = "0";

    /**
     * Layout resource for this screen, supplied to TLBaseActivity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    /**
     * Reads the order from the Intent, binds views, starts the member-status query and installs
     * the row and pay listeners.
     */
    @Override
    public void init(Bundle savedInstanceState) {

        context = this;

        Intent intent = getIntent();
        // Precondition: the caller must put a TransactionBean under "transactionBean"; the log
        // call and every setter below dereference it.
        transactionBean = intent.getParcelableExtra("transactionBean");
        weChatKey = intent.getStringExtra("weChatKey");
        // Overwritten only when the extra exists, so intentype stays "" instead of null and the
        // later equals calls on it cannot fail on a missing extra.
        if (intent.getStringExtra("app") != null) {
            intentype = intent.getStringExtra("app");
        }

        Log.v(TAG, transactionBean.toString());

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("订单支付");

        et_remark = findViewById(R.id.et_remark);
        bt_pay = findViewById(R.id.bt_pay);
        tv_tradeName = findViewById(R.id.tv_tradeName);
        tv_tradeName.setText(transactionBean.getGoodsName());
        iv_alichose = findViewById(R.id.iv_alichose);
        iv_wechatchose = findViewById(R.id.iv_wechatchose);
        iv_quickpaychose = findViewById(R.id.iv_quickpaychose);
        iv_yuechose = findViewById(R.id.iv_yuechose);
        tv_tradeNo = findViewById(R.id.tv_tradeNo);
        tv_tradeNo.setText(transactionBean.getMerOrderNo());

        et_amount = findViewById(R.id.et_amount);

        rv_wechat = findViewById(R.id.rv_wechat);
        rv_ali = findViewById(R.id.rv_ali);
        rv_quickpay = findViewById(R.id.rv_quickpay);
        rv_yue = findViewById(R.id.rv_yue);
        iv_back = findViewById(R.id.iv_back);

        rv_bankcarditem = findViewById(R.id.rv_bankcarditem);
        iv_bankitem = findViewById(R.id.iv_bankitem);
        iv_bankchoseitem = findViewById(R.id.iv_bankchoseitem);
        tv_banknameitem = findViewById(R.id.tv_banknameitem);
        // Quick pay starts hidden; the status callbacks below only ever hide rows and never reveal
        // them.
        rv_quickpay.setVisibility(View.GONE);

        // The progress dialog opens before the asynchronous query. Every callback closes it, and
        // so does the catch when building or sending the request throws synchronously.
        showProgressDialog("正在查询...");
        try {
            queryMemberStatus(transactionBean);
        } catch (Exception e) {
            destoryProgrssDialog();
            ToastUtils.showToast("签名错误", mContext);
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The amount string is shown exactly as the caller supplied it, with no formatting.
        et_amount.setText(transactionBean.getAmount());
        tv_title.setText("订单支付");
        // Type "13" is the default and is the same value the rv_wechat row sets, so paying without
        // tapping any row takes the wxPay branch.
        transactionBean.setType("13");
        // Each row listener works like a radio button: it sets the type, gives its own icon the
        // choose drawable and every other icon nochoose.
        rv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemBankCardBean = null;
                transactionBean.setType("13");
                iv_wechatchose.setImageResource(R.drawable.choose);
                iv_alichose.setImageResource(R.drawable.nochoose);
                iv_quickpaychose.setImageResource(R.drawable.nochoose);
                iv_yuechose.setImageResource(R.drawable.nochoose);
                rv_bankcarditem.setVisibility(View.GONE);
            }
        });


        rv_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemBankCardBean = null;
                transactionBean.setType("14");
                iv_alichose.setImageResource(R.drawable.choose);
                iv_wechatchose.setImageResource(R.drawable.nochoose);
                iv_quickpaychose.setImageResource(R.drawable.nochoose);
                iv_yuechose.setImageResource(R.drawable.nochoose);
                rv_bankcarditem.setVisibility(View.GONE);
            }
        });

        // Unlike the other rows, this one keeps itemBankCardBean. It opens the card sheet, and a
        // card is recorded only when an item there is tapped.
        rv_quickpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transactionBean.setType("1");
                iv_alichose.setImageResource(R.drawable.nochoose);
                iv_wechatchose.setImageResource(R.drawable.nochoose);
                iv_quickpaychose.setImageResource(R.drawable.choose);
                iv_yuechose.setImageResource(R.drawable.nochoose);
                showBankCardDialog();
            }
        });

        rv_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemBankCardBean = null;
                transactionBean.setType("15");
                iv_alichose.setImageResource(R.drawable.nochoose);
                iv_wechatchose.setImageResource(R.drawable.nochoose);
                iv_quickpaychose.setImageResource(R.drawable.nochoose);
                iv_yuechose.setImageResource(R.drawable.choose);
                rv_bankcarditem.setVisibility(View.GONE);
            }
        });

        // Paying re-queries member status instead of reusing the first result, so the payment
        // branch runs inside the callback once the response arrives.
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog("查询会员是否绑定手机");
                try {
                    queryMemberStatus_topay(transactionBean);
                } catch (Exception e) {
                    destoryProgrssDialog();
                    ToastUtils.showToast("签名错误", mContext);
                }

            }
        });



    }




    /**
     * Builds a MemberBean from the order's key, terMerchantId and payerExId and asks MemberMethod
     * for the member's status. The callbacks adjust which rows are shown and may open the
     * bind-phone dialog.
     */
    private void queryMemberStatus(TransactionBean transactionBean) throws Exception {

        MemberBean memberBean = new MemberBean();
        memberBean.setKey(transactionBean.getKey());
        memberBean.setTerMerchantId(transactionBean.getTerMerchantId());
        memberBean.setExternalUserid(transactionBean.getPayerExId());
        MemberMethod.queryMemberStatus(memberBean, new RequestCallBack<BaseBean<MemberDataBean>>() {
            @Override
            public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                destoryProgrssDialog();
                // Code 1 is treated as success; any other code shows the server message and hides
                // the quick-pay and balance rows, the same as a network failure or timeout.
                if (response.body().getCode() == 1) {
                    MemberDataBean memberDataBean = response.body().getData();
                    // Members whose userType is "6" lose the quick-pay and balance rows but keep
                    // the other two.
                    if (memberDataBean.getUserType().equals("6")) {
                        rv_quickpay.setVisibility(View.GONE);
                        rv_yue.setVisibility(View.GONE);
                    }
                    // bindPhoneType "0" opens the bind dialog; any other value copies the member's
                    // phone into the order, which is later forwarded to the verification screens.
                    if (memberDataBean.getBindPhoneType().equals("0")) {
                        mDialog = new Dialog(context);
                        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_record, null);
                        mDialog.setContentView(dialogView);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window dialogWindow = mDialog.getWindow();
                        Display display = getWindowManager().getDefaultDisplay();

                        lp.copyFrom(dialogWindow.getAttributes());
                        // The dialog takes 95% of the display width, for example 1080 px gives
                        // (int)(1080 × 0.95) = 1026 px, with height wrapping its content.
                        lp.width = (int) (display.getWidth() * 0.95);
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        // lp was copied from the window's attributes before show and is applied
                        // after it; the transparent background leaves only the inflated layout's
                        // own background visible.
                        mDialog.show();
                        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialogWindow.setAttributes(lp);
                        // Not cancelable, so the back key and outside taps do nothing; only the
                        // buttons wired in initDialogView close it.
                        mDialog.setCancelable(false);
                        initDialogView(transactionBean);
                    } else {
                        transactionBean.setPhone(memberDataBean.getPhone());
                    }
                } else {
                    ToastUtils.showToast(response.body().getMsg(), mContext);
                    rv_quickpay.setVisibility(View.GONE);
                    rv_yue.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                destoryProgrssDialog();
                ToastUtils.showToast("网络错误", mContext);
                rv_quickpay.setVisibility(View.GONE);
                rv_yue.setVisibility(View.GONE);

            }

            @Override
            public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable e) {
                destoryProgrssDialog();
                ToastUtils.showToast("网络错误", mContext);
                rv_quickpay.setVisibility(View.GONE);
                rv_yue.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Runs the same status request as queryMemberStatus, but on success dispatches payment by
     * transactionBean's type. The type holds one value, so at most one of the four independent if
     * blocks runs.
     */
    private void queryMemberStatus_topay(TransactionBean transactionBean) throws Exception {

        MemberBean memberBean = new MemberBean();
        memberBean.setKey(transactionBean.getKey());
        memberBean.setTerMerchantId(transactionBean.getTerMerchantId());
        memberBean.setExternalUserid(transactionBean.getPayerExId());
        MemberMethod.queryMemberStatus(memberBean, new RequestCallBack<BaseBean<MemberDataBean>>() {
            @Override
            public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                destoryProgrssDialog();
                if (response.body().getCode() == 1) {
                    MemberDataBean memberDataBean = response.body().getData();
                    // A member still without a bound phone may not pay.
                    if (memberDataBean.getBindPhoneType().equals("0")) {
                        ToastUtils.showToast("未绑定手机不可以进行消费", mContext);
                        return;
                    }

                    // The wxPay request gets a new TransactionBean holding only the copied fields,
                    // so the shared order itself is never sent; the remark is added only when
                    // non-empty.
                    if (transactionBean.getType().equals("13")) {
                        try {
                            TransactionBean transactionBean1 = new TransactionBean();
                            transactionBean1.setSummary(transactionBean.getGoodsName());
                            if (!et_remark.getText().toString().equals("")) {
                                transactionBean1.setExtendInfo(et_remark.getText().toString());
                            }
                            transactionBean1.setTerMerchantId(transactionBean.getTerMerchantId());
                            transactionBean1.setPayerExId(transactionBean.getPayerExId());
                            transactionBean1.setMerOrderNo(transactionBean.getMerOrderNo());
                            transactionBean1.setOrderType(transactionBean.getOrderType());
                            transactionBean1.setAmount(transactionBean.getAmount());
                            transactionBean1.setType(transactionBean.getType());
                            transactionBean1.setKey(transactionBean.getKey());

                            // exAppId and payLimit are optional and copied only when present.
                            if (transactionBean.getExAppId() != null) {
                                transactionBean1.setExAppId(transactionBean.getExAppId());
                            }
                            if (transactionBean.getPayLimit() != null) {
                                transactionBean1.setPayLimit(transactionBean.getPayLimit());
                            }
                            // Order type "5" carries subOrder. Every other order type carries the
                            // split rule and goods body when present and always the receiver id.
                            // getOrderType must be non-null here.
                            if (transactionBean.getOrderType().equals("5")) {
                                transactionBean1.setSubOrder(transactionBean.getSubOrder());
                            } else {
                                if (transactionBean.getSplitRule() != null) {
                                    transactionBean1.setSplitRule(transactionBean.getSplitRule());
                                }
                                if (transactionBean.getGoodsBody() != null) {
                                    transactionBean1.setBody(transactionBean.getGoodsBody());
                                }
                                transactionBean1.setRecieverExId(transactionBean.getRecieverExId());
                            }
                            // The activity is registered with activityManager before control
                            // passes to the payment call.
                            activityManager.addActivity(mContext);
                            // Disabled to block repeat taps while the payment is handed off;
                            // onResume turns it back on when the user returns to this screen.
                            bt_pay.setEnabled(false);
                            OrderMethod.wxPay(PayActivity.this, transactionBean1, weChatKey);
                        } catch (Exception e) {
                            Toast.makeText(context, "签名错误", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // The aliPay request copies the same fields as wxPay except exAppId and
                    // payLimit; its outcome arrives later through handler as a message with what
                    // == 1.
                    if (transactionBean.getType().equals("14")) {
                        try {
                            TransactionBean transactionBean1 = new TransactionBean();
                            transactionBean1.setMerOrderNo(transactionBean.getMerOrderNo());
                            transactionBean1.setAmount(transactionBean.getAmount());
                            transactionBean1.setType(transactionBean.getType());
                            transactionBean1.setSummary(transactionBean.getGoodsName());
                            if (!et_remark.getText().toString().equals("")) {
                                transactionBean1.setExtendInfo(et_remark.getText().toString());
                            }
                            transactionBean1.setTerMerchantId(transactionBean.getTerMerchantId());
                            transactionBean1.setPayerExId(transactionBean.getPayerExId());
                            transactionBean1.setKey(transactionBean.getKey());
                            transactionBean1.setOrderType(transactionBean.getOrderType());
                            if (transactionBean.getOrderType().equals("5")) {
                                transactionBean1.setSubOrder(transactionBean.getSubOrder());
                            } else {
                                if (transactionBean.getSplitRule() != null) {
                                    transactionBean1.setSplitRule(transactionBean.getSplitRule());
                                }
                                if (transactionBean.getGoodsBody() != null) {
                                    transactionBean1.setBody(transactionBean.getGoodsBody());
                                }
                                transactionBean1.setRecieverExId(transactionBean.getRecieverExId());
                            }
                            bt_pay.setEnabled(false);
                            OrderMethod.aliPay(PayActivity.this, transactionBean1, handler);
                        } catch (Exception e) {
                            Toast.makeText(context, "签名错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The balance route does not copy the order. The remark is written into the
                    // shared bean, and the whole bean plus any "app" value go to
                    // YueVerificationActivity.
                    if (transactionBean.getType().equals("15")) {
                        if (!et_remark.getText().toString().equals("")) {
                            transactionBean.setExtendInfo(et_remark.getText().toString());
                        }
                        bt_pay.setEnabled(false);
                        Intent intent = new Intent(mContext, YueVerificationActivity.class);
                        intent.putExtra("transactionBean", transactionBean);
                        if (!intentype.equals("")) {
                            intent.putExtra("app", intentype);
                        }
                        startActivity(intent);
                        // Re-enabled right after startActivity, since this route only opens
                        // another screen here and sends no payment request.
                        bt_pay.setEnabled(true);
                        activityManager.addActivity(mContext);
                    }

                    // The card route needs a card chosen in the bottom sheet; with none it only
                    // shows a toast, otherwise the order and the card go together to
                    // QuickpayVerificationActivity.
                    if (transactionBean.getType().equals("1")) {
                        if (!et_remark.getText().toString().equals("")) {
                            transactionBean.setExtendInfo(et_remark.getText().toString());
                        }
                        bt_pay.setEnabled(false);
                        if (itemBankCardBean == null) {
                            ToastUtils.showToast("请选择银行卡", mContext);
                        } else {
                            Intent intent = new Intent(mContext, QuickpayVerificationActivity.class);
                            intent.putExtra("transactionBean", transactionBean);
                            intent.putExtra("itemBankCardBean", itemBankCardBean);
                            if (!intentype.equals("")) {
                                intent.putExtra("app", intentype);
                            }
                            startActivity(intent);
                            bt_pay.setEnabled(true);
                            activityManager.addActivity(mContext);
                        }
                    }

                } else {
                    ToastUtils.showToast(response.body().getMsg(), mContext);
                    rv_quickpay.setVisibility(View.GONE);
                    rv_yue.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                destoryProgrssDialog();
                ToastUtils.showToast("网络错误", mContext);
                rv_quickpay.setVisibility(View.GONE);
                rv_yue.setVisibility(View.GONE);

            }

            @Override
            public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable e) {
                destoryProgrssDialog();
                ToastUtils.showToast("网络错误", mContext);
                rv_quickpay.setVisibility(View.GONE);
                rv_yue.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Created during field initialisation, so with the no-argument constructor it runs on the
     * thread that builds the activity. It handles only what == 1 and reads msg.obj as the Map that
     * PayResult parses.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Status "9000" leads to payresult "0000", "8000" to "1000" and anything else to
                // "2000". The action is "BPAYRESULT" only when intentype is non-empty and not
                // "client"; for example "" and "client" both give "PAYRESULT", while any other
                // value gives "BPAYRESULT".
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // This Intent names no component, so Android resolves it by action alone, and
                    // startActivity throws if no activity declares a filter for that action.
                    Intent intent = new Intent();
                    if (!intentype.equals("")) {
                        if (intentype.equals("client")) {
                            intent.setAction("PAYRESULT");
                        } else {
                            intent.setAction("BPAYRESULT");
                        }
                    } else {
                        intent.setAction("PAYRESULT");
                    }
                    intent.putExtra("payresult", "0000");
                    startActivity(intent);
                    // Finishing after starting the result screen means the back key does not
                    // return to an order that has already been paid.
                    finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    // Unlike the other two branches, this Intent names PayResultActivity
                    // explicitly, so the action travels as data and plays no part in resolution.
                    Intent intent = new Intent(context, PayResultActivity.class);
                    if (!intentype.equals("")) {
                        if (intentype.equals("client")) {
                            intent.setAction("PAYRESULT");
                        } else {
                            intent.setAction("BPAYRESULT");
                        }
                    } else {
                        intent.setAction("PAYRESULT");
                    }
                    intent.putExtra("payresult", "1000");
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    if (!intentype.equals("")) {
                        if (intentype.equals("client")) {
                            intent.setAction("PAYRESULT");
                        } else {
                            intent.setAction("BPAYRESULT");
                        }
                    } else {
                        intent.setAction("PAYRESULT");
                    }
                    intent.putExtra("payresult", "2000");
                    startActivity(intent);
                    finish();
                }
            }
        }
    };



    /**
     * Wires the buttons of the bind-phone dialog. It expects mDialog to already hold the
     * dialog_record layout, and the listeners capture the two EditTexts and the order passed in.
     */
    private void initDialogView(TransactionBean transactionBean) {
        final EditText et_phone = mDialog.findViewById(R.id.et_phone);
        final EditText et_ver = mDialog.findViewById(R.id.et_ver);

        TextView view = mDialog.findViewById(R.id.tv_title);
        Button bt_sendCode = mDialog.findViewById(R.id.bt_sendCode);
        Button bt_queding = mDialog.findViewById(R.id.bt_queding);
        view.setText("请绑定手机");
        Button bt_quxiao = mDialog.findViewById(R.id.bt_quxiao);
        bt_queding.setOnClickListener(new View.OnClickListener() {//设置确定按钮
            @Override
            public void onClick(View v) {
                // Binding needs both the phone number and the code; an empty field stops the
                // request before any network call.
                if (et_phone.getText().toString().equals("") || et_ver.getText().toString().equals("")) {
                    ToastUtils.showToast("请填写验证码/手机号码", context);
                } else {
                    MemberBean memberBean = new MemberBean();
                    memberBean.setTerMerchantId(transactionBean.getTerMerchantId());
                    memberBean.setKey(transactionBean.getKey());
                    memberBean.setExternalUserid(transactionBean.getPayerExId());
                    memberBean.setPhone(et_phone.getText().toString());
                    memberBean.setVerificationCode(et_ver.getText().toString());
                    try {
                        MemberMethod.bindPhone(memberBean, new RequestCallBack<BaseBean<MemberDataBean>>() {
                            @Override
                            public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                                // The dialog closes only when binding returns code 1. On any other
                                // code it stays open with the server message, so the user can
                                // correct the input and retry.
                                if (response.body().getCode() == 1) {
                                    ToastUtils.showToast(response.body().getMsg(), context);
                                    transactionBean.setPhone(et_phone.getText().toString());
                                    mDialog.dismiss();
                                } else {
                                    ToastUtils.showToast(response.body().getMsg(), context);
                                }
                            }

                            @Override
                            public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                                ToastUtils.showToast("网络错误", mContext);
                            }

                            @Override
                            public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable e) {
                                ToastUtils.showToast("网络错误", mContext);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // Cancel closes the dialog and shows a toast about the unbound phone.
        bt_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                ToastUtils.showToast("未绑定手机不可以进行消费", mContext);
            }
        });

        // Sends a verification code to the entered number with verification code type "9"; an
        // empty phone field stops the request.
        bt_sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_phone.getText().toString().equals("")) {
                    ToastUtils.showToast("手机号不能为空", context);
                } else {
                    MemberBean memberBean = new MemberBean();
                    memberBean.setTerMerchantId(transactionBean.getTerMerchantId());
                    memberBean.setKey(transactionBean.getKey());
                    memberBean.setExternalUserid(transactionBean.getPayerExId());
                    memberBean.setPhone(et_phone.getText().toString());
                    memberBean.setVerificationCodeType("9");
                    try {
                        MemberMethod.getPhonecode(memberBean, new RequestCallBack<BaseBean<MemberDataBean>>() {
                            @Override
                            public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                                if (response.body().getCode() == 1) {
                                    // CountDownTimerUtils receives the send button, a 60000 ms
                                    // total and a 1000 ms interval, which gives 60 ticks one
                                    // second apart.
                                    countDownTimer = new CountDownTimerUtils(bt_sendCode, 60000, 1000);
                                    countDownTimer.start();
                                } else {
                                    ToastUtils.showToast(response.body().getMsg(), context);
                                }

                            }

                            @Override
                            public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                                ToastUtils.showToast("网络错误", mContext);
                            }

                            @Override
                            public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable e) {
                                ToastUtils.showToast("网络错误", mContext);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the member's bound cards. An empty result hides the quick-pay row, while a non-empty
     * one is appended to list for the bottom sheet; every callback closes the progress dialog.
     */
    private void query_BankCard() throws Exception {
        MemberBean memberBean = new MemberBean();
        memberBean.setTerMerchantId(transactionBean.getTerMerchantId());
        memberBean.setExternalUserid(transactionBean.getPayerExId());
        memberBean.setKey(transactionBean.getKey());
        MemberMethod.querybindCard(memberBean, new RequestCallBack<BaseBean<BankCardDataBean>>() {
            @Override
            public void onSuccess(Call<BaseBean<BankCardDataBean>> call, Response<BaseBean<BankCardDataBean>> response) {
                destoryProgrssDialog();
                if (response.body().getCode() == 1) {
                    BankCardDataBean data = response.body().getData();
                    if (data.getBankCardList().size() == 0) {
                        rv_quickpay.setVisibility(View.GONE);
                    } else {
                        list.addAll(data.getBankCardList());
                    }
                } else {
                    ToastUtils.showToast(response.body().getMsg(), mContext);
                }
            }

            @Override
            public void onFailed(Call<BaseBean<BankCardDataBean>> call, Response<BaseBean<BankCardDataBean>> response) {
                destoryProgrssDialog();
                ToastUtils.showToast("网络错误", mContext);
            }

            @Override
            public void onRequestTimeOut(Call<BaseBean<BankCardDataBean>> call, Throwable e) {
                destoryProgrssDialog();
                ToastUtils.showToast("网络错误", mContext);
            }
        });
    }


    /**
     * Builds a new bottom sheet and adapter on each call, over the shared list, so the sheet shows
     * whatever list holds when the quick-pay row is tapped.
     */
    private void showBankCardDialog() {
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.dialog_bankcardlist_layout);
        rv_bankcard = bottomSheetDialog.findViewById(R.id.rv_bankcard);
        dialogBankCardAdapter = new DialogBankCardAdapter(R.layout.item_dialog_bankcard, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_bankcard.setLayoutManager(linearLayoutManager);
        rv_bankcard.setAdapter(dialogBankCardAdapter);
        bottomSheetDialog.show();
        dialogBankCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped card's number goes to the adapter and notifyDataSetChanged redraws
                // the rows, just before the sheet closes.
                bankCardNo = list.get(position).getBankCardNo();
                dialogBankCardAdapter.setChosenCardNo(bankCardNo);
                adapter.notifyDataSetChanged();
                bottomSheetDialog.dismiss();
                // Storing the card here is what lets the type "1" branch of the pay flow proceed.
                itemBankCardBean = list.get(position);
                rv_bankcarditem.setVisibility(View.VISIBLE);
                iv_bankitem.setImageResource(icon_bank(itemBankCardBean.getBankName()));
                // Shows the bank name followed by the last four digits in full-width brackets; for
                // example "6222000012345678" gives "…（5678）". The card number needs at least four
                // characters for substring to succeed.
                tv_banknameitem.setText(itemBankCardBean.getBankName() + "（" + itemBankCardBean.getBankCardNo().substring(itemBankCardBean.getBankCardNo().length() - 4) + "）");
                iv_bankchoseitem.setImageResource(R.drawable.choose);
            }
        });
    }

    /**
     * Maps a bank's display name to its icon by exact string match. Any name not listed, or
     * spelled even slightly differently, falls through to the generic bankcard drawable.
     */
    private int icon_bank(String s) {
        if (s.equals("工商银行")) {
            return R.drawable.icbc;
        } else if (s.equals("农业银行")) {
            return R.drawable.abc;
        } else if (s.equals("中国银行")) {
            return R.drawable.boc;
        } else if (s.equals("建设银行")) {
            return R.drawable.ccb;
        } else if (s.equals("交通银行")) {
            return R.drawable.bcm;
        } else if (s.equals("兴业银行")) {
            return R.drawable.cib;
        } else if (s.equals("中信银行")) {
            return R.drawable.chcb;
        } else if (s.equals("平安银行")) {
            return R.drawable.pab;
        } else if (s.equals("光大银行")) {
            return R.drawable.gdab;
        } else if (s.equals("浦发银行")) {
            return R.drawable.spdb;
        } else if (s.equals("招商银行")) {
            return R.drawable.cmb;
        } else if (s.equals("民生银行")) {
            return R.drawable.cmbc;
        } else if (s.equals("华夏银行")) {
            return R.drawable.hxb;
        } else if (s.equals("广发银行")) {
            return R.drawable.gdb;
        } else if (s.equals("邮储银行")) {
            return R.drawable.ycb;
        } else if (s.equals("北京银行")) {
            return R.drawable.bob;
        } else if (s.equals("上海银行")) {
            return R.drawable.shhb;
        } else {
            return R.drawable.bankcard;
        }
    }

    /**
     * The lifecycle overrides only log, except onResume.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Log.v(TAG, "onStrat");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.v(TAG, "onResume");
        // Turns the pay button back on whenever the screen resumes, undoing the disable done just
        // before a payment hand-off, so the user can try again after returning.
        if (!bt_pay.isEnabled()) {
            bt_pay.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.v(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.v(TAG, "onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log.v(TAG, "onRestart");
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


}
