/*
 * Shows a three-page swipeable screen whose pages are kept in step with a top tab strip, and sends
 * the user to login or logout screens from a header button. onCreate wires the views and header
 * buttons in findById, then init builds the pages and links the pager and tab strip through
 * listeners. The shared field currentIndex records the last chosen page so onResume can return to
 * it. Both onPause and onDestroy store the current time under the preference key "lastTime".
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
import com.dalrevex.cloud.common.tabtop.LDTopIndicator;
import com.dalrevex.cloud.ui.LoginOutActivity;
import com.dalrevex.cloud.ui.LoginSelectActivity;
import com.dalrevex.cloud.ui.bangfu.FragmentAdapter;
import com.dalrevex.cloud.ui.entity.NewsBean;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZhiGongHuZhuActivity extends FragmentActivity {
    TextView tv_title;
    ImageButton btn_back,btn_user;
    LDTopIndicator top_indicator;

    private ViewPager mPageVp;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;
    /**
     * Updated by both the tab listener and the page listener, so it holds the page last chosen by
     * a tap or a swipe.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laodong);
        findById();
        init();
    }

    private void findById() {
        top_indicator = (LDTopIndicator) findViewById(R.id.top_indicator);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        tv_title=(TextView)findViewById(R.id.text_title);
        btn_back=(ImageButton)findViewById(R.id.btn_back);
        btn_user=(ImageButton)findViewById(R.id.btn_user);

        tv_title.setText("职工互助");

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user counts as logged in only when a UserInfo instance exists and its userId
                // is non-empty; such a user goes to LoginOutActivity, anyone else to the login
                // selection screen.
                if (UserInfo.getInstance() != null && !UserInfo.getInstance().userId.equals("")) {
                    Intent itnt = new Intent(ZhiGongHuZhuActivity.this, LoginOutActivity.class);
                    startActivity(itnt);
                } else {
                    goLoginActivity();
                }
            }
        });

        // The check runs once at creation, so the button is hidden only if the user was already
        // logged in then; after a later login it stays visible and its listener routes to
        // LoginOutActivity.
        if (UserInfo.getInstance() != null && !UserInfo.getInstance().userId.equals("")) {
            btn_user.setVisibility(View.GONE);
        }
    }

    public void goLoginActivity(){
        Intent intent=new Intent();
        intent.setClass(this,LoginSelectActivity.class);
        startActivity(intent);
    }

    private void init() {
        // Three instances of the same page type are created, each given its own NewsBean under the
        // key "news" (IDs 1444, 1445 and 1446), and are added in that order, so pager index 0
        // shows ID 1444.
        ZhiGongHuZhuFragment1 Info = new ZhiGongHuZhuFragment1();
        ZhiGongHuZhuFragment1 Info2 = new ZhiGongHuZhuFragment1();
        ZhiGongHuZhuFragment1 Info3 = new ZhiGongHuZhuFragment1();

        Bundle bundle1=new Bundle();
        NewsBean news1 = new NewsBean();
        news1.ID="1444";
        news1.Title="测试";
        bundle1.putSerializable("news",news1);

        Bundle bundle2=new Bundle();
        NewsBean news2 = new NewsBean();
        news2.ID="1445";
        news2.Title="测试";
        bundle2.putSerializable("news",news2);

        Bundle bundle3=new Bundle();
        NewsBean news3 = new NewsBean();
        news3.ID="1446";
        news3.Title="测试";
        bundle3.putSerializable("news", news3);

        Info.setArguments(bundle1);
        Info2.setArguments(bundle2);
        Info3.setArguments(bundle3);
        mFragmentList.add(Info);
        mFragmentList.add(Info2);
        mFragmentList.add(Info3);

        // The adapter is built after all three pages are in the list, and the pager shows them in
        // list order.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);


        top_indicator.setOnTopIndicatorListener(new LDTopIndicator.OnTopIndicatorListener() {

            @Override
            public void onIndicatorSelected(int index) {
                // A tab tap moves the pager; setCurrentItem then fires onPageSelected when the
                // page changes, which redraws the tabs for that index.
                mPageVp.setCurrentItem(index);
                currentIndex = index;
            }
        });

        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // A swipe updates the tabs here, which keeps the strip matching the visible page
                // whichever way the page was changed.
                currentIndex = index;
                top_indicator.setTabsDisplay(ZhiGongHuZhuActivity.this, index);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returns to the page chosen before the activity was paused.
        mPageVp.setCurrentItem(currentIndex);
    }


    @Override
    protected void onPause() {
        // The same timestamp write runs in onDestroy, so "lastTime" ends up holding whichever of
        // the two ran last; the pattern yyyy-MM-dd HH:mm:ss uses the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharePreferenceUtils.saveSharePref(this, "lastTime", dateFormat.format(new Date()));
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharePreferenceUtils.saveSharePref(this, "lastTime", dateFormat.format(new Date()));
        super.onDestroy();
    }
}
