/*
 * Shows the signed-in user's orders for one order state in a pull-to-refresh list, with keyword
 * search, paging and a button to create an order. On creation it first draws a list cached in
 * SPUtils; then the auto-refresh fetches the order count and the first page from the HTTP API, and
 * load-more fetches later pages and appends them. Each request runs on a new Thread and posts its
 * parsed result through handler back to the thread that created the fragment, where the ListView
 * adapter is rebuilt. dataList, pageIndex, pageSize, keyWord and listCount are shared by these
 * paths; assigning a new dataList marks a reset and makes pending first-page replies be dropped.
 * Tapping a row opens WebViewActivity on a page chosen by orderState.
 */
package com.zenraro.zy.lvding.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenraro.zy.R;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.lvding.WebViewActivity;
import com.zenraro.zy.lvding.adapter.OrdersListAdaopter;
import com.zenraro.zy.lvding.entity.OrdersEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看订单，添加订单
 */
public class MyOrdersFragment extends Fragment {

    /**
     * Tapping this view finishes the host activity.
     */
    private View existLvdingView;
    /**
     * Tapping this view opens the create-order page (see initPageBtnClick).
     */
    private View addLvdingOrderView;
    private WebView hideOldHomeView;

    private ImageLoader mImageLoader;
    private Context mContext;
    /**
     * Looked up again on every initView or initViewByMore call, so it stays null until the first
     * batch is drawn.
     */
    private ListView ordersList;
    /**
     * Replaced by a new instance on every render; onLoadMore compares its getCount() with
     * listCount and treats null as nothing loaded yet.
     */
    private OrdersListAdaopter adapter;
    private WebSettings webSettings;
    private boolean finishInit = false;

    private View view;
    /**
     * A Handler built without a Looper argument binds to the thread that constructs the fragment;
     * the request threads post all their UI work through it.
     */
    private Handler handler = new Handler();
    /**
     * Search text with every space removed; an empty value means no filter. It is URL-encoded as
     * UTF-8 in the list queries.
     */
    private String keyWord = "";
    /**
     * Every order drawn since the last reset. Search and refresh assign a new ArrayList instead of
     * clearing this one, so GetDataList can tell by identity whether its reply is still current.
     */
    ArrayList<OrdersEntity> dataList = new ArrayList<OrdersEntity>();

    private String orderState = "state_my";
    private String userName;
    /**
     * 1-based page number sent as pageNow; GetDataList resets it to 1 and InitMore increments it.
     */
    private int pageIndex = 1;
    /**
     * Starts at 5, but GetDataList sets it to 10, so the pages that load-more fetches after the
     * first load also ask for 10 rows.
     */
    private int pageSize = 5;
    /**
     * Total from GetOrdersListCount. While it is still 0, any adapter count satisfies count >=
     * listCount, so load-more reports that there is no more data.
     */
    private int listCount = 0;
    private SearchView mSearchView;
    /**
     * 响应刷新和加载更多
     * */
    RefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.lvding_myordersfragment_layout, container, false);
        existLvdingView = view.findViewById(R.id.exist_lvding);
        addLvdingOrderView = view.findViewById(R.id.lvding_add_order);
        hideOldHomeView = view.findViewById(R.id.oldHomeWebView);

        // Read from SPUtils once here and appended unencoded to every query.
        this.userName =SPUtils.getAsString(getContext(),"userName");
        refreshLayout = view.findViewById(R.id.refreshLayout);

        refreshLayout.setPrimaryColorsId(R.color.colorSelected, android.R.color.white);
        mSearchView = view.findViewById(R.id.searchView);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; searching
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Removing spaces turns "ab c" into "abc". Both branches reset paging, start a new
                // dataList and reload page one; the else branch only normalizes keyWord to "".
                // Each keystroke sends a request, and GetDataList discards replies that arrive
                // after a newer reset.
                keyWord = newText.replace(" ","");
                if (!TextUtils.isEmpty(keyWord)){
                    pageIndex=1;
                    dataList = new ArrayList<OrdersEntity>();
                    GetDataList();
                }else {
                    keyWord = "";
                    pageIndex=1;
                    dataList = new ArrayList<OrdersEntity>();
                    GetDataList();
                }
                return false;
            }
        });

        initPageBtnClick();

        //加载缓存的订单
        InitOrdersByAcache();
        // Runs after the cached list is drawn; its autoRefresh replaces that list with server data
        // about two seconds later.
        Instantiation();

        return view;
    }

    /**
     * 控制按钮
     */
    private void initPageBtnClick() {
        existLvdingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        addLvdingOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens WebViewActivity in SaveOrder mode on createOrder.html with a title; no
                // order id is passed.
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("openType", "SaveOrder");
                bundle.putString("url", "createOrder.html");
                bundle.putString("title", "提交订单");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

            }
        });
    }

    public void InitOrdersByAcache() {
        // When nothing is cached, the list stays empty until the first refresh completes. The
        // cached JSON is whatever GetDataList stored last.
        if (SPUtils.getAsString(getContext(),"ordersList") != null){
            List<OrdersEntity> ordersListList = new Gson().fromJson(SPUtils.getAsString(getContext(),"ordersList"), new TypeToken<List<OrdersEntity>>() {
            }.getType());
            Log.i("ordersList", "加载缓存的ordersList");
            initView(ordersListList);
        }
    }

    public void Instantiation() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // adapter is null when nothing has been drawn. Example with listCount 23:
                        // after the first page the adapter holds 10, so InitMore asks for pageNow
                        // 2; next it holds 20 (initViewByMore builds it on dataList), so page 3
                        // follows; at 23 the footer switches to no more data.
                        if (adapter == null || adapter.getCount() >= listCount) {
                            Toast.makeText(view.getContext(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            // The count is refetched asynchronously, so this check used the
                            // previous listCount. finishLoadMore stops the footer before
                            // InitMore's reply arrives.
                            GetOrdersListCount();
                            InitMore();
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
                        // The new list identity invalidates any GetDataList reply still pending.
                        // setNoMoreData(false) re-enables the footer after an earlier
                        // finishLoadMoreWithNoMoreData.
                        pageIndex = 1;
                        dataList = new ArrayList<OrdersEntity>();
                        GetOrdersListCount();
                        GetDataList();
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                    }
                }, 2000);
            }
        });
        // Fires onRefresh, which after its 2000 ms delay loads the count and the first page.
        refreshLayout.autoRefresh();
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));
    }

    /**
     * 点击订单时按订单状态打开对应页面
     */
    private void BindListViewItems() {
        // Set again after each render, and each call replaces the previous listener. The order id
        // is read from the tapped row's orderId TextView, not from dataList. state_adopt and
        // state_my both open orderDetailed.html; any other state sends a bundle with no url or
        // title.
        ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TextView orderIdView = view.findViewById(R.id.orderId);
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                if (orderState.equals("state_wait")) {
                    bundle.putString("openType", "orderDefault");
                    bundle.putString("orderId", orderIdView.getText().toString());
                    bundle.putString("url", "orderApproval.html");
                    bundle.putString("title", "审核订单");
                } else if (orderState.equals("state_back")) {
                    bundle.putString("openType", "orderDefault");
                    bundle.putString("orderId", orderIdView.getText().toString());
                    bundle.putString("url", "orderUpdate.html");
                    bundle.putString("title", "重新提交订单");
                } else if (orderState.equals("state_draft")) {
                    bundle.putString("openType", "orderDefault");
                    bundle.putString("orderId", orderIdView.getText().toString());
                    bundle.putString("url", "orderStaging.html");
                    bundle.putString("title", "草稿订单");
                } else if (orderState.equals("state_adopt")) {
                    bundle.putString("openType", "orderDefault");
                    bundle.putString("orderId", orderIdView.getText().toString());
                    bundle.putString("url", "orderDetailed.html");
                    bundle.putString("title", "订单详情");
                } else if (orderState.equals("state_my")) {
                    bundle.putString("openType", "orderDefault");
                    bundle.putString("orderId", orderIdView.getText().toString());
                    bundle.putString("url", "orderDetailed.html");
                    bundle.putString("title", "订单详情");
                }
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 更多数据
     */
    public void InitMore() {
        // Incremented before the thread starts, so the URL uses the new value. After GetDataList
        // (pageIndex 1, pageSize 10), the first call sends pageNow=2&pageSize=10. The index is not
        // lowered again if the request fails.
        pageIndex += 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only keyWord is encoded; orderState and userName are appended as they are.
                    String url = "http://api.example/" +
                            "GetOrderListByBusinessManagerIdCardController?appFrom=APP" +
                            "&appToken=YOUR_APP_TOKEN" +
                            "&orderState=" + orderState +
                            "&userName=" + userName +
                            "&keyWord=" + URLEncoder.encode(keyWord, "UTF-8") +
                            "&pageNow=" + pageIndex +
                            "&pageSize=" + pageSize;
                    URL path = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) path.openConnection();
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("GET");
                    //读取响应内容
                    StringBuffer sb = new StringBuffer();
                    InputStream is = connection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String temp = null;
                    // readLine drops line breaks, so the body is compared and parsed as one joined
                    // string.
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                    // No dataList identity check is made here, so the rows are appended to
                    // whichever list is current when this runnable runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The API reports errors as a JSON string literal with its quotes,
                                // such as "SERVER_ERROR". Any other body is parsed as a JSON array
                                // of orders, and a parse failure is caught below and only printed.
                                if (sb.toString().equals("\"USER_TOKEN_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "效验参数错误", Toast.LENGTH_SHORT).show();
                                }else if (sb.toString().equals("\"SERVER_ERROR\"")){
                                    Toast.makeText(view.getContext(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                                }else {
                                    List<OrdersEntity> ordersListList = new Gson().fromJson(sb.toString(), new TypeToken<List<OrdersEntity>>() {
                                    }.getType());

                                    initViewByMore(ordersListList);
                                    BindListViewItems();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取总计数据
     */
    public void GetOrdersListCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This query carries no keyWord, so listCount is the total for this user and state
                // even while a search is active.
                String url = "http://api.example/" +
                        "GetOrdersByOrderStateListCount?appFrom=APP" +
                        "&appToken=YOUR_APP_TOKEN" +
                        "&userName=" + userName +
                        "&orderState=" + orderState;
                try {
                    URL path = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) path.openConnection();
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("GET");
                    //读取响应内容
                    StringBuffer sb = new StringBuffer();
                    InputStream is = connection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String temp = null;
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (sb.toString().equals("\"USER_TOKEN_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "效验参数错误", Toast.LENGTH_SHORT).show();
                                }else if (sb.toString().equals("\"SERVER_ERROR\"")){
                                    Toast.makeText(view.getContext(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                                }else {
                                    // The body must be a plain integer; otherwise the
                                    // NumberFormatException is caught below and listCount keeps
                                    // its old value.
                                    listCount = Integer.parseInt(sb.toString());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取加载数据
     */
    public void GetDataList() {
        // Every call restarts at page 1 with 10 rows, overriding the initial pageSize of 5.
        pageIndex = 1;
        pageSize = 10;
        // Captures the list that is current now; search and refresh assign a new one before
        // calling, so a reply that belongs to an older reset fails the identity check in the
        // posted runnable.
        ArrayList<OrdersEntity> requested = dataList;//本次搜索或刷新的列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://api.example/" +
                            "GetOrderListByBusinessManagerIdCardController?appFrom=APP" +
                            "&appToken=YOUR_APP_TOKEN" +
                            "&orderState=" + orderState +
                            "&userName=" + userName +
                            "&keyWord=" + URLEncoder.encode(keyWord, "UTF-8") +
                            "&pageNow=" + pageIndex +
                            "&pageSize=" + pageSize;

                    // 日志中隐藏 appToken
                    Log.i("Path", url.replaceAll("appToken=[^&]*", "appToken=***"));
                    URL path = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) path.openConnection();
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("GET");
                    //读取响应内容
                    StringBuffer sb = new StringBuffer();
                    InputStream is = connection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String temp = null;
                    while ((temp = br.readLine()) != null) {
                        sb.append(temp);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (requested != dataList) return;//之后又有搜索或刷新，丢弃旧结果
                            try {
                                if (sb.toString().equals("\"USER_TOKEN_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "效验参数错误", Toast.LENGTH_SHORT).show();
                                }else if (sb.toString().equals("\"SERVER_ERROR\"")){
                                    Toast.makeText(view.getContext(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                                }else {
                                    List<OrdersEntity> ordersListList = new Gson().fromJson(sb.toString(), new TypeToken<List<OrdersEntity>>() {
                                    }.getType());
                                    // The raw JSON is cached only for state_wait with at least one
                                    // order; InitOrdersByAcache reads it back on the next
                                    // creation.
                                    if (orderState.equals("state_wait") && ordersListList.size() > 0) {
                                        SPUtils.put(getContext(), "ordersList", sb.toString());
                                    }
                                    // initView appends to dataList, which at this point is still
                                    // the same list captured as requested.
                                    initView(ordersListList);
                                    BindListViewItems();
                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 重新加载listView
     */
    public void initView(List<OrdersEntity> ordersListList) {
        // Each order is copied into a new OrdersEntity, keeping only these six fields. The adapter
        // gets only this batch, while dataList also collects it, so the later initViewByMore
        // adapter shows everything loaded since the reset. Example: a first page of 10 rows gives
        // an adapter of 10 and a dataList of 10.
        mContext = getContext();
        mImageLoader = ImageLoader.getInstance();
        ordersList = view.findViewById(R.id.ordersList);

        ArrayList<OrdersEntity> ordersEntities = new ArrayList<>();

        // The background is removed only when at least one row arrives. An empty result keeps it,
        // and the adapter is still replaced by an empty one.
        if (ordersListList.size() > 0) {
            ordersList.setBackground(null);
        }
        for (int i = 0; i < ordersListList.size(); i++) {
            OrdersEntity ordersTemp = ordersListList.get(i);
            OrdersEntity order = new OrdersEntity();
            order.setAddTime(ordersTemp.getAddTime());//申请时间
            order.setApplicantNameCn(ordersTemp.getApplicantNameCn());//申请人
            order.setOrderId(ordersTemp.getOrderId());//订单Id
            order.setOrderType(ordersTemp.getOrderType());//订单性质
            order.setCreateRealName(ordersTemp.getCreateRealName());//创建人
            order.setOrderState(ordersTemp.getOrderState());

            ordersEntities.add(order);
            //加入全部数据列表备用
            dataList.add(order);
        }
        adapter = new OrdersListAdaopter(ordersEntities, orderState, mContext, mImageLoader);
        ordersList.setAdapter(adapter);
    }

    /**
     * 追加数据后重新加载listView
     */
    public void initViewByMore(List<OrdersEntity> ordersListList) {
        mContext = getContext();
        mImageLoader = ImageLoader.getInstance();
        ordersList = view.findViewById(R.id.ordersList);
        if (ordersListList.size() > 0) {
            ordersList.setBackground(null);
        }
        for (int i = 0; i < ordersListList.size(); i++) {

            OrdersEntity ordersTemp = ordersListList.get(i);
            OrdersEntity order = new OrdersEntity();
            order.setAddTime(ordersTemp.getAddTime());//申请时间
            order.setApplicantNameCn(ordersTemp.getApplicantNameCn());//申请人
            order.setOrderId(ordersTemp.getOrderId());//订单Id
            order.setOrderType(ordersTemp.getOrderType());//订单性质
            order.setCreateRealName(ordersTemp.getCreateRealName());//创建人
            order.setOrderState(ordersTemp.getOrderState());
            dataList.add(order);
        }

        // Built over dataList itself, so its count is the total loaded since the reset and feeds
        // the load-more check.
        adapter = new OrdersListAdaopter(dataList, orderState, mContext, mImageLoader);
        ordersList.setAdapter(adapter);
        // Selects the row 15 places before the end of dataList. Example: with 20 rows loaded this
        // is setSelection(5).
        ordersList.setSelection(dataList.size() - 15);

    }
}
