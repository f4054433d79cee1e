/*
 * Loads the logged-in user's handling records from a web API, splits them into two lists by type
 * and state, and shows them as two swipeable pages under a tab indicator. initData sends the
 * request, and its callback posts a result code to myHandler. Code 0 makes the handler call init,
 * which builds one fragment per list and links the tabs and the pager through currentIndex. The
 * other codes hide the pages and show a message in tv_nodata.
 */
package com.dalrevex.cloud.ui.banlijilu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.tabtop.BanLiTopIndicator;
import com.dalrevex.cloud.ui.LoginSelectActivity;
import com.dalrevex.cloud.ui.bangfu.FragmentAdapter;
import com.dalrevex.cloud.ui.entity.BanLijiLu;
import com.dalrevex.cloud.ui.entity.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BanLijiLuActivity extends FragmentActivity {

	BanLiTopIndicator top_indicator;
	private ViewPager mPageVp;
	private FragmentAdapter mFragmentAdapter;
	/**
	 * After init this holds exactly two pages: index 0 shows list_weiwancheng and index 1 shows
	 * list_yiwancheng, and the tab indices depend on that order.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private int currentIndex = 0;
	ImageButton btn_back,btn_user;
	TextView tv_title,tv_nodata;
	LinearLayout layout_info;

	/**
	 * Both lists are cleared only when a non-empty array arrives, so an empty or failed response
	 * leaves the earlier records in place while the pages are hidden.
	 */
	List<BanLijiLu> list_weiwancheng=new ArrayList<BanLijiLu>();
	List<BanLijiLu> list_yiwancheng=new ArrayList<BanLijiLu>();
	public static BanLijiLuActivity banLijiLuActivity;

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg .what)
			{
				case 0:
					tv_nodata.setVisibility(View.GONE);
					layout_info.setVisibility(View.VISIBLE);
					// Goes back to the first tab before init replaces the adapter, so every
					// refresh opens on the first page.
					currentIndex = 0;
					top_indicator.setTabsDisplay(BanLijiLuActivity.this, currentIndex);
					mPageVp.setCurrentItem(currentIndex);
					// Must run after the lists are filled, because init hands them to the new
					// fragments.
					init();
					break;
				case 1:
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("没有查到任何办理记录!");
					layout_info.setVisibility(View.GONE);
					break;
				case 2:
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("没有获得任何数据,请刷新界面试试!");
					layout_info.setVisibility(View.GONE);
					break;
				case 3:
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("网络请求失败,请刷新界面试试!");
					layout_info.setVisibility(View.GONE);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banlijilu);
		//获取UI组件实例
		findById();
		//初始化组件数据
		initData();
		banLijiLuActivity = this;
	}

	/**
	 * @des 组件数据初始化
	 */
	private void initData() {
		ClassPublicAndroid.showProgressDialog(BanLijiLuActivity.this,"",1);
		// The account ID is the last path segment, so UserInfo must already hold an account when
		// this runs.
		HttpTool.sentRequest("http://www.service-portal.example/index.php/api/mobile/GetList/UserID/"+ UserInfo.getInstance().account.ID,
				new HttpTool.HttpCallbackListener() {
					@Override
					public void onFinish(String response) {
						ClassPublicAndroid.closeProgressDialog();
						try {

							// Expects a JSON object whose "data" field is an array. A non-JSON
							// body or a missing field throws and posts code 2.
							JSONArray list = JSON.parseObject(response).getJSONArray(
									"data");
							if (list.size() > 0) {
								list_weiwancheng.clear();
								list_yiwancheng.clear();
								// Each record goes by the first type substring it contains,
								// checked in this order, and a record that matches none joins
								// neither list. The states that send a record to list_weiwancheng
								// depend on its type: 1 or 3 for the first type, 3 for the fifth,
								// and 1 for the others. Any other state goes to list_yiwancheng;
								// for example, a fifth-type record with state 1 goes to
								// list_yiwancheng.
								for(int i=0;i<list.size();i++){
									BanLijiLu jilu=JSON.parseObject(list.get(i).toString(), BanLijiLu.class);
									if(jilu.type.contains("困难帮扶")){
										if(jilu.state.equals("1")||jilu.state.equals("3")){
											list_weiwancheng.add(jilu);
										}else{
											list_yiwancheng.add(jilu);
										}
									}else if(jilu.type.contains("劳动维权")){
										if(jilu.state.equals("1")){
											list_weiwancheng.add(jilu);
										}else{
											list_yiwancheng.add(jilu);
										}
									}else if(jilu.type.contains("医疗互助")){
										if(jilu.state.equals("1")){
											list_weiwancheng.add(jilu);
										}else{
											list_yiwancheng.add(jilu);
										}
									}else if(jilu.type.contains("关爱")){
										if(jilu.state.equals("1")){
											list_weiwancheng.add(jilu);
										}else{
											list_yiwancheng.add(jilu);
										}
									}else if(jilu.type.contains("法律援助")){
										if(jilu.state.equals("3")){
											list_weiwancheng.add(jilu);
										}else{
											list_yiwancheng.add(jilu);
										}
									}
								}
								Message message = new Message();
								message.what = 0;
								myHandler.sendMessage(message);
							} else {
								Message message = new Message();
								message.what = 1;
								myHandler.sendMessage(message);
							}

						} catch (Exception e) {
							e.printStackTrace();
							Message message = new Message();
							message.what = 2;
							myHandler.sendMessage(message);
						}

					}
					@Override
					public void onError(String errorString) {
						ClassPublicAndroid.closeProgressDialog();
						Message message = new Message();
						message.what = 3;
						myHandler.sendMessage(message);
					}
				});
	}

	/**
	 * @des 获取UI组件实例
	 */
	private void findById() {
		top_indicator=(BanLiTopIndicator)findViewById(R.id.top_indicator);
		mPageVp = (ViewPager)findViewById(R.id.id_page_vp);
		tv_title = (TextView)findViewById(R.id.text_title);
		btn_back=(ImageButton)findViewById(R.id.btn_back);
		btn_user=(ImageButton)findViewById(R.id.btn_user);
		layout_info=(LinearLayout)findViewById(R.id.layout_info);
		tv_nodata=(TextView)findViewById(R.id.tv_nodata);
		tv_title.setText("办理记录");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// btn_user runs the whole request and page rebuild again.
		btn_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	public void goLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(BanLijiLuActivity.this, LoginSelectActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds new fragments and a new adapter on every successful load. Each fragment gets its list
	 * under the key "list".
	 */
	private void init() {
		WiWanchengFragment weiwanchenFragment = new WiWanchengFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("list" , (Serializable)list_weiwancheng);
		weiwanchenFragment.setArguments(bundle);
		YiWanchengFragment yiwanchenFragment = new YiWanchengFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putSerializable("list" , (Serializable)list_yiwancheng);
		yiwanchenFragment.setArguments(bundle2);
		// a refresh rebuilds the two pages instead of appending more
		mFragmentList.clear();
		mFragmentList.add(weiwanchenFragment);
		mFragmentList.add(yiwanchenFragment);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);

		// A tab tap moves the pager and a swipe updates the tabs, and both record the index in
		// currentIndex.
		top_indicator.setOnTopIndicatorListener(new BanLiTopIndicator.OnTopIndicatorListener() {
			@Override
			public void onIndicatorSelected(int index) {
				mPageVp.setCurrentItem(index);
				currentIndex = index;
			}
		});

		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				currentIndex = index;
				top_indicator.setTabsDisplay(BanLijiLuActivity.this, index);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPageVp.setCurrentItem(currentIndex);

	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still points here, so a newer instance keeps its own
		// reference.
		if (banLijiLuActivity == this) {
			banLijiLuActivity = null;
		}
		super.onDestroy();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			// Handles back on key down and returns true to consume it, so the default back action
			// does not also run. Any exception falls through to the default dispatch.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				list_weiwancheng=null;
				list_yiwancheng=null;
				finish();
				return true;
			}
		} catch (Exception e) {
		}
		return super.dispatchKeyEvent(event);
	}
}
