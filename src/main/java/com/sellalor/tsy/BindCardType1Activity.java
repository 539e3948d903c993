/*
 * Binds a bank card to the member in three chained server requests, each built on a fresh
 * MemberBean that copies the identity of the member passed in the intent. The send-code button
 * starts step 1. Step 1's success shows the bank and card type and then sends step 2 with the
 * holder's name, ID number and phone, unless the withdrawal flow rejects a non-debit card. Step
 * 2's success starts a countdown on the send-code button. The bind button later sends step 3 with
 * the typed code, and step 3's success closes the screen. All three steps share one callback,
 * which branches on the step number captured when the request was sent.
 */
package com.sellalor.tsy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalor.tsy.base.TLBaseActivity;
import com.sellalor.tsy.bean.BankCardDataBean;
import com.sellalor.tsy.bean.BaseBean;
import com.sellalor.tsy.bean.ItemBankCardBean;
import com.sellalor.tsy.bean.MemberBean;
import com.sellalor.tsy.retrofit.RequestCallBack;
import com.sellalor.tsy.tsymethod.MemberMethod;
import com.sellalor.tsy.utils.CountDownTimerUtils;
import com.sellalor.tsy.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 绑定银行卡: looks the card up (card bin), asks for the bank's SMS code and confirms the binding
 * with it. From the withdrawal screen (intentype "yuecash") only debit cards can be bound.
 */
public class BindCardType1Activity extends TLBaseActivity {
    /**
     * Read only from the intent. member() copies three identity fields from it on every request,
     * so the intent must carry it.
     */
    MemberBean memberBean;
    /**
     * Stays empty unless the intent carries an intentype. Only "yuecash" changes behaviour, and
     * only in step 1.
     */
    String intentype = "";
    EditText et_cardno, et_name, et_idno, et_phone, et_code;
    TextView tv_cardinfo;
    Button bt_sendcode, bt_bind;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_card;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        memberBean = getIntent().getParcelableExtra("memberBean");
        if (getIntent().getStringExtra("intentype") != null) {
            intentype = getIntent().getStringExtra("intentype");
        }
        ((TextView) findViewById(R.id.tv_title)).setText("绑定银行卡");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_cardno = findViewById(R.id.et_cardno);
        et_name = findViewById(R.id.et_name);
        et_idno = findViewById(R.id.et_idno);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_cardinfo = findViewById(R.id.tv_cardinfo);
        bt_sendcode = findViewById(R.id.bt_sendcode);
        bt_bind = findViewById(R.id.bt_bind);
        bt_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields must be non-blank after trimming before the lookup starts,
                // because step 2 reuses them later. The code field is checked only by the bind
                // button.
                if (text(et_cardno).equals("") || text(et_name).equals("") || text(et_idno).equals("") || text(et_phone).equals("")) {
                    ToastUtils.showToast("请填写银行卡号/姓名/身份证号/手机号", mContext);
                } else {
                    // The lookup carries nothing but the member identity and the card number that
                    // member() sets.
                    send(member(), 1);
                }
            }
        });
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (text(et_code).equals("")) {
                    ToastUtils.showToast("请填写验证码", mContext);
                } else {
                    // A fresh bean per press keeps the name and ID from step 2 out of the
                    // confirmation. Only the phone and the code are added.
                    MemberBean bean = member();
                    bean.setPhone(text(et_phone));
                    bean.setVerificationCode(text(et_code));
                    send(bean, 3);
                }
            }
        });
    }

    /**
     * Trimmed text, so a field holding only spaces counts as empty in the checks above.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Builds a new request bean with the three identity fields and the card number currently
     * typed. Each step starts from it, so fields set for one request never carry into another.
     */
    private MemberBean member() {
        MemberBean bean = new MemberBean();
        bean.setTerMerchantId(memberBean.getTerMerchantId());
        bean.setKey(memberBean.getKey());
        bean.setExternalUserid(memberBean.getExternalUserid());
        bean.setBankCardNo(text(et_cardno));
        return bean;
    }

    /**
     * step 1 = card bin, 2 = request binding (the bank sends the code), 3 = confirm binding.
     */
    private void send(MemberBean bean, final int step) {
        RequestCallBack<BaseBean<BankCardDataBean>> callBack = new RequestCallBack<BaseBean<BankCardDataBean>>() {
            @Override
            public void onSuccess(Call<BaseBean<BankCardDataBean>> call, Response<BaseBean<BankCardDataBean>> response) {
                // Any code other than 1 ends the chain at this step with the server's message, and
                // no later step runs.
                if (response.body().getCode() != 1) {
                    ToastUtils.showToast(response.body().getMsg(), mContext);
                } else if (step == 1) {
                    // The first card in the lookup reply describes the typed number. A cardType of
                    // 1 is labelled debit, and any other value credit.
                    ItemBankCardBean card = response.body().getData().getBankCardList().get(0);
                    tv_cardinfo.setText(card.getBankName() + (card.getCardType() == 1 ? " 借记卡" : " 信用卡"));
                    // The card info stays on screen when this check fails, and step 2 is not sent.
                    if (intentype.equals("yuecash") && card.getCardType() != 1) {
                        ToastUtils.showToast("提现只支持借记卡", mContext);
                        return;
                    }
                    MemberBean request = member();
                    request.setPhone(text(et_phone));
                    request.setLegalName(text(et_name));
                    request.setIdentityType("1");
                    request.setLegalIds(text(et_idno));
                    // Chained straight from step 1's success, so a single press of the send-code
                    // button issues both the lookup and the binding request.
                    send(request, 2);
                } else if (step == 2) {
                    // Runs only after the binding request succeeds, so the countdown starts once
                    // the code has been requested from the bank.
                    new CountDownTimerUtils(bt_sendcode, 60000, 1000).start();
                    ToastUtils.showToast(response.body().getMsg(), mContext);
                } else {
                    ToastUtils.showToast("绑定成功", mContext);
                    finish();
                }
            }

            @Override
            public void onFailed(Call<BaseBean<BankCardDataBean>> call, Response<BaseBean<BankCardDataBean>> response) {
                ToastUtils.showToast("网络错误", mContext);
            }

            @Override
            public void onRequestTimeOut(Call<BaseBean<BankCardDataBean>> call, Throwable t) {
                ToastUtils.showToast("网络错误", mContext);
            }
        };
        // An exception thrown while the request is being built shows the signature-error toast.
        // Network failures arrive through onFailed and onRequestTimeOut instead.
        try {
            if (step == 1) {
                MemberMethod.queryCard(bean, callBack);
            } else if (step == 2) {
                MemberMethod.requestCardBind(bean, callBack);
            } else {
                MemberMethod.confirmCradBind(bean, callBack);
            }
        } catch (Exception e) {
            ToastUtils.showToast("签名错误", mContext);
        }
    }
}
