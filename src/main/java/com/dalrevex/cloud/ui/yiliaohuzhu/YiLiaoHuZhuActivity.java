/*
 * Shows a two-page swipe screen for this section: page 0 is an info fragment given a bundled asset
 * page, and page 1 is the apply fragment. The top indicator and the ViewPager stay in step: a tab
 * tap moves the pager, and each page change updates the tabs and records currentIndex, which
 * onResume restores. The header's back button closes the screen, and the user button opens logout
 * or login depending on whether a user id is present.
 */
package com.dalrevex.cloud.ui.yiliaohuzhu;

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

import java.util.ArrayList;
import java.util.List;

public class YiLiaoHuZhuActivity extends FragmentActivity{
	
	/**
	 * Pages in pager order, so a list position is the page index; onPageSelected relies on index 1
	 * being the apply fragment.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	private ViewPager mPageVp;
	/**
	 * Last selected page, written by both tab taps and page changes and reapplied in onResume.
	 */
	private int currentIndex = 0;
	TopIndicator top_indicator;
	TextView tv_title;
	ImageButton btn_back,btn_user;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangfu);
        // The views must be bound before init, which attaches listeners to the pager and
        // indicator.
        findById();
        init();
    }
    private void findById(){
    	top_indicator = (TopIndicator)findViewById(R.id.top_indicator);
    	mPageVp = (ViewPager)findViewById(R.id.id_page_vp);
    	tv_title = (TextView)findViewById(R.id.text_title);
    	btn_back = (ImageButton)findViewById(R.id.btn_back);
    	btn_user = (ImageButton)findViewById(R.id.btn_user);
    	tv_title.setText("医疗互助");
    	btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	btn_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged in means a UserInfo instance exists with a non-empty userId; only then
				// does the button open the logout screen.
				if(UserInfo.getInstance() != null && !UserInfo.getInstance().userId.equals("")){
					Intent itnt = new Intent(YiLiaoHuZhuActivity.this,LoginOutActivity.class);
					startActivity(itnt);
				}else{
					goLoginActivity();
				}
			}
		});
    	// A logged-in user has no need for the login button
    	if(UserInfo.getInstance() != null && !UserInfo.getInstance().userId.equals("")){
    		btn_user.setVisibility(View.GONE);
		}
    }
    
    public void goLoginActivity(){
		Intent intent = new Intent();
		intent.setClass(this, LoginSelectActivity.class);
		startActivity(intent);
	}
    
	private void init() {
		InfoFragment Info=new InfoFragment();
        Bundle bundle = new Bundle();  
        // The info page gets its content through the "loadUrl" argument, pointing at a page in the
        // app's assets.
        bundle.putString("loadUrl","file:///android_asset/Cloud/pages/yiliaohuzhuinfo.html");  
        Info.setArguments(bundle);  
		// Declared final so the page-change listener below can call initData on this same
		// instance.
		final YiLiaoHuzhuApplyFragment guanaiApply= new YiLiaoHuzhuApplyFragment();
		
		
		mFragmentList.add(Info);
		mFragmentList.add(guanaiApply);
		
		mFragmentAdapter=new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		
		mPageVp.setCurrentItem(0);
		top_indicator.setOnTopIndicatorListener(new TopIndicator.OnTopIndicatorListener() {

			@Override
			public void onIndicatorSelected(int index) {
				mPageVp.setCurrentItem(index);
				// Also stored here because onPageSelected does not fire when the tapped tab is
				// already the current page.
				currentIndex = index;
				// the page change (onPageSelected) loads the apply form's data
			}
		});
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				
			}

			@Override
			public void onPageSelected(int pageNum) {
				currentIndex = pageNum;
				top_indicator.setTabsDisplay(YiLiaoHuZhuActivity.this, pageNum);
				// The apply page reloads its data each time it becomes selected; for example,
				// swiping from 0 to 1 calls initData. The initial setCurrentItem(0) runs before
				// this listener is attached, so it triggers nothing.
				if(currentIndex == 1){
					guanaiApply.initData();
				}
			}
		});
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        // When the pager is already on this index, no page change is dispatched, so resuming alone
        // does not reload the apply page.
        mPageVp.setCurrentItem(currentIndex);
    }

    
}
