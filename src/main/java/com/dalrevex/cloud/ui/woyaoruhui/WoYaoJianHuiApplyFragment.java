/*
 * Shows either an application form for setting up a union or the status and details of one already
 * applied for, depending on a server check. onCreateView builds and wires the view once and then
 * calls checkIsAdd. checkIsAdd queries the server with the current account's ID and turns the
 * reply into Message codes 0 to 3 for myHandler, which is the only code that switches views.
 * Before code 0 the parsed record is placed in the union field, and before code 2 the street list
 * is placed in UserInfo.mechanismlist. Submitting starts one of two activities with request code
 * 1001, and a result code of 1002 runs the check again.
 */
package com.dalrevex.cloud.ui.woyaoruhui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.Mechanism;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.entity.UserUnion;

public class WoYaoJianHuiApplyFragment extends Fragment{

	TextView tv_info;
	LinearLayout layout_select;
	private View mView;
	LinearLayout layout_add_info;
	ScrollView layout_info;
	RadioGroup group_type;
	RadioGroup group_mode;
	RadioButton radio_weiyuanhui;
	RadioButton radio_xiaozu;
	RadioButton radio_mode_25_down;
	RadioButton radio_mode_25_up;
	Button btn_apply;
	SelectAndClearEditText edit_danweimingcheng;
	SelectAndClearEditText edit_dizhi;
	SelectAndClearEditText edit_youbian;
	SelectAndClearEditText edit_linker;
	SelectAndClearEditText edit_phoneNumber;
	SelectAndClearEditText edit_personNumber;
	SelectAndClearEditText edit_jiedao;
	SelectAndClearEditText edit_danweixingzhi;
	View tv_line;
	public WoYaoJianHuiApplyFragment WoYaoJianHuiApplyFragment;
	/**
	 * Holds the record parsed from the server reply; it is written by the network callback just
	 * before message 0 is sent and read by the handler for that message, and stays null until
	 * then.
	 */
	UserUnion union=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		// Widgets and listeners are built only on the first call, and checkIsAdd runs only then;
		// later calls return the same cached view.
		if (mView != null) {
			// reuse the cached view, detaching it from its previous parent
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			// attachToRoot is false because the view returned from onCreateView is attached by the
			// fragment machinery, and attaching it here as well would give it two parents.
			View view = inflater.inflate(R.layout.fragment_woyaojianhui,
					container, false);
			mView = view;

			tv_info = (TextView) view.findViewById(R.id.tv_info);
			layout_select = (LinearLayout) view.findViewById(R.id.layout_select);
			layout_info = (ScrollView) view.findViewById(R.id.layout_jianhui_info);
			layout_add_info=(LinearLayout)view.findViewById(R.id.layout_add_info);
			group_type=(RadioGroup)view.findViewById(R.id.type_radioGroup);
			radio_weiyuanhui=(RadioButton)view.findViewById(R.id.type_weiyuanhui);
			radio_xiaozu=(RadioButton)view.findViewById(R.id.type_xiaozu);
			group_mode=(RadioGroup)view.findViewById(R.id.mode_radioGroup);
			radio_mode_25_up=(RadioButton)view.findViewById(R.id.mode_25_up);
			radio_mode_25_down=(RadioButton)view.findViewById(R.id.mode_25_down);
			tv_line=view.findViewById(R.id.tv_line);
			btn_apply=(Button)view.findViewById(R.id.btn_subimit);
			btn_apply.setText("提交");
			edit_danweimingcheng=(SelectAndClearEditText)view.findViewById(R.id.edit_danweimingcheng);
			edit_danweimingcheng.setlabel("单位名称：");
			edit_danweimingcheng.setEditHint("请输入单位名称");
			edit_danweimingcheng.setSelectEnable(View.GONE);
			edit_dizhi=(SelectAndClearEditText)view.findViewById(R.id.edit_dizhi);
			edit_dizhi.setlabel("单位地址：");
			edit_dizhi.setEditHint("请输入单位地址");
			edit_dizhi.setSelectEnable(View.GONE);
			edit_youbian=(SelectAndClearEditText)view.findViewById(R.id.edit_youbian);
			edit_youbian.setlabel("邮政编码：");
			edit_youbian.setEditHint("请输入邮政编码");
			edit_youbian.setSelectEnable(View.GONE);
			edit_linker=(SelectAndClearEditText)view.findViewById(R.id.edit_linker);
			edit_linker.setlabel("联系人：");
			edit_linker.setEditHint("请输入联系人名称");
			edit_linker.setSelectEnable(View.GONE);
			edit_phoneNumber=(SelectAndClearEditText)view.findViewById(R.id.edit_phoneNumber);
			edit_phoneNumber.setlabel("联系电话：");
			edit_phoneNumber.setEditHint("请输入联系人电话");
			edit_phoneNumber.setSelectEnable(View.GONE);
			edit_personNumber=(SelectAndClearEditText)view.findViewById(R.id.edit_personNumber);
			edit_personNumber.setlabel("职工人数：");
			edit_personNumber.setEditHint("请输入职工人数");
			edit_personNumber.setSelectEnable(View.GONE);
			edit_jiedao=(SelectAndClearEditText)view.findViewById(R.id.edit_jiedao);
			edit_jiedao.setlabel("所属街道：");
			edit_jiedao.setEditHint("请选择所属街道");
			edit_jiedao.setSelectEnable(View.GONE);
			edit_danweixingzhi=(SelectAndClearEditText)view.findViewById(R.id.edit_danweixingzhi);
			edit_danweixingzhi.setlabel("单位性质：");
			edit_danweixingzhi.setEditHint("请选择单位性质");
			edit_danweixingzhi.setSelectEnable(View.GONE);
			// The mode group and its divider line are shown only while radio_weiyuanhui is
			// checked, so the mode choice is offered only for that type.
			radio_weiyuanhui.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
							if(isChecked){
								tv_line.setVisibility(View.VISIBLE);
								group_mode.setVisibility(View.VISIBLE);
							}else{
								tv_line.setVisibility(View.GONE);
								group_mode.setVisibility(View.GONE);
							}
				}
			});
			btn_apply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Routing: with radio_weiyuanhui and mode_25_up checked,
					// BulidWeiYuanHuiActivity starts; with radio_weiyuanhui and mode_25_down
					// checked, BulidXizoZuActivity starts with union_type "2"; with any other
					// type, BulidXizoZuActivity starts with "1". If radio_weiyuanhui is checked
					// but neither mode is checked, nothing starts.
					if(radio_weiyuanhui.isChecked()){
						if(radio_mode_25_up.isChecked()){
							Intent intent=new Intent(getActivity(),BulidWeiYuanHuiActivity.class);
							startActivityForResult(intent, 1001);
						}else if(radio_mode_25_down.isChecked()){
							Intent intent=new Intent(getActivity(),BulidXizoZuActivity.class);
							intent.putExtra("union_type", "2");
							startActivityForResult(intent, 1001);
						}
					}else{
						Intent intent=new Intent(getActivity(),BulidXizoZuActivity.class);
						intent.putExtra("union_type", "1");
						startActivityForResult(intent, 1001);
					}
				}
			});
			checkIsAdd();

		}

		return mView;
	}

	private void checkIsAdd(){
		// UserInfo.getInstance().account must be set before this runs, because its ID is read
		// directly and appended to the request path.
		HttpTool.sentRequest("http://www.union.example/index.php/api/Mobile/addunion/id/"+UserInfo.getInstance().account.ID, new HttpTool.HttpCallbackListener() {
			
			@Override
			public void onFinish(String requestStr) {
				try{
					// The reply must contain a "data" object that holds "state"; if either is
					// absent, the null dereference is caught by the outer catch, which sends
					// message 1.
					JSONObject object=JSON.parseObject(requestStr).getJSONObject("data");
					String string=object.getString("state");
					// The string "false" means no application exists yet; any other state value is
					// taken to mean that data holds a union record.
					if(string.equals("false")){
						// no union applied yet: collect the street list and show the apply form
						UserInfo.mechanismlist.clear();
						JSONArray mechanismArr=object.getJSONArray("street");
						// Clearing the list first keeps repeated checks, such as after an activity
						// result, from adding the streets twice; a missing or empty street array
						// leaves the list empty but still shows the form.
						if(mechanismArr!=null&&mechanismArr.size()>0){
							for(int i=0;i<mechanismArr.size();i++){
								JSONObject o=mechanismArr.getJSONObject(i);
								Mechanism m = new Mechanism();
								m.ID = o.getString("ID");
								m.Name = o.getString("Name");
								m.ParentID = o.getString("ParentID");
								UserInfo.getInstance();
								UserInfo.mechanismlist.add(m);
							}
						}
						// Message codes: 0 shows an existing application, 1 a parse failure, 2 the
						// empty form, 3 a network failure.
						Message message=new Message();
						message.what=2;
						myHandler.sendMessage(message);
					}else{
						try{
						// The whole reply is parsed a second time here so that fastjson can map
						// the "data" text onto the UserUnion fields; if the mapping fails, message
						// 1 is sent.
						String info=JSON.parseObject(requestStr).getString("data");
						union=JSON.parseObject(info, UserUnion.class);
						Message message=new Message();
						message.what=0;
						myHandler.sendMessage(message);
						}catch(Exception e){
							e.printStackTrace();
							Message message=new Message();
							message.what=1;
							myHandler.sendMessage(message);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
					e.printStackTrace();
					Message message=new Message();
					message.what=1;
					myHandler.sendMessage(message);
				}
			}
			
			@Override
			public void onError(String errorStr) {
				Message msg=new Message();
				msg.what=3;
				myHandler.sendMessage(msg);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code. A child activity reports success
		// with 1002, and any other result, such as a cancelled one, leaves the screen unchanged.
		if(resultCode==1002){
			checkIsAdd();
		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * the network callback can post to it and view changes happen on that thread.
	 */
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:{
				// The record is stored in the shared UserInfo singleton and read back from there
				// for each field below.
				UserInfo.getInstance().union=union;
				btn_apply.setVisibility(View.GONE);
				layout_select.setVisibility(View.GONE);
				tv_info.setVisibility(View.VISIBLE);
				String info="";
				// Each of the state codes "1" to "4" selects its own status label; any other code
				// leaves the label empty, so the text shows no status.
				if(UserInfo.getInstance().union.state.equals("1")){
					info="待审核";
				}
				if(UserInfo.getInstance().union.state.equals("2")){
					info="请填写员工花名册";
				}
				if(UserInfo.getInstance().union.state.equals("3")){
					info="审核未通过";
				}
				if(UserInfo.getInstance().union.state.equals("4")){
					info="审核通过";
				}
				tv_info.setText("您已经申请了一个工会，状态："+info+"\n信息如下,如需进一步操作请登录PC端网页，地址：http://www.union.example");
				layout_info.setVisibility(View.VISIBLE);
				edit_danweimingcheng.setEditEnable(false);
				edit_danweimingcheng.setClearEnable(false);
				edit_danweimingcheng.setText(UserInfo.getInstance().union.unionName);
				edit_danweixingzhi.setText(UserInfo.getInstance().union.uniontype);
				edit_danweixingzhi.setEditEnable(false);
				edit_danweixingzhi.setClearEnable(false);
				edit_dizhi.setEditEnable(false);
				edit_dizhi.setClearEnable(false);
				edit_dizhi.setText(UserInfo.getInstance().union.address);
				// A street that is null or empty is shown as a fixed placeholder text instead.
				if(UserInfo.getInstance().union.street!=null&&!UserInfo.getInstance().union.street.equals("")){
					edit_jiedao.setText(UserInfo.getInstance().union.street);
				}else{
					edit_jiedao.setText("没有街道");
				}
				edit_jiedao.setClearEnable(false);
				edit_jiedao.setEditEnable(false);
				edit_youbian.setEditEnable(false);
				edit_youbian.setClearEnable(false);
				// For type "1", the postal-code row is relabelled to show the application time.
				// For example, a record with type "1" and an add_time value shows that time in
				// this row, while any other type shows its zipcode under the normal label.
				if(UserInfo.getInstance().union.type.equals("1")){
					edit_youbian.setlabel("申请时间：");
					edit_youbian.setText(UserInfo.getInstance().union.add_time);
				}else{
					edit_youbian.setlabel("邮政编码：");
					edit_youbian.setText(UserInfo.getInstance().union.zipcode);
				}
				
				edit_linker.setEditEnable(false);
				edit_linker.setClearEnable(false);
				edit_linker.setText(UserInfo.getInstance().union.contacts);
				edit_phoneNumber.setEditEnable(false);
				edit_phoneNumber.setClearEnable(false);
				edit_phoneNumber.setText(UserInfo.getInstance().union.phone);
				edit_personNumber.setEditEnable(false);
				edit_personNumber.setClearEnable(false);
				edit_personNumber.setText(UserInfo.getInstance().union.workers);
				
				break;
			}
			// Parse failure and network failure (case 3) produce the same layout and differ only
			// in the message text: the form and the add-info section are hidden, and the status
			// text is shown.
			case 1:{
				btn_apply.setVisibility(View.GONE);
				layout_select.setVisibility(View.GONE);
				layout_add_info.setVisibility(View.GONE);
				tv_info.setVisibility(View.VISIBLE);
				layout_info.setVisibility(View.VISIBLE);
				tv_info.setText("解析数据异常，请联系管理员");
				break;
			}
			// Shows the empty application form and hides the status area; layout_add_info is not
			// made visible again here after a failure case has hidden it.
			case 2:{
				btn_apply.setVisibility(View.VISIBLE);
				layout_select.setVisibility(View.VISIBLE);
				tv_info.setVisibility(View.GONE);
				layout_info.setVisibility(View.GONE);
				break;
			}
			case 3:{
				btn_apply.setVisibility(View.GONE);
				layout_select.setVisibility(View.GONE);
				layout_add_info.setVisibility(View.GONE);
				tv_info.setVisibility(View.VISIBLE);
				layout_info.setVisibility(View.VISIBLE);
				tv_info.setText("网络异常，请检查网络");
				break;
			}
			default:
				break;
		}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

}
