/*
 * Lets a signed-in user start a union-building application, or see the one they already filed. On
 * first view creation the fragment asks the server whether the account already has a union
 * application and posts a message code to myHandler, which switches the layout. Code 0 shows the
 * stored application read-only, 1 and 3 show an error text, and 2 shows the type-selection form
 * and its submit button. The network callback also fills the shared UserInfo singleton: newUnion
 * with the application, or mechanismlist with street entries. Submitting starts one of three build
 * activities, and a result code of 1002 from them repeats the check.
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
import com.dalrevex.cloud.ui.entity.NewUnion;
import com.dalrevex.cloud.ui.entity.UserInfo;

/**
 * 我要建会
 *
 */
public class WoYaoJianHuiFragment extends Fragment {

	
	/**
	 * Application parsed in the network callback of checkIsAdd; it reaches UserInfo only when
	 * myHandler handles code 0.
	 */
	NewUnion union;
	SelectAndClearEditText edit_danweimingcheng;
	SelectAndClearEditText edit_dizhi;//单位地址
	SelectAndClearEditText edit_youbian;//邮编
	SelectAndClearEditText edit_linker;//联系人
	SelectAndClearEditText edit_phoneNumber;//电话号码
	SelectAndClearEditText edit_personNumber;//工人人数
	SelectAndClearEditText edit_jiedao;//所属街道
	SelectAndClearEditText edit_danweixingzhi;//单位性质
	RadioGroup group_mode;

	RadioButton type_duli_parent,type_lianhe_parent;
	RadioButton radio_weiyuanhui;
	RadioButton radio_xiaozu;
	ScrollView layout_info;
	Button btn_apply;
	LinearLayout layout_jianhui_shuoming;
	LinearLayout layout_add_info;
	RadioGroup group_type;
	RadioGroup type_radioGroup_lianhe,type_radioGroup_parent;
	RadioButton type_jiceng_lianhe,type_gonghui_lianhe;
	RadioButton radio_mode_25_up, radio_mode_25_down;
	LinearLayout layout_type_lianhe, layout_radioGroup_duli, layout_type_duli;;
	LinearLayout layout_select;
	View tv_line;//分隔线
	TextView tv_info;//提示语
	private View mView;
	public WoYaoJianHuiApplyFragment WoYaoJianHuiApplyFragment;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so view
	 * changes run there rather than in the network callback. Codes: 0 already applied, 1 response
	 * could not be parsed, 2 not applied yet, 3 request failed.
	 */
	Handler myHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Copied to the singleton first because everything below reads the application
				// back through UserInfo.getInstance().newUnion.
				UserInfo.getInstance().newUnion=union;
				btn_apply.setVisibility(View.GONE);
				layout_select.setVisibility(View.GONE);
				tv_info.setVisibility(View.VISIBLE);
				layout_jianhui_shuoming.setVisibility(View.GONE);
				// Maps the state string to a status label, for example "3" gives 审核未通过; any other
				// value, including null, leaves the label empty after 状态：.
				String into = "";
				if ("1".equals(UserInfo.getInstance().newUnion.state))
					into = "待审核";
				if ("2".equals(UserInfo.getInstance().newUnion.state))
					into = "请填写员工花名册";
				if ("3".equals(UserInfo.getInstance().newUnion.state))
					into = "审核未通过";
				if ("4".equals(UserInfo.getInstance().newUnion.state))
					into = "审核通过";
				tv_info.setText("您已经申请了一个工会，状态：" + into +"\n信息如下,如需进一步操作请登录PC端网页，地址：http://www.tradeunion.example");
				layout_info.setVisibility(View.VISIBLE);
				edit_danweimingcheng.setEditEnable(false);
				edit_danweimingcheng.setClearEnable(false);
				edit_danweimingcheng.setText(UserInfo
						.getInstance().newUnion.unionName);
				edit_danweixingzhi.setText(UserInfo
						.getInstance().newUnion.uniontype);
				edit_danweixingzhi.setEditEnable(false);
				edit_danweixingzhi.setClearEnable(false);
				edit_dizhi.setEditEnable(false);
				edit_dizhi.setClearEnable(false);
				edit_dizhi.setText(UserInfo.getInstance().newUnion.address);
				// A non-empty street value is passed to getUnionName for a display name, with the
				// raw street value used when that returns null or empty; a null or empty street
				// shows 没有街道.
				if (UserInfo.getInstance().newUnion.street != null
						&& !UserInfo.getInstance().newUnion.street
								.equals("")) {
					String jiedao = UserInfo.getInstance()
							.getUnionName(
									UserInfo.getInstance().newUnion.street);
					if (jiedao != null && !"".equals(jiedao)) {
						edit_jiedao.setText(jiedao);
					} else {
						edit_jiedao.setText(UserInfo.getInstance().newUnion.street);
					}
				} else {
					edit_jiedao.setText("没有街道");
				}
				edit_jiedao.setClearEnable(false);
				edit_jiedao.setEditEnable(false);
				edit_youbian.setEditEnable(false);
				edit_youbian.setClearEnable(false);
				// The postcode field is reused: it shows the application time when add_time is
				// non-empty, otherwise the zip code, and its label is changed to match.
				if(UserInfo.getInstance().newUnion.add_time!=null&&!"".equals(UserInfo.getInstance().newUnion.add_time))
				{
					edit_youbian.setlabel("申请时间：");
					edit_youbian.setText(UserInfo.getInstance().newUnion.add_time);
				}else{
					edit_youbian.setlabel("邮政编码：");
					edit_youbian.setText(UserInfo.getInstance().newUnion.zipcode);
				}
				edit_linker.setEditEnable(false);
				edit_linker.setClearEnable(false);
				edit_linker.setText(UserInfo.getInstance().newUnion.contacts);
				edit_phoneNumber.setEditEnable(false);
				edit_phoneNumber.setClearEnable(false);
				edit_phoneNumber.setText(UserInfo.getInstance().newUnion.phone);
				edit_personNumber.setEditEnable(false);
				edit_personNumber.setClearEnable(false);
				edit_personNumber.setText(UserInfo.getInstance().newUnion.workers);
				break;
			// Unlike case 0, this also hides layout_add_info.
			case 1:
				btn_apply.setVisibility(View.GONE);
				layout_select.setVisibility(View.GONE);
				layout_add_info.setVisibility(View.GONE);
				tv_info.setVisibility(View.VISIBLE);
				layout_info.setVisibility(View.VISIBLE);
				layout_jianhui_shuoming.setVisibility(View.GONE);
				tv_info.setText("解析数据异常，请联系管理员");
				break;
			// Only shows the form; layout_jianhui_shuoming and layout_add_info keep whatever
			// visibility they already have.
			case 2:
				btn_apply.setVisibility(View.VISIBLE);
				layout_select.setVisibility(View.VISIBLE);
				tv_info.setVisibility(View.GONE);
				layout_info.setVisibility(View.GONE);
				break;
			case 3:
				btn_apply.setVisibility(View.GONE);
				layout_select.setVisibility(View.GONE);
				layout_add_info.setVisibility(View.GONE);
				tv_info.setVisibility(View.VISIBLE);
				layout_info.setVisibility(View.VISIBLE);
				layout_jianhui_shuoming.setVisibility(View.GONE);
				tv_info.setText("网络异常，请检查网络");
				break;
			default:
				break;
			}
		}
	};
	
	

	

	/**
	 * The view is inflated once and cached in mView, so initView and the server check run only on
	 * first creation; later checks come only through onActivityResult.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = null;
		if (mView != null) {
			// A cached view still attached to its old container is detached first, because a View
			// can have only one parent and adding it again would throw IllegalStateException.
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
			rootView = mView;
		} else {
			rootView = inflater.inflate(R.layout.fragment_jianhui, container,
					false);
			mView = rootView;
			initView(rootView);
			checkIsAdd();
		}

		return rootView;

	}

	/**
	 * 检测是否已经申请过工会
	 */
	private void checkIsAdd() {
		// 没有账号信息时无法查询（入会页此时提示补全资料）
		if (UserInfo.getInstance() == null || UserInfo.getInstance().account == null) {
			// Returns without sending any message, so the view stays in its inflated state.
			return;
		}
		// The request path ends with the account ID. The reply is read as a data object holding a
		// Union flag and, when Union is false, a jidao array.
		HttpTool.sentRequest("http://www.tradeunion.example/index.php/api/Mobile/union/id/"
				+ UserInfo.getInstance().account.ID,
				new HttpTool.HttpCallbackListener() {

					@Override
					public void onFinish(String requestStr) {
						try {
							JSONObject object = JSON.parseObject(requestStr)
									.getJSONObject("data");
							// A missing data object, or a missing Union value being unboxed,
							// throws NullPointerException, which the outer catch turns into code
							// 1.
							boolean isUnion = object.getBoolean("Union");
							if (isUnion) {
								// 已经申请了工会，显示状态
								try {
									// Parses the whole response again to map the data object onto
									// NewUnion. The inner try reports a mapping failure as code 1
									// too.
									String info = JSON.parseObject(requestStr)
											.getString("data");
									union = JSON.parseObject(
											info,
											com.dalrevex.cloud.ui.entity.NewUnion.class);
									Message message = new Message();
									message.what = 0;
									myHandler.sendMessage(message);
								} catch (Exception e) {
									e.printStackTrace();
									Message message = new Message();
									message.what = 1;
									myHandler.sendMessage(message);
								}

							} else {
								// 加载机构列表
								UserInfo.getInstance().mechanismlist.clear();
								// The list was cleared first so that a repeat check does not add
								// entries twice. A missing or empty jidao leaves the list empty,
								// yet code 2 is still sent.
								JSONArray mechanismArr = object.getJSONArray("jidao");
								if (mechanismArr != null && mechanismArr.size() > 0) {
									for (int i = 0; i < mechanismArr.size(); i++) {
										JSONObject o1 = mechanismArr
												.getJSONObject(i);
										Mechanism m = new Mechanism();
										m.ID = o1.getString("ID");
										m.Name = o1.getString("Name");
										m.ParentID = o1.getString("ParentID");
										UserInfo.getInstance().mechanismlist
												.add(m);
									}
								}
								Message message = new Message();
								message.what = 2;
								myHandler.sendMessage(message);

							}
						} catch (Exception e) {
							e.printStackTrace();
							e.printStackTrace();
							Message message = new Message();
							message.what = 1;
							myHandler.sendMessage(message);
						}

					}

					@Override
					public void onError(String errorStr) {
						// The error text is ignored; the user only sees the generic network
						// message.
						Message msg = new Message();
						msg.what = 3;
						myHandler.sendMessage(msg);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1002 triggers a fresh check, whatever the request code; every build
		// activity is started with request code 1001.
		if (resultCode == 1002) {
			checkIsAdd();
		}

	}

	/**
	 * Must run before checkIsAdd, because myHandler writes to the views found here.
	 */
	private void initView(View v) {
		tv_info = (TextView) v.findViewById(R.id.tv_info);
		layout_type_lianhe = (LinearLayout) v
				.findViewById(R.id.layout_type_lianhe);
		layout_type_duli = (LinearLayout) v
				.findViewById(R.id.layout_type_duli);
		layout_radioGroup_duli = (LinearLayout) v
				.findViewById(R.id.layout_radioGroup_duli);
		layout_jianhui_shuoming = (LinearLayout) v
				.findViewById(R.id.layout_jianhui_shuoming);
		type_radioGroup_parent = (RadioGroup) v.findViewById(R.id.type_radioGroup_parent);
		type_duli_parent = (RadioButton) v.findViewById(R.id.type_duli_parent);
		type_lianhe_parent = (RadioButton) v.findViewById(R.id.type_lianhe_parent);
		type_radioGroup_lianhe = (RadioGroup) v.findViewById(R.id.type_radioGroup_lianhe);
		type_gonghui_lianhe = (RadioButton) v.findViewById(R.id.type_gonghui_lianhe);
		type_jiceng_lianhe = (RadioButton)v.findViewById(R.id.type_jiceng_lianhe);
		layout_select = (LinearLayout) v.findViewById(R.id.layout_select);
		layout_info = (ScrollView) v
				.findViewById(R.id.layout_jianhui_info);
		layout_add_info = (LinearLayout) v
				.findViewById(R.id.layout_add_info);
		group_type = (RadioGroup) v.findViewById(R.id.type_radioGroup);
		radio_weiyuanhui = (RadioButton) v
				.findViewById(R.id.type_weiyuanhui);
		radio_xiaozu = (RadioButton) v
				.findViewById(R.id.type_xiaozu);
		group_mode = (RadioGroup) v.findViewById(R.id.mode_radioGroup);
		radio_mode_25_up = (RadioButton) v
				.findViewById(R.id.mode_25_up);
		radio_mode_25_down = (RadioButton) v
				.findViewById(R.id.mode_25_down);
		tv_line = (View) v.findViewById(R.id.tv_line);
		btn_apply = (Button) v.findViewById(R.id.btn_subimit);
		btn_apply.setText("提交");
		edit_danweimingcheng = (SelectAndClearEditText) v
				.findViewById(R.id.edit_danweimingcheng);
		edit_danweimingcheng.setlabel("单位名称：");
		edit_danweimingcheng.setEditHint("请输入单位名称");
		
		// Every field here gets View.GONE for this setting, so all of them stay plain text inputs.
		edit_danweimingcheng.setSelectEnable(View.GONE);
		edit_dizhi = (SelectAndClearEditText) v
				.findViewById(R.id.edit_dizhi);
		edit_dizhi.setlabel("单位地址：");
		edit_dizhi.setEditHint("请输入单位地址");
		
		edit_dizhi.setSelectEnable(View.GONE);
		edit_youbian = (SelectAndClearEditText) v
				.findViewById(R.id.edit_youbian);
		edit_youbian.setlabel("邮政编码：");
		edit_youbian.setEditHint("请输入邮政编码");
		
		edit_youbian.setSelectEnable(View.GONE);
        edit_linker= (SelectAndClearEditText) v.findViewById(R.id.edit_linker);
        edit_linker.setlabel("联系人：");
        edit_linker.setEditHint("请输入联系人名称");
        edit_linker.setSelectEnable(View.GONE);
        edit_phoneNumber=(SelectAndClearEditText) v.findViewById(R.id.edit_phoneNumber);
        edit_phoneNumber.setlabel("联系电话：");
        edit_phoneNumber.setEditHint("请输入联系人电话");
        edit_phoneNumber.setSelectEnable(View.GONE);
        edit_personNumber=(SelectAndClearEditText) v.findViewById(R.id.edit_personNumber);
        edit_personNumber.setlabel("职工人数：");
        edit_personNumber.setEditHint("请输入职工人数");
        edit_personNumber.setSelectEnable(View.GONE);
        edit_jiedao=(SelectAndClearEditText) v.findViewById(R.id.edit_jiedao);
        edit_jiedao.setlabel("所属街道：");
        edit_jiedao.setEditHint("请选择所属街道");
		edit_jiedao.setSelectEnable(View.GONE);
		edit_danweixingzhi=(SelectAndClearEditText) v.findViewById(R.id.edit_danweixingzhi);
		edit_danweixingzhi.setlabel("单位性质：");
		edit_danweixingzhi.setEditHint("请选择单位性质");
		edit_danweixingzhi.setSelectEnable(View.GONE);
		

		// Only the independent option has a listener, so choosing the joint option works through
		// this button's unchecked event. When checked, the mode group appears only if 委员会 is
		// currently selected.
		type_duli_parent
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							layout_type_duli.setVisibility(View.VISIBLE);
							layout_type_lianhe.setVisibility(View.GONE);
							if (group_type.getCheckedRadioButtonId() == R.id.type_weiyuanhui) {
								layout_radioGroup_duli
										.setVisibility(View.VISIBLE);
							} else {
								layout_radioGroup_duli.setVisibility(View.GONE);
							}
						} else {
							layout_type_duli.setVisibility(View.GONE);
							layout_type_lianhe.setVisibility(View.VISIBLE);
							layout_radioGroup_duli.setVisibility(View.GONE);
						}
					}
				});

		// Shows the headcount-mode group only while 委员会 is chosen.
		radio_weiyuanhui
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							layout_radioGroup_duli.setVisibility(View.VISIBLE);
						} else {
							layout_radioGroup_duli.setVisibility(View.GONE);
						}
					}
				});
		// Independent + 委员会 + mode_25_up starts BulidWYHActivity with no extra, and + mode_25_down
		// starts BulidXiaoZuActivity with union_type "2". Independent with 委员会 unchecked starts
		// BulidXiaoZuActivity with "1". Joint starts BulidLianheActivity with "1" when
		// type_gonghui_lianhe is checked, else "2".
		btn_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(type_duli_parent.isChecked())
				{
					// When 委员会 is checked but neither mode button is, nothing is started.
					if (radio_weiyuanhui.isChecked()) {
						// 单独建委员会
						if (radio_mode_25_up.isChecked()) {
							Intent intent = new Intent(getActivity(),
									BulidWYHActivity.class);
							startActivityForResult(intent, 1001);
						} else if (radio_mode_25_down.isChecked()) {
							Intent intent = new Intent(getActivity(),
									BulidXiaoZuActivity.class);
							intent.putExtra("union_type", "2");
							startActivityForResult(intent, 1001);
						}

					} else {
						// 单独建小组
						Intent intent = new Intent(getActivity(),
								BulidXiaoZuActivity.class);
						intent.putExtra("union_type", "1");
						startActivityForResult(intent, 1001);
					}
				}else{
					// Any state other than type_gonghui_lianhe checked, including no choice at
					// all, falls through to union_type "2".
					if (type_gonghui_lianhe.isChecked()) {				
						Intent intent = new Intent(getActivity(),
								BulidLianheActivity.class);
						intent.putExtra("union_type", "1");
						startActivityForResult(intent, 1001);
					} else {					
						Intent intent = new Intent(getActivity(),
								BulidLianheActivity.class);
						intent.putExtra("union_type", "2");
						startActivityForResult(intent, 1001);
					} 
				}
				
			}
		});

	}

	/**
	 * Only defers to the superclass; setup runs in onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

}
