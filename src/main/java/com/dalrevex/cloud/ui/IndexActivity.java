/*
 * Shows a home screen with a grid of eight menu tiles above a paged news list, all inside a
 * pull-to-refresh scroll view. Pulling down, and the first load started from onCreate, calls
 * doRefresh, which asks the news API for the newest page; pulling up calls doLaodMore, which asks
 * for the page below the last loaded item's ID. Network callbacks report back only by posting
 * codes to myHandler, which updates newsList, the busy flags and the top banner, then calls
 * showEmpty to redraw. A new request starts only when neither isrefreshing nor isloadMore is set,
 * and isRefreshBackGround marks the startup refresh so that its failure shows no toast.
 */
package com.dalrevex.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taltetor.common.acache.ACache;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.network.NetUtils;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.pulltorefresh.PullToRefreshBase;
import com.taltetor.common.ui.pulltorefresh.PullToRefreshScrollView;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.NoScrollListview;
import com.dalrevex.cloud.ui.adapter.IndexListAdapter;
import com.dalrevex.cloud.ui.adapter.IndexMenuAdapter;
import com.dalrevex.cloud.ui.bangfu.BangFuActivity;
import com.dalrevex.cloud.ui.dialog.SearchDialogFragment;
import com.dalrevex.cloud.ui.entity.NewsBean;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.map.MapActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends Activity implements
		AdapterView.OnItemClickListener {
	public ImageButton btn_setting;
	public TextView textView_title;
	public TextView textview_laodMore;
	public GridView mainGridView; // 主界面菜单
	public ProgressBar loadMore_progress;
	SearchDialogFragment searchDialog;
	public TextView edit_index_top_edit;
	IndexListAdapter adapter;

	private IndexMenuAdapter gridAdapter;
	private ACache mCache;
	

	/**
	 * itemImages, itemImages2 and itemTexts are parallel: index i of each gives tile i's two
	 * drawables and its label. onItemClick indexes itemTexts by grid position, so all three arrays
	 * must keep the same length and order.
	 */
	private int[] itemImages = { R.drawable.index_bangfu_n,
			R.drawable.index_laodongweiquan_n, R.drawable.index_falunyuanzu_n,
			R.drawable.index_yiliaohuzu_n, R.drawable.index_xinliguanai_n,
			R.drawable.index_gongyi_n, R.drawable.index_map_n,
			R.drawable.index_woyaoruhhui_n, };
	
	private int[] itemImages2 = { R.drawable.index_bangfu,
			R.drawable.index_laodongweiquan, R.drawable.index_falunyuanzu,
			R.drawable.index_yiliaohuzu, R.drawable.index_xinliguanai,
			R.drawable.index_gongyi, R.drawable.index_map,
			R.drawable.index_woyaoruhhui, };

	/**
	 * Labels are also sent as the page title to WebShowActivity for every tile except positions 0
	 * and 6.
	 */
	private String[] itemTexts = { "困难帮扶", "劳动维权", "法律援助", "医疗互助",
			"心理关爱", "公益活动", "工会地图", "我要入会", };

	public NoScrollListview mainListView; // 新闻列表
	public LinearLayout layout_loadMore;
	public LinearLayout grunp_banner;
	public LinearLayout layout_edittext;
	public PullToRefreshScrollView scrollview; // 自定义的
	/**
	 * Set by doRefresh just before its request is sent; handler cases 2, 21 and 22 clear it.
	 */
	boolean isrefreshing = false;
	/**
	 * Set by doLaodMore just before its request is sent; handler cases 1, 11 and 12 clear it.
	 */
	boolean isloadMore = false;
	/**
	 * True during the refresh started by getDataFromAcache; cases 2, 20, 21 and 22 reset it. While
	 * it is true, doRefresh leaves the banner visible and case 21 shows no toast.
	 */
	boolean isRefreshBackGround = true;

	/**
	 * Page size, sent in the request URL after the geS segment.
	 */
	int number = 10;
	/**
	 * ID sent as minID. doRefresh and doLaodMore both overwrite it before building a URL, so this
	 * initial value is never sent.
	 */
	int startId = 99999;
	/**
	 * The same list object is handed to IndexListAdapter, so it is changed only in myHandler;
	 * showEmpty then calls notifyDataSetChanged.
	 */
	List<NewsBean> newsList = new ArrayList<NewsBean>();

	/**
	 * The clicked position is used directly as an index into newsList. The NewsBean goes to
	 * NewsActivity as the "news" extra, which requires it to be Serializable or Parcelable.
	 */
	public AdapterView.OnItemClickListener onListItemClickLister = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (NetUtils.isConnected(IndexActivity.this)) {
				NewsBean news = newsList.get(position);
				Intent intent = new Intent(IndexActivity.this,
						NewsActivity.class);
				intent.putExtra("news", news);
				startActivity(intent);
			} else {
				MessageDialogs.bottomShortToast(IndexActivity.this,
						"您未连接网络，请连接后重启");
			}

		}
	};

	/**
	 * A Handler built with no Looper binds to the thread that creates the activity, its main
	 * thread. Network callbacks therefore touch newsList and views only through these codes: 1
	 * load-more page, 2 refresh page, 11 load-more failure, 12 nothing more to load, 20 server
	 * error page, 21 refresh failure, 22 refresh with no data.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 列表数据加载成功
				newsList.addAll((List<NewsBean>) msg.obj);
				isloadMore = false;
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				showEmpty();
				break;
			case 2:
				// 刷新成功
				newsList.clear();
				newsList.addAll((List<NewsBean>) msg.obj);
				grunp_banner.setVisibility(View.VISIBLE);
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				isrefreshing = false;
				isRefreshBackGround = false;
				showEmpty();
				break;
			case 11:
				// 加载数据失败
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				isloadMore = false;
				MessageDialogs.centerShortToast(IndexActivity.this, "加载数据失败");
				showEmpty();
				break;
			case 12:
				// 没有可以加载的数据了
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				isloadMore = false;
				MessageDialogs.centerShortToast(IndexActivity.this, "没有可以加载的数据了");
				showEmpty();
				break;
			case 20:
				// 系统级错误
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				grunp_banner.setVisibility(View.VISIBLE);
				isRefreshBackGround = false;
				MessageDialogs.centerShortToast(IndexActivity.this, "系统发生错误，请联系系统管理员");
				showEmpty();
				break;
			case 21:
				// 刷新失败
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				grunp_banner.setVisibility(View.VISIBLE);
				// Toasts only for a refresh the user pulled; the silent startup refresh has
				// isRefreshBackGround still true here.
				if (isrefreshing && !isRefreshBackGround) {
					MessageDialogs.centerShortToast(IndexActivity.this, "更新数据失败");
				}
				isrefreshing = false;
				isRefreshBackGround = false;
				showEmpty();
				break;
			case 22:
				// 刷新没有新数据
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				grunp_banner.setVisibility(View.VISIBLE);
				isRefreshBackGround = false;
				if (isrefreshing) {
					MessageDialogs.centerShortToast(IndexActivity.this, "没有可更新的数据");
					isrefreshing = false;
				}
				showEmpty();
				break;
			// Unknown codes only redraw the list.
			default:		
				showEmpty();
				break;
			}
		}
	};




	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the adapter and the refresh listeners are in place before
		// getDataFromAcache starts the first request, and mCache is set before any onFinish
		// callback can call mCache.put.
		setContentView(R.layout.act_index_main);

		btn_setting = (ImageButton) findViewById(R.id.btn_user);
		btn_setting.setOnClickListener(onLoginClickListener);
		initGrid();

		grunp_banner = (LinearLayout) findViewById(R.id.index_log);
		layout_edittext = (LinearLayout) findViewById(R.id.layout_edittext);
		// These starting alphas, 50 and 0, match what onScrollChanged computes at scroll offset 0.
		layout_edittext.getBackground().setAlpha(50);
		grunp_banner.getBackground().setAlpha(0);
		edit_index_top_edit = (TextView) findViewById(R.id.edit_index_top_edit);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		layout_loadMore = (LinearLayout) findViewById(R.id.layout_loadMore);
		textview_laodMore = (TextView) findViewById(R.id.textview_loadmore);
		mainListView = (NoScrollListview) findViewById(R.id.main_listView);
		loadMore_progress = (ProgressBar) findViewById(R.id.loadMore_progress);
		findViewById(R.id.layout_app_sound).getBackground().setAlpha(100);

		adapter = new IndexListAdapter(this, newsList);
		mainListView.setAdapter(adapter);
		mainListView.setOnItemClickListener(onListItemClickLister);
		mainListView.setHeaderDividersEnabled(false);

		doChangeBg();

		mCache = ACache.get(this);

		// getDataFromAcache declares FileNotFoundException, although its shown body only starts a
		// refresh.
		try {
			getDataFromAcache();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		/*****************************************************************
		 * 弹出搜索框
		 */
		edit_index_top_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// onSearch scrolls the page back to the top and dismisses the dialog; the search
				// string is not read here.
				searchDialog = new SearchDialogFragment(
						new SearchDialogFragment.OnSearcherListener() {

							@Override
							public void onSearch(String search) {
								mainListView.setFocusable(false);
								mainGridView.setFocusable(false);
								scrollview.getRefreshableView()
										.smoothScrollTo(0, 0);
								searchDialog.dismiss();
							}

							@Override
							public void onClose() {
								searchDialog.dismissAllowingStateLoss();
							}
						});
				searchDialog.show(getFragmentManager(), null);
			}
		});
	}

	/**
	 * Runs from onCreate and again from every onResume, so the listeners are set again each time
	 * the screen returns. Mode.BOTH enables both pull-down refresh and pull-up loading.
	 */
	private void doChangeBg() {

		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// 刷新
						grunp_banner.setVisibility(View.GONE);
						doRefresh();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// 上拉加载更多
						doLaodMore();
					}
				});

		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch during a refresh ends the refresh animation; the request and its busy
				// flag carry on. Returning false lets the scroll view still handle the touch.
				if (scrollview.isRefreshing()) {
					scrollview.cancelLongPress();
					scrollview.onRefreshComplete();
					grunp_banner.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		scrollview
				.setmOnScrollChangedListener(new PullToRefreshScrollView.OnScrollChangedListener() {

					@Override
					public void onScrollChanged(ScrollView view, int l, int t,
							int oldl, int oldt) {
						// 根据滚动距离调整顶部栏的透明度
						if (grunp_banner != null
								&& grunp_banner.getHeight() > 0) {
							int height = grunp_banner.getHeight();
							if (t < height) {
								int alpha = (int) ((new Float(t) / new Float(
										height)) * 200);
								grunp_banner.getBackground().setAlpha(alpha);
								layout_edittext.getBackground().setAlpha(
										alpha + 50);
								btn_setting
										.setImageResource(R.drawable.icon_toolbar_config);
							} else {
								grunp_banner.getBackground().setAlpha(255);
								layout_edittext.getBackground().setAlpha(255);
								btn_setting.setImageResource(R.drawable.user);
							}
						}
					}
				});
	}
	/**
	 * Shows the loading footer text and starts a refresh marked as background; the cache is only
	 * written by doRefresh on success, not read here.
	 */
	public void getDataFromAcache()
			throws FileNotFoundException {
		layout_loadMore.setVisibility(View.VISIBLE);
		textview_laodMore.setText("正在请求网络...");
		isRefreshBackGround = true;
		doRefresh();
	}

	protected void doLaodMore() {
		// While a request is in flight, a pull-up only ends its animation.
		if (isrefreshing || isloadMore) {
			scrollview.cancelLongPress();
			scrollview.onRefreshComplete();
			return;
		}
		// The next page starts from the last item's ID, parsed as an int; a non-numeric ID throws
		// NumberFormatException here.
		if (newsList.size() > 0) {
			NewsBean lastNews = newsList.get(newsList.size() - 1);
			startId = Integer.parseInt(lastNews.ID);
		} else {
			// The guard above means isrefreshing is false here, so an empty list always falls
			// through to a refresh instead of paging.
			if (isrefreshing && isRefreshBackGround) {
			} else {
				// 刷新
				doRefresh();
				return;
			}
		}
		if (!NetUtils.isConnected(this)) {
			MessageDialogs.centerShortToast(this, "未连接网络");
			showEmpty();
			return;
		} else {
			// Set before sending, so a second pull-up is rejected until a handler case clears it.
			isloadMore = true;
			// 联网请求数据中
			HttpTool.sentRequest(
					"http://news-api.example/index.php/api/mobile/getnews/geS/"
							+ number + "/minID/" + startId,
					new HttpTool.HttpCallbackListener() {
						@Override
						public void onFinish(String requestStr) {
							// After posting 20, parsing still continues, so a second message
							// follows for the same reply.
							if (requestStr
									.contains("<title>系统发生错误</title>")) {
								Message message = new Message();
								message.what = 20;
								myHandler.sendMessage(message);
							}
							// Handler cases 1, 11 and 12 clear isloadMore once the reply is applied.
							JSONArray jsonArray = null;
							try {
								jsonArray = JSON.parseObject(requestStr)
										.getJSONArray("data");// 获取新闻列表数据
							} catch (Exception e) {
								e.printStackTrace();
								Message message = new Message();
								message.what = 11;
								myHandler.sendMessage(message);
							}

							// A null array, from a parse failure or a missing "data" key, and an
							// empty array both post 12; after a parse failure, 12 follows the 11
							// already posted.
							if (jsonArray != null && jsonArray.size() > 0) {
								final List<NewsBean> page = new ArrayList<NewsBean>();
								// Each element is turned back into a JSON string and bound to
								// NewsBean.
								for (int i = 0; i < jsonArray.size(); i++) {
									NewsBean news = JSON.parseObject(jsonArray
											.get(i).toString(), NewsBean.class);
									page.add(news);// json数据解析
								}
								Message message = new Message();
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
						public void onError(String errorInfo) {
							Message message = new Message();
							message.what = 11;
							myHandler.sendMessage(message);
						}
					});
		}
	}

	protected void doRefresh() {
		// Unlike doLaodMore, this early return does not end the pull animation; a later handler
		// case or a touch does.
		if (isloadMore || isrefreshing) {
			scrollview.cancelLongPress();
			return;
		}
		startId = 999999999;// 刷新时，从最新一条开始加载
		// The banner is hidden only for a refresh the user started, not for the background one.
		if (isRefreshBackGround){
		} else {
			grunp_banner.setVisibility(View.GONE);
		}
		if (!NetUtils.isConnected(this)) {
			MessageDialogs.centerShortToast(this, "未连接网络");
			showEmpty();
			return;
		} else {
			isrefreshing = true;
			// 联网请求数据中
			HttpTool.sentRequest(
					"http://news-api.example/index.php/api/mobile/getnews/geS/"
							+ number + "/minID/" + startId,
					new HttpTool.HttpCallbackListener() {

						@Override
						public void onFinish(String requestStr) {
							JSONArray jsonArray = null;
							if (requestStr
									.contains("<title>系统发生错误</title>")) {
								Message message = new Message();
								message.what = 20;
								myHandler.sendMessage(message);
							}
							try {
								jsonArray = JSON.parseObject(requestStr)
										.getJSONArray("data");// 获取新闻列表数据
							} catch (Exception e) {
								e.printStackTrace();
								Message message = new Message();
								message.what = 21;
								myHandler.sendMessage(message);
							}
							if (jsonArray != null && jsonArray.size() > 0) {
								final List<NewsBean> page = new ArrayList<NewsBean>();
								for (int i = 0; i < jsonArray.size(); i++) {
									NewsBean news = JSON.parseObject(jsonArray
											.get(i).toString(), NewsBean.class);
									page.add(news);// json数据解析
								}
								// The raw reply is cached under "newsData" only when it contained
								// at least one item.
								mCache.put("newsData", requestStr);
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
						public void onError(String errorInfo) {
							Message message = new Message();
							message.what = 21;
							myHandler.sendMessage(message);
						}
					});
		}
	}

	/**
	 * Runs at the end of every handler case and when there is no network. It always shows the
	 * banner and ends any refresh animation. An empty list keeps the footer with a hint and hides
	 * its spinner; otherwise the footer is hidden.
	 */
	public void showEmpty() {
		grunp_banner.setVisibility(View.VISIBLE);
		if (scrollview.isRefreshing()) {
			scrollview.cancelLongPress();
			scrollview.onRefreshComplete();
		}
		if (newsList.size() == 0) {
			loadMore_progress.setVisibility(View.INVISIBLE);
			textview_laodMore.setText("没有数据，请下拉页面刷新试试！");
		} else {
			layout_loadMore.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * onCreate is followed by onResume, so doChangeBg runs twice when the activity first starts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		doChangeBg();
	}

	private View.OnClickListener onLoginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no UserInfo instance, or an empty userId, the login choice screen opens;
			// otherwise the logout screen opens.
			if (UserInfo.getInstance() == null
					|| UserInfo.getInstance().userId.equals("")) {
				goLoginActivity();
			} else {
				Intent itnt = new Intent(IndexActivity.this,
						LoginOutActivity.class);
				startActivity(itnt);
			}
		}
	};

	public void goLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginSelectActivity.class);
		startActivity(intent);
	}

	private void initGrid() {
		mainGridView = (GridView) findViewById(R.id.main_gridview);
		gridAdapter = new IndexMenuAdapter(this, itemImages, itemImages2,
				itemTexts);
		mainGridView.setAdapter(gridAdapter);
		mainGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 6: 工会地图, 0: 困难帮扶, 其余打开网页
		if (position == 6) {
			Intent itnt = new Intent(IndexActivity.this, MapActivity.class);
			startActivity(itnt);
		} else if (position == 0) {
			Intent itnt = new Intent(IndexActivity.this, BangFuActivity.class);
			startActivity(itnt);
		} else {
			goActivity(itemTexts[position]);
		}
	}

	private void goActivity(String title) {
		Intent itnt = new Intent(IndexActivity.this, WebShowActivity.class);
		itnt.putExtra("title", title);
		startActivity(itnt);
	}
}
