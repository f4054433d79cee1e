/*
 * Shows a pull-to-refresh list of news items of one type, fetches them page by page over HTTP, and
 * opens the tapped item in NewsActivity. A pull down or the reload button runs doRefresh, which
 * resets startId and replaces listNews. A pull up runs doloadMore, which sends the last item's ID
 * as minID and appends the results. Each request's callback posts a Message with a result code to
 * myHandler. The handler updates listNews, clears the busy flags and calls showEmpty to switch
 * between the list and the no-data panel. The flags isRefresing and isLoadMore stop a new request
 * from starting while either kind is pending.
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
import com.alibaba.fastjson.JSONObject;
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

/**
 * Registers itself in initData as the item click listener of the pull-to-refresh list.
 */
public class TuPianXinWenFragment extends Fragment implements AdapterView.OnItemClickListener {

    public LinearLayout layout_loadMore, layout_nodata;
    public TextView textview_laodMore, tv_nodatamessage;
    public ProgressBar loadMore_progress;
    public Button btn_reLoad;
    public List<NewsBean> listNews = new ArrayList<>();
    PullToRefreshListView listView;
    IndexListAdapter adapter;
    /**
     * isRefreshBackgroud is true only for the first load from onCreateView, where it makes
     * doRefresh show the load-more footer; isRefresing and isLoadMore mark a pending request of
     * each kind.
     */
    public boolean isRefreshBackgroud = false, isRefresing = false, isLoadMore = false;
    private View mView;

    /**
     * Replaced in initData by the "newsType" argument and sent as styleID in every request URL.
     */
    public String newsType = "";
    /**
     * Sent as minID: doRefresh resets it to this initial value, and doloadMore sets it to the ID
     * of the last item in listNews.
     */
    public int startId = 999999999;
    /**
     * Page size, sent as the geS segment of the URL.
     */
    int number = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached across view recreation, so it must be detached from its old
        // parent before it is returned; a View with a parent cannot be added to the new container.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }else{
            mView = inflater.inflate(R.layout.fragment_gonghuidongtai, container, false);
            listView = (PullToRefreshListView) mView.findViewById(R.id.list_gonghuidongtai);
            layout_loadMore = (LinearLayout) mView.findViewById(R.id.layout_loadMore);
            textview_laodMore = (TextView) mView.findViewById(R.id.textview_loadmore);
            loadMore_progress = (ProgressBar) mView.findViewById(R.id.loadMore_progress);
            layout_nodata = (LinearLayout) mView.findViewById(R.id.layout_nodata);
            tv_nodatamessage = (TextView) mView.findViewById(R.id.textViewMessage);
            btn_reLoad = (Button) mView.findViewById(R.id.buttonError);

            btn_reLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRefresh();
                }
            });
            // Set before the first doRefresh so that the initial load shows the load-more footer
            // as a progress indicator.
            isRefreshBackgroud = true;
            initData();
            //加载数据
            doRefresh();
        }

        return mView;
    }

    private void doRefresh() {
        // Either request still pending means this pull is dropped; the pending reply's handler
        // case finishes the indicator.
        if (isLoadMore || isRefresing) {
            listView.cancelLongPress();
            return;
        }
        if (isRefreshBackgroud) {
            layout_loadMore.setVisibility(View.VISIBLE);
        }

        // A refresh always starts again from the first page, whatever page load-more reached.
        startId = 999999999;
        // When offline, isRefresing is never set, so a later pull or the reload button can try
        // again.
        if (!NetUtils.isConnected(getActivity())) {
            MessageDialogs.centerShortToast(getActivity(),"未连接网络");
            showEmpty();
            return;
        }
        isRefresing = true;

        String path = "http://news-api.example/index.php/api/mobile/getDynamic/geS/" + number + "/minID/" + startId + "/styleID/" + newsType;
        Log.v("请求", path);
        // The callbacks never touch views or listNews directly; they only post codes (2 data, 20
        // error page, 21 failure, 22 empty) for myHandler to apply.
        HttpTool.sentRequest(path, new HttpTool.HttpCallbackListener() {
            @Override
            public void onFinish(String requestStr) {
                // A reply containing this server error page title posts code 20, then still goes
                // on to the JSON parse below.
                if (requestStr.contains("<title>系统发生错误</title>")) {
                    Message msgFail = new Message();
                    msgFail.what = 20;
                    myHandler.sendMessage(msgFail);
                }
                JSONArray data = null;
                try {
                    JSONObject jsonM = JSON.parseObject(requestStr);
                    data = jsonM.getJSONArray("data");
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 21;
                    myHandler.sendMessage(message);
                }

                // Each array element is turned back into a JSON string and bound to a NewsBean. An
                // empty or missing "data" array posts 22 instead.
                if (data != null && data.size() > 0) {
                    List<NewsBean> newList = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        NewsBean news = JSON.parseObject(data.get(i).toString(), NewsBean.class);
                        newList.add(news);
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = newList;
                    myHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 22;
                    myHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String errorStr) {
                Message message = new Message();
                message.what = 21;
                myHandler.sendMessage(message);
            }
        });
    }

    private void initData() {
        // getArguments() must be non-null here. A missing "newsType" key gives null, which string
        // concatenation puts into the URL as "null".
        newsType = getArguments().getString("newsType");
        adapter = new IndexListAdapter(getActivity(), listNews);
        listView.setAdapter(adapter);

        // BOTH enables pull down, routed to doRefresh, and pull up, routed to doloadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                doRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                doloadMore();
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch during a refresh animation dismisses the indicator at once. Returning
                // false lets the list still handle the touch.
                if (listView.isRefreshing()) {
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                }
                return false;
            }
        });
        listView.setOnItemClickListener(this);
    }

    public void doloadMore() {
        if (isRefresing || isLoadMore) {
            listView.cancelLongPress();
            listView.onRefreshComplete();
            return;
        }
        // The reply must continue after the last item held: with items ending at ID 540, the next
        // request sends minID 540.
        if (listNews.size() > 0) {
            NewsBean news = listNews.get(listNews.size() - 1);
            // The item ID must be a decimal int string; anything else throws NumberFormatException
            // here.
            startId = Integer.parseInt(news.ID);
        } else {
            //数据为空时，加载更多改为调用刷新方法
            if (isRefresing && isRefreshBackgroud) {
                return;
            }
            // With nothing loaded there is no last ID to continue from, so a pull up becomes a
            // full refresh.
            doRefresh();
            return;
        }
        if (!NetUtils.isConnected(getActivity())) {
            MessageDialogs.centerShortToast(getActivity(),"未连接网络");
            showEmpty();
            return;
        }
        isLoadMore = true;

        String path = "http://news-api.example/index.php/api/mobile/getDynamic/geS/" + number + "/minID/" + startId + "/styleID/" + newsType;
        Log.v("请求", path);
        HttpTool.sentRequest(path, new HttpTool.HttpCallbackListener() {
            @Override
            public void onFinish(String requestStr) {
                if (requestStr.contains("<title>系统发生错误</title>")) {
                    Message msgFail = new Message();
                    msgFail.what = 20;
                    myHandler.sendMessage(msgFail);
                    // Cleared here on the callback's thread because handler case 20 does not reset
                    // isLoadMore.
                    isLoadMore = false;
                    return;
                }
                // Cleared in the handler once the reply has been applied.

                JSONArray data = null;
                try {
                    data = JSON.parseObject(requestStr).getJSONArray("data");
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 11;
                    myHandler.sendMessage(message);
                    // Returning after posting 11 keeps this path from also posting 12 for the null
                    // array.
                    return;
                }
                if (data != null && data.size() > 0) {
                    List<NewsBean> moreList = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        NewsBean news = JSON.parseObject(data.get(i).toString(), NewsBean.class);
                        moreList.add(news);
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = moreList;
                    myHandler.sendMessage(msg);
                } else {
                    // An empty page means the end of the feed; code 12 shows a "nothing more to
                    // load" toast rather than an error.
                    Message msg = new Message();
                    msg.what = 12;
                    myHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String errorStr) {
                Message message = new Message();
                message.what = 11;
                myHandler.sendMessage(message);
                // Cleared here as well as in case 11, so the flag drops even before the message is
                // handled.
                isLoadMore = false;
            }
        });
    }

    /**
     * Runs on the looper of the thread that constructs the fragment. Cases 1, 11 and 12 end a
     * load-more; cases 2, 21 and 22 end a refresh; case 20 is shared by both.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Appends the page after the existing items. The following showEmpty then
                    // notifies the adapter.
                    listNews.addAll((List<NewsBean>) msg.obj);
                    isLoadMore = false;
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    showEmpty();
                    break;
                case 2:
                    // A refresh replaces the whole list rather than merging it, so items from
                    // earlier load-more pages are dropped.
                    listNews.clear();
                    listNews.addAll((List<NewsBean>) msg.obj);
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefresing = false;
                    isRefreshBackgroud = false;
                    showEmpty();
                    break;
                case 11:
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isLoadMore = false;
                    // The fragment may already be detached when the reply arrives, so the toast is
                    // skipped without an activity.
                    if (getActivity() != null) {
                        MessageDialogs.centerShortToast(getActivity(), "加载数据失败");
                    }
                    showEmpty();
                    break;
                case 12:
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isLoadMore = false;
                    if (getActivity() != null) {
                        MessageDialogs.centerShortToast(getActivity(), "没有可以加载的数据了");
                    }
                    showEmpty();
                    break;
                // Case 20 leaves isRefresing and isLoadMore unchanged; the load-more callback
                // clears isLoadMore itself before posting this code.
                case 20:
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    if (getActivity() != null) {
                        MessageDialogs.centerShortToast(getActivity(), "系统发生错误，请联系系统管理员");
                    }
                    showEmpty();
                    break;
                // Cases 21 and 22 end a refresh the same way without a toast, so a failed or empty
                // refresh keeps whatever items were already shown.
                case 21:
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    isRefresing = false;
                    showEmpty();
                    break;
                case 22:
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

    /**
     * Every handler case and offline path ends here. The load-more footer is always hidden, and
     * the no-data panel replaces the list exactly when listNews is empty.
     */
    public void showEmpty() {
        if (listView.isRefreshing()) {
            listView.cancelLongPress();
            listView.onRefreshComplete();
        }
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
        // Called on both branches so the adapter re-reads listNews after any add or clear.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The inner ListView counts pull-to-refresh headers in position, so they are subtracted:
        // with one header, position 1 maps to listNews index 0.
        int location = position - listView.getRefreshableView().getHeaderViewsCount();
        // Opening an item requires a connection; offline, only a toast is shown.
        if (NetUtils.isConnected(getActivity())) {
            NewsBean news = listNews.get(location);
            Intent intent = new Intent(getActivity(), NewsActivity.class);
            intent.putExtra("news", news);
            startActivity(intent);
        } else {
          MessageDialogs.bottomShortToast(getActivity(),"您未连接网络，请连接后重启");
        }
    }

}
