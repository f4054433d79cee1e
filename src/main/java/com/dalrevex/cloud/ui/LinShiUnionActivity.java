/*
 * Hosts four bottom-menu tabs inside one ActivityGroup. Each tab's child activity is started once
 * through the LocalActivityManager under a string id, and its window's decor view is placed in the
 * containerBody layout. The showid field holds the current tab id. Every switch, whether from a
 * menu click or the back key, sets showid, then calls showIcon to highlight the matching icon and
 * label and showActivity to swap the content view. A static reference to the live instance and the
 * measured menu height are exposed through static fields.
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

public class LinShiUnionActivity extends ActivityGroup {

	/**
	 * Keys are tab ids; showActivity only checks whether a key is present, so the Boolean values
	 * are not read.
	 */
	public Map activityFunsFlag;

	public ViewStub viewStub;
	public LinearLayout container;

	/**
	 * Current tab id, one of the ids compared in showIcon and showActivity; getFunsFlag sets it to
	 * the home id before anything reads it.
	 */
	public String showid;

	// 底部菜单项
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
	 * Natural height in pixels of the home menu item, measured in addListener.
	 */
	public static int bottom_height;


	/**
	 * Assigned at the end of onCreate, so it is still null while onCreate runs, and cleared in onDestroy while it still points at this instance.
	 */
	public static LinShiUnionActivity unionActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.main_viewstub);

		//加载ViewStub
		viewStub = (ViewStub)findViewById(R.id.mystub);
		// The menu bar layout must be inflated before addListener looks up its views by id.
		viewStub.setLayoutResource(R.layout.main_viewstub_menubar);
		viewStub.inflate();   // 加载ViewStub布局

		// Order matters here. getFunsFlag sets showid and the map that showActivity reads, and
		// addListener must assign the icon and label fields before showIcon touches them, or
		// showIcon would throw a NullPointerException.
		getFunsFlag();
		showActivity();
		addListener();
		showIcon();

		unionActivity = this;

	}


	private void addListener() {

		// The menu items are cast to LinearLayout, so the layout must declare them as that type or
		// the cast fails.
		fun_index_home = (LinearLayout)findViewById(R.id.fun_index_home);
		fun_index_jiuYe = (LinearLayout)findViewById(R.id.fun_index_jiuYe);
		fun_index_news = (LinearLayout)findViewById(R.id.fun_index_news);
		fun_index_Mine = (LinearLayout)findViewById(R.id.fun_index_Mine);

		img_index_home =  (ImageView)findViewById(R.id.img_index_home);
		img_index_jiuYe = (ImageView)findViewById(R.id.img_index_jiuYe);
		img_index_news =  (ImageView)findViewById(R.id.img_index_news);
		img_index_Mine =  (ImageView)findViewById(R.id.img_index_Mine);

		tv_index_home =  (TextView)findViewById(R.id.tv_index_home);
		tv_index_jiuYe = (TextView)findViewById(R.id.tv_index_jiuYe);
		tv_index_news =  (TextView)findViewById(R.id.tv_index_news);
		tv_index_Mine =  (TextView)findViewById(R.id.tv_index_Mine);


		// 测量底部菜单栏的高度
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		fun_index_home.measure(w, h);
		bottom_height = fun_index_home.getMeasuredHeight();


		// Every menu listener follows the same pattern: set showid, refresh the highlight, then
		// swap the content.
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


	}


	// 显示ICon
	protected void showIcon() {

		// Exactly one tab gets its selected drawable and the accent color, and the other three are
		// reset to normal drawables and white text; an id matching no branch changes nothing.
		if(showid.equals("indexActivity")){
			img_index_home.setImageResource(R.drawable.home_sel);
			tv_index_home.setTextColor(Color.parseColor("#63C8FD"));

			img_index_jiuYe.setImageResource(R.drawable.work_nor);
			img_index_news.setImageResource(R.drawable.dym_nor);
			img_index_Mine.setImageResource(R.drawable.my_nor);

			tv_index_jiuYe.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_news.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_Mine.setTextColor(Color.parseColor("#FFFFFF"));

		}else if(showid.equals("JiuYeActivity")){

			img_index_jiuYe.setImageResource(R.drawable.work_sel);
			tv_index_jiuYe.setTextColor(Color.parseColor("#63C8FD"));

			img_index_home.setImageResource(R.drawable.home_nor);
			img_index_news.setImageResource(R.drawable.dym_nor);
			img_index_Mine.setImageResource(R.drawable.my_nor);

			tv_index_home.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_news.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_Mine.setTextColor(Color.parseColor("#FFFFFF"));

		}else if(showid.equals("newsActivity")){

			img_index_news.setImageResource(R.drawable.dym_sel);
			tv_index_news.setTextColor(Color.parseColor("#63C8FD"));

			img_index_home.setImageResource(R.drawable.home_nor);
			img_index_jiuYe.setImageResource(R.drawable.work_nor);
			img_index_Mine.setImageResource(R.drawable.my_nor);

			tv_index_home.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_jiuYe.setTextColor(Color.parseColor("#FFFFFF"));
			tv_index_Mine.setTextColor(Color.parseColor("#FFFFFF"));


		}else if(showid.equals("MineActivity")){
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

	//////////////////////////////////////////////////////////////////////

	//设置可显示的页面
	private void getFunsFlag() {
		//所有权限不受限
		activityFunsFlag = new HashMap();
		activityFunsFlag.put("indexActivity", true);
		activityFunsFlag.put("newsActivity", true);
		activityFunsFlag.put("JiuYeActivity", true);
		activityFunsFlag.put("MineActivity", true);

		showid = "indexActivity";
	}

	//判断是否支持
	private boolean canShow(String fun_group_id) {		
		// Presence of the key is all that counts, so a key mapped to false would still be shown.
		return activityFunsFlag.containsKey(fun_group_id);
	}

	private void showActivity() {
		//判断如果有权限 显示
		if(canShow(showid)){

			container = (LinearLayout)findViewById(R.id.containerBody);
			// Clearing first keeps only the current tab's decor view in the container; the child
			// activities themselves stay alive in the manager.
			container.removeAllViews();

			LocalActivityManager manager = getLocalActivityManager();
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);;

			if(showid.equals("indexActivity")){   // 首页
				// 尚未启动时新建，否则复用已有的窗口
				if(manager.getActivity("indexActivity")==null){
					Intent intent = new Intent(LinShiUnionActivity.this, IndexOfGridActivity.class);
					intent.putExtra("flag", "新闻");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					View view = manager.startActivity("indexActivity", intent).getDecorView();
					container.addView(view, params);
				}else{
					IndexOfGridActivity run = (IndexOfGridActivity)manager.getActivity("indexActivity");
					container.addView(run.getWindow().getDecorView(), params);
					// Only the home tab is notified when it is shown again; the other tabs are
					// just reattached.
					run.onRestartActivity();
				}

			}else if(showid.equals("JiuYeActivity")){    // 就业服务

				if(manager.getActivity("JiuYeActivity")==null){
					Intent intent = new Intent(LinShiUnionActivity.this, IndexOfJiuYeNewActivity.class);
					intent.putExtra("flag", "工具");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					View view = manager.startActivity("JiuYeActivity", intent).getDecorView();
					container.addView(view, params);
				}else{
					IndexOfJiuYeNewActivity run = (IndexOfJiuYeNewActivity)manager.getActivity("JiuYeActivity");
					container.addView(run.getWindow().getDecorView(), params);
				}

			}else if(showid.equals("newsActivity")){  // 工会动态

				if(manager.getActivity("newsActivity")==null){
					Intent intent = new Intent(LinShiUnionActivity.this, BookWebShowActivity.class);
					intent.putExtra("flag", "工会动态");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					View view = manager.startActivity("newsActivity", intent).getDecorView();
					container.addView(view, params);
				}else{
					BookWebShowActivity run = (BookWebShowActivity)manager.getActivity("newsActivity");
					container.addView(run.getWindow().getDecorView(), params);
				}

			}else if(showid.equals("ZiXunActivity")){   // 咨询

				if(manager.getActivity("ZiXunActivity")==null){
					Intent intent = new Intent(LinShiUnionActivity.this, IndexOfNewsActivity.class);
					intent.putExtra("flag", "咨询");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					View view = manager.startActivity("ZiXunActivity", intent).getDecorView();
					container.addView(view, params);
				}else{
					IndexOfNewsActivity run = (IndexOfNewsActivity)manager.getActivity("ZiXunActivity");
					container.addView(run.getWindow().getDecorView(), params);
				}

			} else if(showid.equals("MineActivity")){   // 我的

				if(manager.getActivity("MineActivity")==null){

					Intent intent = new Intent(LinShiUnionActivity.this, MineActivity.class);
					intent.putExtra("flag", "我的");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					View view = manager.startActivity("MineActivity", intent).getDecorView();
					container.addView(view, params);
				}else{
					MineActivity run = (MineActivity)manager.getActivity("MineActivity");
					container.addView(run.getWindow().getDecorView(), params);
				}
			}
		}
	}


	/**
	 * Time of the last back press on the home tab; starting at 0 makes the first press always show
	 * the hint.
	 */
	private long mExitTime = 0;
	// 首页2秒内连续按两次返回键退出程序
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {   // 获取按键事件
		try {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				if(showid.equals("indexActivity")){

					// Example: a press at time t shows the toast and stores t. A second press at
					// t+1500 gives 1500, not over 2000, so the activity finishes, while a press at
					// t+2500 shows the toast again.
					if (System.currentTimeMillis() - mExitTime > 2000) {
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
						mExitTime = System.currentTimeMillis();
					} else {
						finish();
					}
				}else if(showid.equals("JiuYeActivity")){


					// On the employment tab the back key first walks back through
					// IndexOfJiuYeActivity's static webView history, and only returns to the home
					// tab when there is no earlier page.
					if(IndexOfJiuYeActivity.webView != null && IndexOfJiuYeActivity.webView.canGoBack()){    // 如果webView历史记录中存在上一页，就显示上一页面
						IndexOfJiuYeActivity.webView.goBack();
					}else{
						showid = "indexActivity";
						showIcon();
						showActivity();
					}

				}else{    // 其它窗口返回首页
					showid = "indexActivity";
					showIcon();
					showActivity();
				}
				// Consuming the key-down stops the default back handling from finishing the group;
				// key-up and other keys fall through to super.
				return true;
			}
		} catch (Exception e) {
		}
		// Any exception in the handling above is swallowed and the event goes to the default
		// dispatch.
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		// The guard leaves a newer instance's reference in place if that instance was assigned
		// before this one is destroyed.
		if (unionActivity == this) {
			unionActivity = null;
		}
		super.onDestroy();
	}




}
