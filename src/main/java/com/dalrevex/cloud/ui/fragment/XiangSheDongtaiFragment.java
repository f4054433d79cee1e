/*
 * Shows a paged news list in a pull-to-refresh view. Pulling down, the reload button and the first
 * view creation reload the first page, pulling up appends the next page, and tapping a row opens
 * it in NewsActivity when online. Each request is built from the page size, a starting ID and the
 * newsType argument, and its callback reports the outcome as a numbered message to myHandler.
 * handleMessage changes listNews, clears the busy flags and ends in showEmpty, which redraws. The
 * flags isRefresing and isLoadMore keep a refresh and a load-more from running at the same time,
 * and the inflated view is kept in mView for reuse.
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

public class XiangSheDongtaiFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Holds every row the list shows. Handler case 2 replaces its contents and case 1 appends to
     * it, and its last element supplies the starting ID for the next page.
     */
    public List<NewsBean> listNews = new ArrayList<NewsBean>();
    PullToRefreshListView listView;
    IndexListAdapter adapter;

    public LinearLayout layout_loadMore; //加载更多
    public TextView textview_laodMore;
    public ProgressBar loadMore_progress;

    public LinearLayout layout_nodata;
    public TextView tv_nodatamessage;
    public Button btn_reLoad;

    /**
     * Set to true only in onCreateView before the first refresh, so doRefresh shows the load-more
     * row only during that first load; handler cases 2, 20, 21 and 22 clear it.
     */
    public boolean isRefreshBackgroud = false; //是否在刷新数据，控制错误提示信息是否显示
    /**
     * Set by doRefresh when a request goes out and cleared only by handler cases 2, 21 and 22, so
     * doloadMore stays blocked until one of those arrives.
     */
    public boolean isRefresing = false; //是否在刷新数据,控制不连续刷新
    /**
     * Set by doloadMore when a request goes out and cleared by handler cases 1, 11 and 12, or
     * directly in the callback when the server error page comes back.
     */
    public boolean isLoadMore = false; //是否在加载更多数据，控制不连续请求数据更多

    public String newsType = ""; //数据类型
    /**
     * Sent as the minID path segment. doRefresh always puts this starting value back, while
     * doloadMore replaces it with the ID of the last row held.
     */
    public int startId = 999999999; //每页开始数据ID
    int number = 10; //每页请求数量


    /**
     * Kept across onCreateView calls so that showing the fragment again reuses the same views,
     * list and adapter instead of inflating and requesting again.
     */
    private View mView; //用于缓存，隐藏、出现fragment不用刷新


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view;
        //加载数据
        if (mView != null) {
            // A cached view may still be attached to the container from the previous creation;
            // Android refuses to add a view that already has a parent, so it is detached first.
            ViewGroup vg = (ViewGroup) mView.getParent();
            if (vg != null) {
                vg.removeView(mView);
            }
            view = mView;

        } else {
            view = inflater.inflate(R.layout.fragment_gonghuidongtai, container, false);
            mView = view;

            listView = (PullToRefreshListView) view.findViewById(R.id.list_gonghuidongtai);

            //加载更多
            layout_loadMore = (LinearLayout) view.findViewById(R.id.layout_loadMore);
            textview_laodMore = (TextView) view.findViewById(R.id.textview_loadmore);
            loadMore_progress = (ProgressBar) view.findViewById(R.id.loadMore_progress);

            //没有数据布局
            layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
            tv_nodatamessage = (TextView) view.findViewById(R.id.textViewMessage);
            btn_reLoad = (Button) view.findViewById(R.id.buttonError);

            btn_reLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRefresh();
                }
            });

            // Order matters here: initData must run before doRefresh, because doRefresh needs
            // newsType and, when offline, calls showEmpty at once, which uses the adapter that
            // initData creates.
            isRefreshBackgroud = true; //提示显示错误信息
            initData();

            //开始刷新数据
            doRefresh();
        }
        return view;
    }

    /**
     * Runs only when neither a refresh nor a load-more is in flight; otherwise it just cancels the
     * pull gesture. A successful reply replaces the whole list through handler case 2.
     */
    private void doRefresh() {
        if (!isLoadMore && !isRefresing) {//不在加载更多数据，也不是在刷新
            if (isRefreshBackgroud)
                layout_loadMore.setVisibility(View.VISIBLE); //开始请求数据
            startId = 999999999; //每页数据的第一条数据


            // Offline, no request is sent and isRefresing stays false, so the next pull can try
            // again; showEmpty then shows the empty layout if nothing was loaded before.
            if (!NetUtils.isConnected(getActivity())) {
                MessageDialogs.centerShortToast(getActivity(), "未连接网络");
                showEmpty();
            } else {
                isRefresing = true;

                String url = "http://www.union-portal.example/index.php/api/mobile/getDynamic";

                // With number 10, startId at its reset value and newsType "a", this path reads
                // "/geS/10/minID/999999999/styleID/a".
                String fileUrl = "/geS/" + number + "/minID/" + startId + "/styleID/" + newsType;

                String requestUrl = url + fileUrl;
                Log.v("请求", requestUrl);

                // Results go back through myHandler, so the list views are only touched in
                // handleMessage. listNews itself is changed there too, from the page carried in
                // the message.
                HttpTool.sentRequest(requestUrl, new HttpTool.HttpCallbackListener() {
                    @Override
                    public void onFinish(String requestStr) {
                        JSONArray jsonArray = null;


                        // This branch does not return, so the same reply is still parsed
                        // afterwards and a second message (2, 21 or 22) follows code 20.
                        if (requestStr.contains("<title>系统发生错误</title>")) {
                            Message message = new Message();
                            message.what = 20;
                            myHandler.sendMessage(message);

                        }

                        try {

                            jsonArray = JSON.parseObject(requestStr).getJSONArray("data");

                        } catch (Exception e) { //异常，Json解析出错
                            // After code 21, jsonArray is still null, so the else branch below
                            // also posts 22; both cases clear the same flags.
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 21;
                            myHandler.sendMessage(message);
                        }

                        if (jsonArray != null && jsonArray.size() > 0) {

                            List<NewsBean> newList = new ArrayList<NewsBean>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                // Each array element is turned back into text and parsed again
                                // into a NewsBean, so the bean's field names must match the JSON
                                // keys.
                                NewsBean newsBean = JSON.parseObject(jsonArray.get(i).toString(), NewsBean.class);
                                newList.add(newsBean);
                            }

                            Message message = new Message();
                            message.what = 2;
                            message.obj = newList;
                            myHandler.sendMessage(message);
                            return;

                        } else { //没有加载到数据

                            Message message = new Message();
                            message.what = 22;
                            myHandler.sendMessage(message);
                            return;
                        }

                    }

                    @Override
                    public void onError(String errorStr) {
                        Message message = new Message();
                        message.what = 21;
                        myHandler.sendMessage(message);
                        return;
                    }
                });
            }

        } else {
            // The busy branch only cancels the long press; the pull animation itself is ended
            // later, when the running request reaches the handler.
            listView.cancelLongPress(); //取消刷新时的箭头
        }
    }

    private void initData() {

        // getArguments() returns null when the fragment was created without a bundle, so the
        // fragment must be given one before its view is created.
        newsType = getArguments().getString("newsType"); //数据类型
        adapter = new IndexListAdapter(getActivity(), listNews);
        listView.setAdapter(adapter);
        // BOTH enables both gestures: pulling down from the top calls doRefresh, and pulling up
        // from the bottom calls doloadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                doRefresh(); //刷新数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                doloadMore(); //加载更多
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch while the header or footer is still spinning ends that animation, even
                // though the request itself keeps running.
                if (listView.isRefreshing() == true) { //如果正在刷新的话，去除刷新效果

                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                }

                // Returning false leaves the event unconsumed, so scrolling and item clicks still
                // reach the list.
                return false;
            }
        });
        listView.setOnItemClickListener(this);

    }

    /**
     * Fetches the page that follows the last row held and appends it through handler case 1. For
     * example, if the last row's ID is "57", the request asks for 10 rows with minID 57.
     */
    public void doloadMore() {
        if (!isRefresing && !isLoadMore) { //不在刷新数据，也不在加载数据
            if (listNews.size() > 0) {
                NewsBean news = listNews.get(listNews.size() - 1);
                // ID must be a decimal integer string, because Integer.parseInt throws a
                // NumberFormatException otherwise.
                startId = Integer.parseInt(news.ID);
            } else {
                // The outer check has already made isRefresing false, so this condition is always
                // true and an empty list always turns a pull-up into a full refresh.
                if (!isRefresing || !isRefreshBackgroud) { //是否是刷新数据，如果没有正在刷新数据，继续刷新数据
                    doRefresh();
                    return;
                }
            }

            if (!NetUtils.isConnected(getActivity())) {
                MessageDialogs.centerShortToast(getActivity(), "未连接网络");
                showEmpty();
            } else {
                isLoadMore = true;

                String url = "http://www.union-portal.example/index.php/api/mobile/getDynamic";

                String fileUrl = "/geS/" + number + "/minID/" + startId + "/styleID/" + newsType;

                String requestUrl = url + fileUrl;
                Log.v("请求", requestUrl);

                HttpTool.sentRequest(requestUrl, new HttpTool.HttpCallbackListener() {
                    @Override
                    public void onFinish(String requestStr) {

                        if (requestStr.contains("<title>系统发生错误</title>")) {
                            Message message = new Message();
                            message.what = 20;
                            myHandler.sendMessage(message);
                            // Case 20 does not touch isLoadMore, so the flag is cleared here, on
                            // the callback's thread, before returning.
                            isLoadMore = false;
                            return;

                        }

                        // Handler cases 1, 11 and 12 clear isLoadMore once the reply is applied.
                        JSONArray jsonArray = null;
                        try {

                            jsonArray = JSON.parseObject(requestStr).getJSONArray("data");

                        } catch (Exception e) { //异常，Json解析出错
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 11;
                            myHandler.sendMessage(message);
                            return;
                        }

                        if (jsonArray != null && jsonArray.size() > 0) {
                            List<NewsBean> moreList = new ArrayList<NewsBean>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                NewsBean newsBean = JSON.parseObject(jsonArray.get(i).toString(), NewsBean.class);
                                moreList.add(newsBean);
                            }
                            Message message = new Message();
                            message.what = 1;
                            message.obj = moreList;
                            myHandler.sendMessage(message);
                            return;

                        } else { //没有加载到数据

                            Message message = new Message();
                            message.what = 12;
                            myHandler.sendMessage(message);
                            return;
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


        } else { //如果正在刷新或加载数据，取消刷新动画
            // Unlike the busy branch of doRefresh, this also ends the pull animation at once,
            // since the blocked pull-up gets no reply of its own.
            listView.cancelLongPress();
            listView.onRefreshComplete();
        }

    }

    /**
     * The no-argument Handler runs handleMessage on the looper of the thread that built the
     * fragment, so the list, adapter and flags are changed there and not in the network callbacks.
     */
    Handler myHandler = new Handler() {

        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {

                case 1: //继续加载数据

                    listNews.addAll((List<NewsBean>) message.obj);
                    isLoadMore = false;
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    showEmpty();//显示

                    break;
                case 2: //刷新数据
                    // Cleared before adding so a refresh replaces the old rows instead of
                    // duplicating them.
                    listNews.clear();
                    listNews.addAll((List<NewsBean>) message.obj);
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefresing = false;
                    isRefreshBackgroud = false;
                    showEmpty();

                    break;
                case 11: //不在请求 加载更多 的数据(加载数据失败)
                    isLoadMore = false;
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    // A reply can arrive after the fragment has left its activity; getActivity()
                    // is then null, so the toast is skipped while the flags and views are still
                    // updated.
                    if (getActivity() != null) {
                        MessageDialogs.centerShortToast(getActivity(), "加载数据失败");
                    }
                    showEmpty();
                    break;
                case 12: //没有更多数据可以加载
                    isLoadMore = false;
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    if (getActivity() != null) {
                        MessageDialogs.centerShortToast(getActivity(), "没有可以加载的数据了");
                    }
                    showEmpty();
                    break;
                // Leaves isRefresing and isLoadMore as they are; the load-more path clears its own
                // flag before posting this code, and the refresh path sends a second message that
                // clears it.
                case 20: //服务器出现错误

                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    if (getActivity() != null) {
                        MessageDialogs.centerShortToast(getActivity(), "系统发生错误，请联系系统管理员");
                    }
                    showEmpty();

                    break;
                case 21: //不在 刷新 数据(加载数据失败或Json转换出错)
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    isRefresing = false;
                    showEmpty();
                    break;
                case 22: //服务器没有返回任何数据
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    isRefresing = false;
                    showEmpty();
                    break;

                // Unknown codes only redraw; no flags change.
                default:
                    showEmpty();
                    break;
            }

        }

    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 数据显示
     */
    public void showEmpty() {

        if (listView.isRefreshing() == true) { //如果正在刷新的话，去除刷新效果
            listView.cancelLongPress();
            listView.onRefreshComplete();
        }

        if (listNews.size() == 0) { //没有数据

            //加载更多
            layout_loadMore.setVisibility(View.GONE);
            loadMore_progress.setVisibility(View.INVISIBLE);
            // The load-more row is hidden just above, so this text is only seen if another path
            // makes the row visible again.
            textview_laodMore.setText("没有数据，请下拉页面刷新试试！");

            //没有数据显示
            layout_nodata.setVisibility(View.VISIBLE);
            tv_nodatamessage.setText("没有任何数据");
            listView.setVisibility(View.GONE);
        } else {

            //加载更多
            layout_loadMore.setVisibility(View.GONE);

            //没有数据显示
            layout_nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        }
        // The adapter wraps listNews directly, and that list was changed in handleMessage.
        // The adapter is notified after every outcome, including failures.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 减去列表头部视图的数量，得到数据在列表中的位置
        position = position - listView.getRefreshableView().getHeaderViewsCount();
        boolean isConnection = NetUtils.isConnected(getActivity());
        if (isConnection) {
            //跳转到新闻内容页面
            NewsBean news = listNews.get(position);
            Intent intent = new Intent(getActivity(), NewsActivity.class);
            intent.putExtra("news", news);
            startActivity(intent);
        } else {
            MessageDialogs.bottomShortToast(getActivity(), "您未连接网络，请连接后重启");
            return;
        }

    }

}
