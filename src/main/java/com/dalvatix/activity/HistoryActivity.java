/*
 * Fetches a user's step history from a web endpoint and lists it as date and step-count rows.
 * onCreate binds the views and starts accumulate. Its callback parses the rows into stepDatas and
 * posts message 11, and the handler then runs initData to bind the adapter on the UI thread.
 * Status "0" and network errors post 13 instead, which toasts statusinfo. Until a successful
 * response arrives, the list has no adapter.
 */
package com.dalvatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.dalvatix.adapter.CommonAdapter;
import com.dalvatix.adapter.CommonViewHolder;
import com.dalvatix.model.StepHisVo;
import com.dalvatix.step.utils.DbUtils;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends Activity {

	private TextView addressTitle;
	private ImageView back;
	private String statusinfo;

	private ListView lv;
	/**
	 * Starts empty and is replaced by the parsed response. It must be assigned before message 11
	 * is posted, because initData reads it.
	 */
	List<StepHisVo> stepDatas = new ArrayList<>();
	public Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 13:
				Toast.makeText(HistoryActivity.this, statusinfo,
						Toast.LENGTH_SHORT).show();
				break;
				// Code 11 is posted only after stepDatas has been replaced, so the adapter is
				// built with the fetched rows.
				case 11:
					initData();
					break;
			}
		}

	};

	private void assignViews() {
		addressTitle = (TextView) findViewById(R.id.addresstoptitle);
		back = (ImageView) findViewById(R.id.back);
		lv = (ListView) findViewById(R.id.lv);
		addressTitle.setText("历史记录");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_history);
		assignViews();
		accumulate();
	}

	private void initData() {
		// Each call adds one more empty view to the list's parent.
		setEmptyView(lv);
		if (DbUtils.getLiteOrm() == null) {
			DbUtils.createDb(this, "jingzhi");
		}

		lv.setAdapter(new CommonAdapter<StepHisVo>(this, stepDatas, R.layout.item) {

			@Override
			protected void convertView(View item, StepHisVo stepHisVo) {
				TextView tv_date = CommonViewHolder.get(item, R.id.tv_date);
				TextView tv_step = CommonViewHolder.get(item, R.id.tv_step);

				tv_date.setText(stepHisVo.getDate_added());
				tv_step.setText(stepHisVo.getTotal()+"步");
				
			}
		});
	}

	protected <T extends View> T setEmptyView(ListView listView) {
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("暂无数据！");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		return (T) emptyView;
	}

	private void accumulate() {

		UserInfo userinfo = UserInfo.getInstance();
		// A null UserInfo gives an empty uid, so the segment becomes "uid/". With account ID "42"
		// it becomes "uid/42".
		String uid = userinfo==null?"":userinfo.account.ID;
		StringBuffer sb = new StringBuffer();
		sb.append("uid").append("/").append(uid);
		String parms = sb.toString();

		HttpTool.sentRequest(
				"http://www.union.example/index.php/manage/mobile/monthsSteps/" + parms + "/default.shtml", "",
				new HttpTool.HttpCallbackListener() {
					@Override
					public void onFinish(String requestStr) {

						if (JsonUtils.isGoodJson(requestStr)) {

							JSONObject object = JSON.parseObject(requestStr);
							String status = "" + object.getString("status");
							String info = object.getString("info");
							statusinfo = info;
							// Status "0" carries only a message to show. Any other status is read
							// as success, and its "data" field is parsed as an array of rows.
							if ("0".equals(status)) {
								Message message = new Message();
								message.what = 13;
								myHandler.sendMessage(message);
							} else {
								String result = object.getString("data").toString();
								// This replaces the list reference rather than filling the old
								// list. That works only because the adapter is created after this
								// point, in initData.
								stepDatas = JSON.parseArray(result,StepHisVo.class);
								Message message = new Message();
								message.what = 11;
								myHandler.sendMessage(message);
							}
						}
					}

					@Override
					public void onError(String errorStr) {
						// The text means "network request failed", and it is shown through the
						// same toast code as a server message.
						statusinfo = "网络请求失败";
						myHandler.sendEmptyMessage(13);
						
					}
				});
	}

}
