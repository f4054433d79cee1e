/*
 * Login screen: the user types an account or picks a saved one, the input is checked locally, the
 * credentials go to the union login endpoint, and the returned role decides which home activity
 * opens. A stored password is not put into the field: the field shows a mask, realPwd keeps the
 * value, and isLocalPwd says whether login should use it. The HTTP callback only turns the
 * response into a numeric code posted to myHandler. myHandler does the toasts, persistence and
 * navigation. The forgot-password, register and activation screens are all started with request
 * 1001 and may return a phone number through onActivityResult.
 */
package com.dalrevex.cloud.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.network.HttpTool.HttpCallbackListener;
import com.taltetor.common.ui.SharePerferenceTools;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.ClearEditText;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.taltetor.common.ui.view.SelectAndClearEditText.OnDrawableRightClickListener;
import com.taltetor.common.ui.view.SelectAndClearEditText.OnTextChangeListener;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.db.UserInfoServer;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.ui.dialog.ChooseAndDeleteItemDialog;
import com.dalrevex.cloud.ui.dialog.ChooseAndDeleteItemDialog.OnChooseUser;
import com.dalrevex.cloud.ui.entity.BangFuInfo;
import com.dalrevex.cloud.ui.entity.LoginUser;
import com.dalrevex.cloud.ui.entity.UserAccount;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.manage.UnionAdminActivity;
import com.dalrevex.cloud.utils.SharePreferenceUtils;
import com.dalrevex.utility.utility.Network;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LoginSelectActivity extends BaseActivity implements OnClickListener {

	public static SharedPreferences shared;
	public static SharedPreferences.Editor editor;

	/**
	 * 默认为号码登陆
	 */
	public boolean isNumberLogin = true;

	public Button btn_login;
	public Button btn_register;
	public Button btn_forget;
	public SelectAndClearEditText edit_user;
	public ClearEditText edit_password;
	public CheckBox check_saveUser;
	TextView tv_log, tv_jihuo;

	/**
	 * Mask shown in the password field when a stored password exists; while isLocalPwd is true,
	 * loginIn sends realPwd instead of this text.
	 */
	final String defultPassword = "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022";

	/**
	 * Stored password behind the mask, taken from preferences or from a picked saved user.
	 */
	private String realPwd = "";

	/**
	 * True when the password field is taken to hold the mask for realPwd; the text-change
	 * listeners clear it, so a typed password is sent as typed.
	 */
	private boolean isLocalPwd = false;

	/**
	 * Snapshot of the save-user checkbox taken in loginIn, read later by the handler to decide
	 * whether to store the password.
	 */
	Boolean isRemember = false;

	/** 用户名输入框在屏幕上的位置，用于定位账号选择框 */
	int[] location = null;
	boolean onClick = false;

	/**
	 * Saved accounts, loaded once in initView; the picker shows them and deleteLocal removes from
	 * this list.
	 */
	List<LoginUser> userList;
	/**
	 * Parsed login data, set in the HTTP callback and copied into UserInfo by handler codes 10 and
	 * 12.
	 */
	UserAccount account;
	/**
	 * Credentials captured by loginIn; the handler reads these same fields after the response
	 * arrives.
	 */
	String userName, password;
	View line_show_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_select);
		setTitleText("登录");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		initView();
		initListener();
	}

	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The screen position of edit_user is read only on the first focus gain, after layout, and
		// kept for placing the account picker; later focus changes keep that first value.
		if (hasFocus && edit_user != null) {
			onClick = false;
			if (location == null) {
				location = new int[2];
				edit_user.getLocationOnScreen(location);
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		edit_user = (SelectAndClearEditText) findViewById(R.id.edit_user);
		edit_user.setEditHint("手机号/身份证号");
		edit_password = (ClearEditText) findViewById(R.id.edit_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_forget = (Button) findViewById(R.id.btn_forget);
		check_saveUser = (CheckBox) findViewById(R.id.check_saveuser);
		tv_log = (TextView) findViewById(R.id.tv_log);
		line_show_dialog = findViewById(R.id.line_show_dialog);
		tv_jihuo = (TextView) findViewById(R.id.tv_jihuo);
		// Indexes 10 to 14 cover the last four characters of this 14-character prompt, so only
		// that tail turns red and becomes clickable, opening JiHuoActivity through clickListener;
		// setMovementMethod lets the TextView deliver taps to the span.
		SpannableString sp = new SpannableString("工会会员首次使用请先激活账号");
		sp.setSpan(new ForegroundColorSpan(Color.RED), 10, 14,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new Clickable(clickListener), 10, 14,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_jihuo.setText(sp);
		tv_jihuo.setMovementMethod(LinkMovementMethod.getInstance());
		tv_jihuo.setVisibility(View.GONE);

		// Prefill from the userInfo preference map: the account id goes in, and the mask stays
		// only when a password was stored; otherwise the password field is emptied and focused.
		Map<String, String> userMap = (Map<String, String>) SharePerferenceTools
				.getPreferenceData("userInfo", LoginSelectActivity.this);
		String acount = userMap.get("userId");
		String pwd = userMap.get("userPwd");
		edit_user.setText(acount);
		edit_password.setText(defultPassword);
		if (pwd != null && !pwd.equals("")) {
			realPwd = pwd;
			edit_password.setSelection(defultPassword.length());
		} else {
			edit_password.setText("");
			edit_password.requestFocus();
		}
		// Set even when no password was stored; realPwd then stays empty, and loginIn rejects the
		// empty password unless the user types one.
		isLocalPwd = true;
		if (pwd != null && !pwd.equals("")) {
			check_saveUser.setChecked(true);
		}
		userList = UserInfoServer.getUserList();
	}

	/**
	 * 设置监听器
	 */
	private void initListener() {
		btn_login.setOnClickListener(LoginSelectActivity.this);
		btn_register.setOnClickListener(LoginSelectActivity.this);
		btn_forget.setOnClickListener(LoginSelectActivity.this);
		edit_user
				.setOnDrawableRightListener(new OnDrawableRightClickListener() {

					@Override
					public void onDrawableRightClick() {

						selectUser();
					}
				});
		// Changing the account drops the stored-password flag and clears the password field, so a
		// password saved for one account is not sent for another.
		edit_user.setOnTextChangeListener(new OnTextChangeListener() {

			@Override
			public void onTextChanged() {
				isLocalPwd = false;
				edit_password.setText("");
			}
		});
		// Any edit of the password field means the typed text is used instead of realPwd.
		edit_password.setOnTextChangeListener(new OnTextChangeListener() {

			@Override
			public void onTextChanged() {
				isLocalPwd = false;
			}
		});
	}

	/**
	 * Opens the saved-account picker below the user field; returns at once when no account is
	 * saved.
	 */
	private void selectUser() {
		if (userList == null || userList.size() == 0) {
			return;
		}
		List<LoginUser> userList = this.userList;

		OnChooseUser chooseUser = new OnChooseUser() {

			@Override
			public void selectLocalUser(int position) {
				// Picking a user fills the account and, if that user has a stored password, shows
				// the mask and routes realPwd into the next login; the save checkbox mirrors
				// whether a password was stored.
				LoginUser user = LoginSelectActivity.this.userList.get(position);
				edit_user.setText(user.userAcount);
				realPwd = user.userpwd;
				if (realPwd != null && !realPwd.equals("")) {

					edit_password.setText(defultPassword);
					isLocalPwd = true;
					edit_password.requestFocus();
					edit_password.setSelection(defultPassword.length());
				} else {
					edit_password.setText("");
				}
				selectDialog.dismiss();
				if (user.userpwd != null && !user.userpwd.equals("")) {
					check_saveUser.setChecked(true);
				} else {
					check_saveUser.setChecked(false);
				}
			}

			@Override
			public void deleteLocal(final int position) {
				// The entry leaves the in-memory list only if the store reports it deleted; both
				// fields are cleared either way.
				if (UserInfoServer.deleteLocalUser(LoginSelectActivity.this.userList
						.get(position)))
					LoginSelectActivity.this.userList.remove(position);
				edit_user.setText("");
				edit_password.setText("");
				selectDialog.dismiss();
			}
		};
		// Dialog anchor: x of edit_user, y of edit_user plus the height of line_show_dialog, and
		// the width of line_show_dialog. For example, location (40, 300) and a 120-pixel-high row
		// give (40, 420). location stays null until onWindowFocusChanged has run with focus.
		int locationX = location[0];
		int locationY = location[1];
		int locationH = line_show_dialog.getHeight();
		locationY += locationH;
		int width = line_show_dialog.getWidth();
		selectDialog = new ChooseAndDeleteItemDialog(LoginSelectActivity.this,
				userList, R.style.DialogStyle, chooseUser, locationX, locationY,
				width);
		selectDialog
				.setBackgroundResource(R.color.white, 18.0F, tv_log.getTextColors());
		selectDialog.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_login:
			loginIn();
			break;
		case R.id.btn_forget:
			forget();
			break;
		case R.id.btn_register:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * 忘记密码
	 */
	private void forget() {
		// Request 1001 is shared with register and activation; a 1002 result returns a phone
		// number to prefill, see onActivityResult.
		startActivityForResult(new Intent(LoginSelectActivity.this,
				ResetPwdActivity.class), 1001);
	}

	/**
	 * 凭卡注册
	 */
	private void register() {

		Intent itnt = new Intent(LoginSelectActivity.this,
				RegisterWithCardActivity.class);
		startActivityForResult(itnt, 1001);
	}

	/**
	 * Checks run in order: account not empty, password not empty, password at least six
	 * characters, network connected. The first failure shows a toast (and, for the field checks,
	 * focuses the field) and stops. Otherwise a progress dialog opens and one request is sent.
	 */
	private void loginIn() {

		userName = this.edit_user.getText().toString();
		password = this.edit_password.getText().toString();
		// While the mask is in place, the stored password replaces the mask text.
		if (isLocalPwd) {
			password = realPwd;
		}
		if (userName.equals("") || userName.length() == 0) {
			this.edit_user.requestFocus();
			MessageDialogs.centerShortToast(LoginSelectActivity.this, "用户为空，请重新输入");
			return;
		}
		if (password.equals("") || password.length() == 0) {
			this.edit_password.requestFocus();
			MessageDialogs.centerShortToast(LoginSelectActivity.this, "密码为空，请重新输入");
			return;
		}
		// Six characters pass and five fail: "abcde" is rejected, while "abcdef" goes on.
		if (!(password.length() >= 6)) {
			this.edit_password.requestFocus();
			MessageDialogs.centerShortToast(LoginSelectActivity.this,
					"密码长度应该大于" + 6 + "，请重新输入");
			return;
		} else {
			if (!Network.isConnected(LoginSelectActivity.this)) {
				MessageDialogs.centerShortToast(LoginSelectActivity.this,
						"未连接到网络，请检查网络连接");
				return;
			}
			if (check_saveUser.isChecked()) {
				isRemember = true;
			} else {
				isRemember = false;
			}

			ClassPublicAndroid.showProgressDialog(LoginSelectActivity.this,
					"正在登录....", 1);
			// Both values travel as URL path segments, so Uri.encode escapes characters such as a
			// space or "/" that would break the path; "a b" becomes "a%20b".
			String url = "http://www.union.example/index.php/api/mobile/loginMobile/username/"
					+ Uri.encode(userName) + "/password/" + Uri.encode(password);
			HttpTool.sentRequest(url, new HttpCallbackListener() {

				@Override
				public void onError(String errorStr) {

					Message message = new Message();
					message.what = 4;
					myHandler.sendMessage(message);
					ClassPublicAndroid.closeProgressDialog();
				}

				@Override
				public void onFinish(String requestStr) {

					// The dialog closes before parsing, so it goes away on every outcome,
					// including parse errors.
					ClassPublicAndroid.closeProgressDialog();
					try {
						// Failures come back as text in the data field. Each known message is
						// matched by substring, in this order, to codes 2, 3, 5, 6, 7, 8 and 9,
						// stopping at the first match. If data is absent, the contains call throws
						// and the catch reports code 11.
						String info = JSON.parseObject(requestStr).getString(
								"data");
						if (info.contains("密码不正确")) {
							Message message = new Message();
							message.what = 2;
							myHandler.sendMessage(message);
							return;
						}
						if (info.contains("用户不存在")) {
							Message message = new Message();
							message.what = 3;
							myHandler.sendMessage(message);
							return;
						}

						if (info.contains("用户名格式不正确")) {
							Message message = new Message();
							message.what = 5;
							myHandler.sendMessage(message);
							return;
						}
						if (info.contains("帐号状态被关闭")) {
							Message message = new Message();
							message.what = 6;
							myHandler.sendMessage(message);
							return;
						}
						if (info.contains("您的账户由于今日输入错误超过10次")) {
							Message message = new Message();
							message.what = 7;
							myHandler.sendMessage(message);
							return;
						}
						if (info.contains("您的账IP登录限制")) {
							Message message = new Message();
							message.what = 8;
							myHandler.sendMessage(message);
							return;
						}
						if (info.contains("登录失败，记录登录无效")) {
							Message message = new Message();
							message.what = 9;
							myHandler.sendMessage(message);
							return;
						}
						// Reached only when no error text matched; the password preference holds
						// the password only when remember was checked, otherwise an empty string.
						SharePreferenceUtils.saveSharePref(LoginSelectActivity.this, "loginaccount", userName);
						SharePreferenceUtils.saveSharePref(LoginSelectActivity.this, "loginpassword", isRemember ? password : "");
						SharePreferenceUtils.saveSharePref(LoginSelectActivity.this, "lastloginuser", "1");
						// The same data is read again as an object for RoleID and bound to
						// UserAccount. RoleID "0" yields code 10, any other value yields code 12,
						// and a missing RoleID throws into code 11.
						JSONObject jsonObject = JSON
								.parseObject(requestStr)
								.getJSONObject("data");
						account = JSON.parseObject(info,
								UserAccount.class);
						if (jsonObject.getString("RoleID").equals("0")) {
							Message message = new Message();
							message.what = 10;
							myHandler.sendMessage(message);
						} else {
							account = JSON.parseObject(info,
									UserAccount.class);
							Message message = new Message();
							message.what = 12;
							myHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message message = new Message();
						message.what = 11;
						myHandler.sendMessage(message);
					}

				}
			});

		}

	}

	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so it runs
	 * on the main looper; every UI change from a login runs there, whatever thread the HTTP
	 * callback uses.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				UserInfo.init(userName, "", "");
				BangFuInfo.init(null);
				LoginUser user = new LoginUser(userName, password, "");
				if (isRemember) {
					//保存本地数据
					UserInfoServer.SaveUserInfoMap(LoginSelectActivity.this,
							userName, password);
					UserInfoServer.doSaveUser(user, isRemember);
				} else {
					UserInfoServer.doSaveUser(user, isRemember);
				}
				setResult(1002);
				finish();
				break;
			// Codes 2 to 9 and 11 only show a toast, and most put focus back on the field to
			// correct; the activity stays open.
			case 2:
				ToastTools.showToast(LoginSelectActivity.this, "密码不正确，请重新输入");
				edit_password.requestFocus();
				break;
			case 3:
				ToastTools.showToast(LoginSelectActivity.this, "用户不存在！");
				edit_user.requestFocus();
				break;
			case 4:
				ToastTools.showToast(LoginSelectActivity.this, "网络请求异常，请联系管理员");
				break;
			case 5:
				ToastTools.showToast(LoginSelectActivity.this, "用户名格式不正确");
				edit_user.requestFocus();
				break;
			case 6:
				ToastTools.showToast(LoginSelectActivity.this, "帐号状态被关闭，请联系管理员");
				edit_user.requestFocus();
				break;
			case 7:
				ToastTools.showToast(LoginSelectActivity.this,
						"您的账户由于今日输入错误超过10次，已被禁用，请联系管理员");
				edit_user.requestFocus();
				break;
			case 8:
				ToastTools.showToast(LoginSelectActivity.this, "您的IP受限制");
				edit_user.requestFocus();
				break;
			case 9:
				ToastTools.showToast(LoginSelectActivity.this, "登录失败，记录登录无效");
				edit_user.requestFocus();
				break;
			// Role "0": the session singletons are reset for this user and the account is saved
			// locally, with the password map only when remembered. The parsed account is attached,
			// and a live admin screen is replaced with UnionActivity before this screen closes.
			case 10:
				UserInfo.init(userName, "", "");
				BangFuInfo.init(null);
				LoginUser user2 = new LoginUser(userName, password, "");
				if (isRemember) {
					//保存本地数据
					UserInfoServer.SaveUserInfoMap(LoginSelectActivity.this,
							userName, password);
					UserInfoServer.doSaveUser(user2, isRemember);
				} else {
					UserInfoServer.doSaveUser(user2, isRemember);
				}
				UserInfo.getInstance().account = account;
				if (UnionAdminActivity.unionAdminActivity != null) {
					UnionAdminActivity.unionAdminActivity.finish();
					startActivity(new Intent(LoginSelectActivity.this,
							UnionActivity.class));
				}
				finish();
				break;
			case 11:
				ToastTools.showToast(LoginSelectActivity.this, "网络数据解析异常，请联系管理员");
				break;
			// Any other role: the same saving, but an open UnionActivity is replaced with
			// UnionAdminActivity.
			case 12:
				UserInfo.init(userName, "", "");
				BangFuInfo.init(null);
				LoginUser user3 = new LoginUser(userName, password, "");
				if (isRemember) {
					//保存本地数据
					UserInfoServer.SaveUserInfoMap(LoginSelectActivity.this,
							userName, password);
					UserInfoServer.doSaveUser(user3, isRemember);
				} else {
					UserInfoServer.doSaveUser(user3, isRemember);
				}
				UserInfo.getInstance().account = account;
				if (UnionActivity.unionActivity != null) {
					UnionActivity.unionActivity.finish();
					startActivity(new Intent(LoginSelectActivity.this,
							UnionAdminActivity.class));
				}
				finish();
				break;
			// Unknown codes only close the progress dialog.
			default:
				ClassPublicAndroid.closeProgressDialog();
				break;
			}

		}

	};

	void onLoginResult(Boolean succeed, String message, Account data) {

		if (succeed) {
			finish();
		} else {
			MessageDialogs.centerShortToast(this, "登录失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only the 1001 screens returning 1002 prefill the form; data must then carry an extras
		// bundle with "phone", and the password is cleared.
		if (requestCode == 1001) {
			if (resultCode == 1002) {
				Bundle bundle = data.getExtras();
				edit_user.setText(bundle.getString("phone"));
				edit_password.setText("");
			}
		}
	}

	@Override
	protected void onPause() {
		// Stores the leave time as "yyyy-MM-dd HH:mm:ss" text under lastTime; onDestroy writes the
		// same key again, so the later call wins.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = format.format(curDate);
		SharePreferenceUtils.saveSharePref(LoginSelectActivity.this, "lastTime", str);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = format.format(curDate);
		SharePreferenceUtils.saveSharePref(LoginSelectActivity.this, "lastTime", str);
		super.onDestroy();
	}

	/**
	 * Lets a plain OnClickListener serve as a text span: ClickableSpan's onClick(View) also
	 * satisfies OnClickListener, and a tap on the span is forwarded unchanged.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private final OnClickListener mListener;

		public Clickable(OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	/**
	 * Action of the activation link in tv_jihuo; it shares request 1001, so a returned phone
	 * number also prefills the form.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(LoginSelectActivity.this,
					JiHuoActivity.class), 1001);
		}
	};
	/**
	 * Current picker dialog, replaced on each selectUser call and dismissed by the picker
	 * callbacks.
	 */
	ChooseAndDeleteItemDialog selectDialog;

}
