/*
 * Screen that shows the app version and three tappable entries: an update check and two entries
 * that open other activities. The update check first tests connectivity. It then calls Server.init
 * and, from that callback, Updater.check, so the check always runs after initialisation. When
 * there is no connection, a dialog appears whose single button closes this screen.
 */
package com.dalrevex.cloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltetor.common.ui.VersionTools;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.Updater;
import com.dalrevex.cloud.net.Server;
import com.dalrevex.utility.network.ResultCallback;
import com.dalrevex.utility.system.Version;
import com.dalrevex.utility.utility.Network;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	TextView tv_version;
	TextView tv_update;
	TextView tv_yijian;
	TextView tv_union_info;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleText("关于我们");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_update = (TextView) findViewById(R.id.tv_update);
		tv_yijian = (TextView) findViewById(R.id.tv_yijian);
		tv_union_info=(TextView)findViewById(R.id.tv_union_info);
		String version = VersionTools.getVersion(getApplicationContext());
		// The version from VersionTools is shown with a leading V; for example, 1.2 is displayed
		// as V1.2.
		tv_version.setText("V" + version);
		tv_update.setOnClickListener(this);
		tv_yijian.setOnClickListener(this);
		tv_union_info.setOnClickListener(this);
	}

	@Override
	public void onTitleLeftClick(View view) {
		super.onTitleLeftClick(view);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_update:

			if(Network.isConnected(AboutActivity.this)){
				// Updater.check runs once Server.init calls back, whatever succeeded flag init
				// reports.
				Server.init(this, new ResultCallback<Boolean>() {
					@Override
					public void onResult(Boolean succeed, String errMsg, Boolean state) {
						Updater.check(AboutActivity.this, new ResultCallback<Boolean>() {
							@Override
							public void onResult(Boolean succeed, String errMsg, Boolean state) {
								// Only a successful check shows the dialog with the current
								// version name; any other outcome shows nothing here.
								if(succeed){
									new AlertDialog.Builder(AboutActivity.this).setMessage("暂无更新,当前版本v"
											+ Version.getVersionName(AboutActivity.this)).setPositiveButton("确定",null).show();
								}
							}
						});
					}

				});


			}else{
				new AlertDialog.Builder(AboutActivity.this).setTitle("网络不可用").setMessage("本软件需要用到网络，请检查网络连接").setPositiveButton("好", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the offline dialog finishes the whole activity, not just the
						// dialog.
						AboutActivity.this.finish();
					}
				}).show();
			}
			break;
		case R.id.tv_yijian:
			// Each remaining entry simply opens its own activity and leaves this screen on the
			// back stack.
			Intent YiJianIntent = new Intent(AboutActivity.this,YiJianActivity.class);
			startActivity(YiJianIntent);
			break;
		case R.id.tv_union_info:
			Intent UnionInfoIntent = new Intent(AboutActivity.this,NanMingJieShaoActivity.class);
			startActivity(UnionInfoIntent);
			break;
		}

	}
}
