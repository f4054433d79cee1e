/*
 * Opens the scanner dialog as soon as the screen is created and shows each scan result in a text
 * view.
 */
package com.dalrevex.cloud.zxing;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.dlg.BarcodeScannerDialog;

/**
 * 扫一扫: scans with the app's camera scanner (BarcodeScannerDialog) and shows what it read.
 */
public class CommonScanActivity extends BaseActivity {

	TextView textResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_common_scan);
		setTitleText("扫一扫");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		textResult = findViewById(R.id.text_result);
		// Each result replaces the previous text. The dialog is shown again only if the activity
		// is created again.
		new BarcodeScannerDialog(new BarcodeScannerDialog.OnScanResultListener() {
			@Override
			public void onScanResult(String result) {
				textResult.setText(result);
			}
		}).show(getFragmentManager(), null);
	}

	@Override
	public void onTitleLeftClick(View v) {
		finish();
	}
}
