/*
 * Shows a relief-and-assistance screen: a title bar, three tiles that open other screens, and a
 * pull-to-refresh list of news items fetched from a remote API. onCreate binds views, initData
 * attaches the adapter and pull listeners, then doRefresh loads the first page. doRefresh and
 * doloadMore send HTTP requests whose callbacks only post numbered messages to myHandler. The
 * handler changes listNews, clears the busy flags and calls showEmpty to choose between the list
 * and the empty panel. The isRefresing and isLoadMore flags keep a refresh and a load-more from
 * running at the same time.
 */
package com.dalrevex.cloud.ui.indexActvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dalrevex.cloud.ui.bangfu.BangFuActivity;
import com.dalrevex.cloud.ui.entity.NewsBean;
import com.dalrevex.cloud.ui.VideoActivity;
import com.dalrevex.cloud.ui.yiliaohuzhu.ZhiGongHuZhuActivity;

import java.util.ArrayList;
import java.util.List;

public class KunnanActivity extends Activity implements AdapterView.OnItemClickListener{

	/**
	 * Wraps listNews itself, so the handler's changes to that list show once showEmpty calls
	 * notifyDataSetChanged.
	 */
	IndexListAdapter adapter;
	PullToRefreshListView listView;
	public LinearLayout layout_loadMore;
	public TextView textview_laodMore;
	public ProgressBar loadMore_progress;
	public LinearLayout layout_nodata;
	public TextView tv_nodatamessage;
	public Button btn_reLoad;
	private ImageView back;
	private LinearLayout bangzLay,hudongLay,jiuyeLay;
	private Context context = this;
	private TextView tv_num;
	/**
	 * Backing list for the adapter; it is changed only inside myHandler, which keeps every edit on
	 * the thread that created the activity.
	 */
	public List<NewsBean> listNews = new ArrayList<NewsBean>();
	/**
	 * Set in onCreate so the first refresh shows the load-more panel as a startup indicator;
	 * cleared by handler cases 2, 20, 21 and 22.
	 */
	public boolean isRefreshBackgroud = false;//其默认值就是false。只有当你第一次进入时，此值不会为false.
	public boolean isRefresing = false; //是否正在下拉刷新
	public boolean isLoadMore = false; //是否正在加载更多
	public String newsType = ""; //指定信息模块ID
	/**
	 * Sent as the minID request parameter; doRefresh resets it to this value, and doloadMore
	 * replaces it with the ID of the last item shown.
	 */
	public int startId = 999999999; //起始信息ID
	/**
	 * Sent as the geS request parameter on both refresh and load-more.
	 */
	int number = 10; //本次获取的条数
	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kunnan_view);
		tv_num = (TextView) findViewById(R.id.addresstoptitle);
		tv_num.setText("帮扶救助");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				KunnanActivity.this.finish();
			}
		});
		bangzLay = (LinearLayout) findViewById(R.id.bangz);
		hudongLay = (LinearLayout) findViewById(R.id.hudong);
		jiuyeLay = (LinearLayout) findViewById(R.id.jiuye);

		bangzLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(KunnanActivity.this,
						BangFuActivity.class));
			}
		});
		hudongLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(KunnanActivity.this,
						ZhiGongHuZhuActivity.class));
			}
		});
		jiuyeLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(KunnanActivity.this,
						IndexOfJiuYeActivity.class));
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.list_gonghuidongtai);
		layout_loadMore = (LinearLayout) findViewById(R.id.layout_loadMore);
		textview_laodMore = (TextView) findViewById(R.id.textview_loadmore);
		loadMore_progress = (ProgressBar) findViewById(R.id.loadMore_progress);
		layout_nodata = (LinearLayout) findViewById(R.id.layout_nodata);
		tv_nodatamessage = (TextView) findViewById(R.id.textViewMessage);
		btn_reLoad = (Button) findViewById(R.id.buttonError);
		btn_reLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRefresh();
			}
		});
		// Must be set before doRefresh so that its first call shows the load-more panel.
		isRefreshBackgroud = true;//（初始化时）显示软件启动时的进度圈和消息
		// initData has to run first: it sets newsType, which the request URL uses, and creates the
		// adapter that showEmpty notifies.
		initData();
		doRefresh();
	}

	/**
	 * 下拉刷新
	 */
	private void doRefresh() {
		// A request is already in flight, so this one is dropped rather than sending a second
		// request.
		if (isLoadMore || isRefresing) {
			listView.cancelLongPress();
			return;
		}
		if (isRefreshBackgroud) {
			layout_loadMore.setVisibility(View.VISIBLE);
		}
		// A refresh always restarts from the initial minID, whatever the previous load-more
		// reached.
		startId = 999999999;
		// Offline, the busy flag is never set, so a later pull can try again; showEmpty ends the
		// pull animation.
		if (!NetUtils.isConnected(context)) {
			MessageDialogs.centerShortToast(context, "未连接网络");
			showEmpty();
			return;
		}
		// Set only after the connectivity check; it is cleared by handler cases 2, 21 and 22.
		isRefresing = true;
		String uri = "http://www.tradeunion.example/index.php/api/mobile/getDynamic/geS/"
				+ number + "/minID/" + startId + "/styleID/" + newsType;
		Log.v("请求", uri);
		HttpTool.sentRequest(uri, new HttpTool.HttpCallbackListener() {
			@Override
			public void onFinish(String requestStr) {
				JSONArray jsonArray = null;
				// A server error page posts case 20, but parsing below still runs on the same
				// text, so a failure or empty-result message follows it.
				if (requestStr
						.contains("<title>系统发生错误</title>")) {
					Message message = new Message();
					message.what = 20;
					myHandler.sendMessage(message);
				}

				try {
					jsonArray = JSON.parseObject(requestStr).getJSONArray(
							"data");
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 21;
					myHandler.sendMessage(message);
				}

				// A non-empty array becomes one page of NewsBean objects, sent as case 2, which
				// replaces the whole list. A missing or empty array sends case 22.
				if (jsonArray != null && jsonArray.size() > 0) {
					List<NewsBean> page = new ArrayList<NewsBean>();
					for (int i = 0; i < jsonArray.size(); i++) {
						NewsBean news = JSON.parseObject(
								jsonArray.get(i).toString(), NewsBean.class);
						page.add(news);
					}
					Message message = new Message();
					message.what = 2;
					message.obj = page;
					myHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 22;
					myHandler.sendMessage(message);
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
		// Comma-separated module IDs, sent as the styleID request parameter; onItemClick compares
		// it with "162".
		newsType="143,147,148,149,144,145,146,161";
		adapter = new IndexListAdapter(context, listNews);
		listView.setAdapter(adapter);
		// BOTH lets a pull-down call doRefresh and a pull-up call doloadMore.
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
				//刷新中触摸列表时结束刷新
				if (listView.isRefreshing()) {
					listView.cancelLongPress();
					listView.onRefreshComplete();
				}
				// Returning false lets the list still handle the touch for scrolling and item
				// clicks.
				return false;
			}
		});
		listView.setOnItemClickListener(this);
	}

	public void doloadMore() {
		// Unlike doRefresh, this also calls onRefreshComplete, so the pull-up indicator does not
		// stay spinning.
		if (isRefresing || isLoadMore) {
			listView.cancelLongPress();
			listView.onRefreshComplete();
			return;
		}
		// The last item's ID becomes minID. For example, if the list ends with ID "5310", the
		// request carries minID/5310. ID must parse as an int, or parseInt throws.
		if (listNews.size() > 0) {
			NewsBean lastNews = listNews.get(listNews.size() - 1);
			startId = Integer.parseInt(lastNews.ID);
		} else if (!isRefresing || !isRefreshBackgroud) {
			doRefresh();
			return;
		}
		if (!NetUtils.isConnected(context)) {
			MessageDialogs.centerShortToast(context, "未连接网络");
			showEmpty();
			return;
		}
		// Set only after connectivity passes; handler cases 1, 11 and 12 clear it.
		isLoadMore = true;

		String uri = "http://www.tradeunion.example/index.php/api/mobile/getDynamic/geS/"
				+ number + "/minID/" + startId + "/styleID/" + newsType;
		Log.v("请求", uri);
		HttpTool.sentRequest(uri, new HttpTool.HttpCallbackListener() {
			@Override
			public void onFinish(String requestStr) {
				// As in doRefresh, an error page posts case 20, and parsing then runs on the same
				// text.
				if (requestStr
						.contains("<title>系统发生错误</title>")) {
					Message message = new Message();
					message.what = 20;
					myHandler.sendMessage(message);
				}
				// Handler cases 1, 11 and 12 clear isLoadMore once the reply is applied.
				JSONArray jsonArray = null;

				try {
					jsonArray = JSON.parseObject(requestStr).getJSONArray(
							"data");
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 11;
					myHandler.sendMessage(message);
				}
				if (jsonArray != null && jsonArray.size() > 0) {
					List<NewsBean> page = new ArrayList<NewsBean>();
					for (int i = 0; i < jsonArray.size(); i++) {
						NewsBean news = JSON.parseObject(
								jsonArray.get(i).toString(), NewsBean.class);
						page.add(news);
					}
					Message message = new Message();
					// Case 1 appends the page, where refresh's case 2 clears the list first.
					message.what = 1;
					message.obj = page;
					myHandler.sendMessage(message);
				} else {
					Message message = new Message();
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

	/**
	 * Called after every response and every offline check. An empty listNews hides the list and
	 * shows the no-data panel with a hint to pull again. Otherwise the list is shown and both
	 * panels are hidden.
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
		adapter.notifyDataSetChanged();
	}

	/**
	 * Created with the activity, so it runs on the main thread's looper; callbacks from HttpTool
	 * reach the UI only through the messages posted here.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				// The raw cast relies on each message with what set to 1 or 2 carrying a List of
				// NewsBean built in the request callbacks.
				listNews.addAll((List<NewsBean>) msg.obj);
				isLoadMore = false;
				listView.cancelLongPress();
				listView.onRefreshComplete();
				showEmpty();
				break;
			}
			case 2: {
				listNews.clear(); // 把listnews清零,
				listNews.addAll((List<NewsBean>) msg.obj);
				listView.cancelLongPress();
				listView.onRefreshComplete();
				isRefresing = false;
				isRefreshBackgroud = false;
				showEmpty();
				break;
			}
			case 11: {
				listView.cancelLongPress();
				listView.onRefreshComplete();
				isLoadMore = false;
				MessageDialogs.centerShortToast(context, "加载数据失败");
				showEmpty();
				break;
			}
			case 12: {
				listView.cancelLongPress();
				listView.onRefreshComplete();
				isLoadMore = false;
				MessageDialogs.centerShortToast(context, "没有可以加载的数据了");
				showEmpty();
				break;
			}
			case 20: {
				listView.cancelLongPress();
				listView.onRefreshComplete();
				// This case clears only the startup flag. The busy flags are cleared by the
				// message that follows once parsing fails or finds no data.
				isRefreshBackgroud = false;
				MessageDialogs.centerShortToast(context, "系统发生错误，请联系系统管理员");
				showEmpty();
				break;
			}
			case 21: {
				listView.cancelLongPress();
				listView.onRefreshComplete();
				isRefreshBackgroud = false;
				isRefresing = false;
				showEmpty();
				break;
			}
			case 22: {
				listView.cancelLongPress();
				listView.onRefreshComplete();
				isRefreshBackgroud = false;
				isRefresing = false;
				showEmpty();
				break;
			}
			default:
				showEmpty();
				break;
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header views take up the first list positions. With one header, position 3 maps to
		// listNews index 2.
		int i = position - listView.getRefreshableView().getHeaderViewsCount(); //减去列表头部视图数
		if (!NetUtils.isConnected(context)) {
			MessageDialogs.bottomShortToast(context,
					"您未连接网络，请连接后重启");
			return;
		}
		final NewsBean news = listNews.get(i);
		Intent intent;
		// With the value set in initData this is false, so items open NewsActivity unless newsType
		// is changed from outside.
		if (newsType.equals("162")) {
			intent = new Intent(context, VideoActivity.class);
		} else {
			intent = new Intent(context, NewsActivity.class);
		}
		// The item travels as an Intent extra, so NewsBean must be Serializable or Parcelable for
		// putExtra to accept it.
		intent.putExtra("news", news);
		startActivity(intent);
	}
}
