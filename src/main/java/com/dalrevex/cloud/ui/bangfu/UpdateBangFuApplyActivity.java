/*
 * Lets the signed-in user edit an existing assistance application: it loads the choice lists from
 * the server, prefills the form from the record held in BangFuResultActivity.bangfu, and posts the
 * edited values back. onCreate wires the views and starts initSelectData. Its network callback
 * fills the BangFuInfo singleton lists and posts a status code to myHandler, which runs initData
 * or shows an error on the UI thread. applySubmit validates the form, builds the form parameters
 * and posts them, again reporting back through myHandler. The grid's backing list, the selects
 * index list and the chosen Medel fields are shared by all of these steps. initData must run only
 * after the lists have loaded, because every display name is looked up in them.
 */
package com.dalrevex.cloud.ui.bangfu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.NoScrollGridView;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.adapter.SelectMoreAdpater;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.entity.BangFu;
import com.dalrevex.cloud.ui.entity.BangFuInfo;
import com.dalrevex.cloud.ui.entity.SelectMoreNodes;
import com.dalrevex.cloud.ui.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the item-click listener for the secondary-reason grid; see onItemClick.
 */
public class UpdateBangFuApplyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	SelectAndClearEditText edit_applyer;
	SelectAndClearEditText edit_card;
	SelectAndClearEditText edit_zhanghao;
	SelectAndClearEditText edit_kaihuhang;
	SelectAndClearEditText edit_hardType;
	SelectAndClearEditText edit_applyType;
	SelectAndClearEditText edit_zhuyao;
	EditText edit_maiosu;
	NoScrollGridView kunReasons_grid;
	Dialog dialog_applyType;
	Dialog dialog_hardType;
	Dialog dialog_applyReasons;
	Button btn_apply;
	RadioGroup ifhasCard;
	LinearLayout layout_miaosu;
	LinearLayout layout_ifhasCard;

	/**
	 * The item currently chosen in each selector. hardType and mainReason supply the IDs sent on
	 * submit, so initData seeds them from the stored record before the user picks anything.
	 */
	BangFuInfo.Medel hardType;
	BangFuInfo.Medel applyType;
	BangFuInfo.Medel mainReason;
	BangFuInfo.Medel secondReason;
	BangFu hshBangfu;

	SelectMoreAdpater adapter;
	/**
	 * Set from the response's IsHelp and Inunion flags in initSelectData.
	 */
	boolean isHelp;
	boolean isInUnion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_bangfuapply);
		setTitleText("申请修改");
		setTitleReloadVisibility(View.GONE);
		setRightDrawable(R.drawable.btn_reload);

		//初始化控件
		edit_applyer=(SelectAndClearEditText) findViewById(R.id.edit_applyer);
		edit_applyer.setlabel("申  请  人:");
		edit_applyer.setEditHint("请输入申请人");
		// Applicant name and ID number are read-only here; they are filled from the account
		// further down in onCreate.
		edit_applyer.setSelectEnable(View.GONE);
		edit_applyer.setClearEnable(false);
		edit_applyer.setEditEnable(false);
		edit_card=(SelectAndClearEditText) findViewById(R.id.edit_card);
		edit_card.setlabel("身份证号:");
		edit_card.setSelectEnable(View.GONE);
		edit_card.setEditHint("请输入身份证号");
		edit_card.setClearEnable(false);
		edit_card.setEditEnable(false);
		edit_hardType=(SelectAndClearEditText) findViewById(R.id.edit_hardType);
		edit_hardType.setlabel("困难类别:");
		edit_hardType.setEditEnable(false);
		edit_hardType.setEditHint("请选择困难类别");
		edit_hardType.setClearEnable(false);
		edit_applyType=(SelectAndClearEditText) findViewById(R.id.edit_applyType);
		edit_applyType.setlabel("申请类别:");
		edit_applyType.setEditEnable(false);
		edit_applyType.setEditHint("请选择申请类别");
		edit_applyType.setClearEnable(false);
		edit_applyType.setSelectEnable(View.GONE);
		edit_zhuyao=(SelectAndClearEditText) findViewById(R.id.edit_zhuyao);
		edit_zhuyao.setlabel("主要致困原因:");
		edit_zhuyao.setEditEnable(false);
		edit_zhuyao.setEditHint("请选择主要致困原因");
		edit_zhuyao.setClearEnable(false);
		edit_kaihuhang=(SelectAndClearEditText) findViewById(R.id.edit_kaihuhang);
		edit_kaihuhang.setlabel("开户行:");
		edit_kaihuhang.setEditHint("请输入开户行");
		edit_kaihuhang.setEditEnable(false);
		edit_kaihuhang.setClearEnable(false);
		edit_zhanghao=(SelectAndClearEditText) findViewById(R.id.edit_zhanghao);
		edit_zhanghao.setlabel("银行账号:");
		edit_zhanghao.setSelectEnable(View.GONE);
		// The account number is the only field here left open to typing; the other text fields are
		// filled by selectors or from stored data.
		edit_zhanghao.setEditHint("请输入银行账号");

		layout_ifhasCard=(LinearLayout) findViewById(R.id.layout_hasCard);
		ifhasCard=(RadioGroup) findViewById(R.id.ifhasCard_radioGroup);
		// Shows the bank fields only for the "yes" button. applySubmit checks the same radio
		// button, so hidden bank fields are not validated.
		ifhasCard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rad_yes){//有银行卡
					layout_ifhasCard.setVisibility(View.VISIBLE);
				}else{ //无银行卡
					layout_ifhasCard.setVisibility(View.GONE);
				}
			}
		});

		kunReasons_grid=(NoScrollGridView) findViewById(R.id.kunReasons_grid);
		// The adapter reads from the shared list field, so every rebuild of list must be followed
		// by notifyDataSetChanged to redraw the grid.
		adapter=new SelectMoreAdpater(UpdateBangFuApplyActivity.this, list);
		adapter.setShowCheck(true);
		kunReasons_grid.setAdapter(adapter);
		kunReasons_grid.setOnItemClickListener(UpdateBangFuApplyActivity.this);

		btn_apply=(Button) findViewById(R.id.btn_apply);
		layout_miaosu=(LinearLayout) findViewById(R.id.layout_miaosu);
		edit_maiosu=(EditText) findViewById(R.id.edit_miaosu);
		btn_apply.setText("修改");
		btn_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applySubmit();

			}
		});

		// Prefills only when an account exists and its ID number is non-empty.
		if(UserInfo.getInstance().account!=null&&
				!UserInfo.getInstance().account.IdentityID.equals("")){
			edit_applyer.setText(UserInfo.getInstance().account.RealName);
			edit_card.setText(UserInfo.getInstance().account.IdentityID);
			edit_applyer.setClearEnable(false);
			edit_card.setClearEnable(false);
			edit_applyer.setEditEnable(false);
			edit_card.setEditEnable(false);
		}
		// These two bank names make up the whole choice list for the bank selector.
		list_kaihuhang.add("贵州银行");
		list_kaihuhang.add("贵阳银行");
		initListener(); 
		initSelectData();

	}
	/**
	 * The reload button reruns the fetch. On a full result, initData then resets the fields to the
	 * stored record's values.
	 */
	@Override
	public void onTitleRightClick(View v) {
		super.onTitleRightClick(v);
		initSelectData();
	}
	private void initSelectData() {
		// One request returns all four choice lists plus two flags for the current account ID.
		String requestURL = "http://api.example/index.php/api/mobile/helpChoose/UserID/"+UserInfo.getInstance().account.ID;//所有列表                                    
		HttpTool.sentRequest(requestURL, new HttpTool.HttpCallbackListener() {
			@Override
			public void onFinish(String requestStr) {
				JSONObject jsonObj;
				try {
					jsonObj = JSON.parseObject(requestStr).getJSONObject("data");
					isInUnion=jsonObj.getBooleanValue("Inunion");
					isHelp=jsonObj.getBooleanValue("IsHelp");
					//申请类别
					JSONArray helpTypeArr = jsonObj.getJSONArray("helptype");
					// Each singleton list is replaced only when its array is present and
					// non-empty; otherwise it keeps its earlier contents. The same rule applies to
					// the three blocks below.
					if(helpTypeArr!=null&&helpTypeArr.size()>0){
						BangFuInfo.getInstance().applyTypeList.clear();
						for(int i=0;i<helpTypeArr.size();i++){
							JSONObject obj = helpTypeArr.getJSONObject(i);
							BangFuInfo.Medel u=new BangFuInfo.Medel();
							u.ID=obj.getString("ID");
							u.Name=obj.getString("Name");
							BangFuInfo.getInstance().applyTypeList.add(u);
						}	
					}
					//主要致困原因
					JSONArray mainReasonArr = jsonObj.getJSONArray("firstpoorreason");
					if(mainReasonArr!=null&&mainReasonArr.size()>0){
						BangFuInfo.getInstance().mainReasonsList.clear();
						for(int i=0;i<mainReasonArr.size();i++){
							JSONObject obj = mainReasonArr.getJSONObject(i);
							BangFuInfo.Medel u=new BangFuInfo.Medel();
							u.ID=obj.getString("ID");
							u.Name=obj.getString("Name");
							BangFuInfo.getInstance().mainReasonsList.add(u);
						}	
					}
					//次要致困原因
					JSONArray otherReasonArr = jsonObj.getJSONArray("worker_otherpoorreason");
					if(otherReasonArr!=null&&otherReasonArr.size()>0){
						BangFuInfo.getInstance().secondReasonsList.clear();
						for(int i=0;i<otherReasonArr.size();i++){
							JSONObject obj = otherReasonArr.getJSONObject(i);
							BangFuInfo.Medel u=new BangFuInfo.Medel();
							u.ID=obj.getString("ID");
							u.Name=obj.getString("Name");
							BangFuInfo.getInstance().secondReasonsList.add(u);
						}	
					}
					//困难类别
					JSONArray hardArr = jsonObj.getJSONArray("hardmold");
					if(hardArr!=null&&hardArr.size()>0){
						BangFuInfo.getInstance().helpTypeList.clear();
						for(int i=0;i<hardArr.size();i++){
							JSONObject obj = hardArr.getJSONObject(i);
							BangFuInfo.Medel u = new BangFuInfo.Medel();
							u.ID=obj.getString("ID");
							u.Name=obj.getString("Name");
							BangFuInfo.getInstance().helpTypeList.add(u);
						}
					}
					// Chooses the path: code 0 (full prefill) only if all four lists are
					// non-empty, otherwise code 1. For example, if "hardmold" is empty on the
					// first load, helpTypeList stays empty and code 1 is sent.
					if(BangFuInfo.getInstance().applyTypeList.size()!=0
							&&BangFuInfo.getInstance().helpTypeList.size()!=0
							&&BangFuInfo.getInstance().mainReasonsList.size()!=0
							&&BangFuInfo.getInstance().secondReasonsList.size()!=0
							){
						// initData rebuilds this list again, this time leaving out the main
						// reason's name.
						list.clear();
						for(int i=0;i<BangFuInfo.getInstance().secondReasonsList.size();i++){
							SelectMoreNodes s=new SelectMoreNodes();
							s.name=BangFuInfo.getInstance().secondReasonsList.get(i).Name;
							list.add(s);
						}
						Message message=new Message();
						message.what=0;
						myHandler.sendMessage(message);
					}else{
						Message message=new Message();
						message.what=1;
						myHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message=new Message();
					message.what=2;
					myHandler.sendMessage(message);
				}
			}

			@Override
			public void onError(String errorStr) { 
				Message message=new Message();
				message.what=3;
				myHandler.sendMessage(message);

			}
		});

	}
	/**
	 * Fills the form from the stored record. Display names come from BangFuInfo lookups by ID, so
	 * the lists must already be loaded. The apply-type selector is hidden, so that value cannot
	 * change here.
	 */
	private void initData(){
		//申请类别
		String applyTypeStr = BangFuInfo.getInstance().getApplyType(BangFuResultActivity.bangfu.HelpType.toString());
		edit_applyType.setText(applyTypeStr);
		edit_applyType.setClearEnable(false);
		edit_applyType.setSelectEnable(View.GONE);
		//困难类别
		String hardTypeStr = BangFuInfo.getInstance().gethelpType(BangFuResultActivity.bangfu.HardCategory.toString());
		edit_hardType.setText(hardTypeStr);
		// Seeding hardType with the stored ID means submit sends the stored category unless the
		// user picks a new one.
		hardType=new BangFuInfo.Medel();
		hardType.ID=BangFuResultActivity.bangfu.HardCategory;
		hardType.Name=hardTypeStr;
		//主要致困原因
		String mainresons = BangFuInfo.getInstance().getmainReason(BangFuResultActivity.bangfu.firstpoorreason.toString());
		edit_zhuyao.setText(mainresons);
		mainReason=new BangFuInfo.Medel();
		mainReason.ID=BangFuResultActivity.bangfu.firstpoorreason;
		mainReason.Name=mainresons;
		// A main reason whose name contains "其他" ("other") needs a description, so the description
		// box is shown and refilled with the stored text.
		if(mainresons.contains("其他")){ 
			layout_miaosu.setVisibility(View.VISIBLE);
			edit_maiosu.setText(BangFuResultActivity.bangfu.ApplyReasons);
		}

		// Bank-section visibility follows the account's IsBankCard value being "是" ("yes"); the
		// radio group itself is not set here.
		if(UserInfo.getInstance().account.IsBankCard!=null&&
				!UserInfo.getInstance().account.IsBankCard.equals("")&&
				UserInfo.getInstance().account.IsBankCard.equals("是")){
			layout_ifhasCard.setVisibility(View.VISIBLE);
			edit_zhanghao.setText(UserInfo.getInstance().account.CardNumber);
			edit_kaihuhang.setText(UserInfo.getInstance().account.BankName);
		}else{
			layout_ifhasCard.setVisibility(View.GONE);
		}

		//次要困难原因
		list.clear();
		selects.clear();
		// Skips the secondary reason whose name equals the chosen main reason, so one reason
		// cannot be both main and secondary.
		for(int i=0;i<BangFuInfo.getInstance().secondReasonsList.size();i++){ //本地获取数据
			if(mainresons.equals(BangFuInfo.getInstance().secondReasonsList.get(i).Name)){ //主要致困原因字符串和从网络获取的困难类别字符串相同的时候
				continue; //不添加该项
			}
			SelectMoreNodes s=new SelectMoreNodes();
			s.name=BangFuInfo.getInstance().secondReasonsList.get(i).Name;
			list.add(s);
		}

		//让选项选中显示
		if(!BangFuResultActivity.bangfu.otherpoorreason.equals("")&&
				BangFuResultActivity.bangfu.otherpoorreason.length()>0){
			String[] split = BangFuResultActivity.bangfu.otherpoorreason.split(",");
			for(int i=0;i<list.size();i++){ //循环选择项
				for(int j=0;j<split.length;j++){
					//循环接口返回项
					if(list.get(i).name
							.equals(BangFuInfo.getInstance().getSecondReason(split[j]))){ //选择项目和接口返回相等
						list.get(i).ischoose=true;
						selects.add(i);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		edit_applyType.requestFocus();
	}

	/**
	 * A Handler built with no arguments during construction uses the main looper, so handleMessage
	 * runs on the UI thread even when an HTTP callback posts from another thread. Codes 0–3 come
	 * from loading and 20–22 from submitting.
	 */
	Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initData();//初始化界面
				adapter.notifyDataSetChanged();
				edit_applyType.requestFocus();
				break;
			// With incomplete data there is no prefill: every secondary reason is shown unchecked,
			// and selects is cleared so no index points at a replaced entry.
			case 1: //数据不完整时，只显示次要致困原因
				list.clear();
				selects.clear();
				for(int i=0;i<BangFuInfo.getInstance().secondReasonsList.size();i++){
					SelectMoreNodes s=new SelectMoreNodes();
					s.name=BangFuInfo.getInstance().secondReasonsList.get(i).Name;
					list.add(s);
				}
				adapter.notifyDataSetChanged();
				edit_applyType.requestFocus();
				break;
			case 2:
				MessageDialogs.centerShortToast(UpdateBangFuApplyActivity.this, "获取数据失败，请刷新页面");
				break;
			case 3:
				MessageDialogs.centerShortToast(UpdateBangFuApplyActivity.this, "获取数据失败，请刷新页面");
				break;
			// The success dialog cannot be dismissed by back or an outside tap. On OK it fires a
			// follow-up request with no callback, then closes the screen.
			case 20://修改成功
				new AlertDialog.Builder(UpdateBangFuApplyActivity.this)//提示对话框
				.setTitle("温馨提示")
				.setMessage("您的申请内容已经修改成功，请等待工作人员审核！")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						String requestUrl="http://api.example/index.php/api/mobile/SendMessage"; 
						HttpTool.sentRequest(requestUrl,null);

						UpdateBangFuApplyActivity.this.finish();
					}
				}).show();
				break;
			case 21:
				MessageDialogs.centerShortToast(UpdateBangFuApplyActivity.this,"修改失败");
				break;
			case 22:
				MessageDialogs.centerShortToast(UpdateBangFuApplyActivity.this,"网络请求失败");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Checks run in this order: hard type, apply type, bank fields, main reason, then description.
	 * The first failure shows a toast, focuses that field and sends nothing.
	 */
	protected void applySubmit() {
		String hard_Type = edit_hardType.getText().toString(); //困难类别
		String apply_Type = edit_applyType.getText().toString(); //申请类别
		String applyReasons = edit_zhuyao.getText().toString(); //主要致困原因
		String miaoSu = edit_maiosu.getText().toString().trim(); //其他时的描述
		String kaihuhang = edit_kaihuhang.getText().toString().trim(); //开户行
		String zhanghao = edit_zhanghao.getText().toString().trim(); //账号
		if(hard_Type.equals("")){
			MessageDialogs.centerShortToast(UpdateBangFuApplyActivity.this, "请选择困难类别");
			edit_hardType.requestFocus();
		}else if(apply_Type.equals("")){
			MessageDialogs.centerShortToast(UpdateBangFuApplyActivity.this, "请选择申请类别");
			edit_applyType.requestFocus();
		}else{
			// Bank name and number are required only while the "yes" radio button is checked.
			if(ifhasCard.getCheckedRadioButtonId()==R.id.rad_yes){ //有银行卡
				if(kaihuhang.equals("")||kaihuhang.length()==0){
					MessageDialogs.centerShortToast(UpdateBangFuApplyActivity.this, "请选择开户行");
					edit_kaihuhang.requestFocus();
					return;
				}
				if(zhanghao.equals("")|| zhanghao.length()==0){
					MessageDialogs.centerShortToast(UpdateBangFuApplyActivity.this, "请输入银行卡号");
					edit_zhanghao.requestFocus();
					return;
				}
			}
			if(applyReasons.equals("")){
				MessageDialogs.centerShortToast(UpdateBangFuApplyActivity.this, "请选择主要致困原因");
				edit_zhuyao.requestFocus();
			}else if((edit_zhuyao.getText().contains("其他")&&miaoSu.length()==0)||
					(edit_zhuyao.getText().contains("其他")&&miaoSu.equals(""))){
				MessageDialogs.centerShortToast(UpdateBangFuApplyActivity.this, "主要致困原因为其他时，请输入描述");
				edit_maiosu.requestFocus();
			}else{
				
				// Turns the checked grid positions into a comma-joined list of IDs by matching
				// names against secondReasonsList. For example, selects [0,2] with IDs "5" and "9"
				// gives "5,9,", trimmed to "5,9". A name with no match adds an empty ID, as in
				// "5,,9". No selection leaves the string empty.
				String secondeReasonStr="";
				if(selects.size()>0){
					for(int i=0;i<selects.size();i++){
						//按选中项的名称查找对应的次要致困原因ID
						String name=list.get(selects.get(i)).name;
						String s="";
						for(BangFuInfo.Medel m:BangFuInfo.getInstance().secondReasonsList){
							if(m.Name!=null&&m.Name.equals(name)){
								s=m.ID;
								break;
							}
						}
						secondeReasonStr=secondeReasonStr+s+",";
					}
					secondeReasonStr = secondeReasonStr.substring(0,secondeReasonStr.lastIndexOf(","));
				}
				if(miaoSu==null||miaoSu.equals("")){
					miaoSu="";
				}
				// The shared stored record gets the new category before the request goes out, so
				// it holds the new value whatever the response.
				BangFuResultActivity.bangfu.HardCategory=hardType.ID;
				// HelpType is taken from the stored record, not from applyType. Only ApplyReasons
				// is URL-encoded; the other values are appended as they are.
				String params ="UserId="+UserInfo.getInstance().account.ID+
						"&HelpType="+BangFuResultActivity.bangfu.HelpType+
						"&HardCategory="+hardType.ID+
						"&firstpoorreason="+mainReason.ID+
						"&otherpoorreason="+secondeReasonStr+
						"&ApplyReasons="+HttpTool.getURLCODE(miaoSu)+
						"&ID="+BangFuResultActivity.bangfu.ID;
				// The progress dialog is closed in both onFinish and onError.
				ClassPublicAndroid.showProgressDialog(UpdateBangFuApplyActivity.this, "", 1);
				String requestURL="http://api.example/index.php/api/mobile/SavehelpChoose";
				HttpTool.sentRequest(requestURL, params,new HttpTool.HttpCallbackListener() {
					@Override
					public void onFinish(String requestStr) {//请求成功
						ClassPublicAndroid.closeProgressDialog();
						System.out.println(requestStr);
						Log.v("申请帮扶", requestStr);
						// Success is judged by a substring match on the raw response text, so any
						// response containing "success" counts.
						if(requestStr.contains("success")){ //修改成功
							Message message=new Message();
							message.what=20;
							myHandler.sendMessage(message);
						}else if(requestStr.contains("手机号码不能为空")){ //同样按修改成功处理
							Message message=new Message();
							message.what=20;
							myHandler.sendMessage(message);
						}else{
							Message message=new Message();
							message.what=21;
							myHandler.sendMessage(message);
						}
					}
					@Override
					public void onError(String errorStr) {
						ClassPublicAndroid.closeProgressDialog();
						Message message=new Message();
						message.what=22;
						myHandler.sendMessage(message);
					}
				});
			}
		}
	}
	/**
	 * Positions in list of the checked grid items, in the order they were checked, at most three.
	 * These are indices, so selects must be cleared whenever list is rebuilt.
	 */
	List<Integer> selects=new ArrayList<Integer>();
	/**
	 * Backing data of the secondary-reason grid, shared with the adapter.
	 */
	List<SelectMoreNodes> list=new ArrayList<SelectMoreNodes>();
	List<String> list_kaihuhang=new ArrayList<String>();
	//选择框监听
	private void initListener() {
		//选择困难类别
		edit_hardType.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
			@Override
			public void onDrawableRightClick() {
				// Names are collected in the same order as helpTypeList, so the position the
				// dialog returns indexes both lists. The other selectors follow the same pattern.
				if(BangFuInfo.getInstance().helpTypeList.size()!=0){
					final List<String> listhelp=new ArrayList<String>();
					listhelp.clear();
					for(int i=0;i<BangFuInfo.getInstance().helpTypeList.size();i++){
						listhelp.add(BangFuInfo.getInstance().helpTypeList.get(i).Name);
					}
					// All four selectors store their dialog in this one field. The callbacks
					// cancel whatever dialog the field holds when they run, which is the one most
					// recently created.
					dialog_applyType=DialogTools.createListDialog(UpdateBangFuApplyActivity.this, "选择窗口", 
							listhelp, new DialogTools.OnListItemClickListener() {
								public void onItemClick(int position) {
	                                 edit_hardType.setText(listhelp.get(position));
	                                 hardType = BangFuInfo.getInstance().helpTypeList.get(position);
	                                 dialog_applyType.cancel();
								};
								public void onClose() {
									dialog_applyType.cancel();
								};
							});
					dialog_applyType.show();
				}else{ 
					ToastTools.showToast(UpdateBangFuApplyActivity.this, "没有可选项目");
				} 
			}
		});
		//选择申请类别
		edit_applyType.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
			@Override
			public void onDrawableRightClick() {
				if(BangFuInfo.getInstance().applyTypeList.size()!=0){
					final List<String> listApply=new ArrayList<String>();
					listApply.clear();
					for(int i=0;i<BangFuInfo.getInstance().applyTypeList.size();i++){
						listApply.add(BangFuInfo.getInstance().applyTypeList.get(i).Name);
					}
					dialog_applyType=DialogTools.createListDialog(UpdateBangFuApplyActivity.this, "选择窗口", 
							listApply, new DialogTools.OnListItemClickListener() {
								public void onItemClick(int position) {
									edit_applyType.setText(listApply.get(position));
									applyType = BangFuInfo.getInstance().applyTypeList.get(position);
									dialog_applyType.cancel();
								};
								public void onClose() {
									dialog_applyType.cancel();
								};
							});
					dialog_applyType.show();
				}else{ 
					ToastTools.showToast(UpdateBangFuApplyActivity.this, "没有可选项目");
				} 
			} 
		});
		//选择主要困难原因
		edit_zhuyao.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
			@Override
			public void onDrawableRightClick() {
				if(BangFuInfo.getInstance().mainReasonsList.size()!=0){
					final List<String> listmain=new ArrayList<String>();
					listmain.clear();
					for(int i=0;i<BangFuInfo.getInstance().mainReasonsList.size();i++){
						listmain.add(BangFuInfo.getInstance().mainReasonsList.get(i).Name);
					}
					dialog_applyType=DialogTools.createListDialog(UpdateBangFuApplyActivity.this, "选择窗口", 
							listmain, new DialogTools.OnListItemClickListener() {
								public void onItemClick(int position) {
									// Picking a main reason drops all secondary choices. The grid
									// is rebuilt from fresh nodes, so earlier checks disappear
									// along with their indices.
									selects.clear(); //点击主要困难原因，清除次要困难原因
									edit_zhuyao.setText(listmain.get(position));
									dialog_applyType.cancel();
									mainReason=BangFuInfo.getInstance().mainReasonsList.get(position);
									if(listmain.get(position).contains("其他")){ 
										layout_miaosu.setVisibility(View.VISIBLE);
									}else{ 
										layout_miaosu.setVisibility(View.GONE);
									}
									//刷新GRIDVIEW中的数据
									list.clear();
									for(int i=0;i<BangFuInfo.getInstance().secondReasonsList.size();i++){
										SelectMoreNodes s=new SelectMoreNodes();
										s.name=BangFuInfo.getInstance().secondReasonsList.get(i).Name;
										list.add(s);
									}
									// Removes the grid entry whose name equals the chosen main
									// reason, as initData does.
									for(int i=0;i<list.size();i++){
										if(listmain.get(position).equals(list.get(i).name)){
											list.remove(i);
										}
									}
									adapter.notifyDataSetChanged();
								};

								public void onClose() {
									dialog_applyType.cancel();
								};
							});
					dialog_applyType.show();
				}else{ 
					ToastTools.showToast(UpdateBangFuApplyActivity.this, "没有可选项目");
				} 
			} 
		});
		//开户行选择
		edit_kaihuhang.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
			@Override
			public void onDrawableRightClick() {
				// No emptiness check is done here; the list always has the two names added in
				// onCreate.
				dialog_applyType=DialogTools.createListDialog(UpdateBangFuApplyActivity.this, "选择窗口", 
						list_kaihuhang, new DialogTools.OnListItemClickListener() {
					public void onItemClick(int position) {
						edit_kaihuhang.setText(list_kaihuhang.get(position));
						dialog_applyType.cancel();
					};
					public void onClose() {
						dialog_applyType.cancel();
					};
				});
				dialog_applyType.show();
			} 
		});

	}
	/**
	 * Toggles a grid item only while the adapter shows checkboxes, and allows at most three. For
	 * example, with selects [1,4,6], checking a fourth item shows a toast and changes nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(adapter.getShowCheck()){
			if(list.get(position).ischoose){ 
				list.get(position).ischoose=false; 
				// Removes every entry equal to position; each Integer is unboxed for the
				// comparison.
				for(int i=0;i<selects.size();i++){
					if(selects.get(i)==position){
						selects.remove(i);
					}
				}
				adapter.notifyDataSetChanged(); 
			}else{ 
				if(selects.size()==3){
					ToastTools.showToast(UpdateBangFuApplyActivity.this, "最多只能选择三个选项");
				}else{		
					list.get(position).ischoose=true; 
					adapter.notifyDataSetChanged(); 
					selects.add(position); 
				}
			} 
		} 
	} 

	/**
	 * The title's left button closes the screen without saving.
	 */
	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		this.finish();
	}

}
