/*
 * Shows the current user's contracts in a pull-to-refresh list, filtered by one of four
 * approval-state tabs, and opens a contract's detail page in a web view when a row is tapped. On
 * creation it shows any cached pending list at once, then registers refresh and load-more handlers
 * and triggers a refresh. Each network call runs a GET on a new thread and posts its result back
 * through the shared Handler, where the JSON array is parsed and rendered. The fields
 * ApprovalState, pageIndex, pageSize, listCount, dataList and adapter are shared by the tabs, the
 * refresh handlers and the loaders, which read and change them in turn.
 */
package com.zenraro.zy.lvding.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenraro.zy.R;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.lvding.WebViewActivity;
import com.zenraro.zy.lvding.adapter.ContractListAdaopter;
import com.zenraro.zy.lvding.entity.ContractEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds list and paging state for the tab selected by ApprovalState; every loader builds its query
 * from that field and userName.
 */
public class ContractFragment extends Fragment {
    private View view, existLvdingView;
    private Context mContext;
    private ListView contractList;
    private ContractListAdaopter adapter;
    private ImageLoader mImageLoader;
    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the fragment;
     * worker threads use it to return to that thread before touching views.
     */
    private Handler handler = new Handler();
    private TextView state_wait, state_back, state_adopt, state_my;
    RefreshLayout refreshLayout;
    /**
     * Collects every entity rendered since the last refresh; load-more appends to it and hands the
     * whole list to a new adapter.
     */
    ArrayList<ContractEntity> dataList = new ArrayList<ContractEntity>();
    //默认是获取：state_wait
    private String ApprovalState = "state_wait", userName;
    /**
     * pageSize starts at 5 but GetDataList sets it to 10 on every refresh, so load-more pages use
     * 10 from then on.
     */
    private int pageIndex = 1, pageSize = 5, listCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.lvding_contractfragment_layout, container, false);
        existLvdingView = view.findViewById(R.id.exist_lvding);
        // Read once per view creation; later changes to the stored user name are not seen until
        // the view is rebuilt.
        userName = SPUtils.getAsString(getContext(), "userName");
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(R.color.colorSelected, android.R.color.white);
        // The order matters: the tabs and the exit view are wired first, cached rows are drawn
        // next, and Instantiation comes last because its autoRefresh starts the network load that
        // replaces them.
        initPageBtnClick();
        BindOrderState();
        InitContractByAcache();
        Instantiation();
        return view;
    }

    private void initPageBtnClick() {
        existLvdingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    /**
     * Renders the cached pending list, if any, so rows appear before the delayed refresh finishes;
     * nothing is drawn when the key is absent.
     */
    public void InitContractByAcache() {
        if (SPUtils.getAsString(getContext(), "contractList") != null) {
            List<ContractEntity> contractList = new Gson().fromJson(SPUtils.
                            getAsString(getContext(), "contractList"),
                    new TypeToken<List<ContractEntity>>() {
                    }.getType());
            Log.i("contractList", "加载缓存的contractList");
            // initView also appends these rows to dataList, but the refresh handler replaces
            // dataList before loading, so cached rows do not accumulate.
            initView(contractList);
        }
    }

    /**
     * Runs on creation and again on each tab click; each call registers a new listener and
     * triggers a refresh for the ApprovalState that is current at that moment.
     */
    public void Instantiation() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops paging when nothing has been rendered yet or the adapter already
                        // holds listCount rows. Example: with listCount 23, an adapter of 20 rows
                        // loads another page, while 23 rows shows the "all data loaded" toast and
                        // disables further load-more events.
                        if (adapter == null || adapter.getCount() >= listCount) {
                            Toast.makeText(view.getContext(), "数据全部加载完毕",
                                    Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                        } else {
                            // Both requests start on separate threads, and this method does not
                            // wait for them; listCount changes only when the count callback runs
                            // on the Handler.
                            GetContractListCount();   //获取合同列表条数
                            InitMore();//显示数据
                            // Ends the spinner as soon as the requests are started; the new rows
                            // arrive later through initViewByMore.
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh restarts paging at the first page and begins a fresh dataList,
                        // so rows from the previous tab or session are dropped before the new ones
                        // are appended.
                        pageIndex = 1;
                        dataList = new ArrayList<ContractEntity>();
                        GetContractListCount();   //获取合同列表条数
                        GetDataList(); //刷新
                        refreshLayout.finishRefresh();
                        // Clears the no-more-data flag set by onLoadMore, so load-more works again
                        // after a refresh.
                        refreshLayout.setNoMoreData(false);//恢复上拉状态
                    }
                }, 2000);
            }
        });
        // Fires onRefresh, which after its 2000 ms delay resets paging, loads the count and the
        // first page.
        refreshLayout.autoRefresh();
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));
    }

    /**
     * Called after every load; setting the listener again replaces the previous one on the same
     * ListView.
     */
    private void BindListViewItems() {
        contractList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The contract id is read from the tapped row's TextView instead of from dataList,
                // so it matches whatever text the adapter put on that row.
                TextView txContractId = itemView.findViewById(R.id.contractId);
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("openType", "ContractDetails");
                bundle.putString("contractId", txContractId.getText().toString());
                bundle.putString("url", "ContractDetails.html");
                bundle.putString("title", "查看合同");
                intent.putExtras(bundle);
                // WebViewActivity receives the page name, title and contract id in one bundle
                // under the keys openType, contractId, url and title.
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 加载更多
     */
    public void InitMore() {
        // Increments before the request is built, so the first load-more after a refresh asks for
        // pageNow=2 with pageSize=10, the page after the ten rows that refresh loaded.
        pageIndex = pageIndex + 1;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL is read inside the thread, so it uses the ApprovalState, pageIndex and
                // pageSize values current when the thread runs.
                final String path = "http://contracts.example/GetContractAppListpageController?" +
                        "appFrom=APP&appToken=YOUR_APP_TOKEN&ApprovalState="
                        + ApprovalState + "&userName=" + userName + "&pageNow=" + pageIndex + "&pageSize=" + pageSize;
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    // Only a read timeout is set; a body that stays silent for 5000 ms throws,
                    // which the outer catch prints, and nothing reaches the list.
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    final StringBuffer sb = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream(), "UTF-8"));
                    String temp = "";
                    // readLine drops line breaks, so the body is joined into one string before the
                    // error-token comparison and JSON parsing.
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The server reports errors as a bare JSON string; the exact
                                // quoted text is compared, and any other body is treated as a
                                // contract array.
                                if (sb.toString().equals("\"USER_TOKEN_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "效验参数错误",
                                            Toast.LENGTH_SHORT).show();
                                } else if (sb.toString().equals("\"SERVER_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "服务器繁忙",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // A body that is not a JSON array makes Gson throw; the catch
                                    // only prints it, so the list keeps its previous rows.
                                    List<ContractEntity> contractList = new Gson().fromJson(sb.toString(),
                                            new TypeToken<List<ContractEntity>>() {
                                            }.getType());
                                    //渲染列表
                                    initViewByMore(contractList);
                                    //为元素绑定事件
                                    BindListViewItems();
                                }

                            } catch (Exception exe) {
                                exe.printStackTrace();
                            }
                        }
                    });
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 获取合同列表条数
     */
    public void GetContractListCount() {
        // Gets the total row count for the current tab by fetching up to 1000 rows in one page and
        // counting them, so listCount is at most 1000.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = "http://contracts.example/GetContractAppListpageController?" +
                        "appFrom=APP&appToken=YOUR_APP_TOKEN&ApprovalState="
                        + ApprovalState + "&userName=" + userName + "&pageNow=1&pageSize=1000";
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    final StringBuffer sb = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream(), "UTF-8"));
                    String temp = "";
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (sb.toString().equals("\"USER_TOKEN_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "效验参数错误",
                                            Toast.LENGTH_SHORT).show();
                                } else if (sb.toString().equals("\"SERVER_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "服务器繁忙",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    List<ContractEntity> dataList = new Gson().fromJson(sb.toString(),
                                            new TypeToken<List<ContractEntity>>() {
                                            }.getType());
                                    // Only this callback writes listCount; error responses and
                                    // parse failures leave the earlier value in place for
                                    // onLoadMore to compare against.
                                    listCount = dataList.size();
                                }
                            } catch (Exception exe) {
                                exe.printStackTrace();
                            }
                        }
                    });
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 获取数据列表
     */
    public void GetDataList() {
        // Resets paging here as well as in onRefresh, so a direct call also starts at page 1 with
        // ten rows per page.
        pageIndex = 1;
        pageSize = 10;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = "http://contracts.example/GetContractAppListpageController?" +
                        "appFrom=APP&appToken=YOUR_APP_TOKEN&ApprovalState="
                        + ApprovalState + "&userName=" + userName + "&pageNow=" + pageIndex + "&pageSize=" + pageSize;
                Log.i("Contract", "ApprovalState=" + ApprovalState + "&pageNow=" + pageIndex + "&pageSize=" + pageSize);
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    final StringBuffer sb = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            conn.getInputStream(), "UTF-8"));
                    String temp = "";
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (sb.toString().equals("\"USER_TOKEN_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "效验参数错误",
                                            Toast.LENGTH_SHORT).show();
                                } else if (sb.toString().equals("\"SERVER_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "服务器繁忙",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    List<ContractEntity> contractList = new Gson().fromJson(sb.toString(),
                                            new TypeToken<List<ContractEntity>>() {
                                            }.getType());
                                    // The cache is written only for the pending tab and only when
                                    // the page is non-empty, so an empty result or another tab
                                    // keeps the last pending list stored.
                                    if (ApprovalState.equals("state_wait"))
                                        if (contractList.size() > 0)//缓存合同列表：未确认，结果数量大于0的时候
                                            SPUtils.put(getContext(), "contractList", sb.toString());
                                    //渲染列表
                                    initView(contractList);
                                    //为元素绑定事件
                                    BindListViewItems();
                                }
                            } catch (Exception exe) {
                                exe.printStackTrace();
                            }
                        }
                    });
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Renders one freshly loaded page: the adapter receives only this page's rows, while the same
     * rows are also appended to dataList for later load-more calls.
     */
    public void initView(List<ContractEntity> list) {
        mContext = getContext();
        mImageLoader = ImageLoader.getInstance();
        // Views and the image loader are fetched again on each call, so this works whether it is
        // called from the cache path or from a network callback.
        contractList = view.findViewById(R.id.contractList);
        ArrayList<ContractEntity> contractEntities = new ArrayList<ContractEntity>();
        // Clears the list's background only when there are rows; an empty result leaves it
        // unchanged.
        if (list.size() > 0) {
            contractList.setBackground(null);
        }
        for (int i = 0; i < list.size(); i++) {
            ContractEntity f = list.get(i);
            // Copies only the fields the rows use into new entities, and stamps each with the
            // tab's state instead of the server's value.
            ContractEntity e = new ContractEntity();
            e.setAddTime(f.getAddTime());
            e.setContractNum(f.getContractNum());
            e.setPrefix(f.getPrefix());
            e.setNameCn(f.getNameCn());
            e.setContractId(f.getContractId());
            e.setApproveState(ApprovalState);//需要取传过来的参数
            e.setContractTypeName(f.getContractTypeName());
            contractEntities.add(e);
            dataList.add(e);
        }
        // Adapter size here equals the rows from this one page, which is what onLoadMore compares
        // against listCount until a load-more rebinds it to dataList.
        adapter = new ContractListAdaopter(contractEntities, mContext, mImageLoader);
        contractList.setAdapter(adapter);

    }

    /**
     * 加载更多的呈现
     */
    public void initViewByMore(List<ContractEntity> list) {
        // Renders a loaded page by appending it to dataList and rebinding a new adapter to the
        // full list.
        mContext = getContext();
        mImageLoader = ImageLoader.getInstance();
        contractList = view.findViewById(R.id.contractList);
        if (list.size() > 0) {
            contractList.setBackground(null);
        }
        for (int i = 0; i < list.size(); i++) {
            ContractEntity f = list.get(i);
            ContractEntity e = new ContractEntity();
            e.setAddTime(f.getAddTime());
            e.setContractNum(f.getContractNum());
            e.setPrefix(f.getPrefix());
            e.setNameCn(f.getNameCn());
            e.setContractId(f.getContractId());
            e.setApproveState(ApprovalState);//需要取传过来的参数
            e.setContractTypeName(f.getContractTypeName());
            dataList.add(e);
        }
        // A new adapter over dataList replaces the old one, which resets the scroll position, so
        // the next line moves it back.
        adapter = new ContractListAdaopter(dataList, mContext, mImageLoader);
        contractList.setAdapter(adapter);
        // Jumps to the position 15 rows before the end. Example: 20 rows after appending gives
        // position 5; with fewer than 15 rows the argument is negative.
        contractList.setSelection(dataList.size() - 15);
    }

    /**
     * 单据状态
     */
    private void BindOrderState() {
        // Finds the four tab labels; each click handler below sets the filter state, highlights
        // its own label, greys the other three, and reloads through Instantiation.
        state_wait = view.findViewById(R.id.state_wait);
        state_back = view.findViewById(R.id.state_back);
        state_adopt = view.findViewById(R.id.state_adopt);
        state_my = view.findViewById(R.id.state_my);
        state_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing ApprovalState before Instantiation matters, because the delayed refresh
                // reads this field when it builds its request.
                ApprovalState = "state_wait";
                state_wait.setTextColor(getResources().getColor(R.color.colorSelected));
                state_back.setTextColor(getResources().getColor(R.color.colorThree));
                state_adopt.setTextColor(getResources().getColor(R.color.colorThree));
                state_my.setTextColor(getResources().getColor(R.color.colorThree));
                Instantiation();
            }
        });
        state_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApprovalState = "state_back";
                state_back.setTextColor(getResources().getColor(R.color.colorSelected));
                state_wait.setTextColor(getResources().getColor(R.color.colorThree));
                state_adopt.setTextColor(getResources().getColor(R.color.colorThree));
                state_my.setTextColor(getResources().getColor(R.color.colorThree));
                Instantiation();
            }
        });
        state_adopt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApprovalState = "state_adopt";
                state_adopt.setTextColor(getResources().getColor(R.color.colorSelected));
                state_wait.setTextColor(getResources().getColor(R.color.colorThree));
                state_back.setTextColor(getResources().getColor(R.color.colorThree));
                state_my.setTextColor(getResources().getColor(R.color.colorThree));
                Instantiation();
            }
        });
        state_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fourth tab sends "state_draft" to the server even though its view is named
                // state_my.
                ApprovalState = "state_draft";
                state_my.setTextColor(getResources().getColor(R.color.colorSelected));
                state_wait.setTextColor(getResources().getColor(R.color.colorThree));
                state_back.setTextColor(getResources().getColor(R.color.colorThree));
                state_adopt.setTextColor(getResources().getColor(R.color.colorThree));
                // Re-registers the refresh listener and triggers autoRefresh, so the list is
                // reloaded from page 1 for the new state.
                Instantiation();
            }
        });

    }
}
