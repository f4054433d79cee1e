/*
 * Shows a fixed layout under the title bar, with the reload and right buttons hidden; the left
 * title button closes the screen.
 */
package com.dalrevex.cloud.ui;

import android.os.Bundle;
import android.view.View;

import com.dalrevex.cloud.R;

/**
 * 工会介绍 (from 关于我们).
 */
public class NanMingJieShaoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_union_info);
		setTitleText("工会介绍");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
	}

	@Override
	public void onTitleLeftClick(View v) {
		finish();
	}
}
