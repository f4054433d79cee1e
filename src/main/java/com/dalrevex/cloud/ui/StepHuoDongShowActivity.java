/*
 * Shows one step-count lottery event passed in the launching Intent and drives its join button
 * from three server calls. On create, the event's fields fill the text views and its page loads in
 * a WebView, while validate asks whether the user has already joined. Each HTTP callback parses
 * the JSON reply, stores results in the status, nowcode, statusinfo and allnum fields, then posts
 * a numbered message to myHandler, which alone changes the button and code text. Status "0" from
 * validate leads on to getTotalSteps, and pressing the button calls accumulate, whose reply ends
 * in either a dialog with the code or a toast.
 */
package com.dalrevex.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.model.ADImageVo;
import com.dalrevex.cloud.model.ADVo;
import com.dalrevex.cloud.ui.adapter.ImageListAdapter;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.JsonUtils;
import com.dalrevex.cloud.utils.SharePreferenceUtils;
import com.dalrevex.cloud.utils.xUtilsImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Needed because initView turns JavaScript on for the event page's WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class StepHuoDongShowActivity extends Activity {

	/**
	 * Kept so the anonymous callbacks can pass the activity to Toast, where plain this would be
	 * the listener.
	 */
	private StepHuoDongShowActivity context = this;
	private ImageView backBtn;
	private TextView addresstoptitle, ad_address, ad_peoplenum, ad_fee,
			ad_phone, ad_people;
	private ImageListAdapter adapter;
	private List<ADImageVo> adImageVos = new ArrayList<ADImageVo>();
	private WebView webView;
	private Button addBtn;
	private ImageView adIm;
	private TextView adname, adRange, adnum, fabuang, ad_code;
	/**
	 * Event read from the Intent extra "data"; every label and every request URL reads it, so it
	 * must be set before validate runs.
	 */
	private ADVo adVo;

	/**
	 * status holds the validate reply's status, where "0" means not yet joined; statusinfo holds
	 * the join reply's info text for the toast.
	 */
	private String status,statusinfo;
	/**
	 * Server step total, cut to an int in getTotalSteps and compared with the event's step target
	 * in message 20.
	 */
	private int allnum = 0;
	/**
	 * User's code from the reply's data.usercode, written by both validate and accumulate and
	 * shown by message 10 and showAlert.
	 */
	private String nowcode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.step_huodong_showinfo_activity);
		adVo = (ADVo) getIntent().getSerializableExtra("data");
		// Safe to call before initView: the reply only reaches the views through myHandler, whose
		// messages run on the main thread after onCreate has returned and the views are assigned.
		validate();
		initView();
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back);
		addresstoptitle = (TextView) findViewById(R.id.addresstoptitle);
		// 地点
		ad_address = (TextView) findViewById(R.id.ad_address);
		// 抽奖人数
		ad_peoplenum = (TextView) findViewById(R.id.ad_peoplenum);
		// 活动步数
		ad_fee = (TextView) findViewById(R.id.ad_fee);
		// 联系电话
		ad_phone = (TextView) findViewById(R.id.ad_phone);
		// 联系人
		ad_people = (TextView) findViewById(R.id.ad_people);
		// 发布方
		fabuang = (TextView) findViewById(R.id.fabuang_text);
		// 验证码
		ad_code = (TextView) findViewById(R.id.ad_code);

		addresstoptitle.setText("活动开始了");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.listview);
		adIm = (ImageView) findViewById(R.id.ad_im);
		adname = (TextView) findViewById(R.id.ad_name);
		adRange = (TextView) findViewById(R.id.ad_range);
		adnum = (TextView) findViewById(R.id.ad_num);
		addBtn = (Button) findViewById(R.id.baoming_btn);

		// The event image is a path, so it is appended to the fixed host before loading.
		xUtilsImageUtils.display(adIm, "http://www.union-portal.example" + adVo.getImage());
		adname.setText(adVo.getTitle());
		// For example start "2020-01-01" and end "2020-01-31" give "时间：2020-01-01 至 2020-01-31".
		adRange.setText("时间：" + adVo.getDate_start() + " 至 "
				+ adVo.getDate_end());
		adnum.setText("活动抽奖截止日期：" + adVo.getDate_finished());
		ad_address.setText("地点：" + adVo.getAddress());
		ad_peoplenum.setText("抽奖人数：" + adVo.getEnroll_num());
		ad_fee.setText("活动步数：" + adVo.getStep_num());
		ad_phone.setText("联系方式：" + adVo.getContact_phone());
		ad_people.setText("联系人：" + adVo.getContact_person());
		fabuang.setText("活动发布方：" + adVo.getContact_person());

		String url = adVo.getUrl();
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);
		// Replaces the client set above; the override only defers to the default alert handling.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});

		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accumulate();
			}
		});
	}

	private void validate() {
		UserInfo userinfo = UserInfo.getInstance();
		String uid = "";
		if (userinfo != null) {
			uid = userinfo.account.ID;
		}
		// Without a logged-in user uid stays empty, so event 5 gives "id/5/uid/" and the request
		// is still sent.
		String p = "id/" + adVo.getId() + "/uid/" + uid;
		HttpTool.sentRequest("http://www.union-portal.example/index.php/manage/mobile/valid/" + p
				+ "/default.shtml", "", new HttpTool.HttpCallbackListener() {
			@Override
			public void onFinish(String requestStr) {
				if (JsonUtils.isGoodJson(requestStr)) {
					JSONObject object = JSON.parseObject(requestStr);
					// Appending "" turns a missing status into the text "null", which is not "0"
					// and so takes the already-joined branch of message 10.
					status = object.getString("status") + "";
					String resultData = object.getString("data");
					// When data is not a JSON object nowcode keeps its old value, yet message 10
					// is still sent; a reply that is not JSON sends nothing and leaves the button
					// as laid out.
					if (JsonUtils.isGoodJson(resultData)) {
						JSONObject nowobject = JSON.parseObject(resultData);
						nowcode = nowobject.getString("usercode");
					}
					Message message = new Message();
					message.what = 10;
					myHandler.sendMessage(message);
				}
			}

			@Override
			public void onError(String errorStr) {
				Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void getTotalSteps() {
		UserInfo userinfo = UserInfo.getInstance();
		String uid = "";
		if (userinfo != null) {
			uid = userinfo.account.ID;
		}
		String p = "id/" + adVo.getId() + "/uid/" + uid;
		String turl = "http://www.union-portal.example/index.php/manage/mobile/getTotalSteps/" + p
				+ "/default.shtml";
		HttpTool.sentRequest(turl, "", new HttpTool.HttpCallbackListener() {
			@Override
			public void onFinish(String requestStr) {
				if (JsonUtils.isGoodJson(requestStr)) {
					JSONObject object = JSON.parseObject(requestStr);
					String resut = object.getString("data").toString();
					if (JsonUtils.isGoodJson(resut)) {
						JSONObject nowObj = JSON.parseObject(resut);
						String nowNum = nowObj.getString("total") + "";
						// The total is read as a double and truncated, so 8000.9 steps counts as
						// 8000.
						allnum = (int) nowObj.getDoubleValue("total");
						Message message = new Message();
						message.what = 20;
						myHandler.sendMessage(message);
					}
				}
			}

			@Override
			public void onError(String errorStr) {
			}
		});
	}

	private void accumulate() {
		UserInfo userinfo = UserInfo.getInstance();
		String uid = "";
		if (userinfo != null) {
			uid = userinfo.account.ID;
		}
		String p = "id/" + adVo.getId() + "/uid/" + uid;
		String turl = "http://www.union-portal.example/index.php/manage/mobile/join/" + p
				+ "/default.shtml";
		HttpTool.sentRequest(turl, "", new HttpTool.HttpCallbackListener() {
			@Override
			public void onFinish(String requestStr) {
				if (JsonUtils.isGoodJson(requestStr)) {
					JSONObject object = JSON.parseObject(requestStr);
					// Status "0" becomes message 13, anything else message 11; both are sent only
					// when data parses, so otherwise the button stays enabled.
					String nowstatus = object.getString("status") + "";
					String info = object.getString("info");
					String resultData = object.getString("data");
					if (JsonUtils.isGoodJson(resultData)) {
						JSONObject nowobject = JSON.parseObject(resultData);
						nowcode = nowobject.getString("usercode");
						statusinfo = info;
						if ("0".equals(nowstatus)) {
							Message message = new Message();
							message.what = 13;
							myHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 11;
							myHandler.sendMessage(message);
						}
					}
				}
			}

			@Override
			public void onError(String errorStr) {
				Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Built on the main thread with the activity, so handleMessage runs there no matter which
	 * thread the HTTP callbacks post from.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// Not yet joined: enable the button for now and let the step check in message 20
				// decide whether it stays enabled.
				if ("0".equals(status)) {
					addBtn.setText("立即抽奖");
					addBtn.setEnabled(true);
					getTotalSteps();
				} else {
					ad_code.setText("中奖验证码：" + nowcode);
					addBtn.setText("已参加抽奖");
					addBtn.setEnabled(false);
					addBtn.setBackgroundResource(R.color.gray);
				}
				break;
			// Join reply with a non-"0" status: lock the button and show the code in a dialog.
			case 11:
				addBtn.setText("已参与抽奖");
				addBtn.setEnabled(false);
				addBtn.setBackgroundResource(R.color.gray);
				showAlert();
				break;
			// Join reply with status "0": lock the button and toast the server's info, or a fixed
			// text when info is empty.
			case 13:
				addBtn.setText("已参与抽奖");
				addBtn.setEnabled(false);
				addBtn.setBackgroundResource(R.color.gray);
				if(statusinfo!=null && statusinfo.length()>0){
					Toast.makeText(context, statusinfo,
							Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, "很遗憾，没有抽中奖品！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 20:
				// With a target of "8000", a total of 8000 enables the button, while 7999 disables
				// it and greys it out.
				int nownum = Integer.parseInt(adVo.getStep_num());
				if (allnum >= nownum) {
					addBtn.setText("立即抽奖");
					addBtn.setEnabled(true);
				} else {
					addBtn.setText("未达到抽奖要求步数");
					addBtn.setEnabled(false);
					addBtn.setBackgroundResource(R.color.gray);
				}
				break;
			}
		}
	};

	/*** 记录最后在线时间 */
	@Override
	protected void onPause() {
		// Same key and format as onDestroy, so the later of the two calls leaves its time in the
		// preference.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String onlineTime = sdf.format(new Date());
		SharePreferenceUtils.saveSharePref(this, "lastTime", onlineTime);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 记录最后退出时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String onlineTime = sdf.format(new Date());
		SharePreferenceUtils.saveSharePref(this, "lastTime", onlineTime);
		super.onDestroy();
	}

	/**
	 * 弹出提示信息
	 */
	private void showAlert() {
		// The code is written to the screen as well, so it stays visible after the dialog is
		// dismissed.
		ad_code.setText("中奖验证码：" + nowcode);
		final AlertDialog alDialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT).create();
		alDialog.setTitle("抽奖结果");
		alDialog.setMessage("恭喜你获得领取资格,您的验证码为：" + nowcode + "，请前往南明区总工会领取！");
		alDialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alDialog.dismiss();
			}
		});
		alDialog.show();
	}
}
