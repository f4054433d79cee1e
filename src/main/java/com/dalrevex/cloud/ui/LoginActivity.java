/*
 * Login screen that collects an account and password and signs in through Account.Login behind a
 * non-cancelable loading dialog. It closes itself on success or shows the returned message on
 * failure. It prefills both fields from stored credentials on every resume, opens the registration
 * page in a WebActivity, and offers a hidden server-address change after twelve taps on the
 * background. The time of each pause and destroy is saved to shared preferences under lastTime.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.Constants;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.net.Server;
import com.dalrevex.cloud.ui.dlg.LoadingDialog;
import com.dalrevex.cloud.utils.SharePreferenceUtils;
import com.dalrevex.utility.filesystem.LocalStorage;
import com.dalrevex.utility.network.ResultCallback;
import com.dalrevex.utility.utility.Keyboard;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginActivity extends Activity {

	EditText editAccount;
	EditText editPassword;

	/**
	 * Background taps counted toward the hidden server-address change.
	 */
	int numClick = 0;
	
	View.OnClickListener onRegClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Builds the registration page URL from the current server address, the action, the
			// client type, a user id of 1 and the string from Server.makeEncStr.
			String urlstr = String.format("%s/index.php/api/wap/%s/client/%s/userid/%d/verify/%s",
					Server.ServerAddress, "register", "android", 1, Server.makeEncStr(), Server.getSid());
			Intent itnt = new Intent(LoginActivity.this, WebActivity.class);
			itnt.putExtra("url", urlstr);
			itnt.putExtra("title", "注册");
			startActivity(itnt);
			// The login screen closes once the registration page is opened.
			LoginActivity.this.finish();
		}
	};
	
	View.OnClickListener onRootClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Keyboard.hideKeyboard(LoginActivity.this);
			
			numClick++;
			
			// 连续点击12次后可更改服务器地址
			if(numClick >= 12)
			{
				numClick = 0;
				Constants.changeServerAddress(LoginActivity.this);	
				
				getResources().getString(R.string.values_name);
				
			}
		}
		
	};
	
	View.OnClickListener onBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			LoginActivity.this.finish();
		}
	};
	
	View.OnClickListener onLoginClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The cache directory is cleared on every login tap, before the fields are checked.
			LocalStorage.delete(getCacheDir().getAbsolutePath());
			
			// An empty field gets the focus instead of a request being sent; the account is
			// checked first.
			if(editAccount.getText().length() == 0)
			{
				editAccount.requestFocus();
			}
			else if(editPassword.getText().length() == 0)
			{
				editPassword.requestFocus();
			}
			else
			{
				final LoadingDialog dlg = new LoadingDialog();
				dlg.setCancelable(false);
				dlg.show(getFragmentManager(), null);
				
				// The account is trimmed, but the password is sent exactly as typed.
				Account.Login(editAccount.getText().toString().trim(), editPassword.getText().toString(), new ResultCallback<Account>() {

					@Override
					public void onResult(Boolean success, String message,
							Account rst) {
						
						dlg.dismissAllowingStateLoss();
						
						onLoginResult(success, message, rst);
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_login);

		findViewById(R.id.btn_reg).setOnClickListener(onRegClick);
		findViewById(R.id.btn_back).setOnClickListener(onBackClick);
		findViewById(R.id.group_root).setOnClickListener(onRootClick);
		
		editAccount = (EditText)findViewById(R.id.edit_account);
		editPassword = (EditText)findViewById(R.id.edit_password);
		
		findViewById(R.id.btn_login).setOnClickListener(onLoginClick);
		
		editAccount.requestFocus();
	}
	
	void onLoginResult(Boolean success, String message, Account rst) {
		
		if (success) {
			finish();
		} else {
			
			new AlertDialog.Builder(this)
			.setTitle("登录失败")
			.setMessage(message)
			.setNegativeButton("好", null)
			.show();
		}
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		try {
			// Overwrites whatever is in the fields on every resume; a failure reading the stored
			// credentials leaves them as they are.
			Account.Cer cer = Account.getStoredCer();
			if(cer != null)
			{
				editAccount.setText(cer.account);
				editPassword.setText(cer.password);
			}
		} catch (Exception e) {}
	}
	
	@Override
	protected void onPause() {

		// The same timestamp, in yyyy-MM-dd HH:mm:ss form, is written on pause and again on
		// destroy, so the stored value holds the later of those moments.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharePreferenceUtils.saveSharePref(LoginActivity.this, "lastTime", sdf.format(new Date()));
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharePreferenceUtils.saveSharePref(LoginActivity.this, "lastTime", sdf.format(new Date()));
		super.onDestroy();
	}

}
