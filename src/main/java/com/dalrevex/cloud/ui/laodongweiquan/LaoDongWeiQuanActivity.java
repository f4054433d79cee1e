/*
 * Shows a two-page swipeable screen: an info page loaded from a bundled HTML asset and an
 * application form page, with a top tab strip kept in step with the pager. Tab taps move the
 * pager, and pager selection moves the tab highlight and, on the form page, asks the form to load
 * its data. The header user button opens the logout screen when a user id is present, otherwise
 * the login choice screen. The selected page index is restored in onResume, and the current time
 * is saved under "lastTime" on pause and on destroy.
 */
package com.dalrevex.cloud.ui.laodongweiquan;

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
import com.dalrevex.cloud.ui.bangfu.FragmentAdapter;
import com.dalrevex.cloud.ui.bangfu.InfoFragment;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LaoDongWeiQuanActivity extends FragmentActivity{
	
	TopIndicator top_indicator;
	
	private ViewPager mPageVp; 
	/**
	 * List order fixes the page indexes: 0 is the info page and 1 is the apply form, which
	 * onPageSelected relies on.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>(); 
	private FragmentAdapter mFragmentAdapter;
	
	/**
	 * Written by both the tab listener and the page listener, so onResume can put the pager back
	 * on the last page shown; starts at 0.
	 */
	private int  currentIndex = 0;
	TextView tv_title;
	ImageButton btn_back,btn_user;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_bangfu);
        findById();
        init();
	}
	private void findById()
	{
		top_indicator = (TopIndicator)findViewById(R.id.top_indicator);
		mPageVp = (ViewPager)findViewById(R.id.id_page_vp);
		tv_title = (TextView)findViewById(R.id.text_title);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_user = (ImageButton)findViewById(R.id.btn_user);
		
		tv_title.setText("劳动维权");
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) 
			{
				LaoDongWeiQuanActivity.this.finish();
			}
		});
		
		
		btn_user.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// A user counts as logged in only when a UserInfo instance exists and its userId
				// is non-empty.
				if(UserInfo.getInstance()!=null&&
						!UserInfo.getInstance().userId.equals(""))
				{
					Intent itnt = new Intent(LaoDongWeiQuanActivity.this,LoginOutActivity.class);
					startActivity(itnt);
				}
				else
				{
					goLoginActivity();
				}
			
			}
		});	
		
		// This check runs once, at creation, so the button's visibility reflects the login state
		// at that moment.
		if(UserInfo.getInstance()!=null&&
				!UserInfo.getInstance().userId.equals(""))
		{
			btn_user.setVisibility(View.GONE);
	
		}
	}
	
	public void goLoginActivity()
	{
		Intent intent = new Intent();
	    intent.setClass(this, LoginSelectActivity.class);
	    startActivity(intent);
	}
	
	/**
	 * Kept as a field so the page listener can call initData on it when page 1 is selected.
	 */
	private LaoDongApplyFragment laodongApply;
	
	private void init()
	{
		
		InfoFragment Info = new InfoFragment();
		Bundle bundle = new Bundle(); 
		// The info page receives the address of its content through the "loadUrl" argument.
		bundle.putString("loadUrl", "file:///android_asset/Cloud/pages/laodongweiquanInfo.html");
		Info.setArguments(bundle);
		
		laodongApply = new LaoDongApplyFragment();
		
		mFragmentList.add(Info);
		mFragmentList.add(laodongApply);
		
	
	    mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList); 
	  
	    mPageVp.setAdapter(mFragmentAdapter); 
	    mPageVp.setCurrentItem(0); 
	    
	    top_indicator.setOnTopIndicatorListener(new TopIndicator.OnTopIndicatorListener() 
	    {
			public void onIndicatorSelected(int index) 
			{
				mPageVp.setCurrentItem(index);			
				currentIndex = index;
				// the page change (onPageSelected) loads the apply form's data
				
			}
		});
	    
	    mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			public void onPageScrollStateChanged(int arg0) {

			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			public void onPageSelected(int position)
			{
				currentIndex = position;
				top_indicator.setTabsDisplay(LaoDongWeiQuanActivity.this, position);
				// Index 1 is the apply form, per the order in mFragmentList.
				if(currentIndex==1)
				{
					laodongApply.initData();
				}
			}
		});
	    
	}
	@Override
	protected void onResume() 
	{
		
		super.onResume();		
		// Returns to the page saved in currentIndex, which is 0 until the user changes pages.
		mPageVp.setCurrentItem(currentIndex);
	}

	@Override
	protected void onPause() 
	{
		// The 24-hour pattern with seconds means a time of 3:05:09 p.m. is written with hour 15,
		// as "15:05:09" after the date.
		SimpleDateFormat    formatter    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
		Date     curDate  =  new     Date(System.currentTimeMillis());//获取当前时间   	
		String     str     =     formatter.format(curDate);    
		
		SharePreferenceUtils.saveSharePref(this, "lastTime",str);
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		SimpleDateFormat    formatter    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
		Date     curDate  =  new     Date(System.currentTimeMillis());//获取当前时间   	
		String     str     =     formatter.format(curDate);    
		
		// The same key is written in onPause, so this later value replaces the earlier one.
		SharePreferenceUtils.saveSharePref(this, "lastTime",str);
		super.onDestroy();
	}
	
}
