/*
 * Lists a member's balance changes page by page, with an optional date range, and opens a detail
 * screen for a tapped row. init wires the views and loads page 1 through getData(2) before
 * refreshView builds the adapter on the list that call created, then hooks pull-to-refresh and
 * load-more. getData picks the page and the date bounds, query_yue writes them onto the shared
 * memberBean and sends the request, and its callback appends results to yueList and hands it to
 * the adapter. A reload replaces yueList with a new list, and the callback compares identities so
 * only answers for the current list are shown.
 */
package com.sellalor.tsy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalor.tsy.adapter.YueAdapter;
import com.sellalor.tsy.base.TLBaseActivity;
import com.sellalor.tsy.bean.BaseBean;
import com.sellalor.tsy.bean.ItemYueBean;
import com.sellalor.tsy.bean.MemberBean;
import com.sellalor.tsy.bean.MemberDataBean;
import com.sellalor.tsy.retrofit.RequestCallBack;
import com.sellalor.tsy.tsymethod.MemberMethod;
import com.sellalor.tsy.utils.TimeStampUtil;
import com.sellalor.tsy.utils.ToastUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class YueListActivity extends TLBaseActivity implements View.OnClickListener {
    RecyclerView rv_yue;
    TextView et_startdate;
    TextView et_enddate;
    SmartRefreshLayout srl_yue;
    TextView tv_title;
    Button bt_query;
    /**
     * Replaced by a new list on every reload; its identity tells query_yue's callback whether a
     * response still belongs to what is on screen.
     */
    private ArrayList<ItemYueBean> yueList;
    private YueAdapter yueAdapter;
    MemberBean memberBean;
    /**
     * Number of the last page asked for, starting at 1; load-more raises it before sending and a
     * failed load-more lowers it back.
     */
    int pageNo = 1;
    /**
     * Total record count from the last successful response, used by onLoadMore to decide whether
     * more pages exist; 0 until one arrives.
     */
    int totalNum;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yue_list;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        memberBean = getIntent().getParcelableExtra("memberBean");

        srl_yue = findViewById(R.id.srl_yue);
        rv_yue = findViewById(R.id.rv_yue);
        bt_query = findViewById(R.id.bt_query);
        et_startdate = findViewById(R.id.et_startdate);
        et_enddate = findViewById(R.id.et_enddate);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("账户收支变动");

        et_enddate.setOnClickListener(this);
        et_startdate.setOnClickListener(this);
        bt_query.setOnClickListener(this);
        getData(2);
        refreshView();
        smartRefreshView();
    }

    /**
     * 请求接口数据
     */
    private void getData(int type) {
        // Types 1 and 2 start over from page 1 with a fresh list; type 3 fetches the next page
        // into the current list.
        if (type == 1 || type == 2) {
            yueList = new ArrayList<>();
            pageNo = 1;
            try {
                // With no dates picked, both bounds come from TimeStampUtil.reqsn(); with both
                // picked, the yyyy-MM-dd text from getTime loses its dashes to become yyyyMMdd;
                // with only one picked, no request is sent and the query button is enabled again.
                if (et_startdate.getText().toString().equals("") && et_enddate.getText().toString().equals("")) {
                    query_yue(1, 10, TimeStampUtil.reqsn(), TimeStampUtil.reqsn());
                } else if (!et_startdate.getText().toString().equals("") && !et_enddate.getText().toString().equals("")) {
                    query_yue(1, 10, et_startdate.getText().toString().replace("-", ""), et_enddate.getText().toString().replace("-", ""));
                } else {
                    ToastUtils.showToast("请补全日期", mContext);
                    bt_query.setEnabled(true);
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "签名错误", Toast.LENGTH_SHORT).show();
            }
        } else if (type == 3) {
            // Raised before the request, so the load-more handler's end check already sees the new
            // page.
            pageNo++;
            try {
                if (et_startdate.getText().toString().equals("") && et_enddate.getText().toString().equals("")) {
                    query_yue(pageNo, 10, TimeStampUtil.reqsn(), TimeStampUtil.reqsn());
                } else if (!et_startdate.getText().toString().equals("") && !et_enddate.getText().toString().equals("")) {
                    query_yue(pageNo, 10, et_startdate.getText().toString().replace("-", ""), et_enddate.getText().toString().replace("-", ""));
                } else {
                    ToastUtils.showToast("请补全日期", mContext);
                }

            } catch (Exception e) {
                Toast.makeText(mContext, "签名错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 查询账户收支变动
     */
    private void query_yue(int startPage, int queryNum, String dateStart, String dateEnd) throws Exception {
        // memberBean is reused for every request, so these four setters overwrite the previous
        // query's paging and dates.
        memberBean.setStartPage(startPage);
        memberBean.setQueryNum(queryNum);
        memberBean.setDateStart(dateStart);
        memberBean.setDateEnd(dateEnd);
        // Captures which list this request fills; a later reload swaps yueList and makes this
        // answer stale.
        final ArrayList<ItemYueBean> requested = yueList;
        MemberMethod.queryyuelist(memberBean, new RequestCallBack<BaseBean<MemberDataBean>>() {

            @Override
            public void onSuccess(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                // An answer for a list that a later refresh or query replaced is dropped.
                if (requested != yueList) {
                    return;
                }
                // Only code 1 is handled as data; rows are appended, so after pages 1 and 2 the
                // list holds both in order.
                if (response.body().getCode() == 1) {
                    MemberDataBean memberDataBean = response.body().getData();
                    List<ItemYueBean> inExpDetail = memberDataBean.getInExpDetail();
                    yueList.addAll(inExpDetail);
                    // The same list object is passed each time, so the adapter shows everything
                    // loaded so far.
                    yueAdapter.setNewData(yueList);
                    totalNum = memberDataBean.getTotalNum();
                    // An empty list after appending means the query matched nothing at all, not
                    // just that a later page was empty.
                    if (yueList.size() == 0) {
                        ToastUtils.showToast("暂无更多数据", mContext);
                    }
                    bt_query.setEnabled(true);

                } else {
                    ToastUtils.showToast(response.body().getMsg(), mContext);
                    bt_query.setEnabled(true);
                }
            }

            @Override
            public void onFailed(Call<BaseBean<MemberDataBean>> call, Response<BaseBean<MemberDataBean>> response) {
                // The query can be sent again, and a failed load-more asks for the same page next time.
                bt_query.setEnabled(true);
                // Example: a load-more for page 3 fails, pageNo goes back to 2, and the next
                // load-more asks for 3 again; page 1 needs no change.
                if (startPage > 1) {
                    pageNo = startPage - 1;
                }
            }

            @Override
            public void onRequestTimeOut(Call<BaseBean<MemberDataBean>> call, Throwable t) {
                // A timeout is handled the same way as a failure.
                bt_query.setEnabled(true);
                if (startPage > 1) {
                    pageNo = startPage - 1;
                }
            }
        });
    }

    private void refreshView() {
        //创建默认的线性LayoutManager
        rv_yue.setLayoutManager(new LinearLayoutManager(mContext));
        // yueList was created by the getData(2) call in init, which runs before this.
        yueAdapter = new YueAdapter(yueList);
        rv_yue.setAdapter(yueAdapter);

        //设置单击事件
        yueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row the adapter shows at this position; during a reload yueList is already
                // the new, still empty list.
                ItemYueBean itemYueBean = (ItemYueBean) adapter.getItem(position);
                Intent intent = new Intent(mContext,YueDetailsActivity.class);
                intent.putExtra("itemYueBean", itemYueBean);
                startActivity(intent);
            }
        });
    }

    private void smartRefreshView() {
        srl_yue.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData(3);
                // getData(3) has already raised pageNo, but totalNum comes from the last finished
                // response. With totalNum 25, pageNo 2 gives 20 < 25 and loading may continue;
                // pageNo 3 gives 30 >= 25 and further loading is turned off.
                if (pageNo * 10 >= totalNum) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Ends the load-more animation after 2000 ms, marked successful and not out of
                    // data.
                    refreshLayout.finishLoadMore(2000,true,false);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(2);
                // The refresh indicator closes at once; it does not wait for the response.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_startdate:
                initTimePicker(et_startdate);
                break;
            case R.id.et_enddate:
                initTimePicker(et_enddate);
                break;
            case R.id.bt_query:
                // Stays disabled until the request's callback or the incomplete-date branch
                // enables it again, so a pending query cannot be sent again by tapping.
                bt_query.setEnabled(false);
                getData(2);
                break;
            default:
                break;
        }
    }

    TimePickerView pvTime;

    /**
     * Produces yyyy-MM-dd with dashes, which getData strips before sending.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Builds a new picker on every tap and keeps only the latest in pvTime; the chosen date is
     * written into whichever field was tapped.
     */
    private void initTimePicker(TextView view) {
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                view.setText(getTime(date));
            }
        }).build();
        pvTime.show();
    }
}
