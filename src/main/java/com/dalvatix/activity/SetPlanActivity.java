/*
 * Shows the plan layout, sets the header title and wires the back view to close the screen.
 */
package com.dalvatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.cloud.R;

/**
 * 锻炼计划：每日目标步数（今日步数的圆弧以 10000 步为满）
 */
public class SetPlanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_plan);
		((TextView) findViewById(R.id.addresstoptitle)).setText("锻炼计划");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish returns to the previous screen in the task.
				finish();
			}
		});
	}
}
