/*
 * Drives the ID-card sign-up screen. The phone, ID card number, real name, password, repeated
 * password and SMS code are checked in a fixed order, then sent as Uri.encode-escaped path
 * segments of one registration URL through HttpTool. Callbacks post integer-coded Messages to
 * myHandler, which shows toasts or returns the phone number to the caller with result 1002.
 * Tapping the SMS button starts a ThreadShow worker whose shared counter i drives a 60-second
 * countdown on that button, and onDestroy ends it by forcing i to 60.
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
import com.taltetor.common.formats.PhoneAndCardRegexpUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.view.ClearEditText;
import com.dalrevex.cloud.R;

public class RegisterWithCardActivity extends BaseActivity implements
		View.OnClickListener {

	ClearEditText edit_card;
	ClearEditText edit_realname;
	ClearEditText edit_user;
	ClearEditText edit_pwd, edit_repwd, edit_yanzhengma;
	Button btn_register, btn_getYanZhengMa, btn_changetype, btn_backtologin;
	boolean isCradRegister = false; // 是否是身份证注册

	String regexpCode = "";
	String realName = "";
	String phoneNumber = "";
	String cardNumber = "";
	String password = "";
	String repwd = "";
	String code = "";
	/**
	 * Always the card form of the URL here, ending with a RealName segment.
	 */
	String RegisterUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		setTitleText("注册账号");
		setTitleRightVisibility(View.GONE);
		setTitleReloadVisibility(View.GONE); 
		initView();
	}

	private void initView() {
		edit_card = (ClearEditText) this.findViewById(R.id.edit_card);
		edit_realname = (ClearEditText) this.findViewById(R.id.edit_realName);
		edit_user = (ClearEditText) this.findViewById(R.id.edit_user);
		edit_pwd = (ClearEditText) this.findViewById(R.id.edit_pwd);
		edit_repwd = (ClearEditText) this.findViewById(R.id.edit_repwd);
		edit_yanzhengma = (ClearEditText) this
				.findViewById(R.id.edit_yanzhengma);

		btn_register = (Button) this.findViewById(R.id.btn_register);
		btn_getYanZhengMa = (Button) this.findViewById(R.id.btn_getYanXhengMa);
		btn_changetype = (Button) this.findViewById(R.id.btn_changetype);
		btn_changetype.setVisibility(View.GONE); // 隐藏注册切换按钮
		btn_backtologin = (Button) this.findViewById(R.id.btn_backtologin);

		btn_getYanZhengMa.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_changetype.setOnClickListener(this);
		btn_backtologin.setOnClickListener(this);
	}

	@Override
	public void onTitleLeftClick(View view) {
		super.onTitleLeftClick(view);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same effect as the counter's normal end: the worker exits after its current sleep, and
		// countdown or result messages already queued are dropped.
		i = 60;
		myHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getYanXhengMa:
			String phone = edit_user.getText().toString().trim();
			if (phone.equals("")) {
				ToastTools.showToast(this, "请填写手机号再获取验证码");
				edit_user.requestFocus();
				return;
			}
			// The button is re-enabled only when a code-3 message finds i at 60 or more.
			btn_getYanZhengMa.setEnabled(false);
			i = 0;
			new Thread(new ThreadShow()).start();

			HttpTool.sentRequest("http://www.tradeunion.example/index.php/api/mobile/sendMessageMobile/Phone/"
					+ phone,
					new HttpTool.HttpCallbackListener() { // 回调接口

						@Override
						public void onFinish(String requestStr) {
							// 此处不作处理
						}

						@Override
						public void onError(String errorStr) {
							// After i is forced to 60, code 5 shows the network toast, and code 3
							// posted right away restores and re-enables the button without waiting
							// for the worker's next tick.
							i = 60;
							myHandler.sendEmptyMessage(5);
							myHandler.sendEmptyMessage(3);
						}
					});
			break;
		case R.id.btn_register:
			// 这里先处理前台的判断
			doRegister();
			break;
		case R.id.btn_changetype:
			// The label names the target mode. The button is hidden in initView, and doRegister
			// below always takes the card path whatever isCradRegister holds.
			if (btn_changetype.getText().equals("手机注册")) {
				btn_changetype.setText("身份证注册");
				edit_card.setVisibility(View.GONE);
				edit_user.requestFocus();
				isCradRegister = false;
			} else {
				btn_changetype.setText("手机注册");
				edit_card.setVisibility(View.VISIBLE);
				edit_card.requestFocus();
				isCradRegister = true;
			}
			break;
		case R.id.btn_backtologin:
			this.finish();
			break;
		}
	}

	/**
	 * Reads every field trimmed and validates them in an else-if chain, so only the first rule
	 * that fails is reported and focused.
	 */
	private void doRegister() {
		phoneNumber = edit_user.getText().toString().trim();
		cardNumber = edit_card.getText().toString().trim();
		password = edit_pwd.getText().toString().trim();
		repwd = edit_repwd.getText().toString().trim();
		code = edit_yanzhengma.getText().toString().trim();
		realName = edit_realname.getText().toString().trim();

		if (phoneNumber.equals("")) {
			ToastTools.showToast(RegisterWithCardActivity.this, "请输入手机号");
			edit_user.requestFocus();
			return;
		} else if (cardNumber.equals("")) {
			ToastTools.showToast(RegisterWithCardActivity.this, "请输入身份证");
			edit_card.requestFocus();
			return;
		} else if (PhoneAndCardRegexpUtils.isCrad(cardNumber) == false) {
			ToastTools.showToast(RegisterWithCardActivity.this, "身份证格式错误");
			edit_card.requestFocus();
			return;
		} else if (realName.equals("") || realName.length() < 2) {
			ToastTools.showToast(RegisterWithCardActivity.this, "请输入真是姓名");
			edit_realname.requestFocus();
			return;
		} else if (password.equals("")) {
			ToastTools.showToast(RegisterWithCardActivity.this, "密码为空");
			edit_pwd.requestFocus();
			return;
		} else if (password.length() < 6) {
			ToastTools.showToast(RegisterWithCardActivity.this, "密码长度小于6");
			edit_pwd.requestFocus();
			return;
		} else if (password.equals(repwd) == false) {
			ToastTools.showToast(RegisterWithCardActivity.this, "两次输入的密码不一致");
			edit_pwd.requestFocus();
			return;
		} else if (code.equals("")) {
			ToastTools.showToast(RegisterWithCardActivity.this, "请输入验证码");
			edit_yanzhengma.requestFocus();
			return;
		}

		// 输入校验完成，向服务器提交数据
		     RegisterUrl = "http://www.tradeunion.example/index.php/api/mobile/insertMobile/IdentityID/"+Uri.encode(cardNumber)+"/Phone/"+Uri.encode(phoneNumber)+"/PhoneCode/"+Uri.encode(code)+"/Password/"+Uri.encode(password)+"/rePassword/"+Uri.encode(repwd)+"/RealName/"+Uri.encode(realName);
			// An empty params string is passed here, where the phone screen passes null.
			String params = "";

		ClassPublicAndroid.showProgressDialog(this, "正在请求", 1);

		HttpTool.sentRequest(RegisterUrl, params, new HttpTool.HttpCallbackListener() { // 回调接口

			@Override
			public void onFinish(String requestStr) {
				ClassPublicAndroid.closeProgressDialog();
				
				try {
					//获取该请求对应的返回值
					String info = JSON.parseObject(requestStr).getString("data");
					
					
					//若返回值包含 (注册成功)
					if (info.contains("注册成功")) {
						//用消息的方式处理返回并显示
						Message message = new Message();
						message.what = 1;
						myHandler.sendMessage(message);
					} 

					
					//若返回值包含 (身份证号码格式错误)
					if (info.contains("身份证号码格式错误")) {
						//用消息的方式处理返回并显示
						Message message = new Message();
						message.what = 2;
						myHandler.sendMessage(message);
					} 
					
					
					
					//若返回值包含 (您已是工会会员)
					if (info.contains("您已是工会会员")) {
						//用消息的方式处理返回并显示
						Message message = new Message();
						message.what = 21;
						myHandler.sendMessage(message);
					} 					
					
					
					//若返回值包含 (对不起该用户已经存在)
					if (info.contains("对不起该用户已经存在")) {
						//用消息的方式处理返回并显示
						Message message = new Message();
						message.what = 22;
						myHandler.sendMessage(message);
					} 					

					
					
					//若返回值包含 (请将注册信息填写完整)
					if (info.contains("请将注册信息填写完整")) {
						//用消息的方式处理返回并显示
						Message message = new Message();
						message.what = 23;
						myHandler.sendMessage(message);
					} 					
					
					//若返回值包含 (验证码错误)
					if (info.contains("验证码错误")) {
						//用消息的方式处理返回并显示
						Message message = new Message();
						message.what = 24;
						myHandler.sendMessage(message);
					}

					//若返回值不属于以上任何一种
					if (!info.contains("注册成功") && !info.contains("身份证号码格式错误")
							&& !info.contains("您已是工会会员") && !info.contains("对不起该用户已经存在")
							&& !info.contains("请将注册信息填写完整") && !info.contains("验证码错误")) {
						Message message = new Message();
						message.what = 6;
						message.obj = info;
						myHandler.sendMessage(message);
					}

					
					
				} catch (Exception e) {
					Message message = new Message();
					message.what = 4;
					myHandler.sendMessage(message);
				}

			}

			@Override
			public void onError(String errorStr) {
				// 接口有问题，提醒用户
				ClassPublicAndroid.closeProgressDialog();
				Message message = new Message();
				message.what = 5;
				myHandler.sendMessage(message);
			}
		});

	}

	// 网络回调之后对UI的改变通过异步消息处理机制交给Handler完成
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// 根据message判断注册的结果
			switch (message.what) {
			case 1: // 注册成功

				ToastTools.showToast(RegisterWithCardActivity.this, "注册成功,请登录");
				// 返回登陆活动，将用户名设置好
				Intent intent = new Intent();
				// Returns the phone number from the last submission so the caller can fill it in.
				intent.putExtra("phone", phoneNumber);
				setResult(1002, intent);
				RegisterWithCardActivity.this.finish();
				break;
			case 2: // 身份证格式错误

				ToastTools.showToast(RegisterWithCardActivity.this, "注册失败，身份证格式错误");

				break;

			case 3: // 倒计时刷新
				// Five seconds after the tap, i is 5 and the button reads 55秒后可重新获取. At 60 the
				// label is reset and the button enabled.
				if (i < 60) {
					btn_getYanZhengMa.setText(String.valueOf(60 - i) + "秒后可重新获取");
				} else {
					btn_getYanZhengMa.setText("获取验证码");
					btn_getYanZhengMa.setEnabled(true);
				}
				break;
			case 4: // 数据解析异常
				ToastTools.showToast(RegisterWithCardActivity.this, "数据解析异常，请联系管理员");
				break;
			case 5: // 网络请求失败
				ToastTools.showToast(RegisterWithCardActivity.this, "网络请求失败，请检查网络");
				break;
			case 21: // 您已是工会会员，请返回激活账号
				ToastTools.showToast(RegisterWithCardActivity.this, "您已是工会会员，请返回激活账号");
				break;
				
				
			// The server phrase 对不起该用户已经存在 is shown to the user as the phone or card already being
			// in use.
			case 22: // 注册失败，手机号或者身份证已经被使用
				ToastTools.showToast(RegisterWithCardActivity.this,
						"注册失败，手机号或者身份证已经被使用");
				break;
				
			case 23: // 请将注册信息填写完整
				ToastTools.showToast(RegisterWithCardActivity.this, "请将注册信息填写完整");

				break;
				
				
				
			case 24: // 验证码错误
				ToastTools.showToast(RegisterWithCardActivity.this, "验证码错误");
				break;
			case 6: // 其他返回信息
				ToastTools.showToast(RegisterWithCardActivity.this, String.valueOf(message.obj));
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Tick counter written by the worker, onClick, onError and onDestroy, and read by myHandler; a
	 * value of 60 or more means the countdown is idle.
	 */
	int i = 0;

	class ThreadShow implements Runnable {
		@Override
		public void run() {
			// The increment comes before the sleep, so each message reports the tick that just
			// ended; at most 60 ticks run after a reset to 0.
			while (i < 60) {
				try {
					i++;
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 3; // 消息(一个整型值)
					myHandler.sendMessage(msg);// 每隔1秒发送一个msg给mHandler
					System.out.println("send...");
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("thread error...");
				}
			}
		}
	}
}
