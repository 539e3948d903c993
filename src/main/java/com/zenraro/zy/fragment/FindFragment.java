package com.zenraro.zy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.android.material.tabs.TabLayout;
import com.zenraro.zy.MainActivity;
import com.zenraro.zy.R;
import com.zenraro.zy.adapter.FindFragmentStatePagerAdapter;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.FindMenuEntity;
import com.zenraro.zy.entity.ResponseEntity;
import com.zenraro.zy.jsinterface.JsInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class FindFragment extends Fragment {
    private ViewPager mViewPager1;
    private TabLayout mTabLayout;
    private Handler mHandler;
    private String[] tabTitle;

    private View view;
    private WebView webView;
    private JsInterface jsInterface;
    private ArrayList<FindMenuEntity> menuList;
    public boolean getFinishInitMenu() {
        return finishInitMenu;
    }
    private Handler handler=new Handler();

    private WebSettings webSettings;
    private View homeMsgView;
    private TextView msgCountView;
    private String msgLastViewTime = "";
    private String messageNewTime = "";
    private int userMessageCount = 0;

    private boolean finishInitMenu=false;

    public FindFragment() {
        mHandler = new Handler();
        tabTitle = new String[] {"在线知识库", "泽雅热点"};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find, container, false);

        initViews();
        if(finishInitMenu){
            initData();
        }else {
            InitFindMenu();
        }

        return view;
    }
    private void initViews() {
        mViewPager1 = view.findViewById(R.id.mViewPager1);
        mTabLayout = view.findViewById(R.id.mTabLayout);
        homeMsgView = view.findViewById(R.id.home_msg_btn);
        msgCountView = view.findViewById(R.id.msgCountView);
        this.jsInterface = new JsInterface(webView, getActivity(), getContext());
        initPageBtnClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        setMsgInfo();
    }

    public void setMsgInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                msgLastViewTime = SPUtils.getAsString(getContext(), "msgLastViewTime");
                String userName = SPUtils.getAsString(getContext(), "userName");
                String userType = SPUtils.getAsString(getContext(), "userType");
                if(msgLastViewTime == null){
                    msgLastViewTime = "";
                }
                if(userName != null) {
                    String queryStr = "&userName=" + userName + "&userType=" + userType + "&msgLastViewTime=" + msgLastViewTime.replace(" ","%20") + "&t=" + System.currentTimeMillis();
                    String pathURL = "https://www.app-site.example/getMyMessageCountAndNewTime?appFrom=APP&appToken=APP_TOKEN_PLACEHOLDER" + queryStr;
                    Log.i("pathURL ", queryStr);
                    try {
                        URL url = new URL(pathURL);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(5000);
                        conn.setRequestMethod("GET");
                        final StringBuffer sb = new StringBuffer("");
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        String line = "";
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String str = sb.toString();
                                    JSONObject object = new JSONObject(str);
                                    String jsonStr = object.getString("result");
                                    Log.i("JSONresult",jsonStr);
                                    if(jsonStr.equals("SUCCESS")){
                                        JSONObject jsonObj=object.getJSONObject("datalist");

                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        messageNewTime = formatter.format(new Date());

                                        userMessageCount = jsonObj.getInt("userMessageCount");
                                        Log.i("MsgNumA", "" + userMessageCount);
                                        if(messageNewTime.equals(msgLastViewTime)) {
                                            userMessageCount = 0;
                                        }
                                    }
                                    Log.i("MsgNum", "" + userMessageCount);
                                    msgCountView.setText("" + userMessageCount);
                                    if(userMessageCount == 0) {
                                        msgCountView.setVisibility(View.INVISIBLE);
                                    } else {
                                        msgCountView.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void initPageBtnClick() {
        homeMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MainActivity.isLogin()){
                    jsInterface.openpage("login");
                    return;
                }
                SimpleDateFormat formatter = new SimpleDateFormat  ("yyyy-MM-dd HH:mm:ss");
                msgLastViewTime = formatter.format(new Date());
                SPUtils.put(getContext(), "msgLastViewTime", msgLastViewTime);
                jsInterface.loadurl("消息|https://www.app-site.example/app/myMessage.html?t="+System.currentTimeMillis());
            }
        });
    }

    public void getFindMenu(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String queryStr = "&t=" + System.currentTimeMillis();
                String pathURL = "https://www.app-site.example/getAllColumnInfoList?appFrom=APP&appToken=APP_TOKEN_PLACEHOLDER" + queryStr;
                try {
                    URL url = new URL(pathURL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    final StringBuffer sb = new StringBuffer("");
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String line = "";
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String str = sb.toString();
                                ResponseEntity<ArrayList<FindMenuEntity>> responseData = JSON.parseObject(str,
                                        new TypeReference<ResponseEntity<ArrayList<FindMenuEntity>>>() {
                                        });

                                menuList=responseData.getDatalist();
                                if(menuList!=null){
                                    int size=menuList.size();
                                    tabTitle = new String[size];
                                    for(int i=0;i<size;i++){
                                        tabTitle[i]=menuList.get(i).getColumnName();
                                    }
                                }
                                finishInitMenu=true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void InitFindMenu(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String queryStr = "&t=" + System.currentTimeMillis();
                String pathURL = "https://www.app-site.example/getAllColumnInfoList?appFrom=APP&appToken=APP_TOKEN_PLACEHOLDER" + queryStr;
                try {
                    URL url = new URL(pathURL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    final StringBuffer sb = new StringBuffer("");
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String line = "";
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String str = sb.toString();
                                ResponseEntity<ArrayList<FindMenuEntity>> responseData = JSON.parseObject(str,
                                        new TypeReference<ResponseEntity<ArrayList<FindMenuEntity>>>() {
                                        });

                                menuList=responseData.getDatalist();
                                if(menuList!=null){
                                    int size=menuList.size();
                                    tabTitle = new String[size];
                                    for(int i=0;i<size;i++){
                                        tabTitle[i]=menuList.get(i).getColumnName();
                                    }
                                }
                                initData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initData() {
        for (int i = 0; i < tabTitle.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[i]));
        }

        if(tabTitle.length>4){
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3EBBAE"));
        mTabLayout.setTabTextColors(Color.GRAY,Color.parseColor("#3EBBAE"));
        mViewPager1.setAdapter(new FindFragmentStatePagerAdapter(getChildFragmentManager(), tabTitle,menuList));
        mViewPager1.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager1.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setFindViewPagerCurrentItem(final int itemIndex){
        if(null!=mViewPager1){
            mViewPager1.setCurrentItem(itemIndex);
        }else {
                // wait up to about one second for the view pager to be created
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Long totalTime=0l;
                        Long step=200l;
                        while (null==mViewPager1){
                            try {
                                Thread.sleep(step);
                                totalTime=totalTime+step;
                                if(totalTime>1*1*1000){
                                    break;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                break;
                            }
                        }
                        if(null!=mViewPager1){
                            handler.post(() -> mViewPager1.setCurrentItem(itemIndex));
                        }
                    }
                }).start();
        }
    }
}
