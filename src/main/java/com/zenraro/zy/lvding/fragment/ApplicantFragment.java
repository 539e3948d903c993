/*
 * Shows a paged, searchable list of applicants for the stored user name, loaded with plain GET
 * requests on background threads whose results are posted back through a shared Handler to update
 * the ListView. The fragment first shows any cached JSON from SPUtils, then an automatic refresh
 * resets the paging state and fetches page one together with the total count. Pull-up loads later
 * pages until the adapter's count reaches that total. Typing in the search box resets the page and
 * reloads with the keyword. Tapping a row opens a WebViewActivity for that applicant.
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
import com.zenraro.zy.lvding.adapter.ApplicantListAdaopter;
import com.zenraro.zy.lvding.entity.ApplicantEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * pageIndex, keyWord, dataList and listCount are shared between the UI callbacks and the request
 * threads; the threads read pageIndex and keyWord when they run, not when the request is started.
 */
public class ApplicantFragment extends Fragment {
    private ListView applicantList;
    private ApplicantListAdaopter adapter;
    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so the
     * response runnables posted to it run there and can touch views and fields.
     */
    private Handler handler = new Handler();
    private View view;
    private View existLvdingView;
    private String urlPath = "";
    private String userName,key = "0";
    private Context mContext;
    private ImageLoader mImageLoader;
    RefreshLayout refreshLayout;
    /**
     * pageSize starts at 5 but GetDataList sets it to 10, and InitMore reuses whatever value is
     * current; listCount stays 0 until a count response arrives.
     */
    private int pageIndex = 1, pageSize = 5,listCount = 0;
    private String keyWord = "";

    /**
     * Accumulates every entry loaded since the last reset; search and refresh replace it with a
     * new list instead of clearing it, which is what the staleness check in GetDataList relies on.
     */
    ArrayList<ApplicantEntity> dataList = new ArrayList<ApplicantEntity>();

    private SearchView mSearchView;

    /**
     * Inflates the layout, reads the user name from SPUtils, wires the search box, then shows
     * cached data before the refresh listener and automatic refresh are set up, so old entries are
     * visible while the first fetch is pending.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        this.view = inflater.inflate(R.layout.lvding_applicantfragment_layout, container, false);
        this.existLvdingView = view.findViewById(R.id.exist_lvding);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(R.color.colorSelected, android.R.color.white);
        this.userName = SPUtils.getAsString(this.getContext(), "userName");

        mSearchView = view.findViewById(R.id.searchView);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //newText为当前搜索框的值
                String keyWords = newText.replace(" ", "");
                // All spaces are removed first, so " Li Na " searches for "LiNa" and input made
                // only of spaces counts as empty.
                if (!TextUtils.isEmpty(keyWords)) {//若搜索框部位空，则关键字示为搜索框的值
                    pageIndex = 1;
                    keyWord = keyWords;
                    dataList = new ArrayList<ApplicantEntity>();
                    GetDataList();
                } else {//若为空 则关键字为空
                    keyWord = "";
                    pageIndex = 1;
                    dataList = new ArrayList<ApplicantEntity>();
                    GetDataList();
                }
                // Returning false lets the SearchView keep its default behaviour for both text
                // changes and submission.
                return false;
            }
        });

        initPageBtnClick();
        InitApplicantByAcache();
        Instantiation();
        return view;
    }

    private void initPageBtnClick() {

        this.existLvdingView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The exit view closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    //    判断是否有缓存，有则加载缓存
    public void InitApplicantByAcache() {
        // Only a non-null cached string is parsed; the cached entries go through initView, so they
        // are also appended to dataList until the refresh replaces it.
        if (SPUtils.getAsString(this.getContext(), "applicantList") != null) {
            List<ApplicantEntity> entities = new Gson().fromJson(SPUtils.getAsString(this.getContext(), "applicantList"), new TypeToken<List<ApplicantEntity>>() {
            }.getType());
            Log.i("applicantList", "加载缓存的applicantList");
            initView(entities);
        }
    }

    public void Instantiation() {
        // The listener's delayed runnables run on the layout's UI thread; they only start
        // requests, so finishLoadMore and finishRefresh are called before any response arrives.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // More data is treated as available only while the adapter shows fewer
                        // rows than the last reported total. With listCount 23: 10 rows loads page
                        // 2 (20 rows), 20 rows loads page 3 (23 rows), and at 23 the footer
                        // switches to its no-more-data state.
                        if (adapter == null || adapter.getCount() >= listCount) {
                            Toast.makeText(view.getContext(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            GetApplicantCount();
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
                        // A refresh drops back to page one with a new dataList, so a response
                        // still running for the old list is discarded when it arrives.
                        pageIndex = 1;
                        dataList = new ArrayList<ApplicantEntity>();
                        GetApplicantCount();
                        GetDataList();
                        refreshLayout.finishRefresh();
                        // Clears the no-more-data state left by an earlier load-more, so pulling
                        // up works again after a refresh.
                        refreshLayout.setNoMoreData(false);//恢复没有更多数据的原始状态
                    }
                }, 2000);

            }
        });
        // Triggers onRefresh once on entry; the header and footer are set afterwards on the same
        // layout.
        refreshLayout.autoRefresh();//第一次进入触发自动刷新
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));
    }

    //    获取数据
    public void GetDataList() {
        pageSize = 10;
        // Captures the list that was current when this request started, so the response can tell
        // whether a newer search or refresh has replaced it.
        ArrayList<ApplicantEntity> requested = dataList;//本次搜索或刷新的列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both parameters go through encodeParam, so keywords with spaces, ampersands or
                // non-ASCII characters stay a single query value.
                String APP_URL = "http://www.applicant-portal.example/GetApplicantByUserNameForAppController?appFrom=APP&appToken=YOUR_APP_TOKEN&UserName=" + encodeParam(userName) + "&nameCn=" + encodeParam(keyWord) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
                URL url = null;
                try {
                    url = new URL(APP_URL);
                    //获取连接对象
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置读取超时时间
                    conn.setReadTimeout(5000);
                    //设置请求方式
                    conn.setRequestMethod("GET");
                    // readLine drops line terminators, so a multi-line body is joined with no
                    // separators before it is compared or parsed.
                    StringBuffer sb = new StringBuffer();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String line = "";
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A later search or refresh assigns a new dataList; comparing
                            // references drops this response so its rows don't mix with the newer
                            // results.
                            if (requested != dataList) return;//之后又有搜索或刷新，丢弃旧结果
                            try {
                                // The server reports errors as JSON string literals, so the match
                                // includes the surrounding double quotes; any other body is parsed
                                // as a list of applicants.
                                if (sb.toString().equals("\"USER_TOKEN_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "效验参数错误", Toast.LENGTH_SHORT).show();
                                } else if (sb.toString().equals("\"SERVER_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                                } else {
                                    List<ApplicantEntity> applicantEntities = new Gson().fromJson(sb.toString(), new TypeToken<List<ApplicantEntity>>() {
                                    }.getType());//Json转List<实体类>
                                    // Only unfiltered results are cached, so a keyword search
                                    // never overwrites the list shown on the next start.
                                    if (keyWord.equals("")) {//如果关键字时没有查询
                                        SPUtils.put(getContext(), "applicantList", sb.toString());//记录数据
                                    }
                                    // Any exception from parsing or from building the rows is
                                    // caught below and only printed, leaving the list as it was.
                                    initView(applicantEntities);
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

    //加载更多数据
    public void InitMore() {
        // The page number is advanced before the thread starts, so the request asks for the next
        // page at the current pageSize.
        pageIndex = pageIndex + 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String APP_URL = "http://www.applicant-portal.example/GetApplicantByUserNameForAppController?appFrom=APP&appToken=YOUR_APP_TOKEN&UserName=" + encodeParam(userName) + "&nameCn=" + encodeParam(keyWord) + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
                URL url = null;
                try {
                    url = new URL(APP_URL);
                    //获取连接对象
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置读取超时时间
                    conn.setReadTimeout(5000);
                    //设置请求方式
                    conn.setRequestMethod("GET");
                    StringBuffer sb = new StringBuffer();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String line = "";
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (sb.toString().equals("\"USER_TOKEN_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "效验参数错误", Toast.LENGTH_SHORT).show();
                                } else if (sb.toString().equals("\"SERVER_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                                } else {
                                    List<ApplicantEntity> applicantEntities = new Gson().fromJson(sb.toString(), new TypeToken<List<ApplicantEntity>>() {
                                    }.getType());//Json转List<实体类>
                                    // Unlike GetDataList, this response has no check for a
                                    // replaced dataList; initViewByMore appends its rows to
                                    // whichever list is current.
                                    initViewByMore(applicantEntities);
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

    //    数据添加到data
    public void initView(List<ApplicantEntity> applicantEntities) {
        // The adapter gets a fresh list holding only the rows of this call, while the same rows
        // are also appended to dataList for later load-more calls.
        mContext = getContext();
        mImageLoader = ImageLoader.getInstance();
        this.applicantList = view.findViewById(R.id.applicantList);
        ArrayList<ApplicantEntity> applicantList = new ArrayList<ApplicantEntity>();
        if (applicantEntities.size() > 0) {
            // The list's background stays only when the page is empty.
            this.applicantList.setBackground(null);
        }
        for (int i = 0; i < applicantEntities.size(); i++) {
            ApplicantEntity item = applicantEntities.get(i);
            ApplicantEntity applicant = new ApplicantEntity();
            applicant.setApplicantId(item.getApplicantId());
            applicant.setNameCn(item.getNameCn());
            applicant.setProvince(item.getProvince());
            applicant.setCity(item.getCity());
            applicant.setContactPersonCn(item.getContactPersonCn());
            // Keeps only the text before the first space of the add time, so "A B" becomes "A".
            applicant.setAddTime(item.getAddTime().split(" ")[0]);
            applicantList.add(applicant);
            dataList.add(applicant);
        }
        // A new adapter replaces the old one each time, which resets the list's scroll position.
        this.adapter = new ApplicantListAdaopter(applicantList, mContext, mImageLoader);
        this.applicantList.setAdapter(adapter);
    }

    //    追加数据并显示全部已加载的数据
    public void initViewByMore(List<ApplicantEntity> applicantEntities) {
        // Same copying as initView, except the rows go only into dataList and the adapter shows
        // all loaded rows.
        mContext = getContext();
        mImageLoader = ImageLoader.getInstance();
        this.applicantList = view.findViewById(R.id.applicantList);
        if (applicantEntities.size() > 0) {
            this.applicantList.setBackground(null);
        }
        for (int i = 0; i < applicantEntities.size(); i++) {
            ApplicantEntity item = applicantEntities.get(i);
            ApplicantEntity applicant = new ApplicantEntity();
            applicant.setApplicantId(item.getApplicantId());
            applicant.setNameCn(item.getNameCn());
            applicant.setProvince(item.getProvince());
            applicant.setCity(item.getCity());
            applicant.setContactPersonCn(item.getContactPersonCn());
            applicant.setAddTime(item.getAddTime().split(" ")[0]);
            dataList.add(applicant);
        }
        this.adapter = new ApplicantListAdaopter(dataList, mContext, mImageLoader);

        this.applicantList.setAdapter(adapter);
        // With 20 loaded rows this selects position 3.
        this.applicantList.setSelection(dataList.size() - 17);
    }

    //    客户条目点击事件
    private void BindListViewItems() {
        // The listener is attached again after every load; each call replaces the previous one.
        applicantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read from the tapped row's view, not from a list index, so it is
                // correct whichever list backs the current adapter.
                TextView applicantId = view.findViewById(R.id.applicantId);
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("openType", "applicantDetail");
                bundle.putString("applicantId", applicantId.getText().toString());
                bundle.putString("url", "applicantDetailed.html");
                bundle.putString("title", "客户详情");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * String.valueOf turns a null value into the text "null" before it is encoded, so a missing
     * user name is sent as that word.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to an empty parameter value when UTF-8 encoding throws.
            return "";
        }
    }

    //获取数据数目
    public void GetApplicantCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The count request is filtered only by the keyword and sends an empty idCard; the
                // user name is not part of it.
                String APP_URL = "http://www.applicant-portal.example/GetApplicantCountController?appFrom=APP&appToken=YOUR_APP_TOKEN&keyword=" + encodeParam(keyWord) + "&idCard=";
                URL url = null;
                try {
                    url = new URL(APP_URL);
                    //获取连接对象
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置读取超时时间
                    conn.setReadTimeout(5000);
                    //设置请求方式
                    conn.setRequestMethod("GET");
                    StringBuffer sb = new StringBuffer();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String line = "";
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (sb.toString().equals("\"USER_TOKEN_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "效验参数错误", Toast.LENGTH_SHORT).show();
                                } else if (sb.toString().equals("\"SERVER_ERROR\"")) {
                                    Toast.makeText(view.getContext(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The body must be a bare integer; anything else throws
                                    // NumberFormatException, which is caught and printed, leaving
                                    // listCount at its previous value.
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


}
