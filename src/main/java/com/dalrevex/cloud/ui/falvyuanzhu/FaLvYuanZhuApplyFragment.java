/*
 * Lets a user book a legal-aid appointment: a jurisdiction is picked from a list that initData
 * loads, a date and time come from a picker dialog, and applySubmit posts the form. Network
 * callbacks report results by sending a numbered Message to myHandler, which shows toasts or
 * dialogs and may finish the host activity. initData has to fill mechanismlist before the
 * jurisdiction picker has anything to offer. Its second request also checks union membership and
 * offers the join screen to non-members.
 */
package com.dalrevex.cloud.ui.falvyuanzhu;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.formats.DateUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.entity.Mechanism;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.woyaoruhui.WoYaoRuHuiActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 法律援助申请
 */
public class FaLvYuanZhuApplyFragment extends Fragment {
	SelectAndClearEditText edit_xiaqu;
	SelectAndClearEditText edit_time;
	EditText edit_reasons;
	Button btn_apply;
	Dialog dialog;
	Dialog dateDialog;

	private View mView;
	/**
	 * Filled by initData. Its order matches the picker rows, so a clicked position indexes
	 * straight back into it.
	 */
	List<Mechanism> mechanismlist = new ArrayList<Mechanism>();
	/**
	 * Stays null until the user picks a jurisdiction; applySubmit then sends an empty WorkStatus.
	 */
	Mechanism mechanism;
	/**
	 * Set from the helpChoose response and read only inside that callback.
	 */
	boolean isInUnion = false;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mView is kept across view recreation. A View can have only one parent, so it is detached
		// from the old container before being returned again.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = inflater.inflate(R.layout.fragment_falvyuanzhu, container, false);
			edit_xiaqu = (SelectAndClearEditText) mView.findViewById(R.id.edit_xiaoqu);
			edit_time = (SelectAndClearEditText) mView.findViewById(R.id.edit_time);
			edit_reasons = (EditText) mView.findViewById(R.id.edit_reasons);
			btn_apply = (Button) mView.findViewById(R.id.btn_apply);
			
			edit_xiaqu.setlabel("所属辖区:");
			edit_xiaqu.setClearEnable(false);
			edit_xiaqu.setEditHint("请选择所属辖区");
			// The field can't be typed into; its text is set only from the list dialog below.
			edit_xiaqu.setEditEnable(false);
			
			edit_time.setlabel("预约时间:");
			edit_time.setClearEnable(false);
			edit_time.setEditHint("请选择预约时间");
			edit_time.setEditEnable(false);
			edit_time.setRightIcon(R.drawable.icon_calendar);
			Date d = new Date();
			// Default appointment time: the date text from DateUtils, then the current hour and
			// minute taken from Date in the device's local time zone.
			edit_time.setText(DateUtils.dateToString(d) + " " + d.getHours() + ":" + d.getMinutes());
			edit_time.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
				@Override
				public void onDrawableRightClick() {
					// A new dialog is built on every icon tap. It is stored in dateDialog so both
					// listener methods can cancel it.
					dateDialog = DialogTools.createDate_timeDialog(getActivity(),"时间选择",new DialogTools.OnDateTimeSelectListener(){
						@Override
						public void onDateTimeSelect(String date) {
							edit_time.setText(date);
							dateDialog.cancel();
						}

						@Override
						public void close() {
							dateDialog.cancel();
							
						}});
					dateDialog.show();
				}
			});
			edit_xiaqu.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
				
				@Override
				public void onDrawableRightClick() {
					// Names are copied in list order, so picker position 2 maps to
					// mechanismlist.get(2).
					List<String> list = new ArrayList<String>();
					for(int i = 0 ; i < mechanismlist.size() ; i++){
						list.add(mechanismlist.get(i).Name);
					}
					dialog = DialogTools.createListDialog(getActivity(), "选择窗口", list, new DialogTools.OnListItemClickListener() {
						
						@Override
						public void onItemClick(int position) {
							dialog.dismiss();
							mechanism = mechanismlist.get(position);
							edit_xiaqu.setText(mechanism.Name);
						}
						
						@Override
						public void onClose() {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			btn_apply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					applySubmit();
				}
			});
		}
		return mView;
	}
	
	public void initData(){
		// Loads the jurisdiction list. A missing or empty data array returns early and keeps the
		// previous list. A parse exception sends code 2, which closes the screen.
		HttpTool.sentRequest("http://www.unionapp.example/index.php/api/mobile/Labor/id/"+UserInfo.getInstance().account.ID, new HttpTool.HttpCallbackListener(){
			@Override
			public void onFinish(String requestStr) {
				try {
					JSONArray mechanismArr = JSON.parseObject(requestStr).getJSONArray("data");
					if(mechanismArr==null||mechanismArr.size()<=0){
						return;
					}
					// Cleared before refilling so repeated initData calls don't duplicate entries.
					mechanismlist.clear();
					for(int i = 0 ; i < mechanismArr.size();i++){
						JSONObject o1 = mechanismArr.getJSONObject(i);
						Mechanism m = new Mechanism();
						m.ID = o1.getString("ID");
						m.Name = o1.getString("Name");
						mechanismlist.add(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 2;
					myHandler.sendMessage(msg);
				}
			}

			@Override
			public void onError(String errorStr) {
				Message msg = new Message();
				msg.what = 3;
				myHandler.sendMessage(msg);
			}
		});
		// Membership check. If data is absent, object is null and getBooleanValue throws, which
		// the catch turns into code 2.
		HttpTool.sentRequest("http://www.unionapp.example/index.php/api/mobile/helpChoose/UserID/"+UserInfo.getInstance().account.ID, new HttpTool.HttpCallbackListener(){
			@Override
			public void onFinish(String requestStr) {
				try {
					JSONObject object = JSON.parseObject(requestStr).getJSONObject("data");
					isInUnion = object.getBooleanValue("Inunion");
					// 如果没有加入工会
					if(!isInUnion)
					{
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 2;
					myHandler.sendMessage(msg);
				}
			}

			@Override
			public void onError(String errorStr) {
				Message msg = new Message();
				msg.what = 3;
				myHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the fragment.
	 * Codes 1–3 come from initData; codes 10–15 come from applySubmit.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Not cancelable, so one of the two buttons must be pressed. Both finish the activity,
			// but confirm first starts WoYaoRuHuiActivity.
			case 1:
				new AlertDialog.Builder(getActivity())
						.setTitle("温馨提示").setMessage("您还未加入工会，请加入工会。").setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										Intent intent = new Intent(getActivity(),
												WoYaoRuHuiActivity.class);
										startActivity(intent);
										getActivity().finish();
									}
								})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								
								getActivity().finish();
							}
						}).show();
				return;
			// Load failures close the screen. The submit failures below (11–15) only toast, so the
			// user can correct the form and retry.
			case 2:
				MessageDialogs.centerShortToast(getActivity(),"解析数据失败");
				getActivity().finish();
				return;
			case 3:
				MessageDialogs.centerShortToast(getActivity(),"网络请求失败，请检查网络");
				getActivity().finish();
				return;
			// Success dialog; its single button closes the screen.
			case 10:
				new AlertDialog.Builder(getActivity())
						.setTitle("温馨提示").setMessage("您的申请已提交，请等待工作人员审核！").setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										getActivity().finish();
									}
								}).show();
				return;
			case 11:
				MessageDialogs.centerShortToast(getActivity(),"提交失败，您的信息不完整");
				return;
			case 12:
				MessageDialogs.centerShortToast(getActivity(),"提交失败");
				return;
			case 13:
				MessageDialogs.centerShortToast(getActivity(),"数据解析失败，请联系管理员");
				return;
			case 14:
				MessageDialogs.centerShortToast(getActivity(),"网络请求失败");
				return;

			case 15:
				MessageDialogs.centerShortToast(getActivity(),"您已经申请过了");
				return;
			}
		};
	};
	protected void applySubmit() {
		String reason = edit_reasons.getText().toString().trim();
		String time = edit_time.getText().toString().trim();
		// Checks run in order: the time is tested first, and the reason is checked only once the
		// time passes. After trim(), equals("") and length()==0 are the same test.
		if(DateUtils.DateWithTimeIsBeforeNow(time)){
			MessageDialogs.centerShortToast(getActivity(),"预约时间不能再今天或之前");
		}else if(reason.equals("")||reason.length()==0){
			MessageDialogs.centerShortToast(getActivity(),"请输入原因");
			edit_reasons.requestFocus();
		}
		else{
			ClassPublicAndroid.showProgressDialog(getActivity(), "正在提交", 1);
			// 未选择辖区时留空，由服务端提示信息不完整
			String workStatus = mechanism == null ? "" : mechanism.ID;
			// Builds a form body such as
			// UserID=5&WorkStatus=&ApplyReasons=...&OrderDate=<timestamp>. The time text is
			// converted with the pattern yyyy-MM-dd HH:mm, and the two free-text fields are
			// URL-encoded.
			String params = "UserID="+UserInfo.getInstance().account.ID+"&WorkStatus="+HttpTool.getURLCODE(workStatus)+"&ApplyReasons="+HttpTool.getURLCODE(reason)+"&OrderDate="+DateUtils.date2TimeStamp(time, "yyyy-MM-dd HH:mm");
			HttpTool.sentRequest("http://www.unionapp.example/index.php/api/mobile/addsupport", params, new HttpTool.HttpCallbackListener(){

				@Override
				public void onFinish(String requestStr) {
					// Both callbacks close the progress dialog before dispatching a code, so it
					// never stays open after a reply or an error.
					ClassPublicAndroid.closeProgressDialog();
					// The raw reply is searched before any JSON parsing. A reply containing this
					// phrase maps to code 10, the same as a successful application.
					if(requestStr.contains("手机号码不能为空")){
						Message msg = new Message();
						msg.what=10;
						myHandler.sendMessage(msg);
					}else{
						try {
						// The first matching phrase wins. If data is absent, info is null,
						// contains throws, and the catch reports code 13.
						String info = JSON.parseObject(requestStr).getString("data");
						if(info.contains("申请成功")){
							Message msg = new Message();
							msg.what=10;
							myHandler.sendMessage(msg);
						}
						else if(info.contains("请将信息填写完整")){
							Message msg = new Message();
							msg.what=11;
							myHandler.sendMessage(msg);
						}
						else if(info.contains("您已申请过")){
							Message msg = new Message();
							msg.what=15;
							myHandler.sendMessage(msg);
						}
						else{
							Message msg = new Message();
							msg.what=12;
							myHandler.sendMessage(msg);
						}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what=13;
							myHandler.sendMessage(msg);
						}
					}
				}

				@Override
				public void onError(String errorStr) {
					// Network failure on submit maps to code 14, a toast only, leaving the form as
					// it is.
					ClassPublicAndroid.closeProgressDialog();
					Message msg = new Message();
					msg.what=14;
					myHandler.sendMessage(msg);
				}});
		}
	}
	/**
	 * Empties the reason box, leaving the time and jurisdiction fields unchanged.
	 */
	protected void limitClick() {
		edit_reasons.setText("");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only delegates to the superclass; data loading is not started here.
		super.onActivityCreated(savedInstanceState);
	}
	
	
}
