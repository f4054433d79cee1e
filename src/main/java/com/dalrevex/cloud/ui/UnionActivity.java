/*
 * Hosts a bottom tab bar and swaps child activities into one container, using the ActivityGroup's
 * LocalActivityManager. The current tab is held in showid as a string key. Tapping a tab sets that
 * key, then showIcon repaints the bar and showActivity attaches the tab's window, starting the
 * child activity on the first visit and reusing it after that. onCreate must fill the key map and
 * showid before either method runs, and must look up the bar views before showIcon. The back key
 * is intercepted to return to the home tab, step back in a web view, or exit after a second press.
 */
package com.dalrevex.cloud.ui;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.indexActvity.IndexOfJiuYeActivity;
import com.dalrevex.cloud.ui.indexActvity.IndexOfJiuYeNewActivity;
import com.dalrevex.cloud.ui.indexActvity.IndexOfNewsActivity;

import java.util.HashMap;
import java.util.Map;

public class UnionActivity extends ActivityGroup {

	/**
	 * Host layout whose children are replaced on each tab switch; showActivity looks it up again
	 * each time it runs.
	 */
	public LinearLayout container;

	/**
	 * Stub in main_viewstub that is given the menu bar layout and inflated once in onCreate.
	 */
	public ViewStub viewStub;// 加载视图

	/**
	 * Tab buttons, icons and labels are looked up in addListener; showIcon paints them, so it must
	 * not run before that method.
	 */
	public View fun_index_home;
	public View fun_index_jiuYe;
	public View fun_index_news;
	public View fun_index_Mine;
	public ImageView img_index_home;
	public ImageView img_index_jiuYe;
	public ImageView img_index_news;
	public ImageView img_index_Mine;
	public TextView tv_index_home;
	public TextView tv_index_jiuYe;
	public TextView tv_index_news;
	public TextView tv_index_Mine;

	/**
	 * Key of the tab on screen: indexActivity, JiuYeActivity, newsActivity or MineActivity. The
	 * same string is the LocalActivityManager id of that tab's child activity.
	 */
	public String showid;
	/**
	 * Raw map from tab key to a visibility flag; canShow reads only whether a key is present.
	 */
	public Map activityFunsFlag;

	public static UnionActivity unionActivity;
	/**
	 * Natural height in pixels of the home tab button, measured in addListener.
	 */
	public static int bottom_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_viewstub);

		viewStub = (ViewStub) findViewById(R.id.mystub);
		// The stub's layout must be set before inflate, which replaces the stub with the menu bar
		// views.
		viewStub.setLayoutResource(R.layout.main_viewstub_menubar);

		viewStub.inflate();// 加载视图

		// Order matters: getFunsFlag sets showid and the map that showActivity and showIcon read,
		// and addListener finds the views that showIcon paints. showActivity needs only the
		// container, so it may run before the listeners exist.
		getFunsFlag();
		showActivity();
		addListener();
		showIcon();
		// The static reference is set only after setup has finished; onDestroy clears it while it still points at this instance.
		unionActivity = this;
	}

	/**
	 * Time of the last back press on the home tab that showed the exit hint; starting at 0 makes
	 * the first press show the hint.
	 */
	private long mExitTime = 0;

	/**
	 * 增加底部监听
	 */
	private void addListener() {
		fun_index_home = (LinearLayout) findViewById(R.id.fun_index_home);
		fun_index_jiuYe = (LinearLayout) findViewById(R.id.fun_index_jiuYe);
		fun_index_news = (LinearLayout) findViewById(R.id.fun_index_news);
		fun_index_Mine = (LinearLayout) findViewById(R.id.fun_index_Mine);

		img_index_home = (ImageView) findViewById(R.id.img_index_home);
		img_index_jiuYe = (ImageView) findViewById(R.id.img_index_jiuYe);
		img_index_news = (ImageView) findViewById(R.id.img_index_news);
		img_index_Mine = (ImageView) findViewById(R.id.img_index_Mine);

		tv_index_home = (TextView) findViewById(R.id.tv_index_home);
		tv_index_jiuYe = (TextView) findViewById(R.id.tv_index_jiuYe);
		tv_index_news = (TextView) findViewById(R.id.tv_index_news);
		tv_index_Mine = (TextView) findViewById(R.id.tv_index_Mine);

		// Both specs are UNSPECIFIED with size 0, so measure reports the button's wanted height
		// without any parent limit, before the first layout pass has run.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		fun_index_home.measure(w, h);
		bottom_height = fun_index_home.getMeasuredHeight();

		// Each tab button sets showid to its key, then repaints the bar and switches content, in
		// that order.
		fun_index_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showid = "indexActivity";
				showIcon();
				showActivity();
			}
		});

		fun_index_jiuYe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showid = "JiuYeActivity";
				showIcon();
				showActivity();
			}
		});

		fun_index_news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showid = "newsActivity";
				showIcon();
				showActivity();
			}
		});
		fun_index_Mine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showid = "MineActivity";
				showIcon();
				showActivity();
			}
		});

	}

	/**
	 * Highlights the selected tab with its _sel icon and the #63C8FD label colour, and resets the
	 * other three to _nor icons and white labels. A showid matching none of the four keys leaves
	 * the bar unchanged.
	 */
	protected void showIcon() {
		if (showid.equals("indexActivity")) {
			img_index_home.setImageResource(R.drawable.home_sel);
			tv_index_home.setTextColor(Color.parseColor("#63C8FD"));

			img_index_jiuYe.setImageResource(R.drawable.work_nor);
			img_index_news.setImageResource(R.drawable.dym_nor);
			img_index_Mine.setImageResource(R.drawable.my_nor);

			tv_index_jiuYe.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_news.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_Mine.setTextColor(Color.parseColor("#FFFFFF"));
		} else if (showid.equals("JiuYeActivity")) {
			img_index_jiuYe.setImageResource(R.drawable.work_sel);
			tv_index_jiuYe.setTextColor(Color.parseColor("#63C8FD"));

			img_index_home.setImageResource(R.drawable.home_nor);
			img_index_news.setImageResource(R.drawable.dym_nor);
			img_index_Mine.setImageResource(R.drawable.my_nor);

			tv_index_home.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_news.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_Mine.setTextColor(Color.parseColor("#FFFFFF"));
		} else if (showid.equals("newsActivity")) {
			img_index_news.setImageResource(R.drawable.dym_sel);
			tv_index_news.setTextColor(Color.parseColor("#63C8FD"));

			img_index_home.setImageResource(R.drawable.home_nor);
			img_index_jiuYe.setImageResource(R.drawable.work_nor);
			img_index_Mine.setImageResource(R.drawable.my_nor);

			tv_index_home.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_jiuYe.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_Mine.setTextColor(Color.parseColor("#FFFFFF"));
		} else if (showid.equals("MineActivity")) {
			img_index_Mine.setImageResource(R.drawable.my_sel);
			tv_index_Mine.setTextColor(Color.parseColor("#63C8FD"));

			img_index_home.setImageResource(R.drawable.home_nor);
			img_index_jiuYe.setImageResource(R.drawable.work_nor);
			img_index_news.setImageResource(R.drawable.dym_nor);

			tv_index_home.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_jiuYe.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_news.setTextColor(Color.parseColor("#FFFFFF"));
		}

	}

	/**
	 * 获取各个业务可见的标志
	 */
	private void getFunsFlag() {
		// All four tabs are put in with true, and showid starts on the home tab.
		activityFunsFlag = new HashMap();
		activityFunsFlag.put("indexActivity", true);
		activityFunsFlag.put("newsActivity", true);
		activityFunsFlag.put("JiuYeActivity", true);
		activityFunsFlag.put("MineActivity", true);
		showid = "indexActivity";
	}

	/**
	 * Returns true when the key exists, whatever its value; a key outside the four put by
	 * getFunsFlag gives false, and showActivity then does nothing.
	 */
	private boolean canShow(String tabName) {
		if (activityFunsFlag.containsKey(tabName)) {
			return true;
		}
		return false;
	}

	private void showActivity() {
		if (canShow(showid)) {
			container = (LinearLayout) findViewById(R.id.containerBody);
			// Detaches the previous tab's window first; a decor view already inside a parent
			// cannot be added again, and the container shows one tab at a time.
			container.removeAllViews();

			Intent intent;
			View view;

			// The manager keeps each child activity under the id passed to startActivity. A later
			// getActivity with the same key finds it, so its window is reattached with its state
			// as it was left.
			LocalActivityManager localActivityManager = getLocalActivityManager();
			// FILL_PARENT in both directions makes the child window fill the container.
			ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

			if (showid.equals("indexActivity")) {
				// On the first visit, starts the child activity under the tab key with a label in
				// the flag extra, then attaches its window.
				if (localActivityManager
						.getActivity("indexActivity") == null) {
					//首页就是类别（新闻）界面
					intent = new Intent(this, IndexOfGridActivity.class);
					intent.putExtra("flag", "新闻");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					view = localActivityManager.startActivity(
							"indexActivity", intent).getDecorView();
					container.addView(view, layoutParams);

				} else {
					// The cast matches the class started under this id in the branch above.
					IndexOfGridActivity activity = (IndexOfGridActivity) localActivityManager
							.getActivity("indexActivity");

					view = activity.getWindow().getDecorView();
					container.addView(view, layoutParams);

					// The home tab is told to refresh when it is shown again, and 我的 is resumed
					// through the manager; the other tabs are reattached as they were left.
					activity.onRestartActivity();

				}
			} else if (showid.equals("JiuYeActivity")) {
				if (localActivityManager
						.getActivity("JiuYeActivity") == null) {
					intent = new Intent(this, IndexOfJiuYeNewActivity.class);
					intent.putExtra("flag", "工具");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					view = localActivityManager.startActivity(
							"JiuYeActivity", intent).getDecorView();
					container.addView(view, layoutParams);

				} else {
					IndexOfJiuYeNewActivity activity = (IndexOfJiuYeNewActivity) localActivityManager
							.getActivity("JiuYeActivity");

					view = activity.getWindow().getDecorView();
					container.addView(view, layoutParams);
				}
			} else if (showid.equals("newsActivity")) {
				if (localActivityManager
						.getActivity("newsActivity") == null) {
					intent = new Intent(this, GonghuiDongTaiActivity.class);
					intent.putExtra("flag", "工会动态");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					view = localActivityManager.startActivity(
							"newsActivity", intent).getDecorView();
					container.addView(view, layoutParams);

				} else {
					GonghuiDongTaiActivity activity = (GonghuiDongTaiActivity) localActivityManager
							.getActivity("newsActivity");

					view = activity.getWindow().getDecorView();
					container.addView(view, layoutParams);
				}
			} else if (showid.equals("ZiXunActivity")) {
				if (localActivityManager
						.getActivity("ZiXunActivity") == null) {
					intent = new Intent(this, IndexOfNewsActivity.class);
					intent.putExtra("flag", "咨询");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					view = localActivityManager.startActivity(
							"ZiXunActivity", intent).getDecorView();
					container.addView(view, layoutParams);

				} else {
					IndexOfNewsActivity activity = (IndexOfNewsActivity) localActivityManager
							.getActivity("ZiXunActivity");

					view = activity.getWindow().getDecorView();
					container.addView(view, layoutParams);
				}
			} else if (showid.equals("MineActivity")) {
				if (localActivityManager
						.getActivity("MineActivity") == null) {
					intent = new Intent(this, MineActivity.class);
					intent.putExtra("flag", "我的");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					view = localActivityManager.startActivity(
							"MineActivity", intent).getDecorView();
					container.addView(view, layoutParams);
				} else {
					// Unlike the other tabs, this branch calls startActivity again with a plain
					// intent that carries neither the flag extra nor CLEAR_TOP, and attaches the
					// window it returns.
					view = localActivityManager.startActivity("MineActivity",
							new Intent(this, MineActivity.class)).getDecorView();
					container.addView(view, layoutParams);
				}
			}

		}

	}

	/**
	 * Only ACTION_DOWN of the back key is handled, and it is consumed by returning true. ACTION_UP
	 * of back and every other key go to the default dispatch, and an exception inside the block
	 * also falls through to it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

					if (showid.equals("indexActivity")) {
						// Two presses are needed to exit. A press at 10000 ms with mExitTime 0
						// gives 10000 > 2000, so the hint shows and mExitTime becomes 10000. A
						// press at 11500 ms then gives 1500, which is not above 2000, so the
						// activity finishes.
						if ((System.currentTimeMillis() - mExitTime) > 2000) {

							Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
									.show();
							mExitTime = System.currentTimeMillis();

						}

						else {

							finish();

						}
					} else if (showid.equals("JiuYeActivity")) {
						// On this tab, back first steps back in the web view held in
						// IndexOfJiuYeActivity's static field, and switches to the home tab only
						// when that view is null or has no history.
						if(IndexOfJiuYeActivity.webView != null && IndexOfJiuYeActivity.webView.canGoBack()){
							IndexOfJiuYeActivity.webView.goBack();
						}else{
							showid = "indexActivity";
							showIcon();
							showActivity();
						}
					}
					else {
						// From any other tab, back returns to the home tab instead of leaving.
						showid = "indexActivity";
						showIcon();
						showActivity();
					}

					return true;
				}
			}
		} catch (Exception e) {

		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		// An older instance destroyed after a newer one has set the field leaves the field
		// pointing at the newer one.
		if (unionActivity == this) {
			unionActivity = null;
		}
		super.onDestroy();
	}

}
