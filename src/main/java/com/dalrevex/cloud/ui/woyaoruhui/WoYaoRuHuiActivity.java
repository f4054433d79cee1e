/*
 * Shows a two-page screen whose pages are fragments in a pager switched through a top tab
 * indicator, under a header with a back button and a user button. onCreate binds the views and
 * header actions in findById, then init builds the fragment list, the adapter and two listeners
 * that keep the tab strip and pager in step. The page last shown is kept in currentIndex and
 * restored on resume. Pausing or destroying the activity stores the current local time under the
 * "lastTime" shared preference key.
 */
package com.dalrevex.cloud.ui.woyaoruhui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltetor.common.ui.noscrollview.NoScrollViewPager;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.tabtop.TopIndicator;
import com.dalrevex.cloud.common.tabtop.WoYaoRuHuiTopIndicator;
import com.dalrevex.cloud.ui.LoginOutActivity;
import com.dalrevex.cloud.ui.LoginSelectActivity;
import com.dalrevex.cloud.ui.bangfu.FragmentAdapter;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WoYaoRuHuiActivity extends FragmentActivity {
    WoYaoRuHuiTopIndicator top_indicator;

    ImageButton btn_back,btn_user;
    TextView tv_title;
    private NoScrollViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Index of the page last selected. Both listeners write it and onResume reapplies it, so it
     * starts at 0, the first fragment.
     */
    private int currentIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woyaoruhui);
        // findById must run before init, because init uses mPageVp and top_indicator, which are
        // only assigned there.
        findById();
        init();
    }

    /**
     * 根据id获取控件
     */
    private void findById() {
        top_indicator = (WoYaoRuHuiTopIndicator) findViewById(R.id.top_indicator);
        mPageVp = (NoScrollViewPager) findViewById(R.id.id_page_vp);
        tv_title= (TextView) findViewById(R.id.text_title);
        btn_back= (ImageButton) findViewById(R.id.btn_back);
        btn_user= (ImageButton) findViewById(R.id.btn_user);
        tv_title.setText("我要入会");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user counts as logged in when a UserInfo instance exists and its userId is not
                // empty. In that case the button opens the logout screen, otherwise
                // goLoginActivity opens login selection.
                if (UserInfo.getInstance()!=null&&!UserInfo.getInstance().userId.equals("")){
                    Intent itnt=new Intent(WoYaoRuHuiActivity.this,LoginOutActivity.class);
                    startActivity(itnt);
                }else{
                    goLoginActivity();
                }
            }
        });
        // This is checked only once, so the button's visibility does not follow a later login or
        // logout until the activity is created again.
        if (UserInfo.getInstance()!=null&&!UserInfo.getInstance().userId.equals("")){
            btn_user.setVisibility(View.GONE);
        }
        mPageVp.setNoScroll(true);
    }
    public void goLoginActivity(){
        Intent intent=new Intent();
        intent.setClass(this, LoginSelectActivity.class);
        startActivity(intent);
    }
    /**
     * 数据初始化
     */
    private void init() {
        WoYaoJianHuiFragment woyaojianhuiApply=new WoYaoJianHuiFragment();
        WoYaoRuHuiApplyFragment woyaoruhuiApply=new WoYaoRuHuiApplyFragment();
        // The add order sets the page indices: tab index 0 shows WoYaoRuHuiApplyFragment and tab
        // index 1 shows WoYaoJianHuiFragment.
        mFragmentList.add(woyaoruhuiApply);
        mFragmentList.add(woyaojianhuiApply);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
                mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        top_indicator.setOnTopIndicatorListener(new TopIndicator.OnTopIndicatorListener() {

            @Override
            public void onIndicatorSelected(int tabIndex) {
                // When tabIndex differs from the shown page, the pager also fires onPageSelected
                // below, which sets currentIndex again and redraws the tabs.
                mPageVp.setCurrentItem(tabIndex);
                currentIndex = tabIndex;
            }
        });

        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // This also covers changes made by setCurrentItem. For example, selecting page 1
                // leaves currentIndex at 1 and passes 1 to setTabsDisplay.
                currentIndex = position;
                top_indicator.setTabsDisplay(WoYaoRuHuiActivity.this,position);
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
    protected void onPause() {
        // The pattern gives local time to the second in 24-hour form, and each pause overwrites
        // the previous value.
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharePreferenceUtils.saveSharePref(WoYaoRuHuiActivity.this, "lastTime", dateFormat.format(new Date()));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This writes the same key again, so after destruction it holds the later of the two
        // times.
        SharePreferenceUtils.saveSharePref(WoYaoRuHuiActivity.this, "lastTime", dateFormat.format(new Date()));
        super.onDestroy();
    }
}
