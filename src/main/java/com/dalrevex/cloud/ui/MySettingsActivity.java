/*
 * Settings screen with two entries and the title bar's reload and right buttons hidden. Change
 * password opens a new screen over this one. Log out opens its screen and closes this one.
 */
package com.dalrevex.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrevex.cloud.R;

/**
 * 设置 (from the 我的 tab, logged in): change the password, log out.
 */
public class MySettingsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_settings);
		setTitleText("设置");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		findViewById(R.id.tv_change_pwd).setOnClickListener(this);
		findViewById(R.id.tv_loginout).setOnClickListener(this);
	}

	@Override
	public void onTitleLeftClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change_pwd:
			// No finish here, so Back returns to settings.
			startActivity(new Intent(this, ResetPwdActivity.class));
			break;
		case R.id.tv_loginout:
			startActivity(new Intent(this, LoginOutActivity.class));
			// Finishing takes settings off the back stack once logout has started.
			finish();
			break;
		}
	}
}
