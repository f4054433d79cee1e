/*
 * Profile menu with two entries, both handled by one click handler that switches on the view ID:
 * the account entry opens UserInfoActivity1 and the family entry opens UserFamliyInfoActivity.
 */
package com.dalrevex.cloud.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;

public class UserInfoMenuActivity extends BaseActivity implements View.OnClickListener{
	TextView tv_userAcount,tv_famliyInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("个人资料");
		setContentView(R.layout.activity_userinfo_menu);
		// Reload and the right title control are hidden, so the back title button, which finishes
		// the screen, is the only title action.
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		tv_userAcount=(TextView)findViewById(R.id.tv_userAcount);
		tv_famliyInfo=(TextView)findViewById(R.id.tv_familyInfo);
		tv_famliyInfo.setOnClickListener(this);
		tv_userAcount.setOnClickListener(this);
	}
	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();
	}
	@Override
	public void onClick(View v) {
		// Any other view ID falls to default and does nothing.
		switch (v.getId()) {
		case R.id.tv_userAcount:{
			startActivity(new Intent(UserInfoMenuActivity.this, UserInfoActivity1.class));
			break;
		}
		case R.id.tv_familyInfo:{
			startActivity(new Intent(UserInfoMenuActivity.this, UserFamliyInfoActivity.class));
			break;
		}
		default:
			break;
		}
	}
}
