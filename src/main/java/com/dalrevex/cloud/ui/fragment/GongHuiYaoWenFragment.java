/*
 * Shows a pull-to-refresh news list for one news type, taken from the fragment arguments, with an
 * image slide show above it. Requests go through HttpTool, and each callback parses the JSON
 * "data" array with fastjson and posts a numbered Message to myHandler. handleMessage then updates
 * listNews, the busy flags and the views, and most cases finish in showEmpty, which syncs the
 * empty layout and the adapter. Pulling down reloads the slides and the first page; pulling up
 * asks for rows after the last loaded item's ID. Tapping a slide or a row opens NewsActivity with
 * that NewsBean, but only while the device is online.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.network.NetUtils;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.pulltorefresh.PullToRefreshBase;
import com.taltetor.common.ui.pulltorefresh.PullToRefreshScrollView;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.NoScrollListview;
import com.dalrevex.cloud.common.slidshowview.SlideShowView;
import com.dalrevex.cloud.ui.NewsActivity;
import com.dalrevex.cloud.ui.adapter.IndexListAdapter;
import com.dalrevex.cloud.ui.entity.NewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the list's item click listener in initData.
 */
public class GongHuiYaoWenFragment extends Fragment implements AdapterView.OnItemClickListener{

	IndexListAdapter adapter;
	NoScrollListview listView;
	public LinearLayout layout_loadMore;
	public TextView textview_laodMore;
	public ProgressBar loadMore_progress;

	public LinearLayout layout_nodata;
	public TextView tv_nodatamessage;
	public Button btn_reLoad;
	
	SlideShowView showView;
	
	PullToRefreshScrollView scrollView;
	/**
	 * Rows behind the list. The same object is given to IndexListAdapter in initData, and it is
	 * only changed inside myHandler, so it is cleared and refilled rather than reassigned.
	 */
	public List<NewsBean> listNews = new ArrayList<NewsBean>();
	/**
	 * Slide entries in the same order as imageUris, so a slide position indexes straight into this
	 * list.
	 */
	public List<NewsBean> listNewsImages = new ArrayList<NewsBean>();
	/**
	 * Set only for the first load from onCreateView so doRefresh shows layout_loadMore as a
	 * loading row; handler cases 2, 20, 21 and 22 clear it.
	 */
	public boolean isRefreshBackgroud=false;
    /**
     * Busy flags: isRefresing covers a page-one request until case 2, 21 or 22, isLoadMore covers
     * a next-page request until case 1, 11 or 12; each request method returns early while either
     * is set.
     */
    public boolean isRefresing = false;
    public boolean isLoadMore = false;
    
    public  String newsType="";
    /**
     * Sent as the minID path segment. A refresh resets it to 999999999, while a load-more uses the
     * last row's ID, so a last ID of "1520" gives minID/1520.
     */
    public  int startId=999999999;
    /**
     * Sent after geS in every list request path.
     */
    int number = 10;
    
    /**
     * When true, showEmpty scrolls the view back near the top; refresh outcomes 2, 21 and 22 set
     * it, load-more outcomes clear it.
     */
    boolean isneedToTop = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView=null;
		// Reuse the already inflated view instead of building it again
		if (mView!=null) {
		    ViewGroup parent= (ViewGroup)mView.getParent();
		    if (parent!=null) {
		        // A view can have only one parent, so the cached view is detached before it is
		        // returned for re-attachment.
		        parent.removeView(mView);
		    }
		    rootView=mView;
		}else{
		    // attachToRoot is false because the fragment manager adds the returned view to the
		    // container itself.
		    rootView=inflater.inflate(R.layout.fragment_gonghuiyaoweni, container,false);
		    mView=rootView;
		    listView = (NoScrollListview)rootView.findViewById(R.id.list_gonghuidongtai);
		    
		    layout_loadMore = (LinearLayout)rootView.findViewById(R.id.layout_loadMore);
			textview_laodMore = (TextView)rootView.findViewById(R.id.textview_loadmore);
			loadMore_progress = (ProgressBar)rootView.findViewById(R.id.loadMore_progress);
			
			
			layout_nodata = (LinearLayout)rootView.findViewById(R.id.layout_nodata);
			tv_nodatamessage = (TextView)rootView.findViewById(R.id.textViewMessage);
			btn_reLoad = (Button)rootView.findViewById(R.id.buttonError);
			
			showView = (SlideShowView)rootView.findViewById(R.id.slideshowView);
			showView.setVisibility(View.VISIBLE);
			scrollView = (PullToRefreshScrollView)rootView.findViewById(R.id.gonghuiyaowen_scrollview);
			
			listView.setHeaderDividersEnabled(false);
			btn_reLoad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doRefresh();
				}
			});
			// Must be set before doRefresh so the loading row becomes visible on first show.
			isRefreshBackgroud=true;
			initSlideShowView();
			// initData has to run before doRefresh, because an offline doRefresh goes straight to
			// showEmpty, which needs the adapter set here.
			initData();
			doRefresh(); 
		}
		return rootView;
	}
	/**
	 * Rebuilt from listNewsImages in handler case 3 and passed to the slide show.
	 */
	String[] imageUris ;
	/**
	 * Requests the slide images and hooks slide taps; pull-down calls it again, so each call
	 * re-registers the tap listener and refills listNewsImages.
	 */
	private void initSlideShowView(){
		
		HttpTool.sentRequest("http://www.union-portal.example/index.php/api/Mobile/getNewsImages", new HttpTool.HttpCallbackListener() {

			@Override
			public void onFinish(String requestStr) {
				JSONArray jsonArray= null;
				
				// The server may answer with an HTML error page instead of JSON; that outcome
				// hides the slide show through case 30.
				if(requestStr.contains("<title>系统发生错误</title>")){
					Message message = new Message();
					message.what = 30;
					myHandler.sendMessage(message);
				}
				
				try{
					JSONObject jsonObject = JSON.parseObject(requestStr);
		    		jsonArray = jsonObject.getJSONArray("data");
				}catch (Exception e) {
					e.printStackTrace();		
					Message message = new Message();
					message.what = 30;
					myHandler.sendMessage(message);
				}
				// A missing or empty "data" array leads to case 31, which also hides the slide
				// show.
				if(jsonArray!=null&&jsonArray.size()>0){
					// The list is replaced here in the callback, before message 3 asks the handler
					// to rebuild imageUris from it.
					listNewsImages.clear();
					for (int i = 0; i < jsonArray.size(); i++) {			 	
					 	NewsBean news = JSON.parseObject(jsonArray.get(i).toString(), NewsBean.class);
					 	listNewsImages.add(news);
					}
					Message message = new Message();
					message.what = 3;
					myHandler.sendMessage(message);
				}else{
					Message message = new Message();
					message.what = 31;
					myHandler.sendMessage(message);
				}
			}

			@Override
			public void onError(String errorStr) {
				Message message = new Message();
				message.what = 30;
				myHandler.sendMessage(message);
			}
			
		});
		showView.setOnItemImageClickListener(new com.dalrevex.cloud.common.slidshowview.SlideShowView.onItemImageClickListener() {
			
			@Override
			public void onClick(int position) {
				NewsBean news = listNewsImages.get(position);
				if(NetUtils.isConnected(getActivity())){
					Intent intent = new Intent(getActivity(), NewsActivity.class);
					intent.putExtra("news", news);
					startActivity(intent);
				}else{
					MessageDialogs.bottomShortToast(getActivity(), "您未连接网络，请连接后重启");
				}
				
			}
		});
	}
	/**
	 * Reloads the first page. Its result reaches myHandler as 2 on data, 22 on an empty array, or
	 * 20/21 on an error page, parse failure or network error.
	 */
	private void doRefresh(){
    	// A request is already running, so this call does nothing beyond cancelling a long press.
    	if (isLoadMore||isRefresing) {
    		listView.cancelLongPress();
    		return;
		}
    	if(isRefreshBackgroud)
    		layout_loadMore.setVisibility(View.VISIBLE);
    	// Resetting here makes the next request start from the newest rows no matter how far
    	// load-more has gone.
    	startId=999999999;

    	// Offline, a toast is shown and showEmpty ends the pull indicator, and isRefresing stays
    	// false so a later pull can retry.
    	if (!NetUtils.isConnected(getActivity())) {
    		MessageDialogs.centerShortToast(getActivity(), "未连接网络");
    		showEmpty();
		}else{
			isRefresing = true;
			// For newsType "5" the path ends in geS/10/minID/999999999/styleID/5.
			String uri = "http://www.union-portal.example/index.php/api/mobile/getDynamic/geS/"+number+"/minID/"+startId+"/styleID/"+newsType;
			Log.v("请求", uri);
			HttpTool.sentRequest(uri, new HttpTool.HttpCallbackListener() {

				@Override
				public void onFinish(String requestStr) {
					
					JSONArray jsonArray= null;
					if(requestStr.contains("<title>系统发生错误</title>")){
						Message message = new Message();
						message.what = 20;
						myHandler.sendMessage(message);
					}
					
					try{
						JSONObject jsonObject = JSON.parseObject(requestStr);
			    		jsonArray = jsonObject.getJSONArray("data");	
					}catch (Exception e) {
						e.printStackTrace();		
						Message message = new Message();
						message.what = 21;
						myHandler.sendMessage(message);
					}
					if(jsonArray!=null&&jsonArray.size()>0){
						// Rows are collected in a separate list and applied in case 2, so listNews
						// is only touched in the handler.
						List<NewsBean> fresh = new ArrayList<NewsBean>();
					for (int i = 0; i < jsonArray.size(); i++) {			 	
					 	NewsBean news = JSON.parseObject(jsonArray.get(i).toString(), NewsBean.class);
					 	fresh.add(news);
					}
					Message message = new Message();
					message.what = 2;
					message.obj = fresh;
					myHandler.sendMessage(message);
					}else{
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
	 * Reads newsType, binds the adapter and wires the pull, touch and click listeners.
	 * getArguments must not be null, and a missing "newsType" key makes the request path contain
	 * "null".
	 */
	private void initData() {
		newsType =getArguments().getString("newsType");
		adapter = new IndexListAdapter(getActivity(),listNews);
		listView.setAdapter(adapter);
		// BOTH lets a single view drive refresh on pull-down and load-more on pull-up.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				initSlideShowView();
				doRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				doloadMore();
			}
		});
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch while the refresh indicator shows ends the indicator; the request
				// itself keeps running and its flags stay set.
				if(scrollView.isRefreshing()){
					scrollView.cancelLongPress();
	    			scrollView.onRefreshComplete();
				}
				// Returning false leaves the event to the scroll view, so scrolling still works.
				return false;
			}
		});
		scrollView.setmOnScrollChangedListener(new PullToRefreshScrollView.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged(ScrollView view, int l, int t, int oldl, int oldt) {
			}
		});
		listView.setOnItemClickListener(this);
	}
	/**
	 * Fetches the next page after the last row. Its result reaches myHandler as 1 on data, 12 on
	 * an empty array, or 11 on a parse or network failure.
	 */
	public void doloadMore(){
    	if (isRefresing||isLoadMore) {
    		scrollView.cancelLongPress();
    		scrollView.onRefreshComplete();
    		return;
		}		
    	// With no rows there is no ID to page from, so a full refresh is done instead.
    	if(listNews.size()>0){
        	NewsBean lastNews = listNews.get(listNews.size()-1);
        	// parseInt throws NumberFormatException if the last row's ID is null or not numeric,
        	// and nothing here catches it.
        	startId = Integer.parseInt(lastNews.ID);
    	}else{
    		if(isRefresing&&isRefreshBackgroud){
    		}else{
    			doRefresh();
    			return;
    		}
    	}
    	if (!NetUtils.isConnected(getActivity())) {
    		MessageDialogs.centerShortToast(getActivity(), "未连接网络");
    		showEmpty();
		}else{
			isLoadMore = true;
			String uri = "http://www.union-portal.example/index.php/api/mobile/getDynamic/geS/"+number+"/minID/"+startId+"/styleID/"+newsType;
			Log.v("请求", uri);
			HttpTool.sentRequest(uri, new HttpTool.HttpCallbackListener() {

				@Override
				public void onFinish(String requestStr) {
					// Case 20 does not touch isLoadMore, so it is cleared here, and the return
					// skips parsing the HTML page.
					if(requestStr.contains("<title>系统发生错误</title>")){
						Message message = new Message();
						message.what = 20;
						myHandler.sendMessage(message);
						isLoadMore = false;
						return;
					}
				
					// Handler cases 1, 11 and 12 clear isLoadMore once the reply is applied.
					JSONArray jsonArray= null;
					try{
						JSONObject jsonObject = JSON.parseObject(requestStr);
			    		jsonArray = jsonObject.getJSONArray("data");	
					}catch (Exception e) {
						e.printStackTrace();		
						Message message = new Message();
						message.what = 11;
						myHandler.sendMessage(message);
						// The return keeps a failed parse from also sending 12.
						return;
					}
					if(jsonArray!=null&&jsonArray.size()>0){
						List<NewsBean> more = new ArrayList<NewsBean>();
					for (int i = 0; i < jsonArray.size(); i++) {			 	
					 	NewsBean news = JSON.parseObject(jsonArray.get(i).toString(), NewsBean.class);
					 	more.add(news);
					}
					Message message = new Message();
					message.what = 1;
					message.obj = more;
					myHandler.sendMessage(message);
					}else{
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

	// 1/11/12: load more results, 2/20/21/22: refresh results, 3/30/31: slide show images
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				// Appends the next page, then hands off to showEmpty without scrolling to the top.
				case 1:
					listNews.addAll((List<NewsBean>)msg.obj);
					isLoadMore = false;
					scrollView.cancelLongPress();
					scrollView.onRefreshComplete();
					isneedToTop = false;
					showEmpty();
					break;
				case 2:
					// Replaces every row with the first page in place, keeping the list object the
					// adapter was given.
					listNews.clear();
					listNews.addAll((List<NewsBean>)msg.obj);
					scrollView.cancelLongPress();
					scrollView.onRefreshComplete();
					isRefresing = false;
					isRefreshBackgroud = false;
					isneedToTop = true;
					showEmpty();
					break;
				case 3:
					
					// Each Photo value is appended to the fixed host prefix to form a full image
					// URI, in listNewsImages order.
					imageUris = new String[listNewsImages.size()];
					for (int i = 0; i < listNewsImages.size(); i++) {
						imageUris[i] = "http://www.union-portal.example" +listNewsImages.get(i).Photo;
					}
					showView.setImageList(imageUris);
					showView.setVisibility(View.VISIBLE);

					break;
				case 11:
					scrollView.cancelLongPress();
					scrollView.onRefreshComplete();
					isLoadMore = false;
					isneedToTop = false;
					// The reply can arrive after the fragment is detached, when getActivity
					// returns null, so the toast is skipped then.
					if (getActivity() != null) {
						MessageDialogs.centerShortToast(getActivity(), "加载数据失败");
					}
					showEmpty();
					break;
				case 12:
					scrollView.cancelLongPress();
					scrollView.onRefreshComplete();
					isLoadMore = false;
					isneedToTop = false;
					if (getActivity() != null) {
						MessageDialogs.centerShortToast(getActivity(), "没有可以加载的数据了");
					}
					showEmpty();
					break;
				case 20:
					scrollView.cancelLongPress();
					scrollView.onRefreshComplete();
					isRefreshBackgroud = false;
					isneedToTop = false;
					if (getActivity() != null) {
						MessageDialogs.centerShortToast(getActivity(), "系统发生错误，请联系系统管理员");
					}
					showEmpty();
					break;
				// Cases 21 and 22 act the same: flags are cleared and existing rows stay on
				// screen.
				case 21:
					scrollView.cancelLongPress();
					scrollView.onRefreshComplete();
					isRefreshBackgroud = false;
					isneedToTop = true;
					isRefresing = false;
					showEmpty();
					break;
				case 22:
					scrollView.cancelLongPress();
					scrollView.onRefreshComplete();
					isRefreshBackgroud = false;
					isneedToTop = true;
					isRefresing = false;
					showEmpty();
					break;
				// Cases 30 and 31 only hide the slide show; the news list is not affected.
				case 30:
					showView.setVisibility(View.GONE);
					break;
				case 31:
					showView.setVisibility(View.GONE);
					break;	

				default :
					showEmpty();

			}
		}
	};
	
	/**
	 * Ends any pull indicator, chooses between the no-data layout and the list by listNews size,
	 * and refreshes the adapter, so it is the common last step after every list change.
	 */
	public void showEmpty(){
		if(scrollView.isRefreshing()){
			scrollView.cancelLongPress();
			scrollView.onRefreshComplete();
		}
		// An empty listNews hides the list and shows the no-data layout, whose button calls
		// doRefresh.
		if(listNews.size()==0){
			layout_loadMore.setVisibility(View.GONE);
			loadMore_progress.setVisibility(View.INVISIBLE);
			textview_laodMore.setText("没有数据，请下拉页面刷新试试！");
			layout_nodata.setVisibility(View.VISIBLE);
			tv_nodatamessage.setText("没有任何数据");
			listView.setVisibility(View.GONE);
		}else{
			layout_loadMore.setVisibility(View.GONE);
			layout_nodata.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			List<String> imgStrs=new ArrayList<String>();
			for (int i = 0; i < listNews.size(); i++) {
				NewsBean news = listNews.get(i);
				if(news.Photo!=null&&!news.Photo.equals("")){
					imgStrs.add(news.Photo);
				}
				
			}
		}
		listView.setFocusable(false);
		// Runs on both branches so the adapter always reflects the current listNews.
		adapter.notifyDataSetChanged();
		if(isneedToTop){
			listView.setFocusable(false);
			// Scrolls the outer ScrollView to y = 20 rather than 0.
			scrollView.getRefreshableView().smoothScrollTo(0, 20);
		}

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Keeps the inflated root across onCreateView calls so views and loaded data are reused
	 * instead of rebuilt.
	 */
	private View mView;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(NetUtils.isConnected(getActivity())){
			// position is used directly as an index into listNews.
			NewsBean news = listNews.get(position);
			Intent intent = new Intent(getActivity(), NewsActivity.class);
			intent.putExtra("news", news);
			startActivity(intent);
		}else{
			MessageDialogs.bottomShortToast(getActivity(), "您未连接网络，请连接后重启");
		}
	}
}
