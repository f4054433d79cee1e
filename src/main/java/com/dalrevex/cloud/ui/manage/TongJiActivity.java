/*
 * Shows a statistics screen of counts fetched from a server for the logged-in account. onCreate
 * binds the text views, sets up twelve read-only labelled fields that all start at "0", and then
 * calls initData. The reload button in the title bar also calls initData. initData shows a
 * progress dialog, clears both lists and sends one request; its callback parses the JSON reply
 * into the String count fields and the two Tongji lists, then posts a code to myHandler.
 * handleMessage either shows a toast or copies the stored values into the views, so parsing must
 * finish before the message is sent.
 */
package com.dalrevex.cloud.ui.manage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.entity.Tongji;
import com.dalrevex.cloud.ui.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class TongJiActivity extends BaseActivity {

	/**
	 * Plain summary counters; handleMessage fills every one of them except on failure, when they
	 * keep their last text.
	 */
	TextView tv_jianhui_count, tv_zhuce_count, tv_ruhui_count, tv_kunnan_count, tv_benyue_count, tv_all_count,
	tv_laodongweiquan_count, tv_falvyuanzhu_count, tv_xinliguanai_count;

	/**
	 * Each help type has four fields: applicant total, not reviewed, passed and not passed,
	 * matching the labels set in onCreate.
	 */
	SelectAndClearEditText edit_shenghuo_count, edit_shenghuo_weishenhe, edit_shenghuo_yitongguo, edit_shenghuo_weitongguo;

	SelectAndClearEditText edit_yiliao_count, edit_yiliao_weishenhe, edit_yiliao_yitongguo, edit_yiliao_weitongguo;

	SelectAndClearEditText edit_zhuxue_count, edit_zhuxue_weishenhe, edit_zhuxue_yitongguo, edit_zhuxue_weitongguo;

	/**
	 * Parsed values are held here between the callback and handleMessage; they start at "0" and
	 * are not reset on reload, so a partial reply leaves earlier values in place.
	 */
	public String MonthCount = "0";
	public String UserCount = "0";
	public String RuHuiCount = "0";
	public String KunNanCount = "0";
	public String UnionCount = "0";
	public String LaodongCount = "0";
	public String XinliCount = "0";
	public String YuanzhuCount = "0";
	/**
	 * Filled by the callback and read by handleMessage; cleared at the start of every initData so
	 * a reload does not append duplicates.
	 */
	List<Tongji> toalList = new ArrayList<Tongji>();
	List<Tongji> helpTypeList = new ArrayList<Tongji>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongji);
		setTitle("统计");
		setTitleReloadVisibility(View.GONE);
		setTitleLeftVisibility(View.GONE);
		// The built-in reload icon is hidden and the right-hand drawable is used instead, so
		// reloading goes through onTitleRightClick.
		setRightDrawable(R.drawable.btn_reload);
		tv_jianhui_count = (TextView) findViewById(R.id.tv_jianhui_count);
		tv_zhuce_count = (TextView) findViewById(R.id.tv_zhuce_count);
		tv_ruhui_count = (TextView) findViewById(R.id.tv_ruhui_count);
		tv_kunnan_count = (TextView) findViewById(R.id.tv_kunnan_count);
		tv_benyue_count = (TextView) findViewById(R.id.tv_benyue_count);
		tv_all_count = (TextView) findViewById(R.id.tv_all_count);
		tv_laodongweiquan_count = (TextView) findViewById(R.id.tv_laodongweiquan_count);
		tv_falvyuanzhu_count = (TextView) findViewById(R.id.tv_falvyuanzhu_count);
		tv_xinliguanai_count = (TextView) findViewById(R.id.tv_xinliguanai_count);

		// The same five steps repeat for all twelve fields: label, no clear button, not editable,
		// "0" until data arrives, and no select control.
		edit_shenghuo_count = (SelectAndClearEditText) findViewById(R.id.edit_shenghuo_count);
		edit_shenghuo_count.setlabel("申请人数:");
		edit_shenghuo_count.setClearEnable(false);
		edit_shenghuo_count.setEditEnable(false);
		edit_shenghuo_count.setText("0");
		edit_shenghuo_count.setSelectEnable(View.GONE);

		edit_shenghuo_weishenhe = (SelectAndClearEditText) findViewById(R.id.edit_shenghuo_weishenhe);
		edit_shenghuo_weishenhe.setlabel("未审核:");
		edit_shenghuo_weishenhe.setClearEnable(false);
		edit_shenghuo_weishenhe.setEditEnable(false);
		edit_shenghuo_weishenhe.setText("0");
		edit_shenghuo_weishenhe.setSelectEnable(View.GONE);

		edit_shenghuo_yitongguo = (SelectAndClearEditText) findViewById(R.id.edit_shenghuo_yitongguo);
		edit_shenghuo_yitongguo.setlabel("已通过:");
		edit_shenghuo_yitongguo.setClearEnable(false);
		edit_shenghuo_yitongguo.setEditEnable(false);
		edit_shenghuo_yitongguo.setText("0");
		edit_shenghuo_yitongguo.setSelectEnable(View.GONE);

		edit_shenghuo_weitongguo = (SelectAndClearEditText) findViewById(R.id.edit_shenghuo_weitongguo);
		edit_shenghuo_weitongguo.setlabel("未通过:");
		edit_shenghuo_weitongguo.setClearEnable(false);
		edit_shenghuo_weitongguo.setEditEnable(false);
		edit_shenghuo_weitongguo.setText("0");
		edit_shenghuo_weitongguo.setSelectEnable(View.GONE);

		edit_yiliao_count = (SelectAndClearEditText) findViewById(R.id.edit_yiliao_count);
		edit_yiliao_count.setlabel("申请人数:");
		edit_yiliao_count.setClearEnable(false);
		edit_yiliao_count.setEditEnable(false);
		edit_yiliao_count.setText("0");
		edit_yiliao_count.setSelectEnable(View.GONE);

		edit_yiliao_weishenhe = (SelectAndClearEditText) findViewById(R.id.edit_yiliao_weishenhe);
		edit_yiliao_weishenhe.setlabel("未审核:");
		edit_yiliao_weishenhe.setClearEnable(false);
		edit_yiliao_weishenhe.setEditEnable(false);
		edit_yiliao_weishenhe.setText("0");
		edit_yiliao_weishenhe.setSelectEnable(View.GONE);

		edit_yiliao_yitongguo = (SelectAndClearEditText) findViewById(R.id.edit_yiliao_yitongguo);
		edit_yiliao_yitongguo.setlabel("已通过:");
		edit_yiliao_yitongguo.setClearEnable(false);
		edit_yiliao_yitongguo.setEditEnable(false);
		edit_yiliao_yitongguo.setText("0");
		edit_yiliao_yitongguo.setSelectEnable(View.GONE);

		edit_yiliao_weitongguo = (SelectAndClearEditText) findViewById(R.id.edit_yiliao_weitongguo);
		edit_yiliao_weitongguo.setlabel("未通过:");
		edit_yiliao_weitongguo.setClearEnable(false);
		edit_yiliao_weitongguo.setEditEnable(false);
		edit_yiliao_weitongguo.setText("0");
		edit_yiliao_weitongguo.setSelectEnable(View.GONE);

		edit_zhuxue_count = (SelectAndClearEditText) findViewById(R.id.edit_zhuxue_count);
		edit_zhuxue_count.setlabel("申请人数:");
		edit_zhuxue_count.setClearEnable(false);
		edit_zhuxue_count.setEditEnable(false);
		edit_zhuxue_count.setText("0");
		edit_zhuxue_count.setSelectEnable(View.GONE);

		edit_zhuxue_weishenhe = (SelectAndClearEditText) findViewById(R.id.edit_zhuxue_weishenhe);
		edit_zhuxue_weishenhe.setlabel("未审核:");
		edit_zhuxue_weishenhe.setClearEnable(false);
		edit_zhuxue_weishenhe.setEditEnable(false);
		edit_zhuxue_weishenhe.setText("0");
		edit_zhuxue_weishenhe.setSelectEnable(View.GONE);

		edit_zhuxue_yitongguo = (SelectAndClearEditText) findViewById(R.id.edit_zhuxue_yitongguo);
		edit_zhuxue_yitongguo.setlabel("已通过:");
		edit_zhuxue_yitongguo.setClearEnable(false);
		edit_zhuxue_yitongguo.setEditEnable(false);
		edit_zhuxue_yitongguo.setText("0");
		edit_zhuxue_yitongguo.setSelectEnable(View.GONE);

		edit_zhuxue_weitongguo = (SelectAndClearEditText) findViewById(R.id.edit_zhuxue_weitongguo);
		edit_zhuxue_weitongguo.setlabel("未通过:");
		edit_zhuxue_weitongguo.setClearEnable(false);
		edit_zhuxue_weitongguo.setEditEnable(false);
		edit_zhuxue_weitongguo.setText("0");
		edit_zhuxue_weitongguo.setSelectEnable(View.GONE);

		// Runs only after every view is bound, because a fast reply could otherwise reach
		// handleMessage while a field is still null.
		initData();
	}

	/**
	 * A tap on the right title button repeats the whole fetch and redraw.
	 */
	@Override
	public void onTitleRightClick(View v) {
		super.onTitleRightClick(v);
		initData();
	}

	/**
	 * Sends a single request. The callback decides, from the reply, which code myHandler receives:
	 * 0 for a request error, 1 for a parsed reply, 2 for a reply without the success text.
	 */
	private void initData() {
		ClassPublicAndroid.showProgressDialog(this, "正在请求....", 1);
		// Cleared before sending, so a reply that fails leaves both lists empty and the per-type
		// fields keep their old text.
		toalList.clear();
		helpTypeList.clear();
		// The account ID is appended as the last path segment, so a user must be logged in before
		// this screen opens.
		HttpTool.sentRequest("http://union.example/index.php/api/mobile/CountApp/UserID/" + UserInfo.getInstance().account.ID,
				new HttpTool.HttpCallbackListener() {

			@Override
			public void onFinish(String response) {
				ClassPublicAndroid.closeProgressDialog();
				// The reply is parsed once here and again below for its data object. The outcome
				// depends only on whether the message text contains the success phrase, not on any
				// status code.
				String info = JSON.parseObject(response).getString("message");

				// Each summary object below is read through its "Count" key. The labour counter
				// uses the lower-case key "laodongCount", and the key names must match the
				// server's spelling exactly.
				if (info.contains("获取成功")) {
					JSONObject obj = JSON.parseObject(response).getJSONObject("data");

					JSONObject MonthCountObj = obj.getJSONObject("MonthCount");
					MonthCount = MonthCountObj.getString("Count");

					JSONObject UserCountObj = obj.getJSONObject("UserCount");
					UserCount = UserCountObj.getString("Count");

					JSONObject RuHuiCountObj = obj.getJSONObject("RuHuiCount");
					RuHuiCount = RuHuiCountObj.getString("Count");

					JSONObject LaodongCountObj = obj.getJSONObject("laodongCount");
					LaodongCount = LaodongCountObj.getString("Count");

					JSONObject XinliCountObj = obj.getJSONObject("XinliCount");
					XinliCount = XinliCountObj.getString("Count");

					JSONObject YuanzhuCountObj = obj.getJSONObject("YuanzhuCount");
					YuanzhuCount = YuanzhuCountObj.getString("Count");
					JSONObject KunNanCountObj = obj.getJSONObject("KunNanCount");
					KunNanCount = KunNanCountObj.getString("Count");

					// Union may be missing or literally "null", and its inner key is lower-case
					// "count". When either check fails, UnionCount keeps its previous value, which
					// is "0" on first load.
					if (obj.getString("Union") != null && !"null".equals(obj.getString("Union"))
						&& obj.getJSONObject("Union").getString("count") != null
						&& !"null".equals(obj.getJSONObject("Union").getString("count"))) {
						UnionCount = obj.getJSONObject("Union").getString("count");
					}

					// One entry per help type holding that type's total, for example {HelpType
					// "2", Count "7"}, which later fills edit_yiliao_count.
					JSONArray totalArray = obj.getJSONArray("KunNanArrayTotalCount");

					for (int i = 0; i < totalArray.size(); i++) {
						String Count = totalArray.getJSONObject(i).getString("Count");
						String Helptype = totalArray.getJSONObject(i).getString("HelpType");
						Tongji totalTongji = new Tongji();
						totalTongji.Count = Count;
						totalTongji.HelpType = Helptype;
						toalList.add(totalTongji);
					}

					// One entry per pair of help type and state, each holding that pair's count.
					JSONArray helptypeArray = obj.getJSONArray("KunNanArrayCount");

					for (int i = 0; i < helptypeArray.size(); i++) {
						String Count = helptypeArray.getJSONObject(i).getString("Count");
						String Helptype = helptypeArray.getJSONObject(i).getString("HelpType");
						String state = helptypeArray.getJSONObject(i).getString("state");
						Tongji helpTypeTongji = new Tongji();
						helpTypeTongji.Count = Count;
						helpTypeTongji.HelpType = Helptype;
						helpTypeTongji.state = state;
						helpTypeList.add(helpTypeTongji);
					}

					// The lists and fields are already filled at this point, so handleMessage can
					// read them directly.
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);

				} else {
					Message msg = new Message();
					msg.what = 2;
					myHandler.sendMessage(msg);
				}
			}

			// Closes the dialog as in onFinish, so the spinner is dismissed whatever the outcome.
			@Override
			public void onError(String str) {
				ClassPublicAndroid.closeProgressDialog();
				Message msg = new Message();
				msg.what = 0;
				myHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * Created with the activity through the no-argument constructor, so it runs on the looper of
	 * the thread that built the activity, and that is where every view update happens.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				ToastTools.showToast(getApplicationContext(), "网络请求失败，请刷新界面重试！");
				break;
			case 1:

				// tv_all_count is not set here; it gets the sum computed from helpTypeList further
				// down.
				tv_jianhui_count.setText(UnionCount);
				tv_zhuce_count.setText(UserCount);
				tv_ruhui_count.setText(RuHuiCount);
				tv_kunnan_count.setText(KunNanCount);
				tv_benyue_count.setText(MonthCount);
				tv_laodongweiquan_count.setText(LaodongCount);
				tv_falvyuanzhu_count.setText(YuanzhuCount);
				tv_xinliguanai_count.setText(XinliCount);

				// Help types other than "1", "2" and "3" are ignored. If a type appears more than
				// once, its last entry wins.
				for (int i = 0; i < toalList.size(); i++) {
					Tongji totalTongji = toalList.get(i);

					// Guards against both a real null and the text "null" before the string
					// comparison.
					if (totalTongji.HelpType != null && !"null".equals(totalTongji.HelpType)) {
						if (totalTongji.HelpType.equals("1")) {
							edit_shenghuo_count.setText(totalTongji.Count);
						} else if (totalTongji.HelpType.equals("2")) {
							edit_yiliao_count.setText(totalTongji.Count);
						} else if (totalTongji.HelpType.equals("3")) {
							edit_zhuxue_count.setText(totalTongji.Count);
						}
					}
				}

				// Sums the counts of every help-type entry, including entries whose HelpType is
				// null or unknown. For example, entries (1,1,"4"), (1,2,"3") and (2,3,"5") give
				// 4+3+5 = 12.
				int allCount = 0;
				for (int i = 0; i < helpTypeList.size(); i++) {
					Tongji helpTongji = helpTypeList.get(i);
					// Count must be a decimal integer string, because Integer.parseInt throws on
					// anything else, including null.
					allCount += Integer.parseInt(helpTongji.Count);
					if (helpTongji.HelpType != null && !"null".equals(helpTongji.HelpType)) {
						if (helpTongji.HelpType.equals("1")) {

							// State "1", "2" and "3" map to the not reviewed, passed and not
							// passed fields set up in onCreate; any other state changes no field.
							if (helpTongji.state.equals("1")) {
								edit_shenghuo_weishenhe.setText(helpTongji.Count);
							} else if (helpTongji.state.equals("2")) {
								edit_shenghuo_yitongguo.setText(helpTongji.Count);
							} else if (helpTongji.state.equals("3")) {
								edit_shenghuo_weitongguo.setText(helpTongji.Count);
							}

						} else if (helpTongji.HelpType.equals("2")) {

							if (helpTongji.state.equals("1")) {
								edit_yiliao_weishenhe.setText(helpTongji.Count);
							} else if (helpTongji.state.equals("2")) {
								edit_yiliao_yitongguo.setText(helpTongji.Count);
							} else if (helpTongji.state.equals("3")) {
								edit_yiliao_weitongguo.setText(helpTongji.Count);
							}

						} else if (helpTongji.HelpType.equals("3")) {

							if (helpTongji.state.equals("1")) {
								edit_zhuxue_weishenhe.setText(helpTongji.Count);
							} else if (helpTongji.state.equals("2")) {
								edit_zhuxue_yitongguo.setText(helpTongji.Count);
							} else if (helpTongji.state.equals("3")) {
								edit_zhuxue_weitongguo.setText(helpTongji.Count);
							}

						}
					}
				}
				// Appending to "" turns the int sum into the text the view needs.
				tv_all_count.setText(allCount + "");
				break;
			// Code 2 means the request went through but the reply's message lacked the success
			// phrase.
			case 2:
				ToastTools.showToast(getApplicationContext(), "数据解析失败，请刷新界面重试！");
				break;
			}
		}
	};

}
