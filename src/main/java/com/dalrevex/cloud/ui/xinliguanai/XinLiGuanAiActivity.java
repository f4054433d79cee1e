/*
 * Shows a two-page screen in a pager. Page 0 is an InfoFragment that loads a page bundled in the
 * app's assets, and page 1 is XinLiGuanAiApplyFragment, whose initData runs each time page 1
 * becomes selected. onCreate binds the header views and actions in findById, then init builds the
 * pages, the adapter and the listeners that keep the top tab indicator and pager in step.
 * currentIndex tracks the page shown and is restored on resume, and pausing or destroying the
 * activity stores the current time under the "lastTime" shared preference key.
 */
package com.dalrevex.cloud.ui.xinliguanai;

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

public class XinLiGuanAiActivity extends FragmentActivity {
    TopIndicator top_indicator;

    ImageButton btn_back,btn_user;
    TextView tv_title;
    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Index of the page last selected. Both listeners write it, onResume reapplies it, and it
     * starts at 0, the info page.
     */
    private int currentIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangfu);
        // findById must run first, because init uses mPageVp and top_indicator, which are assigned
        // there.
        findById();
        init();
    }

    /**
     * 根据id获取控件
     */
    private void findById() {
        top_indicator = (TopIndicator) findViewById(R.id.top_indicator);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        tv_title= (TextView) findViewById(R.id.text_title);
        btn_back= (ImageButton) findViewById(R.id.btn_back);
        btn_user= (ImageButton) findViewById(R.id.btn_user);
        tv_title.setText("职工健康");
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
                // empty; the button then opens the logout screen instead of login selection.
                if (UserInfo.getInstance()!=null&&!UserInfo.getInstance().userId.equals("")){
                    Intent itnt=new Intent(XinLiGuanAiActivity.this,LoginOutActivity.class);
                    startActivity(itnt);
                }else{
                    goLoginActivity();
                }
            }
        });
        // This is evaluated once at creation, so a login or logout made later does not change the
        // button's visibility here.
        if (UserInfo.getInstance()!=null&&!UserInfo.getInstance().userId.equals("")){
            btn_user.setVisibility(View.GONE);
        }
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
        InfoFragment Info=new InfoFragment();
        Bundle bundle = new Bundle();
        // InfoFragment gets what to load through its arguments under the "loadUrl" key. The path
        // given points into the app's bundled assets folder.
        bundle.putString("loadUrl", "file:///android_asset/Cloud/pages/xinliguanaiInfo.html");
        Info.setArguments(bundle);

        // Declared final so the page-change listener can call initData on the same instance.
        final XinLiGuanAiApplyFragment guanaiApply=new XinLiGuanAiApplyFragment();
        // The add order fixes the indices that the position==1 check below relies on: Info is at 0
        // and the apply form is at 1.
        mFragmentList.add(Info);
        mFragmentList.add(guanaiApply);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
                mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // No page listener is registered yet, so this selection never reaches onPageSelected. The
        // apply form's data is first loaded only when page 1 is later selected.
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
            public void onPageSelected(int position) {
                currentIndex = position;
                top_indicator.setTabsDisplay(XinLiGuanAiActivity.this,position);
                // Swiping or tapping the tab to index 1 reloads the form here only.
                if (position==1){
                    guanaiApply.initData();
                }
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
        // Reapplying the page that is already current fires no onPageSelected. So returning to
        // this screen with currentIndex at 1 does not call initData again.
        mPageVp.setCurrentItem(currentIndex);
    }

    @Override
    protected void onPause() {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The stored time uses local 24-hour time to the second, and each pause overwrites the
        // earlier value.
        SharePreferenceUtils.saveSharePref(XinLiGuanAiActivity.this, "lastTime", dateFormat.format(new Date()));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This writes the same key once more, so the value left behind is the time of destruction.
        SharePreferenceUtils.saveSharePref(XinLiGuanAiActivity.this, "lastTime", dateFormat.format(new Date()));
        super.onDestroy();
    }
}
