/*
 * Shows a two-page ViewPager, an InfoFragment loading a fixed web page and a BangFuApplyFragment,
 * kept in step with a TopIndicator tab bar. Choosing a tab moves the pager. The pager's listener
 * then updates the tabs and reloads the apply fragment each time page 1 becomes selected. The
 * header's user button leads to a login or logout screen depending on UserInfo's userId. The
 * current time is stored under "lastTime" on pause and on destroy.
 */
package com.dalrevex.cloud.ui.bangfu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.tabtop.TopIndicator;
import com.dalrevex.cloud.ui.LoginOutActivity;
import com.dalrevex.cloud.ui.LoginSelectActivity;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BangFuActivity extends FragmentActivity{
	
	/**
	 * Static reference to the running instance, cleared in onDestroy only while it still points at
	 * this one.
	 */
	public static BangFuActivity bangFuActivity;
	private ViewPager mPageVp;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	/**
	 * Last selected page, restored by onResume.
	 */
	private int currentIndex = 0;
	TopIndicator top_indicator;
	TextView tv_title;
	ImageButton btn_back,btn_user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangfu);
		
		findById();
		init();
		bangFuActivity=this;
	}
	/**
	 * 查找控件
	 */
	private void findById(){
		top_indicator = (TopIndicator) this.findViewById(R.id.top_indicator);
		mPageVp = (ViewPager) this.findViewById(R.id.id_page_vp);
		tv_title = (TextView)findViewById(R.id.text_title);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_user = (ImageButton)findViewById(R.id.btn_user);
		tv_title.setText("四季帮扶");
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null UserInfo or an empty userId sends the user to login; otherwise the logout
				// screen opens.
				if(UserInfo.getInstance()==null||UserInfo.getInstance().userId.equals("")){
					goLoginActivity();
				}else{
					Intent itnt = new Intent(BangFuActivity.this,LoginOutActivity.class);
					startActivity(itnt);
				}
			}
		});
		if(UserInfo.getInstance()==null||UserInfo.getInstance().userId.equals("")){
			
		}else{
			// Hidden whenever a userId is present.
			btn_user.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 跳转到登录控制器
	 */
	public void goLoginActivity(){
		Intent intent = new Intent();
		intent.setClass(BangFuActivity.this, LoginSelectActivity.class);
		startActivity(intent);
	}
		
	/**
	 * 初始化页面与标签切换
	 */
	private void init() {
		InfoFragment bangfuInfo = new InfoFragment();
		Bundle b = new Bundle();
		b.putString("loadUrl", "http://www.union-portal.example/application/mobilehome/view/qwe/bangfuinfo.html");
		bangfuInfo.setArguments(b);
		// Declared final so the page-change listener below can call initData on it.
		final BangFuApplyFragment bangfuApply = new BangFuApplyFragment();
		mFragmentList.add(bangfuInfo);
		mFragmentList.add(bangfuApply);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);
		top_indicator.setOnTopIndicatorListener(new TopIndicator.OnTopIndicatorListener() {
			@Override
			public void onIndicatorSelected(int index) {
				mPageVp.setCurrentItem(index);
				currentIndex = index;
				// the page change (onPageSelected) loads the apply form's data
			}
		});
		// Registered after setCurrentItem(0), so the initial selection does not reach it; the
		// apply form loads only when page 1 is selected later.
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int index) {
				currentIndex = index;
				top_indicator.setTabsDisplay(BangFuActivity.this, index);
				// Runs on every selection of page 1, so the apply form reloads each time the user
				// returns to it.
				if(index==1){
					bangfuApply.initData();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		mPageVp.setCurrentItem(currentIndex);
	}
	
	@Override
	protected void onPause() {
		// Saves the time as yyyy-MM-dd HH:mm:ss, before super.onPause.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		com.dalrevex.cloud.utils.SharePreferenceUtils.saveSharePref(BangFuActivity.this, "lastTime", simpleDateFormat.format(new Date()));
		super.onPause();
	};
	@Override
	protected void onDestroy() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Also saves the timestamp on destroy, then clears the static reference if it still points
		// here.
		com.dalrevex.cloud.utils.SharePreferenceUtils.saveSharePref(BangFuActivity.this, "lastTime", simpleDateFormat.format(new Date()));
		if(bangFuActivity==this){
			bangFuActivity=null;
		}
		super.onDestroy();
	}
}
