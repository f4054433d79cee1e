/*
 * Collects a person's health, marriage, insurance, single-parent, income and household-size
 * answers, and either submits them or moves on to the next form. On creation it resets the shared
 * DangAnInfo singleton and loads the marriage and health option lists from the server. When both
 * lists load, it pre-fills the form from BangFuInfo's memberData. Network callbacks never touch
 * views directly; they post numeric codes to myHandler, which shows toasts or opens the next
 * screen. On apply, the answers are validated and copied into DangAnInfo. A one-person household
 * is checked against the application and hardship type, then posted. Larger households go straight
 * to AddHomeInfoActivity.
 */
package com.dalrevex.cloud.ui.bangfu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.formats.NumberFormatUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.listener.ProgressOnKeyDownListener;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.UnionApplication;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.entity.BangFuInfo;
import com.dalrevex.cloud.ui.entity.DangAnInfo;
import com.dalrevex.cloud.ui.entity.MemberData;
import com.dalrevex.cloud.ui.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AddBaseInfoActivity extends BaseActivity {
	SelectAndClearEditText edit_base_jiankang;
	SelectAndClearEditText edit_base_ifmarry;
	SelectAndClearEditText edit_base_yueshouru;
	SelectAndClearEditText edit_base_jiatingrenshu;
	Dialog selectDialog;
	RadioGroup isDQ_radioGroup;
	RadioGroup yibao_radioGroup;
	Button btn_apply;
	/**
	 * The chosen option whose ID is sent. It is set either by picking from the dialog or by
	 * showuserInfo's pre-fill. addBaseInfo reads its ID once edit_base_jiankang is non-empty, and
	 * that field can't be typed into, so only these two paths fill it.
	 */
	DangAnInfo.HealthInfo healthInfo;
	DangAnInfo.MarryInfo marryInfo;
	/**
	 * Holds the most recently created instance. onCreate sets it, and onDestroy clears it only
	 * while it still refers to that same instance.
	 */
	public static AddBaseInfoActivity addBaseInfoActivity;
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showuserInfo();
				break;
			case 1:
				MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"没有选项数据，请刷新页面");
				break;
			case 2:
				MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"获取数据失败，请刷新页面");			
				break;
			case 3:
				MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"获取数据失败，请刷新页面");
				break;
			case 20:
				MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"数据提交成功");
				// Picks the next screen from the saved household size. For example, "3" opens
				// AddHomeInfoActivity and "1" opens AddproveInfo1Activity, both with request code
				// 1000, so their result returns to onActivityResult.
				if(Integer.parseInt(DangAnInfo.getInstance().FamilyCount)>1)
					startActivityForResult(new Intent(AddBaseInfoActivity.this,AddHomeInfoActivity.class), 1000);
				else
					startActivityForResult(new Intent(AddBaseInfoActivity.this,AddproveInfo1Activity.class), 1000);
				break;
			case 21:
				MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"数据提交失败，请联系管理员");
				break;
			case 22:
				MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"数据解析异常，请联系管理员");
				break;
			case 23:
				MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"网络请求失败");
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addinfo_base);

		setTitleText("基本信息");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.VISIBLE);
		setRightDrawable(R.drawable.btn_reload);
		addBaseInfoActivity=this;
		edit_base_jiankang =(SelectAndClearEditText)findViewById(R.id.edit_base_jiankang);
		edit_base_jiankang.setlabel("健康状况:");
		edit_base_jiankang.setEditHint("请选择健康状况");
		edit_base_jiankang.setClearEnable(false);
		edit_base_jiankang.setEditEnable(false);
		// The dialog lists the Name of each entry in healthInfoList, in list order. The tapped
		// position therefore indexes both the name list and healthInfoList, which keeps the text
		// shown and the stored HealthInfo in step.
		edit_base_jiankang.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener()
		{
			@Override
			public void onDrawableRightClick()
			{
				if(DangAnInfo.getInstance().healthInfoList.size()!=0)
				{
					final List<String> healthList=new ArrayList<String>();
					for(int i=0;i<DangAnInfo.getInstance().healthInfoList.size();i++)
					{
						healthList.add(DangAnInfo.getInstance().healthInfoList.get(i).Name);
					}
					selectDialog=DialogTools.createListDialog(AddBaseInfoActivity.this, "选择窗口", healthList, new DialogTools.OnListItemClickListener(){
						@Override
						public void onItemClick(int position)
						{
							selectDialog.dismiss();
							edit_base_jiankang.setText(healthList.get(position));
							healthInfo=DangAnInfo.getInstance().healthInfoList.get(position);
						}
						@Override
						public void onClose() {
							selectDialog.dismiss();
							
						}
						});
					selectDialog.show();
				}
				else
					MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"没有选项数据，请刷新页面");
			}
			});
		edit_base_ifmarry=(SelectAndClearEditText)findViewById(R.id.edit_base_ifmarry);
		edit_base_ifmarry.setlabel("婚姻状况:");
		edit_base_ifmarry.setEditHint("请选择婚姻状况");
		edit_base_ifmarry.setClearEnable(false);
		edit_base_ifmarry.setEditEnable(false);
		// This mirrors the health picker. The position picked maps to the same index in
		// marryInfoList, and that entry's ID is submitted later.
		edit_base_ifmarry.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener()
		{
			@Override
			public void onDrawableRightClick()
			{
				if(DangAnInfo.getInstance().marryInfoList.size()!=0)
				{
					final List<String> marryList=new ArrayList<String>();
					for(int i=0;i<DangAnInfo.getInstance().marryInfoList.size();i++)
					{
						marryList.add(DangAnInfo.getInstance().marryInfoList.get(i).Name);
					}
					selectDialog=DialogTools.createListDialog(AddBaseInfoActivity.this, "选择窗口", marryList, new DialogTools.OnListItemClickListener(){
						@Override
						public void onItemClick(int position) {
							selectDialog.dismiss();
							edit_base_ifmarry.setText(marryList.get(position));
							marryInfo=DangAnInfo.getInstance().marryInfoList.get(position);
							
						}

						@Override
						public void onClose() {
							selectDialog.dismiss();
						}
						
					});
					selectDialog.show();
				}
				else
					MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"没有选项数据，请刷新页面");
			}
			});
		edit_base_yueshouru=(SelectAndClearEditText)findViewById(R.id.edit_base_yueshouru);
		edit_base_yueshouru.setlabel("月收入(元):");
		edit_base_yueshouru.setEditHint("请输入月收入");
		// Income and household size are typed in, so their select icon is hidden. addBaseInfo
		// checks their contents with NumberFormatUtils.isNumber.
		edit_base_yueshouru.setSelectEnable(View.GONE);
		edit_base_jiatingrenshu=(SelectAndClearEditText)findViewById(R.id.edit_base_jiatingrenshu);
		edit_base_jiatingrenshu.setlabel("家庭人数:");
		edit_base_jiatingrenshu.setEditHint("请输入家庭人数");
		edit_base_jiatingrenshu.setSelectEnable(View.GONE);
		
		yibao_radioGroup=(RadioGroup)findViewById(R.id.yibao_radioGroup);
		
		
		isDQ_radioGroup=(RadioGroup)findViewById(R.id.isDQ_radioGroup);
		
		btn_apply=(Button)findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				addBaseInfo();
				
			}
			
		});
		
		//设置DangAnInfo数据
		DangAnInfo.getInstance().init(null);
		// The singleton is reset before loading so that options and answers from an earlier
		// session are not carried into this one.
		initData();
		
		
		
	}
	/**
	 * Shows a progress dialog that closes on a key press, then fetches the option lists. Each
	 * callback closes the dialog before it posts a result code.
	 */
	private void initData() {
		ClassPublicAndroid.showProgressDialog(AddBaseInfoActivity.this, "正在加载数据", 1, new ProgressOnKeyDownListener() {
			@Override
			public void onKeyDown(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
				dialog.cancel();
			}
		});
		HttpTool.sentRequest("http://service.example/index.php/api/mobile/helpFirstStep", new HttpTool.HttpCallbackListener() {
			@Override
			public void onFinish(String requestStr) {
				ClassPublicAndroid.closeProgressDialog();
				try 
				{
					JSONObject jsonObject=JSON.parseObject(requestStr);
					// Options are read from the "data" object. If "data" is missing, the next call
					// throws, and the catch below reports code 2.
					jsonObject=jsonObject.getJSONObject("data");
					JSONArray jsonArray=jsonObject.getJSONArray("MarryState");
					// An existing list is replaced only when the response has a non-empty array.
					// If the array is absent or empty, the previous entries are kept, and the
					// check further down decides whether anything is usable.
					if(jsonArray!=null&&jsonArray.size()>0)
					{
						DangAnInfo.getInstance().marryInfoList.clear();
						for(int i=0;i<jsonArray.size();i++)
						{
							JSONObject obj=jsonArray.getJSONObject(i);
							DangAnInfo.MarryInfo u=new DangAnInfo.MarryInfo();
							u.ID=obj.getString("ID");
							u.Name=obj.getString("Name");
							DangAnInfo.getInstance().marryInfoList.add(u);
						}
					}	
					jsonArray=jsonObject.getJSONArray("Health");
					if(jsonArray!=null&&jsonArray.size()>0)
					{
						DangAnInfo.getInstance().healthInfoList.clear();
						for(int i=0;i<jsonArray.size();i++)
						{
							JSONObject obj=jsonArray.getJSONObject(i);
							DangAnInfo.HealthInfo m=new DangAnInfo.HealthInfo();
							m.ID=obj.getString("ID");
							m.Name=obj.getString("Name");
							DangAnInfo.getInstance().healthInfoList.add(m);
						}
					}						
					// Pre-fill (code 0) runs only when both lists have entries. Otherwise code 1
					// asks the user to reload.
					if(DangAnInfo.getInstance().healthInfoList.size()!=0&&DangAnInfo.getInstance().marryInfoList.size()!=0)
					{
						Message message=new Message();
						message.what=0;
						myHandler.sendMessage(message);
					}	
					else
					{
						Message message=new Message();
						message.what=1;
						myHandler.sendMessage(message);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Message message=new Message();
					message.what=2;
					myHandler.sendMessage(message);
				}
				
			}
			@Override
			public void onError(String errorStr) {
				ClassPublicAndroid.closeProgressDialog();
				Message msg=new Message();
				msg.what = 3;
				myHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * Validates the fields in a fixed order. The first failing check shows a toast, moves focus to
	 * that field and stops. For example, an empty health field is reported even when income is
	 * also invalid.
	 */
	protected void addBaseInfo() {
		String jiankang=edit_base_jiankang.getText().toString().trim();
		String isMarry=edit_base_ifmarry.getText().toString().trim();
		String yueshouru=edit_base_yueshouru.getText().toString().trim();
		String jiatingNumber=edit_base_jiatingrenshu.getText().toString().trim();
		if(jiankang.equals(""))
		{
			MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"请选择健康状况");
			edit_base_jiankang.requestFocus();
		}
		else if(isMarry.equals(""))
		{
			MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"请选择婚姻状况");
			edit_base_ifmarry.requestFocus();
		}
		else if(yueshouru.equals(""))
		{
			MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"请填写月收入情况");
			edit_base_yueshouru.requestFocus();
		}
		else if(!NumberFormatUtils.isNumber(yueshouru))
		{
			MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"请填入正确的月收入情况");
			edit_base_yueshouru.requestFocus();
		}
		else if(jiatingNumber.equals(""))
		{
			MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"请填写家庭成员人数");
			edit_base_jiatingrenshu.requestFocus();
		}
		else if(!NumberFormatUtils.isNumber(jiatingNumber))
		{
			MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"请填入正确的家庭成员人数");
			edit_base_jiatingrenshu.requestFocus();
		}
		else
		{
			// Each radio group's checked button is looked up by ID, and its visible text is used
			// as the answer.
			String isDanqin=((RadioButton)findViewById(isDQ_radioGroup.getCheckedRadioButtonId())).getText().toString().trim();
			String hasYibao=((RadioButton)findViewById(yibao_radioGroup.getCheckedRadioButtonId())).getText().toString().trim();
			//设置dangAnInfo数据			
			DangAnInfo.getInstance().Health=healthInfo.ID;
			DangAnInfo.getInstance().HealthInsurance=hasYibao;
			DangAnInfo.getInstance().MarryState=marryInfo.ID;
			// Radio text is turned into the "1"/"2" code sent to the server. showuserInfo maps "1"
			// back to the isDQ_y button, so the pair round-trips.
			DangAnInfo.getInstance().SingleParent=isDanqin.equals("是")?"1":"2";
			DangAnInfo.getInstance().MonthIncome=yueshouru;
			DangAnInfo.getInstance().FamilyCount=jiatingNumber;
			// Only a household of exactly "1", compared as a string, is checked and submitted
			// here. Any other value goes to AddHomeInfoActivity without posting anything.
			if(jiatingNumber.equals("1"))
			{
				// The application type and hardship type are looked up from BangFuInfo codes. Each
				// failing rule shows a message and leaves the user on this form without
				// submitting.
				if(BangFuInfo.getApplyType(BangFuInfo.getInstance().applyType).equals("金秋助学"))
				{
					MessageDialogs.centerShortToast(AddBaseInfoActivity.this,"您申请的是金秋助学，请填写正确的家庭成员人数，填写上学人情况");
					edit_base_jiatingrenshu.requestFocus();
				}
				else if(BangFuInfo.gethelpType(BangFuInfo.getInstance().hardType).equals("低保户")&&Integer.parseInt(yueshouru)>UnionApplication.DIBAO)
				{
					new AlertDialog.Builder(this).setTitle("温馨提示") .setMessage("您选择的是低保户，但是您的家庭平均月收入大于低保户标准530，请修改完善信息！") 
					.setCancelable(false) .setPositiveButton("确定",  new DialogInterface.OnClickListener() {  
		                @Override 
		                public void onClick(DialogInterface dialog, int which)
		                {  
		                	dialog.cancel(); 
		                } 
		            }) 
					.show();
				}
				else if(BangFuInfo.gethelpType(BangFuInfo.getInstance().hardType).equals("低保边缘户")&&Integer.parseInt(yueshouru)>UnionApplication.DIBAOBIANYUAN)
				{
					new AlertDialog.Builder(this).setTitle("温馨提示") .setMessage("您选择的是低保户边缘户，但是您的家庭平均月收入大于低保户标准530的150%，请修改完善信息！") 
					.setCancelable(false) .setPositiveButton("确定",  new DialogInterface.OnClickListener() {  
		                @Override 
		                public void onClick(DialogInterface dialog, int which)
		                {  
		                	dialog.cancel(); 
		                } 
		            }) 
					.show();
				}
				else
					doAdd();
			}
			else
				startActivityForResult(new Intent(AddBaseInfoActivity.this,AddHomeInfoActivity.class), 1000);
				
			
		}
		
	}
	/**
	 * Builds a URL-encoded form body from DangAnInfo, BangFuInfo bank details and the user's
	 * account ID, with each value passed through HttpTool.encodeParam.
	 */
	private void doAdd(){
		String sendPostStr="Health="+HttpTool.encodeParam(DangAnInfo.getInstance().Health)+"&UserID="+HttpTool.encodeParam(UserInfo.getInstance().account.ID)+"&MarryState="+HttpTool.encodeParam(DangAnInfo.getInstance().MarryState)
				+"&HealthInsurance="+HttpTool.encodeParam(DangAnInfo.getInstance().HealthInsurance)+"&SingleParent="+HttpTool.encodeParam(DangAnInfo.getInstance().SingleParent)
				+"&BankName="+HttpTool.encodeParam(BangFuInfo.getInstance().BankName)+"&CardNumber="+HttpTool.encodeParam(BangFuInfo.getInstance().CardNumber)+"&IsBankCard="+HttpTool.encodeParam(BangFuInfo.getInstance().IsBankCard)
				+"&FamilyCount="+HttpTool.encodeParam(DangAnInfo.getInstance().FamilyCount)+"&MonthIncome="+HttpTool.encodeParam(DangAnInfo.getInstance().MonthIncome);
		// The bank details are copied into the signed-in account before the request is sent, so
		// that copy changes whether or not the save succeeds.
		UserInfo.getInstance().account.IsBankCard=BangFuInfo.getInstance().IsBankCard;
		UserInfo.getInstance().account.BankName=BangFuInfo.getInstance().BankName;
		UserInfo.getInstance().account.CardNumber=BangFuInfo.getInstance().CardNumber;
		ClassPublicAndroid.showProgressDialog(AddBaseInfoActivity.this, "数据处理中", 1);
		HttpTool.sentRequest("http://service.example/index.php/api/mobile/helpFirstStepSave",sendPostStr, new HttpTool.HttpCallbackListener() {
			@Override
			public void onFinish(String requestStr) {
				ClassPublicAndroid.closeProgressDialog();
				try
				{
					JSONObject jsonObject=JSON.parseObject(requestStr);
					// Only a "result" equal to "success" counts as saved (code 20). Any other
					// value gives 21, and a body that fails to parse, or has no "result", gives
					// 22.
					if(jsonObject.getString("result").equals("success"))
					{
						Message message=new Message();
						message.what=20;
						myHandler.sendMessage(message);
					}
					else
					{
						Message message=new Message();
						message.what=21;
						myHandler.sendMessage(message);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Message message=new Message();
					message.what=22;
					myHandler.sendMessage(message);
				}

			}

			@Override
			public void onError(String errorStr) {
				ClassPublicAndroid.closeProgressDialog();
				Message message=new Message();
				message.what=23;
				myHandler.sendMessage(message);
			}
		});
	}
	@Override
	public void onTitleLeftClick(View view) {
		super.onTitleLeftClick(view);
		DangAnInfo.getInstance().removeAll();
		setResult(111111);
		finish();

	}
	@Override
	public void onTitleRightClick(View view) {
		initData();	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

		// A later screen finishing with 1001 or 1002 closes this one as well, passing 1001 up so
		// the whole chain of screens unwinds.
		if(resultCode==1001||resultCode==1002)
		{
			setResult(1001);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The instance is checked before clearing, so destroying an older instance doesn't drop
		// the reference to a newer one.
		if(addBaseInfoActivity==this)
			addBaseInfoActivity=null;
	}
	
	/**
	 * Pre-fills the form from the member's saved record, skipping any null or empty value. Health
	 * and marriage IDs are turned into display names through DangAnInfo lookups. A HealthInfo or
	 * MarryInfo holding the saved ID is built, so the form can be submitted without picking from
	 * the dialog again.
	 */
	protected void showuserInfo() {
		MemberData u=BangFuInfo.getInstance().memberData;
		if(u!=null)
		{
			if(u.Health!=null&&!u.Health.equals(""))
			{
				String hearth=DangAnInfo.getInstance().getHealthStr(u.Health);
				edit_base_jiankang.setText(hearth);
				healthInfo=new DangAnInfo.HealthInfo();
				healthInfo.ID=u.Health;
				healthInfo.Name=hearth;
			}
			if(u.MarryState!=null&&!u.MarryState.equals(""))
			{
				String ismarry=DangAnInfo.getInstance().getMarryStr(u.MarryState);
				edit_base_ifmarry.setText(ismarry);
				marryInfo=new DangAnInfo.MarryInfo();
				marryInfo.ID=u.MarryState;
				marryInfo.Name=ismarry;
			}
			if(u.HealthInsurance!=null&&!u.HealthInsurance.equals(""))
			{
				// Insurance is stored as radio text, so only an exact match with the "yes" label
				// checks yibao_y, and any other value checks yibao_n.
				if(u.HealthInsurance.equals("有"))
					yibao_radioGroup.check(R.id.yibao_y);
				else
					yibao_radioGroup.check(R.id.yibao_n);
			}
			if(u.SingleParent!=null&&!u.SingleParent.equals(""))
			{
				if(u.SingleParent.equals("1"))
					isDQ_radioGroup.check(R.id.isDQ_y);
				else
					isDQ_radioGroup.check(R.id.isDQ_n);
			}
			if(u.FamilyCount!=null&&!u.FamilyCount.equals(""))
				edit_base_jiatingrenshu.setText(u.FamilyCount);
		}
	}

}
