/*
 * Shows a searchable, paged list of orders for one order state, loading it over HTTP and reusing
 * the last list saved in preferences. onCreateView wires the views, shows the cached rows, and
 * calls Instantiation, whose auto-refresh resets dataList and starts GetOrdersListCount and
 * GetDataList. Load-more calls InitMore, which requests the next page and appends it through
 * initViewByMore. Each request runs on its own thread and posts its result through handler so that
 * parsing and view changes happen on the UI thread. The fields orderState, keyWord, pageIndex,
 * pageSize, listCount and dataList are shared by all of these paths; a hidden WebView also loads a
 * console page and receives the user's details once.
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
import android.webkit.WebChromeClient;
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OrdersFragment extends Fragment {
    private View view;//view对象，获取ListView的时候必须有
    private ListView ordersList;//需要使用的控件ListView
    private OrdersListAdaopter adapter;
    private View existLvdingView;
    private View addLvdingOrderView;
    private WebView hideOldHomeView;
    /**
     * Set on the first progress report of 100 so the hidden page gets the platform and user-info
     * scripts only once, even if onProgressChanged reports 100 again.
     */
    private boolean finishInit=false;

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper, normally the
     * main thread; every network worker goes through it to touch views.
     */
    private Handler handler=new Handler();
    /**
     * Holds the rows shown after a refresh plus every page appended by load-more. Search and
     * refresh replace it with a new list instead of clearing it, and GetDataList uses that
     * identity to detect stale replies.
     */
    ArrayList<OrdersEntity> dataList= new ArrayList<>();

    private Context mContext;//上下文环境
    private ImageLoader mImageLoader;//图片加载
    private SearchView mSearchView;//搜索框
    //过滤条件
    private String keyWord ="";//搜索关键词
    /**
     * Sent as orderState on the list and count requests, passed to the adapter, and used to pick
     * the detail page on a row tap; the tabs set it to state_wait, state_back, state_draft or
     * state_adopt.
     */
    private String orderState ="state_wait";//订单状态
    /**
     * One-based page sent as pageNow; search, refresh and GetDataList reset it to 1, and only
     * InitMore increments it.
     */
    private int pageIndex =1;//页码
    /**
     * GetDataList sets this to 10 on every call, so pages requested after that hold ten rows.
     */
    private int pageSize =5;//每页条数
    /**
     * Total for the current state as reported by the count request; it stays 0 until that reply is
     * parsed, and onLoadMore stops once the adapter holds at least this many rows.
     */
    private int listCount= 0;//数据总条数
    private String userName;
    private WebSettings webSettings;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载订单列表界面布局
        view = inflater.inflate(R.layout.lvding_ordersfragment_layout,container,
                false);
        existLvdingView =view.findViewById(R.id.exist_lvding);
        addLvdingOrderView= view.findViewById(R.id.lvding_add_order);

        hideOldHomeView= view.findViewById(R.id.oldHomeWebView);
        // Read once here and reused in every request URL built later.
        userName= SPUtils.getAsString(getContext(),"userName");
        refreshLayout= view.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(R.color.colorSelected, android.R.color.white);
        //搜索控件定义
        mSearchView = view.findViewById(R.id.searchView);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                //newText是改变后的字符串
                String keyWord = newText.replace(" ", "");
                // Both branches restart at page 1 with a fresh dataList, so GetDataList drops any
                // reply still pending for the previous text; they differ only in that empty text
                // clears keyWord to list every order.
                if (!TextUtils.isEmpty(keyWord) ) {
                    pageIndex =1;
                    OrdersFragment.this.keyWord = keyWord;
                    dataList= new ArrayList<OrdersEntity>();
                    GetDataList();
                } else {
                    OrdersFragment.this.keyWord = "";
                    pageIndex =1;
                    dataList= new ArrayList<OrdersEntity>();
                    GetDataList();
                }
                // Returning false leaves SearchView's own handling in place.
                return false;
            }
        });
        // Cleared before and after the remaining setup so the screen opens without the search box
        // focused.
        mSearchView.clearFocus();
        initPageBtnClick();
        initOldHomeWebview();
        //BindOrderState:绑定订单状态的切换;InitOrdersByAcache:加载缓存中的ordersList(方便订单在搜索等待处理有缓存);Instantiation:初始化刷新和加载
        BindOrderState();
        InitOrdersByAcache();
        Instantiation();
        mSearchView.clearFocus();
        //return 必须 ，否侧无法生成fragment
        return view;
    }

    private void initPageBtnClick(){
        //退出键绑定
        existLvdingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        //提交订单
        addLvdingOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order-creation page in WebViewActivity; openType, the relative url and
                // the title are read from the extras there.
                Intent intent = new Intent();
                // 跳转WebActivity展示相关页面信息（打开网址）
                intent.setClass(getActivity(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("openType","SaveOrder");
                bundle.putString("url", "createOrder.html");
                bundle.putString("title", "提交订单");
                intent.putExtras(bundle);
                // 将bundle传递到WebActivity界面
                getActivity().startActivity(intent);
            }
        });

    }
    private void initOldHomeWebview(){
        webSettings = hideOldHomeView.getSettings();
        // JavaScript must be on for the later javascript: URLs to call InitPlatform and
        // InitUserInfo in the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
        hideOldHomeView.getSettings().setDomStorageEnabled(true);
        hideOldHomeView.getSettings().setAllowFileAccess(true);
        // Appending the current time in milliseconds as t gives each load a distinct URL, so a
        // cached copy of the page is not reused.
        hideOldHomeView.loadUrl("http://www.app.example/app/console.html"+"?t="+ System.currentTimeMillis());
        hideOldHomeView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Waits for full progress so that the page's script functions exist before they
                // are called.
                if (newProgress >= 100) {
                    if(finishInit)return;
                    finishInit=true;
                    //userInfo初始化：userName,APPToken,AreaId,FrameId,PostsId,RealName,IDNumber
                    String userInfo=SPUtils.getAsString(getContext(),"userName")+","+"APP_TOKEN_PLACEHOLDER"+","
                            +SPUtils.getAsString(getContext(),"areaId")+","
                            +SPUtils.getAsString(getContext(),"frameId")+","
                            +SPUtils.getAsString(getContext(),"postsId")+","
                            +SPUtils.getAsString(getContext(),"realName")+","
                            +SPUtils.getAsString(getContext(),"idNumber");
                    // 转义后放入JS字符串字面量
                    String escapedUserInfo=userInfo.replace("\\","\\\\").replace("'","\\'");
                    hideOldHomeView.loadUrl("javascript:InitPlatform('android')");
                    hideOldHomeView.loadUrl("javascript:InitUserInfo('"+escapedUserInfo+"')");
                }
            }
        });
    }
    /*
     * @Description  加载缓存中的ordersList(方便订单在搜索等待处理有缓存)
     *
     * @return void
     */
    public void InitOrdersByAcache(){
        // Restores the last non-empty state_wait reply saved by GetDataList; the rows go through
        // initView and so are also appended to dataList until the first refresh swaps in a new
        // list.
        if(null!= SPUtils.getAsString(getContext(),"ordersList")){
            Gson gson = new Gson();
            List<OrdersEntity> dataList;
            dataList = gson.fromJson(SPUtils.getAsString(getContext(),"ordersList"), new TypeToken<List<OrdersEntity>>() {}.getType());
            Log.i("ordersList","加载缓存的ordersList");
            initView(dataList);
        }
    }
    /*
    初始化数据*/
    RefreshLayout refreshLayout;
    public void Instantiation() {
        // Each call sets the listener again, which happens on every tab click as well as at start.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // After two seconds a refresh resets to page 1, swaps in an empty dataList, and
                // starts the count and list requests side by side. The spinner finishes before
                // either reply arrives, and no-more-data is cleared so load-more works again.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex=1;
                        dataList= new ArrayList<OrdersEntity>();
                        GetOrdersListCount();
                        GetDataList();
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with listCount 23 and 20 rows shown, page 3 is requested; with
                        // 23 rows, no adapter yet, or listCount still 0, it shows the all-loaded
                        // toast and turns off further loading. The count is fetched again before
                        // each extra page.
                        if(adapter==null||adapter.getCount()>=listCount){
                            Toast.makeText(view.getContext(),"数据全部加载完毕",Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }else{
                            GetOrdersListCount();
                            InitMore();
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 1000);
            }
        });
        // autoRefresh shows the header and fires onRefresh, which is how the first list request
        // and each tab switch actually load data.
        refreshLayout.autoRefresh();
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));
    }
    //绑定控件
    private void  BindListViewItems(){
        // Called again after every list reply, so the listener always sits on the ListView that
        // was looked up most recently.
        ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order id is read from the tapped row's orderId text view, not from the
                // adapter's data.
                TextView orderIdView = view.findViewById(R.id.orderId);
                Intent intent = new Intent();
                // 跳转WebActivity展示相关页面信息（打开网址）
                intent.setClass(getActivity(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                // Maps the current state to a page: state_wait to approval, state_back to
                // resubmission, state_draft to the draft page, state_adopt and state_my to
                // details; any other state sends an empty bundle.
                if(orderState.equals("state_wait")){
                    bundle.putString("openType","orderDefault");
                    bundle.putString("orderId",orderIdView.getText().toString());
                    bundle.putString("url", "orderApproval.html");
                    bundle.putString("title", "审核订单");
                }else if(orderState.equals("state_back")){
                    bundle.putString("openType","orderDefault");
                    bundle.putString("orderId",orderIdView.getText().toString());
                    bundle.putString("url", "orderUpdate.html");
                    bundle.putString("title", "重新提交订单");
                }else if(orderState.equals("state_draft")){
                    bundle.putString("openType","orderDefault");
                    bundle.putString("orderId",orderIdView.getText().toString());
                    bundle.putString("url", "orderStaging.html");
                    bundle.putString("title", "草稿订单");
                }else if(orderState.equals("state_adopt")){
                    bundle.putString("openType","orderDefault");
                    bundle.putString("orderId",orderIdView.getText().toString());
                    bundle.putString("url", "orderDetailed.html");
                    bundle.putString("title", "订单详情");
                }else if(orderState.equals("state_my")){
                    bundle.putString("openType","orderDefault");
                    bundle.putString("orderId",orderIdView.getText().toString());
                    bundle.putString("url", "orderDetailed.html");
                    bundle.putString("title", "订单详情");
                }
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

    }
    /*
     * @Description 加载更多
     *
     * @return void
     */
    public void InitMore(){
        // Incremented before the request, so the first call after a refresh asks for page 2.
        this.pageIndex = pageIndex +1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same endpoint and query as GetDataList, built from the shared fields at the
                // moment this thread runs.
                String url_all= "http://www.app.example/GetOrderListByBusinessManagerIdCardController?appFrom=APP&appToken=APP_TOKEN_PLACEHOLDER" +
                        "&orderState="+ orderState +"&userName="+ userName +"&keyWord="+ keyWord +"&pageNow="+pageIndex +"&pageSize="+ pageSize;
                try {
                    final URL path = new URL(url_all);
                    final HttpURLConnection conn = (HttpURLConnection) path.openConnection();
                    // A timeout or I/O error is caught below on the worker thread and only
                    // printed, so the list stays as it was.
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    final StringBuffer sb = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String tempLine;
                    // Lines of the body are joined without separators, which is enough for the
                    // JSON and plain-integer replies parsed later.
                    while ((tempLine=br.readLine())!= null){
                        sb.append(tempLine);
                    }
                    //获取主线程的Handler
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //通过网络请求获取数据并显示UI
                            try {
                                // The server reports errors as a JSON string literal, compared
                                // here with its quotes; anything else is parsed as an array of
                                // OrdersEntity, and a parse failure is caught and printed.
                                if(sb.toString().equals("\"USER_TOKEN_ERROR\"")){
                                    Toast.makeText(view.getContext(),"效验参数错误",Toast.LENGTH_SHORT).show();
                                }else if(sb.toString().equals("\"SERVER_ERROR\"")){
                                    Toast.makeText(view.getContext(),"服务器繁忙",Toast.LENGTH_SHORT).show();
                                }else{
                                    Gson gson = new Gson();
                                    List<OrdersEntity> moreList;
                                    moreList = gson.fromJson(sb.toString(), new TypeToken<List<OrdersEntity>>() {}.getType());
                                    //刷新界面数据
                                    initViewByMore(moreList);
                                    //绑定更多ListView相关事件
                                    BindListViewItems();
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*
     * @Description 获取总条数
     *
     * @return void
     */
    public void GetOrdersListCount(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The count request carries no keyWord, so listCount is the total for the state
                // whatever the search text.
                String url_all= "http://www.app.example/GetOrdersByOrderStateListCount?appFrom=APP&appToken=APP_TOKEN_PLACEHOLDER" +
                        "&userName="+ userName +"&orderState="+ orderState;
                try {
                    final URL path = new URL(url_all);
                    final HttpURLConnection conn = (HttpURLConnection) path.openConnection();
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    final StringBuffer sb = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String tempLine;
                    while ((tempLine=br.readLine())!= null){
                        sb.append(tempLine);
                    }
                    //获取主线程的Handler
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //通过网络请求获取数据并显示UI
                            try {
                                if(sb.toString().equals("\"USER_TOKEN_ERROR\"")){
                                    Toast.makeText(view.getContext(),"效验参数错误",Toast.LENGTH_SHORT).show();
                                }else if(sb.toString().equals("\"SERVER_ERROR\"")){
                                    Toast.makeText(view.getContext(),"服务器繁忙",Toast.LENGTH_SHORT).show();
                                }else{
                                    // The body must be a bare integer; otherwise the
                                    // NumberFormatException is caught and listCount keeps its
                                    // previous value.
                                    listCount=Integer.parseInt(sb.toString());
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /*
     * @Description 加载数据
     *
     * @return void
     */
    public void GetDataList(){
        // Fixed before the thread starts, so this request always asks for the first page of ten.
        pageIndex=1;
        pageSize=10;
        // Captures the list that was current when this request began, for comparison once the
        // reply arrives.
        final ArrayList<OrdersEntity> requested=dataList;//本次搜索或刷新的列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url_all= "http://www.app.example/GetOrderListByBusinessManagerIdCardController?appFrom=APP&appToken=APP_TOKEN_PLACEHOLDER" +
                        "&orderState="+ orderState +"&userName="+ userName +"&keyWord="+ keyWord +"&pageNow="+pageIndex +"&pageSize="+ pageSize;
                try {
                    final URL path = new URL(url_all);
                    final HttpURLConnection conn = (HttpURLConnection) path.openConnection();
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    final StringBuffer sb = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String tempLine;
                    while ((tempLine=br.readLine())!= null){
                        sb.append(tempLine);
                    }
                    //获取主线程的Handler
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: typing a then ab creates two lists; if the reply for a
                            // arrives after ab's request began, dataList is no longer its captured
                            // list and the reply is dropped.
                            if(requested!=dataList)return;//之后又有搜索或刷新，丢弃旧结果
                            //通过网络请求获取数据并显示UI
                            try {
                                if(sb.toString().equals("\"USER_TOKEN_ERROR\"")){
                                    Toast.makeText(view.getContext(),"效验参数错误",Toast.LENGTH_SHORT).show();
                                }else if(sb.toString().equals("\"SERVER_ERROR\"")){
                                    Toast.makeText(view.getContext(),"服务器繁忙",Toast.LENGTH_SHORT).show();
                                }else{
                                    Gson gson = new Gson();
                                    List<OrdersEntity> dataList;
                                    dataList = gson.fromJson(sb.toString(), new TypeToken<List<OrdersEntity>>() {}.getType());
                                    //是待审核状态时缓存数据
                                    if(orderState.equals("state_wait")){
                                        //缓存待审核数据
                                        if(dataList.size()>0)SPUtils.put(getContext(),"ordersList",sb.toString());
                                    }
                                    //刷新界面数据
                                    initView(dataList);
                                    //绑定更多ListView相关事件
                                    BindListViewItems();
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Copies six fields of each order into new entities, appends them to dataList, and gives the
     * adapter only this batch; with an empty batch the background is kept and the list shows no
     * rows.
     */
    public void initView(List<OrdersEntity> orders){
        mContext = this.getContext();
        mImageLoader = ImageLoader.getInstance();
        // 数据
        ordersList = view.findViewById(R.id.ordersList);
        ArrayList<OrdersEntity> dataArray = new ArrayList<OrdersEntity>();
        //移除没有数据背景图
        if(orders.size()>0){
            // Clearing the background removes the no-data picture once at least one row exists.
            ordersList.setBackground(null);
        }
        for(int i=0;i<orders.size();i++){
            OrdersEntity  item=orders.get(i);
            // 声明订单对象
            OrdersEntity OrdersItem= new OrdersEntity();
            OrdersItem.setAddTime(item.getAddTime());
            OrdersItem.setApplicantNameCn(item.getApplicantNameCn());
            OrdersItem.setOrderId(item.getOrderId());
            OrdersItem.setOrderType(item.getOrderType());
            OrdersItem.setCreateRealName(item.getCreateRealName());
            OrdersItem.setOrderState(item.getOrderState());
            dataArray.add(OrdersItem);
            dataList.add(OrdersItem);
        }
        //自定义ordersItemAdapter类
        adapter = new OrdersListAdaopter(dataArray,orderState,mContext,mImageLoader);
        ordersList.setAdapter(adapter);
    }

    /**
     * Appends copies to dataList and rebuilds the adapter over all of dataList, so the adapter
     * count grows by one page on each call.
     */
    public void initViewByMore(List<OrdersEntity> moreList){
        mContext = this.getContext();
        mImageLoader = ImageLoader.getInstance();
        // 移动ListView滚动视野
        ordersList = view.findViewById(R.id.ordersList);
        //移除没有数据背景图
        if(moreList.size()>0){
            ordersList.setBackground(null);
        }
        for(int i=0;i<moreList.size();i++){
            OrdersEntity  item=moreList.get(i);
            // 声明订单对象
            OrdersEntity OrdersItem= new OrdersEntity();
            OrdersItem.setAddTime(item.getAddTime());
            OrdersItem.setApplicantNameCn(item.getApplicantNameCn());
            OrdersItem.setOrderId(item.getOrderId());
            OrdersItem.setOrderType(item.getOrderType());
            OrdersItem.setCreateRealName(item.getCreateRealName());
            OrdersItem.setOrderState(item.getOrderState());
            dataList.add(OrdersItem);
        }
        //自定义ordersItemAdapter类
        adapter = new OrdersListAdaopter(dataList,orderState,mContext,mImageLoader);
        ordersList.setAdapter(adapter);
        // Example: 10 rows plus an appended page of 10 gives 20, so the selection moves to row 5
        // and some earlier rows stay in view above the new ones.
        ordersList.setSelection(dataList.size()-15);
    }
    private TextView orders_wait;
    private TextView orders_back;
    private TextView orders_staging;
    private TextView orders_adopt;
    private TextView orders_my;
    /**
     * Each tab sets orderState, colours itself colorSelected and the other three colorThree, then
     * calls Instantiation, whose autoRefresh reloads page 1 for the new state. keyWord is left as
     * it is, so any search text still filters the new tab.
     */
    private void BindOrderState(){
        orders_wait= view.findViewById(R.id.orders_wait);
        orders_back= view.findViewById(R.id.orders_back);
        orders_staging= view.findViewById(R.id.orders_staging);
        orders_adopt= view.findViewById(R.id.orders_adopt);
        orders_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //待审核状态
                OrdersFragment.this.orderState="state_wait";
                orders_wait.setTextColor(getResources().getColor(R.color.colorSelected));
                orders_back.setTextColor(getResources().getColor(R.color.colorThree));
                orders_staging.setTextColor(getResources().getColor(R.color.colorThree));
                orders_adopt.setTextColor(getResources().getColor(R.color.colorThree));
                Instantiation();
            }
        });
        orders_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退回状态
                OrdersFragment.this.orderState="state_back";
                orders_back.setTextColor(getResources().getColor(R.color.colorSelected));
                orders_wait.setTextColor(getResources().getColor(R.color.colorThree));
                orders_staging.setTextColor(getResources().getColor(R.color.colorThree));
                orders_adopt.setTextColor(getResources().getColor(R.color.colorThree));
                Instantiation();
            }
        });

        orders_staging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //暂存状态
                OrdersFragment.this.orderState="state_draft";
                orders_staging.setTextColor(getResources().getColor(R.color.colorSelected));
                orders_wait.setTextColor(getResources().getColor(R.color.colorThree));
                orders_back.setTextColor(getResources().getColor(R.color.colorThree));
                orders_adopt.setTextColor(getResources().getColor(R.color.colorThree));
                Instantiation();
            }
        });

        orders_adopt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //处理过
                OrdersFragment.this.orderState="state_adopt";
                orders_adopt.setTextColor(getResources().getColor(R.color.colorSelected));
                orders_wait.setTextColor(getResources().getColor(R.color.colorThree));
                orders_staging.setTextColor(getResources().getColor(R.color.colorThree));
                orders_back.setTextColor(getResources().getColor(R.color.colorThree));
                Instantiation();
            }
        });
    }

}
