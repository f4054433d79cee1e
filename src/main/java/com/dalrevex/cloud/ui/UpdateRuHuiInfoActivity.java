/*
 * Lets a signed-in member view and edit their membership registration record. onCreate binds the
 * form and its pickers, then initData either offers to leave (when the UserInfo singleton has no
 * account) or calls checkHasRuHui, which loads the record plus the street and unit option lists.
 * The results are posted to myHandler, which either fills the form through shoeUnionInfo or hides
 * it behind tv_info. The submit button runs addInfo, which validates the fields in a fixed order
 * and sends them as a URL-encoded form string. The fields union and mechanism hold the current
 * unit and street, whether loaded from the server or picked in a dialog, and are shared by the
 * pickers, the loader and the submit step.
 */
package com.dalrevex.cloud.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.provinceselectview.ProvinceSelectDialogFragment;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.dialog.SelectDialogTools;
import com.dalrevex.cloud.ui.dialog.SelectUnionDialog;
import com.dalrevex.cloud.ui.entity.Mechanism;
import com.dalrevex.cloud.ui.entity.SelectNodes;
import com.dalrevex.cloud.ui.entity.Union;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.entity.UserLibraries;
import com.dalrevex.cloud.ui.listener.OnSearchSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改入会信息
 */
public class UpdateRuHuiInfoActivity extends BaseActivity implements View.OnClickListener {
	
	
	/**
	 * Filled only from the SelectNodes.minzuList picker or from libraries.Nation, and sent as
	 * Nation on submit.
	 */
	SelectAndClearEditText edit_minzu;
	/**
	 * edit_username and edit_phone are made non-editable below, so their values come only from the
	 * account or the loaded record.
	 */
	SelectAndClearEditText edit_username, edit_phone, edit_native,
			edit_workspace, edit_workStreet, edit_juzhudi, edit_workType;
	/**
	 * edit_province and edit_city get fixed text and are disabled, and addInfo never sends them.
	 * Only edit_district opens a picker, and its text is sent as Quyu.
	 */
	Button edit_province, edit_city, edit_district;
	SelectAndClearEditText edit_card, edit_workposition;
	Button btn_apply;
	/**
	 * Shared by every list picker. Each opener overwrites it, and the item and close callbacks
	 * dismiss whatever this field holds at that moment.
	 */
	Dialog dialog;
	LinearLayout layout_inunion_info;
	/**
	 * Read at submit through the label text of the checked button, not through a stored value.
	 */
	RadioGroup ifChuShen_radioGroup, sex_radioGroup;
	RadioButton rad_yes, rad_no, sex_man, sex_woman;
	LinearLayout layout_sex;

	/**
	 * The three fixed choices offered by the edit_workType picker. Built once in onCreate.
	 */
	List<String> workTypeList;

	/**
	 * Shown in place of layout_inunion_info when the record is missing or cannot be loaded.
	 */
	TextView tv_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every id looked up below must exist in this layout. Otherwise findViewById returns null
		// and the following setter call throws.
		setContentView(R.layout.fragment_woyaoruhui);
		setTitleText("信息修改");
		setTitleReloadVisibility(View.GONE);
		setRightDrawable(R.drawable.btn_reload);
		
		tv_info = (TextView) findViewById(R.id.tv_info);
		
		layout_inunion_info = (LinearLayout) findViewById(R.id.layout_inunion_info);
		sex_radioGroup = (RadioGroup) findViewById(R.id.sex_radioGroup);
		sex_man = (RadioButton) findViewById(R.id.sex_man);
		sex_woman = (RadioButton) findViewById(R.id.sex_woman);
		ifChuShen_radioGroup = (RadioGroup) findViewById(R.id.ifChuShen_radioGroup);
		rad_yes = (RadioButton) findViewById(R.id.rad_yes);
		rad_no = (RadioButton) findViewById(R.id.rad_no);
		layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
		// The sex row is hidden, but sex_radioGroup is still read in addInfo, so a button must be
		// checked before submit.
		layout_sex.setVisibility(View.GONE);
		edit_username = (SelectAndClearEditText) findViewById(R.id.edit_username);
		edit_username.setlabel(getResources().getString(R.string.userName));
		edit_username.setEditHint("请输入姓名");
		edit_username.setSelectEnable(View.GONE);
		edit_username.setEditEnable(false);
		edit_username.setClearEnable(false);
		edit_juzhudi = (SelectAndClearEditText) findViewById(R.id.edit_juzhudi);
		edit_juzhudi.setEditHint("请输入详细地址信息");
		edit_juzhudi.setSelectEnable(View.GONE);
		edit_province = (Button) findViewById(R.id.edit_province);
		edit_province.setText("贵州省");
		edit_province.setEnabled(false);
		edit_city = (Button) findViewById(R.id.edit_city);
		edit_city.setText("贵阳市");
		edit_city.setEnabled(false);
		edit_district = (Button) findViewById(R.id.edit_district);
		edit_district.setText("南明区");
		// The list order matters because onItemClick maps the clicked position straight back into
		// this list.
		workTypeList = new ArrayList<String>();
		workTypeList.add("在编在册");
		workTypeList.add("合同");
		workTypeList.add("临聘");
		edit_district.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies distict into a list on every tap. The dialog position therefore indexes
				// the same order as distict.
				List<String> list_district = new ArrayList<String>();
				for (int i = 0; i < distict.length; i++) {
					list_district.add(distict[i]);
				}
				dialog = DialogTools.createListDialog(UpdateRuHuiInfoActivity.this, "选择窗口", list_district, new DialogTools.OnListItemClickListener() {
					
					@Override
					public void onItemClick(int position) {
						dialog.dismiss();
						// list_district is captured by the callback, so position 0 yields the
						// first entry of distict.
						edit_district.setText(list_district.get(position));
					}
					
					@Override
					public void onClose() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		edit_phone = (SelectAndClearEditText) findViewById(R.id.edit_phone);
		edit_phone.setlabel(getResources().getString(R.string.link_phone));
		edit_phone.setEditHint("请输入联系方式");
		edit_phone.setSelectEnable(View.GONE);
		edit_phone.setEditEnable(false);
		edit_phone.setClearEnable(false);

		edit_native = (SelectAndClearEditText) findViewById(R.id.edit_native);
		edit_native.setlabel(getResources().getString(R.string.userNative));
		edit_native.setEditHint("请选择籍贯");

		edit_workspace = (SelectAndClearEditText) findViewById(R.id.edit_workspace);
		edit_workspace.setlabel(getResources().getString(R.string.userworSpace));
		edit_workspace.setEditHint("请输入工作单位");

		edit_workStreet = (SelectAndClearEditText) findViewById(R.id.edit_workStreet);
		edit_workStreet.setlabel(getResources().getString(R.string.userworstreet));
		edit_workStreet.setEditHint("请输入所属街道");
		edit_workStreet.setClearEnable(false);

		edit_workType = (SelectAndClearEditText) findViewById(R.id.edit_workType);
		edit_workType.setlabel(getResources().getString(R.string.userworkstyle));
		edit_workType.setEditHint("请输入用工类别");

		edit_card = (SelectAndClearEditText) findViewById(R.id.edit_card);
		edit_card.setlabel(getResources().getString(R.string.usercard));
		edit_card.setEditHint("请输入身份证号码");
		edit_card.setSelectEnable(View.GONE);
		edit_card.setEditEnable(false);
		edit_card.setClearEnable(false);

		edit_workposition = (SelectAndClearEditText) findViewById(R.id.edit_workstyle);
		edit_workposition
				.setlabel(getResources().getString(R.string.userworktype));
		edit_workposition.setEditHint("请输入单位职务");
		edit_workposition.setSelectEnable(View.GONE);

		edit_minzu = (SelectAndClearEditText) findViewById(R.id.edit_minzu);
		edit_minzu
				.setlabel(getResources().getString(R.string.userminZu));
		edit_minzu.setEditHint("请选择民族");
		// Typing is disabled, so the only way to set this value is the picker opened from the
		// right-hand icon.
		edit_minzu.setEditEnable(false);
		edit_minzu.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
			
			@Override
			public void onDrawableRightClick() {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < SelectNodes.minzuList.length; i++) {
					list.add(SelectNodes.minzuList[i]);
				}
				dialog = SelectDialogTools.selectDialog(UpdateRuHuiInfoActivity.this, list, new OnSearchSelectListener() {
					
					@Override
					public void onSelect(int position) {
						dialog.dismiss();
						// Reads minzuList directly by position. This works because the dialog list
						// was copied from it in the same order.
						edit_minzu.setText(SelectNodes.minzuList[position]);
					}
					
					@Override
					public void onClose() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		
		// Not editable, so the value comes only from ProvinceSelectDialogFragment or the loaded
		// record.
		edit_native.setEditEnable(false);
		edit_native
				.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {

					@Override
					public void onDrawableRightClick() {
						// Reuses a fragment that is still held. Both callbacks below drop the
						// reference after dismissing, so the next tap builds a fresh one.
						if (provinceSelectDialogFragment != null) {
							provinceSelectDialogFragment.show(
									getFragmentManager(), null);
						} else {
							provinceSelectDialogFragment = new ProvinceSelectDialogFragment(
									UpdateRuHuiInfoActivity.this,
									new ProvinceSelectDialogFragment.OnSelectListener() {

										@Override
										public void onSelect(String info) {
											provinceSelectDialogFragment
													.dismissAllowingStateLoss();
											provinceSelectDialogFragment
													.dismiss();
											provinceSelectDialogFragment = null;
											edit_native.setText(info);
										}

										@Override
										public void onClose() {
											provinceSelectDialogFragment
													.dismissAllowingStateLoss();
											provinceSelectDialogFragment
													.dismiss();
											provinceSelectDialogFragment = null;
										}
									});
							provinceSelectDialogFragment.show(
									getFragmentManager(), null);
						}
					}
				});


		edit_workspace.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
			
			@Override
			public void onDrawableRightClick() {
				List<Union> list = new ArrayList<Union>();
				// On selection, stores the chosen Union, shows its name, and clears the street. It
				// then looks in mechanismlist for an entry whose ID equals u.street. For example,
				// if u.street is "7" and an entry has ID "7", that entry's Name fills the street
				// and it becomes mechanism. If nothing matches, the street stays blank and addInfo
				// will reject the form.
				selectDialog = new SelectUnionDialog(UpdateRuHuiInfoActivity.this, new SelectUnionDialog.OnUnionSelectListener() {
					
					@Override
					public void onUnionSelect(Union u) {
						selectDialog.cancel();
						union = u;
						edit_workspace.setText(union.unionName);
						edit_workStreet.setText("");
						for (int i = 0; i < mechanismlist.size(); i++) {
							if (mechanismlist.get(i).ID.equals(u.street)) {
								edit_workStreet.setText(mechanismlist.get(i).Name);
								mechanism = mechanismlist.get(i);
							}
						}
					}
					
					@Override
					public void onClose() {
						selectDialog.cancel();
					}
				});
				selectDialog.show();
			}
		});
		
		// Clearing the unit text also drops union, mechanism and the street text, so a unit that
		// was removed is not submitted with its old street.
		edit_workspace.setOnTextChangeListener(new SelectAndClearEditText.OnTextChangeListener() {
			
			@Override
			public void onTextChanged() {
				if (edit_workspace.getText().equals("") ||edit_workspace.getText().length() == 0) {
					edit_workStreet.setText("");
					union = null;
					mechanism = null;
				}
			}
		});


		edit_workType
				.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {

					@Override
					public void onDrawableRightClick() {
						// The position maps back into workTypeList, whose order is fixed in
						// onCreate.
						dialog = DialogTools.createListDialog(UpdateRuHuiInfoActivity.this, "选择窗口",workTypeList, new DialogTools.OnListItemClickListener() {
							
							@Override
							public void onItemClick(int position) {
							
								dialog.dismiss();
								edit_workType.setText(workTypeList.get(position));
							}
							
							@Override
							public void onClose() {
								dialog.dismiss();
							}
						});
						dialog.show();
					}

				});


		edit_workStreet
				.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
					@Override
					public void onDrawableRightClick() {
						// the street list is offered only while no work unit is chosen
						if (edit_workspace.getText().trim().equals("")
								|| edit_workspace.getText().length() == 0) {
							// The names are copied in mechanismlist order, so position indexes the
							// matching Mechanism. If loading failed, mechanismlist is empty and so
							// is the dialog.
							List<String> list = new ArrayList<String>();
							for (int i = 0; i < mechanismlist.size(); i++) {
								list.add(mechanismlist.get(i).Name);
							}
							dialog = DialogTools.createListDialog(UpdateRuHuiInfoActivity.this, "选择窗口", list, new DialogTools.OnListItemClickListener() {
								
								@Override
								public void onItemClick(int position) {
									dialog.dismiss();
									// Picking a street here sets mechanism, whose ID is what
									// addInfo sends as Community.
									mechanism = mechanismlist.get(position);
									edit_workStreet.setText(mechanism.Name);
								}
								
								@Override
								public void onClose() {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				});


		btn_apply = (Button) findViewById(R.id.btn_subimit);
		btn_apply.setOnClickListener(this);

		// Must run after all views are bound, because it and the load callbacks write to them.
		initData();
	}

	private void initData() {
		// With no account, the form cannot be filled, so the user must choose between two screens.
		// The dialog is not cancelable, so one button has to be pressed.
		if (UserInfo.getInstance() == null
				|| UserInfo.getInstance().account == null
				) {
			new AlertDialog.Builder(UpdateRuHuiInfoActivity.this)
					.setTitle("温馨提示")
					.setMessage("用户信息不全，是否补全资料？")
					.setCancelable(false)
					// 设置确定按钮
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									// Positive choice opens AddUserInfoActivity and closes this
									// screen.
									Intent intent = new Intent(UpdateRuHuiInfoActivity.this,
											AddUserInfoActivity.class);
									startActivity(intent);
									finish();
								}
							})
					// 设置取消按钮
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									// Negative choice opens UnionActivity and closes this screen.
									Intent itnt=new Intent(UpdateRuHuiInfoActivity.this, UnionActivity.class);
									startActivity(itnt);
									finish();
								}
							}).show();

		} else {
			// Starts the load first, then prefills from the account right away. If the load
			// succeeds, shoeUnionInfo later overwrites name and ID card with the server's values,
			// while the phone stays as set here.
			checkHasRuHui();
			if (UserInfo.getInstance().account.RealName != null) {
				edit_username.setText(UserInfo.getInstance().account.RealName);
				edit_username.setEditEnable(false);
				edit_username.setClearEnable(false);
			}
			if (UserInfo.getInstance().account.IdentityID != null) {
				edit_card.setText(UserInfo.getInstance().account.IdentityID);
				edit_card.setEditEnable(false);
				edit_card.setClearEnable(false);
			}
			if (UserInfo.getInstance().account.Phone != null) {
				edit_phone.setText(UserInfo.getInstance().account.Phone);
			}			
		}

	}
	
	/**
	 * Result 1002 marks leaving through the title bar, unlike the 1001 set after a successful
	 * save.
	 */
	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		setResult(1002);
		finish();
	}

	/**
	 * Set only when the loaded data carries a non-empty ID. shoeUnionInfo reads every field from
	 * it.
	 */
	UserLibraries libraries;
	SelectUnionDialog selectDialog;
	/**
	 * The chosen unit. It is optional at submit, where null sends an empty Company and
	 * CompanyName.
	 */
	Union union;
	/**
	 * The chosen street. addInfo requires it to be non-null and sends its ID as Community.
	 */
	Mechanism mechanism;
	List<Union> unionList = new ArrayList<Union>();
	/**
	 * Street options parsed from the "mechanism" array. Used both by the street picker and by the
	 * unit dialog's lookup of u.street.
	 */
	List<Mechanism> mechanismlist = new ArrayList<Mechanism>();
	String[] distict = {"南明区", "白云区", "花溪区", "开阳县", "清镇市", "乌当区", "息烽县",
			"小河区", "修文县", "云岩区", "贵安新区", "观山湖区"};

	/**
	 * Used only to build the load request path.
	 */
	String userId = "";

	/**
	 * 检查是否填写入会资料
	 */
	private void checkHasRuHui() {
		
		// Prefers a non-empty "userId" intent extra. Without one, it falls back to the signed-in
		// account's ID.
		if (getIntent().getStringExtra("userId") != null && !getIntent().getStringExtra("userId").equals("")) {
			userId = getIntent().getStringExtra("userId");
		} else {
			userId = UserInfo.getInstance().account.ID;
		}
		
		
		// Closed in both onFinish and onError, so it never outlives the request.
		ClassPublicAndroid.showProgressDialog(UpdateRuHuiInfoActivity.this, "正在提交数据", 1);
		
		// The ID is appended to the request path. Both callbacks report back only by posting a
		// what-code to myHandler.
		HttpTool.sentRequest("http://www.union-cloud.example/index.php/api/mobile/inunion/id/" + userId, new HttpTool.HttpCallbackListener() {
			
			@Override
			public void onFinish(String requestStr) {
				ClassPublicAndroid.closeProgressDialog();
				try {
					// If "data" is absent, object is null, the next call throws, and the catch
					// posts 12.
					JSONObject object = JSON.parseObject(requestStr).getJSONObject("data");
					JSONArray unionArr = object.getJSONArray("union");
					
					// A null or empty array adds nothing.
					if (unionArr != null && unionArr.size() > 0) {
						for (int i = 0; i < unionArr.size(); i++) {
							JSONObject o1 = unionArr.getJSONObject(i);
							Union u = new Union();
							u.id = o1.getString("id");
							u.type = o1.getString("type");
							u.unionName = o1.getString("unionName");
							u.street = o1.getString("street");
							unionList.add(u);
						}
					}
					
					JSONArray mechanismArr = object.getJSONArray("mechanism");
					if (mechanismArr != null && mechanismArr.size() > 0) {
						for (int i = 0; i < mechanismArr.size(); i++) {
							JSONObject o1 = mechanismArr.getJSONObject(i);
							Mechanism m = new Mechanism();
							m.ID = o1.getString("ID");
							m.Name = o1.getString("Name");
							m.ParentID = o1.getString("ParentID");
							mechanismlist.add(m);
						}
					}
					
					// A non-empty ID in data means a record exists and leads to code 10. Otherwise
					// code 11 is posted.
					if (object.get("ID") != null && !object.get("ID").equals("")) {
						String ID = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("ID");
						String MemberID = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("MemberID");
						String Name = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("Name");
						String Address = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("Address");
						String Sex = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("Sex");
						String IDCard = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("IDCard");
						String WorkMold = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("WorkMold");
						String IsOut = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("IsOut");
						String HomeAdress = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("HomeAdress");
						String Quyu = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("Quyu");
						String Nation = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("Nation");
						String Job = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("Job");
						String State = JSON.parseObject(requestStr)
								.getJSONObject("data").getString("State");
						libraries = new UserLibraries();
						libraries.ID = ID;
						libraries.MemberID = MemberID;
						libraries.Name = Name;
						libraries.Address = Address;
						libraries.Sex = Sex;
						libraries.IDCard = IDCard;
						libraries.WorkMold = WorkMold;
						libraries.IsOut = IsOut;
						libraries.HomeAdress = HomeAdress;
						libraries.Quyu = Quyu;
						libraries.Nation = Nation;
						libraries.Job = Job;
						libraries.State = State;
						
						// Community is either an object or the literal false. Anything whose text
						// is not "false" is re-parsed as a Mechanism and also becomes the current
						// mechanism, so the form can be resubmitted without picking a street. For
						// example, "Community": false leaves mechanism unchanged.
						Object Community = JSON.parseObject(requestStr)
								.getJSONObject("data").get("Community");
						
						if (Community != null && !Community.toString().equals("false")) {
							mechanism = JSON.parseObject(Community.toString(),
									Mechanism.class);
							libraries.Community = mechanism;
						}
						
						// Handled the same way: a non-false Company becomes a Union and is stored
						// as the current union.
						Object Company = JSON.parseObject(requestStr)
								.getJSONObject("data").get("Company");
						if (Company != null && !Company.toString().equals("false")) {
							
							union = JSON.parseObject(Company.toString(), Union.class);
							libraries.Company = union;
						}
						
						// UI changes are made only in myHandler, never in this callback.
						Message message = new Message();
						message.what = 10;
						myHandler.sendMessage(message);
						
						
					} else {
						Message message = new Message();
						message.what = 11;
						myHandler.sendMessage(message);
					}
				} catch (Exception e) {
					// Any parse or cast failure above ends here and is reported as code 12.
					e.printStackTrace();
					Message message = new Message();
					message.what = 12;
					myHandler.sendMessage(message);
				}
			}
			
			@Override
			public void onError(String errorStr) {
				ClassPublicAndroid.closeProgressDialog();
				// A transport failure is reported as code 13.
				Message message = new Message();
				message.what = 13;
				myHandler.sendMessage(message);
			}
		});
	}

	// 实例化Handler类
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				shoeUnionInfo();
				break;
			// No record exists: the form and submit button are hidden and a notice asks the user
			// to join first.
			case 11:
				btn_apply.setVisibility(View.GONE);
				layout_inunion_info.setVisibility(View.GONE);
				tv_info.setVisibility(View.VISIBLE);
				tv_info.setText("您还为加入工会，请先入会");
				break;
			// A parse failure and a network failure (13) show the same message asking for a
			// refresh.
			case 12:
				btn_apply.setVisibility(View.GONE);
				layout_inunion_info.setVisibility(View.GONE);
				tv_info.setVisibility(View.VISIBLE);
				tv_info.setText("获取信息失败,请刷新界面");
				break;
			case 13:
				btn_apply.setVisibility(View.GONE);
				layout_inunion_info.setVisibility(View.GONE);
				tv_info.setVisibility(View.VISIBLE);
				tv_info.setText("获取信息失败,请刷新界面");
				break;
				
			// A successful save returns 1001 to the caller and closes the screen.
			case 20:
				ToastTools.showToast(UpdateRuHuiInfoActivity.this, "修改成功！");
				setResult(1001);
				finish();
				break;	
			// The save reply did not contain the success text, so the screen stays open for
			// another try.
			case 21:
				ToastTools.showToast(UpdateRuHuiInfoActivity.this, "修改失败，请联系管理员");
				break;

			case 22:
				ToastTools.showToast(UpdateRuHuiInfoActivity.this, "数据解析异常，请联系管理员");
				break;
			case 23:
				ToastTools.showToast(UpdateRuHuiInfoActivity.this, "网络请求错误");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Reloads everything through the same path as onCreate.
	 */
	@Override
	public void onTitleRightClick(View v) {
		initData();
	}
	
	/**
	 * Copies libraries into the form and locks most fields. It must only run after code 10,
	 * because libraries is null before that.
	 */
	protected void shoeUnionInfo() {
		layout_inunion_info.setVisibility(View.VISIBLE);
		edit_username.setText(libraries.Name);
		edit_username.setEditEnable(false);
		edit_username.setClearEnable(false);
		edit_juzhudi.setText(libraries.HomeAdress);
		edit_native.setText(libraries.Address);
		edit_native.setEditEnable(false);
		edit_native.setClearEnable(false);
		edit_native.setClearIconEnable(false);
		
		// The unit is locked only when the record names a company. Otherwise it stays editable and
		// union keeps whatever was set before.
		if (libraries.Company != null && libraries.Company.unionName != null
				&& !libraries.Company.unionName.equals("")) {
			edit_workspace.setText(libraries.Company.unionName);
			edit_workspace.setEditEnable(false);
			union = libraries.Company;
		}
		
		edit_workposition.setText(libraries.Job);
		edit_workposition.setSelectEnable(View.GONE);

		edit_card.setText(libraries.IDCard);
		edit_card.setEditEnable(false);
		edit_card.setClearEnable(false);
		
		edit_minzu.setText(libraries.Nation);
		edit_minzu.setEditEnable(false);
		edit_minzu.setClearEnable(false);
		edit_workType.setText(libraries.WorkMold);
		edit_workType.setEditEnable(false);
		edit_workType.setClearEnable(false);
		// The street is locked, and mechanism taken from the record, only when the record carries
		// a Community name.
		if (libraries.Community != null && !libraries.Community.Name.equals("")) {
			
			edit_workStreet.setEditEnable(false);
			edit_workStreet.setClearEnable(false);
			edit_workStreet.setText(libraries.Community.Name);
			mechanism = libraries.Community;
		}
		
		// After both checks below, "2" or "女" selects sex_woman. Any other value, such as "1",
		// selects sex_man. A null Sex leaves the group as it was.
		if (libraries.Sex != null) {
			if (libraries.Sex.equals("女"))
				sex_radioGroup.check(sex_woman.getId());
			else 
				sex_radioGroup.check(sex_man.getId());
			
			if (libraries.Sex.equals("2") || libraries.Sex.equals("女"))
				sex_radioGroup.check(sex_woman.getId());
			else 
				sex_radioGroup.check(sex_man.getId());
		}
		
		// Only the exact text "是" selects rad_yes. Any other non-null value selects rad_no.
		if (libraries.IsOut != null) {
			if (libraries.IsOut.equals("是"))
				ifChuShen_radioGroup.check(rad_yes.getId());
			else 
				ifChuShen_radioGroup.check(rad_no.getId());
		}
		
		edit_district.setText(libraries.Quyu);
		
		// The submit button is shown only after a record has been displayed, because codes 11–13
		// hide it.
		btn_apply.setVisibility(View.VISIBLE);
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_subimit:
			addInfo();
			break;
		default:
			break;
		}
	}

	ProvinceSelectDialogFragment provinceSelectDialogFragment;

	/**
	 * 填写用户信息
	 */
	private void addInfo() {
			
			String juzhuzhi = edit_juzhudi.getText().toString().trim();
			String natival = edit_native.getText().toString().trim();
			String workspace = edit_workspace.getText().toString().trim();
			String jiedao = edit_workStreet.getText().toString().trim();
			String zhiwu = edit_workposition.getText().toString().trim();
			String yonggongleibie = edit_workType.getText().toString().trim();
			String lianxidianhua = edit_phone.getText().toString().trim();
			String minzu = edit_minzu.getText().toString().trim();
			if (juzhuzhi == null || juzhuzhi.length() == 0
					|| juzhuzhi.equals("")) {
				edit_juzhudi.requestFocus();
				MessageDialogs.centerShortToast(UpdateRuHuiInfoActivity.this, "请输入居住地地址");
			} else if (juzhuzhi == null || juzhuzhi.length() == 0
					|| juzhuzhi.equals("")) {
				edit_juzhudi.requestFocus();
				MessageDialogs.centerShortToast(UpdateRuHuiInfoActivity.this, "请输入居住地地址");
			} else if (natival == null || natival.length() == 0
					|| natival.equals("")) {
				edit_minzu.requestFocus();
				MessageDialogs.centerShortToast(UpdateRuHuiInfoActivity.this, "请输入籍贯");
			} else if (minzu == null || minzu.length() == 0
					|| minzu.equals("")) {
				edit_native.requestFocus();
				MessageDialogs.centerShortToast(UpdateRuHuiInfoActivity.this, "请选择民族");
			} else if (jiedao == null || jiedao.length() == 0
					|| jiedao.equals("") || mechanism == null) {
				edit_workStreet.requestFocus();
				MessageDialogs.centerShortToast(UpdateRuHuiInfoActivity.this, "请选择所属街道");
			} else if (zhiwu == null || zhiwu.length() == 0
					|| zhiwu.equals("")) {
				edit_workposition.requestFocus();
				MessageDialogs.centerShortToast(UpdateRuHuiInfoActivity.this, "请输入单位职务");
			} else if (yonggongleibie == null || yonggongleibie.length() == 0
					|| yonggongleibie.equals("")) {
				edit_workType.requestFocus();
				MessageDialogs.centerShortToast(UpdateRuHuiInfoActivity.this, "请选择用工类别");
			} else if (lianxidianhua == null || lianxidianhua.length() == 0
					|| lianxidianhua.equals("")) {
				edit_phone.requestFocus();
				MessageDialogs.centerShortToast(UpdateRuHuiInfoActivity.this, "请输入联系电话");
			} else {
				
				// Without a chosen unit, Company and CompanyName go out as empty strings.
				// Otherwise Company is "id,type", so id "12" with type "3" gives "12,3".
				String unionStr = "";
				String CompanyName = "";
				
				if (union != null) {
					unionStr = new StringBuilder(String.valueOf(union.id)).append(",").append(union.type).toString();
					CompanyName = union.unionName;
				}
				
				RadioButton sexRadio = (RadioButton) findViewById(sex_radioGroup.getCheckedRadioButtonId());
                // Maps the checked button's label to a code: "男" becomes "1", and any other label
                // becomes "2". This matches the "2" that shoeUnionInfo treats as woman.
                String sex = sexRadio.getText().toString().equals("男") ? "1": "2";
				
                RadioButton ifChuShenRadio = (RadioButton) findViewById(ifChuShen_radioGroup.getCheckedRadioButtonId());
                // IsOut is sent as the button's label text itself, which is the same text
                // shoeUnionInfo compares against on load.
                String isout = ifChuShenRadio.getText().toString();
                
				// Each value is escaped through HttpTool.getURLCODE. MemberID, Name and IDCard
				// come from the account, not the form. State is always 2. Line breaks are stripped
				// from the district text before it is sent as Quyu.
				String params = "MemberID=" + HttpTool.getURLCODE(UserInfo.getInstance().account.ID) 
						+ "&Name=" + HttpTool.getURLCODE(UserInfo.getInstance().account.RealName) 
						+ "&Address=" + HttpTool.getURLCODE(natival)
						+ "&Company=" + HttpTool.getURLCODE(unionStr)
						+ "&CompanyName=" + HttpTool.getURLCODE(CompanyName)
						+ "&IDCard=" + HttpTool.getURLCODE(UserInfo.getInstance().account.IdentityID)
						+ "&IsOut=" + HttpTool.getURLCODE(isout)
						+ "&HomeAdress=" + HttpTool.getURLCODE(juzhuzhi)
						+ "&Job=" + HttpTool.getURLCODE(zhiwu) 
						+ "&Phone=" + HttpTool.getURLCODE(lianxidianhua)
						+ "&WorkMold=" + HttpTool.getURLCODE(yonggongleibie) 
						+ "&State=2"
						+ "&Quyu=" + HttpTool.getURLCODE(edit_district.getText().toString().replace("\n", "").trim())
						+ "&Community=" + HttpTool.getURLCODE(mechanism.ID)
						+ "&Nation=" + HttpTool.getURLCODE(minzu);
				
				ClassPublicAndroid.showProgressDialog(UpdateRuHuiInfoActivity.this, "正在提交数据", 2);
				// Sends params to the save endpoint. As with the load, the reply is handled only
				// through myHandler codes.
				HttpTool.sentRequest("http://www.union-cloud.example/index.php/api/mobile/SaveSampleInfo", params,
						new HttpTool.HttpCallbackListener() {
							@Override
							public void onFinish(String requestStr) {
								ClassPublicAndroid.closeProgressDialog();
								try {
									String message = JSON
											.parseObject(requestStr).getString(
													"message");
									// Success is judged by the reply's message containing the
									// save-success text. A missing message throws and lands in the
									// catch as code 22.
									if (message.contains("保存成功")) {
										Message message2 = new Message();
										message2.what = 20;
										myHandler.sendMessage(message2);
									} else {
										Message message2 = new Message();
										message2.what = 21;
										myHandler.sendMessage(message2);
									}
								} catch (Exception e) {
									Message message2 = new Message();
									message2.what = 22;
									myHandler.sendMessage(message2);
								}
							}

							@Override
							public void onError(String errorStr) {
								// A transport failure on save shows a network-error toast (23) and
								// keeps the form open.
								ClassPublicAndroid.closeProgressDialog();
								Message message2 = new Message();
								message2.what = 23;
								myHandler.sendMessage(message2);
							}
						});
		}
	}
}
