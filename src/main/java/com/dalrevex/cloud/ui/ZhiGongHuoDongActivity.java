/*
 * Shows a pull-to-refresh list of news items fetched from a paged HTTP endpoint. Pulling down
 * replaces the list with the newest page, and pulling up appends the page after the last shown
 * row. doRefresh and doloadMore build the same URL, differing only in startId, send it through
 * HttpTool, parse the "data" array into NewsBean rows and post a result code to myHandler.
 * myHandler updates listNews, clears the busy flags and calls showEmpty, which chooses between the
 * list and the no-data panel. Tapping a row opens NewsActivity with that item, and pausing or
 * destroying the screen saves the current time under "lastTime".
 */
package com.dalrevex.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.network.NetUtils;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.pulltorefresh.PullToRefreshBase;
import com.taltetor.common.ui.pulltorefresh.PullToRefreshListView;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.adapter.IndexListAdapter;
import com.dalrevex.cloud.ui.entity.NewsBean;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ZhiGongHuoDongActivity extends  BaseActivity implements AdapterView.OnItemClickListener
{

    PullToRefreshListView listView ;
    /**
     * The adapter is built over this same list object, so rows are always changed in place (clear,
     * addAll) rather than by reassigning the field.
     */
    public List<NewsBean> listNews=new ArrayList<NewsBean>();
    IndexListAdapter adapter;
    public boolean isRefreshBackgroud=false; //是否加载背景数据(不可见)
    public boolean isRefresing=false;//是否在刷新
    public boolean isLoadMore=false;//是否在加载更多
    /**
     * Sent as minID: a refresh resets it to 999999999, and load more sets it to the last shown
     * row's ID, so a last row with ID "1500" sends minID/1500.
     */
    public int startId=999999999;//从哪个id开始获取数据(新数据id值)
    /**
     * Sent as the geS segment of both request URLs.
     */
    int number=10;//每次获取多少条数据

    /**
     * Footer views shown only during the first load and hidden again by showEmpty.
     */
    public LinearLayout layout_loadMore;
    public TextView textview_laodMore;
    public ProgressBar loadMore_progress;
    //本地无数据显示
    public LinearLayout layout_nodata;
    public TextView tv_nodatamessage;
    public Button btn_reLoad;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_gonghuidongtai);
        setTitleText("职工活动");
        setTitleRightVisibility(View.GONE);
        setTitleReloadVisibility(View.GONE);

        listView=(PullToRefreshListView)findViewById(R.id.list_gonghuidongtai);

        layout_loadMore=(LinearLayout)findViewById(R.id.layout_loadMore);
        textview_laodMore=(TextView)findViewById(R.id.textview_loadmore);
        loadMore_progress=(ProgressBar)findViewById(R.id.loadMore_progress);
        layout_nodata=(LinearLayout)findViewById(R.id.layout_nodata);
        tv_nodatamessage=(TextView)findViewById(R.id.textViewMessage);
        btn_reLoad=(Button)findViewById(R.id.buttonError);
        // Retry goes through doRefresh, so a tap is ignored while another request is still
        // running.
        btn_reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //重新加载数据
                doRefresh();
            }
        });

        // Marks the first load so doRefresh shows the loading footer; reset once any refresh
        // result is handled, or at once when there is no network.
        isRefreshBackgroud=true;
        // initData must come first: with no network doRefresh calls showEmpty at once, and
        // showEmpty calls adapter.notifyDataSetChanged, which needs the adapter created.
        initData();
        doRefresh();

    }

    @Override
    public void onTitleLeftClick(View v)
    {
        super.onTitleLeftClick(v);
        finish();
    }

    //刷新数据(从最新数据开始获取number条)
    private void doRefresh(){
        //刷新逻辑
        if (isLoadMore||isRefresing) {
            // A request is already running, so nothing is sent; that request's handler case later
            // ends the pull indicator.
            listView.cancelLongPress();
            return;
        }
        // Resetting here makes every refresh ask for the newest page, even after load more has
        // moved startId.
        startId=999999999;//从最新数据开始

        // Only the first load, flagged in onCreate, shows the loading footer.
        if (isRefreshBackgroud){
            layout_loadMore.setVisibility(View.VISIBLE);
        }
        // Without a network no request is sent, and showEmpty picks the view from whatever rows
        // are already held.
        if(!NetUtils.isConnected(ZhiGongHuoDongActivity.this)){
            MessageDialogs.centerShortToast(ZhiGongHuoDongActivity.this, "未连接网络");
            isRefreshBackgroud=false;
            showEmpty();
        }else{
            // Set before sending so a second pull is rejected; handler cases 2, 21 and 22 clear
            // it.
            isRefresing=true;
            // With number 10 the first request path ends in geS/10/minID/999999999/styleID/169.
            String httpStr ="http://api.example/index.php/api/mobile/getDynamic/geS/"+number+"/minID/"+startId+"/styleID/169";
            Log.v("请求", httpStr);
            HttpTool.sentRequest(httpStr, new HttpTool.HttpCallbackListener()
            {
                @Override
                public void onFinish(String requestStr) {
                    // Case 20 clears no busy flag; the reply is still parsed below, and if that
                    // page is not JSON the parse throws and 21 follows and clears isRefresing.
                    if(requestStr.contains("<title>系统发生错误</title>")){
                        Message message=new Message();
                        message.what=20;
                        myHandler.sendMessage(message);
                    }
                    JSONArray jsonArray= null;
                    try
                    {
                        // Any exception here posts 21 and leaves jsonArray null, which also posts
                        // 22 below; both cases reset the same flags.
                        jsonArray= JSON.parseObject(requestStr).getJSONArray("data");
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        Message message=new Message();
                        message.what=21;
                        myHandler.sendMessage(message);
                    }
                    if (jsonArray!=null&&jsonArray.size()>0)
                    {
                        List<NewsBean> rows=new ArrayList<NewsBean>();
                        for (int i=0;i<jsonArray.size();i++)
                        {
                            // Each element is turned back into JSON text and mapped onto NewsBean
                            // fields by fastjson.
                            NewsBean news= JSON.parseObject(jsonArray.get(i).toString(),NewsBean.class);
                            rows.add(news);
                        }
                        // The rows travel as msg.obj; case 2 replaces listNews with them.
                        Message message=new Message();
                        message.what=2;
                        message.obj=rows;
                        myHandler.sendMessage(message);
                    }else
                    {
                        Message message=new Message();
                        message.what=22;
                        myHandler.sendMessage(message);
                    }
                }
                @Override
                public void onError(String errorStr) {
                    Message message=new Message();
                    message.what=21;
                    myHandler.sendMessage(message);
                }
            });
        }
    }

    //初始化数据,都在UI线程上
    private void initData(){
        //加载ListView数据
        adapter=new IndexListAdapter(ZhiGongHuoDongActivity.this, listNews);
        // The adapter reads listNews directly, so handler changes appear after
        // notifyDataSetChanged in showEmpty.
        listView.setAdapter(adapter);
        //设置刷新模式(上拉加载更多，下拉刷新)
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //关联监听器
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                //刷新逻辑
                doRefresh();
            }
            // Pulling up at the list end asks for the page after the last shown row.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                doloadMore();
            }
        });
        // Any touch while the widget shows refreshing closes the indicator. The busy flags stay
        // set, so the running request still finishes through the handler. Returning false lets the
        // list still scroll and take clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                if (listView.isRefreshing())
                {
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                }
                return false;
            }
        });
        listView.setOnItemClickListener(this);
    }

    //加载更多数据
    public void doloadMore(){

        // Unlike doRefresh, a rejected pull here also closes the pull-up indicator at once.
        if(isRefresing||isLoadMore){
            listView.cancelLongPress();
            listView.onRefreshComplete();
            return;
        }
        // The next page starts at the last row's ID; Integer.parseInt throws NumberFormatException
        // if that ID is not a decimal integer.
        if (listNews.size()>0){
            NewsBean newbean=listNews.get(listNews.size()-1);
            startId=Integer.parseInt(newbean.ID);
        }else if (isRefresing&&isRefreshBackgroud){

        }
        else
        {
            // With no rows there is nothing to continue from, so load more becomes a full refresh.
            doRefresh();
            return;
        }
        // Unlike doRefresh, this path leaves isRefreshBackgroud unchanged.
        if(!NetUtils.isConnected(ZhiGongHuoDongActivity.this)){
            MessageDialogs.centerShortToast(ZhiGongHuoDongActivity.this, "未连接网络");
            showEmpty();
        }else{
            // Blocks further refresh and load-more calls until case 1, 11 or 12 clears it.
            isLoadMore=true;
            String httpStr ="http://api.example/index.php/api/mobile/getDynamic/geS/"+number+"/minID/"+startId+"/styleID/169";
            Log.v("请求",httpStr);
            HttpTool.sentRequest(httpStr, new HttpTool.HttpCallbackListener()
            {
                @Override
                public void onFinish(String requestStr) {
                    // As in doRefresh, case 20 leaves the busy flag set, and a non-JSON page then
                    // also posts 11, which clears it.
                    if(requestStr.contains("<title>系统发生错误</title>")){
                        Message message=new Message();
                        message.what=20;
                        myHandler.sendMessage(message);
                    }
                    // Handler cases 1, 11 and 12 clear isLoadMore once the reply is applied.
                    JSONArray jsonArray= null;
                    try
                    {
                        jsonArray = JSON.parseObject(requestStr).getJSONArray("data");
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        Message message=new Message();
                        message.what=11;
                        myHandler.sendMessage(message);
                    }
                    // After a parse failure jsonArray is null, so 12 is posted after the 11 from
                    // the catch.
                    if (jsonArray!=null&&jsonArray.size()>0)
                    {
                        List<NewsBean> rows=new ArrayList<NewsBean>();
                        for (int i=0;i<jsonArray.size();i++)
                        {
                            NewsBean news=JSON.parseObject(jsonArray.get(i).toString(),NewsBean.class);
                            rows.add(news);
                        }
                        // Case 1 appends these rows after the ones already shown.
                        Message message=new Message();
                        message.what=1;
                        message.obj=rows;
                        myHandler.sendMessage(message);
                    }else
                    {
                        Message message=new Message();
                        message.what=12;
                        myHandler.sendMessage(message);
                    }
                }
                @Override
                public void onError(String errorStr) {
                    //加载失败
                    Message message=new Message();
                    message.what=11;
                    myHandler.sendMessage(message);
                }
            });
        }

    }

    //显示数据为空或无网络连接
    public void showEmpty(){
        // Closes any visible pull indicator, since callers include paths that never reach
        // onRefreshComplete.
        if (listView.isRefreshing())
        {
            listView.cancelLongPress();
            listView.onRefreshComplete();
        }
        // With no rows the list is hidden and the no-data panel with its retry button is shown;
        // otherwise the list is shown and both panels are hidden.
        if (listNews.size()==0){
            layout_loadMore.setVisibility(View.GONE);
            loadMore_progress.setVisibility(View.INVISIBLE);
            textview_laodMore.setText("没有数据，请下拉页面刷新试试！");
            layout_nodata.setVisibility(View.VISIBLE);
            tv_nodatamessage.setText("没有任何数据");
            listView.setVisibility(View.GONE);
        }
        else {
            layout_loadMore.setVisibility(View.GONE);
            layout_nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // Runs on every path so the adapter redraws from the current listNews.
        adapter.notifyDataSetChanged();
    }
    /**
     * Created on the UI thread, so every case runs there; the HTTP callbacks post what codes, and 1
     * and 2 carry the parsed rows, which these cases put into listNews.
     * Refresh uses 2 (rows), 22 (empty) and 21 (error); load more uses 1, 12 and 11; 20 is the
     * server error page.
     */
    Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Cases 1, 11 and 12 clear isLoadMore once the reply is applied.
                case 1:
                    // Appends without clearing, so load-more pages stack below earlier rows.
                    listNews.addAll((List<NewsBean>) msg.obj);
                    isLoadMore=false;
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    showEmpty();
                    break;
                case 2:
                    // Clearing first makes a refresh replace the rows instead of adding a copy of
                    // the newest page.
                    listNews.clear();
                    listNews.addAll((List<NewsBean>) msg.obj);
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefresing=false;
                    isRefreshBackgroud=false;
                    showEmpty();
                    break;
                case 11:
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isLoadMore=false;
                    MessageDialogs.centerShortToast(ZhiGongHuoDongActivity.this, "加载数据失败");
                    showEmpty();
                    break;
                case 12:
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isLoadMore=false;
                    MessageDialogs.centerShortToast(ZhiGongHuoDongActivity.this, "没有可以加载的数据了");
                    showEmpty();
                    break;
                case 20:
                    // Shows the server-error toast only; isRefresing and isLoadMore are left for
                    // the follow-up code to clear.
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud=false;
                    MessageDialogs.centerShortToast(ZhiGongHuoDongActivity.this, "系统发生错误，请联系系统管理员");
                    showEmpty();
                    break;
                case 21:
                    // Failed refresh: flags reset, and showEmpty shows the no-data panel only if
                    // no rows were held before.
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud=false;
                    isRefresing=false;
                    showEmpty();
                    break;
                case 22:
                    // Empty refresh result is handled like a failure, so any rows already held
                    // stay on screen.
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud=false;
                    isRefresing=false;
                    showEmpty();
                    break;
                default:
                    // Unknown codes only refresh the view.
                    showEmpty();
                    break;
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Item positions count the list's header views, so with one header, position 1 maps to row
        // 0.
        int pos = position - listView.getRefreshableView().getHeaderViewsCount();//减去列表头部视图的数量
        // Without a network the item is not opened, since the detail screen is not started
        // offline.
        if (!NetUtils.isConnected(ZhiGongHuoDongActivity.this)) {
            MessageDialogs.bottomShortToast(ZhiGongHuoDongActivity.this, "您未连接网络，请连接后重启");
            return;
        }
        NewsBean news=listNews.get(pos);
        Intent intent=new Intent(ZhiGongHuoDongActivity.this, NewsActivity.class);
        // The whole NewsBean is passed under the key "news", so it must be Serializable or
        // Parcelable for this putExtra call.
        intent.putExtra("news", news);
        startActivity(intent);
    }

    @Override
    protected void onPause()
    {
        // Saves the local time in the pattern yyyy-MM-dd HH:mm:ss under "lastTime" each time the
        // screen leaves the foreground.
        SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String    date    =    sDateFormat.format(new    java.util.Date());
        SharePreferenceUtils.saveSharePref(ZhiGongHuoDongActivity.this,"lastTime",date);
        super.onPause();
    }
    @Override
    protected void onDestroy()
    {
        // Writes the same key again; onPause always runs before onDestroy, so the value kept is
        // the time of destruction.
        SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String    date    =    sDateFormat.format(new    java.util.Date());
        SharePreferenceUtils.saveSharePref(ZhiGongHuoDongActivity.this,"lastTime",date);
        super.onDestroy();
    }

}
