/*
 * Home screen with a menu grid and a header whose background fades in as the content scrolls.
 * onCreate looks up the views, fills the grid and then installs the scroll listener, which adjusts
 * the header and search-bar backgrounds. onResume installs the listener again and resets the
 * header to transparent. The settings button opens the login screen when no account is held;
 * otherwise it refreshes the account and closes this screen on success.
 */
package com.dalrevex.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.AbScrollView;
import com.dalrevex.cloud.common.NoScrollListview;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.ui.adapter.IndexMenuAdapter;
import com.dalrevex.utility.network.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class MainActivity1 extends Activity {
	public NoScrollListview mainListView;
	public GridView mainGridView;
	/** 顶部 登录 设置 */
	public ImageButton btn_setting;
	/** 顶部背景 */
	public LinearLayout grunp_banner;
	public LinearLayout layout_edittext;
	public AbScrollView scrollview;

	/** 标题 */
	public TextView textView_title;
	private IndexMenuAdapter gridAdapter;
	private List<ImageView> views = new ArrayList<ImageView>();
	private int[] itemImages = { R.drawable.index_1, R.drawable.index_2,
			R.drawable.index_3, R.drawable.index_4, R.drawable.index_5,
			R.drawable.index_6, R.drawable.index_7, R.drawable.index_8,R.drawable.index_1 };
	
	private String[] itemTexts = { "困难帮扶", "劳动维权", "法律援助", "医疗互助",
			"心理关爱", "就业培训", "公益活动", "在线活动" ,"我要入会"};
	private int[] itemImages2 = { R.drawable.index_bangfu, R.drawable.index_laodongweiquan,
			R.drawable.index_falunyuanzu, R.drawable.index_yiliaohuzu, R.drawable.index_xinliguanai,
			R.drawable.index_gongyi, R.drawable.index_map, R.drawable.index_woyaoruhhui};
	

	/** 登录点击事件 */
	private View.OnClickListener onLoginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no current account the login screen opens at once. Otherwise the refresh result
			// decides: success finishes this activity, and failure falls back to the login screen.
			if (Account.getCurrentAccount() == null) {
				goLoginActivity();
			} else {
				Account.refresh(new ResultCallback<Account>() {

					@Override
					public void onResult(Boolean succeed, String message,
							Account data) {
						if (succeed)
							finish();
						else
							goLoginActivity();
					}
				});
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity1);
		btn_setting = (ImageButton) findViewById(R.id.btn_setting);
		btn_setting.setOnClickListener(onLoginClickListener);
		initGrid();
		grunp_banner = (LinearLayout) findViewById(R.id.index_log);
		
		
		layout_edittext = (LinearLayout) findViewById(R.id.layout_edittext);
		// The search bar starts at alpha 50, so it is faintly visible while the header is still
		// fully transparent. The scroll listener then raises it along with the header.
		layout_edittext.getBackground().setAlpha(50);
		
		scrollview = (AbScrollView) findViewById(R.id.scrollview);
		// Must run after the banner, search bar and scroll view are looked up, because the
		// listener reads all three.
		doChangeBg();
	}

	/** 随滚动距离改变顶部背景透明度 */
	private void doChangeBg() {
		grunp_banner.getBackground().setAlpha(0);
		scrollview.setOnScrollChangedListener(new AbScrollView.OnScrollChangedListener() {

			@Override
			public void onScrollChanged(ScrollView view, int l, int t,
					int oldl, int oldt) {
				// Height is 0 until the banner has been laid out, so this check skips those early
				// events and the ratio below never divides by zero.
				if (grunp_banner != null && grunp_banner.getHeight() > 0) {
					int height = grunp_banner.getHeight();
					if (t < height) {
						// Maps the scroll offset linearly onto 0..200. For a 300-pixel banner at t
						// = 150, alpha is 150/300*200 = 100 for the banner and 150 for the search
						// bar. While t stays below the banner height, the search bar stays at 249
						// or less.
						int alpha = (int) ((new Float(t) / new Float(height)) * 200);
						grunp_banner.getBackground().setAlpha(alpha);
						layout_edittext.getBackground().setAlpha(alpha+50);
					} else {
						// Once the page is scrolled past the banner's height, both backgrounds
						// become fully opaque.
						grunp_banner.getBackground().setAlpha(255);
						layout_edittext.getBackground().setAlpha(255);
					}
				}
			}

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs the setup again on every return, so the header restarts transparent even if the
		// page is still scrolled, until the next scroll event arrives.
		doChangeBg();
	}

	public void goLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	private void initGrid() {
		mainGridView = (GridView) findViewById(R.id.main_gridview);
		// The grid is built once from the fixed icon and label arrays above, so changing a menu
		// entry means editing those arrays.
		gridAdapter = new IndexMenuAdapter(this, itemImages, itemImages2, itemTexts);
		mainGridView.setAdapter(gridAdapter);
	}
}
