/*
 * Collects the applicant's household members and submits a help application together with them.
 * Members are added, viewed, edited or deleted in AddFamliesInfoActivity, which is opened with
 * request code 1001, or removed through a swipe menu. goNext checks the member count against
 * DangAnInfo's FamilyCount and, for two help types, checks average monthly income against limits
 * in UnionApplication. It then posts the household data. On success, myHandler and AddFamliesTask
 * send the members one at a time, sharing the AllCount index and the count success tally, and then
 * open AddproveInfo1Activity.
 */
package com.dalrevex.cloud.ui.bangfu;

import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.pulltorefresh.swipemenu.ListViewSwipeMenu;
import com.taltetor.common.ui.pulltorefresh.swipemenu.SwipeMenu;
import com.taltetor.common.ui.pulltorefresh.swipemenu.SwipeMenuItem;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.UnionApplication;
import com.dalrevex.cloud.ui.adapter.ListFamliesAdapter;
import com.dalrevex.cloud.ui.entity.BangFuInfo;
import com.dalrevex.cloud.ui.entity.DangAnInfo;
import com.dalrevex.cloud.ui.entity.FamliesInfo;
import com.dalrevex.cloud.ui.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddHomeInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Holds the running instance in a static field; onDestroy clears it only while it still points
	 * at this instance, so a newer instance keeps its reference.
	 */
	public static AddHomeInfoActivity addHomeInfoActivity;
	/**
	 * 家庭成员列表  
	 */
	private ListView list_home_persons;
	/**
	 * 申请按钮
	 */
	private Button btn_apply;
	/**
	 * Empty-state label, shown by initData only while famlies_list has no entries.
	 */
	private TextView tv_info;
	ListFamliesAdapter adapter;
	/**
	 * Backing list handed to the adapter; its positions must match the indexes used with
	 * DangAnInfo.removeFamliy and the position extra sent to the editor.
	 */
	List<FamliesInfo> famlies_list = new ArrayList<FamliesInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("家庭成员信息");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		setTitleRightTextVisiblity(View.VISIBLE);
		setTitleRightText("添加");
		addHomeInfoActivity=this;
		setContentView(R.layout.activity_addinfo_familes);
		list_home_persons = (ListView)findViewById(R.id.list_home_persons);
		btn_apply = (Button)findViewById(R.id.btn_apply);
		tv_info = (TextView)findViewById(R.id.tv_info);
		btn_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goNext();
			}
		});
		// The adapter wraps the same list object, so list changes appear after
		// notifyDataSetChanged without rebinding.
		adapter = new ListFamliesAdapter(AddHomeInfoActivity.this, famlies_list);
		
		initData();
	}
	/**
	 * Runs from onCreate and again after each editor result, refreshing the empty label and
	 * building a new swipe menu around the list each time.
	 */
	private void initData(){
		if(famlies_list.size()>0){
			tv_info.setVisibility(View.GONE);
		}else{
			tv_info.setVisibility(View.VISIBLE);
		}
		//重新绑定数据
		ArrayList<SwipeMenuItem> lstSwipeMenus = new ArrayList<SwipeMenuItem>();
		SwipeMenuItem menuItem = new SwipeMenuItem(AddHomeInfoActivity.this);
		menuItem.setTitle("修改");
		menuItem.setTitleColor(Color.WHITE);
		menuItem.setTitleSize(15);
		menuItem.setWidth(200);
		ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(249, 63, 37));
		menuItem.setBackground(colorDrawable);
		menuItem.setIcon(R.drawable.tab02_n);
		lstSwipeMenus.add(menuItem);
		
		SwipeMenuItem menuItem2 = new SwipeMenuItem(AddHomeInfoActivity.this);
		menuItem2.setTitle("删除");
		menuItem2.setTitleColor(Color.WHITE);
		menuItem2.setTitleSize(15);
		menuItem2.setWidth(200);
		ColorDrawable colorDrawable2 = new ColorDrawable(Color.rgb(249, 63, 37));
		menuItem2.setBackground(colorDrawable2);
		menuItem2.setIcon(R.drawable.ic_delete);
		lstSwipeMenus.add(menuItem2);
		// The menu order fixes the click indexes: the first item (index 0) edits, any other index
		// deletes.
		ListViewSwipeMenu swipemenu = new ListViewSwipeMenu(list_home_persons, adapter, lstSwipeMenus);
		swipemenu.setOnMenuItemClickListener(new ListViewSwipeMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int itemPos, SwipeMenu menu, int index) {
				// Edit opens the editor with "edit" and the row position, so onActivityResult can
				// replace the entry at that same position.
				if(index==0){
					Intent intent = new Intent(AddHomeInfoActivity.this,AddFamliesInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", famlies_list.get(itemPos));
					bundle.putString("inType", "edit");
					bundle.putInt("position", itemPos);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1001);
				}else{
					// Removes at the same index from the local list and from DangAnInfo so both
					// stay aligned; deleting position 1 of 3 shifts the third entry to position 1
					// in both.
					famlies_list.remove(itemPos);
					DangAnInfo.removeFamliy(itemPos);
					adapter.notifyDataSetChanged();
				}
				return true;
			}
		});
		adapter.notifyDataSetChanged();
		// Tapping a row, as opposed to swiping, opens it in read-only "show" mode.
		list_home_persons.setOnItemClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 申请下一步
	 */
	protected void goNext(){
		//比较人数
		if(famlies_list.size()!=Integer.parseInt(DangAnInfo.getInstance().FamilyCount)-1){
			// Reached when the list size differs from FamilyCount minus one, since the applicant
			// is not listed as a member. For example, FamilyCount "4" needs exactly 3 entries. A
			// FamilyCount that is not an integer makes Integer.parseInt throw here.
			MessageDialogs.centerShortToast(AddHomeInfoActivity.this, "你添加的家庭成员数与所填家庭人数不相同，请完善");
			return;
		}
		//收入计算
		if(BangFuInfo.getInstance().gethelpType(BangFuInfo.getInstance().hardType).equals("低保户")){
			// Sums every member's Income, adds the applicant's MonthIncome and divides by
			// FamilyCount with integer division. Members 300 and 400 with an applicant income of
			// 500 and a count of 3 give 1200/3 = 400. Only a result strictly greater than DIBAO
			// blocks the submit.
			int count = 0;
			for(int i=0;i<famlies_list.size();i++){
				count += Integer.parseInt(famlies_list.get(i).Income);
			}
			int allCountMoney = count + Integer.parseInt(DangAnInfo.getInstance().MonthIncome);
			if((allCountMoney/Integer.parseInt(DangAnInfo.getInstance().FamilyCount))>UnionApplication.DIBAO){
				AlertDialog alert = new AlertDialog.Builder(AddHomeInfoActivity.this)
				 .setTitle("温馨提示")
				.setMessage("您选择的是低保户，但是您的家庭平均月收入大于低保户标准530，请修改完善信息！").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				}).show();
				return;
			}
		}
		// Same average as above, tested against DIBAOBIANYUAN for the "低保边缘户" type; the two checks
		// are independent and at most one matches a given type.
		if(BangFuInfo.getInstance().gethelpType(BangFuInfo.getInstance().hardType).equals("低保边缘户")){
			int count = 0;
			for(int i=0;i<famlies_list.size();i++){
				count += Integer.parseInt(famlies_list.get(i).Income);
			}
			int allCountMoney = count + Integer.parseInt(DangAnInfo.getInstance().MonthIncome);
			if((allCountMoney/Integer.parseInt(DangAnInfo.getInstance().FamilyCount))>UnionApplication.DIBAOBIANYUAN){
				AlertDialog alert = new AlertDialog.Builder(AddHomeInfoActivity.this)
				 .setTitle("温馨提示")
				.setMessage("您选择的是低保户边缘户，但是您的家庭平均月收入大于低保户标准530的150%，请修改完善信息！")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
				return;
			}
		}
		// Builds an URL-encoded form body from the DangAnInfo and BangFuInfo singletons and the
		// logged-in account ID.
		String paramStr="Health="+HttpTool.encodeParam(DangAnInfo.getInstance().Health)+"&UserID="+HttpTool.encodeParam(UserInfo.getInstance().account.ID)+
				"&MarryState="+HttpTool.encodeParam(DangAnInfo.getInstance().MarryState)+"&HealthInsurance="+HttpTool.encodeParam(DangAnInfo.getInstance().HealthInsurance)+
				"&SingleParent="+HttpTool.encodeParam(DangAnInfo.getInstance().SingleParent)+"&BankName="+HttpTool.encodeParam(BangFuInfo.getInstance().BankName)+
				"&CardNumber="+HttpTool.encodeParam(BangFuInfo.getInstance().CardNumber)+"&IsBankCard="+HttpTool.encodeParam(BangFuInfo.getInstance().IsBankCard)+
				"&FamilyCount="+HttpTool.encodeParam(DangAnInfo.getInstance().FamilyCount)+"&MonthIncome="+HttpTool.encodeParam(DangAnInfo.getInstance().MonthIncome);
		// The bank fields are copied onto the account before the request runs, so they change even
		// if the save later fails.
		UserInfo.getInstance().account.IsBankCard=BangFuInfo.getInstance().IsBankCard;
		UserInfo.getInstance().account.BankName=BangFuInfo.getInstance().BankName;
		UserInfo.getInstance().account.CardNumber=BangFuInfo.getInstance().CardNumber;
		// Every terminal handler branch closes this dialog; a path that skips closeProgressDialog
		// would leave it on screen.
		ClassPublicAndroid.showProgressDialog(AddHomeInfoActivity.this, "数据处理中", 1);
		// The callback only posts codes to myHandler, which shows the results: 20 means the save
		// succeeded, 21 means the server result was not "success", 22 means parsing threw, and 23
		// means a transport error.
		HttpTool.sentRequest("http://www.union-portal.example/index.php/api/mobile/helpFirstStepSave", paramStr,new HttpTool.HttpCallbackListener() {
			
			@Override
			public void onFinish(String requestStr) {
				try{
					// A missing "result" key makes getString return null and equals throw, which
					// lands in the catch as code 22.
					JSONObject obj = JSON.parseObject(requestStr);
					if(obj.getString("result").equals("success")){
						Message msg = new Message();
						msg.what = 20;
						myHandler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = 21;
						myHandler.sendMessage(msg);
					}
				}catch(Exception e){
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 22;
					myHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onError(String errorStr) {
				Message msg = new Message();
				msg.what = 23;
				myHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 处理提交结果，逐个提交家庭成员
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 20:
				// Resets the member index and the success tally before the first member is sent.
				AllCount = 0;
				count = 0;
				// With no members there is nothing more to send, so the flow finishes right after
				// the household save.
				if(famlies_list.isEmpty()){
					ClassPublicAndroid.closeProgressDialog();
					MessageDialogs.centerShortToast(AddHomeInfoActivity.this, "保存成功");
					startActivityForResult(new Intent(AddHomeInfoActivity.this,AddproveInfo1Activity.class), 1000);
					break;
				}
				// Sends only member 0; each following member is started from case 0, so exactly
				// one member request is in flight at a time.
				new AddFamliesTask().executeOnExecutor(exec,0);
				break;
			case 22:
				//数据处理失败
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(AddHomeInfoActivity.this, "数据提交失败");
				break;
			case 0:
				// Runs after each member task. With 3 members, tasks run for indexes 0, 1 and 2;
				// AllCount then reaches 3, which equals the list size, and the flow reports
				// success only if at least one reply counted as a success.
				AllCount++;
				if(AllCount<famlies_list.size()){
					new AddFamliesTask().executeOnExecutor(exec,AllCount);
				}else{
					if(count>0){
						//正常
						ClassPublicAndroid.closeProgressDialog();
						MessageDialogs.centerShortToast(AddHomeInfoActivity.this, "保存成功");
						startActivityForResult(new Intent(AddHomeInfoActivity.this,AddproveInfo1Activity.class), 1000);
					}else{
						// Leaves count at its initial value of 1 before reporting the failure.
						AllCount = 0;
						count = 1;
						//提交失败
						ClassPublicAndroid.closeProgressDialog();
						MessageDialogs.centerShortToast(AddHomeInfoActivity.this, "保存失败");
					}
				}
				break;
			case 1:
				AllCount = 1;
				//提交失败
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(AddHomeInfoActivity.this, "保存失败");
				break;
			case 21:
				//数据处理失败
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(AddHomeInfoActivity.this, "数据提交失败");
				break;
			case 23:
				//数据处理失败
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(AddHomeInfoActivity.this, "网络请求失败");
				break;
			}
		}
	};
	
	
	/**
	 * A static pool shared by all instances; the chaining in myHandler keeps member uploads
	 * sequential anyway.
	 */
	private static ExecutorService exec = Executors.newFixedThreadPool(10);

	/**
	 * Sends the member at the given list index and blocks its worker thread until HttpTool reports
	 * back.
	 */
	class AddFamliesTask extends AsyncTask<Integer, Integer, Boolean> {
		public AddFamliesTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... postion) {
			FamliesInfo info = famlies_list.get(postion[0]);
			String paramStr = "UserID="+HttpTool.encodeParam(UserInfo.getInstance().account.ID)+"&Name="+HttpTool.encodeParam(info.Name)
				+"&Health="+HttpTool.encodeParam(info.Health)+"&FamilyIdentity="+HttpTool.encodeParam(info.FamilyIdentity)+"&IDNumber="
				+HttpTool.encodeParam(info.IDNumber)+"&Income="+HttpTool.encodeParam(info.Income)+"&HealthInsurance="+HttpTool.encodeParam(info.HealthInsurance)+
				"&Company="+HttpTool.encodeParam(info.Company)+"&Relation="+HttpTool.encodeParam(info.Relation);
			// The one-count latch makes doInBackground wait for the asynchronous callback, so
			// onPostExecute runs only after the reply or error has arrived.
			final CountDownLatch latch = new CountDownLatch(1);
				HttpTool.sentRequest("http://www.union-portal.example/index.php/api/mobile/helpSaveFamily", paramStr,new HttpTool.HttpCallbackListener() {
				
				@Override
				public void onFinish(String requestStr) {
					// Counts a success when the raw response contains the substring "success"
					// anywhere; the JSON is not parsed here.
					if (requestStr.contains("success")) {
						count++;
					} 
					latch.countDown();
				}
				@Override
				public void onError(String errorStr) {
					latch.countDown();
				}
			});
			try {
				// If interrupted, the flag is restored and the task still completes normally.
				latch.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Always returns true, so onPostExecute always posts code 0; the outcome is carried in
			// count, not in this value.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Message msg = new Message();
			if (result) {
				msg.what = 0;
			} else {
				msg.what = 1;
			}
			myHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onTitleLeftClick(View view) {
		super.onTitleLeftClick(view);
		finish();
	}
	/**
	 * Tally of member saves whose reply contained "success"; case 20 resets it to 0 before
	 * uploading.
	 */
	int count = 1;
	@Override
	public void onTitleRightTextClick(View view) {
		super.onTitleRightTextClick(view);
		// Adding is allowed only while fewer than FamilyCount minus one members exist; FamilyCount
		// "3" allows at most 2 additions.
		if(famlies_list.size()<(Integer.parseInt(DangAnInfo.getInstance().FamilyCount)-1)){
			Intent intent = new Intent(AddHomeInfoActivity.this,AddFamliesInfoActivity.class);
			intent.putExtra("inType", "add");
			intent.putExtra("postion", 0);
			startActivityForResult(intent, 1001);
			// The hasInfo flag is set as soon as the editor opens, before any member is returned.
			BangFuInfo.getInstance().hasInfo = true;
		}else{
			MessageDialogs.centerShortToast(AddHomeInfoActivity.this, "你填写的家庭人数为："+DangAnInfo.getInstance().FamilyCount+"，已填写完");
		}
	}
	/**
	 * Index of the member currently being uploaded.
	 */
	int AllCount = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1001 carries a FamliesInfo. An "edit" value under the "intype" extra replaces the
		// entry at the returned position; any other value appends it.
		if(resultCode==1001){
			FamliesInfo info = (FamliesInfo)data.getExtras().getSerializable("info");
			//判断是否编辑OR添加
			if(data.getExtras().getString("intype").equals("edit")){
				int position = data.getExtras().getInt("position");
				famlies_list.set(position, info);
			}else{
				famlies_list.add(info);
			}
			initData();
		}else if(resultCode == 111111){
			initData();
		}else{
			// Any other result code, including RESULT_CANCELED (0) when the started screen is
			// backed out of, closes this screen and returns 1001 to its caller.
			setResult(1001);
			finish();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(AddHomeInfoActivity.this,AddFamliesInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", famlies_list.get(position));
		bundle.putString("inType", "show");
		bundle.putInt("postion", position);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1001);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try{
			// A back-key press finishes the screen at once. Exceptions are swallowed, and the
			// event then falls through to the default dispatch.
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				finish();
				return true;
			}
		}catch(Exception e){}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(addHomeInfoActivity==this)
			addHomeInfoActivity=null;
	}
	
	
}
