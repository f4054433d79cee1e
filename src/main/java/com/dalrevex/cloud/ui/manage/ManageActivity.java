/*
 * Fetches statistics counts from a web endpoint and shows them in a single text view. initData
 * shows a progress dialog and sends the request; the callback parses the JSON reply, copies each
 * present value into the count fields, then posts a code to myHandler, which writes the text. The
 * right title button runs initData again.
 */
package com.dalrevex.cloud.ui.manage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;

public class ManageActivity extends BaseActivity{
	
	/**
	 * Each count is kept as a string starting at "0" and only replaced when the reply contains its
	 * key, so a refresh that omits a key keeps the previous value.
	 */
	String unionCount="0";
	String userCount="0";
	String laodongweiquCount="0";
	String xinliguanaiCount="0";
	String yiliaoCount="0";
	String shangyueknCount="0";
	String benyueknCount="0";

	TextView tv_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_tongji);
		tv_info = (TextView)findViewById(R.id.tv_info);
		tv_info.setText("登录成功");
		
		setTitle("统计");
		setTitleReloadVisibility(View.GONE);
		setTitleLeftVisibility(View.GONE);
		setRightDrawable(R.drawable.btn_reload);
		initData();
		
		
	}
	
	
	
	@Override
	public void onTitleRightClick(View view) {
		super.onTitleRightClick(view);
		initData();
	}



	private void initData()
	{
			// The dialog is closed in both onFinish and onError, so every finished request removes
			// it.
			ClassPublicAndroid.showProgressDialog(this, "正在请求....",1);
			HttpTool.sentRequest("http://www.stats-portal.example/index.php/api/mobile/CountApp", new HttpTool.HttpCallbackListener() 
			{
				public void onFinish(String response) 
				{
					ClassPublicAndroid.closeProgressDialog();
					JSONObject obj = JSON.parseObject(response);
					String statusStr = obj.getString("message");
					// Success is judged by the message text containing the success phrase, not by
					// a status code.
					if(statusStr.contains("获取成功"))
					{
						JSONObject data = JSON.parseObject(response).getJSONObject("data");
						if(data.getString("union")!=null)
						{
							unionCount = data.getString("union");
						}
						if(data.getString("user")!=null)
						{
							userCount = data.getString("user");
						}
						if(data.getString("laodong")!=null)
						{
							laodongweiquCount = data.getString("laodong");
						}
						if(data.getString("xinliguanai")!=null)
						{
							xinliguanaiCount = data.getString("xinliguanai");
						}
						// The monthly counts arrive as arrays and only the first element's "s" is
						// used: [{"s":"12"}] gives "12", while an empty array leaves the old
						// value.
						if(data.getJSONArray("shangyuekn")!=null&&data.getJSONArray("shangyuekn").size()>0&&data.getJSONArray("shangyuekn").getJSONObject(0).getString("s")!=null)
						{
							shangyueknCount = data.getJSONArray("shangyuekn").getJSONObject(0).getString("s");
						}
						
						if(data.getJSONArray("benyuekn")!=null&&data.getJSONArray("benyuekn").size()>0&&data.getJSONArray("benyuekn").getJSONObject(0).getString("s")!=null)
						{
							benyueknCount = data.getJSONArray("benyuekn").getJSONObject(0).getString("s");
						}
						if(data.getString("yiliao")!=null)
						{
							yiliaoCount = data.getString("yiliao");
						}
						
						// The view is not touched here; the result goes through myHandler so the
						// text is set on the thread that owns the handler.
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}
					else
					{
						Message msg = new Message();
						msg.what = 2;
						myHandler.sendMessage(msg);
					}
					
				}
				public void onError(String errorMessage) 
				{
					ClassPublicAndroid.closeProgressDialog();
					Message msg = new Message();
					msg.what = 0;
					myHandler.sendMessage(msg);
				}
			});
			
	}
	private long mExitTime = 0;
	/**
	 * Built without a Looper argument, so it binds to the thread that creates the activity, the
	 * main thread.
	 */
	Handler myHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch(msg.what)
			{
			// what=0 means the network request failed, what=1 means the counts were filled in, and what=2 means the reply did not report success.
			case 0:
				tv_info.setText("网络请求失败");
				break;
			case 2:
				tv_info.setText("获取数据失败");
				break;
			case 1:
				// The text is built from the fields as they stand when the message is handled, one
				// label and value per line.
				tv_info.setText("建会数量："+unionCount+"\n"
	
								+"会员人数："+userCount+"\n"
								+"劳动维权："+laodongweiquCount+"\n"
								+"心理关爱："+xinliguanaiCount+"\n"
	
								+"医疗互助："+yiliaoCount+"\n"
					
								+"上月帮扶申请："+shangyueknCount+"\n"
								+"本月帮扶申请："+benyueknCount
			
						);
				break;
			}

		}
	};
	
	
}
