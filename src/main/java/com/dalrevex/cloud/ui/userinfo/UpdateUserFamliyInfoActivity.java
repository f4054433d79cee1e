/*
 * Edits the family part of a user's record, which lives in the shared DangAnInfo singleton:
 * health, insurance, marriage, single-parent status, income, family size and the list of family
 * members. On start it fills the fields from DangAnInfo, shows the member list with swipe edit and
 * delete, and loads the health and marriage options from the server into DangAnInfo. Pickers write
 * each choice straight into DangAnInfo. Saving posts the base record first; on success, handler
 * message 20 starts a chain of AddFamliesTask runs that submit the members one at a time. Network
 * callbacks never touch views; they post codes to myHandler, which shows the toasts and dialogs.
 */
package com.dalrevex.cloud.ui.userinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.pulltorefresh.swipemenu.ListViewSwipeMenu;
import com.taltetor.common.ui.pulltorefresh.swipemenu.SwipeMenu;
import com.taltetor.common.ui.pulltorefresh.swipemenu.SwipeMenuItem;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.adapter.FamliesWithDeleteAdapter;
import com.dalrevex.cloud.ui.bangfu.AddFamliesInfoActivity;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.entity.BangFuInfo;
import com.dalrevex.cloud.ui.entity.DangAnInfo;
import com.dalrevex.cloud.ui.entity.FamliesInfo;
import com.dalrevex.cloud.ui.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Also acts as the list's item-click listener, so tapping a member row opens it in show mode
 * through onItemClick.
 */
public class UpdateUserFamliyInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
	 */
	public static UpdateUserFamliyInfoActivity updateUserFamliyInfoActivity = null;
	
	/**健康状况*/
	SelectAndClearEditText edit_base_jiankang;
	/**医保状况*/
	SelectAndClearEditText edit_base_yibao;
	/**婚姻状况*/
	SelectAndClearEditText edit_base_ifmarry;
	/**是否单亲*/
	SelectAndClearEditText edit_base_ifDq;
	/**月收入*/
	SelectAndClearEditText edit_base_yueshouru;
	/**家庭人数*/
	SelectAndClearEditText edit_base_jiatingrenshu;

	/**
	 * Only the most recently created picker dialog is kept here. Each picker's item and close
	 * callbacks dismiss whatever this field holds, so it must be reassigned just before show().
	 */
	Dialog selectDialog;
	
	/**
	 * Fixed option lists, filled once in onCreate. The single-parent picker maps 是 to "1" and 否 to
	 * "2", while the insurance picker stores 有 or 无 as the text itself.
	 */
	List<String> yesOrNoList=new ArrayList<String>();
	List<String> yibaoList=new ArrayList<String>();
	
	/**
	 * The option objects last chosen in the health and marriage pickers; they are set together
	 * with the matching ID in DangAnInfo.
	 */
	DangAnInfo.HealthInfo healthInfo;
	DangAnInfo.MarryInfo marryInfo;
	
	/**
	 * Static, so one pool is shared by every instance of this activity. The save chain starts the
	 * next task only after the previous one reports back, so each chain has at most one member
	 * request in flight.
	 */
	private static ExecutorService exec=  Executors.newFixedThreadPool(10);
	
	/**
	 * 添加家庭成员
	 * */
	ImageView img_addFamliy;
	/**
	 * 家庭成员列表
	 */
	ListView listView_famlies;
	/**
	 * Wraps DangAnInfo's famlies_list directly rather than a copy, so any change made to that list
	 * shows up only after notifyDataSetChanged().
	 */
	FamliesWithDeleteAdapter adapter;
	
	/*
	 * 添加家庭成员点击事件
	 */
	View.OnClickListener onAddFaliyLister =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The family size typed in 家庭人数 (sent as FamilyCount) includes the user, so at most
			// size-1 members can be listed. For example, "4" allows adding while the list holds
			// 0, 1 or 2 entries, giving 3 members.
			String FamilyCount=edit_base_jiatingrenshu.getText();
			// If the text is empty or not a number, parsing throws and the add is refused with a
			// toast.
			int familySize;
			try {
				familySize=Integer.parseInt(FamilyCount);
			} catch (NumberFormatException e) {
				MessageDialogs.centerShortToast(UpdateUserFamliyInfoActivity.this, "请正确填写家庭人数");
				return;
			}
			// When the size is 0 or 1, the limit is -1 or 0, so the test fails for any list and
			// the "already filled in" toast is shown.
			if(DangAnInfo.getInstance().famlies_list.size()<(familySize-1))
			{
				Intent intent=new Intent(UpdateUserFamliyInfoActivity.this, AddFamliesInfoActivity.class);
				intent.putExtra("inType", "add");
				intent.putExtra("postion", 0);
				startActivityForResult(intent, 1001);
				// Marks BangFuInfo as holding data as soon as the add screen is opened, whether or
				// not a member is actually saved.
				BangFuInfo.getInstance().hasInfo=true;	
			}else{
				MessageDialogs.centerShortToast(UpdateUserFamliyInfoActivity.this, "你填写的家庭人数为："+FamilyCount+"，已填写完");
			}
		}
		
	};
	
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("家庭成员资料编辑");
		setContentView(R.layout.activity_base_famliy_info);
		
		this.setTitleReloadVisibility(View.GONE);
		this.setTitleRightVisibility(View.GONE);
		this.setTitleRightTextVisiblity(View.VISIBLE);
		this.setTitleRightText("完成");

		// Exposes this instance through the static field until onDestroy clears it.
		updateUserFamliyInfoActivity=this;
		edit_base_jiankang=(SelectAndClearEditText) findViewById(R.id.edit_base_jiankang);
		edit_base_jiankang.setlabel("健康状况:");
		// The four choice fields have clearing and typing turned off, so they change only through
		// the pickers below. Income and family size keep free text entry but have their select
		// button hidden.
		edit_base_jiankang.setClearEnable(false);
		edit_base_jiankang.setEditEnable(false);
		
		edit_base_yibao=(SelectAndClearEditText) findViewById(R.id.edit_base_yibao);
		edit_base_yibao.setlabel("医保状况:");
		edit_base_yibao.setClearEnable(false);
		edit_base_yibao.setEditEnable(false);
		
		edit_base_ifmarry=(SelectAndClearEditText) findViewById(R.id.edit_base_ifmarry);
		edit_base_ifmarry.setlabel("婚姻状况:");
		edit_base_ifmarry.setClearEnable(false);
		edit_base_ifmarry.setEditEnable(false);
		
		edit_base_ifDq=(SelectAndClearEditText) findViewById(R.id.edit_base_ifDq);
		edit_base_ifDq.setlabel("是否单亲:");
		edit_base_ifDq.setClearEnable(false);
		edit_base_ifDq.setEditEnable(false);
		

		edit_base_yueshouru=(SelectAndClearEditText) findViewById(R.id.edit_base_yueshouru);
		edit_base_yueshouru.setlabel("月收入(元):");
		edit_base_yueshouru.setSelectEnable(View.GONE);
		
		edit_base_jiatingrenshu=(SelectAndClearEditText) findViewById(R.id.edit_base_jiatingrenshu);
		edit_base_jiatingrenshu.setlabel("家庭人数:");
		edit_base_jiatingrenshu.setSelectEnable(View.GONE);

		/**
		 * 添加家庭成员
		 * */
		img_addFamliy=(ImageView) findViewById(R.id.img_addFamliy);
		img_addFamliy.setVisibility(View.VISIBLE);
		listView_famlies=(ListView) findViewById(R.id.list_famlies);
		img_addFamliy.setOnClickListener(onAddFaliyLister);
		
		
		yesOrNoList.add("是");
		yesOrNoList.add("否");
		yibaoList.add("有");
		yibaoList.add("无");
		
		// The order matters here. The views must be found before initData fills them and builds
		// the adapter, and initData also starts the option download. The picker listeners are
		// attached last.
		initData();
		
		initDrawrightSelect();
		
		
	}
	/****************************
	 * 选择状态
	 ***************************/
	private void initDrawrightSelect(){
		
		/*****
		 * 健康状况
		 ****/
		edit_base_jiankang.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
			@Override
			public void onDrawableRightClick() {
				// The list is empty until the download in initSelectNodes has added entries, so
				// opening the picker earlier only shows a toast.
				if(DangAnInfo.getInstance().healthInfoList.size()==0)
				{
					MessageDialogs.centerShortToast(UpdateUserFamliyInfoActivity.this, "没有选项数据，请刷新页面");
					return;
				}
				
				// healthList is built in the same order as healthInfoList, so the position clicked
				// in the dialog indexes both lists. The text field shows the name while
				// DangAnInfo.Health receives the ID.
				final List<String> healthList=new ArrayList<String>();
				for(int i=0;i<DangAnInfo.getInstance().healthInfoList.size();i++)
				{
					healthList.add(DangAnInfo.getInstance().healthInfoList.get(i).Name);
				}
				selectDialog=DialogTools.createListDialog(
						UpdateUserFamliyInfoActivity.this, "选择窗口", healthList, new DialogTools.OnListItemClickListener() {
							
							@Override
							public void onItemClick(int position) {
								selectDialog.dismiss();
								edit_base_jiankang.setText(healthList.get(position));
								DangAnInfo.getInstance().Health=DangAnInfo.getInstance().healthInfoList.get(position).ID;
								healthInfo=DangAnInfo.getInstance().healthInfoList.get(position);
							}

							@Override
							public void onClose() {
								selectDialog.dismiss();
							}
						});
				selectDialog.show();


			}
		});
		
		/*****
		 * 婚姻状况
		 ****/
		edit_base_ifmarry.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
			@Override
			public void onDrawableRightClick() {
				if(DangAnInfo.getInstance().marryInfoList.size()==0)
				{
					MessageDialogs.centerShortToast(UpdateUserFamliyInfoActivity.this, "没有选项数据，请刷新页面");
					return;
				}
				
				final List<String> marryList=new ArrayList<String>();
				for(int i=0;i<DangAnInfo.getInstance().marryInfoList.size();i++)
				{
					marryList.add(DangAnInfo.getInstance().marryInfoList.get(i).Name);
				}
				selectDialog=DialogTools.createListDialog(
						UpdateUserFamliyInfoActivity.this, "选择窗口", marryList, new DialogTools.OnListItemClickListener() {
							
							@Override
							public void onItemClick(int position) {
								selectDialog.dismiss();
								edit_base_ifmarry.setText(marryList.get(position));
								// Same pairing as the health picker: the field shows marryList's
								// name, and MarryState takes the ID from marryInfoList at the same
								// position.
								DangAnInfo.getInstance().MarryState=DangAnInfo.getInstance().marryInfoList.get(position).ID;
								marryInfo=DangAnInfo.getInstance().marryInfoList.get(position);
							}

							@Override
							public void onClose() {
								selectDialog.dismiss();
							}
						});
				selectDialog.show();


			}
			
		});
		
		/********
		 * 是否单亲
		 ********/
		edit_base_ifDq.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
			@Override
			public void onDrawableRightClick() {
				selectDialog=DialogTools.createListDialog(
						UpdateUserFamliyInfoActivity.this, "选择窗口", yesOrNoList, new DialogTools.OnListItemClickListener() {
							
							@Override
							public void onItemClick(int position) {
								selectDialog.dismiss();
								edit_base_ifDq.setText(yesOrNoList.get(position));
								// Stores the codes "1" or "2" rather than the text, matching how
								// initData and handler case 11 read SingleParent.
								if(yesOrNoList.get(position).equals("是"))
								{
									DangAnInfo.getInstance().SingleParent="1";
								}else{
									DangAnInfo.getInstance().SingleParent="2";
								}
							}

							@Override
							public void onClose() {
								selectDialog.dismiss();
							}
						});
				selectDialog.show();

			}
		});
		
		/********
		 * 是否有医保
		 ********/
		edit_base_yibao.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
			@Override
			public void onDrawableRightClick() {
				selectDialog=DialogTools.createListDialog(
						UpdateUserFamliyInfoActivity.this, "选择窗口", yibaoList, new DialogTools.OnListItemClickListener() {
							
							@Override
							public void onItemClick(int position) {
								selectDialog.dismiss();
								edit_base_yibao.setText(yibaoList.get(position));
								// Stores the shown text itself, 有 or 无, which saveInfo later sends
								// unchanged as HealthInsurance.
								DangAnInfo.getInstance().HealthInsurance=yibaoList.get(position);
							}

							@Override
							public void onClose() {
								selectDialog.dismiss();
							}
						});
				selectDialog.show();

			}
		});
	}
	
	/***********************
	 * 把信息写回去
	 ***********************/
	private void initData()
	{
		// Each stored value is copied into its field only when it is non-null and non-empty, so
		// blank values leave the field as it was. Health and MarryState are shown exactly as
		// stored, before case 11 passes them through the ID lookups.
		if(DangAnInfo.getInstance().Health!=null&&!DangAnInfo.getInstance().Health.equals(""))
		{
			edit_base_jiankang.setText(DangAnInfo.getInstance().Health);
		}
		if(DangAnInfo.getInstance().HealthInsurance!=null&&!DangAnInfo.getInstance().HealthInsurance.equals(""))
		{
			edit_base_yibao.setText(DangAnInfo.getInstance().HealthInsurance);
		}
		if(DangAnInfo.getInstance().MarryState!=null&&!DangAnInfo.getInstance().MarryState.equals(""))
		{
			edit_base_ifmarry.setText(DangAnInfo.getInstance().MarryState);
		}
		if(DangAnInfo.getInstance().SingleParent!=null&&!DangAnInfo.getInstance().SingleParent.equals(""))
		{
			// Only "1" shows 是. Any other non-empty value shows 否.
			if(DangAnInfo.getInstance().SingleParent.equals("1"))
			{
				edit_base_ifDq.setText("是");
			}else{
				edit_base_ifDq.setText("否");
			}
		}
		if(DangAnInfo.getInstance().MonthIncome!=null&&!DangAnInfo.getInstance().MonthIncome.equals(""))
		{
			edit_base_yueshouru.setText(DangAnInfo.getInstance().MonthIncome);
		}
		if(DangAnInfo.getInstance().FamilyCount!=null&&!DangAnInfo.getInstance().FamilyCount.equals(""))
		{
			edit_base_jiatingrenshu.setText(DangAnInfo.getInstance().FamilyCount);
		}
		
		/***************
		 * 把列表信息添加进去
		 ****************/
		if(DangAnInfo.getInstance().famlies_list!=null)
		 {
			 List<FamliesInfo> famlies_list = DangAnInfo.getInstance().famlies_list;
			 adapter = new FamliesWithDeleteAdapter(this, famlies_list);
			 listView_famlies.setAdapter(adapter);
		 }
		
		initListView();
		
		initSelectNodes();
	}

	/**************************
	 * 构造所有的链表
	 *************************/
	private void initSelectNodes()
	{
		// The progress dialog is closed in both callbacks before any result is posted, so it also
		// closes on parse failure.
		ClassPublicAndroid.showProgressDialog(this, "正在加载数据", 1);
		
		String httpUrl="https://www.union-cloud.example/index.php/api/mobile/helpFirstStep";
		HttpTool.sentRequest(httpUrl, new HttpTool.HttpCallbackListener() {
			
			@Override
			public void onFinish(String requestStr) {
				ClassPublicAndroid.closeProgressDialog();
				try {
					JSONObject jo=JSON.parseObject(requestStr);
					// A reply without a "data" object makes the getJSONArray call below throw a
					// NullPointerException, which the catch turns into message 2.
					JSONObject data=jo.getJSONObject("data");
					/****************
					 * 婚姻状态
					 ******************/
					{
						// Entries are appended to the lists already in DangAnInfo; the lists are
						// not cleared first.
						JSONArray arr=data.getJSONArray("MarryState");
						if(arr!=null&&arr.size()>0)
						{
							for(int i=0;i<arr.size();i++)
							{
								JSONObject obj=arr.getJSONObject(i);
								DangAnInfo.MarryInfo info=new DangAnInfo.MarryInfo();
								info.ID=obj.getString("ID");
								info.Name=obj.getString("Name");
								DangAnInfo.getInstance().marryInfoList.add(info);
							}	
						}
					}
					
					/****************
					 * 健康状况
					 ******************/
					{
						JSONArray arr=data.getJSONArray("Health");
						if(arr!=null&&arr.size()>0)
						{
							for(int i=0;i<arr.size();i++)
							{
								JSONObject obj=arr.getJSONObject(i);
								DangAnInfo.HealthInfo info=new DangAnInfo.HealthInfo();
								info.ID=obj.getString("ID");
								info.Name=obj.getString("Name");
								DangAnInfo.getInstance().healthInfoList.add(info);
							}	
						}
					}
					
					/*****************
					 * 判断是否获得了数据
					 ******************/
					if(DangAnInfo.getInstance().healthInfoList.size()!=0 &&DangAnInfo.getInstance().marryInfoList.size()!=0  )
					{
						Message msg=new Message();
						msg.what=11;
						myHandler.sendMessage(msg);
					}else{
						Message msg=new Message();
						msg.what=1;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg=new Message();
					msg.what=2;
					myHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onError(String errorStr) {
				ClassPublicAndroid.closeProgressDialog();
				Message msg=new Message();
				msg.what=0;
				myHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper. Callbacks from HttpTool and AddFamliesTask therefore post codes here instead of
	 * touching views themselves.
	 */
	Handler myHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			// Codes 0 to 2 are failures of the option download: 0 is a network error, 1 a reply
			// with an empty health or marriage list, and 2 a reply that could not be parsed.
			case 0:
				MessageDialogs.centerShortToast(UpdateUserFamliyInfoActivity.this, "网络请求失败，请刷新界面重试");
				break;
			case 1:
				MessageDialogs.centerShortToast(UpdateUserFamliyInfoActivity.this, "获取数据失败，请刷新页面");
				break;
			case 2:
				MessageDialogs.centerShortToast(UpdateUserFamliyInfoActivity.this, "获取数据失败，请刷新页面");
				break;
			case 11://得到了数据
				// Passes the top-level Health and MarryState through DangAnInfo's lookups and
				// stores the results in their place.
				String strHealthId=DangAnInfo.getHealthID(DangAnInfo.getInstance().Health);
				DangAnInfo.getInstance().Health=strHealthId;
				
				String strMarryId=DangAnInfo.getMarryID(DangAnInfo.getInstance().MarryState);
				DangAnInfo.getInstance().MarryState=strMarryId;
				
				// "是", or the stored "1", maps to "1"; any other value becomes "2". This must match
				// the 1 = yes, 2 = no codes used by the picker and by initData.
				if("是".equals(DangAnInfo.getInstance().SingleParent) || "1".equals(DangAnInfo.getInstance().SingleParent)) DangAnInfo.getInstance().SingleParent="1";
				else DangAnInfo.getInstance().SingleParent="2";
				
				
				// Applies the same lookups to every listed member's Health, Relation and
				// FamilyIdentity, so the values that AddFamliesTask later sends are whatever these
				// lookups return.
				for(int i=0;i<DangAnInfo.getInstance().famlies_list.size();i++)
				{
					FamliesInfo info=DangAnInfo.getInstance().famlies_list.get(i);
					info.Health=DangAnInfo.getHealthID(info.Health);
					info.Relation=DangAnInfo.getGuanXiID(info.Relation);
					info.FamilyIdentity=DangAnInfo.getShenfenID(info.FamilyIdentity);
				}
				
				break;
			case 20:
				// Members are submitted one at a time, in list order, starting at index 0. Each
				// saved member posts 30, and case 30 starts the next index; one the server does not
				// save posts 31, which stops the chain. With no members
				// listed, case 30 goes straight on as after the last one.
				if(DangAnInfo.getInstance().famlies_list.size()==0) myHandler.sendEmptyMessage(30);
				else new AddFamliesTask().executeOnExecutor(exec, new Integer[]{0});
				break;
			// Codes 21 to 23 end a failed base save. 21 means the reply's "result" was not
			// "success", 22 means the reply could not be parsed or had no "result", and 23 means a
			// network error. Each one closes the progress dialog that saveInfo opened.
			case 21:
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(UpdateUserFamliyInfoActivity.this, "数据提交失败");
				break;
			case 22:
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(UpdateUserFamliyInfoActivity.this, "数据提交失败");
				break;
			case 23:
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(UpdateUserFamliyInfoActivity.this, "网络请求失败");
				break;
			case 30:
				
				// AllCount is the index just saved; it is advanced, then compared with the list
				// size. For 3 members, the chain runs index 0, then 30 makes it 1 and then 2, each
				// starting a task, and the third 30 makes it 3, which is not below 3, so the chain
				// finishes. With no members, 20 posts 30 directly, AllCount becomes 1, and the
				// chain finishes at once.
				AllCount++;
				if(AllCount<DangAnInfo.getInstance().famlies_list.size())
				{
					new AddFamliesTask().executeOnExecutor(exec, new Integer[]{AllCount});

				}else{
					// count starts at 1 and is raised once per saved member, so it is checked here
					// after the last index.
					if(count>0)
					{
						ClassPublicAndroid.closeProgressDialog();
						new AlertDialog.Builder(UpdateUserFamliyInfoActivity.this).setTitle("温馨提示").setMessage("您的资料修改已提交到系统，请等待系统工作人员审核").setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
										// As on the back path, the shared record is cleared and
										// result 1001 is returned, but only after the user
										// confirms the dialog.
										DangAnInfo.getInstance().removeAll();
										setResult(1001);
										finish();
									}
								}).show();
					}else{
						// Both counters go back to their start values so that a later tap on 完成
						// restarts the chain at index 0.
						AllCount=0;
						count=1;
						ClassPublicAndroid.closeProgressDialog();
						MessageDialogs.centerShortToast(UpdateUserFamliyInfoActivity.this, "保存失败,请重试");	
					}
				}
				break;
			case 31:
				// AllCount is reset so that the next saveInfo, which posts the base record again,
				// starts submitting members from index 0. count is left as it is.
				AllCount=0;
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(UpdateUserFamliyInfoActivity.this, "保存失败,请重试");
				break;
			}
		}
	};
	
	
	private void initListView()
	{
		// Builds two swipe buttons that differ only in title and icon. Their order sets the index
		// passed to onMenuItemClick: 0 opens the editor, and any other index deletes.
		ArrayList<SwipeMenuItem> lstSwipeMenus = new ArrayList<SwipeMenuItem>();
		SwipeMenuItem item1 = new SwipeMenuItem(this);

		item1.setTitle("修改");
		item1.setTitleColor(Color.WHITE);
		item1.setTitleSize(15);
		item1.setWidth(200);
		item1.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
		item1.setIcon(R.drawable.tab02_n);
		lstSwipeMenus.add(item1);

		SwipeMenuItem item2 = new SwipeMenuItem(this);
		item2.setTitle("删除");
		item2.setTitleColor(Color.WHITE);
		item2.setTitleSize(15);
		item2.setWidth(200);
		item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
		item2.setIcon(R.drawable.ic_delete);
		lstSwipeMenus.add(item2);

		ListViewSwipeMenu swipemenu = new ListViewSwipeMenu(listView_famlies, adapter,
				lstSwipeMenus);
		swipemenu
				.setOnMenuItemClickListener(new ListViewSwipeMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						if(index==0)
						{
							// Sends the member together with its position and inType "edit", so
							// onActivityResult can replace the entry at that position.
							Intent intent=new Intent(UpdateUserFamliyInfoActivity.this, AddFamliesInfoActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("info", DangAnInfo.getInstance().famlies_list.get(position));
							bundle.putString("inType", "edit");
							bundle.putInt("position", position);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1001);
						}else{
							// Removes the member from the shared list at once, with no
							// confirmation, and redraws. The change reaches the server only
							// through the next save chain.
							DangAnInfo.getInstance().famlies_list.remove(position);
							adapter.notifyDataSetChanged();
						}
						
						return true;
					}
				});
		adapter.notifyDataSetChanged();
		listView_famlies.setOnItemClickListener(this);	
	}
	
	
	@Override
	public void onTitleLeftClick(View view) {
		super.onTitleLeftClick(view);
		// After the base class handling, it asks for confirmation just as the Back key does.
		ShowDiaog();
	}

	@Override
	public void onTitleReloadClick(View view) {
		super.onTitleReloadClick(view);
	}
	/**
	 * 保存信息
	 */
	@Override
	public void onTitleRightTextClick(View view) {
		super.onTitleRightTextClick(view);
		
		saveInfo();
	}
	
	/**
	 * 提交基本信息，成功后再逐个提交家庭成员
	 */
	private void saveInfo()
	{
		// Most values are read from DangAnInfo, but FamilyCount and MonthIncome come from the text
		// fields as typed. State is always sent as "0".
		String Health=DangAnInfo.getInstance().Health;
		String UserID=UserInfo.getInstance().account.ID;
		String MarryState=DangAnInfo.getInstance().MarryState;
		String HealthInsurance=DangAnInfo.getInstance().HealthInsurance;
		String SingleParent=DangAnInfo.getInstance().SingleParent;
		String BankName=DangAnInfo.getInstance().BankName;
		String CardNumber=DangAnInfo.getInstance().CardNumber;
		String IsBankCard=DangAnInfo.getInstance().IsBankCard;
		String FamilyCount=edit_base_jiatingrenshu.getText();
		String MonthIncome=edit_base_yueshouru.getText();
		String State="0";
		String s="Health="+HttpTool.encodeParam(Health)+"&"+
				"UserID="+HttpTool.encodeParam(UserID)+"&"+
				"MarryState="+HttpTool.encodeParam(MarryState)+"&"+
				"HealthInsurance="+HttpTool.encodeParam(HealthInsurance)+"&"+
				"SingleParent="+HttpTool.encodeParam(SingleParent)+"&"+
				"BankName="+HttpTool.encodeParam(BankName)+"&"+
				"CardNumber="+HttpTool.encodeParam(CardNumber)+"&"+
				"IsBankCard="+HttpTool.encodeParam(IsBankCard)+"&"+
				"FamilyCount="+HttpTool.encodeParam(FamilyCount)+"&"+
				"MonthIncome="+HttpTool.encodeParam(MonthIncome)+"&"+
				"State="+State;
		
		// This progress dialog stays open through the whole member chain and is closed only by
		// codes 21 to 23, 30 at the end, or 31.
		ClassPublicAndroid.showProgressDialog(UpdateUserFamliyInfoActivity.this, "数据处理中", 1);
		
		String httpUrl="https://www.union-cloud.example/index.php/api/mobile/helpFirstStepSave";
		HttpTool.sentRequest(httpUrl,s, new HttpTool.HttpCallbackListener() {
			
			@Override
			public void onFinish(String requestStr) {
				try {
					JSONObject jo=JSON.parseObject(requestStr);
					// If "result" is missing, getString returns null and equals throws; the catch
					// turns this into message 22.
					if(jo.getString("result").equals("success"))
					{
						Message msg=new Message();
						msg.what=20;
						myHandler.sendMessage(msg);
						
					}else{
						Message msg=new Message();
						msg.what=21;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg=new Message();
					msg.what=22;
					myHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onError(String errorStr) {
				Message msg=new Message();
				msg.what=23;
				myHandler.sendMessage(msg);
			}
		});
	}

	
	/*添加子表信息并保存*/
	class AddFamliesTask extends AsyncTask<Integer, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(Integer... params) {
			// The index refers to the shared list at the moment the task runs, so the list must
			// not change while the chain is running.
			FamliesInfo info = DangAnInfo.getInstance().famlies_list.get(params[0]);
			
			String Name=info.Name;
			String Health=info.Health;
			String FamilyIdentity=info.FamilyIdentity;
			String IDNumber=info.IDNumber;
			String Income=info.Income;
			String HealthInsurance=info.HealthInsurance;
			String Company=info.Company;
			String Relation=info.Relation;
			String State="0";
			
			String paramStr = "UserID="+HttpTool.encodeParam(UserInfo.getInstance().account.ID)+"&"+
					"Name="+HttpTool.encodeParam(Name)+"&"+
					"Health="+HttpTool.encodeParam(Health)+"&"+
					"FamilyIdentity="+HttpTool.encodeParam(FamilyIdentity)+"&"+
					"IDNumber="+HttpTool.encodeParam(IDNumber)+"&"+
					"Income="+HttpTool.encodeParam(Income)+"&"+
					"HealthInsurance="+HttpTool.encodeParam(HealthInsurance)+"&"+
					"Company="+HttpTool.encodeParam(Company)+"&"+
					"Relation="+HttpTool.encodeParam(Relation)+"&"+
					"State="+State;
			
			String httpUrl="https://www.union-cloud.example/index.php/api/mobile/helpSaveFamily";
			// The HTTP callbacks report back through a one-element array and a latch, so this
			// background thread blocks until onFinish or onError has run. Waiting here keeps the
			// task's result tied to its own request.
			final boolean[] saved=new boolean[1];
			final CountDownLatch done=new CountDownLatch(1);
			HttpTool.sentRequest(httpUrl, paramStr, new HttpTool.HttpCallbackListener() {
				@Override
				public void onFinish(String requestStr) {
					// Increments count, which case 30 checks after the last member, and records
					// the answer for this task.
					try {
						// Counts as a success when the reply contains "success" anywhere. The
						// finally block releases the latch even if the reply is null and
						// contains() throws.
						if(requestStr.contains("success")) { count++; saved[0]=true; }
					} finally {
						done.countDown();
					}
				}
				@Override
				public void onError(String errorStr) {
					// A network error leaves saved[0] false, so the task reports failure.
					done.countDown();
				}
			});
			try {
				done.await();
			} catch (InterruptedException e) {
				// An interrupted wait counts as a failure, and onPostExecute then posts 31.
				return false;
			}
			// Returns the server's answer, so onPostExecute posts 30 on success and 31 on
			// failure.
			return saved[0];
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Message msg=new Message();
			if(result){
				msg.what=30;
			}else{
				msg.what=31;
			}
			myHandler.sendMessage(msg);
		}	
	}
	
	
	int count = 1;
	int AllCount=0;

	/**
	 * 响应返回*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Result code 1001 carries the member as "info". In edit mode it replaces the entry at
			// "position"; a new member AddFamliesInfoActivity has already appended. Only the list
			// is redrawn: the fields and the options already hold IDs.
			if(resultCode==1001){
				// This branch expects the returned intent to carry both "info" and an "intype"
				// string.
				FamliesInfo info=(FamliesInfo) data.getExtras().getSerializable("info");
				if(data.getExtras().getString("intype").equals("edit"))
				{
					int position=data.getExtras().getInt("position");
					DangAnInfo.getInstance().famlies_list.set(position, info);
				}
				adapter.notifyDataSetChanged();
			}
	}
	
	/**列表点击*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Opens the same editor screen with inType "show" for the member that was tapped.
		Intent intent=new Intent(this, AddFamliesInfoActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("info", DangAnInfo.getInstance().famlies_list.get(position));
		bundle.putString("inType", "show");
		bundle.putInt("postion", position);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1001);

	}
	
	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points to this instance, so destroying an
		// older instance does not clear a newer one.
		if(updateUserFamliyInfoActivity==this) updateUserFamliyInfoActivity=null;
		super.onDestroy();
	}

	/**
	 * 返回键实现
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			// Consumes the Back key-down and shows the confirm dialog instead, so Back never
			// finishes the screen without confirmation.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				ShowDiaog();
				return true;
			}
		} catch (Exception ex) {

		}
		return super.dispatchKeyEvent(event);
	}
	
	// 提示确认框
	public void ShowDiaog() {
		// Confirming discards everything held in DangAnInfo, including unsaved edits and the
		// downloaded options, then returns result 1001. Cancelling only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("返回将取消所有操作，是否确认要返回？")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
								DangAnInfo.getInstance().removeAll();
								setResult(1001);
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						}).show();
	}
}
