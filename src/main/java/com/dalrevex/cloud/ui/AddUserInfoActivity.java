/*
 * Form that collects a member's nickname, real name, identity number, card number and phone and
 * submits them to the server in one GET request. Fields are prefilled from the UserInfo
 * singleton's account. On save, checkInfo validates the input, and doAddPnfo URL-encodes the
 * values and sends them. The response text is mapped to a numeric code and posted to myHandler,
 * which shows the outcome and, on success, copies the values back into the account. The back key
 * is swallowed, so the user leaves only through the skip action or a successful save. Where the
 * user goes next depends on the goType extra.
 */
package com.dalrevex.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.SelectAndEditTextView;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.SharePreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddUserInfoActivity extends BaseActivity implements View.OnClickListener {


	SelectAndEditTextView edit_nickname;
	SelectAndEditTextView edit_realName;
	SelectAndEditTextView edit_card;
	SelectAndEditTextView edit_huiyuancard;
	EditText edit_phoneNumber;
	Button btn_save;
	String nickName;
	String RealName;
	String identifiedId;
	String memberCardId;
	/**
	 * Defaults to empty so the equals checks work when the intent carries no extras.
	 */
	String inType="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addinfo);
		setTitleText("用户信息");
		setTitleReloadVisibility(View.GONE);
		setTitleLeftVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);

		// The right-side text action is the skip button; the other title buttons are hidden.
		setTitleRightTextVisiblity(View.VISIBLE);
		setTitleRightText("跳过");
		edit_nickname = (SelectAndEditTextView) findViewById(R.id.edit_nickname);
		edit_nickname.setlabel("会员昵称:");
		edit_nickname.setEditHint("请输入昵称");
		edit_nickname.setSelectEnable(View.GONE);

		edit_realName = (SelectAndEditTextView) findViewById(R.id.edit_realname);
		edit_realName.setlabel("真实姓名:");
		edit_realName.setEditHint("请输入真实姓名");
		edit_realName.setSelectEnable(View.GONE);


		edit_card = (SelectAndEditTextView) findViewById(R.id.edit_card);
		edit_card.setlabel("身份证号码:");
		edit_card.setEditHint("请输入身份证号码");
		edit_card.setSelectEnable(View.GONE);

		edit_huiyuancard = (SelectAndEditTextView) findViewById(R.id.edit_huiyuancard);
		edit_huiyuancard.setlabel("会员卡号:");
		edit_huiyuancard.setEditHint("请输入会员卡号或银行卡号");
		edit_huiyuancard.setSelectEnable(View.GONE);


		edit_phoneNumber = (EditText) findViewById(R.id.edit_phoneNumber);
		edit_phoneNumber.setHint("请输入手机号码");
		btn_save = (Button) findViewById(R.id.btn_saveInfo);

		if (UserInfo.getInstance().account != null) {
			// A known phone number is shown and locked, so the request sends the account's
			// existing phone.
			if (UserInfo.getInstance().account.Phone != null && !UserInfo.getInstance().account.Phone.equals("")) {
				edit_phoneNumber.setText(UserInfo.getInstance().account.Phone);
				edit_phoneNumber.setEnabled(false);
			}
			if (UserInfo.getInstance().account.NickName != null && !UserInfo.getInstance().account.NickName.equals("")) {
				edit_nickname.setText(UserInfo.getInstance().account.NickName);
			}
		}
		Intent intent1=this.getIntent();
		// A value of start marks the first entry into this screen; skipping or saving then opens
		// UnionActivity before finishing.
		if(intent1.getExtras()!=null){
			inType  = intent1.getExtras().getString("goType");
		}

		btn_save.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		// The current time is stored under lastTime in yyyy-MM-dd HH:mm:ss form each time the
		// screen pauses and again when it is destroyed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharePreferenceUtils.saveSharePref(AddUserInfoActivity.this, "lastTime", sdf.format(new Date()));
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharePreferenceUtils.saveSharePref(AddUserInfoActivity.this, "lastTime", sdf.format(new Date()));
		super.onDestroy();
	}

	@Override
	public void onTitleRightTextClick(View view) {
		super.onTitleRightTextClick(view);

      // 第一次进入填写用户简单信息界面，如果点击”跳过“，则直接进入首页来显示各种要闻
		if(inType.equals("start")){
			Intent mainIntent = new Intent(AddUserInfoActivity.this,UnionActivity.class);
			startActivity(mainIntent);
		}
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consuming the back key on ACTION_DOWN blocks the usual back navigation; other keys and
		// actions pass through.
		if (event.getAction()== KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:// 返回按键
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_saveInfo:
				// Values are trimmed before validation, so input made only of spaces counts as
				// empty.
				nickName = edit_nickname.getText().toString().trim();
				RealName = edit_realName.getText().toString().trim();
				identifiedId = edit_card.getText().toString().trim();
				memberCardId = edit_huiyuancard.getText().toString().trim();
				if (checkInfo()) {
					try {
						doAddPnfo();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	private void doAddPnfo() throws UnsupportedEncodingException {
		// Each value is URL-encoded in UTF-8 because it becomes a path segment. For example, a
		// space becomes + and a slash becomes %2F, so input cannot add extra segments.
		String nnn=URLEncoder.encode(nickName,"utf-8");
		String rrr=URLEncoder.encode(RealName,"utf-8");

		// NickName会员昵称 RealName真实姓名 IdentityID身份证号码 Phone电话号码
		String addpersonInfoUrl = "http://www.service.example/index.php/api/mobile/memberupdate/" +
				"NickName/"+nnn+"/RealName/"+rrr+"/IdentityID/"+URLEncoder.encode(identifiedId,"utf-8")+
				"/Phone/"+URLEncoder.encode(edit_phoneNumber.getText().toString().trim(),"utf-8")
				+"/MemberCardID/"+URLEncoder.encode(memberCardId,"utf-8");
		// The progress dialog is closed in both onFinish and onError, so it does not stay open
		// after a reply or a failure.
		ClassPublicAndroid.showProgressDialog(AddUserInfoActivity.this, "正在登录....", 1);
		HttpTool.sentRequest(addpersonInfoUrl, null, new HttpTool.HttpCallbackListener() {

			@Override
			public void onFinish(String response) {
				// 可能导致的异常需要主动关闭对话框
				ClassPublicAndroid.closeProgressDialog();
				try {
					// Outcomes are found by substring matching on the data field, tested in order,
					// and the first match wins. A reply that matches none of the phrases sends no
					// message, so the user sees no result.
					String jstr = JSON.parseObject(response).getString("data");
					if (jstr.contains("身份证号码格式错误")) {
						Message msg = new Message();
						msg.what = 2;
						myHandler.sendMessage(msg);
					} else if (jstr.contains("对不起该身份证号已经绑定账号")) {
						Message msg = new Message();
						msg.what = 3;
						myHandler.sendMessage(msg);
					} else if (jstr.contains("数据没有被改变")) {
						Message msg = new Message();
						msg.what = 4;
						myHandler.sendMessage(msg);
					} else if (jstr.contains("修改信息成功")) {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 21;
					myHandler.sendMessage(msg);
				}
			}

			@Override
			public void onError(String errString) {
				ClassPublicAndroid.closeProgressDialog();
				Message msg = new Message();
				msg.what = 22;
				myHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * Result codes are 1 for success, 2 for a bad identity number, 3 for an identity number
	 * already bound, 4 for unchanged data, 21 for a parse error and 22 for a network error. The
	 * no-argument Handler is bound to the thread that creates the activity, so the toasts and
	 * navigation run there whatever thread the HTTP callback uses.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					MessageDialogs.centerShortToast(AddUserInfoActivity.this, "修改成功");

					// The local account is updated only after the server confirms, with the same
					// values that were sent.
					UserInfo.getInstance().account.NickName = nickName;
					UserInfo.getInstance().account.RealName = RealName;
					UserInfo.getInstance().account.IdentityID = identifiedId;
					UserInfo.getInstance().account.MemberCardID= memberCardId;

					if(inType.equals("start")){
						Intent mainIntent = new Intent(AddUserInfoActivity.this,UnionActivity.class);
						startActivity(mainIntent);
					}

					finish();
					break;
				case 2:
					MessageDialogs.centerShortToast(AddUserInfoActivity.this,
							"身份证错误，请重新填写");
					edit_card.requestFocus();
					break;
				case 3:
					MessageDialogs.centerShortToast(AddUserInfoActivity.this,
							"该身份证号已将被绑定，请联系管理员");
					break;
				case 4:
					MessageDialogs.centerShortToast(AddUserInfoActivity.this,
							"补全信息失败，请联系管理员");

					break;
				case 21:
					MessageDialogs.centerShortToast(AddUserInfoActivity.this,
							"数据解析错误，请联系管理员");
					break;
				case 22:
					MessageDialogs.centerShortToast(AddUserInfoActivity.this,
							"网络访问异常，请联系管理员");
					break;
			}
		}
	};

	private boolean checkInfo() {
		boolean flag = false;
		// Checks run in order and stop at the first failure, which gets focus and a toast. For
		// example, nickname Li with real name A passes the first two checks and fails the
		// length-one check. The member card number is never validated.
		if (nickName.equals("") || nickName.length() == 0) {
			edit_nickname.requestFocus();
			MessageDialogs.centerShortToast(AddUserInfoActivity.this,
					"请输入昵称");
		}
		else if (RealName.equals("") || RealName.length() == 0) {
			edit_realName.requestFocus();
			MessageDialogs.centerShortToast(AddUserInfoActivity.this,
					"请输入真实名字");
		}

		else if (RealName.length() == 1) {
			edit_realName.requestFocus();
			MessageDialogs.centerShortToast(AddUserInfoActivity.this,
					"请输入正确名字");
		}



		else if (identifiedId.equals("") || identifiedId.length() == 0) {
			edit_card.requestFocus();
			MessageDialogs.centerShortToast(AddUserInfoActivity.this,
					"请输入身份证号码");
		} else {
			flag = true;
		}
		return flag;
	}

}
