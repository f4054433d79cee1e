/*
 * Shows a pull-to-refresh list of news items of one type, fetched from a remote API ten at a time.
 * A pull down or the reload button runs doRefresh, which asks for the first page. A pull up runs
 * doloadMore, which asks for the page after the last shown item's ID. Each HTTP reply from
 * HttpTool becomes a numbered Message for myHandler, which updates listNews, clears the busy flags
 * and calls showEmpty to switch between the list and the no-data layout. Tapping an item opens
 * NewsActivity with that item.
 */
package com.dalrevex.cloud.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalrevex.cloud.ui.NewsActivity;
import com.dalrevex.cloud.ui.adapter.IndexListAdapter;
import com.dalrevex.cloud.ui.entity.NewsBean;

import java.util.ArrayList;
import java.util.List;

public class TongZhiGongGaoFragment extends Fragment implements AdapterView.OnItemClickListener {

    IndexListAdapter adapter;  //列表适配器
    public Button btn_reLoad;


    PullToRefreshListView listView;

    public LinearLayout layout_loadMore;  //正在加载--布局 包含 progress layout_loadMore;
    public TextView textview_laodMore;   //正在加载---》修改为没有数据，请下拉刷新试试
    public ProgressBar loadMore_progress; //正在加载---》修改进度条


    public LinearLayout layout_nodata;//没有数据布局
    public TextView tv_nodatamessage; //没有内容

    /**
     * Backs the adapter. Only myHandler changes it: case 2 replaces its contents and case 1
     * appends to them, so doloadMore reads the last item from here.
     */
    public List<NewsBean> listNews = new ArrayList<NewsBean>();
    /**
     * True only from the first creation until a refresh reply arrives. While it is true, doRefresh
     * shows layout_loadMore as a loading indicator.
     */
    public boolean isRefreshBackgroud = false;//后台刷新
    public boolean isRefresing = false; //在刷新状态
    public boolean isLoadMore = false;//正在加载更多

    public String newsType = ""; //新闻分类id

    /**
     * Sent as the minID segment of the URL. doRefresh resets it to this value and doloadMore sets
     * it to the last item's ID.
     */
    public int startId = 999999999;//起始的新闻id
    /**
     * Page size, sent as the geS segment of the URL.
     */
    int number = 10;  //默认每页的新闻数


    /**
     * Root view kept across view recreation, so the list, its flags and its items survive when the
     * fragment is shown again.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout;
        // Reused view: it is detached from its previous parent, because a view added to a second
        // parent throws. In this case initData and the first refresh are not run again.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            layout = mView;
        } else {
            layout = inflater.inflate(R.layout.fragment_gonghuidongtai, container, false);
            mView = layout;
            listView = (PullToRefreshListView) layout.findViewById(R.id.list_gonghuidongtai);


            layout_loadMore = (LinearLayout) layout.findViewById(R.id.layout_loadMore);
            textview_laodMore = (TextView) layout.findViewById(R.id.textview_loadmore);
            loadMore_progress = (ProgressBar) layout.findViewById(R.id.loadMore_progress);


            layout_nodata = (LinearLayout) layout.findViewById(R.id.layout_nodata);
            tv_nodatamessage = (TextView) layout.findViewById(R.id.textViewMessage);
            btn_reLoad = (Button) layout.findViewById(R.id.buttonError);
            btn_reLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRefresh(); //刷新
                }
            });

            // Set before initData and doRefresh so that this first load shows the loading layout.
            isRefreshBackgroud = true; //初始化在后台刷新
            initData();

            doRefresh();
        }
        return layout;
    }



    // 刷新数据
    private void doRefresh() {
        // Only one request runs at a time. A pull made while a refresh or load-more is running
        // returns without a request. isRefresing is cleared only by messages 2, 20, 21 and 22.
        if (isLoadMore || isRefresing) {
            listView.cancelLongPress();
            return;
        }
        // Shown here and hidden again by showEmpty once myHandler handles the reply.
        if (isRefreshBackgroud) {  //在后台
            layout_loadMore.setVisibility(View.VISIBLE);
        }
        // Always requests from the same starting minID, so a refresh gets the first page rather
        // than continuing from the current list.
        startId = 999999999;//起始的新闻id

        // With no connection only a toast and showEmpty run. No flag is set, so a later pull can
        // try again.
        boolean isconnec = NetUtils.isConnected(getActivity());
        if (isconnec) {
            isRefresing = true;
            // With number 10 and newsType "3" this gives
            // .../getDynamic/geS/10/minID/999999999/styleID/3. If newsType is null, Java string
            // concatenation writes "null" into the URL.
            String uri = "http://news.example/index.php/api/mobile/getDynamic/geS/"+number+"/minID/" + startId + "/styleID/" + newsType;
            Log.v("请求","" + uri);
            HttpTool.sentRequest(uri, new HttpTool.HttpCallbackListener() {
                @Override
                public void onFinish(String requestStr) {
                    //请求完成
                    JSONArray jsonArray = null;
                    // An HTML error page from the server is caught before JSON parsing and
                    // reported as message 20.
                    if ( requestStr.contains("<title>系统发生错误</title>")) {
                        Message message = new Message();
                        message.what = 20;
                        myHandler.sendMessage(message);
                        return;
                    }
                    try {
                        // Any reply that is not a JSON object, or any exception while reading it,
                        // is reported as message 21.
                        jsonArray = JSON.parseObject(requestStr).getJSONArray("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 21;
                        myHandler.sendMessage(message);
                        return;
                    }

                    // A missing or empty "data" array is sent as message 22. That case leaves the
                    // items already shown in place.
                    if (jsonArray != null && jsonArray.size() > 0) {
                        // Filled into a new list; handler case 2 then replaces listNews with it.
                        List<NewsBean> freshNews = new ArrayList<NewsBean>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            NewsBean bean = JSON.parseObject(jsonArray.get(i).toString(), NewsBean.class);

                            freshNews.add(bean);
                        }
                        Message message = new Message();
                        message.what = 2;
                        message.obj = freshNews;
                        myHandler.sendMessage(message);
                    } else {

                        Message message = new Message();
                        message.what = 22;
                        myHandler.sendMessage(message);
                    }

                }

                @Override
                public void onError(String errorStr) {
                    //请求错误
                    Message message = new Message();
                    message.what = 21;
                    myHandler.sendMessage(message);
                }
            });
        } else {
            MessageDialogs.centerShortToast(getActivity(), "未连接网络");
            showEmpty();
        }

    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that created the
     * fragment. The HTTP callbacks therefore change listNews and the views only through this
     * handler.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {   // handle message
            super.handleMessage(msg);
            switch (msg.what) {
                // Cases 1, 11 and 12 clear isLoadMore once the reply is applied.
                case 1: {//加载更多成功（默认给你加载了，你只需被动的接受）

                    listNews.addAll((List<NewsBean>) msg.obj);
                    isLoadMore = false;
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    showEmpty();
                    break;
                }
                case 2: { //刷新成功（默认给你加载了，你只需被动的接受）
                    // Clearing first makes a successful refresh replace the list instead of adding
                    // to it.
                    listNews.clear();
                    listNews.addAll((List<NewsBean>) msg.obj);
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefresing = false;
                    isRefreshBackgroud = false;
                    showEmpty();
                    break;
                }

                // Load-more failure. Either the reply could not be parsed or the request failed.
                // The toast is skipped when the fragment is no longer attached.
                case 11: {
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isLoadMore = false;
                    if (getActivity() != null) {
                        MessageDialogs.centerShortToast(getActivity(), "加载数据失败");
                    }
                    showEmpty();
                    break;
                }
                case 12: {
                    //没有更多数据了！
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isLoadMore = false;
                    if (getActivity() != null) {
                        MessageDialogs.centerShortToast(getActivity(), "没有可以加载的数据了");
                    }
                    showEmpty();
                    break;
                }
                // Used by both request paths. It clears only the refresh flags, because the
                // load-more path clears isLoadMore itself before sending this message.
                case 20: {
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    isRefresing = false;
                    if (getActivity() != null) {
                        MessageDialogs.centerShortToast(getActivity(),"系统发生错误，请联系系统管理员");
                    }
                    showEmpty();
                    break;
                }
                // Refresh failure. The old items stay and no toast is shown.
                case 21: { //刷新数据失败！
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    isRefresing = false;
                    showEmpty();
                    break;
                }
                case 22: { //没有数据
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    isRefresing = false;
                    showEmpty();
                    break;
                }
                default: {
                    showEmpty();
                    break;
                }
            }
        }
    };

    /**
     * Must run after listView is found and before the first doRefresh. It reads the required
     * "newsType" argument, so the fragment must be created with arguments.
     */
    private void initData() {
        newsType = getArguments().getString("newsType");//传递进来的新闻类型

        adapter = new IndexListAdapter(getActivity(), listNews);
        listView.setAdapter(adapter);

        // BOTH turns on both gestures: a pull down calls doRefresh and a pull up calls doloadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {//下拉刷新

                doRefresh();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉加载更多
                doloadMore();

            }
        });

        // If a touch lands while the list still shows its refreshing state, that state is ended.
        // Returning false lets the list handle the touch as usual.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View Vi, MotionEvent event) {
                if (listView.isRefreshing()) {
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                }
                return false;
            }
        });
        listView.setOnItemClickListener(this);

    }


    /**
     * 加载更多
     */
    public void doloadMore() {
        // The pull-up animation is ended here, because no message will arrive to end it.
        if (isRefresing || isLoadMore) {
            listView.cancelLongPress();
            listView.onRefreshComplete();
            return;
        }
        // Pages by the last item's ID. If the last ID is "4521", the request asks for minID 4521.
        // An ID that is not a number makes Integer.parseInt throw NumberFormatException.
        if (listNews.size() > 0) {
            NewsBean lastNews = listNews.get(listNews.size() - 1);
            startId = Integer.parseInt(lastNews.ID) ;  //起始的新闻id设置为现在最后一个新闻的id
        } else {
            // With no items there is no ID to page from, so the pull up becomes a full refresh.
            if (isRefresing && isRefreshBackgroud) { //正在后台刷新时不重新刷新，继续加载
            } else {

                doRefresh();
                return;
            }
        }
        if (NetUtils.isConnected(getActivity())) {
            // Set before sending, so that a refresh or another load started before the reply
            // returns early.
            isLoadMore = true;
            String uri = "http://news.example/index.php/api/mobile/getDynamic/geS/"+number+"/minID/" + startId + "/styleID/" +  newsType;
            Log.v("请求","" + uri);
            HttpTool.sentRequest(uri, new HttpTool.HttpCallbackListener() {
                @Override
                public void onFinish(String requestStr) {
                    //请求完成
                    if ( requestStr.contains("<title>系统发生错误</title>")) {
                        Message message = new Message();
                        message.what = 20;
                        myHandler.sendMessage(message);
                        isLoadMore=false;
                        return;
                    }
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = JSON.parseObject(requestStr).getJSONArray("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 11;
                        myHandler.sendMessage(message);
                        return;
                    }

                    // A non-empty page is appended by case 1. An empty or missing array becomes
                    // message 12, the "no more data" toast.
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<NewsBean> moreNews = new ArrayList<NewsBean>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            NewsBean bean = JSON.parseObject(jsonArray.get(i).toString(), NewsBean.class);

                            moreNews.add(bean);
                        }
                        Message message = new Message();
                        message.what = 1;
                        message.obj = moreNews;
                        myHandler.sendMessage(message);
                    } else {

                        Message message = new Message();
                        message.what = 12;
                        myHandler.sendMessage(message);
                    }

                }

                @Override
                public void onError(String errorStr) {
                    //请求错误
                    Message message = new Message();
                    message.what = 11;
                    myHandler.sendMessage(message);
                }
            });
        } else {
            // No connection: isLoadMore was never set, so nothing needs clearing.
            MessageDialogs.centerShortToast(getActivity(), "未连接网络");
            showEmpty();
        }

    }

    //显示----》没有数据
    public void showEmpty() {
        // Ends any pull animation still showing, whichever path called this method.
        if (listView.isRefreshing()) {
            listView.cancelLongPress();
            listView.onRefreshComplete();
        }
        // An empty list hides the list and shows the no-data layout with its messages. Otherwise
        // the list is shown and both the loading and no-data layouts are hidden.
        if (listNews.size() == 0) {
            layout_loadMore.setVisibility(View.GONE);
            loadMore_progress.setVisibility(View.INVISIBLE);
            textview_laodMore.setText("没有数据，请下拉页面刷新试试！");
            layout_nodata.setVisibility(View.VISIBLE);
            tv_nodatamessage.setText("没有任何数据");

            listView.setVisibility(View.GONE);
        } else {
            layout_loadMore.setVisibility(View.GONE);
            layout_nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // The adapter was built with listNews itself, so it must be told after every change that
        // myHandler makes to the list.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The position counts header rows, so the header count is subtracted to get the listNews
        // index. With one header, position 3 maps to index 2.
        position = position - listView.getRefreshableView().getHeaderViewsCount();
        if (NetUtils.isConnected(getActivity())) {
            // The item is put into the intent, so NewsBean must be Serializable or Parcelable for
            // putExtra to accept it. Without a connection the item is not opened and a toast is
            // shown.
            NewsBean bean = listNews.get(position);
            Intent intent = new Intent(getActivity(), NewsActivity.class);
            intent.putExtra("news", bean);
            startActivity(intent);
        } else {
            MessageDialogs.bottomShortToast(getActivity(), "您未连接网络，请连接后重启");
        }
    }


}
