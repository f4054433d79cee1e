/*
 * Offers an edit menu for an application. Tapping the info entry opens UpdateBangFuApplyActivity,
 * tapping the proof entry opens UpdateBangFuProveActivity, and the back title action closes the
 * menu.
 */
package com.dalrevex.cloud.ui.bangfu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;

public class UpdateBangFuMenuActivity extends BaseActivity implements
		View.OnClickListener {
	TextView tv_bangfu_info, tv_bangfu_prove, tv_dangan_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangfu_update_menu);
		setTitleText("申请修改");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		tv_bangfu_info = (TextView)findViewById(R.id.tv_bangfu_info);
		tv_bangfu_prove = (TextView)findViewById(R.id.tv_bangfu_porve);
		tv_dangan_info	 = (TextView)findViewById(R.id.tv_dangan_info);
		
		tv_bangfu_info.setOnClickListener(this);
		tv_bangfu_prove.setOnClickListener(this);
	}
	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the two views given this listener reach here; the proof case matches the layout id
		// as it is spelled, tv_bangfu_porve.
		switch(v.getId()){
		case R.id.tv_bangfu_info:
			startActivity(new Intent(this,UpdateBangFuApplyActivity.class));
			break;
		case R.id.tv_bangfu_porve:
			startActivity(new Intent(this,UpdateBangFuProveActivity.class));
			break;
		}
	}

}
