/*
 * Runs account activation in two steps: texting a verification code to the entered phone, then
 * submitting name, ID number, phone and code. Network callbacks never touch the form; they post
 * numbered messages to myHandler, which shows a toast or, on success, fills UserInfo and opens
 * UpdateRuHuiInfoActivity for a result. When that screen returns, onActivityResult clears
 * UserInfo, hands the phone back with result 1002 and finishes. The code-request countdown is
 * driven by elapsedSeconds, which is shared by the UI thread, the ThreadShow thread and callbacks;
 * setting it to 60 ends the countdown.
 */
package com.dalrevex.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.taltetor.common.formats.PhoneAndCardRegexpUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.network.HttpTool.HttpCallbackListener;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.ClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.UserAccount;
import com.dalrevex.cloud.ui.entity.UserInfo;

/**
 * 用户激活功能
 * 1.请求手机验证码
 * 2.调用激活接口，完善用户信息
 */
public class JiHuoActivity extends BaseActivity{

	ClearEditText edit_card,edit_realname,edit_phone,edit_yangzhengma;
	Button btn_getYanZhengma,btn_jihuo;
	/**
	 * Stays empty until a success response supplies UserID; message 4 reads it on the handler's
	 * thread.
	 */
	String userID = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise find
		// nothing.
		setContentView(R.layout.activity_jihuo);
		this.setTitleText("账号激活");
		this.setTitleReloadVisibility(View.GONE);
		this.setTitleRightVisibility(View.GONE);
		
		edit_card = (ClearEditText) this.findViewById(R.id.edit_card);
		edit_realname = (ClearEditText) this.findViewById(R.id.edit_realname);
		edit_phone = (ClearEditText) this.findViewById(R.id.edit_phone);
		edit_yangzhengma = (ClearEditText) this.findViewById(R.id.edit_code);
		btn_getYanZhengma = (Button) this.findViewById(R.id.btn_getYanXhengMa);
		btn_jihuo = (Button) this.findViewById(R.id.btn_jihuo);
		
		btn_getYanZhengma.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getYanZhengMa();
			}
		});
		
		btn_jihuo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jiHuo1();
			}
		});
	}
	
	/**
	 * 激活账号 
	 */
	protected void jiHuo1() {
		
		String strRealName = edit_realname.getText().toString().trim();
		String strIdentityID = edit_card.getText().toString().trim();
		String strPhone = edit_phone.getText().toString().trim();
		String strPhoneYZMCode = edit_yangzhengma.getText().toString().trim();
		
		// Checks run in order and stop at the first failure, which shows a toast, focuses that
		// field and sends nothing; a one-letter name such as "A" fails the length check.
		if(strRealName.equals("")||strRealName.length() == 0){
			MessageDialogs.centerShortToast(this, "请输入姓名");
			edit_realname.requestFocus();
		}else if(strRealName.length() < 2){
			MessageDialogs.centerShortToast(this, "请输入正确的姓名");
			edit_realname.requestFocus();
		}
		else if(strIdentityID.equals("")||strIdentityID.length() == 0){
			MessageDialogs.centerShortToast(this, "请输入身份证号码");
			edit_card.requestFocus();
		}else if(!PhoneAndCardRegexpUtils.isCrad(strIdentityID)){
			MessageDialogs.centerShortToast(this, "您输入的身份证号码有误");
			edit_card.requestFocus();
		}
		else if(strPhone.equals("")||strPhone.length() == 0){
			MessageDialogs.centerShortToast(this, "您输入手机号码");
			edit_phone.requestFocus();
		}else if(strPhoneYZMCode.equals("")||strPhoneYZMCode.length() == 0){
			MessageDialogs.centerShortToast(this, "您输入验证码");
			edit_yangzhengma.requestFocus();
		}else{
			
			String content = "RealName="+strRealName+"&IdentityID="+strIdentityID+"&Phone="+strPhone+"&PhoneCode="+strPhoneYZMCode+"&1=1aaaaa";
			// 请求参数含身份证号和验证码，不写入日志
			Log.v("验证码", "submitting activation request");
			
			// Both callbacks close this dialog before posting their message code.
			ClassPublicAndroid.showProgressDialog(this, "正在提交数据",1);
				// The Handler was built with the no-argument constructor while the activity was
				// created, so it is bound to the main looper and the toasts and navigation run
				// there.
				HttpTool.sentRequest("http://www.portal.example/index.php/api/mobile/activation", content, new HttpCallbackListener() {
					
					@Override
					public void onFinish(String requestStr) {
						ClassPublicAndroid.closeProgressDialog();
						
						try {
							String data = JSON.parseObject(requestStr).getString("data");
							// A missing result gives null, so equals throws NullPointerException
							// and the catch posts code 7.
							String result = JSON.parseObject(requestStr).getString("result");
							// Result "2" means data holds a server message matched by substring in
							// this order, so text containing two phrases takes the first branch.
							if(result.equals("2")){
								//根据返回信息给出对应提示
								if(data.contains("激活账号不存在")){
									//"激活账号不存在"
									Message msg = new Message();
									msg.what =2;
									myHandler.sendMessage(msg);
								}
								else if(data.contains("该手机已经绑定其它账号")){
									Message msg = new Message();
									msg.what =3;
									myHandler.sendMessage(msg);
								}else if(data.contains("该身份证已经绑定其它账号")){
									Message msg = new Message();
									msg.what =31;
									myHandler.sendMessage(msg);
								}else if(data.contains("身份证号码格式错误")){
									Message msg = new Message();
									msg.what =32;
									myHandler.sendMessage(msg);
								}
								else if(data.contains("账号激活成功")){
									// Success can arrive even with result "2", so UserID is read
									// the same way as in the other branch.
									userID = JSON.parseObject(requestStr).getJSONObject("data").getString("UserID");
									
									Message msg = new Message();
									msg.what =4;
									myHandler.sendMessage(msg);
								}
								else if(data.contains("验证码错误")){
									
									Message msg = new Message();
									msg.what =5;
									myHandler.sendMessage(msg);
								}else{
									
									Message msg = new Message();
									msg.what =6;
									myHandler.sendMessage(msg);
								}
							}else{
								//激活成功
								userID = JSON.parseObject(requestStr).getJSONObject("data").getString("UserID");
								
								Message msg = new Message();
								msg.what =4;
								myHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							
							e.printStackTrace();
							//数据解析异常
							Message msg = new Message();
							msg.what =7;
							myHandler.sendMessage(msg);
						}
					}
					
					@Override
					public void onError(String errorStr) {
						ClassPublicAndroid.closeProgressDialog();
						//网络异常
						Message msg = new Message();
						msg.what =8;
						myHandler.sendMessage(msg);
					}
				});
		}
	}

	@Override
	protected void onDestroy() {
		// Setting the counter to 60 ends ThreadShow's loop at its next check, and clearing the
		// queue stops pending toasts or navigation after destroy.
		elapsedSeconds = 60;
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();
	}
	/**
	 * Counts seconds since the last code request; the countdown runs while it is below 60.
	 */
	int elapsedSeconds = 0;
	/**
	 * 发送验证码到手机
	 */
	protected void getYanZhengMa() {
		
		if(edit_phone.getText().toString().equals("")||edit_phone.getText().toString().length() == 0){
			MessageDialogs.centerShortToast(this, "请输入手机号码");
		}else {
			// The button stays disabled until message 1 sees the counter reach 60, which normally
			// keeps a single countdown running.
			btn_getYanZhengma.setEnabled(false);
			// Reset before the thread starts so its loop runs again after an earlier countdown.
			elapsedSeconds = 0;
			new Thread(new ThreadShow()).start();
			HttpTool.sentRequest("http://www.portal.example/index.php/api/mobile/sendMessageMobile/Phone/"+edit_phone.getText().toString(), new HttpCallbackListener() {
				
				@Override
				public void onFinish(String requestStr) {
					
				}
				
				@Override
				public void onError(String errorStr) {
					// A failed request forces the counter to 60, so the thread's next tick
					// restores and re-enables the button and the loop exits.
					elapsedSeconds = 60;
					myHandler.sendEmptyMessage(8);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		MessageDialogs.centerLongToast(this, "请使用手机号"+edit_phone.getText().toString()+"接收到的初始密码进行登录");
		UserInfo.getInstance().removeAll();
		Intent intent = new Intent();
		intent.putExtra("phone", edit_phone.getText().toString().trim());
		setResult(1002, intent);
		JiHuoActivity.this.finish();
	}
	
	class ThreadShow implements Runnable{

		@Override
		public void run() {
			// Each pass increments, sleeps one second, then posts a tick; from 59 it goes to 60,
			// the tick still posts and re-enables the button, and the loop exits.
			while(elapsedSeconds < 60){
				try{
					elapsedSeconds ++;
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what= 1;
					myHandler.sendMessage(msg);
					System.out.println("send...");
				}catch(Exception e){
					e.printStackTrace();
					System.out.println("thread error...");
				}
			}
		}
	}
	Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The label shows the remaining time, for example elapsedSeconds 15 gives 45 seconds.
			case 1://当前秒 更新信息
					
					if(elapsedSeconds < 60)
						btn_getYanZhengma.setText((60-elapsedSeconds)+"秒后可重新获取");
					else {
						btn_getYanZhengma.setText("获取验证码");
						btn_getYanZhengma.setEnabled(true);
					}
				
				break;
			case 2:
				//激活账号不存在
				MessageDialogs.centerShortToast(JiHuoActivity.this, "想要激活的账号不存在");
				break;
			case 3:
				//该手机已经绑定了其他账号
				MessageDialogs.centerShortToast(JiHuoActivity.this, "该手机号码已经绑定其他账号，请更换手机号码");
				break;
			case 31:
				MessageDialogs.centerShortToast(JiHuoActivity.this, "该身份证已经绑定其它账号，请更换身份证号码");
				break;
			case 32:
				MessageDialogs.centerShortToast(JiHuoActivity.this, "身份证格式错误，请确认后再提交");
				break;
			case 4:
				//激活成功，跳转进入用户信息完善界面
				MessageDialogs.centerLongToast(JiHuoActivity.this, "激活成功，请补全信息");
				
				
				
				// Built from the current field text, with the name untrimmed, plus the userID from
				// the response.
				UserAccount acount = new UserAccount();
				acount.RealName = edit_realname.getText().toString();
				acount.IdentityID = edit_card.getText().toString().trim();
				acount.Phone = edit_phone.getText().toString().trim();
				acount.ID = userID;
				UserInfo.init(userID, edit_card.getText().toString().trim(), edit_phone.getText().toString().trim());
				UserInfo.getInstance().account = acount;
				
				Intent intent = new Intent(JiHuoActivity.this, UpdateRuHuiInfoActivity.class);
				intent.putExtra("userId", userID);
				// The result of this request comes back to onActivityResult.
				startActivityForResult(intent, 1000);
				
				break;
			case 5:
				MessageDialogs.centerLongToast(JiHuoActivity.this, "验证码错误");
				break;
			case 6:
				MessageDialogs.centerLongToast(JiHuoActivity.this, "激活失败，发生未知错误");
				break;
			case 7:
				MessageDialogs.centerLongToast(JiHuoActivity.this, "激活失败，数据解析异常");
				break;
			case 8:
				MessageDialogs.centerLongToast(JiHuoActivity.this, "网络请求失败");
				break;
			default:
				break;
			}
		};
	};
}
