/*
 * Loads the signed-in account's person and family record from the server and shows it read-only.
 * initData calls DangAnInfo.init, shows a progress dialog and sends a request keyed by the account
 * ID. The callback copies the person fields that are present and every family entry into the
 * DangAnInfo singleton, then posts a result code to myHandler, which fills the fields and the
 * list. The reload button and a 1001 result from the edit screen both rerun initData. The back
 * title button calls removeAll on the singleton before finishing.
 */
package com.dalrevex.cloud.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.adapter.FamliesWithDeleteAdapter;
import com.dalrevex.cloud.ui.entity.DangAnInfo;
import com.dalrevex.cloud.ui.entity.FamliesInfo;
import com.dalrevex.cloud.ui.entity.UserInfo;

public class UserFamliyInfoActivity extends BaseActivity {
	SelectAndClearEditText edit_base_jiankang;
	SelectAndClearEditText edit_base_yibao;
	SelectAndClearEditText edit_base_ifmarry;
	SelectAndClearEditText edit_base_ifDq;
	SelectAndClearEditText edit_base_yueshouru;
	SelectAndClearEditText edit_base_jiatingrenshu;
	ListView listView_famlies;
	/**
	 * Rebuilt on each successful load from the singleton's family list; stays null until a load
	 * succeeds with a non-null list.
	 */
	FamliesWithDeleteAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("家庭成员资料");
		setContentView(R.layout.activity_base_famliy_info);
		setTitleReloadVisibility(View.VISIBLE);
		setTitleRightVisibility(View.GONE);
		setTitleRightTextVisiblity(View.VISIBLE);
		setTitleRightText("编辑");
		
		// Each summary field is display-only, with clearing, editing and the select control all
		// turned off, so its text comes only from myHandler.
		edit_base_jiankang=(SelectAndClearEditText)findViewById(R.id.edit_base_jiankang);
		edit_base_jiankang.setlabel("健康状况:");
		edit_base_jiankang.setClearEnable(false);
		edit_base_jiankang.setEditEnable(false);
		edit_base_jiankang.setSelectEnable(View.GONE);
		edit_base_yibao=(SelectAndClearEditText)findViewById(R.id.edit_base_yibao);
		edit_base_yibao.setlabel("医保状况:");
		edit_base_yibao.setClearEnable(false);
		edit_base_yibao.setEditEnable(false);
		edit_base_yibao.setSelectEnable(View.GONE);
		edit_base_ifmarry=(SelectAndClearEditText)findViewById(R.id.edit_base_ifmarry);
		edit_base_ifmarry.setlabel("婚姻状况:");
		edit_base_ifmarry.setClearEnable(false);
		edit_base_ifmarry.setEditEnable(false);
		edit_base_ifmarry.setSelectEnable(View.GONE);
		edit_base_ifDq=(SelectAndClearEditText)findViewById(R.id.edit_base_ifDq);
		edit_base_ifDq.setlabel("是否单亲:");
		edit_base_ifDq.setClearEnable(false);
		edit_base_ifDq.setEditEnable(false);
		edit_base_ifDq.setSelectEnable(View.GONE);
		
		edit_base_yueshouru=(SelectAndClearEditText)findViewById(R.id.edit_base_yueshouru);
		edit_base_yueshouru.setlabel("月收入(元):");
		edit_base_yueshouru.setSelectEnable(View.GONE);
		edit_base_yueshouru.setEditEnable(false);
		edit_base_yueshouru.setClearEnable(false);
		
		edit_base_jiatingrenshu=(SelectAndClearEditText)findViewById(R.id.edit_base_jiatingrenshu);
		edit_base_jiatingrenshu.setlabel("家庭人数:");
		edit_base_jiatingrenshu.setSelectEnable(View.GONE);
		edit_base_jiatingrenshu.setEditEnable(false);
		edit_base_jiatingrenshu.setClearEnable(false);
		
		listView_famlies=(ListView)findViewById(R.id.list_famlies);
		// Runs last, so every view has been found before a result can reach myHandler.
		initData();
	}
	// what: 0 = request failed, 1 = data loaded, 2 = parse error
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A null or empty value skips setText, so the field keeps the text it already had,
				// for example from an earlier load.
				if (DangAnInfo.getInstance().Health!=null&&!DangAnInfo.getInstance().Health.equals("")) {
					edit_base_jiankang.setText(DangAnInfo.getInstance().Health);
				}
				if (DangAnInfo.getInstance().HealthInsurance!=null&&!DangAnInfo.getInstance().HealthInsurance.equals("")) {
					edit_base_yibao.setText(DangAnInfo.getInstance().HealthInsurance);
				}
				if (DangAnInfo.getInstance().MarryState!=null&&!DangAnInfo.getInstance().MarryState.equals("")) {
					edit_base_ifmarry.setText(DangAnInfo.getInstance().MarryState);
				}
				if (DangAnInfo.getInstance().SingleParent!=null&&!DangAnInfo.getInstance().SingleParent.equals("")) {
					// Only the exact string "1" shows 是; any other non-empty value, such as "0" or
					// "2", shows 否.
					if (DangAnInfo.getInstance().SingleParent.equals("1")) {
						edit_base_ifDq.setText("是");
					}else {
						edit_base_ifDq.setText("否");
					}
				}
				if (DangAnInfo.getInstance().MonthIncome!=null&&!DangAnInfo.getInstance().MonthIncome.equals("")) {
					edit_base_yueshouru.setText(DangAnInfo.getInstance().MonthIncome);
				}
				if (DangAnInfo.getInstance().FamilyCount!=null&&!DangAnInfo.getInstance().FamilyCount.equals("")) {
					edit_base_jiatingrenshu.setText(DangAnInfo.getInstance().FamilyCount);
				}
				if (DangAnInfo.getInstance().famlies_list!=null) {
					// A new adapter is built on each load instead of reusing the old one, so a
					// reload shows the list as the singleton now holds it.
					adapter=new FamliesWithDeleteAdapter(UserFamliyInfoActivity.this, DangAnInfo.getInstance().famlies_list);
					listView_famlies.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;
			case 0:
				ToastTools.showToast(UserFamliyInfoActivity.this, "网络请求失败，请刷新界面重试");
				break;
			case 2:
				ToastTools.showToast(UserFamliyInfoActivity.this, "数据解析异常，请联系管理员");
				break;
			default:
				break;
			}
		}
	};
	private void initData() {
		DangAnInfo.init(null);
		// Both callbacks close this dialog before doing anything else, so it is dismissed on
		// success, on parse failure and on network failure alike.
		ClassPublicAndroid.showProgressDialog(UserFamliyInfoActivity.this, "正在加载...", 1);
		// The account ID is appended as the last path segment, so UserInfo's account must already
		// be set when this runs.
		HttpTool.sentRequest("http://www.union-cloud.example/index.php/api/mobile/ShowPerson/ID/"+UserInfo.getInstance().account.ID, new HttpTool.HttpCallbackListener() {
			
			@Override
			public void onFinish(String requestStr) {
				ClassPublicAndroid.closeProgressDialog();
				try {
					// A response without a data object makes the next line throw, and the catch
					// turns that into code 2, as it does for any other parse failure.
					JSONObject jsonObj=JSON.parseObject(requestStr).getJSONObject("data");
					JSONArray personObj=jsonObj.getJSONArray("Person");
					JSONArray familyObj=jsonObj.getJSONArray("Family");
					// Only the first element of Person is read. An absent or empty array leaves
					// the singleton's person fields as they were.
					if (personObj!=null&&personObj.size()>0) {
						JSONObject personObj1=personObj.getJSONObject(0);
						// Each field is copied only when it is non-null and non-empty, so a blank
						// server value never overwrites what the singleton already holds.
						if (personObj1.getString("Health")!=null && !personObj1.getString("Health").equals("")) {
							DangAnInfo.getInstance().Health=personObj1.getString("Health");
						}
						if (personObj1.getString("HealthInsurance")!=null && !personObj1.getString("HealthInsurance").equals("")) {
							DangAnInfo.getInstance().HealthInsurance=personObj1.getString("HealthInsurance");
						}
						if (personObj1.getString("MarryState")!=null && !personObj1.getString("MarryState").equals("")) {
							DangAnInfo.getInstance().MarryState=personObj1.getString("MarryState");
						}
						if (personObj1.getString("SingleParent")!=null && !personObj1.getString("SingleParent").equals("")) {
							DangAnInfo.getInstance().SingleParent=personObj1.getString("SingleParent");
						}
						if (personObj1.getString("MonthIncome")!=null && !personObj1.getString("MonthIncome").equals("")) {
							DangAnInfo.getInstance().MonthIncome=personObj1.getString("MonthIncome");
						}
						if (personObj1.getString("HealthInsurance")!=null && !personObj1.getString("HealthInsurance").equals("")) {
							DangAnInfo.getInstance().HealthInsurance=personObj1.getString("HealthInsurance");
						}
						if (personObj1.getString("FamilyCount")!=null && !personObj1.getString("FamilyCount").equals("")) {
							DangAnInfo.getInstance().FamilyCount=personObj1.getString("FamilyCount");
						}
						if (personObj1.getString("IsBankCard")!=null && !personObj1.getString("IsBankCard").equals("")) {
							DangAnInfo.getInstance().IsBankCard=personObj1.getString("IsBankCard");
						}
						if (personObj1.getString("BankName")!=null && !personObj1.getString("BankName").equals("")) {
							DangAnInfo.getInstance().BankName=personObj1.getString("BankName");
						}
						if (personObj1.getString("CardNumber")!=null && !personObj1.getString("CardNumber").equals("")) {
							DangAnInfo.getInstance().CardNumber=personObj1.getString("CardNumber");
						}
					}
					if (familyObj!=null&&familyObj.size()>0) {
						for (int i = 0; i < familyObj.size(); i++) {
							// Each entry is serialised back to text and mapped onto FamliesInfo by
							// field name, then appended. Nothing here removes earlier entries from
							// the list.
							FamliesInfo famliesInfo=JSON.parseObject(familyObj.getJSONObject(i).toJSONString(), FamliesInfo.class);
							DangAnInfo.getInstance().famlies_list.add(famliesInfo);
						}
					}
					// Code 1 is posted only after every write to the singleton, so the handler
					// reads the complete record.
					Message message=new Message();
					message.what=1;
					myHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Message message=new Message();
					message.what=2;
					myHandler.sendMessage(message);
				}
			}
			
			@Override
			public void onError(String errorStr) {
				// On a network failure nothing is written to the singleton, and only the failure
				// toast is shown.
				ClassPublicAndroid.closeProgressDialog();
				Message message=new Message();
				message.what=0;
				myHandler.sendMessage(message);
			}
		});
	}
	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		// The singleton outlives this activity, so removeAll is called on it here before the
		// screen closes.
		DangAnInfo.getInstance().removeAll();
		finish();
	}
	@Override
	public void onTitleReloadClick(View v) {
		super.onTitleReloadClick(v);
		// Repeats the whole fetch, including the init call and the progress dialog.
		initData();
	}
	@Override
	public void onTitleRightTextClick(View v) {
		super.onTitleRightTextClick(v);
		// Request code 1000 is passed, but onActivityResult checks only the result code.
		startActivityForResult(new Intent(UserFamliyInfoActivity.this, UpdateUserFamliyInfoActivity.class), 1000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1001 triggers a reload. Any other result, including a cancel, leaves
		// the data on screen unchanged.
		if (resultCode==1001) {
			initData();
		}
	}
}
