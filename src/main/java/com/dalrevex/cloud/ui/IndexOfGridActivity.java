/*
 * Drives the app's home screen: a nine-item grid menu, a scrolling notice strip with an optional
 * logo image, search entry points and a login/logout button. onCreate binds the views, measures
 * the top bar, then fetches notices and builds the grid. onResume repeats the login-state check
 * and the notice fetch, and starts the update check. The notice fetch fills listNews and
 * log_imageURI from a JSON response and signals myHandler, which turns them into marquee text and
 * the logo. Grid taps go through onItemClick, which checks network and login state before
 * goToActivity maps the position to a screen.
 */
package com.dalrevex.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.acache.ACache;
import com.taltetor.common.formats.DateUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.MarqueeText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.Updater;
import com.dalrevex.cloud.ui.adapter.IndexGridMenuAdapter;
import com.dalrevex.cloud.ui.adapter.IndexListAdapter;
import com.dalrevex.cloud.ui.bangfu.BangFuActivity;
import com.dalrevex.cloud.ui.dialog.SearchDialogFragment;
import com.dalrevex.cloud.ui.entity.NewsBean;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.falvyuanzhu.FaLvYuanZhuActivity;
import com.dalrevex.cloud.ui.laodongweiquan.LaoDongWeiQuanActivity;
import com.dalrevex.cloud.ui.map.MapActivity;
import com.dalrevex.cloud.ui.woyaoruhui.WoYaoRuHuiActivity;
import com.dalrevex.cloud.ui.xinliguanai.XinLiGuanAiActivity;
import com.dalrevex.cloud.ui.yiliaohuzhu.ZhiGongHuZhuActivity;
import com.dalrevex.utility.network.ResultCallback;
import com.dalrevex.utility.utility.Network;

import java.util.ArrayList;
import java.util.List;

public class IndexOfGridActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	public static IndexOfGridActivity IndexOfGridActivity;

	public GridView mainGridView;
	private IndexGridMenuAdapter gridAdapter;
	IndexListAdapter adapter;
	ImageView image_index_log;
	MarqueeText text_gonggao;
	public LinearLayout layout_app_sound, layout_edittext, grunp_banner;
	public ImageView img_index_top_edit;
	public TextView edit_index_top_edit;
	public ImageButton btn_setting;
	ImageButton btn_user_search;
	Dialog dd;
	FrameLayout layout_top_index;
	/**
	 * Natural height of the top bar, taken in onCreate before any layout pass; being static, it
	 * holds the value from the most recent onCreate.
	 */
	public static int top_height;
	public static LinearLayout main_grid_layout;

	public TextView textView_title;

	private ACache mCache; // 缓存对象

	/**
	 * Index i of itemImages, itemImages2 and itemTexts describes grid cell i, and goToActivity
	 * opens the screen for the same i, so the three arrays and that switch must keep the same
	 * order and the same length of nine.
	 */
	private int[] itemImages = { R.drawable.index_bangfu_n,
			R.drawable.index_laodongweiquan_n, R.drawable.index_falunyuanzu_n,
			R.drawable.index_yiliaohuzu_n, R.drawable.index_xinliguanai_n,
			R.drawable.index_gongyi_n, R.drawable.index_map_n,
			R.drawable.zhixun01, R.drawable.index_woyaoruhhui_n };
	private int[] itemImages2 = { R.drawable.index_bangfu,
			R.drawable.index_laodongweiquan, R.drawable.index_falunyuanzu,
			R.drawable.index_yiliaohuzu, R.drawable.index_xinliguanai,
			R.drawable.index_gongyi, R.drawable.index_map, R.drawable.zhixun01,
			R.drawable.index_woyaoruhhui };

	private String[] itemTexts = { "困难帮扶", "劳动维权", "法律援助", "职工互助",
			"心理关爱", "职工活动", "工会地图", "在线咨询", "我要入会" };

	boolean isrefreshing = false, isloadMore = false;
	boolean isRefreshBackGround = true;
	int number = 10, startId = 99999;
	SearchDialogFragment d = null;
	List<NewsBean> listNews = new ArrayList<NewsBean>();
	String log_imageURI = "";
	/**
	 * Only what == 1 is acted on; the codes 2, 21, 22 and 23 sent by initGongGao fall to default
	 * and leave the strip as it is.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With notices, the strip is shown and rebuilt from all of listNews; with none, it
				// is hidden and its text emptied.
				if (listNews.size() > 0) {
					String gonggaoStr = "";
					layout_app_sound.setVisibility(View.VISIBLE);
					for (int i = 0; i < listNews.size(); i++) {
						NewsBean nws = listNews.get(i);
						// CreationDate is used when it is longer than six characters, otherwise
						// ModifiedDate, each passed to DateUtils.timeStamp2Date with the
						// yyyy-MM-dd pattern. For two notices A and B the text becomes A, two
						// tabs, [dateA], two tabs, then the same for B.
						if (nws.CreationDate.length() > 6) {
							gonggaoStr += (listNews.get(i).Title + "\t\t[" + DateUtils
									.timeStamp2Date(nws.CreationDate,
											"yyyy-MM-dd")) + "]\t\t";
						} else {

							gonggaoStr += (listNews.get(i).Title + "\t\t[" + DateUtils
									.timeStamp2Date(nws.ModifiedDate,
											"yyyy-MM-dd")) + "]\t\t";
						}
					}
					text_gonggao.setText(gonggaoStr);
					// The logo is set only inside this branch, so when there are no notices it
					// keeps its earlier visibility.
					if (log_imageURI != null && !log_imageURI.equals("")) {
						image_index_log.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(log_imageURI,
								image_index_log);
					} else {
						image_index_log.setVisibility(View.GONE);
					}
				} else {
					layout_app_sound.setVisibility(View.GONE);
					text_gonggao.setText("");
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index_grid_main);
		// The static field points at the most recently created instance; onDestroy clears it while it still points at that instance.
		IndexOfGridActivity = this;
		
		btn_setting = (ImageButton) findViewById(R.id.btn_user_index);
		btn_setting.setOnClickListener(onLoginClickListener);
		
		main_grid_layout = (LinearLayout) findViewById(R.id.main_grid_layout);
		layout_top_index = (FrameLayout) findViewById(R.id.layout_top_index);
		image_index_log = (ImageView) findViewById(R.id.image_index_log);
		image_index_log.setImageResource(R.drawable.bg_index_menu);
		grunp_banner = (LinearLayout) findViewById(R.id.index_log);

		layout_edittext = (LinearLayout) findViewById(R.id.layout_edittext);
		edit_index_top_edit = (TextView) findViewById(R.id.edit_index_top_edit);
		img_index_top_edit = (ImageView) findViewById(R.id.img_index_top_edit);

		text_gonggao = (MarqueeText) findViewById(R.id.TextViewNotic);
		layout_app_sound = (LinearLayout) findViewById(R.id.layout_app_sound);
		btn_user_search = (ImageButton) findViewById(R.id.btn_user_search);

		// 隐藏公告
		layout_app_sound.setVisibility(View.GONE);

		// 测量顶部布局高度
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		layout_top_index.measure(widthSpec, heightSpec);
		// Layout has not run yet in onCreate, so getHeight would still return 0; measuring with
		// UNSPECIFIED specs gives the height the bar asks for with no parent limit.
		top_height = layout_top_index.getMeasuredHeight();

		// 设置消息滚动
		text_gonggao.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text_gonggao.setHorizontallyScrolling(true);
		// 加载头像
		showUserIcon();
		// 初始化公告
		initGongGao();
		// 加载菜单
		initGrid();
		// 加载事件
		initListener();
	}

	private void initGongGao() {

		// Requests the notice feed. The callback parses data.tz into listNews and data.AppPic into
		// log_imageURI, then reports to myHandler with a message code.
		HttpTool.sentRequest(
				"http://www.union-portal.example/index.php/api/mobile/TongZhiGG",
				new HttpTool.HttpCallbackListener() {
					@Override
					public void onFinish(String response) {
						JSONArray array = null;
						// An HTML error page sends code 2, but parsing is still attempted
						// afterwards, so further codes may follow for the same response.
						if (response
								.contains("<title>系统发生错误</title>")) {
							Message message = new Message();
							message.what = 2;
							myHandler.sendMessage(message);
						}
						try {

							JSONObject data = JSON.parseObject(response).getJSONObject(
									"data");
							array = data.getJSONArray("tz");
							JSONArray imgArr = data.getJSONArray("AppPic");

							// Only the first AppPic entry is used. A Photo path containing neither
							// http: nor https: gets the portal host prefixed, so /img/a.png
							// becomes the host followed by /img/a.png. A path containing either
							// one is kept as it is.
							if (imgArr != null && imgArr.size() > 0) {
								String imageURI = imgArr.getJSONObject(0)
										.getString("Photo");
								if (!imageURI.contains("http:") && !imageURI.contains("https:")) {
									imageURI = "http://www.union-portal.example" + imageURI;
								}
								log_imageURI = imageURI;
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message message = new Message();
							message.what = 21;
							myHandler.sendMessage(message);
						}
						// listNews is cleared only when the new array has entries, so an empty or
						// failed response keeps the previous notices in memory and on screen.
						if (array != null && array.size() > 0) {
							listNews.clear();
							for (int i = 0; i < array.size(); i++) {
								// Each element is turned back into JSON text with toString and
								// parsed again into a NewsBean.
								NewsBean news = JSON.parseObject(array
										.get(i).toString(), NewsBean.class);
								listNews.add(news);
							}
							Message message = new Message();
							message.what = 1;
							myHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 22;
							myHandler.sendMessage(message);
						}

					}

					@Override
					public void onError(String error) {
						Message message = new Message();
						message.what = 23;
						myHandler.sendMessage(message);
					}

				});
	}

	/**
	 * Also re-run from onResume; setting a listener again replaces the old one rather than adding
	 * a second.
	 */
	private void initListener() {
		edit_index_top_edit.setOnClickListener(this);
		img_index_top_edit.setOnClickListener(this);
		layout_app_sound.setOnClickListener(this);
		image_index_log.setOnClickListener(this);
		btn_user_search.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so the login header and notices
		// are refreshed, and the update check is started, each time the screen comes to the front.
		initListener();
		showUserIcon();
		initGongGao();
		checkUp();
	}

	public void showUserIcon() {

		// Logged in means a UserInfo instance with a non-empty userId. In that case the login
		// button is hidden and the search bar gets a right margin of 20 pixels.
		if (UserInfo.getInstance() != null
				&& !UserInfo.getInstance().userId.equals("")) {
			btn_setting.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_edittext
					.getLayoutParams();
			params.rightMargin = 20;
			layout_edittext.setLayoutParams(params);
		} else {
			btn_setting.setVisibility(View.VISIBLE);
		}

	}

	private View.OnClickListener onLoginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A logged-out user goes to the login chooser, opened for a result; a logged-in user
			// goes to the logout screen.
			if (UserInfo.getInstance() == null || UserInfo.getInstance().userId.equals("")) {
				goLoginActivity();
			} else {
				// 注销
				Intent itnt = new Intent(IndexOfGridActivity.this,
						LoginOutActivity.class);
				startActivity(itnt);
			}

		}
	};

	public void goLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginSelectActivity.class);
		// Request code 1001 is matched in onActivityResult, which refreshes the header when the
		// result code is 1002.
		this.startActivityForResult(intent, 1001);
	}

	private void initGrid() {

		mainGridView = (GridView) findViewById(R.id.main_gridview);
		// 创建菜单适配器
		gridAdapter = new IndexGridMenuAdapter(this, itemImages, itemImages2,
				itemTexts);
		// 为GridView设置Adapter

		mainGridView.setAdapter(gridAdapter);
		mainGridView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 是否需要登录
		if (position != 3 && position != 5 && position != 6) {
			if (!Network.isConnected(this)) {
				MessageDialogs.centerShortToast(this, "未连接网络");
				return;
			}
			// Unlike onLoginClickListener, this check also requires account to be non-null, and it
			// opens the login chooser without asking for a result, so onActivityResult does not
			// run for it.
			if (UserInfo.getInstance() == null
					|| UserInfo.getInstance().account == null
					|| UserInfo.getInstance().userId
							.equals("")) {
				// 未登录，跳转登录
				Intent itnt = new Intent(this, LoginSelectActivity.class);
				startActivity(itnt);
				return;
			}

			if (UserInfo.getInstance().account.IdentityID == null
					|| UserInfo.getInstance().account.IdentityID
							.equals("")) {

				// Not cancelable, so the dialog closes only through one of its two buttons.
				new AlertDialog.Builder(this)
						.setTitle("温馨提示")
						.setCancelable(false)
						.setMessage("资料不全，是否补全资料？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										Intent intent = new Intent(
												IndexOfGridActivity.this,
												AddUserInfoActivity.class);
										startActivity(intent);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();

			} else {

				goToActivity(position);
			}

		} else {
			if (!Network.isConnected(this)) {
				MessageDialogs.centerShortToast(this, "未连接网络");
				return;
			}
			goToActivity(position);
		}

	}

	/**
	 * Positions follow the itemTexts order; a position outside 0 to 8 opens nothing.
	 */
	private void goToActivity(int position) {
		switch (position) {
		case 0:
			startActivity(new Intent(IndexOfGridActivity.this,
					BangFuActivity.class));
			break;
		case 1:
			startActivity(new Intent(IndexOfGridActivity.this,
					LaoDongWeiQuanActivity.class));
			break;
		case 2:
			startActivity(new Intent(IndexOfGridActivity.this,
					FaLvYuanZhuActivity.class));
			break;
		case 3:
			startActivity(new Intent(IndexOfGridActivity.this,
					ZhiGongHuZhuActivity.class));
			break;
		case 4:

			startActivity(new Intent(IndexOfGridActivity.this,
					XinLiGuanAiActivity.class));
			break;
		case 5:
			startActivity(new Intent(IndexOfGridActivity.this,
					ZhiGongHuoDongActivity.class));

			break;
		case 6:
			startActivity(new Intent(IndexOfGridActivity.this, MapActivity.class));
			break;
		case 7:
			// Position 7 is the only one sent to the web view, and it passes its own label as the
			// title extra.
			goActivity("在线咨询");
			break;
		case 8:
			startActivity(new Intent(this, WoYaoRuHuiActivity.class));
			break;
		default:
			break;
		}
	}

	private void goActivity(String title) {
		Intent itnt = new Intent(this, WebShowActivity.class);
		itnt.putExtra("title", title);
		startActivity(itnt);
	}

	@Override
	public void onClick(View v) {
		// These views open their screens without the network or login checks that grid taps get;
		// the logo opens the same activity as grid position 5.
		switch (v.getId()) {
		case R.id.image_index_log:
			 Intent itnt =new Intent(IndexOfGridActivity.this,
			 ZhiGongHuoDongActivity.class);
			 startActivity(itnt);
			break;
		case R.id.layout_app_sound:
			startActivity(new Intent(this, TongZhiGongGaoActivity.class));
			break;
		case R.id.btn_user_search:
			startActivity(new Intent(this, SearchListActivity.class));
			break;
		case R.id.img_index_top_edit:
			startActivity(new Intent(this, SearchListActivity.class));
			break;
		case R.id.edit_index_top_edit:
			startActivity(new Intent(this, SearchListActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1002 result from the 1001 login request refreshes the header here; other results
		// rely on the refresh in onResume.
		if (requestCode == 1001 && resultCode == 1002) {
			showUserIcon();
		}
	}

	// 返回登录刷新
	public void onRestartActivity() {
		// Public entry point whose only effect is the login-state refresh of the header.
		showUserIcon();
	}

	private void checkUp() {
		// Starts the Updater check; it runs on every resume.
		Updater.check(this, new ResultCallback<Boolean>() {

			@Override
			public void onResult(Boolean succeed, String message, Boolean data) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (IndexOfGridActivity == this) {
			IndexOfGridActivity = null;
		}
		super.onDestroy();
	}

}
