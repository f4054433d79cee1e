/*
 * Hosts the admin variant of a five-tab screen: an ActivityGroup whose bottom menu bar is inflated
 * from a ViewStub and whose body shows one child activity's window at a time. The string showid
 * names the current tab. Each tab click, and the back key, set it and then call showIcon to
 * restyle the bar and showActivity to swap the body. Child activities live in the
 * LocalActivityManager under the same ids, so each is started on its first visit and, for most
 * tabs, its kept decor view is reattached afterwards.
 */
package com.dalrevex.cloud.ui.manage;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.GonghuiDongTaiActivity;
import com.dalrevex.cloud.ui.IndexOfGridActivity;
import com.dalrevex.cloud.ui.MineActivity;
import com.dalrevex.cloud.ui.indexActvity.IndexOfJiuYeActivity;
import com.dalrevex.cloud.ui.indexActvity.IndexOfJiuYeNewActivity;
import com.dalrevex.cloud.ui.indexActvity.IndexOfNewsActivity;

import java.util.HashMap;
import java.util.Map;

public class UnionAdminActivity extends ActivityGroup {
	/**
	 * Natural height in pixels of the home tab view, measured in addListener. Being static, it
	 * holds the value from whichever instance ran addListener last.
	 */
	public static int bottom_height;

	/**
	 * Raw map from tab id to a Boolean. canShow checks only whether a key is present, so the
	 * stored value decides nothing.
	 */
	public Map activityFunsFlag;

	/* current show activity id */
	public String showid;

	/**
	 * Set at the end of onCreate, so it stays null until the first instance has finished
	 * building its views. Cleared again in onDestroy when it still points at that instance.
	 */
	public static UnionAdminActivity unionAdminActivity;

	/* layout info */
	public LinearLayout container;
	public ViewStub viewStub;

	/**
	 * Tab buttons of the menu bar. They exist only after viewStub.inflate() in onCreate, which is
	 * why addListener must run after it.
	 */
	public View fun_index_home;
	public View fun_index_jiuYe;
	public View fun_index_news;
	public View fun_index_Mine;
	public View fun_index_manage;

	/**
	 * Icons and labels recoloured by showIcon. They stay null until addListener looks them up.
	 */
	public ImageView img_index_home;
	public ImageView img_index_jiuYe;
	public ImageView img_index_news;
	public ImageView img_index_Mine;
	public ImageView img_index_manage;

	public TextView tv_index_home;
	public TextView tv_index_jiuYe;
	public TextView tv_index_news;
	public TextView tv_index_Mine;
	public TextView tv_index_manage;
	
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
	 * the first press always show it.
	 */
	private long mExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.main_viewstub);

		viewStub = (ViewStub) findViewById(R.id.mystub);
		viewStub.setLayoutResource(R.layout.main_viewstub_menubar_admin);
		viewStub.inflate();
		// getFunsFlag sets showid to the home tab, which showActivity and showIcon both read.
		// showIcon also uses the views found by addListener, so it has to come after addListener.
		getFunsFlag();
		showActivity();

		addListener();
		showIcon();
		unionAdminActivity = this;
	}

	private void addListener() {
		fun_index_home = (LinearLayout) findViewById(R.id.fun_index_home);
		fun_index_jiuYe = (LinearLayout) findViewById(R.id.fun_index_jiuYe);
		fun_index_news = (LinearLayout) findViewById(R.id.fun_index_news);
		fun_index_Mine = (LinearLayout) findViewById(R.id.fun_index_Mine);
		fun_index_manage = (LinearLayout) findViewById(R.id.fun_index_manage);

		img_index_home = (ImageView) findViewById(R.id.img_index_home);
		img_index_jiuYe = (ImageView) findViewById(R.id.img_index_jiuYe);
		img_index_news = (ImageView) findViewById(R.id.img_index_news);
		img_index_Mine = (ImageView) findViewById(R.id.img_index_Mine);
		img_index_manage = (ImageView) findViewById(R.id.img_index_manage);
		tv_index_home = (TextView) findViewById(R.id.tv_index_home);
		tv_index_jiuYe = (TextView) findViewById(R.id.tv_index_jiuYe);
		tv_index_news = (TextView) findViewById(R.id.tv_index_news);
		tv_index_Mine = (TextView) findViewById(R.id.tv_index_Mine);
		tv_index_manage = (TextView) findViewById(R.id.tv_index_manage);

		// A zero-size UNSPECIFIED spec lets the view report its natural height before any layout
		// pass, since getHeight would still be 0 inside onCreate.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		fun_index_home.measure(w, h);
		bottom_height = fun_index_home.getMeasuredHeight();

		// Every tab click follows the same order: set showid, restyle the bar, then swap the body.
		// Clicking the current tab again re-runs both, which for the home tab calls
		// onRestartActivity once more.
		fun_index_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showid = "indexActivity";

				showIcon();

				showActivity();
			}
		});

		fun_index_jiuYe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showid = "JiuYeActivity";
				showIcon();
				showActivity();
			}
		});

		fun_index_news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showid = "newsActivity";
				showIcon();
				showActivity();
			}
		});
		fun_index_Mine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showid = "MineActivity";
				showIcon();
				showActivity();
			}
		});
		fun_index_manage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showid = "manageActivity";
				showIcon();
				showActivity();
			}
		});
	}

	/**
	 * Paints the tab named by showid with its selected drawable and a #63C8FD label, and every
	 * other tab with its normal drawable and a black label. An id that matches no branch leaves
	 * the bar as it was.
	 */
	protected void showIcon() {
		if (showid.equals("indexActivity")) {
			img_index_home.setImageResource(R.drawable.home_sel);
			tv_index_home.setTextColor(Color.parseColor("#63C8FD"));

			img_index_jiuYe.setImageResource(R.drawable.work_nor);
			img_index_news.setImageResource(R.drawable.dym_nor);
			img_index_Mine.setImageResource(R.drawable.my_nor);
			tv_index_jiuYe.setTextColor(Color.parseColor("#000000"));
			tv_index_news.setTextColor(Color.parseColor("#000000"));
			tv_index_Mine.setTextColor(Color.parseColor("#000000"));

			img_index_manage.setImageResource(R.drawable.index_manage_n);
			tv_index_manage.setTextColor(Color.parseColor("#000000"));

		} else if (showid.equals("JiuYeActivity")) {
			img_index_jiuYe.setImageResource(R.drawable.work_sel);
			tv_index_jiuYe.setTextColor(Color.parseColor("#63C8FD"));
			img_index_home.setImageResource(R.drawable.home_nor);
			img_index_news.setImageResource(R.drawable.dym_nor);
			img_index_Mine.setImageResource(R.drawable.index_mine_n1);
			tv_index_home.setTextColor(Color.parseColor("#000000"));
			tv_index_news.setTextColor(Color.parseColor("#000000"));
			tv_index_Mine.setTextColor(Color.parseColor("#000000"));

			img_index_manage.setImageResource(R.drawable.index_manage_n);
			tv_index_manage.setTextColor(Color.parseColor("#000000"));
		} else if (showid.equals("newsActivity")) {
			img_index_news.setImageResource(R.drawable.dym_sel);
			tv_index_news.setTextColor(Color.parseColor("#63C8FD"));
			img_index_home.setImageResource(R.drawable.home_nor);
			img_index_jiuYe.setImageResource(R.drawable.work_nor);
			img_index_Mine.setImageResource(R.drawable.my_nor);
			tv_index_home.setTextColor(Color.parseColor("#000000"));
			tv_index_jiuYe.setTextColor(Color.parseColor("#000000"));
			tv_index_Mine.setTextColor(Color.parseColor("#000000"));

			img_index_manage.setImageResource(R.drawable.index_manage_n);
			tv_index_manage.setTextColor(Color.parseColor("#000000"));
		} else if (showid.equals("MineActivity")) {
			img_index_Mine.setImageResource(R.drawable.my_sel);
			tv_index_Mine.setTextColor(Color.parseColor("#63C8FD"));
			img_index_home.setImageResource(R.drawable.home_nor);
			img_index_jiuYe.setImageResource(R.drawable.work_nor);
			img_index_news.setImageResource(R.drawable.dym_nor);
			tv_index_home.setTextColor(Color.parseColor("#000000"));
			tv_index_jiuYe.setTextColor(Color.parseColor("#000000"));
			tv_index_news.setTextColor(Color.parseColor("#000000"));

			img_index_manage.setImageResource(R.drawable.index_manage_n);
			tv_index_manage.setTextColor(Color.parseColor("#000000"));
		} else if (showid.equals("manageActivity")) {

			img_index_manage.setImageResource(R.drawable.index_manage);
			tv_index_manage.setTextColor(Color.parseColor("#63C8FD"));
			img_index_home.setImageResource(R.drawable.home_nor);
			img_index_jiuYe.setImageResource(R.drawable.work_nor);
			img_index_news.setImageResource(R.drawable.dym_nor);
			tv_index_home.setTextColor(Color.parseColor("#000000"));
			tv_index_jiuYe.setTextColor(Color.parseColor("#000000"));
			tv_index_news.setTextColor(Color.parseColor("#000000"));

			img_index_Mine.setImageResource(R.drawable.my_nor);
			tv_index_Mine.setTextColor(Color.parseColor("#000000"));
		}

	}

	/**
	 * Fills the tab map with the five tab ids and resets showid, so it must run before the first
	 * showIcon or showActivity.
	 */
	private void getFunsFlag() {
		activityFunsFlag = new HashMap();
		activityFunsFlag.put("indexActivity", true);
		activityFunsFlag.put("newsActivity", true);
		activityFunsFlag.put("JiuYeActivity", true);
		activityFunsFlag.put("MineActivity", true);
		activityFunsFlag.put("manageActivity", true);
		/* if no funs flag default main acvitity show */
		showid = "indexActivity";
	}

	/**
	 * An id that is not in the map makes showActivity do nothing at all.
	 */
	private boolean canShow(String key) {
		boolean flag = false;
		if (activityFunsFlag.containsKey(key)) {
			flag = true;
		}
		return flag;
	}

	private void showActivity() {
		if (canShow(showid)) {
			// The container is cleared first because a decor view can have only one parent.
			// Re-adding the view already shown would throw, and the previous tab's view has to
			// leave the screen.
			container = (LinearLayout) findViewById(R.id.containerBody);
			container.removeAllViews();
			LocalActivityManager manager = getLocalActivityManager();
			// -1 is MATCH_PARENT, so the child window fills the body in both directions.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					-1, -1);
			// On the first visit, each branch starts the child under the showid key with a flag
			// string and FLAG_ACTIVITY_CLEAR_TOP. Later visits reuse the activity the manager
			// kept, and the cast there relies on that id having been started with the same class.
			if (showid.equals("indexActivity")) {
				if (manager.getActivity("indexActivity") == null) {
					Intent intent = new Intent(this,
							IndexOfGridActivity.class);
					intent.putExtra("flag", "新闻");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					View tab1View = manager
							.startActivity("indexActivity", intent)
							.getDecorView();
					container.addView(tab1View, params);
				} else {
					IndexOfGridActivity indexAcivity = (IndexOfGridActivity) manager
							.getActivity("indexActivity");
					container.addView(indexAcivity.getWindow().getDecorView(),
							params);
					// The home tab is told when it is shown again, and 我的 is resumed through the
					// manager. The other tabs are just reattached.
					indexAcivity.onRestartActivity();
				}
			} else if (showid.equals("JiuYeActivity")) {
				if (manager.getActivity("JiuYeActivity") == null) {
					Intent intent = new Intent(this,
							IndexOfJiuYeNewActivity.class);
					intent.putExtra("flag", "工具");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					View tab1View = manager.startActivity("JiuYeActivity",
							intent).getDecorView();
					container.addView(tab1View, params);
				} else {
					IndexOfJiuYeNewActivity tab1Activity = (IndexOfJiuYeNewActivity) manager
							.getActivity("JiuYeActivity");
					container.addView(tab1Activity.getWindow().getDecorView(),
							params);
				}
			} else if (showid.equals("newsActivity")) {
				if (manager.getActivity("newsActivity") == null) {
					Intent intent = new Intent(this,
							GonghuiDongTaiActivity.class);
					intent.putExtra("flag", "工会动态");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					View tab1View = manager.startActivity("newsActivity",
							intent).getDecorView();
					container.addView(tab1View, params);
				} else {
					GonghuiDongTaiActivity gonghuiDongTaiActivity = (GonghuiDongTaiActivity) manager
							.getActivity("newsActivity");
					container.addView(gonghuiDongTaiActivity.getWindow()
							.getDecorView(), params);
				}
			} else if (showid.equals("ZiXunActivity")) {
				if (manager.getActivity("ZiXunActivity") == null) {
					Intent intent = new Intent(this, IndexOfNewsActivity.class);
					intent.putExtra("flag", "咨询");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					View tab1View = manager.startActivity("ZiXunActivity",
							intent).getDecorView();
					container.addView(tab1View, params);
				} else {
					IndexOfNewsActivity tab1Activity = (IndexOfNewsActivity) manager
							.getActivity("ZiXunActivity");
					container.addView(tab1Activity.getWindow().getDecorView(),
							params);
				}
			} else if (showid.equals("MineActivity")) {
				if (manager.getActivity("MineActivity") == null) {
					Intent intent = new Intent(this, MineActivity.class);
					intent.putExtra("flag", "我的");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					View tab1View = manager.startActivity("MineActivity",
							intent).getDecorView();
					container.addView(tab1View, params);
				} else {
					// Here the manager is asked to start MineActivity again with a fresh intent
					// rather than fetching the kept instance. The decor view it returns is what
					// gets attached.
					container.addView(manager.startActivity("MineActivity",
							new Intent(this, MineActivity.class)).getDecorView(), params);
				}
			} else if (showid.equals("manageActivity")) {
				if (manager.getActivity("manageActivity") == null) {
					Intent intent = new Intent(this, TongJiActivity.class);
					intent.putExtra("flag", "我的");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					View tab1View = manager.startActivity("manageActivity",
							intent).getDecorView();
					container.addView(tab1View, params);
				} else {
					TongJiActivity tab1Activity = (TongJiActivity) manager
							.getActivity("manageActivity");
					container.addView(tab1Activity.getWindow().getDecorView(),
							params);
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			// Only the down event of the back key is handled and consumed. Other keys, and any
			// exception thrown while handling back, go to the default dispatch below.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (showid.equals("indexActivity")) {
					// Two presses within 2000 ms exit. A press at 10000 ms with mExitTime 0 shows
					// the toast and records 10000. A press at 11500 ms gives 1500, not above 2000,
					// so the activity finishes. A gap of exactly 2000 also finishes.
					if ((System.currentTimeMillis() - mExitTime) > 2000) {
						Toast.makeText(UnionAdminActivity.this, "再按一次退出程序",
								Toast.LENGTH_SHORT).show();
						mExitTime = System.currentTimeMillis();
					} else {
						finish();
					}
				} else if (showid.equals("JiuYeActivity")) {
					// 退回上一个页面
					if (IndexOfJiuYeActivity.webView != null && IndexOfJiuYeActivity.webView.canGoBack()) {
						// The static webView of IndexOfJiuYeActivity steps back through its
						// history first. Only when it is null or has no history does back return
						// to the home tab.
						IndexOfJiuYeActivity.webView.goBack();
					} else {
						showid = "indexActivity";
						showIcon();
						showActivity();
					}
				} else {
					// On any other tab, back returns to the home tab instead of leaving, so back
					// leads through home before the exit check.
					showid = "indexActivity";
					showIcon();
					showActivity();
				}
				// Returning true stops this back press from also reaching the default handling.
				return true;
			}
		} catch (Exception e) {
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		// The check against this keeps an older instance being destroyed from clearing a newer
		// instance that has already been published.
		if (unionAdminActivity == this) {
			unionAdminActivity = null;
		}
		super.onDestroy();
	}

}
