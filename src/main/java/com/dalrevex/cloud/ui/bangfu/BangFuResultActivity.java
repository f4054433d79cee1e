/*
 * Shows the result of a help application: a newly added one arrives whole in the intent, while an
 * existing record is fetched by ID over HTTP. For a fetched record, the option lists are loaded
 * into the shared BangFuInfo lists and the parsed BangFu is stored in the static field. The
 * network callback never touches views; it posts a what code to myHandler (0 success, 1 parse
 * failure, 2 network error), which toggles the result and no-data views. The right title text
 * opens the edit menu.
 */
package com.dalrevex.cloud.ui.bangfu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.entity.BanLijiLu;
import com.dalrevex.cloud.ui.entity.BangFu;
import com.dalrevex.cloud.ui.entity.BangFuInfo;

public class BangFuResultActivity extends BaseActivity {
	/**
	 * Static, so it outlives this instance; initData overwrites it and the handler's case 0 reads
	 * it.
	 */
	public static BangFu bangfu;
	TextView tv_bangfu_result,tv_bangfu_nodata;
	BanLijiLu jilu;
	/**
	 * Created with no looper argument, so it binds to the thread building the activity and lets
	 * the HTTP callback hand view updates back as messages.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only sent after bangfu has been assigned at the end of a successful parse, so
			// getResultInfo reads fresh data.
			case 0:// 反馈信息

				tv_bangfu_nodata.setVisibility(View.GONE);
				tv_bangfu_result.setVisibility(View.VISIBLE);

				tv_bangfu_result.setText(bangfu.getResultInfo());


				break;
			// Sent when parsing the response throws, for example when the data object is missing.
			case 1:
				tv_bangfu_nodata.setVisibility(View.VISIBLE);
				tv_bangfu_result.setVisibility(View.GONE);
				tv_bangfu_nodata.setText("解析数据失败，请联系管理员");
				break;
			case 2:// 网络错误
				tv_bangfu_nodata.setVisibility(View.VISIBLE);
				tv_bangfu_result.setVisibility(View.GONE);
				tv_bangfu_nodata.setText("获取网络数据失败");
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitleText("申请结果");
		this.setTitleRightVisibility(View.GONE);
		this.setTitleReloadVisibility(View.GONE);
		this.setTitleRightTextVisiblity(View.VISIBLE);
		this.setTitleRightText("修改");
		setContentView(R.layout.acitivty_bangfu_result);
		tv_bangfu_result = (TextView)findViewById(R.id.tv_bangfu_result);
		tv_bangfu_nodata = (TextView)findViewById(R.id.tv_bangfu_nodata);
		// intype picks the source: "add" takes the BangFu straight from the intent with no
		// request, and any other value loads a BanLijiLu under "jilu". Missing extras or a missing
		// intype throw here.
		if(getIntent().getExtras().getString("intype").equals("add")){
			
			bangfu = (BangFu)getIntent().getExtras().getSerializable("bangfu");
			tv_bangfu_result.setText(bangfu.getResultInfo());
			
		}else{
			
			jilu = (BanLijiLu)getIntent().getExtras().getSerializable("jilu");
			// A record in state "2" hides the edit text, so the menu can't be opened for it.
			if(jilu.state.equals("2")){
				this.setTitleRightTextVisiblity(View.GONE);
			}else{
				this.setTitleRightTextVisiblity(View.VISIBLE);
			}
			initData();
		}
	}
	private void initData(){
		// Requests the record by its ID; both callbacks report through myHandler.
		HttpTool.sentRequest("http://union.example/index.php/api/mobile/GetHelpByID/ID/"+jilu.ID, new HttpTool.HttpCallbackListener() {
			@Override
			public void onFinish(String requestStr) {
				try {
					BangFuInfo.init(null);
					JSONObject rspJO = JSON.parseObject(requestStr);
					JSONObject resultJO = rspJO.getJSONObject("data");
					JSONArray applyTypes = resultJO.getJSONArray("helptype");
					// Each list is cleared only when the response carries a non-empty array, so an
					// absent or empty array keeps the previous entries.
					if(applyTypes != null && applyTypes.size() >0){
						BangFuInfo.getInstance().applyTypeList.clear();
						for(int i=0;i<applyTypes.size();i++){
							JSONObject item = applyTypes.getJSONObject(i);
							BangFuInfo.Medel m = new BangFuInfo.Medel();
							m.ID = item.getString("ID");
							m.Name = item.getString("Name");
							BangFuInfo.getInstance().applyTypeList.add(m);
						}
					}
					JSONArray mainReasons = resultJO.getJSONArray("firstpoorreason");
					if(mainReasons != null && mainReasons.size() >0){
						BangFuInfo.getInstance().mainReasonsList.clear();
						for(int i=0;i<mainReasons.size();i++){
							JSONObject item = mainReasons.getJSONObject(i);
							BangFuInfo.Medel m = new BangFuInfo.Medel();
							m.ID = item.getString("ID");
							m.Name = item.getString("Name");
							BangFuInfo.getInstance().mainReasonsList.add(m);
						}
					}
					JSONArray secondReasons = resultJO.getJSONArray("worker_otherpoorreason");
					if(secondReasons != null && secondReasons.size() >0){
						BangFuInfo.getInstance().secondReasonsList.clear();
					for(int i=0;i<secondReasons.size();i++){
						JSONObject item = secondReasons.getJSONObject(i);
						BangFuInfo.Medel m = new BangFuInfo.Medel();
						m.ID = item.getString("ID");
						m.Name = item.getString("Name");
						BangFuInfo.getInstance().secondReasonsList.add(m);
					}
					}
					JSONArray helpTypes = resultJO.getJSONArray("hardmold");
					if(helpTypes != null && helpTypes.size() >0){
						BangFuInfo.getInstance().helpTypeList.clear();
						for(int i=0;i<helpTypes.size();i++){
							JSONObject item = helpTypes.getJSONObject(i);
							BangFuInfo.Medel m = new BangFuInfo.Medel();
							m.ID = item.getString("ID");
							m.Name = item.getString("Name");
							BangFuInfo.getInstance().helpTypeList.add(m);
						}
					}
					// Assigned last, so a failure in any earlier step leaves bangfu unchanged and
					// leads to case 1.
					bangfu = JSON.parseObject(resultJO.getJSONObject("IsHelpdata").toString(), BangFu.class);
					
					Message msg = new Message();
					msg.what = 0;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onError(String errorStr) {
				Message msg = new Message();
				msg.what = 2;
				myHandler.sendMessage(msg);
			}
		});
	
	}
	public void onTitleLeftClick(View v){
		super.onTitleLeftClick(v);
		finish();
		
	}
	/**
	 * Opens the edit menu without passing any extras.
	 */
	public void onTitleRightTextClick(View v){
		super.onTitleRightTextClick(v);
		startActivity(new Intent(this, UpdateBangFuMenuActivity.class));
		
	}
	
}
