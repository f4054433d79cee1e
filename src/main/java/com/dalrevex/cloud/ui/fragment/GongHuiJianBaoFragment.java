/*
 * Shows a pull-to-refresh list of news items fetched page by page from an HTTP endpoint, with a
 * no-data panel and reload button when the list is empty. onCreateView inflates the views once,
 * then initData wires the adapter and listeners and doRefresh requests the first page. Refresh
 * replaces listNews and load-more appends to it. The HttpTool callbacks never touch views: they
 * post numbered Messages to myHandler, which updates listNews and the busy flags and then calls
 * showEmpty to toggle panels and notify the adapter. The flags isRefresing and isLoadMore keep a
 * refresh and a load-more from running at the same time.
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

public class GongHuiJianBaoFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Root view built once and returned again on later onCreateView calls, so loaded rows and
	 * listeners survive view recreation.
	 */
	private View mView;
	PullToRefreshListView listView;
	IndexListAdapter adapter;
	/**
	 * Backing list shared with the adapter; only myHandler's cases change it, and the screen
	 * reflects that only after showEmpty notifies the adapter.
	 */
	public List<NewsBean> listNews = new ArrayList<NewsBean>();
	/**
	 * True only before the first load; while set, doRefresh shows the loading panel. Handler cases
	 * 2, 20, 21 and 22 clear it.
	 */
	public boolean isRefreshBackgroud = false;
	public boolean isRefresing = false;
	public boolean isLoadMore = false;
	public String newsType = "";
	/**
	 * Value sent as minID: 999999999 on every refresh, and the ID of the last loaded item on load
	 * more.
	 */
	public int startId = 999999999;
	/**
	 * Page size sent as the geS path segment.
	 */
	int number = 10;


	public LinearLayout layout_loadMore;
	public TextView textview_laodMore;
	public ProgressBar loadMore_progress;

	public LinearLayout layout_nodata;
	public TextView tv_nodatamessage;
	public Button btn_reLoad;

	/**
	 * HttpTool results reach the views through this Handler. 1, 11 and 12 come from load more; 2,
	 * 21 and 22 come from refresh; 20 means the server returned its error page. After 20 a refresh
	 * still parses the page and also sends 21 or 22, which clears isRefresing; a load-more stops at 20.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Appends without clearing, so a page from load more goes below the rows
					// already shown.
					listNews.addAll((List<NewsBean>) msg.obj);
					isLoadMore = false;
					listView.cancelLongPress();
					listView.onRefreshComplete();
					showEmpty();
					break;
				case 2:
					// Clearing first makes a refresh replace the whole list rather than add to it.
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
					// getActivity() is null if the fragment was detached before the reply arrived,
					// so the toast is skipped then.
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
				// Clears neither isRefresing nor isLoadMore; the refresh path clears isRefresing
				// through the 21 or 22 that follows, and load more clears isLoadMore in its own
				// callback.
				case 20:
					listView.cancelLongPress();
					listView.onRefreshComplete();
					isRefreshBackgroud = false;
					if (getActivity() != null) {
						MessageDialogs.centerShortToast(getActivity(), "系统发生错误，请联系系统管理员");
					}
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


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		//判断当前fragment是否有view
		if (mView != null) {
			// A cached view still attached to an old parent must be removed before being returned,
			// or adding it to the new container fails; no new request is made on this path.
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
			btn_reLoad = (Button) mView.findViewById(R.id.buttonError);
			btn_reLoad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doRefresh();
				}
			});

			isRefreshBackgroud = true;//首次加载时显示加载提示
			// initData must run before doRefresh: it reads newsType, which goes into the URL, and
			// creates the adapter that showEmpty notifies.
			initData();
			doRefresh();
		}
		return mView;
	}


	/**
	 * 刷新
	 */
	private void doRefresh() {
		//如果没有在加载更多，并且没有进行刷新
		if (isLoadMore == false && isRefresing == false) {
			if (isRefreshBackgroud) {
				layout_loadMore.setVisibility(View.VISIBLE);
			}

			//加载更多的时候，startid的值=目前已加载数据新闻中最小的id
			startId = 999999999;
			// When offline nothing is sent and neither busy flag is set, so the user can retry
			// straight away.
			if (!NetUtils.isConnected(getActivity())) {
				MessageDialogs.centerShortToast(getActivity(), "未连接网络");
				showEmpty();
			} else {
				// Set before sending so a second pull or a load more is ignored until the handler
				// clears it.
				isRefresing = true;
				//请求最新的数据。所以Id设置为999999999,每次显示10条
				String url = "http://www.union-news.example/index.php/api/mobile/getDynamic/geS/" + number + "/minID/" + startId + "/styleID/" + newsType;
				Log.v("请求", url);
				HttpTool.sentRequest(url, new HttpTool.HttpCallbackListener() {
					@Override
					public void onFinish(String response) {
						//如果访问的链接返回服务器内部错误，发送错误消息
						if (response.contains("<title>系统发生错误</title>")) {
							Message message = new Message();
							message.what = 20;
							myHandler.sendMessage(message);
						}

						//把返回的数据转换出json格式的dtata数据
						JSONArray datas = null;
						try {
							// A reply that is not JSON throws here and sends 21; valid JSON
							// without a data array leaves datas null and falls through to 22.
							datas = JSON.parseObject(response).getJSONArray("data");
						} catch (Exception e) {
							e.printStackTrace();
							Message message = new Message();
							message.what = 21;
							myHandler.sendMessage(message);
						}

						//如果转换的数据存在且数量大于0个，进行每项数据的重建
						if (datas != null && datas.size() > 0) {
							List<NewsBean> freshNews = new ArrayList<NewsBean>();
							for (int i = 0; i < datas.size(); i++) {
								// Each array element is turned back into a JSON string and bound
								// to a NewsBean.
								NewsBean newsBean = JSON.parseObject(datas.get(i).toString(), NewsBean.class);
								freshNews.add(newsBean);
							}
							Message message = new Message();
							message.what = 2;
							message.obj = freshNews;
							myHandler.sendMessage(message);
						}
						//如果没有数据或数据转换有问题
						else {
							Message message = new Message();
							message.what = 22;
							myHandler.sendMessage(message);
						}

					}

					@Override
					public void onError(String val) {
						Message message = new Message();
						message.what = 21;
						myHandler.sendMessage(message);
					}
				});
			}
		} else {
			// Another request is in flight; its handler case will end the refresh indicator.
			listView.cancelLongPress();
		}
	}

	private void initData() {
		// Requires arguments carrying "newsType"; with no arguments Bundle this line throws.
		newsType = getArguments().getString("newsType");
		adapter = new IndexListAdapter(getActivity(), listNews);
		listView.setAdapter(adapter);
		// BOTH enables pull down, which calls doRefresh, and pull up, which calls doloadMore.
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
				// Any touch while the indicator is showing closes it; returning false lets the
				// list still scroll and handle clicks.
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
	 * 加载更多：从当前已加载新闻的最小ID继续请求下一页
	 */
	public void doloadMore() {
		if (isRefresing == false && isLoadMore == false) {
			//获得listNews的最小ID
			//加载更多的时候，startid的值=目前已加载数据新闻中最小的id
			if (listNews.size() > 0) {
				NewsBean newsType1 = listNews.get(listNews.size() - 1);
				// ID is a String parsed to int, so a non-numeric ID throws NumberFormatException;
				// a last item with ID "1234" makes the next request use minID/1234.
				startId = Integer.parseInt(newsType1.ID);
			} else {
				// The outer check already requires isRefresing to be false, so with an empty list
				// this always falls through to doRefresh and returns.
				if (isRefresing && isRefreshBackgroud) {

				} else {
					doRefresh();
					return;
				}
			}

			if (!NetUtils.isConnected(getActivity())) {
				MessageDialogs.centerShortToast(getActivity(), "未连接网络");
				showEmpty();
			} else {
				// Set before sending; cases 1, 11 and 12 clear it, and the error-page branch below
				// clears it itself.
				isLoadMore = true;
				String url = "http://www.union-news.example/index.php/api/mobile/getDynamic/geS/" + number + "/minID/" + startId + "/styleID/" + newsType;
				Log.v("请求", url);
				HttpTool.sentRequest(url, new HttpTool.HttpCallbackListener() {
					@Override
					public void onFinish(String response) {
						//如果访问的链接返回服务器内部错误，发送错误消息
						if (response.contains("<title>系统发生错误</title>")) {
							Message message = new Message();
							message.what = 20;
							myHandler.sendMessage(message);
							// Case 20 leaves isLoadMore alone, so it is cleared here, and the
							// return skips parsing the error page.
							isLoadMore = false;
							return;
						}
						// Handler cases 1, 11 and 12 clear isLoadMore once the reply is applied.
						//把返回的数据转换出json格式的data数据
						JSONArray datas = null;
						try {
							datas = JSON.parseObject(response).getJSONArray("data");
						} catch (Exception e) {
							e.printStackTrace();
							Message message = new Message();
							message.what = 11;
							myHandler.sendMessage(message);
							// Returning keeps a second message from being sent for the same reply.
							return;
						}
						//如果转换的数据存在且数量大于0个，追加到列表
						if (datas != null && datas.size() > 0) {
							List<NewsBean> moreNews = new ArrayList<NewsBean>();
							for (int i = 0; i < datas.size(); i++) {
								NewsBean newsBean = JSON.parseObject(datas.get(i).toString(), NewsBean.class);
								moreNews.add(newsBean);
							}
							Message message = new Message();
							message.what = 1;
							message.obj = moreNews;
							myHandler.sendMessage(message);
						}
						//如果没有更多数据或数据转换有问题
						else {
							// Sends 12 on an empty or missing data array, which toasts that there
							// is nothing more to load and keeps the current rows.
							Message message = new Message();
							message.what = 12;
							myHandler.sendMessage(message);
						}

					}

					@Override
					public void onError(String val) {
						Message message = new Message();
						message.what = 11;
						myHandler.sendMessage(message);
					}
				});
			}
		} else {
			// Unlike doRefresh's busy branch, this ends the pull-up indicator right away, since no
			// handler case is owed to this pull.
			listView.cancelLongPress();
			listView.onRefreshComplete();
		}
	}

	public void showEmpty() {
		// Every handler case ends here, so this also closes any indicator the case itself did not.
		if (listView.isRefreshing()) {
			listView.cancelLongPress();
			listView.onRefreshComplete();
		}
		// An empty list hides the list view and shows the no-data panel with its reload button.
		// notifyDataSetChanged runs on every call, so rows the handler adds show up only
		// from here.
		if (listNews.size() == 0) {
			layout_loadMore.setVisibility(View.GONE);
			loadMore_progress.setVisibility(View.INVISIBLE);
			// The text is set even though the panel holding it is hidden just above.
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


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * pulltorefreshlistView的OnItemClickListener回调函数
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's header rows are counted in position; with one header, a tap reported at
		// position 1 maps to listNews index 0.
		position = position - listView.getRefreshableView().getHeaderViewsCount();
		if (NetUtils.isConnected(getActivity())) {
			NewsBean newsBean = listNews.get(position);
			Intent intent = new Intent(getActivity(), NewsActivity.class);
			// Passing the bean as an extra needs NewsBean to be Serializable or Parcelable, the
			// only types putExtra accepts here.
			intent.putExtra("news", newsBean);
			startActivity(intent);
		} else {
			MessageDialogs.bottomShortToast(getActivity(), "您未连接网络，请连接后重启");
		}
	}
}
