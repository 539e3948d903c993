/*
 * Lists the user's orders for one month, paging through a signed JSON request, and opens the
 * detail screen for a tapped row. The month text in tv_date and the order type in transactionBean
 * form the filter, and any text change in tv_date or tv_ordertype triggers a reload through
 * textWatcher. getData chooses between a fresh first page and the next page, and query_Order
 * builds and sends the request. Its callback appends to orderList, which the adapter shows. pageNo
 * and count are shared between that callback and the load-more handler, and track the current page
 * and the page total reported with page one.
 */
package com.sellalor.tsy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalor.tsy.adapter.OrderAdapter;
import com.sellalor.tsy.base.TLBaseActivity;
import com.sellalor.tsy.bean.BaseBean;
import com.sellalor.tsy.bean.ItemOrderBean;
import com.sellalor.tsy.bean.OrderDataBean;
import com.sellalor.tsy.bean.OrderPageInfo;
import com.sellalor.tsy.bean.TransactionBean;
import com.sellalor.tsy.retrofit.APIService;
import com.sellalor.tsy.retrofit.RequestCallBack;
import com.sellalor.tsy.retrofit.RetrofitClient;
import com.sellalor.tsy.utils.MD5Util;
import com.sellalor.tsy.utils.TimeStampUtil;
import com.sellalor.tsy.utils.ToastUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class OrderListActivity extends TLBaseActivity implements View.OnClickListener {
    private static final String TAG = "OrderListActivity";
    ImageView iv_back;
    SmartRefreshLayout srl_order;
    RecyclerView rv_order;
    private OrderAdapter orderAdapter;
    private ArrayList<ItemOrderBean> orderList;
    TextView tv_title , tv_date,tv_ordertype;

    LinearLayout bt_chosedate,bt_chosetype;
    /**
     * Supplied by the caller; it provides the key and the merchant and user ids for each request,
     * and it holds the order type chosen in the bottom sheet.
     */
    TransactionBean transactionBean;
    String bizUserId = "";
    /**
     * The page a load-more has requested, or the page number the server last confirmed; the
     * failure callbacks roll it back.
     */
    private int pageNo = 1;
    Context context;
    BottomSheetDialog bottomSheetDialog;
    /**
     * count is the page total and is set only when page one arrives; pageSize is only recorded
     * from replies and logged.
     */
    private int pageSize,count;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        context = this;
        transactionBean = getIntent().getParcelableExtra("transactionBean");
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("订单列表");


        rv_order = findViewById(R.id.rv_order);
        srl_order = findViewById(R.id.srl_order);

        bt_chosedate = findViewById(R.id.bt_chosedate);
        bt_chosedate.setOnClickListener(this);
        bt_chosetype = findViewById(R.id.bt_chosetype);
        bt_chosetype.setOnClickListener(this);

        tv_date = findViewById(R.id.tv_date);
        // The initial month is set before the watcher is attached, so it does not trigger a
        // reload; the first load is the explicit getData call below.
        tv_date.setText(TimeStampUtil.getMounth());
        tv_date.addTextChangedListener(textWatcher);

        tv_ordertype = findViewById(R.id.tv_ordertype);
        tv_ordertype.addTextChangedListener(textWatcher);

        // Must run before refreshView, because getData creates orderList and refreshView hands
        // that list to the adapter.
        getData(2);
        refreshView();
        smartRefreshView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_chosedate:
                initTimePicker(tv_date);
                break;
            case R.id.bt_chosetype:
                showBottomDialog();
                break;
        }
    }

    private void showBottomDialog() {
        //新建BottomSheetDialog
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.dialog_ordertype_layout);

        //获取资源绑定事件
        TextView tv_pay = bottomSheetDialog.findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // The type is stored before the label changes, because setting the label fires
                // textWatcher, and its reload reads transactionBean.
                transactionBean.setOrderType("3");
                tv_ordertype.setText("消费");
            }
        });
        TextView tv_refund = bottomSheetDialog.findViewById(R.id.tv_refund);

        tv_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                transactionBean.setOrderType("4");
                tv_ordertype.setText("退款");
            }
        });

        TextView tv_daishou = bottomSheetDialog.findViewById(R.id.tv_daishou);
        tv_daishou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                transactionBean.setOrderType("5");
                tv_ordertype.setText("代收");
            }
        });

        TextView tv_daifu = bottomSheetDialog.findViewById(R.id.tv_daifu);

        tv_daifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                transactionBean.setOrderType("6");
                tv_ordertype.setText("代付");
            }
        });

        TextView tv_cz = bottomSheetDialog.findViewById(R.id.tv_cz);
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                transactionBean.setOrderType("1");
                tv_ordertype.setText("充值");
            }
        });

        TextView tv_tx = bottomSheetDialog.findViewById(R.id.tv_tx);
        tv_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                transactionBean.setOrderType("2");
                tv_ordertype.setText("提现");
            }
        });
        bottomSheetDialog.show();
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any edit of the month or type label restarts from page one with the current filter.
            getData(2);
        }
    };
    /**
     * Parses a label of the form yyyy年MM月 and returns the number of days in that month.
     */
    public int getDays(String date) {

        // 去除日期中的汉字
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(date);
        date = m.replaceAll("");
        // Stripping the Chinese characters leaves yyyyMM. The first four characters give the year
        // and the last two give the month, so the month must be zero-padded, as getTime produces
        // it.
        int year = Integer.parseInt(date.substring(0, 4));
        // 取出后两位月份 获取月转换成数字
        int month = Integer.parseInt(date.substring(date.length() - 2));
        Log.v(TAG, year + "");
        Log.v(TAG, month + "");

            // 创建日历类
            Calendar cal = Calendar.getInstance();
            // 月份从0开始，日期设为0即得到所选月份的最后一天
            cal.set(year, month,0);
            // 求当月的总天数
            int maxDay = cal.get(Calendar.DAY_OF_MONTH);

           System.out.println(year + "年" + month + "月有" + maxDay
                + "天" );

            // For month 2, cal.set(year, 2, 0) asks for day zero of March, which rolls back to the
            // last day of February, so 28 or 29 is returned.
            return maxDay;
    }

    private void refreshView(){
        // Built once with the list that getData just created. On a successful reply, later reloads
        // hand their new list to the adapter through setNewData in the callback.
        rv_order.setLayoutManager(new LinearLayoutManager(context));
        orderAdapter = new OrderAdapter(orderList);
        rv_order.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row the adapter shows at this position; during a reload orderList is already
                // the new, still empty list.
                ItemOrderBean itemOrderBean= (ItemOrderBean) adapter.getItem(position);
                // 跳转到详情页面
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                // ItemOrderBean travels as a Parcelable and is read back under this key by
                // OrderDetailsActivity.
                intent.putExtra("itemOrderBean",itemOrderBean);
                startActivity(intent);
            }
        });

    }

    private void smartRefreshView() {
        srl_order.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //下拉刷新执行的动作
                getData(2);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //上拉加载执行的动作
                getData(3);
                // getData(3) has already incremented pageNo synchronously, so this compares the
                // requested page with the total. For example, with count 3 and pageNo now 3,
                // paging ends even if page 3's reply has not arrived yet.
                if (pageNo >=count) {
                    // 将不会再次触发加载更多事件
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // 延迟2000毫秒结束加载，仍有更多数据
                    refreshLayout.finishLoadMore(2000,true,false);
                }

            }
        });
    }

    private void getData(int flag) {
        // 1、2->重新加载第一页，3->加载下一页
        switch (flag) {
            case 1:
            case 2:
                // A new list rather than clear(), because query_Order's callback compares lists by
                // identity and drops replies meant for the old one.
                orderList = new ArrayList<>();
                try {
                    // Always page one with ten rows; the pageNo field is reset when the reply's
                    // pageNum is stored.
                    query_Order(1, 10);
                } catch (Exception e) {
                    Toast.makeText(context, "签名错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // Incremented before sending so that a second load-more asks for the following
                // page; the catch and the failure callbacks undo it.
                pageNo++;
                try {
                    query_Order(pageNo, 10);
                } catch (Exception e) {
                    pageNo--;
                    Toast.makeText(context, "签名错误", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the month's time range, signs the sorted fields, and posts them as JSON. Results are
     * appended to orderList.
     */
    private void query_Order(int pageNo,int pageSize) throws Exception {
            // The parameter pageNo shadows the field. Inside the callbacks, the bare name is the
            // requested page and OrderListActivity.this.pageNo is the field.
            TransactionBean request = new TransactionBean();

            // 去除日期中的年月
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(tv_date.getText().toString());
            String date = m.replaceAll("");
            int day = getDays(tv_date.getText().toString());
            // For a 31-day month, yyyyMM gives a start of yyyyMM01000000 and an end of
            // yyyyMM31235959, i.e. yyyyMMddHHmmss values spanning the whole month.
            String endtime = date + day + "235959";
            String starttime = date + "01000000";
            request.setStartTime(starttime);
            request.setEndTime(endtime);
            request.setVersion("1.0");
            request.setKey(transactionBean.getKey());
            request.setTerMerchantId(transactionBean.getTerMerchantId());
            request.setExternalUserid(transactionBean.getExternalUserid());

                request.setPageNum(String.valueOf(pageNo));
                request.setPageSize(String.valueOf(pageSize));

                // Until a type is chosen in the bottom sheet, the request carries no order type.
                if (transactionBean.getOrderType()!=null){
                    request.setOrderType(transactionBean.getOrderType());
                }
            // 排序
                TreeMap<String, String> map = MD5Util.sortedFields(request);
                // The signature is computed over the key-sorted fields and then added to the same
                // map, so the JSON body holds the sorted fields plus sign.
                map.put("sign", MD5Util.sign((map)));
                String bodyparameters = new Gson().toJson(map);
                RequestBody parameters = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), bodyparameters);
                Call<BaseBean<OrderDataBean>> call = RetrofitClient.getService(APIService.class).getOrderList(parameters);
                // Captures the list this request belongs to. A reload swaps orderList for a new
                // object, and the identity check in onSuccess detects it.
                final ArrayList<ItemOrderBean> requested = orderList;
                call.enqueue(new RequestCallBack<BaseBean<OrderDataBean>>() {
                    @Override
                    public void onSuccess(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {
                        // An answer for a list that a later reload replaced is dropped.
                        if (requested != orderList) {
                            return;
                        }
                        if (response.body().getCode() == 1) {
                            OrderPageInfo pageInfo = response.body().getData().getPageInfo();
                            List<ItemOrderBean> orders = pageInfo.getList();
                            for (ItemOrderBean order : orders) {
                                Log.v(TAG, order.toString());
                            }
                            // The server's page number replaces the local counter, so load-more
                            // continues from the page actually returned.
                            OrderListActivity.this.pageNo = pageInfo.getPageNum();
                            Log.v(TAG, "当前页数：" + OrderListActivity.this.pageNo);
                            OrderListActivity.this.pageSize = pageInfo.getPageSize();
                            Log.v(TAG, "当前页数量：" + OrderListActivity.this.pageSize);
                            // count is taken only from the first page; later pages keep that
                            // total.
                            if (OrderListActivity.this.pageNo ==1){
                                count = pageInfo.getPages();
                                Log.i("count", "count = "  + count);
                            }
                            // Appending keeps earlier pages. After a reload the list started
                            // empty, so only the new page shows.
                            orderList.addAll(pageInfo.getList());
                            orderAdapter.setNewData(orderList);
                            // An empty list after appending means no rows have been loaded at all,
                            // not just none on this page.
                            if (orderList.size() == 0){
                                ToastUtils.showToast("暂无交易数据",mContext);
                            }
                        } else {
                            Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(Call<BaseBean<OrderDataBean>> call, Response<BaseBean<OrderDataBean>> response) {
                        // A failed load-more asks for the same page next time.
                        if (pageNo > 1) {
                            OrderListActivity.this.pageNo = pageNo - 1;
                        }
                        Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestTimeOut(Call<BaseBean<OrderDataBean>> call, Throwable t) {
                        // Same rollback as in onFailed; a first-page request leaves pageNo
                        // untouched.
                        if (pageNo > 1) {
                            OrderListActivity.this.pageNo = pageNo - 1;
                        }
                        Toast.makeText(context, "网络超时", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    TimePickerView pvTime;
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // This pattern must match what getDays and query_Order parse: a four-digit year, then a
        // two-digit month at the end once the Chinese characters are removed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        return format.format(date);
    }
    private void initTimePicker(TextView date) {

        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date1, View v) {//选中事件回调
                // Setting the label fires textWatcher, which reloads page one for the chosen
                // month.
                date.setText(getTime(date1));
            }
        }).setType(new boolean[]{true, true, false, false, false, false})// 只显示年和月
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setLabel("年","月","日","时","分","秒")//年月日时分秒的单位文字
                .build();

        pvTime.show();
    }
}
