/*
 * A medical-aid application form inside a Fragment that fills in the member's details and sends
 * the claim to the server. initData asks the server for the member's street and union. Its
 * callback stores them in streetName, streetId and unionName and posts a code to myHandler, whose
 * case 1 shows them via showInfo. applySubmit checks the form, then posts the dates and amounts
 * together with streetId and unionName. Each HTTP callback only sets fields and sends a numbered
 * Message, and myHandler turns each code into a toast or dialog, finishing the host activity after
 * success or a refusal to join.
 */
package com.dalrevex.cloud.ui.yiliaohuzhu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.formats.DateUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.woyaoruhui.WoYaoRuHuiActivity;

import java.util.Date;

public class YiLiaoHuzhuApplyFragment extends Fragment{
	/**
	 * Root view kept across onCreateView calls, so the fields, listeners and typed values survive
	 * when the fragment's view is requested again.
	 */
	private View mView;
	SelectAndClearEditText edit_yiliao_name,edit_yiliao_xiaqu,edit_yiliao_danwei,edit_yiliao_ruyuanDate,edit_yiliao_chuanyuanDate
			,edit_yiliao_kaihuhang,edit_yiliao_zhanghao;
	Dialog dialog,dateDialog;
	Button btn_apply;
	LinearLayout layout_bank_info;
	EditText edit_yiliao_allzhichu,edit_yiliao_jibenyibao,edit_yiliao_dabingyiliao,edit_yiliao_yiliaokunnan,edit_yiliao_gerenzhifu;
	/**
	 * Set only by initData's success branch; showInfo displays streetName and unionName, and
	 * applySubmit sends streetId and unionName.
	 */
	String streetName,streetId,unionName;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A view can have only one parent, so a cached view is detached from its old container
		// before being returned; adding it again while attached would throw IllegalStateException.
		if (mView != null) {
			// 已创建过的视图直接复用
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null){
				parent.removeView(mView);
			}
			return mView;
		}
		mView = inflater.inflate(R.layout.fragment_yiliaohuzhu, container,
				false);
		edit_yiliao_name = (SelectAndClearEditText) mView.findViewById(R.id.edit_yiliao_name); // 申请人
		edit_yiliao_name.setlabel("申请人:");
		edit_yiliao_name.setSelectEnable(8);
		edit_yiliao_name.setClearEnable(false);
		edit_yiliao_name.setEditEnable(false);
		edit_yiliao_name.setText(UserInfo.getInstance().account.RealName);
		edit_yiliao_xiaqu = (SelectAndClearEditText) mView.findViewById(R.id.edit_yiliao_xiaqu); //所在辖区
		edit_yiliao_xiaqu.setlabel("所在辖区:");
		edit_yiliao_xiaqu.setSelectEnable(8);
		edit_yiliao_xiaqu.setClearEnable(false);
		edit_yiliao_xiaqu.setEditEnable(false);
		edit_yiliao_danwei = (SelectAndClearEditText) mView.findViewById(R.id.edit_yiliao_danwei); //所在单位
		edit_yiliao_danwei.setlabel("所在单位:");
		edit_yiliao_danwei.setSelectEnable(8);
		edit_yiliao_danwei.setClearEnable(false);
		edit_yiliao_danwei.setEditEnable(false);
		
		edit_yiliao_ruyuanDate = (SelectAndClearEditText) mView.findViewById(R.id.edit_yiliao_ruyuanDate); // 入院日期
		edit_yiliao_ruyuanDate.setlabel("入院日期:");
		edit_yiliao_ruyuanDate.setClearEnable(false);
		edit_yiliao_ruyuanDate.setEditEnable(false);
		edit_yiliao_ruyuanDate.setEditHint("请选择入院日期");
		edit_yiliao_ruyuanDate.setRightIcon(R.drawable.icon_calendar);
		// Both dates start as today's date; the user changes them only through the calendar icon,
		// because typing is disabled.
		edit_yiliao_ruyuanDate.setText(DateUtils.dateToString(new Date())); 
		
		edit_yiliao_chuanyuanDate = (SelectAndClearEditText) mView.findViewById(R.id.edit_yiliao_chuanyuanDate); // 出院日期
		edit_yiliao_chuanyuanDate.setlabel("出院日期:");
		edit_yiliao_chuanyuanDate.setClearEnable(false);
		edit_yiliao_chuanyuanDate.setEditEnable(false);
		edit_yiliao_chuanyuanDate.setEditHint("请选择出院日期");
		edit_yiliao_chuanyuanDate.setRightIcon(R.drawable.icon_calendar);
		edit_yiliao_chuanyuanDate.setText(DateUtils.dateToString(new Date())); //设置默认值
		
		edit_yiliao_allzhichu = (EditText) mView.findViewById(R.id.edit_yiliao_allzhichu);
		edit_yiliao_jibenyibao = (EditText) mView.findViewById(R.id.edit_yiliao_jibenyibao);
		edit_yiliao_dabingyiliao = (EditText) mView.findViewById(R.id.edit_yiliao_dabingyiliao);
		edit_yiliao_yiliaokunnan = (EditText) mView.findViewById(R.id.edit_yiliao_yiliaokunnan);
		edit_yiliao_gerenzhifu = (EditText) mView.findViewById(R.id.edit_yiliao_gerenzhifu);
		layout_bank_info = (LinearLayout) mView.findViewById(R.id.layout_bank_info); //银行账号信息框
		layout_bank_info.setVisibility(View.GONE);
		edit_yiliao_kaihuhang = (SelectAndClearEditText) mView.findViewById(R.id.edit_yiliao_kaihuhang); // 开户行
		edit_yiliao_kaihuhang.setSelectEnable(8);
		edit_yiliao_kaihuhang.setlabel("开户行:");
		edit_yiliao_kaihuhang.setEditHint("请输入开户行");
		edit_yiliao_zhanghao = (SelectAndClearEditText) mView.findViewById(R.id.edit_yiliao_zhanghao); //银行卡号
		edit_yiliao_zhanghao.setSelectEnable(8);
		edit_yiliao_zhanghao.setlabel("银行卡号:");
		edit_yiliao_zhanghao.setEditHint("请输入银行卡号");
		
		//事件  出院
		 edit_yiliao_chuanyuanDate .setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
			
			@Override
			public void onDrawableRightClick() {
				// Each icon click builds a new dialog and overwrites dateDialog, so the field only
				// ever refers to the latest dialog, shared by both date pickers.
				dateDialog = DialogTools.createDateDialog(getActivity(),0, new DialogTools.OnCalendarSelectListener() {
					
					@Override
					public void onCalendarSelect(String date) {
						edit_yiliao_chuanyuanDate.setText(date);
					}
				});
				dateDialog.show();
			}
		});
		// 事件 入院
		 edit_yiliao_ruyuanDate.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
			
			@Override
			public void onDrawableRightClick() {
				dateDialog = DialogTools.createDateDialog(getActivity(),0, new DialogTools.OnCalendarSelectListener() {
					
					@Override
					public void onCalendarSelect(String date) {
						edit_yiliao_ruyuanDate.setText(date);
					}
				});
				dateDialog.show();
			}
		});
		 
		 btn_apply = (Button) mView.findViewById(R.id.btn_apply);
		 btn_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				applySubmit(); //申请提交
			}
			});
		return mView;
	}
   
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so HTTP
	 * callbacks, whatever thread they run on, reach the UI through these codes: 0 not a member, 1
	 * info loaded, 3 and 14 network errors, 10 success, 11 incomplete, 12 other failure, 13 parse
	 * error, 15 already applied.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// Not cancelable, so the user must pick a button: confirm opens the join screen
				// and finishes the host activity, while cancel only finishes it.
				builder.setTitle("温馨提示").setMessage("您还未加入工会，请加入工会。").setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
										Intent intent = new Intent(
												getActivity(),
												WoYaoRuHuiActivity.class);
										startActivity(intent);
										getActivity().finish();

									}

								})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
										getActivity().finish();

									}
								}).show();
				break;
			case 1:
				showInfo();   //显示基本信息
				break;
			case 3:
				MessageDialogs.centerShortToast(getActivity(),
						"网络请求失败，请检查网络");
				break;
			case 10:   //申请成功
				// After success the host activity is closed, so the form cannot be sent twice from
				// the same screen.
				new AlertDialog.Builder(getActivity())
				.setTitle("温馨提示")
				.setMessage("您的申请已提交，请等待工作人员审核！")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.cancel();
								getActivity().finish();
							}
						}).show();
				break;
			case 11:
				//提交失败，您的信息不完整
				MessageDialogs.centerShortToast(
						getActivity(),
						"提交失败，您的信息不完整");
				break;
			case 12:
				// 提交失败
				MessageDialogs.centerShortToast(getActivity(),
						"提交失败");
				break;
			case 13 :
				//解析失败
				MessageDialogs.centerShortToast(getActivity(),
						"数据解析失败，请联系管理员");
				break;
			case 14: 
				MessageDialogs.centerShortToast(getActivity(),
						"网络请求失败");
				break;
			case 15:   //已经申请过了
				MessageDialogs
						.centerShortToast(getActivity(),"您已经申请过了");
				break;
				 
			}
		}

	};
	
	
	/**
	 * JSON text from the server is parsed twice: first "data" is read as a string to look for the
	 * not-a-member text, which also works when "data" is an object, because getString then returns
	 * its JSON text. Then "data" is read as an object for the street and union fields.
	 */
	public void initData(){
		HttpTool.sentRequest("http://union-app.example/index.php/api/mobile/medical/id/"
				+ UserInfo.getInstance().account.ID, new HttpTool.HttpCallbackListener() {
					
					@Override
					public void onFinish(String requestStr) {
						try {
							if(JSON.parseObject(requestStr).getString("data").contains("您还没入会")){
								 Message message = new Message();
								 message.what = 0;
								 myHandler.sendMessage(message);  //告诉用户去入会
							}else{
								 // The three fields are assigned before message 1 is sent, so
								 // showInfo reads them only after they are set.
								 JSONObject object = JSON.parseObject(requestStr).getJSONObject("data");
								 streetName = object.getString("streetname");
								 streetId = object.getString("street");
								 unionName = object.getString("unionname");
								 Message message = new Message();
								 message.what = 1;
								 myHandler.sendMessage(message);
							}
							
						} catch (Exception e) {
							// Any parse problem, such as a missing "data" key that makes getString
							// return null and contains throw, ends up as code 13.
							e.printStackTrace();
							 Message message = new Message();
							 message.what = 13;
							 myHandler.sendMessage(message);
						}
					}
					
					@Override
					public void onError(String errorStr) {
						Message message = new Message();
						message.what = 3;
						myHandler.sendMessage(message);
					}
		        }); 
	    }
	/**
	 * Each check runs in a fixed order: admission date, discharge date, then the five amounts. The
	 * first failure shows a toast, focuses the field where there is one, and stops, so only one
	 * error is reported per tap.
	 */
	protected void applySubmit() {
		String ruyuanDate = edit_yiliao_ruyuanDate.getText().toString().trim();
		String chuyuanDate = edit_yiliao_chuanyuanDate.getText().toString().trim();
		String allzhichu = edit_yiliao_allzhichu.getText().toString().trim();
		String jibenyibao = edit_yiliao_jibenyibao.getText().toString().trim();
		String dabingyiliao = edit_yiliao_dabingyiliao.getText().toString().trim();
		String yiliaokunnan = edit_yiliao_yiliaokunnan.getText().toString().trim();
		String gerenzhifu = edit_yiliao_gerenzhifu.getText().toString().trim();
		String bankName = edit_yiliao_kaihuhang.getText().toString().trim();
		String account = edit_yiliao_zhanghao.getText().toString().trim();
		
		// Date1IsBeforeNow decides validity; a false result blocks submission before any amount is
		// checked.
		boolean in = DateUtils.Date1IsBeforeNow(ruyuanDate);  //入院时间小于当前日期
		if(!in){
			MessageDialogs.centerShortToast(getActivity(),"入院时间不正确");
		}else{
			boolean out = DateUtils.Date1IsBeforeNow(chuyuanDate); //出院时间小于当前日期
			if(!out){
				MessageDialogs.centerShortToast(getActivity(),"出院时间不正确");
			}else{
				// Values are trimmed first, so a field holding only spaces counts as empty;
				// amounts are not parsed as numbers and are sent exactly as typed.
				if(allzhichu.equals("") || allzhichu.length() == 0){
					MessageDialogs.centerShortToast(getActivity(),"请输入医疗费用总金额");
					edit_yiliao_allzhichu.requestFocus();
				}else{
					if(jibenyibao.equals("") || jibenyibao.length() == 0){
						MessageDialogs.centerShortToast(getActivity(),"请输入基本医保金额");
						edit_yiliao_jibenyibao.requestFocus();
					}else{
						if(dabingyiliao.equals("") || dabingyiliao.length() == 0){
							MessageDialogs.centerShortToast(getActivity(),"请输入大病医疗金额");
							edit_yiliao_dabingyiliao.requestFocus();
						}else{
							if(yiliaokunnan.equals("") || yiliaokunnan.length() == 0){
								MessageDialogs.centerShortToast(getActivity(),"请输入医疗困难补助金额");
								edit_yiliao_yiliaokunnan.requestFocus();
							}else{
								if(gerenzhifu.equals("") || gerenzhifu.length() == 0){
									MessageDialogs.centerShortToast(getActivity(),"请输入个人支付金额");
									edit_yiliao_gerenzhifu.requestFocus();
								}else{
									 /*  表单填写无误 提交表单 */
										ClassPublicAndroid.showProgressDialog(getActivity(), "正在提交", 1);
										// 入院时间  出院时间 总费用 基本医保  大病医疗 医疗困难补助 个人支付
									  //      街道  单位
										String params = "userid="+UserInfo.getInstance().account.ID+"&InDate="
												+DateUtils.date2TimeStamp(ruyuanDate, "yyyy-MM-dd")+"&OutDate="
												+DateUtils.date2TimeStamp(chuyuanDate, "yyyy-MM-dd")+"&AllOut="
												+allzhichu+"&Jibenyibao="+jibenyibao+"&illness="+dabingyiliao+
												"&difficulty="+yiliaokunnan+"&personal="+gerenzhifu+"&street="+streetId+
												"&unionname="+unionName;
										//请求网络
										HttpTool.sentRequest("http://union-app.example/index.php/api/mobile/addmedical", params,
												new HttpTool.HttpCallbackListener() {

													@Override
													public void onFinish(
															String requestStr) {
														ClassPublicAndroid
																.closeProgressDialog();
														if(requestStr.contains("手机号码不能为空")){
															
															//申请成功
															Message msg = new Message();
															msg.what = 10;
															myHandler.sendMessage(msg);
														}else{
															
																try {
																// A "message" containing the success text wins;
																// otherwise "data" is checked for the
																// already-applied text (15), then the
																// incomplete-form text (11), and anything else is
																// code 12.
																if(JSON.parseObject(requestStr).getString("message").contains("申请成功")){
																	
																	//申请成功
																	Message msg = new Message();
																	msg.what = 10;
																	myHandler.sendMessage(msg);
																}
																else {
																	//提交失败
																	String info = JSON.parseObject(requestStr).getString("data");
																	if(info.contains("您已申请过")){
																		//您已经申请过了
																		Message msg = new Message();
																		msg.what = 15;
																		myHandler.sendMessage(msg);
																	}
																	else if(info.contains("请将信息填写完整")){
																		//信息填写不完整
																		Message msg = new Message();
																		msg.what = 11;
																		myHandler.sendMessage(msg);
																	}
																	else{
																		//提交失败
																		Message msg = new Message();
																		msg.what = 12;
																		myHandler.sendMessage(msg);
																	}
																}
																} catch (Exception e) {
																	// Covers invalid JSON and a missing "message" or
																	// "data" key, where contains on the null result
																	// throws; the user sees code 13.
																	e.printStackTrace();
																	Message msg = new Message();
																	msg.what = 13;
																	myHandler.sendMessage(msg);
																}
														}
											
													}

													@Override
													public void onError(
															String errorStr) {
														ClassPublicAndroid
																.closeProgressDialog();
														Message msg = new Message();
														msg.what = 14;
														myHandler.sendMessage(msg);												}
												});
									}
							}
						}
					}
				}
			}
		}
	}
	
	// 显示基本信息
		protected void showInfo() {
			// The name is set again here, though onCreateView has already set it, so all three
			// read-only fields reflect the account after the server reply.
			edit_yiliao_name.setText(UserInfo.getInstance().account.RealName);
			edit_yiliao_danwei
					.setText(unionName);
			edit_yiliao_xiaqu.setText(streetName);
		}
		
		//为输入项填入默认值
		protected void limitClick() {
			// Each amount field is reset to "0" and the bank fields are emptied, so the
			// empty-amount checks in applySubmit pass without input.
			edit_yiliao_allzhichu.setText("0");
			edit_yiliao_jibenyibao.setText("0");
			edit_yiliao_dabingyiliao.setText("0");
			edit_yiliao_yiliaokunnan.setText("0");
			edit_yiliao_gerenzhifu.setText("0");
			edit_yiliao_kaihuhang.setText("");
			edit_yiliao_zhanghao.setText("");
		}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only delegates to the superclass; the view is set up in onCreateView.
		super.onActivityCreated(savedInstanceState);
	}
	
}
