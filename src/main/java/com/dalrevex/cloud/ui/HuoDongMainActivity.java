/*
 * Loads two lists of activity entries from the server, merges them, and shows them split by
 * whether each entry's end time has passed. onCreate sets up the views and starts
 * getNewStepHuoDong, whose callback stores the first list in adStepVos and then calls
 * getNewHuoDong. That second callback stores its list in adVos and sends message 10 to myHandler.
 * The handler appends adVos to adStepVos and calls changeListData, which divides the entries into
 * adOneVos and adTwoVos and shows adOneVos first; the two tab buttons switch between them.
 */
package com.dalrevex.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.model.ADVo;
import com.dalrevex.cloud.ui.adapter.AllADListAdapter;
import com.dalrevex.cloud.utils.JsonUtils;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class HuoDongMainActivity extends Activity {
	private HuoDongMainActivity context=this;
	private ImageView backBtn;
	private TextView addresstoptitle;
	private ListView listview;
	private Button left_tview;
	private Button right_tview;
	private AllADListAdapter adapter;
	/**
	 * After each setAdapter call, adAllVos refers to the list the adapter was built from, so item
	 * clicks index into the same list the user sees.
	 */
	private List<ADVo>adAllVos=new ArrayList<ADVo>();
	private List<ADVo>adVos=new ArrayList<ADVo>();
	private List<ADVo>adStepVos=new ArrayList<ADVo>();
	private List<ADVo>adOneVos=new ArrayList<ADVo>();
	private List<ADVo>adTwoVos=new ArrayList<ADVo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong_main_activity);
		initView();
		getNewStepHuoDong();
		
	}
	private void getNewHuoDong(){
		 String parms="";
		 HttpTool.sentRequest("http://www.workers-union.example/index.php/manage/mobile/lists"+parms+"/default.shtml", "", new HttpTool.HttpCallbackListener() {
				
				@Override
				public void onFinish(String requestStr) {
					if(JsonUtils.isGoodJson(requestStr)){
						JSONObject object=JSON.parseObject(requestStr);
						// Only a non-empty data array leads to the handler message; on a missing
						// or empty array, bad JSON, or onError, nothing is sent and the list is
						// never filled.
						if(object.getJSONArray("data")!=null&&object.getJSONArray("data").size()!=0){
							String resut=object.getJSONArray("data").toString();
							if(JsonUtils.isGoodJson(resut)){
								adVos=JSON.parseArray(resut, ADVo.class);
								Message message = new Message();
								message.what = 10;
								myHandler.sendMessage(message);
							}
							
							
						}
					}		
				}
				
				@Override
				public void onError(String errorStr) {
				}
			});
	}
	
	private void getNewStepHuoDong(){
		String parms="";
		HttpTool.sentRequest("http://www.workers-union.example/index.php/manage/mobile/listStepActivity"+parms+"/default.shtml", "", new HttpTool.HttpCallbackListener() {
			
			@Override
			public void onFinish(String requestStr) {
				if(JsonUtils.isGoodJson(requestStr)){
					JSONObject object=JSON.parseObject(requestStr);
					// The second request follows whether or not this one returned entries, but if
					// the data array is present and its string fails the JSON check, getNewHuoDong
					// is never called.
					if(object.getJSONArray("data")==null||object.getJSONArray("data").size()==0){
						getNewHuoDong();
					}else{
						
						String resut=object.getJSONArray("data").toString();
						if(JsonUtils.isGoodJson(resut)){
							adStepVos=JSON.parseArray(resut, ADVo.class);
							getNewHuoDong();
						}						
					}
				 }				
			}
			
			@Override
			public void onError(String errorStr) {
			}
		});
		
	}
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.back);
		addresstoptitle=(TextView) findViewById(R.id.addresstoptitle);
		backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addresstoptitle.setText("活动");
		listview=(ListView)findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener(){
            
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {			
				ADVo adVo=adAllVos.get(position);
				String is_end=adVo.getIs_end();
				// A null or empty is_end opens HuoDongShowActivity, any other value opens
				// StepHuoDongShowActivity, and the tapped entry is passed as the data extra.
				if(is_end==null||"".equals(is_end)){
					Intent intent=new Intent(context,HuoDongShowActivity.class);
					intent.putExtra("data", adVo);
					startActivity(intent);			
				}else{
					Intent intent=new Intent(context,StepHuoDongShowActivity.class);
					intent.putExtra("data", adVo);
					startActivity(intent);
				}
			}});
		
		left_tview=(Button)findViewById(R.id.left_tview);
		right_tview=(Button)findViewById(R.id.right_tview);
		
		// The left tab turns itself green and shows adOneVos; the right tab mirrors this with
		// adTwoVos.
		left_tview.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				left_tview.setTextColor(context.getResources().getColor(R.color.green));
				right_tview.setTextColor(context.getResources().getColor(R.color.gray));
				adAllVos=adOneVos;
				adapter=new AllADListAdapter(context, adAllVos);
				listview.setAdapter(adapter);
			}});
		right_tview.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				right_tview.setTextColor(context.getResources().getColor(R.color.green));
				left_tview.setTextColor(context.getResources().getColor(R.color.gray));
				adAllVos=adTwoVos;
				adapter=new AllADListAdapter(context, adAllVos);
				listview.setAdapter(adapter);
			}});
	}
	private void changeListData(){
		// compare_date returns 1 when now is after the end time, so ended entries go to adTwoVos,
		// while entries not yet ended (-1) and those ending in the current second or with an
		// unparseable time (0) go to adOneVos.
		for(int i=0;i<adStepVos.size();i++){
			ADVo adVo=adStepVos.get(i);
			String adtime=adVo.getDate_end();
			int nums=compare_date(adtime);
			if(nums==1){
				adTwoVos.add(adVo);
			}
			if(nums==-1){
				adOneVos.add(adVo);
			}
			if(nums==0){
				adOneVos.add(adVo);
			}
		}
		adAllVos=adOneVos;
		adapter=new AllADListAdapter(context, adAllVos);
		listview.setAdapter(adapter);
	}
	
	
	/**
	 * Formatting now and parsing it back truncates the current time to whole seconds, so a DATE2
	 * in the current second compares as 0; a parse failure is caught and also leaves the result at
	 * 0.
	 */
	private int compare_date(String DATE2) {
		int i = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowDate = df.format(new Date());	
		try {
			Date dt1 = df.parse(nowDate);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("dt1 在dt2前");
				i = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("dt1在dt2后");
				i = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}
	/**
	 * Created with the no-argument constructor during field initialisation, so it is bound to the
	 * looper of the thread constructing the activity, normally the main thread, and the list and
	 * adapter updates run there.
	 */
	public Handler myHandler = new Handler() {
		// 主线程中定义Handler

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				adStepVos.addAll(adVos);
				changeListData();
				break;
		
			}
		}
	};
	
	@Override
	protected void onPause() {
		// Stores the current time under lastTime at second precision; onDestroy writes the same
		// key again.
		SimpleDateFormat formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");       
		SharePreferenceUtils.saveSharePref(context, "lastTime", formatter.format(new java.util.Date()));
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		SimpleDateFormat formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");       
		SharePreferenceUtils.saveSharePref(context, "lastTime", formatter.format(new java.util.Date()));
		super.onDestroy();
	}
		
}
