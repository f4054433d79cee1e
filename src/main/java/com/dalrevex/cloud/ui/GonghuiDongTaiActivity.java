/*
 * Builds a pager of seven news-list fragments, each given its column number under the argument key
 * "newsType". Tabs and pager are tied both ways: a tab click moves the pager, and a page change
 * highlights the matching tab. This keeps the highlight right whether the user taps or swipes.
 */
package com.dalrevex.cloud.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.tabtop.TopIndicator;
import com.dalrevex.cloud.ui.bangfu.FragmentAdapter;
import com.dalrevex.cloud.ui.fragment.DongTaiOfOneFragment;
import com.dalrevex.cloud.ui.fragment.GongHuiJianBaoFragment;
import com.dalrevex.cloud.ui.fragment.GongHuiYaoWenFragment;
import com.dalrevex.cloud.ui.fragment.JiCengDongTaiFragment;
import com.dalrevex.cloud.ui.fragment.TongZhiGongGaoFragment;
import com.dalrevex.cloud.ui.fragment.TuPianXinWenFragment;
import com.dalrevex.cloud.ui.fragment.XiangSheDongtaiFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 工会动态：顶部标签与 ViewPager 中的各类新闻列表，每页一个栏目（newsType = 栏目号，113 通知公告，162 视频）。
 */
public class GonghuiDongTaiActivity extends FragmentActivity {
	private TopIndicator top_indicator;
	private ViewPager mPageVp;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonghuidongtai);
		top_indicator = findViewById(R.id.top_indicator);
		mPageVp = findViewById(R.id.id_page_vp);
		// Call order fixes page order. Tab indexes go straight to setCurrentItem, so this order
		// must match the order of the tab children in activity_gonghuidongtai.
		addFragment(new GongHuiYaoWenFragment(), "101");
		addFragment(new TongZhiGongGaoFragment(), "113");
		addFragment(new JiCengDongTaiFragment(), "102");
		addFragment(new TuPianXinWenFragment(), "103");
		addFragment(new GongHuiJianBaoFragment(), "104");
		addFragment(new XiangSheDongtaiFragment(), "105");
		addFragment(new DongTaiOfOneFragment(), "162");
		// The adapter holds this same list, so every fragment must be added before this line.
		mPageVp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentList));
		top_indicator.setOnTopIndicatorListener(new TopIndicator.OnTopIndicatorListener() {
			@Override
			public void onIndicatorSelected(int index) {
				// Swipes and taps both end in onPageSelected below, which redraws the tab
				// highlight.
				mPageVp.setCurrentItem(index);
			}
		});
		mPageVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				top_indicator.setTabsDisplay(GonghuiDongTaiActivity.this, index);
			}
		});
	}

	/**
	 * The number is stored as a String, so the fragments have to read it with getString.
	 */
	private void addFragment(Fragment fragment, String newsType) {
		Bundle bundle = new Bundle();
		bundle.putString("newsType", newsType);
		fragment.setArguments(bundle);
		mFragmentList.add(fragment);
	}
}
