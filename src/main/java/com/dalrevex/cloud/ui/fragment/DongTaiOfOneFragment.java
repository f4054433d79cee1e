/*
 * Lists news items of one type, taken from the "newsType" argument, in a pull-to-refresh list. A
 * pull-down or the reload button calls doRefresh, which fetches the first page with startId reset.
 * A pull-up calls doloadMore, which sends the last listed item's ID as startId to fetch the next
 * page. Both requests post result codes to myHandler, which replaces or appends items in listNews,
 * clears the busy flags and calls showEmpty to switch between list and empty view and notify the
 * adapter. isRefresing and isLoadMore stop a refresh and a load-more from overlapping.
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
import com.dalrevex.cloud.ui.VideoActivity;

import java.util.ArrayList;
import java.util.List;

/** 工会动态 */ 
public class DongTaiOfOneFragment extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Backing list of the adapter; it is changed only in myHandler, and showEmpty then notifies
	 * the adapter.
	 */
	public List<NewsBean> listNews = new ArrayList<NewsBean>();
	IndexListAdapter adapter;
	PullToRefreshListView listView;
	public LinearLayout layout_loadMore,layout_nodata;
	public TextView textview_laodMore,tv_nodatamessage;
	public ProgressBar loadMore_progress;
	public Button btn_reLoad;
	/**
	 * isRefreshBackgroud is true only for the first load, so that refresh shows layout_loadMore as
	 * a loading indicator. isRefresing is set in doRefresh and cleared by handler codes 2, 21 and
	 * 22. isLoadMore is set in doloadMore and cleared by codes 1, 11 and 12, and directly on an
	 * error page.
	 */
	public boolean isRefreshBackgroud = false,isRefresing = false,isLoadMore = false;
	public String newsType = "";
	/**
	 * Sent as minID; reset to this value by every refresh and replaced with the last item's ID by
	 * load-more.
	 */
	public int startId = 999999999;
	/**
	 * Page size, sent as the geS parameter.
	 */
	int number = 10;
	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState) ;
		// The view is kept across calls: a later call detaches it from its old parent and returns
		// it, so the list and its data survive and setup and the first refresh happen only once.
		if(mView!=null){
			ViewGroup parent = (ViewGroup)mView.getParent();
            if(parent!=null){
            	parent.removeView(mView);
            }
        } 
		else
        {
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
			// The flag must be set before doRefresh so the first load shows layout_loadMore, and
			// initData must run first because doRefresh needs listView and newsType.
			isRefreshBackgroud=true;//背景刷新标志，第一次加载数据时添加菊花效果
	        initData(); 
	        doRefresh();
        }
		
		return mView;
	}
	
	private void doRefresh(){
		// A refresh is ignored while any request is in flight.
		if (isLoadMore || isRefresing) {
			listView.cancelLongPress();
			return;
		}
		
		if (isRefreshBackgroud) {
			layout_loadMore.setVisibility(View.VISIBLE);
		}
		//startId是一个很大的数字
		startId = 999999999;
		// Offline, no flag is set, so a later refresh can still start.
		if (!NetUtils.isConnected(getActivity())) {
			MessageDialogs.centerShortToast(getActivity(), "未连接网络");
			showEmpty();
		}else {
			isRefresing = true;
			String strRequestUrl = "http://api.workers-portal.example/index.php/api/mobile/getDynamic/geS/"+number
					+"/minID/"+startId
					+"/styleID/"+newsType;
			Log.v("请求", strRequestUrl);
			HttpTool.sentRequest(strRequestUrl, new HttpTool.HttpCallbackListener() {
				
				@Override
				public void onFinish(String requestStr) {
					JSONArray jobjDAta=null;
					// Execution continues after code 20, so a non-JSON page also fails parsing
					// below and posts 21, which clears isRefresing.
					if (requestStr.contains("<title>系统发生错误</title>")) {
						Message message = new Message();
						message.what = 20;
						myHandler.sendMessage(message);
					}
					try {
						jobjDAta=JSON.parseObject(requestStr).getJSONArray("data");
					} catch (Exception e) {
						e.printStackTrace();
						Message message = new Message();
						message.what = 21;
						myHandler.sendMessage(message);
					}
					if ((jobjDAta!=null)&&(jobjDAta.size()>0)) {
						List<NewsBean> freshNews = new ArrayList<NewsBean>();
						for (int i = 0; i < jobjDAta.size(); i++) {
							
							NewsBean news;
							news = JSON.parseObject(jobjDAta.get(i).toString(),NewsBean.class);
							freshNews.add(news);
						}
						Message message = new Message();
						message.what = 2;
						// Code 2 carries a fresh page that replaces the whole list.
						message.obj = freshNews;
						myHandler.sendMessage(message);
					}else {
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
	 * Codes: 1 append, 2 replace, 11 load-more failure, 12 no more data, 20 server error page, 21
	 * refresh failure, 22 refresh with no items. Each path ends in showEmpty.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg); 
			switch (msg.what) {
			case 1:
				// Load-more results go after the items already shown.
				listNews.addAll((List<NewsBean>) msg.obj);
				isLoadMore = false;
				listView.cancelLongPress();
				listView.onRefreshComplete();
				showEmpty();
				break;
			case 2:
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
				// The reply can arrive after the fragment has left its activity, so the toast is
				// skipped when there is none.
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
		};
	};
	
	private void initData(){
		// The "newsType" argument is required; it is sent in every request and decides which
		// screen a tap opens.
		newsType = getArguments().getString("newsType");
		
		adapter = new IndexListAdapter(getActivity(),listNews);
		listView.setAdapter(adapter);
		// BOTH enables pull-down for doRefresh and pull-up for doloadMore.
		listView.setMode(PullToRefreshBase.Mode.BOTH);//下拉刷新和上拉加载
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				doRefresh();
			}
			
			//上啦加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				doloadMore();
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch during a refresh ends the refresh indicator; returning false lets the
				// list still handle the touch.
				if (listView.isRefreshing()) {
					listView.cancelLongPress();
					listView.onRefreshComplete();
				}
				return false;
			}
		});
		listView.setOnItemClickListener(this);
	}
	
	/**加载更多数据
	 */
	public void doloadMore() {
		//使用startid的目的：标识当前页面加载出的数据在数据库中的位置，下一次加数据，
		//从这开始，去加每页数目的数据
		if (isRefresing || isLoadMore)
		{
			listView.cancelLongPress();
			listView.onRefreshComplete();
			return;
		}
		// The last item's ID becomes minID; for example, a last ID of "120" requests minID/120.
		// The ID must be a decimal integer string for parseInt.
		if (listNews.size() > 0) {
			NewsBean bean = listNews.get(listNews.size()-1);
			startId = Integer.parseInt(bean.ID);
		}else if (isRefresing && isRefreshBackgroud) {
			
		}else {
			// With an empty list a load-more turns into a full refresh.
			doRefresh();
			return;
		}
		if (!NetUtils.isConnected(getActivity())) {
			MessageDialogs.centerShortToast(getActivity(), "未连接网络");
			showEmpty();
		}else {
			isLoadMore = true;
			String strRequestUrl = "http://api.workers-portal.example/index.php/api/mobile/getDynamic/geS/"+number
					+"/minID/"+startId
					+"/styleID/"+newsType;
			Log.v("请求", strRequestUrl);
			HttpTool.sentRequest(strRequestUrl, new HttpTool.HttpCallbackListener() {
				
				@Override
				public void onFinish(String requestStr) {
					if (requestStr.contains("<title>系统发生错误</title>")) {
						Message message = new Message();
						message.what = 20;
						myHandler.sendMessage(message);
						// Code 20 does not reset isLoadMore, so it is reset here, and the return
						// stops the parse below from posting a second code.
						isLoadMore = false;
						return;
					}
					// Handler cases 1, 11 and 12 clear isLoadMore once the reply is applied.
					JSONArray jobjDAta=null;	
					try {
						jobjDAta=JSON.parseObject(requestStr).getJSONArray("data");
					} catch (Exception e) {
						e.printStackTrace();
						Message message = new Message();
						message.what = 11;
						myHandler.sendMessage(message);
						// The return keeps a failed parse from also posting code 12.
						return;
					}
					if ((jobjDAta!=null)&&(jobjDAta.size()>0)) {
						List<NewsBean> moreNews = new ArrayList<NewsBean>();
						for (int i = 0; i < jobjDAta.size(); i++) {
							NewsBean news;
							news=JSON.parseObject(jobjDAta.get(i).toString(),NewsBean.class);
							moreNews.add(news);
						}
						Message message = new Message();
						message.what = 1;
						message.obj = moreNews;
						myHandler.sendMessage(message);
					}else {
						Message message = new Message();
						// An empty page means there is nothing after startId, shown as "no more
						// data".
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
	};
	
	/**界面配置
	 */
	public void showEmpty() {
		// Stops any running refresh indicator, shows the empty layout or the list depending on
		// whether listNews is empty, and notifies the adapter.
		if (listView.isRefreshing()) {
			listView.cancelLongPress();
			listView.onRefreshComplete();
		}
		//文章条数为0，显示空页面
		if (listNews.size() == 0) {
			// The empty layout replaces the list entirely when there are no items.
			layout_loadMore.setVisibility(View.GONE);
			loadMore_progress.setVisibility(View.INVISIBLE);
			textview_laodMore.setText("没有数据，请下拉页面刷新试试！");
			
			layout_nodata.setVisibility(View.VISIBLE);
			
			tv_nodatamessage.setText("没有任何数据");
			listView.setVisibility(View.GONE);
			
		} else {
			//不为空，显示普通页面
			layout_loadMore.setVisibility(View.GONE);
			layout_nodata.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		// Called on every handler path, so the adapter always reflects the latest listNews.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//减去头部个数才是正确的position
		int temPosition = position - listView.getRefreshableView().getHeaderViewsCount();
		
		if (NetUtils.isConnected(getActivity())) {
			// With one header view, tapping position 3 reads listNews index 2.
			NewsBean news_temp = listNews.get(temPosition);
			Intent intent;
			//如果是视频，就跳转到视频界面，否则照常跳转
			if (newsType.equals("162")) {
				intent = new Intent(getActivity(),
						VideoActivity.class);
			} else {
				intent = new Intent(getActivity(),
						NewsActivity.class);
			}
			intent.putExtra("news", news_temp);	
			startActivity(intent);
			
		}else {
			// Offline, the tap only shows a toast and opens nothing.
			MessageDialogs.bottomShortToast(getActivity(), "您未连接网络，请连接后重启");
		}
	}


}
