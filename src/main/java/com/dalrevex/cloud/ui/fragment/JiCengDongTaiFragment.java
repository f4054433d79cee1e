/*
 * Shows a news list with pull-to-refresh that fetches pages from a server API. Pulling down
 * replaces the list, pulling up appends the next page, and tapping an item opens a detail screen.
 * onCreateView builds the view once and caches it, then calls initData and doRefresh. doRefresh
 * and doloadMore send HTTP requests whose callbacks parse the JSON "data" array and post a numeric
 * result code to myHandler. There the shared listNews, the busy flags and the views are updated,
 * and showEmpty switches between the list and the no-data layout. isRefresing and isLoadMore keep
 * the two request kinds from overlapping, and startId is the cursor sent as minID.
 */
package com.dalrevex.cloud.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
 * Fragment that is also its own item-click listener. All state lives in public fields, which
 * onCreateView, the request callbacks and myHandler read and change in turn.
 */
public class JiCengDongTaiFragment extends Fragment implements AdapterView.OnItemClickListener{
    
    /**
     * The same list instance is handed to IndexListAdapter in initData, so it is only ever changed
     * in place with clear and addAll. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    public List<NewsBean> listNews=new ArrayList<NewsBean>();
    //数据刷新时候用，ture表示刷新 false表示显示刷新页面显示
    public boolean isRefreshBackgroud = false;
    //数据正在刷新，
    public boolean isRefresing = false;
    //在加载更多数据
    public boolean isLoadMore = false;
    //底部加载更多 布局
    public LinearLayout layout_loadMore;
    //加载更多文字
    public TextView textview_laodMore;
    //加载更多的进度条
    public ProgressBar loadMore_progress;
    //没有数据时候显示的布局
    public LinearLayout layout_nodata;
    //没有数据时候在layout里面的显示控件
    public TextView tv_nodatamessage;
    //网络错误时候才会有的重新加载按钮
    public Button btn_reLoad;
    //数据列表ListView
    PullToRefreshListView listView;
    /**
     * Caches the inflated root so that a second onCreateView call reuses the widgets, listener
     * setup and loaded data instead of inflating and fetching again.
     */
    private View mView;
    //新闻类型，从上个页面传过来的参数中获取
    public String newsType="";
    //设置为 最大 用来显示第一页上的 数据  代表最小的一条数据的ID
    public int startId =999999999;
    //设置每次加载的数据条数
    int number = 10;
    /**
     * Created in initData over listNews. showEmpty calls notifyDataSetChanged after each handler
     * message so the rows follow the list's contents.
     */
    IndexListAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView;
        // 优化在view多次加载会出现已经有了parent 而重新申请的view在加载的时候不会被加载的问题
        if (mView != null) {
            // A cached view can still be attached to the container of an earlier onCreateView
            // call. It must be detached before being returned, or adding it to the new container
            // fails because it already has a parent.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            rootView = mView;
        } else {
            //通过inflater 把layout 变成View 显示出来
            rootView = inflater.inflate(R.layout.fragment_gonghuidongtai, container, false);
            // Stored before the lookups below so that the next onCreateView call takes the reuse
            // branch.
            mView = rootView;
            // 从rootView中获取到控件
            listView = (PullToRefreshListView) rootView.findViewById(R.id.list_gonghuidongtai);
            layout_loadMore = (LinearLayout) rootView.findViewById(R.id.layout_loadMore);
            textview_laodMore = (TextView) rootView.findViewById(R.id.textview_loadmore);
            loadMore_progress = (ProgressBar) rootView.findViewById(R.id.loadMore_progress);
            layout_nodata = (LinearLayout) rootView.findViewById(R.id.layout_nodata);
            tv_nodatamessage = (TextView) rootView.findViewById(R.id.textViewMessage);
            btn_reLoad = (Button) rootView.findViewById(R.id.buttonError);
            //重新加载按钮加上一个点击事件
            btn_reLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新加载其实就是做一下 刷新
                    doRefresh();
                }
            });
            // 只实例化一次列表 不需每次都在此加载进来
            isRefreshBackgroud = true;
            //第一次进来时候 对要显示的数据做一些操作
            initData();
            //获取服务器新闻
            doRefresh();
        }
        return rootView;
    }
    //加载数据
    private void doRefresh() {
        //如果正在加载更多 或者  正在刷新数据
        if (isLoadMore||isRefresing) {
            // A refresh requested while either request is in flight is dropped without sending
            // anything.
            listView.cancelLongPress();
        } else {
            if (isRefreshBackgroud) {
                //显示底部加载更多
                layout_loadMore.setVisibility(View.VISIBLE);
            }
            //这个startId 和 minid（第二页往后） 功能是一样的 只是第一次加载的时候没有必要使用 所以直接取最大值
            startId  = 999999999;
            // When offline, isRefresing is never set, so the next pull or the reload button can
            // try again at once.
            if (NetUtils.isConnected(getActivity())) {
                //数据正在刷新
                isRefresing = true;
                //设置好要请求服务器的路径和参数添件
                String url = "http://www.union-news.example/index.php/api/mobile/getDynamic/geS/" + number + "/minID/"
                        + startId + "/styleID/" + newsType;
                Log.v("请求",url);
                // The callback never touches listNews or views. It only posts result codes for
                // myHandler to apply.
                HttpTool.sentRequest(url, new HttpTool.HttpCallbackListener() {
                    @Override
                    public void onFinish(final String response) {
                        //当服务器无法获取 就会提示异常错误
                        if (response.contains("<title>系统发生错误</title>")) {
                            // 关闭下拉刷新状态 等等操作
                            Message message = new Message();
                            message.what = 20;
                            myHandler.sendMessage(message);
                        }
                        JSONArray array = null;
                        try {
                            //获取新闻列表
                            JSONObject object = JSON.parseObject(response);
                            array = object.getJSONArray("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                            //获取服务器数据是异常
                            Message message = new Message();
                            message.what = 21;
                            myHandler.sendMessage(message);
                        }
                        //如果获取的列表长度>0
                        if (array != null && array.size() > 0) {
                            //刷新清空原来的数据
                            List<NewsBean> freshNews = new ArrayList<NewsBean>();
                            for (int i = 0; i < array.size(); i++) {
                                //得到每一个新闻
                                NewsBean newsbeans = JSON.parseObject(array.get(i).toString(), NewsBean.class);
                                // 将新闻放进来
                                freshNews.add(newsbeans);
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
                    public void onError(String errorMessage) {
                        // 关闭下拉刷新状态 等等操作
                        Message message = new Message();
                        // Code 21 ends the refresh indicator and clears isRefresing, so a later
                        // refresh can start.
                        message.what = 21;
                        myHandler.sendMessage(message);
                    }
                });
            } else {
                MessageDialogs.centerShortToast(getActivity(), "未连接网络");
                showEmpty();
            }
        }
    }
    private void initData() {
        //获取上个页面传过来的数据
        Bundle bundle = getArguments();
        // The fragment needs arguments set before its view is created; with no Bundle this line
        // throws a NullPointerException.
        newsType = bundle.getString("newsType");
        adapter = new IndexListAdapter(getActivity(), listNews);
        listView.setAdapter(adapter);
        //设置下拉刷新 有上拉，下拉两种模式，这里2个模式都写进去
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置 下拉刷新和上拉刷新的listener
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            //是下拉刷新调用的方法（刷新第一页显示的数据）
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                doRefresh();
            }
            //是上拉刷新调用的方法 其实是加载更多（加载数据）
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                doloadMore();
            }
        });
        // Touching the list while its indicator is showing hides the indicator. The request and
        // the busy flags are left as they are. Returning false lets the list still scroll and
        // receive clicks.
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
        //设置listView的点击事件
        listView.setOnItemClickListener(this);
    }
    // 当下拉滚动到底部的时候 可以加载更多的数据
    public void doloadMore() {
        //如果正在刷新或者正在加载分页数据就取消
        if (isRefresing || isLoadMore) {
            // Ends the pull-up indicator at once, because no request is started while another is
            // in flight.
            listView.cancelLongPress();
            listView.onRefreshComplete();
        } else {
            //如果list里面放着数据时候
            if (listNews.size() > 0) {
                //startID 总是让列表中放进来的 最小ID
                NewsBean bean = listNews.get(listNews.size() - 1);
                startId = Integer.parseInt(bean.ID);
            } else if(!isRefresing||!isRefreshBackgroud){
                //刷新获取服务器中数据
                doRefresh();
                return;
            }
            if (NetUtils.isConnected(getActivity())) {
                // Set before sending, so a second pull-up made while waiting is rejected by the
                // check above.
                isLoadMore = true;
                String url = "http://www.union-news.example/index.php/api/mobile/getDynamic/geS/" + number + "/minID/"
                        + startId + "/styleID/" + newsType;
                Log.v("请求",url);
                //下面的都是发送请求获取数据的操作
                HttpTool.sentRequest(url, new HttpTool.HttpCallbackListener() {
                    @Override
                    public void onFinish(final String response) {
                        if (response.contains("<title>系统发生错误</title>")) {
                            // 关闭下拉刷新状态 等等操作
                            Message message = new Message();
                            message.what = 20;
                            myHandler.sendMessage(message);
                            // Handler case 20 does not touch isLoadMore, so it is cleared here.
                            // The return skips parsing the error page.
                            isLoadMore = false;
                            return;
                        }
                        // Handler cases 1, 11 and 12 clear isLoadMore once the reply is applied.
                        JSONArray array = null;
                        try {
                            JSONObject object = JSON.parseObject(response);
                            array = object.getJSONArray("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                            //获取服务器数据是异常
                            Message message = new Message();
                            message.what = 11;
                            myHandler.sendMessage(message);
                            // Returning here stops a parse failure from also posting code 12.
                            return;
                        }
                        if (array != null && array.size() > 0) {
                            List<NewsBean> moreNews = new ArrayList<NewsBean>();
                            for (int i = 0; i < array.size(); i++) {
                                NewsBean newsbeans = JSON.parseObject(array.get(i).toString(),
                                        NewsBean.class);
                                //把数据放到集合中
                                moreNews.add(newsbeans);
                            }
                            Message message = new Message();
                            // Code 1 appends the page to the list. Code 12 below means the server
                            // sent no further items.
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
                    public void onError(String errorMessage) {
                        // 关闭下拉刷新状态 等等操作
                        Message message = new Message();
                        message.what = 11;
                        myHandler.sendMessage(message);
                    }
                });
            } else {
                // 未连接网络
                MessageDialogs.centerShortToast(getActivity(), "未连接网络");
                showEmpty();
            }
        }
    }
    /**
     * Result codes from the requests: 1, 11 and 12 come from doloadMore; 2, 21 and 22 come from
     * doRefresh; 20 can come from either. Every branch ends with showEmpty, which also notifies
     * the adapter.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //加载更多完成
                    listNews.addAll((List<NewsBean>) msg.obj);
                    isLoadMore = false;
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    showEmpty();
                    break;
                case 12:
                    //没有加载更多的数据了
                    isLoadMore = false;
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    // getActivity() is null once the fragment is detached. The toast is skipped
                    // then, while the flags are still reset.
                    if (getActivity() != null) {
                        MessageDialogs.centerShortToast(getActivity(), "没有可以加载的数据了");
                    }
                    showEmpty();
                    break;
                case 11:
                    //从服务器解析得来的数据是异常
                    isLoadMore = false;
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    if (getActivity() != null) {
                        MessageDialogs.centerShortToast(getActivity(), "加载数据失败");
                    }
                    showEmpty();
                    break;
                case 2:
                    //刷新完成
                    listNews.clear();
                    listNews.addAll((List<NewsBean>) msg.obj);
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    showEmpty();
                    isRefresing = false;
                    break;
                case 20:
                    //服务器返回了错误页面（服务器在维护）
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    if (getActivity() != null) {
                        MessageDialogs.centerShortToast(getActivity(), "系统发生错误，请联系系统管理员");
                    }
                    showEmpty();
                    break;
                case 21:
                    //从服务器解析得来的数据是异常
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    isRefresing = false;
                    showEmpty();
                    break;
                case 22:
                    //刷新没有获取到数据
                    listView.cancelLongPress();
                    listView.onRefreshComplete();
                    isRefreshBackgroud = false;
                    isRefresing = false;
                    showEmpty();
                    break;
                default:
                    // Any unknown code only refreshes the visible state.
                    showEmpty();
                    break;
            }
        }
    };
    //当进行下拉刷新，上拉加载状态改变和ListView中的数据改变时，调用这个方法是数据适配器发出通知。
    public void showEmpty() {
        // Makes sure the pull indicator is hidden, whichever path led here.
        if (listView.isRefreshing()) {
            listView.cancelLongPress();
            listView.onRefreshComplete();
        }
        // An empty list hides the list view and shows the no-data layout instead. Any items switch
        // the list back on and hide both the footer and the no-data layout.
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
        // Runs in both branches so the adapter sees the clear and addAll done just before.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //由于listView做了刷新 头部会加1   所以减去
        int p = position - listView.getRefreshableView().getHeaderViewsCount();
        if(com.taltetor.common.network.NetUtils.isConnected(getActivity())){
            NewsBean news = listNews.get(p);
            Intent intent=new Intent(getActivity(), NewsActivity.class);
            // The tapped NewsBean goes into the "news" extra that NewsActivity receives. This
            // overload of putExtra requires it to be Serializable or Parcelable.
            intent.putExtra("news",news);
            startActivity(intent);
        }else {
            // Offline taps only show a toast, and no screen is opened.
            MessageDialogs.bottomShortToast(getActivity(),"您未连接网络，请连接后重启");
        }
    }
}
