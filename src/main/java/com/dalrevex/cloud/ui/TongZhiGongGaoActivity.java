/*
 * Shows a pull-to-refresh list of news items fetched as JSON, and opens a detail screen for a
 * tapped item. Pulling down, or pressing the reload button, calls doRefresh, which replaces
 * listNews with the newest page. Pulling up calls doloadMore, which appends the page below the
 * last item's ID. Both request callbacks report back by posting a numeric code to myHandler. Its
 * cases end the pull animation, reset the busy flags and call showEmpty to switch between the list
 * and the no-data view. The flags isRefresing and isLoadMore keep the two requests from
 * overlapping.
 */
package com.dalrevex.cloud.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.network.NetUtils;
import com.taltetor.common.ui.listener.ProgressOnKeyDownListener;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.pulltorefresh.PullToRefreshBase;
import com.taltetor.common.ui.pulltorefresh.PullToRefreshListView;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.adapter.IndexListAdapter;
import com.dalrevex.cloud.ui.entity.NewsBean;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TongZhiGongGaoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Shared by the adapter and both request callbacks. Refresh clears and refills it, and
	 * load-more appends to it, so the last element's ID is the paging cursor.
	 */
	public List<NewsBean> listNews = new ArrayList<NewsBean>();
	IndexListAdapter adapter;

	PullToRefreshListView listView;
	public LinearLayout layout_loadMore;
	public TextView textview_laodMore;
	public ProgressBar loadMore_progress;
	public LinearLayout layout_nodata;
	public TextView tv_nodatamessage;
	public Button btn_reLoad;
	// 是否正在刷新
	public boolean isRefreshBackgroud = false;
	/**
	 * True from the moment doRefresh sends its request until the handler gets code 2, 21 or 22.
	 * While it is set, both doRefresh and doloadMore only stop the gesture.
	 */
	public boolean isRefresing = false;
	/**
	 * Set when a load-more request is sent and cleared inside that request's own callbacks, not by
	 * the handler.
	 */
	public boolean isLoadMore = false;

	public String newsType = "113";
	/**
	 * Sent as the minID path segment. doRefresh resets it to this value, and doloadMore replaces
	 * it with the ID of the last loaded item.
	 */
	public int startId = 999999999;
	/**
	 * Page size, sent as the geS path segment.
	 */
	int number = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_gonghuidongtai);
		setTitleText("通知公告");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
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
		isRefreshBackgroud = true;
		// initData must run before doRefresh, because every handler case calls showEmpty, which
		// uses the adapter created in initData.
		initData();
		doRefresh();
	}

	private void doRefresh() {
		// When either request is in flight, the call only cancels the long press and leaves the
		// pull indicator as it is.
		if (!isLoadMore && !isRefresing) {
			startId = 999999999;
			if (!NetUtils.isConnected(this)) {
				MessageDialogs.centerShortToast(this, "未连接网络");
				// Code 21 clears the busy flags and, with nothing loaded, shows the no-data view.
				myHandler.sendEmptyMessage(21);
			} else {
				isRefresing = true;
				// Example: with number 10, startId 999999999 and newsType "113", the path ends in
				// /geS/10/minID/999999999/styleID/113.
				String addNewsUrl = "http://www.union-portal.example/index.php/api/mobile/getDynamic/geS/" + number + "/minID/"
						+ startId + "/styleID/" + newsType;
				Log.v("请求", addNewsUrl);
				// The back key only dismisses the dialog; the request keeps running.
				ClassPublicAndroid.showProgressDialog(this, "正在加载数据", 1,
						new ProgressOnKeyDownListener() {

							@Override
							public void onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
								dialog.dismiss();
							}
						});
				HttpTool.sentRequest(addNewsUrl, new HttpTool.HttpCallbackListener() {

					@Override
					public void onFinish(String requestStr) {
						ClassPublicAndroid.closeProgressDialog();
						// An HTML error page sends code 20 for its toast, then parsing still runs.
						// Its failure sends 21 or 22, and that code is what resets isRefresing.
						if (requestStr.contains("<title>系统发生错误</title>")) {
							Message message = new Message();
							message.what = 20;
							myHandler.sendMessage(message);
						}
						JSONArray jsonArray = null;
						try {
							JSONObject jsonObject = JSON.parseObject(requestStr);
							jsonArray = jsonObject.getJSONArray("data");
						} catch (Exception e) {
							e.printStackTrace();
							Message message = new Message();
							message.what = 21;
							myHandler.sendMessage(message);
						}
						// Only a non-empty data array replaces the list. An empty or missing array
						// sends 22 and keeps what was shown.
						if (jsonArray != null && jsonArray.size() > 0) {

							listNews.clear();
							for (int i = 0; i < jsonArray.size(); i++) {
								NewsBean news = JSON.parseObject(jsonArray.get(i).toString(), NewsBean.class);
								listNews.add(news);
							}
							Message message = new Message();
							message.what = 2;
							myHandler.sendMessage(message);

						} else {
							Message message = new Message();
							message.what = 22;
							myHandler.sendMessage(message);
						}
					}

					@Override
					public void onError(String errorStr) {
						ClassPublicAndroid.closeProgressDialog();
						Message message = new Message();
						message.what = 21;
						myHandler.sendMessage(message);
					}
				});
			}
		} else {
			listView.cancelLongPress();
		}

	}

	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();
	}

	private void initData() {
		adapter = new IndexListAdapter(this, listNews);
		listView.setAdapter(adapter);
		// Mode BOTH enables both pull directions, which are routed to doRefresh and doloadMore.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				doRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				doloadMore();
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch while the control is refreshing ends the indicator. Returning false lets
				// the list still handle the touch as usual.
				if (listView.isRefreshing()) {// 取消刷新
					listView.cancelLongPress();
					listView.onRefreshComplete();
				}
				return false;
			}
		});
		listView.setOnItemClickListener(this);
	}

	public void doloadMore() {
		if (!isRefresing && !isLoadMore) {

			// The last item's ID becomes minID, so the next page continues below it. For example,
			// if the last item has ID "540", the request uses minID/540. Integer.parseInt throws
			// if the ID is not numeric.
			if (listNews.size() > 0) {
				NewsBean newsBean = listNews.get(listNews.size() - 1);
				startId = Integer.parseInt(newsBean.ID);
			} else {
				// With nothing loaded there is no cursor, so the call falls back to a full
				// refresh.
				if (!isRefresing || !isRefreshBackgroud) {
					doRefresh();
					return;
				}
			}
			if (!NetUtils.isConnected(this)) {
				MessageDialogs.centerShortToast(this, "未连接网络");
				showEmpty();
			} else {
				isLoadMore = true;
				String addNewsUrl = "http://www.union-portal.example/index.php/api/mobile/getDynamic/geS/" + number + "/minID/"
						+ startId + "/styleID/" + newsType;
				Log.v("请求", addNewsUrl);
				HttpTool.sentRequest(addNewsUrl, new HttpTool.HttpCallbackListener() {

					@Override
					public void onFinish(String requestStr) {
						if (requestStr.contains("<title>系统发生错误</title>")) {
							Message message = new Message();
							message.what = 20;
							myHandler.sendMessage(message);
						}
						// Cleared before parsing so that the next pull-up is accepted whatever the
						// outcome.
						isLoadMore = false;
						JSONArray jsonArray = null;
						try {
							JSONObject jsonObject = JSON.parseObject(requestStr);
							jsonArray = jsonObject.getJSONArray("data");
						} catch (Exception e) {
							e.printStackTrace();
							Message message = new Message();
							message.what = 11;
							myHandler.sendMessage(message);
						}
						if (jsonArray != null && jsonArray.size() > 0) {

							// Items are appended without clearing, unlike in doRefresh.
							for (int i = 0; i < jsonArray.size(); i++) {
								NewsBean news = JSON.parseObject(jsonArray.get(i).toString(), NewsBean.class);
								listNews.add(news);
							}
							Message message = new Message();
							message.what = 1;
							myHandler.sendMessage(message);

						} else {
							Message message = new Message();
							// Code 12 shows a toast saying nothing more is available; the list
							// stays as it was.
							message.what = 12;
							myHandler.sendMessage(message);
						}
					}

					@Override
					public void onError(String errorStr) {
						Message message = new Message();
						message.what = 11;
						myHandler.sendMessage(message);
						isLoadMore = false;
					}
				});
			}
		} else {
			listView.cancelLongPress();
			listView.onRefreshComplete();
		}
	}

	/**
	 * Created with the activity, on the thread that builds it, so its cases run there and may
	 * touch views. Codes: 1 load-more done, 2 refresh done, 11 load-more failed, 12 no more to
	 * load, 20 server error page, 21 refresh failed or offline, 22 refresh returned nothing.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Load-more success leaves the flags alone because the callback has already cleared
			// isLoadMore.
			case 1:
				listView.cancelLongPress();
				listView.onRefreshComplete();
				showEmpty();
				break;
			case 2:
				listView.cancelLongPress();
				listView.onRefreshComplete();
				isRefresing = false;
				isRefreshBackgroud = false;
				showEmpty();
				break;
			case 11:
				listView.cancelLongPress();
				listView.onRefreshComplete();
				MessageDialogs.centerShortToast(TongZhiGongGaoActivity.this, "加载数据失败");
				showEmpty();
				break;
			case 12:
				listView.cancelLongPress();
				listView.onRefreshComplete();
				MessageDialogs.centerShortToast(TongZhiGongGaoActivity.this, "没有可以加载的数据了");
				showEmpty();
				break;
			case 20:
				listView.cancelLongPress();
				listView.onRefreshComplete();
				// isRefresing is not reset here; that waits for the code 21 or 22 that the same
				// response posts next.
				isRefreshBackgroud = false;
				MessageDialogs.centerShortToast(TongZhiGongGaoActivity.this, "系统发生错误，请联系系统管理员");
				showEmpty();
				break;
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
	 * Called at the end of every handler case and when load-more finds no network. It closes any
	 * progress dialog, stops the pull indicator, and shows either the list or the no-data layout
	 * depending on whether listNews is empty.
	 */
	public void showEmpty() {
		ClassPublicAndroid.closeProgressDialog();
		if (listView.isRefreshing()) {// 取消刷新
			listView.cancelLongPress();
			listView.onRefreshComplete();
		}
		if (listNews.size() == 0) {// 没有数据显示无信息显示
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
		// Tells the adapter about the changes the callbacks made to listNews.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The raw position counts list headers. For example, with one header, tapping the first
		// item gives 1, which becomes index 0.
		position = position - listView.getRefreshableView().getHeaderViewsCount();
		if (NetUtils.isConnected(this)) {

			// The item is passed to the detail screen as the "news" extra, and only when
			// connected.
			NewsBean news = listNews.get(position);
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("news", news);
			startActivity(intent);// 打开Activity

		} else {
			MessageDialogs.bottomShortToast(this, "您未连接网络，请连接后重启");
		}
	}

	@Override
	protected void onPause() {
		// Saves the current time under "lastTime" in the pattern yyyy-MM-dd HH:mm:ss. onDestroy
		// writes the same key again.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharePreferenceUtils.saveSharePref(this, "lastTime", dateFormat.format(new Date()));
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharePreferenceUtils.saveSharePref(this, "lastTime", dateFormat.format(new Date()));
		super.onDestroy();
	}
}
