/*
 * Shows the fragment_falvyuanzhu layout under the BaseActivity title bar, with a fixed title and
 * the reload and user buttons hidden.
 */
package com.dalrevex.cloud.ui;

import android.os.Bundle;
import android.view.View;

import com.dalrevex.cloud.R;

public class FaLvYuanZhuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_falvyuanzhu);
		setTitleText("法律援助");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
	}

}
