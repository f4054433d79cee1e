/*
 * Drives a password reset screen where the user enters a phone number, requests a verification
 * code, and submits a new password twice along with the code. onClick sends the code button to a
 * background request plus a countdown thread, and the submit button to doRegister. doRegister
 * checks the fields locally and then sends a request whose callback turns the server's "data" text
 * into message codes. All results and countdown ticks reach the screen through myHandler, which
 * shows toasts, moves focus, or on success returns the phone number to the caller and finishes.
 * The shared counter i ties ThreadShow, the handler and onDestroy together: 60 or more means no
 * countdown is running.
 */
package com.dalrevex.cloud.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.view.ClearEditText;
import com.dalrevex.cloud.R;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
	ClearEditText edit_user,edit_pwd,edit_repwd,edit_yanzhengma;
	Button btn_register,btn_getYanZhengMa;
	String regexpCode="";
	String phoneNumber="";
	String cardNumber="";
	String password="";
	String repwd="";
	String code="";
	
	String RegisterUrl="";
	/**
	 * Network callbacks and the countdown thread post codes here, so toasts and widget changes run
	 * on the thread that built the activity. The codes are 4 for a parse failure, 5 for a request
	 * failure, 6 for server text shown as is, 21 for a wrong code, 1 for success, 2 for an unknown
	 * user and 3 for a countdown tick.
	 */
	Handler myHandler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 4:
				ToastTools.showToast(ResetPwdActivity.this, "数据解析异常，请联系管理员");
				break;
			case 5:
				ToastTools.showToast(ResetPwdActivity.this, "网络请求异常，请联系管理员");
				break;
			case 6:
				ToastTools.showToast(ResetPwdActivity.this, String.valueOf(msg.obj));
				break;
				
				/*****************验证码错误*****************/
			case 21:
			
				ToastTools.showToast(ResetPwdActivity.this, "验证码错误，请重新输入！");
				edit_yanzhengma.requestFocus();
				break;
				
				/*****************重置密码成功*****************/
			case 1:
				ToastTools.showToast(ResetPwdActivity.this, "重置密码成功,请登录");
			
				Intent intent_phone = new Intent();
				intent_phone.putExtra("phone", phoneNumber);
				
				// The caller gets result code 1002 and the trimmed phone number under the "phone"
				// extra.
				setResult(1002, intent_phone);
				finish();
				break;
				/*****************用户不存在*****************/
			case 2:
				ToastTools.showToast(ResetPwdActivity.this, "用户不存在，请重新输入");
				edit_user.requestFocus();
				break;
				
				/*****************验证码倒计时*****************/
			case 3:
				// The label comes from i. At i=15 it reads 45 seconds; once i reaches 60 the label
				// is restored and the button is enabled again.
				if(i<60){
					btn_getYanZhengMa.setText((60-i)+"秒后可重新获取");
				}else{
					btn_getYanZhengMa.setText("获取验证码");
					btn_getYanZhengMa.setEnabled(true);
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		setTitleText("密码重置");
		setTitleRightVisibility(View.GONE);
		setTitleReloadVisibility(View.GONE);
		initView();
	}

	private void initView() {
		edit_user = (ClearEditText) findViewById(R.id.edit_user);
		edit_pwd = (ClearEditText) findViewById(R.id.edit_pwd);
		edit_repwd = (ClearEditText)findViewById(R.id.edit_repwd);
		edit_yanzhengma = (ClearEditText)findViewById(R.id.edit_yanzhengma);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_getYanZhengMa = (Button) findViewById(R.id.btn_getYanXhengMa);
		
		btn_getYanZhengMa.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Setting i to 60 ends ThreadShow's loop at its next check. Removing pending messages
		// keeps queued ticks and results from reaching the finished activity.
		i=60;
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.btn_getYanXhengMa:
			String phone=edit_user.getText().toString().trim();
			// Only an empty field is rejected; the number's format is not checked.
			if(phone.equals("")){
				ToastTools.showToast(ResetPwdActivity.this, "请填写手机号再获取验证码");
				edit_user.requestFocus();
			}else{
				// The button is disabled and i reset to 0 before the thread starts, so the count
				// begins at 0. The button stays disabled until a tick sees i at 60.
				btn_getYanZhengMa.setEnabled(false);
				i=0;
				new Thread(new ThreadShow()).start();
				String urlString="http://www.union-app.example/index.php/api/mobile/sendMessageMobile/Phone/"+phone;
				HttpTool.sentRequest(urlString, new HttpTool.HttpCallbackListener() {
					
					@Override
					public void onFinish(String requestStr) {
					}
					
					@Override
					public void onError(String errorStr) {
						// On failure, i=60 stops the countdown thread, and the following code 3
						// immediately restores the label and enables the button.
						i=60;
						myHandler.sendEmptyMessage(5);
						myHandler.sendEmptyMessage(3);
					}
				});

			}
			
			break;
		case R.id.btn_register:
			doRegister();
			break;
		}
	}

	private void doRegister() {
		phoneNumber = edit_user.getText().toString().trim();
		password = edit_pwd.getText().toString().trim();
		repwd = edit_repwd.getText().toString().trim();
		code=edit_yanzhengma.getText().toString().trim();
		// Checks run in order: phone empty, password empty, password under 6 characters, passwords
		// different. The verification code is not checked here. Each failure focuses a field and
		// returns before any request is made.
		if(phoneNumber.equals("")){
			ToastTools.showToast(ResetPwdActivity.this, "手机号为空");
			edit_user.requestFocus();
			return;
		}
		
		if(password.equals("")){
			ToastTools.showToast(ResetPwdActivity.this, "密码为空");
			edit_pwd.requestFocus();
			return;
		}
		if(password.length()<6){
			ToastTools.showToast(ResetPwdActivity.this, "密码长度小于6");
			edit_pwd.requestFocus();
			return;
		}
		if(!password.equals(repwd)){
			ToastTools.showToast(ResetPwdActivity.this, "两次输入的密码不一致");
			edit_pwd.requestFocus();
			return;
		}
		
		ToastTools.showToast(ResetPwdActivity.this, "数据处理中");
		// Only the two password values are encoded with Uri.encode; the phone number and code go
		// into the path as typed.
		RegisterUrl="http://www.union-app.example/index.php/api/mobile/fpassword/Phone/"+phoneNumber+"/Password/"+Uri.encode(password)+ "/rePassword/"+Uri.encode(repwd)+"/PhoneCode/"+code;
		
		HttpTool.sentRequest(RegisterUrl, null, new HttpTool.HttpCallbackListener() {
			
			@Override
			public void onFinish(String requestStr) {
				try {
					
					// The outcome is chosen by a substring of the "data" field, with success
					// tested first. If "data" is missing, info is null and contains throws, which
					// lands in the catch as code 4.
					String info= JSON.parseObject(requestStr).getString("data");
					if(info.contains("重置密码成功")){
						Message msg=new Message();
						msg.what=1;
						myHandler.sendMessage(msg);
					}else if(info.contains("该用户不存在")){
						Message msg=new Message();
						msg.what=2;
						myHandler.sendMessage(msg);
					}
					/******************验证码错误********************/
					else if(info.contains("验证码错误")){
							Message msg=new Message();
							msg.what=21;
							myHandler.sendMessage(msg);
						}
					else{
						Message msg=new Message();
						msg.what=6;
						msg.obj=info;
						myHandler.sendMessage(msg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Message msg=new Message();
					msg.what=4;
					myHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onError(String errorStr) {
				Message msg=new Message();
				msg.what=5;
				myHandler.sendMessage(msg);
			}
		});
		
	}
	/**
	 * Countdown counter shared with the handler and the thread. Each tick adds one, and a value of
	 * 60 or more means no countdown runs.
	 */
	int i=0;
	// 每秒通知一次倒计时，共60秒
	class ThreadShow implements Runnable{

		@Override
		public void run() {
			// i is incremented before the sleep, so the first message after one second sees i=1
			// and shows 59. The sixtieth tick sees i=60 and resets the button.
			while (i<60) {
				
				try {
					i++;
					Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 3;
                    myHandler.sendMessage(msg);
                    System.out.println("send...");
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("thread error...");
				}
			}
		}
		
	}
}
