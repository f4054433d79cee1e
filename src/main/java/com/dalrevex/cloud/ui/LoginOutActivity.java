/*
 * Shows who is signed in and lets them sign out. initView reads the UserInfo singleton: with a
 * non-empty userId it fills the label and the user field and puts placeholder dots in the password
 * field; otherwise the label shows the not-signed-in text. Signing out clears UserInfo, overwrites
 * the saved credentials with empty strings and replaces this screen with LoginSelectActivity.
 */
package com.dalrevex.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.db.UserInfoServer;
import com.dalrevex.cloud.ui.entity.UserInfo;

public class LoginOutActivity extends BaseActivity implements
	View.OnClickListener {
    public EditText edit_user;
    public EditText edit_password;

    public Button btn_loginout;
    public TextView tv_userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_loginout);

	setTitleText("退出登录");
	setTitleReloadVisibility(View.GONE);
	setTitleRightVisibility(View.GONE);
	initView();
	initListener();
    }

    @Override
    public void onTitleLeftClick(View v) {

	super.onTitleLeftClick(v);

	finish();
    }

    private void initView() {

	edit_user = (EditText) findViewById(R.id.edit_user);
	edit_password = (EditText) findViewById(R.id.edit_pwd);
	// 退出按钮
	btn_loginout = (Button) findViewById(R.id.btn_loginout);

	tv_userid = (TextView) findViewById(R.id.tv_userid);

	// The fields are for display only, so editing is switched off; the stored password is not
	// shown, only a row of dots.
	edit_user.setEnabled(false);
	edit_password.setEnabled(false);
	edit_password.setEnabled(false);
	if(UserInfo.getInstance()!=null) {
		if (UserInfo.getInstance().userId != null && !UserInfo.getInstance().userId.equals("")) {
			tv_userid.setText(UserInfo.getInstance().userId);
			edit_user.setText(UserInfo.getInstance().userId);
			edit_password.setText(".........");
		} else {
			tv_userid.setText("未登录");
		}
	}
	else{
		tv_userid.setText("未登录");
	}
    }

    private void initListener() {
	btn_loginout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_loginout:

	    loginOut();
	    break;

	default:
	    break;
	}
    }

    /**
     * 清除登录信息并返回登录选择页面
     */
    private void loginOut() {
	// The in-memory user is cleared before the stored name and password are blanked, and finish
	// removes this screen so that back does not return to it.
	UserInfo.getInstance().removeAll();
	UserInfoServer.SaveUserInfoMap(this, "", "");

	Intent intent1 = new Intent(this, LoginSelectActivity.class);
	startActivity(intent1);
	finish();
    }
}
