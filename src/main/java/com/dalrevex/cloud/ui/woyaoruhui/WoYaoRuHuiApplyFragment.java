/*
 * Shows a union membership application form for the signed-in account, or the status of an
 * application that already exists. Each resume fills the name, ID card and phone from the UserInfo
 * singleton and calls checkHasRuHui. Its response reloads the workplace and street lists and, when
 * it carries an ID, builds a UserLibraries record; myHandler then shows either the form or the
 * status text. The pickers for district, work type, ethnic group, native place, workplace and
 * street write into the shared union and mechanism fields, which doAddInfo checks and posts. A
 * successful submit runs checkHasRuHui again, so the status text replaces the form.
 */
package com.dalrevex.cloud.ui.woyaoruhui;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.taltetor.common.ui.view.SelectAndClearEditText.OnDrawableRightClickListener;
import com.taltetor.common.ui.view.SelectAndClearEditText.OnTextChangeListener;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.AddUserInfoActivity;
import com.dalrevex.cloud.ui.UnionActivity;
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
 * The fragment is also the click listener for the submit button, and onClick acts only on that
 * button's id.
 */
public class WoYaoRuHuiApplyFragment extends Fragment implements OnClickListener{

	/**
	 * These form fields use the custom SelectAndClearEditText. Several are made read-only and are
	 * filled from pickers or from the account, so their text changes only through code.
	 */
	SelectAndClearEditText edit_username,edit_juzhudi,edit_phone,edit_native,edit_workspace,edit_workStreet,edit_workposition;//单位职务
	SelectAndClearEditText edit_workType;//用工
	/**
	 * Province and city are fixed text on disabled buttons; only the district button opens a
	 * picker.
	 */
	Button edit_province,edit_city,edit_district;//居住地址
	SelectAndClearEditText edit_card;//身份证号
	SelectAndClearEditText edit_minzu;//民族
	LinearLayout layout_sex,layout_inunion_info;
	RadioGroup sex_radioGroup,ifChuShen_radioGroup;
	RadioButton sex_man,sex_woman,rad_yes,rad_no;
	
	TextView tv_info;
	
	Button btn_apply;
	
	/**
	 * Every list picker shares this field. Each new picker overwrites it, and the item and close
	 * callbacks dismiss whichever dialog it refers to at that moment.
	 */
	Dialog dialog ;
	SelectUnionDialog selectDialog;
	/**
	 * Kept between taps so an open instance can be shown again. The select and close callbacks set
	 * it back to null, so the next tap builds a new one.
	 */
	ProvinceSelectDialogFragment provinceSelectDialogFragment;
	List<String> workTypeList;//用工类别列表
	
	/**
	 * Choices for the district picker. The district button starts on the first entry.
	 */
	String[] distict = {"南明区","白云区","花溪区","开阳县","清镇市","乌当区","息烽县","小河区","修文县","云岩区","贵安新区","观山湖区"};
	
	/**
	 * The existing application from the last checkHasRuHui response. It is set only when the
	 * response carries a non-empty ID, and shoeUnionInfo reads it.
	 */
	UserLibraries libraries;
	
	/**
	 * Cleared and refilled from data.union on every checkHasRuHui response.
	 */
	List<Union> unionList = new ArrayList<Union>();//企业列表
	Union union;//选中的企业
	/**
	 * Cleared and refilled from data.mechanism on every response. It backs both the manual street
	 * picker and the street lookup after a workplace is chosen.
	 */
	List<Mechanism> mechanismlist = new ArrayList<Mechanism>();//街道列表
	/**
	 * Must be set before a submit can pass. It is set by the street picker, by a workplace whose
	 * street ID matches a list entry, or from the response's Community object.
	 */
	Mechanism mechanism;//选中的街道
	
	/**
	 * Root view cached across onCreateView calls, so the widgets and listeners are built once per
	 * fragment instance.
	 */
	private View mView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 页面
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			// First call only: inflate the layout, then find and set up every widget and picker
			// listener.
			mView = inflater.inflate(R.layout.fragment_woyaoruhui, container,
					false);
			tv_info = (TextView) mView.findViewById(R.id.tv_info);
			layout_inunion_info = (LinearLayout) mView.findViewById(R.id.layout_inunion_info);
			sex_radioGroup = (RadioGroup)mView.findViewById(R.id.sex_radioGroup);
			sex_man = (RadioButton)mView.findViewById(R.id.sex_man);
			sex_woman = (RadioButton)mView.findViewById(R.id.sex_woman);
			ifChuShen_radioGroup = (RadioGroup)mView.findViewById(R.id.ifChuShen_radioGroup);
			rad_yes = (RadioButton)mView.findViewById(R.id.rad_yes);
			rad_no = (RadioButton)mView.findViewById(R.id.rad_no);
			layout_sex = (LinearLayout)mView.findViewById(R.id.layout_sex);
			// The sex row is hidden, but doAddInfo still reads the checked button of
			// sex_radioGroup.
			layout_sex.setVisibility(View.GONE);
			
			edit_username = (SelectAndClearEditText)mView.findViewById(R.id.edit_username);
			edit_username.setlabel(getResources().getString(R.string.userName));
			edit_username.setEditHint("请输入姓名");
			edit_username.setSelectEnable(View.GONE);
			// The name cannot be edited here; onResume fills it from the account.
			edit_username.setEditEnable(false);
			edit_username.setClearEnable(false);
			edit_juzhudi = (SelectAndClearEditText)mView.findViewById(R.id.edit_juzhudi);
			edit_juzhudi.setEditHint("请输入详细地址信息");
			edit_juzhudi.setSelectEnable(View.GONE);
			//居住地址选择
			edit_province = (Button)mView.findViewById(R.id.edit_province);
			edit_province.setText("贵州省");
			edit_province.setEnabled(false);
			edit_city = (Button)mView.findViewById(R.id.edit_city);
			edit_city.setText("贵阳市");
			edit_city.setEnabled(false);
			edit_district = (Button)mView.findViewById(R.id.edit_district);
			edit_district.setText("南明区");
			//用工类别下拉列表
			workTypeList = new ArrayList<String>();
			workTypeList.add("在编在册");
			workTypeList.add("合同");
			workTypeList.add("临聘");
			
			
			//居住区域选择
			edit_district.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// A new list is copied from distict on each tap. The item callback indexes
					// this same list, so index i maps back to the tapped name.
					List<String> list_district = new ArrayList<String>();
					for(int i=0;i<distict.length;i++){
						list_district.add(distict[i]);
					}
					dialog = DialogTools.createListDialog(getActivity(), "选择窗口", list_district,
							new DialogTools.OnListItemClickListener() {

								public void onItemClick(int i) {
									dialog.dismiss();
									edit_district.setText(list_district.get(i));
								}
								
								public void onClose() {
									dialog.dismiss();
								}
							});
					dialog.show();
					
				}
			});
			
			edit_phone = (SelectAndClearEditText)mView.findViewById(R.id.edit_phone);
			edit_phone.setlabel(getResources().getString(R.string.link_phone));
			edit_phone.setEditHint("请输入联系方式");
			edit_phone.setSelectEnable(View.GONE);
			edit_phone.setEditEnable(false);
			edit_phone.setClearEnable(false);
			edit_native = (SelectAndClearEditText)mView.findViewById(R.id.edit_native);
			edit_native.setlabel(getResources().getString(R.string.userNative));
			edit_native.setEditHint("请选择籍贯");
			edit_workspace = (SelectAndClearEditText)mView.findViewById(R.id.edit_workspace);
			edit_workspace.setlabel(getResources().getString(R.string.userworSpace));
			edit_workspace.setEditHint("请选择工作单位");
			// Typing is off; the workplace text comes only from SelectUnionDialog.
			edit_workspace.setEditEnable(false);
			
			edit_workStreet = (SelectAndClearEditText)mView.findViewById(R.id.edit_workStreet);
			edit_workStreet.setlabel(getResources().getString(R.string.userworstreet));
			edit_workStreet.setEditHint("请输入所属街道");
			edit_workStreet.setClearEnable(false);
			
			edit_workType = (SelectAndClearEditText)mView.findViewById(R.id.edit_workType);
			edit_workType.setlabel(getResources().getString(R.string.userworkstyle));
			edit_workType.setEditHint("请输入用工类别");
			edit_workType.setClearEnable(false);
			edit_workType.setEditEnable(false);
			
			// The work type is picked from workTypeList rather than typed.
			edit_workType.setOnDrawableRightListener(new OnDrawableRightClickListener() {
				
				public void onDrawableRightClick() {
					dialog = DialogTools.createListDialog(getActivity(), "选择窗口", workTypeList,
							new DialogTools.OnListItemClickListener() {

								public void onItemClick(int i) {
									dialog.dismiss();
									edit_workType.setText(workTypeList.get(i));
								}
								
								public void onClose() {
									dialog.dismiss();
								}
							});
					dialog.show();
					
				}
			});
			
			
			edit_card = (SelectAndClearEditText)mView.findViewById(R.id.edit_card);
			edit_card.setlabel(getResources().getString(R.string.usercard));
			edit_card.setEditHint("请输入身份证号码");
			edit_card.setSelectEnable(View.GONE);
			edit_card.setEditEnable(false);
			edit_card.setClearEnable(false);
			
			// edit_workposition is bound to the edit_workstyle view. It holds the job title that
			// is sent as Job.
			edit_workposition = (SelectAndClearEditText)mView.findViewById(R.id.edit_workstyle);
			edit_workposition.setlabel(getResources().getString(R.string.userworktype));
			edit_workposition.setEditHint("请输入单位职务");
			edit_workposition.setSelectEnable(View.GONE);
			edit_minzu = (SelectAndClearEditText)mView.findViewById(R.id.edit_minzu);
			edit_minzu.setlabel(getResources().getString(R.string.userminZu));
			edit_minzu.setEditHint("请选择民族");
			edit_minzu.setEditEnable(false);
			
			
			
			edit_minzu.setOnDrawableRightListener(new OnDrawableRightClickListener() {
				
				public void onDrawableRightClick() {
					// The ethnic group names are copied from SelectNodes.minzuList. onSelect reads
					// the chosen name back from that array by the index it receives.
					List<String> list = new ArrayList<String>();
					
					for(int i=0;i<SelectNodes.minzuList.length;i++){
						list.add(SelectNodes.minzuList[i]);
					}
					dialog = SelectDialogTools.selectDialog(getActivity(), list, new OnSearchSelectListener() {
						
						public void onSelect(int i) {
							dialog.dismiss();
							edit_minzu.setText(SelectNodes.minzuList[i]);
						}
						
						public void onClose() {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			
			edit_native.setEditEnable(false);
			edit_native.setOnDrawableRightListener(new OnDrawableRightClickListener() {
				
				public void onDrawableRightClick() {
					// An existing dialog is reused when present. The select and close callbacks
					// null it, so a tap after either one builds a new dialog.
					if(provinceSelectDialogFragment!=null ){
						provinceSelectDialogFragment.show(getActivity().getFragmentManager(),null);
					}else{
						provinceSelectDialogFragment = new 
								ProvinceSelectDialogFragment(getActivity(), new ProvinceSelectDialogFragment.OnSelectListener() {
									
									// Dismisses the dialog and drops the reference before writing
									// the chosen native place into the field.
									public void onSelect(String info) {
										provinceSelectDialogFragment.dismissAllowingStateLoss();
										provinceSelectDialogFragment.dismiss();
										provinceSelectDialogFragment = null;
										edit_native.setText(info);
									}
									
									public void onClose() {
										provinceSelectDialogFragment.dismissAllowingStateLoss();
										provinceSelectDialogFragment.dismiss();
										provinceSelectDialogFragment = null;
									}
								});
						provinceSelectDialogFragment.show(getActivity().getFragmentManager(),null);
					}
				}
			});
			
			edit_workspace.setOnDrawableRightListener(new OnDrawableRightClickListener() {
				
				public void onDrawableRightClick() {
					// A new workplace dialog is built on every tap.
					selectDialog = new SelectUnionDialog(getActivity(), new SelectUnionDialog.OnUnionSelectListener() {
						
						// Choosing a workplace clears the street, then fills it from the
						// mechanismlist entry whose ID equals the workplace's street. For example,
						// a union with street "12" picks the entry with ID "12". If no entry
						// matches, the street text stays empty and mechanism keeps its earlier
						// value.
						public void onUnionSelect(Union u) {
							selectDialog.cancel();
							union = u;
							edit_workspace.setText(union.unionName);
							edit_workStreet.setText("");
							for(int i=0;i<mechanismlist.size();i++){
								if(mechanismlist.get(i).ID.equals(u.street)){
									edit_workStreet.setText(mechanismlist.get(i).Name);
									mechanism = mechanismlist.get(i);
								}
							}
						}
						
						public void onClose() {
							selectDialog.cancel();
						}
					});
					selectDialog.show();
				}
			});
			
			// When the workplace text becomes empty, the chosen union and street are dropped as
			// well, which opens manual street selection again.
			edit_workspace.setOnTextChangeListener(new OnTextChangeListener() {
				public void onTextChanged() {
					if(edit_workspace.getText().equals("") || edit_workspace.getText().length()==0){
						edit_workStreet.setText("");
						union = null;
						mechanism = null;
					}
				}
			});
			
			edit_workStreet.setOnDrawableRightListener(new OnDrawableRightClickListener() {
				
				public void onDrawableRightClick() {
					// 未选择工作单位时才可手动选择街道
					if(edit_workspace.getText().trim().equals("") || edit_workspace.getText().length()==0){
						
						List<String> list_mechanism = new ArrayList<String>(); 
						for(int i=0;i<mechanismlist.size();i++){
							list_mechanism.add(mechanismlist.get(i).Name);
						}
						dialog = DialogTools.createListDialog(getActivity(), "选择窗口", list_mechanism,
								new DialogTools.OnListItemClickListener() {

									public void onItemClick(int i) {
										dialog.dismiss();
										// Index i maps into mechanismlist because list_mechanism
										// was built from it in the same order.
										mechanism = mechanismlist.get(i);
										edit_workStreet.setText(mechanism.Name);
									}
									
									public void onClose() {
										dialog.dismiss();
									}
								});
						dialog.show();
					}
				}
			});
			
			// Submit button; its clicks go to this fragment's onClick.
			btn_apply = (Button)mView.findViewById(R.id.btn_subimit);
			btn_apply.setOnClickListener(this);
			
		}	
			
		return mView;
	}
	
	/**
	 * Fetches the account's membership data by account ID and posts one code to myHandler. It
	 * posts 10 when data has a non-empty ID, meaning an application exists, and 11 when it does
	 * not. It posts 12 when parsing throws and 13 on a network error. Both lists are cleared and
	 * refilled before the ID check, so the pickers stay current even when the form is shown.
	 */
	private void checkHasRuHui(){
		ClassPublicAndroid.showProgressDialog(getActivity(), "正在提交数据", 1);
		HttpTool.sentRequest("http://www.union-portal.example/index.php/api/mobile/inunion/id/"+UserInfo.getInstance().account.ID,
				new HttpTool.HttpCallbackListener() {

					public void onFinish(String requestStr) {
						ClassPublicAndroid.closeProgressDialog();
						try{
							// If the data object is missing, a later call on it throws; the catch
							// below handles that and posts code 12.
							JSONObject object = JSON.parseObject(requestStr).getJSONObject("data");
							unionList.clear();
							JSONArray unionArr = object.getJSONArray("union");
							if(unionArr!=null && unionArr.size()>0){
								for(int i=0;i<unionArr.size();i++){
									JSONObject o1 = unionArr.getJSONObject(i);
									Union u = new Union();
									u.id = o1.getString("id");
									u.type= o1.getString("type");
									u.unionName = o1.getString("unionName");
									u.street = o1.getString("street");
									unionList.add(u);
								}
							}
							
							mechanismlist.clear();
							JSONArray mechanismArr = object.getJSONArray("mechanism");
							if(mechanismArr!=null && mechanismArr.size()>0){
								for(int i=0;i<mechanismArr.size();i++){
									JSONObject o1 = mechanismArr.getJSONObject(i);
									Mechanism m = new Mechanism();
									m.ID = o1.getString("ID");
									m.Name = o1.getString("Name");
									m.ParentID = o1.getString("ParentID");
									mechanismlist.add(m);
								}
							}
							
							// An ID value that is present and not the empty string marks an
							// existing application.
							if(object.get("ID")!=null && !object.get("ID").equals("")){
								// Each field is read by parsing the whole response again. Values
								// are kept as strings, and a missing key gives null.
								String ID =JSON.parseObject(requestStr)
										.getJSONObject("data").getString("ID");
								String MemberID =JSON.parseObject(requestStr)
										.getJSONObject("data").getString("MemberID");
								String Name =JSON.parseObject(requestStr)
										.getJSONObject("data").getString("Name");
								String Address =JSON.parseObject(requestStr)
										.getJSONObject("data").getString("Address");
								String Sex =JSON.parseObject(requestStr)
										.getJSONObject("data").getString("Sex");
								String IDCard =JSON.parseObject(requestStr)
										.getJSONObject("data").getString("IDCard");
								String WorkMold =JSON.parseObject(requestStr)
										.getJSONObject("data").getString("WorkMold");
								String IsOut =JSON.parseObject(requestStr)
										.getJSONObject("data").getString("IsOut");
								String HomeAdress =JSON.parseObject(requestStr)
										.getJSONObject("data").getString("HomeAdress");
								String Quyu =JSON.parseObject(requestStr)
										.getJSONObject("data").getString("Quyu");
								String Nation =JSON.parseObject(requestStr)
										.getJSONObject("data").getString("Nation");
								String Job =JSON.parseObject(requestStr)
										.getJSONObject("data").getString("Job");
								String State =JSON.parseObject(requestStr)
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
								Object Community =JSON.parseObject(requestStr)
										.getJSONObject("data").get("Community");
								// Community and Company may come back as the literal false, and
								// only other values are parsed. Parsed values also overwrite the
								// form's mechanism and union.
								if(Community!=null && !Community.toString().equals("false")){
									mechanism = JSON.parseObject(Community.toString(), Mechanism.class);
									libraries.Community = mechanism;
								
								}
								Object Company =JSON.parseObject(requestStr)
										.getJSONObject("data").get("Company");
								if(Company!=null && !Company.toString().equals("false")){
									union = JSON.parseObject(Company.toString(), Union.class);
									libraries.Company = union;
								}
								
								// UI changes go through myHandler rather than being made inside
								// this callback.
								Message message = new Message();
								message.what = 10;
								myHandler.sendMessage(message);
							}else{
								Message message = new Message();
								message.what = 11;
								myHandler.sendMessage(message);
							}
						}catch(Exception e){
							e.printStackTrace();
							Message message = new Message();
							message.what = 12;
							myHandler.sendMessage(message);
						}
					}

					public void onError(String errorStr) {
						ClassPublicAndroid.closeProgressDialog();
						Message message = new Message();
						message.what = 13;
						myHandler.sendMessage(message);
					}
				});
	}
	
	/**
	 * Runs on every resume, so the status check repeats each time the fragment comes back into
	 * view. Without an account it asks the user to complete their details. Either answer starts
	 * another activity and finishes this one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(UserInfo.getInstance()!=null && UserInfo.getInstance().account!=null ){
			checkHasRuHui();
			// Only non-null account fields overwrite the form; the name and ID card stay
			// read-only.
			if(UserInfo.getInstance().account.RealName!=null){
				edit_username.setText(UserInfo.getInstance().account.RealName);
				edit_username.setEditEnable(false);
				edit_username.setClearEnable(false);
			}
			if(UserInfo.getInstance().account.IdentityID!=null){
				edit_card.setText(UserInfo.getInstance().account.IdentityID);
				edit_card.setEditEnable(false);
				edit_card.setClearEnable(false);
			}
			if(UserInfo.getInstance().account.Phone!=null){
				edit_phone.setText(UserInfo.getInstance().account.Phone);
			}
		}else{
			new AlertDialog.Builder(getActivity())
					.setTitle("温馨提示")
					.setMessage("用户信息不全，是否补全资料？")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
									Intent intent = new Intent(
											getActivity(),
											AddUserInfoActivity.class);
									startActivity(intent);
									getActivity().finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									Intent itnt = new Intent(getActivity(),
											UnionActivity.class);
									startActivity(itnt);
									getActivity().finish();
								}
							}).show();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	
	

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * fragment. Code 10 shows the status, 11 the form, and 12 or 13 an error text. Code 20 shows a
	 * success toast and checks again; codes 21 to 23 show failure toasts.
	 */
	Handler myHandler = new Handler(){
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		switch(msg.what){
    		case 10:
    			shoeUnionInfo();
    			break;
    		case 11:
    			// No existing application: show the form and hide the status text.
    			btn_apply.setVisibility(View.VISIBLE);
    			layout_inunion_info.setVisibility(View.VISIBLE);
    			tv_info.setVisibility(View.GONE);
    			break; 
    		case 12:
    			// A failed fetch hides both the form and the submit button, leaving only the error
    			// text.
    			btn_apply.setVisibility(View.GONE);
    			layout_inunion_info.setVisibility(View.GONE);
    			tv_info.setVisibility(View.VISIBLE);
    			tv_info.setText("获取信息失败");
    			break; 
    		case 13:
    			btn_apply.setVisibility(View.GONE);
    			layout_inunion_info.setVisibility(View.GONE);
    			tv_info.setVisibility(View.VISIBLE);
    			tv_info.setText("获取信息失败");
    			break; 
    		// After a success the check runs again, so the new application's status replaces the
    		// form.
    		case 20:
    			ToastTools.showToast(getActivity(), "提交成功！");
    			checkHasRuHui();
    			break;
    		case 21:
    			ToastTools.showToast(getActivity(), "提交失败，请联系管理员");
    			break;
    		case 22:
    			ToastTools.showToast(getActivity(), "数据解析异常，请联系管理员");
    			break;
    		case 23:
    			ToastTools.showToast(getActivity(), "网络请求错误");
    			break;
    		}
    	}
    };
	
	
	/**
	 * Only the submit button is handled here.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_subimit:
			doAddInfo();
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order. At the first empty one it focuses that field, shows a
	 * toast and stops. Only when every check passes does it build a form-encoded body and post it.
	 * The result comes back as a code from 20 to 23 on myHandler.
	 */
	private void doAddInfo(){
		//验证居住地址
		String juzhuzhi = edit_juzhudi.getText().toString().trim();
		//验证籍贯
		String natival = edit_native.getText().toString().trim();
		//单位
		edit_workspace.getText().toString().trim();
		String jiedao = edit_workStreet.getText().toString().trim();
		//职务
		String zhiwu = edit_workposition.getText().toString().trim();
		//用工类别
		String yonggongleibie = edit_workType.getText().toString().trim();
		//联系电话
		String lianxidianhua = edit_phone.getText().toString().trim();
		//民族
		String minzu = edit_minzu.getText().toString().trim();
		if(juzhuzhi==null ||juzhuzhi.length()==0 ||juzhuzhi.equals("")){
			edit_juzhudi.requestFocus();
			MessageDialogs.centerShortToast(getActivity(), "请输入居住地地址");
		}else if(juzhuzhi==null ||juzhuzhi.length()==0 ||juzhuzhi.equals("")){
			edit_juzhudi.requestFocus();
			MessageDialogs.centerShortToast(getActivity(), "请输入居住地地址");
		}else if(natival==null ||natival.length()==0 ||natival.equals("")){
			edit_native.requestFocus();
			MessageDialogs.centerShortToast(getActivity(), "请输入籍贯");
		}else if(minzu==null ||minzu.length()==0 ||minzu.equals("")){
			edit_minzu.requestFocus();
			MessageDialogs.centerShortToast(getActivity(), "请选择民族");
		}else if(jiedao==null ||jiedao.length()==0 ||jiedao.equals("") || mechanism==null){
			edit_workStreet.requestFocus();
			MessageDialogs.centerShortToast(getActivity(), "请选择所属街道");
		}else if(zhiwu==null ||zhiwu.length()==0 ||zhiwu.equals("")){
			edit_workposition.requestFocus();
			MessageDialogs.centerShortToast(getActivity(), "请输入单位职务");
		}else if(yonggongleibie==null ||yonggongleibie.length()==0 ||yonggongleibie.equals("")){
			edit_workType.requestFocus();
			MessageDialogs.centerShortToast(getActivity(), "请选择用工类别");
		}else if(lianxidianhua==null ||lianxidianhua.length()==0 ||lianxidianhua.equals("")){
			edit_phone.requestFocus();
			MessageDialogs.centerShortToast(getActivity(), "请输入联系电话");
		}else{
			
			// The workplace is optional; without a union, Company and CompanyName are sent empty.
			// With one, Company is the id and type joined by a comma, so id 7 and type 2 give
			// "7,2".
			String unionStr = "";
			String CompanyName = "";
			if(union!=null){
				unionStr =union.id+","+union.type;
				CompanyName = union.unionName;
			}
			//性别
			RadioButton sex_radioButton = (RadioButton)mView.findViewById(sex_radioGroup.getCheckedRadioButtonId());  	//获取选中的RadioButton
			String sexStr = sex_radioButton.getText().toString();
			// Sex is sent as 1 for the button labelled 男 and as 0 for any other label.
			String xingbie = "1";
			if(sexStr.equals("男")){
				xingbie = "1";
			}else{
				xingbie = "0";
			}
			RadioButton isout_radioButton = (RadioButton)mView.findViewById(ifChuShen_radioGroup.getCheckedRadioButtonId());  //获取选中的RadioButton
			// IsOut is sent as the checked button's label text, not as a code.
			String isout = isout_radioButton.getText().toString();
			// Name and IDCard come from the account, not the form. State is always sent as 2,
			// which shoeUnionInfo reports as joined. Line breaks are removed from the district
			// text before it is encoded.
			String params = "MemberID="+HttpTool.encodeParam(UserInfo.getInstance().account.ID)+"&Name="+HttpTool.encodeParam(UserInfo.getInstance().account.RealName)+
					"&Address="+HttpTool.encodeParam(natival)+"&Company="+HttpTool.encodeParam(unionStr)+"&CompanyName="+HttpTool.encodeParam(CompanyName)+
					"&IDCard="+HttpTool.encodeParam(UserInfo.getInstance().account.IdentityID)+"&IsOut="+HttpTool.encodeParam(isout)+"&HomeAdress="+HttpTool.encodeParam(juzhuzhi)+
					"&Job="+HttpTool.encodeParam(zhiwu)+"&Phone="+HttpTool.encodeParam(lianxidianhua)+
					"&WorkMold="+HttpTool.encodeParam(yonggongleibie)+"&State=2"+
					"&Quyu="+HttpTool.encodeParam(edit_district.getText().toString().replace("\n", "").trim())+
					"&Community="+HttpTool.encodeParam(mechanism.ID)+"&Nation="+HttpTool.encodeParam(minzu);
			ClassPublicAndroid.showProgressDialog(getActivity(), "正在提交数据", 2);
			HttpTool.sentRequest("http://www.union-portal.example/index.php/api/mobile/SaveSampleInfo",params,new HttpTool.HttpCallbackListener() {

                @Override
                public void onFinish(String requestStr) {
                	ClassPublicAndroid.closeProgressDialog();
					try{
						// Success means the message field contains 保存成功. A missing message field
						// or a non-JSON body throws and posts code 22.
						if(JSON.parseObject(requestStr).getString("message").contains("保存成功")){
							Message message = new Message();
							message.what =20;
							myHandler.sendMessage(message);
						}else{
							Message message = new Message();
							message.what =21;
							myHandler.sendMessage(message);
			    		}
					}catch(Exception e){
			    		Message message = new Message();
						message.what =22;
						myHandler.sendMessage(message);
			    	}
                	
                }

                @Override
                public void onError(String errorStr) {
                	// A network error posts code 23, which only shows a toast, so the form and
                	// what was typed stay as they are.
                	ClassPublicAndroid.closeProgressDialog();
                	Message message = new Message();
					message.what =23;
					myHandler.sendMessage(message);
                }
            });
		}
    }


 
    /**
     * Hides the form and shows the status text for a libraries.State from "0" to "6"; any other
     * value leaves the text unchanged. It is reached only through code 10, after libraries has
     * been set. For state "2" it names the company when that company has a non-empty name, and
     * otherwise names the street from Community.
     */
    protected void shoeUnionInfo() {
		layout_inunion_info.setVisibility(View.GONE);
		tv_info.setVisibility(View.VISIBLE);
		btn_apply.setVisibility(View.GONE);
		if(libraries.State.equals("0")){
			tv_info.setText("您的入会申请状态为：未完善信息，请进入“我的工会”修改入会资料");
		}else if(libraries.State.equals("1")){
			tv_info.setText("您的入会申请状态为：待审核");
		}else if(libraries.State.equals("2")){
			if(libraries.Company!=null && libraries.Company.unionName!=null && !libraries.Company.unionName.equals(""))
				tv_info.setText("您已成功入会，入会单位是"+libraries.Company.unionName+"，修改入会资料请进入“我的工会”");
			else
				tv_info.setText("您已成功入会，入会街道是"+libraries.Community.Name+"，修改入会资料请进入“我的工会”");
		}else if(libraries.State.equals("3")){
			tv_info.setText("您的入会申请状态为：审核未通过");
		}else if(libraries.State.equals("4")){
			tv_info.setText("您的入会申请状态为：完善职工信息");
		}else if(libraries.State.equals("5")){
			tv_info.setText("您的入会申请状态为：职工信息审核通过");
		}else if(libraries.State.equals("6")){
			tv_info.setText("您的入会申请状态为：职工信息审核未通过");
		}
	}
	
}
