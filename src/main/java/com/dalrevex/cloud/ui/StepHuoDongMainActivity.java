/*
 * Lists step-count activities fetched from the server and opens a detail screen for the one
 * tapped. getNewHuoDong sends the request when the screen starts. If the reply is valid JSON with
 * a non-empty data array, the array is parsed into ADVo items that replace adVos, and message 10
 * makes myHandler attach the adapter on the main thread. An empty array, invalid JSON or a failed
 * request leaves the list without an adapter. onPause and onDestroy store the current time under
 * lastTime.
 */
package com.dalrevex.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.model.ADVo;
import com.dalrevex.cloud.ui.adapter.StepADListAdapter;
import com.dalrevex.cloud.utils.JsonUtils;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class StepHuoDongMainActivity extends Activity {

	private ImageView backBtn;
	private TextView addresstoptitle;
	private StepHuoDongMainActivity context = this;
	private ListView listview;
	private List<ADVo> adVos = new ArrayList<ADVo>();
	private StepADListAdapter adapter;
	private Button left_tview, right_tview ;
	private LinearLayout sei_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jibuhuodong_main_activity);
		initView();
		getNewHuoDong();

	}

	private void getNewHuoDong() {
		// parms is empty, so the request goes to the fixed list URL ending in /default.shtml.
		String parms = "";
		HttpTool.sentRequest("http://www.union.example/index.php/manage/mobile/listStepActivity" + parms + "/default.shtml", "", new HttpTool.HttpCallbackListener() {
			
			@Override
			public void onFinish(String requestStr) {
				if (JsonUtils.isGoodJson(requestStr)) {
					JSONObject object = JSON.parseObject(requestStr);
					if (object.getJSONArray("data") != null && object.getJSONArray("data").size() != 0) {
						String resut = object.getJSONArray("data").toString();
						if (JsonUtils.isGoodJson(resut)) {
							// adVos is replaced before the message is sent, so the adapter built
							// for message 10 and the click handler read the same list.
							adVos = JSON.parseArray(resut, ADVo.class);
							Message message = new Message();
							message.what = 10;
							myHandler.sendMessage(message);
						}
					}
				}
				
			}
			@Override
			public void onError(String errorStr) {
				
			}
		});
		
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back);
		addresstoptitle = (TextView) findViewById(R.id.addresstoptitle);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		addresstoptitle.setText("计步活动");

		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position indexes adVos, the list given to the adapter, so row 2 opens
				// the third parsed ADVo. Passing it as the data extra requires ADVo to be
				// Serializable or Parcelable.
				ADVo adVo = adVos.get(arg2);
				
				Intent intent = new Intent(context,StepHuoDongShowActivity.class);
				intent.putExtra("data", adVo);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onPause() {
		// Saves the time of leaving as yyyy-MM-dd HH:mm:ss text; onDestroy writes the same key
		// again later.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String lasttime = formatter.format(curDate);
		SharePreferenceUtils.saveSharePref(this, "lastTime", lasttime);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String lasttime = formatter.format(curDate);
		SharePreferenceUtils.saveSharePref(this, "lastTime", lasttime);
		super.onDestroy();
	}
	
	/**
	 * Bound to the main thread's looper when the activity is created, so the adapter is attached
	 * there whichever thread runs the HTTP callback. Codes other than 10 are ignored.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				adapter = new StepADListAdapter(context, adVos);
				listview.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};

}
