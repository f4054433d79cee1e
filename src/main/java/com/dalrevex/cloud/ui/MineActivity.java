/*
 * Profile screen that shows who is signed in and routes each menu entry according to the login
 * state held in the UserInfo singleton. A user counts as signed in when userId is non-empty. The
 * profile, membership and records entries also require a non-empty IdentityID on the account.
 * Without it a dialog offers to complete the details, and users who are not signed in go to the
 * login selection screen. The name label and logout button are refreshed in onCreate, onResume,
 * right after logout and on the matching activity result. On pause and on destroy the current time
 * is saved under "lastTime" in shared preferences.
 */
package com.dalrevex.cloud.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.db.UserInfoServer;
import com.dalrevex.cloud.ui.banlijilu.BanLijiLuActivity;
import com.dalrevex.cloud.ui.dialog.SelectUnionDialog;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.userinfo.UserInfoActivity1;
import com.dalrevex.cloud.utils.SharePreferenceUtils;
import com.dalrevex.cloud.zxing.CommonScanActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MineActivity extends BaseActivity implements View.OnClickListener {
	TextView tv_userid, tv_mine, tv_info, tv_usergroup, tv_userapply, tv_about,
			tv_setting, tv_sao;
	Button btn_loginOut;
	Dialog d;
	SelectUnionDialog sdilog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		setTitleVisibility(View.GONE);
		tv_userid = (TextView) findViewById(R.id.tv_userid);
		tv_mine = (TextView) findViewById(R.id.tv_mine);
		tv_mine.setVisibility(View.GONE);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_usergroup = (TextView) findViewById(R.id.tv_usergroup);
		tv_userapply = (TextView) findViewById(R.id.tv_userapply);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_sao = (TextView) findViewById(R.id.tv_sao);
		btn_loginOut = (Button) findViewById(R.id.btn_loginout);
		showUserId();
		tv_info.setOnClickListener(this);
		tv_mine.setOnClickListener(this);
		tv_userid.setOnClickListener(this);
		tv_usergroup.setOnClickListener(this);
		btn_loginOut.setOnClickListener(this);
		tv_userapply.setOnClickListener(this);
		tv_about.setOnClickListener(this);
		tv_sao.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
	}

	@Override
    protected void onResume() {
		super.onResume();
		showUserId();
	}

	/**
	 * Chooses the label in priority order. The account's RealName is used when non-empty, else
	 * userId. With no account, a non-empty userId is shown; otherwise the not-logged-in text
	 * appears and logout is disabled. Logout is enabled in every signed-in branch, so it can only
	 * be pressed when someone is signed in.
	 */
	public void showUserId() {
		if (UserInfo.getInstance() != null) {
			if (UserInfo.getInstance().account != null) {
				if (UserInfo.getInstance().account.RealName != null
						&& !UserInfo.getInstance().account.RealName
								.equals("")) {
					tv_userid.setText(UserInfo.getInstance().account.RealName);
				} else {
					tv_userid.setText(UserInfo.getInstance().userId);
				}
				btn_loginOut.setEnabled(true);
			} else if (UserInfo.getInstance() != null
					&& !UserInfo.getInstance().userId.equals("")) {
				tv_userid.setText(UserInfo.getInstance().userId);
				btn_loginOut.setEnabled(true);
			} else {
				tv_userid.setText("未登录");
				btn_loginOut.setEnabled(false);
			}
		} else {
			tv_userid.setText("未登录");
			btn_loginOut.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_info:
			// Three entries share this gate. No user leads to login selection, and a user without
			// IdentityID gets the complete-details prompt. Only an account with both set opens the
			// target screen.
			if (UserInfo.getInstance() != null
					&& !UserInfo.getInstance().userId.equals("")) {
				if (UserInfo.getInstance().account != null
						&& UserInfo.getInstance().account.IdentityID != null
						&& !UserInfo.getInstance().account.IdentityID
								.equals("")) {
					Intent i = new Intent(MineActivity.this,
							UserInfoActivity1.class);
					startActivity(i);
				} else {
					new AlertDialog.Builder(MineActivity.this)  
					.setTitle("温馨提示")  
					.setMessage("用户信息不全，是否补全资料？")  
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface dialog, int which) {  
							dialog.cancel();
							Intent intent = new Intent(MineActivity.this,
							AddUserInfoActivity.class);
							startActivity(intent);  
							}
							
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {    

									@Override    
									public void onClick(DialogInterface dialog, int which) 				{      											                     
											// Only the positive button leads anywhere; cancelling
											// just closes the prompt and leaves the user on this
											// screen.
											dialog.cancel(); 											                      
											}}
											                    
											).show();  
					
				}
			} else {
				Intent _intent = new Intent(MineActivity.this,
						LoginSelectActivity.class);
				startActivity(_intent);
			}
			break;
		case R.id.tv_userid:
			// Tapping the name acts only when nobody is signed in; for a signed-in user it does
			// nothing.
			if (UserInfo.getInstance() == null
					|| UserInfo.getInstance().userId.equals("")) {
				Intent _intent = new Intent(MineActivity.this,
						LoginSelectActivity.class);
				startActivity(_intent);

			}
			break;
		case R.id.btn_loginout:
			// Clears the in-memory user and then stores empty values through UserInfoServer. This
			// wipes both the session and the saved login before login selection opens.
			UserInfo.getInstance().removeAll();
			UserInfoServer.SaveUserInfoMap(MineActivity.this, "", "");
			Intent i = new Intent(MineActivity.this, LoginSelectActivity.class);
			// Started for a result so that onActivityResult can refresh the label when login
			// selection returns with the expected result code.
			startActivityForResult(i, 0x3E9);
			// Runs at once instead of waiting for the result. The label shows the signed-out state
			// and logout is disabled while login selection is on top.
			showUserId();
			break;

		case R.id.tv_usergroup:
			if (UserInfo.getInstance() != null
					&& !UserInfo.getInstance().userId.equals("")) {
				if (UserInfo.getInstance().account != null
						&& UserInfo.getInstance().account.IdentityID != null
						&& !UserInfo.getInstance().account.IdentityID
								.equals("")) {
					Intent intent = new Intent(MineActivity.this,
							RuhuiInfoActivity.class);
					startActivity(intent);
				} else {
					new AlertDialog.Builder(MineActivity.this)  
					.setTitle("温馨提示")  
					.setMessage("用户信息不全，是否补全资料？")  
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface dialog, int which) {  
							dialog.cancel();
							Intent intent = new Intent(MineActivity.this,
							AddUserInfoActivity.class);
							startActivity(intent);  
							}
							
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {    

									@Override    
									public void onClick(DialogInterface dialog, int which) 				{      											                     
											dialog.cancel(); 											                      
											}}
											                    
											).show();  
				}
			} else {
				Intent _intent = new Intent(MineActivity.this,
						LoginSelectActivity.class);
				startActivity(_intent);
			}
			break;
		case R.id.tv_userapply:
			if (UserInfo.getInstance() != null
					&& !UserInfo.getInstance().userId.equals("")) {
				if (UserInfo.getInstance().account != null
						&& UserInfo.getInstance().account.IdentityID != null
						&& !UserInfo.getInstance().account.IdentityID
								.equals("")) {
					Intent intent = new Intent(MineActivity.this,
							BanLijiLuActivity.class);
					startActivity(intent);
				} else {
					new AlertDialog.Builder(MineActivity.this)  
					.setTitle("温馨提示")  
					.setMessage("用户信息不全，是否补全资料？")  
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface dialog, int which) {  
							dialog.cancel();
							Intent intent = new Intent(MineActivity.this,
							AddUserInfoActivity.class);
							startActivity(intent);  
							}
							
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {    

									@Override    
									public void onClick(DialogInterface dialog, int which) 				{      											                     
											dialog.cancel(); 											                      
											}}
											                    
											).show();  
				}
			} else {
				Intent _intent = new Intent(MineActivity.this,
						LoginSelectActivity.class);
				startActivity(_intent);
			}
			break;
		case R.id.tv_about:
			Intent aboutIntent = new Intent(MineActivity.this,
					AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.tv_setting:
			// Settings need only a signed-in user, not a filled IdentityID.
			if (UserInfo.getInstance() != null
					&& !UserInfo.getInstance().userId.equals("")) {
				Intent _setting = new Intent(MineActivity.this,
					MySettingsActivity.class);
				startActivity(_setting);
			}else {
				Intent _intent = new Intent(MineActivity.this,
						LoginSelectActivity.class);
				startActivity(_intent);
			}
			
			
			break;

		case R.id.tv_sao:
			// The scanner, like the about screen, opens without any login check.
			Intent intent = new Intent(MineActivity.this,
					CommonScanActivity.class);
			intent.putExtra("ScanMode", 768);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code is ignored here. onResume still refreshes the label
		// whenever this screen comes back to the front.
		if (requestCode == 0x3E9 && resultCode == 0x3EA) {
			showUserId();
		}
	}

	@Override
	protected void onPause() {
		// The pattern gives a 19-character local timestamp with second resolution. onPause and
		// onDestroy write the same key, so the later call overwrites the earlier value.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		SharePreferenceUtils.saveSharePref(MineActivity.this, "lastTime", str);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		SharePreferenceUtils.saveSharePref(MineActivity.this, "lastTime", str);
		super.onDestroy();
	}
}
