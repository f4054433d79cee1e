/*
 * Shows one application record as a read-only screen. onCreate sets every field to display-only,
 * reads the "jilu" record from the intent extras and calls initData. initData shows a progress
 * dialog and requests the record by jilu.ID. The callback closes the dialog, parses the reply's
 * "data" object into falvYuanzhu and posts a code to myHanlder, which fills the fields or shows a
 * failure text. The right title button repeats the same request.
 */
package com.dalrevex.cloud.ui.falvyuanzhu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.formats.DateUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.entity.BanLijiLu;
import com.dalrevex.cloud.ui.entity.FalvYuanzhu;

/**
* 申请内容
*/
public class FaLvYuanZhuApplyInfoActivity extends BaseActivity {
	LinearLayout layout_info,layout_check,layout_check_info;
	TextView tv_nodata;
	SelectAndClearEditText edit_xiaqu,edit_time,edit_state,edit_checker;
	EditText edit_reasons,edit_nopass_reason;
	/**
	 * The record passed in by the launching screen; only its ID is used, to build the request, so
	 * it must be set before initData runs.
	 */
	BanLijiLu jilu;
	/**
	 * Written by the request callback just before code 0 is posted; handler case 0 reads it.
	 */
	FalvYuanzhu falvYuanzhu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_falvyuanzhu);
		setTitleText("申请内容");
		setTitleReloadVisibility(View.GONE);
		setRightDrawable(R.drawable.btn_reload);
		
		layout_info = (LinearLayout) findViewById(R.id.layout_info);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		edit_xiaqu = (SelectAndClearEditText) findViewById(R.id.edit_xiaoqu);
		edit_time = (SelectAndClearEditText) findViewById(R.id.edit_time);
		edit_reasons = (EditText) findViewById(R.id.edit_reasons);
		edit_state = (SelectAndClearEditText) findViewById(R.id.edit_falv_state);
		edit_checker = (SelectAndClearEditText) findViewById(R.id.edit_falv_checker);
		layout_check = (LinearLayout) findViewById(R.id.layout_check);
		layout_check_info = (LinearLayout) findViewById(R.id.layout_check_info);
		edit_nopass_reason = (EditText) findViewById(R.id.edit_falv_check_info);
		
		// Both text areas are disabled, and the widgets below have edit, clear and select turned
		// off, so nothing on this screen can be changed.
		edit_reasons.setEnabled(false);
		edit_nopass_reason.setEnabled(false);
		
		edit_xiaqu.setlabel("所属辖区:");
		edit_xiaqu.setClearEnable(false);
		edit_xiaqu.setEditHint("请选择所属辖区");
		edit_xiaqu.setEditEnable(false);
		edit_xiaqu.setSelectEnable(View.GONE);
		
		edit_state.setlabel("申请状态:");
		edit_state.setClearEnable(false);
		edit_state.setEditEnable(false);
		edit_state.setSelectEnable(View.GONE);
		
		edit_checker.setlabel("审核人:");
		edit_checker.setClearEnable(false);
		edit_checker.setEditEnable(false);
		edit_checker.setSelectEnable(View.GONE);
		
		edit_time.setlabel("预约时间:");
		edit_time.setClearEnable(false);
		edit_time.setEditHint("请选择预约时间");
		edit_time.setEditEnable(false);
		edit_time.setSelectEnable(View.GONE);
		
		// The launching intent must carry a Serializable under "jilu", because initData reads its
		// ID straight away.
		jilu = (BanLijiLu) getIntent().getExtras().getSerializable("jilu");
		
		initData();
	}

	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();
	}
	@Override
	public void onTitleRightClick(View v) {
		super.onTitleRightClick(v);
		// Reload re-runs the whole request, including a new progress dialog.
		initData();
	}
	private void initData(){
		ClassPublicAndroid.showProgressDialog(this, "", 1);
		// The callback only parses and posts a code; all view changes happen in myHanlder, which
		// was created with the activity on the main thread and so handles messages there.
		HttpTool.sentRequest("http://api.workers-portal.example/index.php/api/mobile/GetSupportByID/ID/"+jilu.ID,
				new HttpTool.HttpCallbackListener() {
			
			@Override
			public void onFinish(String requestStr) {
				ClassPublicAndroid.closeProgressDialog();
				JSONObject jobj_root;
				// Text that is not JSON, or a reply without a usable "data" object, ends in the
				// catch and posts code 1.
				try {
					jobj_root = JSONObject.parseObject(requestStr);
					JSONObject jobj_data = jobj_root.getJSONObject("data");
					falvYuanzhu = JSON.parseObject(jobj_data.toString(),FalvYuanzhu.class);
					Message message = new Message();
					message.what = 0;
					myHanlder.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 1;
					myHanlder.sendMessage(message);
				} 
			}
			@Override
			public void onError(String errorStr) {
				ClassPublicAndroid.closeProgressDialog();
				Message message = new Message();
				// Network failure gets its own code so the no-data text can differ from a parse
				// failure.
				message.what = 2;
				myHanlder.sendMessage(message);
			}
		});
	}
	
	/**
	 * Codes: 0 fills the fields from falvYuanzhu, 1 shows the parse-failure text, 2 shows the
	 * network-failure text.
	 */
	Handler myHanlder = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:{
				layout_info.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
				
				edit_xiaqu.setText(falvYuanzhu.WorkStatus);
				edit_time.setText(DateUtils.timeStamp2Date(falvYuanzhu.OrderDate, "yyyy-MM-dd HH:mm:ss"));
				// Newlines are dropped and the ends trimmed, so "a\nb " is shown as "ab".
				edit_reasons.setText(falvYuanzhu.ApplyReasons.replace("\n", "").trim());
				
				// CheckStatus must not be null here; "通过" and "未通过" show the check section with
				// the checker, and any other value shows the in-review text.
				if (falvYuanzhu.CheckStatus.equals("通过")) {
					edit_state.setText("审核通过");
					layout_check.setVisibility(View.VISIBLE);
					edit_checker.setText(falvYuanzhu.CheckerID);
				}else if (falvYuanzhu.CheckStatus.equals("未通过")) {
					edit_state.setText("审核未通过");
					layout_check.setVisibility(View.VISIBLE);
					edit_checker.setText(falvYuanzhu.CheckerID);
					// The rejection reason block appears only when CheckResults is neither null
					// nor empty.
					if (falvYuanzhu.CheckResults != null && !falvYuanzhu.CheckResults.equals("")) {
						layout_check_info.setVisibility(View.VISIBLE);
						edit_nopass_reason.setText(falvYuanzhu.CheckResults);
					}
				}else {
					edit_state.setText("审核中");
				}
				
			}break;
			case 1:{
				// On failure the info layout is hidden and only the message text is shown.
				layout_info.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.VISIBLE);
				tv_nodata.setText("获取数据失败，请刷新界面试试！");
			}break;
			case 2:{
				layout_info.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.VISIBLE);
				tv_nodata.setText("网络请求失败，请刷新界面试试！");
				
			}break;
			default:
				break;
			}
		}
	};
}
