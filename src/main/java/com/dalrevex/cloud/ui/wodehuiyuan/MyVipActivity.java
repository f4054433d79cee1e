/*
 * Hosts a two-page ViewPager, the union membership form and the special application, with a top
 * tab indicator kept in step in both directions. currentIndex records the last page chosen by tab
 * or swipe, and onResume reapplies it. The title bar's back button closes the activity. The user
 * button opens the logout screen when a user id is present, otherwise the login selection screen.
 * findById must run before init, because init uses mPageVp and top_indicator.
 */
package com.dalrevex.cloud.ui.wodehuiyuan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.tabtop.HuiYuanTopIndicator;
import com.dalrevex.cloud.common.tabtop.TopIndicator;
import com.dalrevex.cloud.ui.LoginOutActivity;
import com.dalrevex.cloud.ui.LoginSelectActivity;
import com.dalrevex.cloud.ui.bangfu.FragmentAdapter;
import com.dalrevex.cloud.ui.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MyVipActivity extends FragmentActivity {

	TextView				tv_title;
	ImageButton				btn_back;
	ImageButton				btn_user;

	private List<Fragment>	mFragmentList		= new ArrayList<Fragment>();
	private FragmentAdapter	mFragmentAdapter;

	/**
	 * Updated from both tab taps and page swipes so onResume can return to the same page.
	 */
	private int				currentIndex		= 0;
	HuiYuanTopIndicator		top_indicator;
	private ViewPager		mPageVp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myvip);

		findById();
		init();
	}

	private void findById() {
		top_indicator = (HuiYuanTopIndicator) findViewById(R.id.top_indicator);
		mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
		tv_title = (TextView) findViewById(R.id.text_title);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_user = (ImageButton) findViewById(R.id.btn_user);

		tv_title.setText("我的会员");
		
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		btn_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 判断是否已经登录
				if(UserInfo.getInstance()!=null&&!UserInfo.getInstance().userId.equals(""))
				{
					// Counts as logged in only when a UserInfo instance exists and its userId is
					// non-empty.
					Intent itnt = new Intent(MyVipActivity.this, LoginOutActivity.class);
					startActivity(itnt);
				}
				else
				{
					goLoginActivity();
				}
			}
		});
	}
	
	public void goLoginActivity(){
		Intent intent = new Intent();
		intent.setClass(this, LoginSelectActivity.class);
		startActivity(intent);
	}

	private void init() {
		MyGongHuiVipFragment myvip1 = new MyGongHuiVipFragment();
		MySpecialVipFragment myvip2 = new MySpecialVipFragment();

		// List order fixes the page indexes: 0 is the union form and 1 is the special application.
		// Indicator positions map to these indexes directly.
		mFragmentList.add(myvip1);
		mFragmentList.add(myvip2);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);

		mPageVp.setCurrentItem(0);

		top_indicator.setOnTopIndicatorListener(new TopIndicator.OnTopIndicatorListener() {

			@Override
			public void onIndicatorSelected(int position) {
				// When the page actually changes, ViewPager also calls onPageSelected below, which
				// refreshes the tab display.
				mPageVp.setCurrentItem(position);
				currentIndex = position;

			}
		});

		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				// A swipe updates the tab highlight so the indicator follows the pager.
				top_indicator.setTabsDisplay(MyVipActivity.this, position);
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
		// Restores the page last selected before the activity left the foreground.
		mPageVp.setCurrentItem(currentIndex);
	}
}
