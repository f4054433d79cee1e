/*
 * Lets the signed-in user change nickname, phone number and member card number, prefilling the
 * fields from the shared UserInfo account with the phone and card shown masked. Tapping the code
 * button disables it, starts a 60-second countdown thread and requests an SMS code for the phone
 * on record. Tapping apply builds an update URL whose values are path segments, then matches the
 * server reply by phrase and posts a numbered message to myHandler. myHandler runs on the UI
 * thread and turns each code into a toast; the success code also writes the new values into the
 * account and finishes with result 1002.
 */
package com.dalrevex.cloud.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.formats.PhoneAndCardRegexpUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.ClearEditText;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener {
	SelectAndClearEditText edit_nickname,edit_phone,edit_newphone,edit_huiyuancard;
	Button btn_apply;
	ClearEditText edit_yangzhengma;
	Button btn_getYanXhengMa;
	/**
	 * Filled by updateUser. resultPhone and huiyuancard are read later by the success case in
	 * myHandler, so they must be set before the request goes out.
	 */
	String nickName,phone,newPhone,resultPhone,huiyuancard,yanzhengma;
	String url;
	/**
	 * Seconds elapsed in the code countdown, shared by the click handler, ThreadShow, the SMS
	 * error callback and onDestroy. Setting it to 60 ends the countdown loop.
	 */
	int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("信息修改");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		setContentView(R.layout.activity_update_userinfo);
		edit_nickname = (SelectAndClearEditText) findViewById(R.id.edit_nickname);
		edit_nickname.setlabel(getResources().getString(R.string.nickName));
		edit_nickname.setEditHint("请输入昵称");
		edit_nickname.setSelectEnable(View.GONE);
		edit_nickname.setText(UserInfo.getInstance().account.NickName);

		edit_phone = (SelectAndClearEditText) findViewById(R.id.edit_phone);
		edit_phone.setlabel(getResources().getString(R.string.oldphone));
		edit_phone.setEditHint("请输入手机号码");
		edit_phone.setSelectEnable(View.GONE);
		edit_phone.setClearEnable(false);
		edit_phone.setEditEnable(false);
		// The old-phone field is display-only and shows a masked number; updateUser reads the real
		// number from the account, not from this field.
		edit_phone.setText(PhoneAndCardRegexpUtils.hideInfo(UserInfo.getInstance().account.Phone));

		edit_newphone = (SelectAndClearEditText) findViewById(R.id.edit_newphone);
		edit_newphone.setlabel(getResources().getString(R.string.newphone));
		edit_newphone.setEditHint("请输入新手机号码");
		edit_newphone.setSelectEnable(View.GONE);

		edit_yangzhengma = (ClearEditText) findViewById(R.id.edit_yangzhengma);
		edit_yangzhengma.setHint("请输入验证码");

		edit_huiyuancard = (SelectAndClearEditText) findViewById(R.id.edit_huiyuancard);
		edit_huiyuancard.setlabel(getResources().getString(R.string.huiyuancard));
		edit_huiyuancard.setEditHint("请输入会员卡号或银行卡号");
		edit_huiyuancard.setSelectEnable(View.GONE);
		// The card field is filled only when the account has a non-empty card ID. updateUser later
		// swaps an unchanged masked value back for the real number.
		if(UserInfo.getInstance().account.MemberCardID!=null&& !UserInfo.getInstance().account.MemberCardID.equals("")){
			edit_huiyuancard.setText(PhoneAndCardRegexpUtils.hideInfo2(UserInfo.getInstance().account.MemberCardID));
		}
		btn_getYanXhengMa = (Button) findViewById(R.id.btn_getYanXhengMa);
		btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(this);
		btn_getYanXhengMa.setOnClickListener(this);
	}
	
	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Pushing the counter to 60 makes a running ThreadShow leave its loop. Removing queued
		// messages keeps pending ticks and replies from reaching views after destruction.
		i = 60;
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apply:
			try {
				updateUser();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_getYanXhengMa:
			// The button stays disabled until a countdown tick is handled with i at 60.
			btn_getYanXhengMa.setEnabled(false);
			i = 0;
			new Thread(new ThreadShow()).start();
			// The code goes to the phone stored in the account, not to the number typed into the
			// new-phone field.
			String url = "http://www.union-cloud.example"
					+ "/index.php/api/mobile/sendMessageMobile/Phone/"
					+ UserInfo.getInstance().account.Phone;
			HttpTool.sentRequest(url,
					new HttpTool.HttpCallbackListener() {
						@Override
						public void onFinish(String requestStr) {
							Message msg = new Message();
							msg.what = 1111;
							myHandler.sendMessage(msg);

						}
						@Override
						public void onError(String errorStr) {
							// Jumping the counter to 60 ends ThreadShow's loop, and a tick handled
							// with i at 60 restores the button.
							i = 60;
							Message msg = new Message();
							msg.what = 22;
							myHandler.sendMessage(msg);
						}
					});
			break;
		}

	}
	/**
	 * Created on the main thread, so its messages run there and may touch views. Code 11 also
	 * commits the edit, and code 1 redraws the countdown label.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1111:
				MessageDialogs.centerShortToast(UpdateUserInfoActivity.this,
						"验证码已发送至手机" + UserInfo.getInstance().account.Phone+",请注意查收");
				break;
			case 21:
				MessageDialogs.centerShortToast(UpdateUserInfoActivity.this, "数据解析错误，请联系管理员");
				break;
			case 22:
				MessageDialogs.centerShortToast(UpdateUserInfoActivity.this, "网络访问异常，请联系管理员");
				break;
			case 2:
				MessageDialogs.centerShortToast(UpdateUserInfoActivity.this, "身份证格式错误");
				break;
			case 3:
				MessageDialogs.centerShortToast(UpdateUserInfoActivity.this, "该身份证号已经绑定了其他账号，请重新输入");
				break;
			case 5:
				MessageDialogs.centerShortToast(UpdateUserInfoActivity.this, "验证码错误，请重新输入");
				break;
			case 31:
				MessageDialogs.centerShortToast(UpdateUserInfoActivity.this, "该手机号已经绑定了其他账号，请重新输入");
				break;
			case 4:
				MessageDialogs.centerShortToast(UpdateUserInfoActivity.this, "修改信息失败，请联系管理员");
				break;
			case 11:
				MessageDialogs.centerShortToast(UpdateUserInfoActivity.this, "修改成功");
				// The nickname is read again from the field, while phone and card come from the
				// values updateUser stored before sending.
				UserInfo.getInstance().account.NickName = edit_nickname.getText().toString().trim();
				UserInfo.getInstance().account.Phone = resultPhone;
				UserInfo.getInstance().account.MemberCardID = huiyuancard;
				// UserInfoActivity1 reloads its fields from the account after any result, so it
				// picks up the values written above.
				setResult(1002);
				finish();
				break;
			case 1:
				// Example: after the third tick i is 3, so the label shows 57 seconds. Once i
				// reaches 60, the original label and the enabled state come back.
				if (i < 60) {
					btn_getYanXhengMa.setText((60 - i) + "秒后可重新获取");
				} else {
					btn_getYanXhengMa.setText("获取验证码");
					btn_getYanXhengMa.setEnabled(true);
				}
				break;
			}
		}

	};

	/**
	 * i is incremented before each one-second sleep, so the first tick carries i = 1. The loop
	 * stops after 60 ticks, or sooner if i is pushed to 60 elsewhere.
	 */
	class ThreadShow implements Runnable {// 新开线程实现60秒倒计时

		public void run() {

			while (i < 60) {
				try {

					i++;
					Thread.sleep(1000);// 线程暂停1秒，单位毫秒
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);// 发送消息
					System.out.println("send...");
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("thread error...");
				}
			}
		}

	}

	/**
	 * The only input check is that the nickname is non-empty. If the new phone is blank or equals
	 * the current one, the short URL is built with no code; otherwise the new phone, old phone and
	 * typed code are all sent.
	 */
	private void updateUser() throws UnsupportedEncodingException {
		nickName = edit_nickname.getText().toString().trim();
		phone = UserInfo.getInstance().account.Phone;
		newPhone = edit_newphone.getText().toString().trim();
		huiyuancard = edit_huiyuancard.getText().toString().trim();
		yanzhengma = edit_yangzhengma.getText().toString().trim();
		if (nickName.equals("")) {
			MessageDialogs.centerShortToast(this, "昵称不能为空");
			edit_nickname.requestFocus();
		} else {
			if(UserInfo.getInstance().account.MemberCardID!=null&&!UserInfo.getInstance().account.MemberCardID.equals("")){
				// If the card field still holds exactly the masked text set in onCreate, the user
				// left it alone, so the real card number is sent instead of the mask.
				if(huiyuancard.equals(PhoneAndCardRegexpUtils.hideInfo2(UserInfo.getInstance().account.MemberCardID))){
					huiyuancard = UserInfo.getInstance().account.MemberCardID;
				}
			}
			// Free text is URL-encoded because it becomes a path segment, while the stored phone,
			// IdentityID and ID are appended unencoded.
			String nickNameUtf8 = URLEncoder.encode(nickName, "utf-8");
			String realName = URLEncoder.encode(UserInfo.getInstance().account.RealName, "utf-8");
			// Example: if the account phone is 13800000000 and the field is empty or holds that
			// same number, resultPhone stays the old number and no code is needed.
			if (newPhone.equals(phone)||newPhone.equals("")) {
				//更新不需要输入验证码
				resultPhone = phone;
				url = "http://www.union-cloud.example"
						+ "/index.php/api/mobile/memberupdate/NickName/"
						+ nickNameUtf8 + "/Phone/" + phone + "/MemberCardID/"
						+ URLEncoder.encode(huiyuancard, "utf-8")+"/RealName/"
						+ realName+"/IdentityID/"
						+ UserInfo.getInstance().account.IdentityID + "/ID/"
						+ UserInfo.getInstance().account.ID;

			} else {
				resultPhone = newPhone;
				url = "http://www.union-cloud.example"
						+ "/index.php/api/mobile/memberupdate/NickName/"
						+ nickNameUtf8 + "/Phone/" + URLEncoder.encode(newPhone, "utf-8") + "/oPhone/"
						+ phone + "/PhoneCode/" + URLEncoder.encode(yanzhengma, "utf-8")
						+ "/MemberCardID/" + URLEncoder.encode(huiyuancard, "utf-8")+"/RealName/"
						+ realName+"/IdentityID/"
						+ UserInfo.getInstance().account.IdentityID + "/ID/"
						+ UserInfo.getInstance().account.ID;

			}
			ClassPublicAndroid.showProgressDialog(this, "正在登录....", 1);
			HttpTool.sentRequest(url, new HttpTool.HttpCallbackListener() {
				@Override
				public void onFinish(String requestStr) {
					// The progress dialog is closed first in both callbacks, so it never outlives
					// the request.
					ClassPublicAndroid.closeProgressDialog();
					try {
						JSONObject jsonObject = JSON.parseObject(requestStr);
						String data = jsonObject.getString("data");
						// The data string is checked phrase by phrase in this order, and the first
						// phrase found chooses the message code.
						if (data.contains("身份证号码格式错误")) {
							Message message = new Message();
							message.what = 2;
							myHandler.sendMessage(message);
						} else if (data.contains("对不起该身份证号已经绑定账号")) {
							Message message = new Message();
							message.what = 3;
							myHandler.sendMessage(message);
						} else if (data.contains("对不起该手机号已经绑定账号")) {
							Message message = new Message();
							message.what = 31;
							myHandler.sendMessage(message);
						} else if (data.contains("数据没有被改变")) {
							Message message = new Message();
							message.what = 4;
							myHandler.sendMessage(message);
						} else if (data.contains("修改信息成功")) {
							Message message = new Message();
							message.what = 11;
							myHandler.sendMessage(message);
						} else if (data.contains("验证码错误")) {
							Message message = new Message();
							message.what = 5;
							myHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message message = new Message();
						message.what = 21;
						myHandler.sendMessage(message);
					}
				}

				@Override
				public void onError(String errorStr) {
					ClassPublicAndroid.closeProgressDialog();
					Message message = new Message();
					message.what = 22;
					myHandler.sendMessage(message);
				}
			});
		}
	}

}
