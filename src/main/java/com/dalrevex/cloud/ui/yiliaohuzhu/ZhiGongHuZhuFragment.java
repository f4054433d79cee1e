/*
 * Shows a pull-to-refresh list of NewsBean items fetched page by page from the getDynamic
 * endpoint, filtered by the newsType argument. A pull down or the reload button runs doRefresh,
 * which resets minID and replaces the list, and a pull up runs doloadMore, which asks for items
 * after the last shown ID and appends them. Network callbacks never touch views directly; they
 * post result codes to myHandler, which updates listNews and the busy flags and then calls
 * showEmpty to choose between the list and the empty panel. The flags isRefresing and isLoadMore
 * make each entry point return early while the other request is running. The inflated view is kept
 * in mView and reused when onCreateView runs again.
 */
package com.dalrevex.cloud.ui.yiliaohuzhu;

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
import android.widget.ListView;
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
import com.dalrevex.cloud.ui.VideoActivity;

import java.util.ArrayList;
import java.util.List;

public class ZhiGongHuZhuFragment extends Fragment implements AdapterView.OnItemClickListener {
    PullToRefreshListView listView;
    IndexListAdapter adapter;
    private View mView;

    public LinearLayout layout_loadMore,  layout_nodata;
    public ProgressBar  loadMore_progress;
    public TextView textview_laodMore, tv_nodatamessage;
    public Button btn_reLoad;

    /**
     * The adapter is given this list. A refresh replaces its contents and paging appends to it,
     * and showEmpty picks the visible panel from its size.
     */
    public List<NewsBean> listNews = new ArrayList<NewsBean>();
    /**
     * When set, doRefresh shows the loading row. It is set before the first load, and handler
     * codes 2, 20, 21 and 22 clear it.
     */
    public boolean isRefreshBackgroud = false;
    public boolean isRefresing = false;
    public boolean isLoadMore = false;
    public String newsType = "";
    /**
     * Sent as minID in each request. doRefresh resets it to this starting value, and doloadMore
     * replaces it with the last shown item's ID so that the next page follows that item.
     */
    public int startId=999999999;
    /**
     * Placed after geS in every request URI.
     */
    int number = 10;
    /**
     * Network callbacks post result codes here so view changes run on this handler's thread. 1
     * means a page was added, 2 means a refresh was loaded, 11 means paging failed, 12 means
     * paging got nothing, 20 means a server error page, 21 means the refresh failed and 22 means
     * the refresh was empty. Codes 1, 11 and 12 clear isLoadMore once the reply is applied.
     */
    Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 加载数据完毕
                    listNews.addAll((List<NewsBean>) msg.obj);
                    isLoadMore = false;
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    showEmpty();
                    break;
                case 2:
                    // 加载数据完毕
                    listNews.clear();
                    listNews.addAll((List<NewsBean>) msg.obj);
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefresing = false;
                    isRefreshBackgroud = false;
                    showEmpty();
                    break;

                case 11:// 加载数据失败
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isLoadMore = false;
                    MessageDialogs.centerShortToast(getActivity(), "加载数据失败");
                    showEmpty();
                    break;

                case 12:// 已经没有更多数据
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isLoadMore = false;
                    MessageDialogs.centerShortToast(getActivity(), "没有可以加载的数据了");
                    showEmpty();
                    break;

                case 20:// 加载数据失败
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud=false;
                    MessageDialogs.centerShortToast(getActivity(), "系统发生错误，请联系系统管理员");
                    showEmpty();
                    break;

                case 21:
                    // 刷新失败
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    isRefresing = false;
                    showEmpty();
                    break;
                case 22:
                    // 加载数据完毕
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    isRefresing = false;
                    showEmpty();
                    break;

                default:
                    showEmpty();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view can have only one parent, so the kept view is detached from its old container
        // before being returned again; otherwise attaching it to the new container would fail.
        if (mView != null) {

            ViewGroup parent = (ViewGroup) mView.getParent();

            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_gonghuidongtai, container, false);
            listView = (PullToRefreshListView) mView.findViewById(R.id.list_gonghuidongtai);
            layout_loadMore = (LinearLayout) mView.findViewById(R.id.layout_loadMore);
            textview_laodMore = (TextView) mView.findViewById(R.id.textview_loadmore);
            loadMore_progress = (ProgressBar) mView.findViewById(R.id.loadMore_progress);

            layout_nodata = (LinearLayout) mView.findViewById(R.id.layout_nodata);
            tv_nodatamessage = (TextView) mView.findViewById(R.id.textViewMessage);
            btn_reLoad=(Button)mView.findViewById(R.id.buttonError);
            btn_reLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doRefresh();
                }
            });
            // The first load runs with the background flag set, so doRefresh shows the loading row
            // until a handler code hides it through showEmpty.
            isRefreshBackgroud = true;
            initData();
            doRefresh();
        }
        return mView;
    }



    /**
     * 下拉刷新
     */
    private void doRefresh() {
        // While a page or a refresh is in progress a new refresh is dropped; the running request's
        // handler code ends the pull indicator.
        if (isLoadMore || isRefresing) {
            // 正在加载更多或者上拉刷新，则返回
            listView.cancelLongPress();
            return;
        } else {
            // 如果是在背景刷新则显示
            if (isRefreshBackgroud)
                layout_loadMore.setVisibility(View.VISIBLE);


            // Resetting minID makes a refresh start from the top instead of continuing from the
            // last page's ID.
            startId = 999999999;

            // When offline, no request is sent; message 21 ends the pull indicator.
            if (!NetUtils.isConnected(getActivity())) {
                MessageDialogs.centerShortToast(getActivity(), "未连接网络");
                myHandler.sendEmptyMessage(21);
                return;
            } else {
                isRefresing = true;
                // With number 10 and the reset startId, the path ends in
                // /geS/10/minID/999999999/styleID/ followed by newsType.
                String uri = "http://www.union-cloud.example/index.php/api/mobile/getDynamic/geS/"+number+"/minID/"+startId+"/styleID/"+newsType;
                Log.v("请求",uri);
                HttpTool.sentRequest(uri, new HttpTool.HttpCallbackListener() {
                    @Override
                    public void onFinish(String requestStr) {
                        JSONArray jsonArray = null;
                        // An error page is recognised by its HTML title and reported as code 20
                        // before the JSON parse is tried.
                        if (requestStr.contains("<title>系统发生错误</title>")) {
                            Message message = new Message();
                            message.what = 20;
                            myHandler.sendMessage(message);
                        }
                        // If parsing throws, code 21 is posted and jsonArray stays null, so code
                        // 22 is posted after it as well; both codes clear the refresh flags.
                        try {
                            jsonArray = JSON.parseObject(requestStr).getJSONArray("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 21;
                            myHandler.sendMessage(message);
                        }

                        // Each array element is turned back into a string and parsed into a
                        // NewsBean. A non-empty result is handed to the handler as code 2 and
                        // replaces the list.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            List<NewsBean> fresh = new ArrayList<NewsBean>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                NewsBean news = JSON.parseObject(jsonArray.get(i).toString(), NewsBean.class);
                                fresh.add(news);
                            }

                            // 加载完成
                            Message message = new Message();
                            message.what = 2;
                            message.obj = fresh;
                            myHandler.sendMessage(message);
                        } else {
                            // 加载完成
                            Message message = new Message();
                            message.what = 22;
                            myHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(String errorStr) {
                        // A transport failure ends the refresh through code 21, which clears both
                        // refresh flags.
                        Message message = new Message();
                        message.what = 21;
                        myHandler.sendMessage(message);
                    }
                });
            }
        }
    }


    private void initData() {
        // The fragment must be created with an arguments Bundle, because getArguments() is
        // dereferenced here without a null check.
        newsType=getArguments().getString("newsType");

        adapter = new IndexListAdapter(getActivity(), listNews);
        listView.setAdapter(adapter);
        // BOTH turns on the pull-down and pull-up gestures, which map to doRefresh and doloadMore
        // in the listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新操作
                doRefresh();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多操作
                doloadMore();
            }
        });
        // Any touch during a refresh ends the pull indicator. Returning false leaves the event to
        // the list, so scrolling and clicks still work.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
     * 上拉时添加下一页数据
     */
    public void doloadMore() {
        // Unlike doRefresh, this early return also ends the pull indicator, so the pull-up spinner
        // does not keep running.
        if (isRefresing || isLoadMore) {
            listView.cancelLongPress();
            listView.onRefreshComplete();
            return;
        }

        // 以最后一条新闻的ID作为startId
        if (listNews.size() > 0) {
            // The last item's ID must be an integer string, or parseInt throws. If the last ID is
            // "1450", the next request sends minID 1450.
            NewsBean lastNews = listNews.get(listNews.size() - 1);
            startId = Integer.parseInt(lastNews.ID);
        }else if(!isRefresing || !isRefreshBackgroud){
            doRefresh();
            return;
        }

        // When offline, isLoadMore is never set and no handler code is posted; showEmpty alone
        // ends the pull indicator.
        if (!NetUtils.isConnected(getActivity())) {
            MessageDialogs.centerShortToast(getActivity(), "未连接网络");
            showEmpty();
            return;
        } else {
            // The flag is set before the request so that another pull, up or down, is rejected
            // until handler code 1, 11 or 12 clears it.
            isLoadMore = true;
            String uri = "http://www.union-cloud.example/index.php/api/mobile/getDynamic/geS/"+number+"/minID/"+startId+"/styleID/"+newsType;
            Log.v("请求",uri);
            HttpTool.sentRequest(uri, new HttpTool.HttpCallbackListener() {
                @Override
                public void onFinish(String requestStr) {
                    if (requestStr.contains("<title>系统发生错误</title>")) {
                        Message message = new Message();
                        message.what = 20;
                        myHandler.sendMessage(message);
                    }
                    // Handler cases 1, 11 and 12 clear isLoadMore once the reply is applied.
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = JSON.parseObject(requestStr).getJSONArray("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 11;
                        myHandler.sendMessage(message);
                    }

                    // A non-empty page goes to the handler as code 1 and is appended after the
                    // current items.
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<NewsBean> more = new ArrayList<NewsBean>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            NewsBean news = JSON.parseObject(jsonArray.get(i).toString(), NewsBean.class);
                            more.add(news);
                        }

                        // 加载完成
                        Message message = new Message();
                        message.what = 1;
                        message.obj = more;
                        myHandler.sendMessage(message);
                    } else {
                        // 加载完成
                        Message message = new Message();
                        // An empty or missing data array posts code 12, which tells the user there
                        // is nothing more to load.
                        message.what = 12;
                        myHandler.sendMessage(message);
                    }

                }

                @Override
                public void onError(String errorStr) {
                    Message message = new Message();
                    message.what = 11;
                    myHandler.sendMessage(message);
                }
            });
        }
    }



    /**
     * 显示无数据情况时界面状态
     */
    public void showEmpty() {
        // Every handler code ends here, so this is where a running pull indicator is stopped.
        if (listView.isRefreshing()) {
            listView.cancelLongPress();
            listView.onRefreshComplete();
        }

        // With no items, the list is hidden and the no-data panel shown; otherwise the list is
        // shown and both the loading row and the panel are hidden.
        if (listNews.size() == 0) {
            layout_loadMore.setVisibility(View.GONE);

            loadMore_progress.setVisibility(View.INVISIBLE);
            textview_laodMore.setText("没有数据，请下拉页面刷新试试！");
            // 显示空数据提示
            layout_nodata.setVisibility(View.VISIBLE);
            tv_nodatamessage.setText("没有任何数据");

            listView.setVisibility(View.GONE);

        } else {
            layout_loadMore.setVisibility(View.GONE);
            layout_nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // Called after every handler code, so the adapter always redraws after listNews changes.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions from the list include header rows. With one header, a tap at position 1 maps
        // to listNews index 0.
        int i = position - listView.getRefreshableView().getHeaderViewsCount();
        // i 是真实的 position 值
        if (NetUtils.isConnected(getActivity())) {
            NewsBean news = listNews.get(i);
            Intent intent=null;
            // Items of newsType "162" open VideoActivity; every other type opens NewsActivity, and
            // both get the item under "news".
            if(newsType.equals("162")){
                intent=new Intent(getActivity(),VideoActivity.class);
            }else{
                intent=new Intent(getActivity(),NewsActivity.class);
            }
            intent.putExtra("news", news);
            startActivity(intent);
        }else{
            // When offline no screen is opened; the tap only shows a toast.
            MessageDialogs.bottomShortToast(getActivity(),"您未连接网络，请连接后重启");
        }
    }
}
