/*
 * Runs the screen that withdraws a member's available balance to a bound debit card. Each onResume
 * clears the card list and chains three requests, balance, then amount under audit, then bound
 * cards, where each success starts the next and fills tv_amount, list, itemBankCardBean and
 * bankCardPro. Tapping bt_pay disables it and checks the member's e-signing status; a signed
 * member goes through amount checks in cashYue and then submits the order in cashWithdrawal, while
 * an unsigned one is offered signing in the embedded WebView. The error and cancel paths turn
 * bt_pay back on so the user can retry, and a success or audit result finishes the activity.
 */
package com.sellalor.tsy;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalor.tsy.adapter.DialogBankCardAdapter;
import com.sellalor.tsy.base.TLBaseActivity;
import com.sellalor.tsy.bean.BankCardDataBean;
import com.sellalor.tsy.bean.BaseBean;
import com.sellalor.tsy.bean.ItemBankCardBean;
import com.sellalor.tsy.bean.MemberBean;
import com.sellalor.tsy.bean.MemberDataBean;
import com.sellalor.tsy.bean.OrderDataBean;
import com.sellalor.tsy.bean.TransactionBean;
import com.sellalor.tsy.retrofit.RequestCallBack;
import com.sellalor.tsy.tsymethod.MemberMethod;
import com.sellalor.tsy.tsymethod.OrderMethod;
import com.sellalor.tsy.utils.JavascriptWebViewInterface;
import com.sellalor.tsy.utils.StringUtil;
import com.sellalor.tsy.utils.TimeStampUtil;
import com.sellalor.tsy.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 余额提现
 */
public class YueCashActivity extends TLBaseActivity implements View.OnClickListener {
    TextView tv_title;
    ImageView iv_back, iv_bankchoseitem;
    TextView tv_top_type;
    LinearLayout cardno;
    RelativeLayout lv_card;
    Button bt_bind;
    TextView tv_bankname;//银行卡名称
    TextView tv_cardtype;//银行卡类型
    TextView tv_cardnum;//银行卡后四位
    TextView tv_amount;//可提现金额
    EditText et_amount;//提现金额
    EditText et_remark;//备注
    WebView webview;

    ImageView iv_imcard;//银行卡图标
    Button bt_pay;
    TextView tv_top_tv1;
    MemberBean memberBean;//会员信息
    //银行卡列表
    RecyclerView rv_bankcard;
    BottomSheetDialog bottomSheetDialog;
    DialogBankCardAdapter dialogBankCardAdapter;
    /**
     * Holds only debit cards once query_BankCard has filtered it; the bottom sheet adapter is
     * built on this same list object, so the sheet always shows its current contents.
     */
    List<ItemBankCardBean> list = new ArrayList<>();
    /**
     * Card number last tapped in the bottom sheet, handed to the adapter so that row is drawn as
     * chosen.
     */
    String bankCardNo = "";
    /**
     * Card the withdrawal goes to: the first debit card after a query, or the card tapped in the
     * sheet; while it is null cashWithdrawal refuses to submit.
     */
    ItemBankCardBean itemBankCardBean;
    String amount="";
    /**
     * Boxed balance minus frozen amount from queryYue; it stays null until that request succeeds,
     * and queryYueAudit subtracts the audit amount from it.
     */
    Double yue
            ;
    /**
     * Copied from the chosen card and sent as a string with the withdrawal; it stays 0 until a
     * card is chosen.
     */
    int bankCardPro=0;//银行卡类型
    /**
     * Rebuilt on every submit, so a retry sends a new order number.
     */
    String merOrderNo;//订单号
    @Override
    public int getLayoutId() {
        return R.layout.activity_yue_cash;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Every request below copies only the key, terMerchantId and externalUserid from this bean
        // into a fresh MemberBean.
        memberBean = getIntent().getParcelableExtra("memberBean");
        initView();
    }

    /**
     * Runs again on return from the bind card screen, so balance and cards reload after a new card
     * is bound.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // query_BankCard appends with addAll, so without this clear a second resume would list
        // every card twice, e.g. two bound cards would show as four rows.
        list.clear();
        showProgressDialog("正在查询余额");
        try {
            // Starts the chain queryYue, then queryYueAudit, then query_BankCard; the dialog shown
            // above is dismissed by whichever callback ends the chain.
            queryYue(memberBean);
        } catch (Exception e) {
            destoryProgrssDialog();
            ToastUtils.showToast("签名错误",mContext);
        }
    }

    /**
     * 查询电子签约状态
     */
    private void queryMemberStatus(MemberBean memberBean1) throws Exception {
        // A new bean is built so the request carries only the three identity fields and no other
        // state of the passed-in member.
        MemberBean memberBean = new MemberBean();
        memberBean.setKey(memberBean1.getKey());
        memberBean.setTerMerchantId(memberBean1.getTerMerchantId());
        memberBean.setExternalUserid(memberBean1.getExternalUserid());
        MemberMethod.queryMemberStatus(memberBean, new RequestCallBack<BaseBean<MemberDataBean>>() {
            @Override
            public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                destoryProgrssDialog();
                // A code of 1 means success in every handler on this screen; any other code shows
                // the server's msg.
                if (response.body().getCode() == 1){
                    try {
                        // Only contractType "1" counts as signed and leads straight to the amount
                        // checks; any other value opens the signing prompt. An exception thrown in
                        // here, including one from cashYue, lands in the catch below.
                        if (response.body().getData().getContractType().equals("1")){
                            //电子签约生效
                            cashYue();
                        }else {
                            //去电子签约
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            // The dialog cannot be cancelled, so the user must pick a button:
                            // confirm shows the WebView and requests the signing page, cancel
                            // turns bt_pay back on and explains that withdrawal needs a signature.
                            builder.setTitle("电子签约").setMessage("是否进行电子签约").setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            webview.setVisibility(View.VISIBLE);
                                            contract(memberBean1);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    bt_pay.setEnabled(true);
                                    ToastUtils.showToast("未签约不能进行余额提现",mContext);
                                }
                            });
                            builder.create().show();
                        }
                    }catch (Exception e){
                        destoryProgrssDialog();
                        ToastUtils.showToast("签名有误",mContext);
                    }
                }else {
                    // A non-success status code re-enables bt_pay so the withdraw tap can be
                    // repeated.
                    bt_pay.setEnabled(true);
                    ToastUtils.showToast(response.body().getMsg(),mContext);
                }
            }

            @Override
            public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                destoryProgrssDialog();
                bt_pay.setEnabled(true);
                ToastUtils.showToast("网络错误",mContext);
            }

            @Override
            public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {
                destoryProgrssDialog();
                bt_pay.setEnabled(true);
                ToastUtils.showToast("网络错误",mContext);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("账户提现");
        iv_back = findViewById(R.id.iv_back);
        tv_top_type = findViewById(R.id.tv_top_type);
        cardno = findViewById(R.id.cardno);
        lv_card = findViewById(R.id.lv_card);
        bt_bind = findViewById(R.id.bt_bind);
        tv_bankname = findViewById(R.id.tv_bankname);
        tv_cardtype = findViewById(R.id.tv_type);
        tv_cardnum = findViewById(R.id.tv_cardnum);
        tv_amount = findViewById(R.id.tv_amount);
        et_amount = findViewById(R.id.et_amount);
        et_remark = findViewById(R.id.et_remark);
        iv_imcard = findViewById(R.id.iv_imcard);
        bt_pay = findViewById(R.id.bt_pay);
        tv_top_tv1 = findViewById(R.id.tv_top_tv1);
        webview = findViewById(R.id.webview);
        //启用支持JavaScript
        WebSettings settings = webview.getSettings();
        // JavaScript and DOM storage are switched on for the signing page that contract later
        // loads into this view.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);
        //支持内置缩放控件
        settings.setBuiltInZoomControls(true);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);

        // Scripts in the loaded page reach the JavascriptWebViewInterface object under the name
        // "JavaScriptUtils".
        webview.addJavascriptInterface(new JavascriptWebViewInterface(this,webview),"JavaScriptUtils");
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // Links the page follows are passed to view.loadUrl, so they open inside this WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The amount watcher is attached once here, before the user can type.
        listenerMoney();
        iv_back.setOnClickListener(this);
        tv_top_type.setOnClickListener(this);
        bt_bind.setOnClickListener(this);
        bt_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The card picker is rebuilt on each tap, so it shows whatever list holds at that
            // moment.
            case R.id.tv_top_type://底部弹出选择银行卡
                showBankCardDialog();
                break;
            case R.id.bt_bind://绑定银行卡
                // The bind screen gets the member and the marker "yuecash"; when the user comes
                // back, onResume reloads the cards.
                Intent intent = new Intent(mContext, BindCardType1Activity.class);
                intent.putExtra("memberBean", memberBean);
                intent.putExtra("intentype","yuecash");
                startActivity(intent);
                break;
            case R.id.bt_pay://提现
                // bt_pay is disabled before the status query so a second tap cannot start another
                // request while one is in flight.
                bt_pay.setEnabled(false);
                showProgressDialog("查询该会员是否电子签约");
                try {
                    queryMemberStatus(memberBean);
                }catch (Exception e){
                    destoryProgrssDialog();
                    ToastUtils.showToast("签名错误",mContext);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 若电子签约已生效，则进行余额提现
     */
    private void cashYue() {
        //判断金额是否正确
        if (!et_amount.getText().toString().equals("")) {
            // The limit is read back from tv_amount, which queryYueAudit fills with the balance
            // minus the amount under audit, floored at 0.
            if (Double.parseDouble(et_amount.getText().toString()) > Double.parseDouble(tv_amount.getText().toString())) {
                //输入的金额不能大于可提现的最大金额
                bt_pay.setEnabled(true);
                ToastUtils.showToast("提现金额不能大于最大提现金额",mContext);
            } else {
                if (Double.parseDouble(et_amount.getText().toString()) == 0) {
                    //输入的金额不能为0
                    bt_pay.setEnabled(true);
                    ToastUtils.showToast("提现金额不能为0",mContext);
                } else {
                    //操作--参数
                    cashWithdrawal(memberBean);
                }
            }
        } else {
            bt_pay.setEnabled(true);
            ToastUtils.showToast("请输入金额后再提现",mContext);
        }
    }

    /**
     * 余额提现
     */
    private void cashWithdrawal(MemberBean memberBean1) {
        // With no card chosen, for instance when no debit card is bound, the button is turned back
        // on and nothing is sent.
        if (itemBankCardBean==null){
            bt_pay.setEnabled(true);
            ToastUtils.showToast("请选择银行卡",mContext);
            return;
        }
        TransactionBean transactionBean = new TransactionBean();
        transactionBean.setTerMerchantId(memberBean1.getTerMerchantId());
        transactionBean.setKey(memberBean1.getKey());
        transactionBean.setExternalUserid(memberBean1.getExternalUserid());
        // The order number is TimeStampUtil.reqsn() followed by genRandomNum(8), built again on
        // every attempt.
        merOrderNo = TimeStampUtil.reqsn()+ TimeStampUtil.genRandomNum(8);
        transactionBean.setMerOrderNo(merOrderNo);
        // The amount is sent as the typed text, which listenerMoney has already limited to two
        // decimal places.
        transactionBean.setAmount(et_amount.getText().toString());
        transactionBean.setType("10");
        transactionBean.setBankCardNo(itemBankCardBean.getBankCardNo());
        // bankCardPro is the int copied from the chosen card, turned into a string for the
        // request.
        transactionBean.setBankCardPro(String.valueOf(bankCardPro));
        Log.v(TAG,"bankCardPro = "+transactionBean.getBankCardPro());
        try {
            OrderMethod.cashWithdrawal(transactionBean, new RequestCallBack<BaseBean<OrderDataBean>>() {
                @Override
                public void onSuccess(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) throws Exception {
                    // Three payStatus values are handled: "success" opens the success screen,
                    // "audit" opens the examine screen, and "fail" re-enables bt_pay and shows the
                    // message. Any other status leaves the screen as it is, with the button still
                    // disabled.
                    if (response.body().getCode() == 1) {
                        if (response.body().getData().getPayStatus().equals("success")){
                            //成功
                            ToastUtils.showToast("提现成功",mContext);
                            Intent intent = new Intent(mContext, YueCashSuccessActivity.class);
                            intent.putExtra("amount",et_amount.getText().toString());
                            // The remark extra is added only when the remark field is not empty.
                            if (!et_remark.getText().toString().equals("")){
                                intent.putExtra("remark",et_remark.getText().toString());
                            }
                            startActivity(intent);
                            // finish removes this form from the back stack, so Back from the
                            // result screen skips it.
                            finish();
                        }else if (response.body().getData().getPayStatus().equals("audit")){
                            //审核
                            ToastUtils.showToast("提现进入审核",mContext);
                            Intent intent = new Intent(mContext, YueCashExamineActivity.class);
                            intent.putExtra("amount",et_amount.getText().toString());
                            startActivity(intent);
                            finish();
                        }else if (response.body().getData().getPayStatus().equals("fail")){
                            //失败
                            ToastUtils.showToast("提现失败", mContext);
                            bt_pay.setEnabled(true);
                            // Each '*' in the server message is replaced by a space before it is
                            // shown, e.g. "a*b" becomes "a b".
                            ToastUtils.showToast(response.body().getMsg().replace('*', ' '),mContext);
                        }
                    } else {
                        bt_pay.setEnabled(true);
                        ToastUtils.showToast(response.body().getMsg().replace('*', ' '),mContext);
                    }
                }

                @Override
                public void onFailed(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {
                    ToastUtils.showToast("网络错误", mContext);
                    bt_pay.setEnabled(true);
                }

                @Override
                public void onRequestTimeOut(Call<BaseBean<OrderDataBean>> call, Throwable t) {
                    ToastUtils.showToast("网络超时", mContext);
                    bt_pay.setEnabled(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            bt_pay.setEnabled(true);
            ToastUtils.showToast("签名有误",mContext);
        }
    }

    //底部弹出选择银行卡
    private void showBankCardDialog() {
        // A new dialog and adapter are built on every open; both share the list field, so taps
        // index the same data the rows show.
        bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(R.layout.dialog_bankcardlist_layout);
        //布局适配
        rv_bankcard = bottomSheetDialog.findViewById(R.id.rv_bankcard);
        dialogBankCardAdapter = new DialogBankCardAdapter(R.layout.item_dialog_bankcard, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_bankcard.setLayoutManager(linearLayoutManager);
        rv_bankcard.setAdapter(dialogBankCardAdapter);
        //添加一个底部添加银行卡的方法
        @SuppressLint("InflateParams")
        View footview = getLayoutInflater().inflate(R.layout.item_footer_bankcardlist, null);
        // The footer follows the card rows; tapping it closes the sheet and opens the bind card
        // screen with the same extras as bt_bind.
        dialogBankCardAdapter.addFooterView(footview);
        //添加底部的点击事件
        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //底部的添加银行卡的点击事件
                bottomSheetDialog.dismiss();
                //跳转到绑定银行卡页面
                Intent intent = new Intent(mContext, BindCardType1Activity.class);
                intent.putExtra("memberBean", memberBean);
                intent.putExtra("intentype","yuecash");
                startActivity(intent);
            }
        });
        bottomSheetDialog.show();
        //进行item的点击事件设置选择的文字颜色变化
        dialogBankCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                bankCardNo = list.get(position).getBankCardNo();
                dialogBankCardAdapter.setChosenCardNo(bankCardNo);
                adapter.notifyDataSetChanged();
                bottomSheetDialog.dismiss();
                itemBankCardBean = list.get(position);
                lv_card.setBackgroundResource(bg_card(itemBankCardBean.getBankName()));
                iv_imcard.setImageResource(icon_bank(itemBankCardBean.getBankName()));
                tv_bankname.setText(itemBankCardBean.getBankName());
                tv_cardtype.setText(itemBankCardBean.getCardType() == 1 ? "借记卡" : "信用卡");
                // Shows fifteen asterisks and then the last four characters, e.g. a number ending
                // 6789 shows as "***************6789".
                tv_cardnum.setText("***************" + StringUtil.right(itemBankCardBean.getBankCardNo(), 4));
                bankCardPro = (int) itemBankCardBean.getBankCardPro();
            }
        });
    }

    /**
     * 查询银行卡（余额提现为借记卡）
     */
    private void query_BankCard() throws Exception {
        MemberBean member = new MemberBean();
        member.setTerMerchantId(memberBean.getTerMerchantId());
        member.setExternalUserid(memberBean.getExternalUserid());
        member.setKey(memberBean.getKey());
        MemberMethod.querybindCard(member, new RequestCallBack<BaseBean<BankCardDataBean>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(Call<BaseBean<BankCardDataBean>> call, Response<BaseBean<BankCardDataBean>> response) {
                destoryProgrssDialog();
                // A null or empty card list, and a list with no debit cards left after filtering,
                // all show the bind prompt (cardno) and hide the card view and picker; otherwise
                // the first debit card is chosen.
                if (response.body().getCode() == 1) {
                    //查询成功
                    if (response.body().getData().getBankCardList() != null) {
                        if (response.body().getData().getBankCardList().size() == 0) {
                            //没有绑定银行卡时
                            lv_card.setVisibility(View.GONE);
                            tv_top_tv1.setVisibility(View.GONE);
                            tv_top_type.setVisibility(View.GONE);
                            cardno.setVisibility(View.VISIBLE);
                        } else {
                            //已经绑定了银行卡
                            lv_card.setVisibility(View.VISIBLE);
                            cardno.setVisibility(View.GONE);
                            list.addAll(response.body().getData().getBankCardList());
                            // Credit cards are gathered first and removed afterwards, because
                            // removing inside the for-each loop would throw
                            // ConcurrentModificationException. Example: types [1, 2, 1] leave two
                            // debit cards, and the first becomes itemBankCardBean.
                            List<ItemBankCardBean> creditCards = new ArrayList<>();
                            for (ItemBankCardBean card : list) {
                                if (card.getCardType() == 2) {
                                    creditCards.add(card);
                                }
                            }
                            list.removeAll(creditCards);
                            if (list.size() == 0) {
                                lv_card.setVisibility(View.GONE);
                                tv_top_tv1.setVisibility(View.GONE);
                                tv_top_type.setVisibility(View.GONE);
                                cardno.setVisibility(View.VISIBLE);
                            } else {
                                //获取到借记卡列表
                                itemBankCardBean = list.get(0);
                                lv_card.setBackgroundResource(bg_card(itemBankCardBean.getBankName()));
                                iv_imcard.setImageResource(icon_bank(itemBankCardBean.getBankName()));
                                tv_bankname.setText(itemBankCardBean.getBankName());
                                tv_cardtype.setText(itemBankCardBean.getCardType() == 1 ? "借记卡" : "信用卡");
                                tv_cardnum.setText("***************" + StringUtil.right(itemBankCardBean.getBankCardNo(), 4));
                                bankCardPro = (int) itemBankCardBean.getBankCardPro();
                            }
                        }
                    } else {
                        //没有绑定银行卡时
                        lv_card.setVisibility(View.GONE);
                        tv_top_tv1.setVisibility(View.GONE);
                        tv_top_type.setVisibility(View.GONE);
                        cardno.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a failure code the picker is hidden and the server message shown; the
                    // card area is left unchanged.
                    tv_top_tv1.setVisibility(View.GONE);
                    tv_top_type.setVisibility(View.GONE);
                    ToastUtils.showToast(response.body().getMsg(), mContext);
                }
            }

            @Override
            public void onFailed(Call<BaseBean<BankCardDataBean>> call, Response<BaseBean<BankCardDataBean>> response) {
                destoryProgrssDialog();
                ToastUtils.showToast("网络错误", mContext);
            }

            @Override
            public void onRequestTimeOut(Call<BaseBean<BankCardDataBean>> call, Throwable t) {
                destoryProgrssDialog();
                ToastUtils.showToast("网络错误", mContext);
            }
        });
    }

    //根据银行卡的类型赋值银行卡对应的图标
    private int icon_bank(String bankName) {
        // Matches the bank name against a fixed set of strings by exact equality; any other name,
        // including one written differently, gets the generic bankcard icon.
        if (bankName.equals("中国工商银行")) {
            return R.drawable.icbc;
        } else if (bankName.equals("农业银行")) {
            return R.drawable.abc;
        } else if (bankName.equals("中国银行")) {
            return R.drawable.boc;
        } else if (bankName.equals("建设银行")) {
            return R.drawable.ccb;
        } else if (bankName.equals("交通银行")) {
            return R.drawable.bcm;
        } else if (bankName.equals("兴业银行")) {
            return R.drawable.cib;
        } else if (bankName.equals("中信银行")) {
            return R.drawable.chcb;
        } else if (bankName.equals("平安银行")) {
            return R.drawable.pab;
        } else if (bankName.equals("光大银行")) {
            return R.drawable.gdab;
        } else if (bankName.equals("浦发银行")) {
            return R.drawable.spdb;
        } else if (bankName.equals("招商银行")) {
            return R.drawable.cmb;
        } else if (bankName.equals("民生银行")) {
            return R.drawable.cmbc;
        } else if (bankName.equals("华夏银行")) {
            return R.drawable.hxb;
        } else if (bankName.equals("广发银行")) {
            return R.drawable.gdb;
        } else if (bankName.equals("邮储银行")) {
            return R.drawable.ycb;
        } else if (bankName.equals("北京银行")) {
            return R.drawable.bob;
        } else if (bankName.equals("上海银行")) {
            return R.drawable.shhb;
        }
        return R.drawable.bankcard;
    }

    //根据银行名称返回银行卡背景
    private int bg_card(String bankName) {
        // Sorts the same bank names into colour groups by exact match; any name not listed gets
        // background_carditem_glod.
        if (bankName.equals("中国工商银行") || bankName.equals("中国银行") || bankName.equals("中信银行") ||
                bankName.equals("招商银行") || bankName.equals("华夏银行") || bankName.equals("广发银行") || bankName.equals("北京银行")) {
            //红色
            return R.drawable.background_carditem_red;
        } else if (bankName.equals("农业银行") || bankName.equals("邮储银行")) {
            //绿色
            return R.drawable.background_carditem_green;
        } else if (bankName.equals("建设银行") || bankName.equals("交通银行") || bankName.equals("兴业银行") || bankName.equals("浦发银行") || bankName.equals("上海银行")) {
            //蓝色
            return R.drawable.background_carditem_blue;
        } else if (bankName.equals("平安银行")) {
            //橙色
            return R.drawable.background_carditem_orenage;
        } else if (bankName.equals("光大银行")) {
            //紫色
            return R.drawable.background_carditem_zise;
        } else if (bankName.equals("民生银行")) {
            return R.drawable.background_carditem_bluegreen;
        } else {
            return R.drawable.background_carditem_glod;
        }
    }

    //设置输入框可输入的小数位数
    private void listenerMoney() {
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input is left alone, so clearing the field never triggers a rewrite.
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                } else {
                    //判断小数点后只能输入两位
                    if (s.toString().contains(".")) {

                        // Cuts the text to at most two digits after the dot. Example "12.345":
                        // length 6, dot at index 2, 6-1-2=3 > 2, so it becomes subSequence(0, 5) =
                        // "12.34". setText calls this watcher again, and the shorter text then
                        // passes unchanged.
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            et_amount.setText(s);
                            // Each setText moves the cursor to the start, so it is put back at the
                            // end.
                            et_amount.setSelection(s.length());
                        }
                    }
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        // With a leading "0" followed by anything but '.', the field is reset to
                        // its first character only, e.g. "05" becomes "0", and the cursor goes
                        // after it.
                        if (!s.toString().substring(1, 2).equals(".")) {//0后面的第一个不是“.”,将“0”删除
                            et_amount.setText(s.subSequence(0, 1));
                            et_amount.setSelection(1);
                            return;
                        }else {
                            // Length 4 with a leading "0." means two decimals, such as "0.00"; a
                            // value under 0.01 is replaced by "0.01" with a toast, while "0.05"
                            // stays as typed. "0.0" has length 3 and is allowed so the second
                            // decimal can still be typed.
                            if (s.toString().length() == 4) {
                                if (Double.valueOf(s.toString()) < 0.01) {
                                    Toast.makeText(mContext,"最小为0.01",Toast.LENGTH_SHORT).show();
                                    et_amount.setText("0.01");
                                    et_amount.setSelection(et_amount.getText().toString().trim().length());
                                }
                            }

                        }
                    }

                }
            }



            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * 查询余额
     */
    private void queryYue(MemberBean memberBean1) throws Exception {
        MemberBean memberBean = new MemberBean();
        memberBean.setKey(memberBean1.getKey());
        memberBean.setTerMerchantId(memberBean1.getTerMerchantId());
        memberBean.setExternalUserid(memberBean1.getExternalUserid());
        MemberMethod.queryYue(memberBean, new RequestCallBack<BaseBean<MemberDataBean>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                if (response.body().getCode() == 1) {
                    MemberDataBean dataBean = response.body().getData();

                    // Both amounts come as strings and are parsed; e.g. allAmount "500.00" and
                    // freezenAmount "120.50" give yue 379.5.
                    yue = Double.parseDouble(dataBean.getAllAmount()) - Double.parseDouble(dataBean.getFreezenAmount());
                    try {
                        // The audit query runs only after yue is set, since its handler subtracts
                        // from it; the progress dialog stays open across both requests.
                        queryYueAudit(memberBean);
                    } catch (Exception e) {
                        destoryProgrssDialog();
                        ToastUtils.showToast("签名有误",mContext);
                    }

                } else {
                    destoryProgrssDialog();
                    ToastUtils.showToast(response.body().getMsg(), mContext);
                }

            }

            @Override
            public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                destoryProgrssDialog();
                ToastUtils.showToast("网络错误", mContext);
            }

            @Override
            public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {
                destoryProgrssDialog();
                ToastUtils.showToast("网络错误",mContext);
            }
        });
    }

    /**
     * 查询提现审核中的金额
     */
    private void queryYueAudit(MemberBean memberBean1) throws Exception {
        MemberBean memberBean = new MemberBean();
        memberBean.setKey(memberBean1.getKey());
        memberBean.setTerMerchantId(memberBean1.getTerMerchantId());
        memberBean.setExternalUserid(memberBean1.getExternalUserid());
        MemberMethod.queryAudit(memberBean, new RequestCallBack<BaseBean<MemberDataBean>>() {
            @Override
            public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) throws Exception {
                destoryProgrssDialog();
                if (response.body().getCode() == 1) {
                    MemberDataBean dataBean = response.body().getData();
                    //可提现余额=余额-提现审核中金额
                    if ((yue - dataBean.getAuditAmount()) < 0) {
                        tv_amount.setText("0");
                    } else {
                        tv_amount.setText(String.valueOf(yue - dataBean.getAuditAmount()));
                    }
                    // The dialog was closed above, so it is reopened for the card query, whose
                    // callbacks close it.
                    showProgressDialog("正在查询银行卡");
                    try {
                        query_BankCard();
                    } catch (Exception e) {
                        destoryProgrssDialog();
                        ToastUtils.showToast("签名有误",mContext);
                    }
                } else {
                    // On a failure code the card query is skipped, so the card area is left as the
                    // layout defines it and itemBankCardBean stays unset.
                    ToastUtils.showToast(response.body().getMsg(), mContext);
                }

            }

            @Override
            public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                destoryProgrssDialog();
                ToastUtils.showToast("网络错误", mContext);
            }

            @Override
            public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {
                destoryProgrssDialog();
                ToastUtils.showToast("网络错误",mContext);
            }
        });
    }

    /**
     * 电子签约
     */
    private void contract(MemberBean memberBean1) {
        // bt_pay is turned back on before signing starts, so the withdraw button works again
        // whatever this request returns.
        bt_pay.setEnabled(true);
        showProgressDialog("即将进行电子签约");
        MemberBean memberBean = new MemberBean();
        memberBean.setTerMerchantId(memberBean1.getTerMerchantId());
        memberBean.setKey(memberBean1.getKey());
        memberBean.setExternalUserid(memberBean1.getExternalUserid());
        memberBean.setJumpUrl("https://test.payment.example/sign_result");
        try {
            MemberMethod.contract(memberBean, new RequestCallBack<BaseBean<MemberDataBean>>() {
                @Override
                public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                    destoryProgrssDialog();
                    if (response.body().getCode() == 1){
                        // On success the server's signing URL loads into the WebView that the
                        // confirm button made visible.
                        String url = response.body().getData().getUrl();
                        webview.loadUrl(url);
                    }else {
                        ToastUtils.showToast(response.body().getMsg(),mContext);
                    }
                }

                @Override
                public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                    destoryProgrssDialog();
                    ToastUtils.showToast("网络错误",mContext);
                }

                @Override
                public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {
                    destoryProgrssDialog();
                    ToastUtils.showToast("网络错误",mContext);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
