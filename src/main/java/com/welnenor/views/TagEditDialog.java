/*
 * Shows a dialog where the user picks a tag from one of three sources. Topics and goods are
 * fetched as JSON from an HTTP service on a background thread, and places come from an AMap nearby
 * POI search around a saved position. The stored preference "tagType" decides whether three
 * switchable tabs appear ("all") or one fixed tab. Each tab switch, submitted search or cleared
 * query goes through ResetData, which empties the shared list, bumps loadSeq and starts the loader
 * for the current type. Loaders fill that list on the main thread, and tapping a row hands the
 * listener the item's id, name and a one-tag TagGroupModel.
 */
package com.welnenor.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.material.tabs.TabLayout;
import com.licrafter.tagview.DIRECTION;
import com.zenraro.zy.R;
import com.zenraro.zy.adapter.ListViewAdapter;
import com.zenraro.zy.common.SPUtils;
import com.zenraro.zy.entity.GoodsEntity;
import com.zenraro.zy.entity.ResponseEntity;
import com.zenraro.zy.entity.TagEntity;
import com.zenraro.zy.entity.TagListItemEntity;
import com.welnenor.model.TagGroupModel;
import com.welnenor.utils.DirectionUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TagEditDialog extends Dialog implements View.OnClickListener {

    /**
     * Replaced by a new search object on every address reload; only the latest one's listener can
     * still pass the loadSeq check.
     */
    PoiSearch poiSearch;
    /**
     * Created in the constructor without a Looper argument, so it is bound to the thread that
     * builds the dialog; network threads post their results through it so the list and adapter are
     * only touched on that thread.
     */
    private Handler handler = new Handler();
    private SearchView view_search;
    /**
     * 编辑框监听器，用于传递编辑按钮的点击事件，以及创建的TagGroup对象
     */
    private final OnTagEditDialogClickListener listener;
    private Button cancel;
    private ListView listView;
    /**
     * The same list instance is handed to the adapter, so loaders change it in place and then call
     * notifyDataSetChanged rather than replacing it.
     */
    private  List<TagListItemEntity> alldata=new ArrayList<>();
    ListViewAdapter adapter;
    TabLayout mytab;
    /**
     * Only ever set to 1 here, and pageSize caps each request at 100 rows, so only the first page
     * of any source is shown.
     */
    int pageIndex=1;
    int pageSize=100;
    /**
     * Counts the reloads; a response that arrives after a newer reload has started is dropped.
     */
    int loadSeq=0;
    /**
     * Always holds one of the literals "huati", "shangpin" or "dizhi"; ResetData picks the loader
     * by comparing against the same literals.
     */
    String tagType="huati";
    /**
     * An empty key means no filter; a non-empty key is URL-encoded into the HTTP queries and used
     * as the POI keyword.
     */
    String  searchKey="";
    String  needTagType="all";


    /**
     * 初始化编辑框
     *
     * @param context  Context对象
     * @param listener OnTagEditDialogClickListener对象
     */
    public TagEditDialog(@NonNull Context context, OnTagEditDialogClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_tag_edit);
        needTagType= SPUtils.getAsString(getContext(),"tagType");
        Log.i("needTagType",needTagType);

        this.listener = listener;
        cancel = findViewById(R.id.cancelBtn);
        cancel.setOnClickListener(this);

        mytab = findViewById(R.id.mytab);
        mytab.setInlineLabel(true);
        // With "all", tagType keeps its default "huati" until a tab is chosen, so the first load
        // lists topics; any value other than the four handled ones adds no tab and also leaves
        // "huati".
        if(needTagType.equals("all")){
            mytab.addTab(mytab.newTab().setText("话题"));
            mytab.addTab(mytab.newTab().setText("商品"));
            mytab.addTab(mytab.newTab().setText("地址"));
            mytab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Log.i("Tab", String.valueOf(tab.getPosition()));
                    // Tab positions follow the order the tabs were added just above: 0 topics, 1
                    // goods, 2 places.
                    if (tab.getPosition()==0){
                        tagType="huati";
                    }else {
                        if (tab.getPosition()==1){
                            tagType="shangpin";
                        }else {
                            if (tab.getPosition()==2){
                                tagType="dizhi";
                            }
                        }
                    }
                    // Runs only on a new selection; reselecting the current tab does nothing, so
                    // it does not reload.
                    ResetData();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }else
        if(needTagType.equals("huati")){
            tagType="huati";
            mytab.addTab(mytab.newTab().setText("话题").setIcon(R.mipmap.huati));
        }else  if(needTagType.equals("shangpin")){
            tagType="shangpin";
            mytab.addTab(mytab.newTab().setText("商品").setIcon(R.mipmap.shangpin));
        }else  if(needTagType.equals("dizhi")){
            tagType="dizhi";
            mytab.addTab(mytab.newTab().setText("地址").setIcon(R.mipmap.dizhi));
        }
        //设置searchview
        view_search = findViewById(R.id.view_search);
        //设置searchview默认是否是图标，false填充输入框
        view_search.setIconified(true);
        //设置最右边显示提交按钮，false时不显示，显示的时候就是一个“->”符号
        view_search.setSubmitButtonEnabled(true);
        //默认的搜索框提示语
        view_search.setQueryHint("搜索标签");
        view_search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Toast.makeText(getContext(), "Close", Toast.LENGTH_SHORT).show();
                //返回false，执行默认的关闭动作
                return false;
            }
        });
        view_search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Open", Toast.LENGTH_SHORT).show();
            }
        });

        //设置监听，并且根据返回的boolean值进行调用
        view_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("TagSearch", "TextSubmit : " + query);
                // A new list is fetched only on submit, not while typing; the keyword stays in
                // searchKey for later tab switches too.
                searchKey = query;
                ResetData();

                //返回true时，点击搜索框只会回调onQueryTextSubmit，不会回调默认的相应系统SearchView的动作
                //返回false时，即回调了onQueryTextSubmit也会系统默认的动作
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("TagSearch", "TextChange --> " + newText);
                // Clearing the box counts as an unfiltered search, so the list returns to the full
                // first page without another submit.
                if(newText.equals("")){
                    searchKey=newText;
                    ResetData();
                }
                return false;
            }
        });
        // Runs before the ListView and adapter exist, which is why the address branch of ResetData
        // checks adapter for null; the HTTP loaders only touch the adapter in posted callbacks,
        // after the constructor has returned.
        ResetData();
        listView = findViewById(R.id.listView);
        // 构建适配器对象，并设置适配器
        adapter = new ListViewAdapter(getContext(),  R.layout.tag_list_tem,alldata);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row's position indexes straight into alldata because that list backs the
                // adapter.
                sendTagGroup(alldata.get(position).getName(),alldata.get(position).getId(),alldata.get(position).getTagtype());

            }
        });
    }
    /**
     * Tells the listener the picked id and name first, then hands over the built tag group; the
     * dialog is not closed here.
     */
    private void sendTagGroup(String TagName,long id,String tagType){
        listener.onSendTagItem(id,TagName);
        listener.onTagGroupCreated(createTagGroup(TagName,id,tagType));
    }
    /**
     * Starts a fresh first-page load for the current tagType and keyword; the cleared list is not
     * redrawn until a loader reports.
     */
    private void ResetData()
    {
        alldata.clear();
        pageIndex=1;
        // Each reload claims a new number; loaders remember it and ignore late results. For
        // example, a submit raises loadSeq from 1 to 2, then a tab switch raises it to 3; when the
        // reply tagged 2 arrives it no longer matches 3 and is dropped.
        final int seq=++loadSeq;
        if(tagType=="huati"){
            initHuatiData();
        }else if (tagType=="shangpin"){
            initShangpinData();
        }else if(tagType=="dizhi"){
            // Latitude and Longitude are stored as numeric strings; while no position is saved the
            // list stays empty and the address search never starts.
            String latstr=SPUtils.getAsString(getContext(),"Latitude");
            String lngstr=SPUtils.getAsString(getContext(),"Longitude");
            if(latstr==null||lngstr==null){
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            // The saved strings must parse as numbers; Double.parseDouble throws on anything else.
            double Lat = Double.parseDouble(latstr);
            double Lng = Double.parseDouble(lngstr);
            PoiSearch.Query query = new PoiSearch.Query(searchKey, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型
            query.setPageSize(pageSize);// 设置每页最多返回多少条poiitem
            query.setPageNum(pageIndex);// 设置查第一页
            poiSearch= new PoiSearch(getContext(), query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int resultCode) {
                    // Same staleness check as the HTTP loaders: seq was captured from this reload,
                    // so a slower earlier search cannot overwrite the list.
                    if(seq!=loadSeq){
                        return;
                    }
                    // A failed search (code other than 1000) lists no places.
                    ArrayList<PoiItem> items= resultCode==AMapException.CODE_AMAP_SUCCESS&&poiResult!=null ? poiResult .getPois() : new ArrayList<PoiItem>();
                    // The typed keyword is offered first as its own row with id 0, so a place not
                    // found nearby can still be tagged. For example, "park" with three hits gives
                    // four rows: the keyword, then the three places.
                    if (!searchKey.equals("")){
                        TagListItemEntity tagItemEntity=new TagListItemEntity(0,R.mipmap.dizhi,searchKey,"添加此标签","dizhi");
                        alldata.add(tagItemEntity);
                    }
                    for (int k=0;k<items.size();k++)
                    {
                        PoiItem item =items.get(k);
                        // POI rows also use id 0 and show the place's district name as the
                        // subtitle.
                        TagListItemEntity tagItemEntity=new TagListItemEntity(0,R.mipmap.dizhi,item.getTitle(),item.getAdName(),"dizhi");
                        alldata.add(tagItemEntity);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            LatLonPoint lp = new LatLonPoint(Lat, Lng);// 已保存位置的经纬度
            // Limits results to a circle of radius 1000 around the saved point, using the keyword
            // from the query.
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000));// 设置周边搜索的中心点以及区域
            poiSearch.searchPOIAsyn();// 异步搜索

        }

    }
    private void  initHuatiData(){
        // Called right after ResetData has incremented loadSeq, so this captures the new reload's
        // number.
        final int seq=loadSeq;
        new Thread(new Runnable() {

            public void run() {
                //这里写入子线程需要做的工作
                StringBuffer buffer = null;
                try {

                    //建立连接。
                    String url="https://www.tagservice.example//getTagListPage?pageIndex="+pageIndex+"&pageSize="+pageSize+"&tagTypeId=0&tagName="+URLEncoder.encode(searchKey, "UTF-8");

                    URL realURL = new URL(url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) realURL
                            .openConnection();
                    // Waits at most 5000 ms between reads; a timeout or any other network error
                    // ends in the outer catch, nothing is posted, and the list stays empty.
                    httpURLConnection.setReadTimeout(5000);
                    httpURLConnection.setRequestMethod("POST");
                    buffer = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
                    String line = null;
                    // Lines are appended without separators, which is fine for JSON since line
                    // breaks are only whitespace there.
                    while ((line = br.readLine()) != null) {
                        buffer.append(line);
                    }

                    final StringBuffer finalBuffer = buffer;
                    handler.post(new Runnable() {
                        public void run() {
                            if(seq!=loadSeq){
                                return;
                            }

                            //发送请求后执行以下工作(这里执行的工作才是真正和界面交互的工作)
                            try {

                                String json = finalBuffer.toString();
                                Log.i("login: ", json);
                                // The response envelope carries a result string and a datalist;
                                // the TypeReference keeps the generic list type so each element is
                                // parsed as a TagEntity.
                                ResponseEntity<List<TagEntity>>  model= JSON.parseObject(json,new TypeReference<ResponseEntity<List<TagEntity>>>(){});
                                String result=model.getResult();
                                if("SUCCESS".equals(result)){
                                    List<TagEntity>   tagList = model.getDatalist();
                                    for(int i=0;i<tagList.size();i++){
                                        TagEntity entity=tagList.get(i);
                                        Log.i("getTagName:", entity.getTagName());
                                        TagListItemEntity tagItemEntity=new TagListItemEntity(entity.getPk_Id(),R.mipmap.huati,entity.getTagName(),entity.getTypeName(),"huati");
                                        alldata.add(tagItemEntity);
                                        // The adapter is notified after each row, so rows appear
                                        // as they are added rather than once at the end.
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                                // "SUCCESS" shows rows, "FAIL" shows a fixed failure toast, and
                                // any other result text is shown as the toast message itself.
                                if ("FAIL".equals(result)) {
                                    Toast toast = Toast.makeText(getContext(), "数据查询失败", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, -200);
                                    toast.show();
                                } else if(!"SUCCESS".equals(result)){
                                    Toast toast = Toast.makeText(getContext(), result, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, -200);
                                    toast.show();
                                }
                            } catch (Exception e) {
                                // Parse errors are only printed, so a bad body leaves the list
                                // empty after the reset.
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
    private void  initShangpinData(){
        // Same flow as initHuatiData, but against the goods endpoint, reading rows as GoodsEntity
        // with the goods name as title and its introduction as subtitle.
        final int seq=loadSeq;
        new Thread(new Runnable() {

            public void run() {
                //这里写入子线程需要做的工作
                StringBuffer buffer = null;
                try {

                    //建立连接。
                    String url="https://www.tagservice.example//getGoodsListPage?pageIndex="+pageIndex+"&pageSize="+pageSize+"&tagTypeId=0&tagName="+URLEncoder.encode(searchKey, "UTF-8");

                    URL realURL = new URL(url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) realURL
                            .openConnection();
                    httpURLConnection.setReadTimeout(5000);
                    httpURLConnection.setRequestMethod("POST");
                    buffer = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        buffer.append(line);
                    }

                    final StringBuffer finalBuffer = buffer;
                    handler.post(new Runnable() {
                        public void run() {
                            if(seq!=loadSeq){
                                return;
                            }

                            //发送请求后执行以下工作(这里执行的工作才是真正和界面交互的工作)
                            try {

                                String json = finalBuffer.toString();
                                Log.i("login: ", json);
                                // Parsed into GoodsEntity rows; the result-string handling that
                                // follows matches the topic loader.
                                ResponseEntity<List<GoodsEntity>>  model= JSON.parseObject(json,new TypeReference<ResponseEntity<List<GoodsEntity>>>(){});
                                String result=model.getResult();
                                if("SUCCESS".equals(result)){
                                    List<GoodsEntity>   tagList = model.getDatalist();
                                    for(int i=0;i<tagList.size();i++){
                                        GoodsEntity entity=tagList.get(i);
                                        TagListItemEntity tagItemEntity=new TagListItemEntity(entity.getPk_Id(),R.mipmap.shangpin,entity.getGoodsName(),entity.getGoodsIntroduce(),"shangpin");
                                        alldata.add(tagItemEntity);
                                        adapter.notifyDataSetChanged();
                                    }

                                }

                                if ("FAIL".equals(result)) {
                                    Toast toast = Toast.makeText(getContext(), "数据查询失败", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, -200);
                                    toast.show();
                                } else if(!"SUCCESS".equals(result)){
                                    Toast toast = Toast.makeText(getContext(), result, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, -200);
                                    toast.show();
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

        }).start();

    }
    @Override
    public void show() {
        // Window attributes are set after the base show, filling the screen anchored to the
        // bottom, with 20-pixel padding on the decor view.
        super.show();
        final WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(20, 20, 20, 20);
        getWindow().setAttributes(attr);
    }

    /**
     * 根据输入创建TagGroupModel对象
     *
     * @param inputContent 输入内容
     * @param id 标签id
     * @param tagType 标签类型
     * @return 新的TagGroupModel
     */
    public TagGroupModel createTagGroup(String inputContent, long id, String tagType) {
        TagGroupModel model = new TagGroupModel();
        List<TagGroupModel.Tag> tags = new ArrayList<>();
        TagGroupModel.Tag tag = new TagGroupModel.Tag();
        tag.setName(inputContent);

        tags.add(tag);
        setTagDirection(tags);
        model.getTags().addAll(tags);
        model.setPercentX(0.5f);
        model.setPercentY(0.5f);
        model.setId(id);
        model.setTagType(tagType);
        model.setPhotoIdx(0);
        return model;
    }

    /**
     * 为TagGroup中包含的所有Tag设置显示方向
     *
     * @param tags 标签对象数据
     */
    private void setTagDirection(final List<TagGroupModel.Tag> tags) {
        // From this class it always receives one tag, so the tag points right-centre; two or three
        // tags are spread top to bottom, and any other count leaves directions unset.
        int size = tags.size();
        switch (size) {
            case 1:
                tags.get(0).setDirection(DirectionUtils.getValue(DIRECTION.RIGHT_CENTER));
                break;
            case 2:
                tags.get(0).setDirection(DirectionUtils.getValue(DIRECTION.RIGHT_TOP));
                tags.get(1).setDirection(DirectionUtils.getValue(DIRECTION.RIGHT_BOTTOM));
                break;
            case 3:
                tags.get(0).setDirection(DirectionUtils.getValue(DIRECTION.RIGHT_TOP));
                tags.get(1).setDirection(DirectionUtils.getValue(DIRECTION.RIGHT_CENTER));
                tags.get(2).setDirection(DirectionUtils.getValue(DIRECTION.RIGHT_BOTTOM));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener; the dialog leaves closing it to
        // the listener's onCancel.
        switch (v.getId()) {
            case R.id.cancelBtn:
                //取消按钮被点击之后的回调
                listener.onCancel();
                break;
        }
    }

    /**
     * TagEditDialog的监听器，抽离出接口为了灵活性
     * 可以在Activity、Fragment中处理事件
     */
    public interface OnTagEditDialogClickListener {
        /**
         * 传递被选中标签的id和名称
         */
        void onSendTagItem(long id, String name);

        /**
         * 获取创建好的TagGroupModel
         *
         * @param tagGroupModel TagGroupModel
         */
        void onTagGroupCreated(TagGroupModel tagGroupModel);

        /**
         * 取消按钮的点击事件
         */
        void onCancel();

    }
}
