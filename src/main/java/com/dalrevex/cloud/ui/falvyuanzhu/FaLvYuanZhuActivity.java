/*
 * Shows the legal-aid screen as two swipeable pages, an information web page and an application
 * form, under a top tab indicator. Tab taps move the ViewPager, and every page change updates the
 * indicator and currentIndex and, on the form page, reloads its data through initData. The user
 * button leads to LoginOutActivity when someone is logged in and to LoginSelectActivity otherwise.
 * Pausing or destroying the screen stores the current time under the lastTime preference.
 */
package com.dalrevex.cloud.ui.falvyuanzhu;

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

public class FaLvYuanZhuActivity extends FragmentActivity {

    TopIndicator top_indicator;
    TextView tv_title;
    ImageButton btn_back,btn_user;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;
    private ViewPager mPageVp;
    /**
     * Last page chosen by tab or swipe, restored in onResume; starts at 0.
     */
    private int currentIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_bangfu layout, so the view ids found below must exist there.
        setContentView(R.layout.activity_bangfu);
        findById();
        init();
    }
    private void findById() {

        top_indicator = (TopIndicator) findViewById(R.id.top_indicator);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        tv_title=(TextView)findViewById(R.id.text_title);
        btn_back=(ImageButton)findViewById(R.id.btn_back);
        btn_user=(ImageButton)findViewById(R.id.btn_user) ;

        tv_title.setText("法律援助");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaLvYuanZhuActivity.this.finish();
            }
        });

        btn_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-null instance with a non-empty userId counts as logged in; an instance
                // cleared by removeAll has an empty userId and goes to login selection.
                if(UserInfo.getInstance()!=null&&!UserInfo.getInstance().userId.equals("")){
                    Intent itnt=new Intent(FaLvYuanZhuActivity.this,LoginOutActivity.class);
                    startActivity(itnt);
                }else{
                    goLoginActivity();
                }

            }
        });


        // Visibility is decided once here, so a login made later leaves the button shown, and
        // tapping it then opens LoginOutActivity.
        if(UserInfo.getInstance()!=null&&!UserInfo.getInstance().userId.equals("")){
            btn_user.setVisibility(View.GONE);
        }
    }

    public void goLoginActivity(){
        Intent intent= new Intent();
        intent.setClass(FaLvYuanZhuActivity.this,LoginSelectActivity.class);
        startActivity(intent);
    }

    private void init() {

        InfoFragment Info= new InfoFragment();
        Bundle bundle = new Bundle();
        // The info tab receives its page address through the loadUrl argument.
        bundle.putString("loadUrl", "http://www.union-portal.example/application/mobilehome/view/qwe/falvyuanzhuinfo.html");
        Info.setArguments(bundle);

        // Final so the page-change listener below can call initData on the same instance the adapter shows.
        final FaLvYuanZhuApplyFragment guanaiApply= new FaLvYuanZhuApplyFragment();

        // Add order sets page indices: info at 0, form at 1, which the position check in
        // onPageSelected depends on.
        mFragmentList.add(Info);
        mFragmentList.add(guanaiApply);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        top_indicator.setOnTopIndicatorListener(new TopIndicator.OnTopIndicatorListener() {
            @Override
            public void onIndicatorSelected(int tabIndex) {
                mPageVp.setCurrentItem(tabIndex);
                currentIndex = tabIndex;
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
            public void onPageSelected(int position) {
                currentIndex = position;
                // Keeps the indicator in step for both tab taps and swipes, since both end up
                // here.
                top_indicator.setTabsDisplay(FaLvYuanZhuActivity.this, position);
                // Swiping or tapping the tab to index 1 reloads the form here only.
                if(position==1){
                    guanaiApply.initData();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the page recorded in currentIndex; on first start this is page 0.
        mPageVp.setCurrentItem(currentIndex);
    }

    @Override
    protected void onPause() {
        // The pattern yields 19 characters: four-digit year, month, day, then 24-hour time to the
        // second.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        SharePreferenceUtils.saveSharePref(this,"lastTime",df.format(new Date()));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // onPause always runs before onDestroy, so a finishing screen writes lastTime twice and
        // the later value stays.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        SharePreferenceUtils.saveSharePref(this,"lastTime",df.format(new Date()));
        super.onDestroy();
    }
}
