/*
 * Lists the cards bound to the member passed in the intent and lets the user unbind one. init
 * wires the adapter to the shared list and queries the cards once. Tapping a row asks for
 * confirmation; a confirmed unbind sends a request for that card and, whatever the server replies,
 * queries the list again. The list field is the adapter's backing data, so every refresh clears
 * and refills it in place before notifying the adapter.
 */
package com.sellalor.tsy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalor.tsy.adapter.DialogBankCardAdapter;
import com.sellalor.tsy.base.TLBaseActivity;
import com.sellalor.tsy.bean.BankCardDataBean;
import com.sellalor.tsy.bean.BaseBean;
import com.sellalor.tsy.bean.ItemBankCardBean;
import com.sellalor.tsy.bean.MemberBean;
import com.sellalor.tsy.retrofit.RequestCallBack;
import com.sellalor.tsy.tsymethod.MemberMethod;
import com.sellalor.tsy.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 银行卡列表: the member's bound cards; tapping a card offers to unbind it.
 */
public class TLBankCardListActivity extends TLBaseActivity {
    /**
     * Source of the identity for both requests: it is passed whole to the list query and copied
     * field by field into the unbind request.
     */
    MemberBean memberBean;
    RecyclerView rv_bankcard;
    TextView tv_empty;
    DialogBankCardAdapter adapter;
    /**
     * Handed to the adapter when the adapter is built, so it must be changed in place, never
     * replaced, for the adapter to see the new cards.
     */
    List<ItemBankCardBean> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_bankcard_list;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        memberBean = getIntent().getParcelableExtra("memberBean");
        ((TextView) findViewById(R.id.tv_title)).setText("银行卡");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_empty = findViewById(R.id.tv_empty);
        rv_bankcard = findViewById(R.id.rv_bankcard);
        rv_bankcard.setLayoutManager(new LinearLayoutManager(this));
        // setChosenCardNo is never called on this screen, so every row is drawn against the
        // adapter's empty default.
        adapter = new DialogBankCardAdapter(R.layout.item_dialog_bankcard, list);
        rv_bankcard.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The card is read from the list when the row is tapped and captured as final for
                // the dialog's confirm handler.
                final ItemBankCardBean card = list.get(position);
                new AlertDialog.Builder(mContext).setMessage("解绑" + card.getBankName() + "？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unbindCard(card);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        // Runs once when the screen opens. Later refreshes happen only after an unbind reply.
        queryCards();
    }

    private void queryCards() {
        try {
            MemberMethod.querybindCard(memberBean, new RequestCallBack<BaseBean<BankCardDataBean>>() {
                @Override
                public void onSuccess(Call<BaseBean<BankCardDataBean>> call, Response<BaseBean<BankCardDataBean>> response) {
                    // Clearing first means an error or empty reply leaves an empty list rather
                    // than the previous cards.
                    list.clear();
                    // A success with a null card list is treated as no cards and shows no message.
                    // Only a code other than 1 shows the server's message.
                    if (response.body().getCode() == 1 && response.body().getData().getBankCardList() != null) {
                        list.addAll(response.body().getData().getBankCardList());
                    } else if (response.body().getCode() != 1) {
                        ToastUtils.showToast(response.body().getMsg(), mContext);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty-state text follows the list after every successful HTTP reply,
                    // including replies with error codes.
                    tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailed(Call<BaseBean<BankCardDataBean>> call, Response<BaseBean<BankCardDataBean>> response) {
                    ToastUtils.showToast("网络错误", mContext);
                }

                @Override
                public void onRequestTimeOut(Call<BaseBean<BankCardDataBean>> call, Throwable t) {
                    ToastUtils.showToast("网络错误", mContext);
                }
            });
        } catch (Exception e) {
            ToastUtils.showToast("签名错误", mContext);
        }
    }

    private void unbindCard(ItemBankCardBean card) {
        // Builds a separate bean so the card number never lands on memberBean, which the next list
        // query sends again.
        MemberBean member = new MemberBean();
        member.setTerMerchantId(memberBean.getTerMerchantId());
        member.setKey(memberBean.getKey());
        member.setExternalUserid(memberBean.getExternalUserid());
        member.setBankCardNo(card.getBankCardNo());
        try {
            MemberMethod.unbindCard(member, new RequestCallBack<BaseBean<BankCardDataBean>>() {
                @Override
                public void onSuccess(Call<BaseBean<BankCardDataBean>> call, Response<BaseBean<BankCardDataBean>> response) {
                    // The message and the refresh run whatever the reply code, so the list shows
                    // the server's state after both a success and a refusal.
                    ToastUtils.showToast(response.body().getMsg(), mContext);
                    queryCards();
                }

                @Override
                public void onFailed(Call<BaseBean<BankCardDataBean>> call, Response<BaseBean<BankCardDataBean>> response) {
                    ToastUtils.showToast("网络错误", mContext);
                }

                @Override
                public void onRequestTimeOut(Call<BaseBean<BankCardDataBean>> call, Throwable t) {
                    ToastUtils.showToast("网络错误", mContext);
                }
            });
        } catch (Exception e) {
            ToastUtils.showToast("签名错误", mContext);
        }
    }
}
