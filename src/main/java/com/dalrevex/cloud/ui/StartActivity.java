/*
 * Splash screen that shows the app version, then routes the user to the normal or the admin main
 * screen. With a network, Server.init runs first. Its callback starts Updater.check whatever its
 * result, and that callback returns to the UI thread to try an automatic login with the stored
 * credentials. Without a network, the screen waits three seconds and opens UnionActivity. Login
 * outcomes become messages for myHandler: 1 opens UnionActivity, 2 opens UnionAdminActivity, and
 * either one closes this screen.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.SharePerferenceTools;
import com.taltetor.common.ui.VersionTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.Updater;
import com.dalrevex.cloud.db.UserInfoServer;
import com.dalrevex.cloud.net.Server;
import com.dalrevex.cloud.ui.entity.BangFuInfo;
import com.dalrevex.cloud.ui.entity.UserAccount;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.manage.UnionAdminActivity;
import com.dalrevex.utility.network.ResultCallback;
import com.dalrevex.utility.utility.Network;

import java.util.Map;

public class StartActivity extends Activity {

	TextView tv_log_version;

	boolean isActiviting = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.act_start);

		String version = VersionTools.getVersion(this.getApplicationContext());
		tv_log_version = (TextView) findViewById(R.id.tv_log_version);
		tv_log_version.setText("工会智慧云APP v" + version);

		isActiviting = true;
		if (Network.isConnected(this)) {
			Server.init(this.getApplicationContext(), new ResultCallback<Boolean>() {

				@Override
				public void onResult(final Boolean succeed, final String message, final Boolean data) {
					checkUpdate();
				}
			});
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					startMain();
				}
			}, 3000);
		}
	}
	/**
	 * Created with the activity on the main thread, so the screen change runs there whichever
	 * thread sends the message. Codes other than 1 and 2 are ignored.
	 */
	Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					Intent itnt = new Intent(StartActivity.this, UnionActivity.class);
					startActivity(itnt);
					finish();
					break;
				case 2:
					Intent itnt1 = new Intent(StartActivity.this, UnionAdminActivity.class);
					startActivity(itnt1);
					finish();
					break;

			}
		}
	};

	/**
	 * Reads the ID and password saved in the userInfo preferences. A missing or empty value skips
	 * the request and goes straight to message 1.
	 */
	protected void startTOMain() {
		Map<String, ?> usermap = SharePerferenceTools.getPreferenceData("userInfo",this);
		final String uname = (String) usermap.get("userId");
		final String pwd = (String) usermap.get("userPwd");
		if(uname!=null&&pwd!=null&&!uname.equals("") && !pwd.equals("")){
			final String url = "http://www.union.example/index.php/api/mobile/loginMobile/username/" + Uri.encode(uname) + "/password/" + Uri.encode(pwd);
		 	HttpTool.sentRequest(url, new HttpTool.HttpCallbackListener() {
				public void onFinish(String requestStr) {
					ClassPublicAndroid.closeProgressDialog();
					// A reply without data leaves info null, so the contains check throws; that
					// failure and any other parse failure are caught below and send message 1.
					try {
						JSONObject jsonobj = JSON.parseObject(requestStr);
						String info = jsonobj.getString("data");
						// Each branch looks for a known server error text inside data. A match
						// means the saved login failed, and the user goes to UnionActivity like
						// any other failure.
						if (info.contains("密码不正确")) {
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						} else if (info.contains("用户不存在")) {
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						}else if (info.contains("用户名格式不正确")) {
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						}else if (info.contains("帐号状态被关闭")) {
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						} else if (info.contains("您的账户由于今日输入错误超过10次")) {
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						}
						else if (info.contains("您的账IP登录限制")) {
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						}
						else if (info.contains("登录失败，记录登录无效")) {
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						} else {
							// On success, data is an object. It becomes the UserAccount held by
							// the UserInfo singleton, and the credentials are saved again before
							// routing.
							JSONObject objinfo = JSON.parseObject(requestStr).getJSONObject("data");
							String roleid = objinfo.getString("RoleID");
							UserAccount info_obj = JSON.parseObject(info, UserAccount.class);
							UserInfo.init(uname, "", "");
							BangFuInfo.init(null);
							UserInfoServer.SaveUserInfoMap(StartActivity.this,uname, pwd);
							UserInfo.getInstance().account = info_obj;
							// RoleID "0" sends message 1 for UnionActivity; any other value, such
							// as "3", sends message 2 for UnionAdminActivity. A null RoleID throws
							// and is caught, which also gives message 1.
							if (roleid.equals("0")) {
								Message msg = new Message();
								msg.what = 1;
								myHandler.sendMessage(msg);
							} else {
								UserAccount uobj = JSON.parseObject(info, UserAccount.class);
								Message msg = new Message();
								msg.what = 2;
								myHandler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}

				}

				// A failed request also routes to UnionActivity, so the splash screen still moves
				// on.
				public void onError(String errorStr) {
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				}
			});
		}else{
			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
		isActiviting = false;
	}

	void checkUpdate() {
		// Login waits until the update check reports back, whatever its result. runOnUiThread
		// moves startTOMain onto the main thread.
		Updater.check(StartActivity.this, new ResultCallback<Boolean>() {

			@Override
			public void onResult(final Boolean succeed, final String message, final Boolean data) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						startTOMain();
					}
				});
			}
		});
	}

	void startMain() {
		Intent itnt = new Intent(this, UnionActivity.class);
		startActivity(itnt);

		finish();
	}
}
