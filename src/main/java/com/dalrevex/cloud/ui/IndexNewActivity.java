/*
 * Home screen that shows a grid of eleven menu entries above a news list. The list is filled from
 * a paged HTTP API, with pull-down refresh and pull-up paging in a pull-to-refresh scroll view.
 * doRefresh and doLaodMore build the request URL, parse the JSON "data" array into a separate page
 * of NewsBean objects and post coded Messages to myHandler. Only myHandler changes newsList and
 * clears the busy flags, then calls showEmpty to settle the footer and redraw. Because both
 * request methods check isrefreshing and isloadMore first, at most one request runs at a time.
 * Scrolling fades the top banner and search bar in, and the grid, list, search box and user button
 * open other screens.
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

public class IndexNewActivity extends Activity implements AdapterView.OnItemClickListener {

	public TextView textView_title;
	public ImageButton btn_setting;

	public PullToRefreshScrollView scrollview;
	public LinearLayout grunp_banner;
	public LinearLayout layout_loadMore;
	public TextView textview_laodMore;
	public ProgressBar loadMore_progress;
	public GridView mainGridView;
	public NoScrollListview mainListView;
	public TextView edit_index_top_edit;
	public LinearLayout layout_edittext;
	
	
	private IndexMenuAdapter gridAdapter;
	private ACache mCache;
	SearchDialogFragment d;
	/**
	 * The two icon arrays and the label array are parallel, 11 entries each, so index i of each
	 * describes grid cell i; onItemClick reads itemTexts by the same position.
	 */
	private int[] itemImages = {R.drawable.index_bangfu_n, R.drawable.index_laodongweiquan_n, R.drawable.index_falunyuanzu_n, R.drawable.index_yiliaohuzu_n, R.drawable.index_xinliguanai_n, R.drawable.index_gongyi_n, R.drawable.index_map_n, R.drawable.index_woyaoruhhui_n,R.drawable.index_gongyi_n, R.drawable.index_map_n, R.drawable.index_woyaoruhhui_n};
	private int[] itemImages2 = {R.drawable.index_bangfu, R.drawable.index_laodongweiquan, R.drawable.index_falunyuanzu, R.drawable.index_yiliaohuzu, R.drawable.index_xinliguanai, R.drawable.index_gongyi,R.drawable.index_map,  R.drawable.index_woyaoruhhui, R.drawable.index_gongyi, R.drawable.index_map, R.drawable.index_woyaoruhhui};
	private String[] itemTexts = {"困难帮扶", "劳动维权", "法律援助", "医疗互助", "心理关爱", "公益活动", "工会地图", "我要入会", "职工活动", "每日运动", "职工书屋"};

	/**
	 * isrefreshing and isloadMore are set just before a request is sent and cleared only in
	 * myHandler; while either is true, doRefresh and doLaodMore both return early.
	 */
	boolean isrefreshing = false;// 当前下啦刷新
	boolean isloadMore = false;// 上拉分页
	/**
	 * Starts true and is set again by getDataFromAcache; while true, doRefresh keeps the banner
	 * visible and case 21 shows no failure toast. Cases 2, 20, 21 and 22 clear it.
	 */
	boolean isRefreshBackGround = true;// 自动刷新
	/**
	 * Page size, placed into both request URLs.
	 */
	int number = 10;// 默认行数
	/**
	 * Overwritten before it reaches any URL: doRefresh resets it and doLaodMore takes the last
	 * item's ID, so this initial value is never sent.
	 */
	int startId = 99999;// 每次刷新的开始ID
	
	
	/**
	 * Shared with the list adapter, so it is changed only in myHandler; showEmpty's
	 * notifyDataSetChanged then redraws it.
	 */
	List<NewsBean> newsList = new ArrayList<NewsBean>();

	IndexListAdapter adapter;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index_new_main);
		btn_setting = (ImageButton) findViewById(R.id.btn_user);
		btn_setting.setOnClickListener(this.onLoginClickListener);

		initGrid();
		grunp_banner = (LinearLayout) findViewById(R.id.index_log);
		layout_edittext = (LinearLayout) findViewById(R.id.layout_edittext);
		layout_edittext.getBackground().setAlpha(50);//edittext的背景色透明度
		grunp_banner.getBackground().setAlpha(0);//顶部信息栏透明度0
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
		doChangeBg();//背景变色

		// Must be set before getDataFromAcache starts a refresh, because a successful refresh
		// response is written into mCache.
		mCache = ACache.get(IndexNewActivity.this);
		try {
			// getDataFromAcache declares FileNotFoundException, so the call needs this catch even
			// though its body only starts a network refresh.
			getDataFromAcache();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		//点击搜索框
		edit_index_top_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click creates a new dialog and keeps it in d, so the callbacks below can
				// dismiss the one that is showing.
				d = new SearchDialogFragment(new SearchDialogFragment.OnSearcherListener() {
					//搜索结果
					@Override
					public void onSearch(String search) {
						// Focus is taken off the list and grid, then the scroll view returns to
						// the top before the dialog closes.
						mainListView.setFocusable(false);
						mainGridView.setFocusable(false);
						scrollview.getRefreshableView().smoothScrollTo(0,0);
						d.dismiss();
						
						
					}
					
					//关闭搜索
					@Override
					public void onClose() {
						// Unlike dismiss, this does not throw if the activity state has already
						// been saved.
						d.dismissAllowingStateLoss();
						
					}
				});
				d.show(getFragmentManager(), null);
				
			}
		});
		

	}

	@SuppressWarnings("deprecation")
	private void doChangeBg() {
		// BOTH enables pull-down, which goes to doRefresh, and pull-up, which goes to doLaodMore.
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The banner stays hidden while the pull-down runs; handler cases and showEmpty
				// make it visible again.
				grunp_banner.setVisibility(View.GONE);
				doRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				doLaodMore();
			}
		});
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Any touch during a refresh ends the refresh animation and restores the banner.
				// The request keeps running and its result still reaches myHandler. Returning
				// false lets the scroll view handle the touch as well.
				if (scrollview.isRefreshing()) {
					scrollview.cancelLongPress();
					scrollview.onRefreshComplete();
					grunp_banner.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		scrollview.setmOnScrollChangedListener(new PullToRefreshScrollView.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged(ScrollView view, int l, int t, int oldl,
					int oldt) {
				// The height check avoids dividing by zero before the banner has been laid out.
				if (grunp_banner != null && grunp_banner.getHeight() > 0) {
					int height = grunp_banner.getHeight();
					if (t < height) {
						// Alpha grows linearly with the scroll offset up to 200. For example, with
						// height 200 and t 50 it is 50/200*200 = 50, and the search bar gets 100.
						int alpha = (int) ((new Float(t) / new Float(height)) * 200);
						grunp_banner.getBackground().setAlpha(alpha);
						layout_edittext.getBackground().setAlpha(alpha+50);
						btn_setting.setImageResource(R.drawable.icon_toolbar_config);
					} else {
						// Once scrolled past the banner height, both backgrounds become fully
						// opaque and the button switches icon.
						grunp_banner.getBackground().setAlpha(255);
						layout_edittext.getBackground().setAlpha(255);
						btn_setting.setImageResource(R.drawable.user);
					}
				}
			}
		});

	}

	// 显示加载提示并刷新数据
	@SuppressWarnings("deprecation")
	public void getDataFromAcache() throws FileNotFoundException {
		// Shows the loading footer and starts a refresh marked as automatic, so a failure does not
		// toast.
		layout_loadMore.setVisibility(View.VISIBLE);
		textview_laodMore.setText("正在请求网络...");
		isRefreshBackGround = true;
		doRefresh();
	}

	// 分页加载
	protected void doLaodMore() {
		// When a pull-up arrives while busy, the pull animation is still ended so the spinner does
		// not stay on screen.
		if (isrefreshing || isloadMore) {
			scrollview.cancelLongPress();
			scrollview.onRefreshComplete();
			return;
		}
		if (newsList.size() > 0) {
			NewsBean lastNews = newsList.get(newsList.size() - 1);
			// Paging continues from the last loaded item's ID, which must be a numeric string for
			// parseInt.
			startId = Integer.parseInt(lastNews.ID);
		} else if (!(isrefreshing && isRefreshBackGround)) {
			doRefresh();
			return;
		}
		if (!NetUtils.isConnected(IndexNewActivity.this)) {
			MessageDialogs.centerShortToast(IndexNewActivity.this, "未连接网络");
			showEmpty();
		} else {
			isloadMore = true;
			// The URL carries the page size and the ID to continue from, e.g. number 10 and a last
			// ID 57 give ".../geS/10/minID/57".
			String funtionUrl = "http://news.example/index.php/api/mobile/getnews/geS/" + number + "/minID/" + startId;
			HttpTool.sentRequest(funtionUrl, new HttpTool.HttpCallbackListener() {
				@Override
				public void onFinish(String requestStr) {
					// An error page posts 20 but parsing continues, so one of 1 or 12 always
					// follows and clears isloadMore.
					if (requestStr.contains("<title>系统发生错误</title>")) {
						Message message = new Message();
						message.what = 20;
						myHandler.sendMessage(message);
					}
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
						// The page is built apart from newsList, so the adapter's data is changed
						// only when myHandler appends it.
						final List<NewsBean> page = new ArrayList<NewsBean>();
						for (int i = 0; i < jsonArray.size(); i++) {
							NewsBean news = JSON.parseObject(
									jsonArray.get(i).toString(), NewsBean.class);
							page.add(news);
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
				public void onError(String errorStr) {
					Message message = new Message();
					message.what = 11;
					myHandler.sendMessage(message);
				}
			});

		}
	}

	// 下拉刷新
	@SuppressWarnings({ "deprecation", "static-access" })
	protected void doRefresh() {
		// Returns without starting a second request while a refresh or page load is still pending.
		if (isloadMore || isrefreshing) {
			scrollview.cancelLongPress();
			return;
		}
		// Resets the paging start to a fixed value, replacing whatever ID doLaodMore last stored.
		startId = 999999999;
		// Only a user-triggered refresh hides the banner; the automatic one leaves it in place.
		if (!isRefreshBackGround) {
			grunp_banner.setVisibility(grunp_banner.GONE);
		}

		if (!NetUtils.isConnected(IndexNewActivity.this)) {
			MessageDialogs.centerShortToast(IndexNewActivity.this, "未连接网络");
			showEmpty();
		} else {
			isrefreshing = true;
			String funtionUrl = "http://news.example/index.php/api/mobile/getnews/geS/" + number + "/minID/" + startId;
			HttpTool.sentRequest(funtionUrl, new HttpTool.HttpCallbackListener() {
				@Override
				public void onFinish(String requestStr) {
					JSONArray jsonArray = null;
					if (requestStr.contains("<title>系统发生错误</title>")) {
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
					if (jsonArray != null && jsonArray.size() > 0) {
						final List<NewsBean> page = new ArrayList<NewsBean>();

						for (int i = 0; i < jsonArray.size(); i++) {
							NewsBean news = JSON.parseObject(
									jsonArray.get(i).toString(), NewsBean.class);
							page.add(news);
						}
						// Only a non-empty result is cached, stored as the raw response text under
						// "newsData".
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
				public void onError(String errorStr) {
					Message message = new Message();
					message.what = 21;
					myHandler.sendMessage(message);

				}
			});

		}

	}

	/**
	 * 界面数据和控件加载完毕以后的状态
	 */
	@SuppressWarnings("static-access")
	public void showEmpty() {
		// Runs at the end of every handler case and when there is no network. It ends any pull
		// animation and shows the banner. An empty list keeps the footer with a retry hint, while
		// a non-empty list hides the footer.
		grunp_banner.setVisibility(grunp_banner.VISIBLE);
		if (scrollview.isRefreshing()) {
			scrollview.cancelLongPress();
			scrollview.onRefreshComplete();
		}
		if (newsList.size() == 0) {
			loadMore_progress.setVisibility(loadMore_progress.INVISIBLE);
			textview_laodMore.setText("没有数据，请下拉页面刷新试试！");
		} else {
			layout_loadMore.setVisibility(layout_loadMore.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// 分页加载成功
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
				grunp_banner.setVisibility(grunp_banner.VISIBLE);
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				isrefreshing = false;
				isRefreshBackGround = false;
				showEmpty();
				break;
			case 11:
				// 分页请求或解析失败
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				isloadMore = false;
				MessageDialogs.centerShortToast(IndexNewActivity.this, "加载数据失败");
				showEmpty();
				break;
			case 12:
				// 没有更多分页数据
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				isloadMore = false;
				MessageDialogs.centerShortToast(IndexNewActivity.this,
						"没有可以加载的数据了");
				showEmpty();
				break;
			case 20:
				// 服务端返回错误页面
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				grunp_banner.setVisibility(grunp_banner.VISIBLE);
				isRefreshBackGround = false;
				MessageDialogs.centerShortToast(IndexNewActivity.this,
						"系统发生错误，请联系系统管理员");
				showEmpty();
				break;
			case 21:
				// 刷新请求或解析失败
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				grunp_banner.setVisibility(grunp_banner.VISIBLE);
				if (isrefreshing && !isRefreshBackGround) {// 如果不是自动刷新，则提示刷新失败
					MessageDialogs.centerShortToast(IndexNewActivity.this,
							"更新数据失败");
				}
				// Both flags are cleared only after the toast check, so the check sees the state
				// of the failed request.
				isrefreshing = false;
				isRefreshBackGround = false;
				showEmpty();
				break;
			case 22:
				// 刷新返回空数据
				scrollview.cancelLongPress();
				scrollview.onRefreshComplete();
				grunp_banner.setVisibility(grunp_banner.VISIBLE);
				isRefreshBackGround = false;
				// The toast shows only while a refresh is pending, then that flag is cleared.
				if (isrefreshing) {
					MessageDialogs.centerShortToast(IndexNewActivity.this,
							"没有可更新的数据");
					isrefreshing = false;
				}
				showEmpty();
				break;
			default:
				showEmpty();
				break;
			}

		}
	};

	// 点击事件侦听
	private View.OnClickListener onLoginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// No user or an empty userId opens login selection; otherwise the logout screen opens.
			if (UserInfo.getInstance() == null || UserInfo.getInstance().userId.equals("")) {
				goLoginActivity();
			} else {
				Intent itnt = new Intent(IndexNewActivity.this, LoginOutActivity.class);
				startActivity(itnt);
			}
		}
	};

	public void goLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(IndexNewActivity.this, LoginSelectActivity.class);
		startActivity(intent);

	}

	public AdapterView.OnItemClickListener onListItemClickLister = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 如果当前没有网络链接，则进行提示
			if (NetUtils.isConnected(IndexNewActivity.this)) {
				// position indexes newsList directly, and the chosen NewsBean goes to NewsActivity
				// as the "news" extra.
				NewsBean news = newsList.get(position);
				Intent intent = new Intent(IndexNewActivity.this,
						NewsActivity.class);
				intent.putExtra("news", news);
				startActivity(intent);
			} else {
				MessageDialogs.bottomShortToast(IndexNewActivity.this,
						"您未连接网络，请连接后重启");
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// doChangeBg runs from both onCreate and onResume, so on first start the listeners are set
		// twice, and again on each return to this screen.
		doChangeBg();
	}

	private void initGrid() {
		mainGridView = (GridView) findViewById(R.id.main_gridview);
		gridAdapter = new IndexMenuAdapter(this, itemImages, itemImages2,
				itemTexts);
		mainGridView.setAdapter(gridAdapter);
		mainGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Cell 6 opens the map and cell 0 opens BangFuActivity. Every other cell opens a web page
		// titled with its itemTexts entry, so grid positions must follow the itemTexts order.
		if (position == 6) {
			startActivity(new Intent(IndexNewActivity.this,
					MapActivity.class));
		}else if(position ==0){
			
			startActivity(new Intent(IndexNewActivity.this, BangFuActivity.class));
		}else {
			goActivity(itemTexts[position]);
		}

	}

	// 打开网页
	private void goActivity(String title) {
		// WebShowActivity receives only the menu label, as the "title" extra.
		Intent itnt = new Intent(IndexNewActivity.this, WebShowActivity.class);
		itnt.putExtra("title", title);
		startActivity(itnt);
	}
}
