/*
 * A search screen that combines a locally stored history of search terms with paged results from
 * the server. History lives in tb_map_search_history, read through DBManager.mdb_work. doAddSearch
 * records a term, doShow loads the first page, doShowMore appends the next older page, and doClear
 * empties the table. A search, from the button or from a history tap, records the term;
 * doSearchReSult then fetches a page of NewsBean items and fills list_result in the network
 * callback, posting a code to myHandler. Every code ends in showEmpty, which closes the progress
 * dialog and switches between the result list and the history list. Tapping a result opens
 * NewsActivity and finishes this screen.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.listener.ProgressOnKeyDownListener;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.ClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.NoScrollListview;
import com.dalrevex.cloud.db.DBManager;
import com.dalrevex.cloud.ui.adapter.HistoryAdapter;
import com.dalrevex.cloud.ui.adapter.IndexListAdapter;
import com.dalrevex.cloud.ui.dialog.SearchForMapResultDialogFragment;
import com.dalrevex.cloud.ui.entity.NewsBean;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchListActivity extends Activity implements View.OnClickListener {
	Button btn_search,btn_showMore,btn_showMoreResult,btn_clear;
	ScrollView scrollView;
	ImageButton btn_back;
	ClearEditText edit_search;
	List<String> list_history=new ArrayList<>();
	NoScrollListview listView,listView_result;
	HistoryAdapter adapter;
	IndexListAdapter adapter_result;
	List<NewsBean> list_result=new ArrayList<>();
	Context context;
	/**
	 * begainId is the upper pkid bound for the first history page. number is the page size for
	 * both history and results.
	 */
	int begainId=999999999,number=10;
	/**
	 * startId is sent as minID; 999999999 asks for the newest items.
	 */
	String searchFor="",startId="999999999";
	/**
	 * isShowMoreResult marks a request that appends to list_result instead of replacing it.
	 * hsMoreresult decides whether the more-results button is shown.
	 */
	boolean isShowMoreResult=false,hsMoreresult=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		edit_search = (ClearEditText) findViewById(R.id.edit_search);

		btn_search = (Button) findViewById(R.id.btn_search);
		listView = (NoScrollListview) findViewById(R.id.listview_history);
		btn_showMore = (Button) findViewById(R.id.btn_showMore);
		btn_showMoreResult = (Button) findViewById(R.id.btn_showMoreResult);
		btn_clear = (Button) findViewById(R.id.btn_clear);
		scrollView = (ScrollView) findViewById(R.id.layout_history);
		
		listView_result = (NoScrollListview) findViewById(R.id.listview_search_result);
		adapter = new HistoryAdapter(this, list_history, true, false);
		listView.setAdapter(adapter);
		adapter_result = new IndexListAdapter(this, list_result);
		listView_result.setAdapter(adapter_result);
		
		btn_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_showMore.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		btn_showMoreResult.setOnClickListener(this);
		listView.setOnItemClickListener(OnHistoryItemClickListener);
		listView_result.setOnItemClickListener(onResultItemCickListener);
		doShow();
	}

	/**
	 * An existing term is deleted and inserted again, so the table keeps one row per term.
	 * Database errors are only logged.
	 */
	protected void doAddSearch(String info) {
		String sql="select * from tb_map_search_history where searchName=?";
		String sql1="delete from tb_map_search_history where searchName=?";
		String sql2="insert into tb_map_search_history(searchName) values(?) ";
		try {
			Cursor c=DBManager.mdb_work.rawQuery(sql, new String[]{info});
			if(c.getCount()>0){
				DBManager.mdb_work.execSQL(sql1, new Object[]{info});
				DBManager.mdb_work.execSQL(sql2, new Object[]{info});
			}else{
				DBManager.mdb_work.execSQL(sql2, new Object[]{info});
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doShow() {
		// With begainId 999999999 and number 10, this selects the 10 highest-pkid rows. Exactly 10
		// rows shows the more button; 7 rows hides it.
		String sqlString="select * from tb_map_search_history  where pkid<"+begainId+" order by pkid desc limit 0,"+number+" ";
		list_history.clear();
		try {
			Cursor c=DBManager.mdb_work.rawQuery(sqlString, null);
			
			if(c.getCount()>0){
				scrollView.setVisibility(View.VISIBLE);
				btn_clear.setVisibility(View.VISIBLE);
				if(c.getCount()==number){
					btn_showMore.setVisibility(View.VISIBLE);
				}else{
					btn_showMore.setVisibility(View.GONE);
				}

			}else{
				btn_showMore.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				btn_clear.setVisibility(View.GONE);
			}
			while (c.moveToNext()) {
				String info=c.getString(c.getColumnIndex("searchName"));
				list_history.add(info);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	protected void doShowMore() {
		if(list_history.size()>=number){
			// Paging uses the pkid of the last shown term, looked up by its name. It runs only
			// when at least a full page is already listed, e.g. with 10 terms shown it fetches up
			// to 10 rows older than the tenth.
			String sqlString="select * from tb_map_search_history  where pkid<(select pkid from tb_map_search_history where searchName=?)  order by pkid desc limit 0,"+number;

			try {
				Cursor c=DBManager.mdb_work.rawQuery(sqlString, new String[]{list_history.get(list_history.size()-1)});

				if(c.getCount()>0){
					btn_clear.setVisibility(View.VISIBLE);
					if(c.getCount()==number){
						btn_showMore.setVisibility(View.VISIBLE);
					}else{
						btn_showMore.setVisibility(View.GONE);
					}

				}else{
					btn_showMore.setVisibility(View.GONE);
				}
				while (c.moveToNext()) {
					String info=c.getString(c.getColumnIndex("searchName"));
					list_history.add(info);
				}
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		}

	}
	protected void doClear() {
		String sqlString="delete from tb_map_search_history ";
		try {
			DBManager.mdb_work.execSQL(sqlString);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The in-memory list is cleared even if the delete failed.
		list_history.clear();
		adapter.notifyDataSetChanged();
		scrollView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			// Empty text is ignored. The text is not trimmed, so spaces alone start a search.
			if(!edit_search.getText().toString().equals("")){
				doAddSearch(edit_search.getText().toString());
				searchFor=edit_search.getText().toString();
				isShowMoreResult=false;
				doSearchReSult(searchFor);
			}

			break;
		case R.id.btn_showMore:
			doShowMore();
			break;
		case R.id.btn_showMoreResult:
			isShowMoreResult=true;
			doSearchReSult(searchFor);
			break;
		case R.id.btn_clear:
			doClear();
			break;
		}
	}
	public SearchForMapResultDialogFragment.OnSearcherListener OnSearcherListener;

	/*** 列表点击监听器 */
	AdapterView.OnItemClickListener onResultItemCickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Bundle bundle = new Bundle();
			// position indexes list_result directly, since the result adapter is built over that
			// same list.
			bundle.putSerializable("news", list_result.get(position));
			Intent intent = new Intent(SearchListActivity.this, NewsActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();

		}
	};
	private void doSearchReSult(String searchFor) {
		// To load more results, the ID of the last loaded item becomes minID so the server returns
		// items after it. A new search resets startId to 999999999.
		if(isShowMoreResult&&list_result.size()>0){
			NewsBean news=list_result.get(list_result.size()-1);
			startId=news.ID;
		}else{
			startId="999999999";
		}
		ClassPublicAndroid.showProgressDialog(SearchListActivity.this, "正在加载数据...",1,
			new ProgressOnKeyDownListener() {
				@Override
				public void onKeyDown(DialogInterface dialog, int keyCode,
									  KeyEvent event) {
					dialog.cancel();
				}
			});
		String searchForOfURLcode=HttpTool.getURLCODE(searchFor);
		HttpTool.sentRequest("http://www.union-app.example/index.php/api/mobile/search/geS/"+number+"/minID/"+startId+"/key/"+searchForOfURLcode, new HttpTool.HttpCallbackListener() {
			
			@Override
			public void onFinish(String requestStr) {
			
				JSONArray jsonArray=null;
				// After posting code 2, processing continues into the parse below.
				if(requestStr.contains("系统发生错误")){
					hsMoreresult=true;
					Message msg=new Message();
					msg.what=2;
					myHandler.sendMessage(msg);
					
				}
				try {
				JSON.parseObject(requestStr);
				jsonArray=JSON.parseObject(requestStr).getJSONArray("data");
				}catch(Exception e){
					e.printStackTrace();
					hsMoreresult=true;
					Message msg=new Message();
					msg.what=21;
					myHandler.sendMessage(msg);
					
				}
				if(jsonArray!=null&&jsonArray.size()>0){
					if(!isShowMoreResult){
						list_result.clear();	
					}
					
				for (int i = 0; i < jsonArray.size(); i++) {
						NewsBean news=JSON.parseObject(jsonArray.get(i).toString(),NewsBean.class);
						list_result.add(news);
					}
					Message msg=new Message();
					msg.what=1;
					myHandler.sendMessage(msg);
					// A full page is taken to mean more may exist. With number 10, a page of 10
					// sets hsMoreresult to true and a page of 6 sets it to false.
					if(jsonArray.size()<number){
						hsMoreresult=false;
					}else{
						hsMoreresult=true;
					}
				}else{
					if(!isShowMoreResult) list_result.clear(); // a new search that found nothing shows none of the last
					hsMoreresult=false;
					Message msg=new Message();
					msg.what=11;
					myHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onError(String errorStr) {
				// Network failure leaves the more-results button visible.
				hsMoreresult=true;
				Message msg=new Message();
				msg.what=22;
				myHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * Every code ends in showEmpty. Codes 2, 22 and 21 first show a server-error, network-error or
	 * parse-error toast; codes 1 and 11 only refresh.
	 */
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				showEmpty();
				break;
			case 11:
				showEmpty();
				
				break;
			case 2:
				MessageDialogs.centerShortToast(SearchListActivity.this,"系统发生错误，请联系系统管理员");
				showEmpty();
				
				break;
			case 22:
				MessageDialogs.centerShortToast(SearchListActivity.this,"网络请求异常");
				showEmpty();
				showEmpty();
				break;
			case 21:
				MessageDialogs.centerShortToast(SearchListActivity.this,"数据解析失败，请联系管理员");
				showEmpty();
				break;
			default:
				showEmpty();
			}
		};
	};
	protected void showEmpty() {

		ClassPublicAndroid.closeProgressDialog();
		
		// When there are results, the history controls are hidden and the result list is shown,
		// scrolling to the bottom when results were appended. When there are none, a toast appears
		// and the history list returns.
		if(list_result.size()>0){
			scrollView.setVisibility(View.VISIBLE);
			btn_clear.setVisibility(View.GONE);
			btn_showMore.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			listView_result.setVisibility(View.VISIBLE);
			if(isShowMoreResult){
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
			adapter_result.notifyDataSetChanged();
			
		}else{
			MessageDialogs.centerShortToast(SearchListActivity.this, "没有找到您想要的数据");
			listView_result.setVisibility(View.GONE);
			// The clear button shows only when history holds at least number terms, while the
			// show-more button is shown regardless.
			if(list_history.size()>=number){
				btn_clear.setVisibility(View.VISIBLE);
			}else{
				btn_clear.setVisibility(View.GONE);
			}
			btn_showMore.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
		if(hsMoreresult){

			btn_showMoreResult.setVisibility(View.VISIBLE);
		}else{
			btn_showMoreResult.setVisibility(View.GONE);
		}
		adapter_result.notifyDataSetChanged();

	}

	AdapterView.OnItemClickListener OnHistoryItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A history tap runs as a fresh search and moves the term up in history, just like the
			// search button.
			edit_search.setText(list_history.get(position).toString());
			searchFor=list_history.get(position).toString();
			isShowMoreResult=false;
			doAddSearch(searchFor);
			doSearchReSult(searchFor);

		}
	};

	@Override
	protected void onPause() {
		// onPause and onDestroy both store the current time under "lastTime" in this format.
		SimpleDateFormat df   =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");//设置日期格式
		SharePreferenceUtils.saveSharePref(SearchListActivity.this, "lastTime", df.format(new Date()));  
		super.onPause();

	}
	@Override
	protected void onDestroy() {
		 SimpleDateFormat df   =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");//设置日期格式
		 SharePreferenceUtils.saveSharePref(SearchListActivity.this, "lastTime", df.format(new Date()));  
		super.onDestroy();
	}
}
