/*
 * Runs the sign-in screen. It checks the typed user name and password, encodes them into a URL and
 * sends it through HttpTool, then sorts the JSON reply by the text of its "data" field. The
 * network callback never touches views; it posts a numbered Message to myHandler, which shows the
 * matching toast and focus change or, on success, stores the credentials and account through
 * UserInfo and UserInfoServer. The userName, password and account fields carry state from loginIn
 * through the callback to the handler. The reset-password and register screens are started for a
 * result that can prefill the user name.
 */
package com.dalrevex.cloud.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.ClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.db.UserInfoServer;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.ui.entity.LoginUser;
import com.dalrevex.cloud.ui.entity.UserAccount;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.utils.SharePreferenceUtils;
import com.dalrevex.utility.utility.Network;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginActivity1 extends BaseActivity implements
        View.OnClickListener {
    public ClearEditText edit_user;
    public ClearEditText edit_password;
    public boolean isNumberLogin = true;

    public Button btn_login;
    public Button btn_register;
    public Button btn_forget;
    /**
     * Set by the network callback from the reply's data field and read by myHandler for code 10;
     * the callback assigns it before posting that code.
     */
    UserAccount account;
    /**
     * Captured from the text fields when login is tapped and read later by myHandler when it saves
     * credentials; a second tap before the reply arrives replaces them.
     */
    String userName;
    String password;
    /**
     * Built on the thread that constructs the activity, the main thread, so handleMessage runs
     * there; this lets the HTTP callback hand off UI work by sending a message whose what code
     * picks the branch.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Code 1 records the user, persists the name and password, and returns result
                    // 1002 to a caller that started this screen for a result.
                    UserInfo.init(userName, "", "");
                    LoginUser item = new LoginUser(userName, password, "");
                    UserInfoServer.SaveUserInfoMap(LoginActivity1.this, userName, password);
                    UserInfoServer.doSaveUser(item, false);

                    setResult(1002);
                    finish();

                    break;
                // Codes 2 to 9 each show the server's reason as a toast and move focus to the
                // field to correct, either the user or the password field.
                case 2:
                    ToastTools.showToast(LoginActivity1.this, "密码不正确，请重新输入");
                    edit_password.requestFocus();
                    break;
                case 3:
                    ToastTools.showToast(LoginActivity1.this, "用户不存在！");
                    edit_user.requestFocus();
                    break;
                // Code 4 comes from onError and only shows a toast, with no focus change.
                case 4:
                    ToastTools.showToast(LoginActivity1.this, "网络请求异常，请联系管理员");
                    break;
                case 5:
                    ToastTools.showToast(LoginActivity1.this, "用户名格式不正确");
                    edit_user.requestFocus();
                    break;
                case 6:
                    ToastTools.showToast(LoginActivity1.this, "帐号状态被关闭，请联系管理员");
                    edit_user.requestFocus();
                    break;
                case 7:
                    ToastTools.showToast(LoginActivity1.this, "您的账户由于今日输入错误超过10次，已被禁用，请联系管理员");
                    edit_user.requestFocus();
                    break;
                case 8:
                    ToastTools.showToast(LoginActivity1.this, "您的IP受限制");
                    edit_user.requestFocus();
                    break;
                case 9:
                    ToastTools.showToast(LoginActivity1.this, "登录失败，记录登录无效");
                    edit_user.requestFocus();
                    break;
                case 10:


                    // Code 10 is the success path: the credentials are persisted the same way as
                    // for code 1, then the parsed account is attached to the UserInfo singleton.
                    UserInfo.init(userName, "", "");
                    UserInfoServer.SaveUserInfoMap(LoginActivity1.this, userName, password);

                    LoginUser loginUser = new LoginUser(userName, password, "");
                    UserInfoServer.doSaveUser(loginUser, false);

                    UserInfo.getInstance().account = account;
                    // A non-null account with a non-empty IdentityID just closes the screen; a
                    // null account or a missing IdentityID opens AddUserInfoActivity first.
                    if (UserInfo.getInstance().account != null && UserInfo.getInstance().account.IdentityID != null && !UserInfo.getInstance().account.IdentityID.equals("")) {
                        finish();
                    } else {
                        Intent intent1 = new Intent(LoginActivity1.this, AddUserInfoActivity.class);
                        startActivity(intent1);
                        finish();
                    }

                    break;
                case 11:
                    ToastTools.showToast(LoginActivity1.this, "网络数据解析异常，请联系管理员");
                    break;
                // Any other code only dismisses the progress dialog; for the known codes the
                // callback has already closed it.
                default:
                    ClassPublicAndroid.closeProgressDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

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

    private void initView() {

        edit_user = (ClearEditText) findViewById(R.id.edit_user);
        edit_password = (ClearEditText) findViewById(R.id.edit_pwd);
        // 登陆按钮
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_forget = (Button) findViewById(R.id.btn_forget);
    }

    private void initListener() {
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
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

    private void forget() {
        Intent itnt1 = new Intent(this, ResetPwdActivity.class);
        startActivityForResult(itnt1, 1001);
    }

    // 账户开户--android 注册功能
    private void register() {
        Intent itnt1 = new Intent(this, RegisterWithCardActivity.class);
        startActivityForResult(itnt1, 1001);
    }

    private void loginIn() {
        userName = edit_user.getText().toString();
        password = edit_password.getText().toString();

        // Checks run in order and stop at the first failure: empty user, empty password, password
        // shorter than six characters ("12345" fails, "123456" passes), then no connectivity. Each
        // one toasts and returns before any request is sent.
        if (userName.equals("") || userName.length() == 0) {
            edit_user.requestFocus();
            MessageDialogs.centerShortToast(LoginActivity1.this, "用户为空，请重新输入");

            return;
        } else if (password.equals("") || password.length() == 0) {
            edit_password.requestFocus();
            MessageDialogs.centerShortToast(LoginActivity1.this, "密码为空，请重新输入");
            return;
        }

        if (password.length() < 6) {
            edit_password.requestFocus();
            // 静态方法，现实Toast
            MessageDialogs.centerShortToast(LoginActivity1.this, "密码长度应该大于6，请重新输入");
            return;
        }

        if (!Network.isConnected(LoginActivity1.this)) {
            // 静态方法，现实Toast
            MessageDialogs.centerShortToast(LoginActivity1.this, "未连接到网络，请检查网络连接");
            return;
        }
        // This dialog is closed in both onFinish and onError, so every reply path dismisses it.
        ClassPublicAndroid.showProgressDialog(LoginActivity1.this, "正在登录....", 1);
        // user input is encoded so that characters like '/', '?' or '#' stay inside their path segment
        String urlAll = "http://api.example/index.php/api/mobile/loginMobile/username/" + Uri.encode(userName)
                + "/password/" + Uri.encode(password);
        HttpTool.sentRequest(urlAll, new HttpTool.HttpCallbackListener() {

            @Override
            public void onFinish(String response) {
                ClassPublicAndroid.closeProgressDialog();
                try {
                    // If the reply is not JSON, or has no data key so result is null, the
                    // resulting exception lands in the catch and posts code 11.
                    String result = JSON.parseObject(response).getString("data");
                    // Substring checks run in this order and the first match decides the code; a
                    // data value that matches none of them is parsed as the account JSON.
                    if (result.contains("密码不正确")) {
                        Message message = new Message();
                        message.what = 2;
                        myHandler.sendMessage(message);

                    } else if (result.contains("用户不存在")) {
                        Message message = new Message();
                        message.what = 3;
                        myHandler.sendMessage(message);
                    } else if (result.contains("用户名格式不正确")) {
                        Message message = new Message();
                        message.what = 5;
                        myHandler.sendMessage(message);
                    } else if (result.contains("帐号状态被关闭")) {
                        Message message = new Message();
                        message.what = 6;
                        myHandler.sendMessage(message);
                    } else if (result.contains("您的账户由于今日输入错误超过10次")) {
                        Message message = new Message();
                        message.what = 7;
                        myHandler.sendMessage(message);
                    } else if (result.contains("您的账IP登录限制")) {
                        Message message = new Message();
                        message.what = 8;
                        myHandler.sendMessage(message);
                    } else if (result.contains("登录失败，记录登录无效")) {
                        Message message = new Message();
                        message.what = 9;
                        myHandler.sendMessage(message);
                    } else {

                        // The account ID is saved as a string under "userId" before code 10 is
                        // posted, so it is stored before the handler runs; a failure to parse the
                        // account also falls through to code 11.
                        account = JSON.parseObject(result, UserAccount.class);
                        SharePreferenceUtils.saveSharePref(LoginActivity1.this, "userId", account.getID() + "");

                        Message message = new Message();
                        message.what = 10;
                        myHandler.sendMessage(message);//更新UI线程,在回调成功的时候
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 11;
                    myHandler.sendMessage(message);
                }


            }

            @Override
            public void onError(String errorStr) {
                // Transport failures post code 4, which is separate from the codes for server
                // messages.
                Message message = new Message();
                message.what = 4;
                myHandler.sendMessage(message);
                ClassPublicAndroid.closeProgressDialog();
            }
        });
    }

    /**
     * Finishes when authPassed is true and toasts otherwise; errorCode and data are not read.
     */
    void onLoginResult(Boolean authPassed, String errorCode, Account data) {
        if (authPassed) {
            finish();
        } else {
            MessageDialogs.centerShortToast(LoginActivity1.this, "登录失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reset-password and register screens both use request 1001. Only result 1002 prefills
        // the user field from the returned "phone" extra and clears the password, and that path
        // expects data to carry extras.
        if (requestCode == 1001) {
            if (resultCode == 1002) {
                Bundle bundle = data.getExtras();
                String newPhone = bundle.getString("phone");
                edit_user.setText(newPhone);
                edit_password.setText("");
            }
        }
    }

    @Override
    protected void onPause() {
        // Stores the current time as "lastTime" in yyyy-MM-dd HH:mm:ss form each time the screen
        // leaves the foreground.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharePreferenceUtils.saveSharePref(this, "lastTime", dateFormat.format(new Date()));
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Writes the same "lastTime" key again as the activity is torn down, overwriting the value
        // onPause stored.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharePreferenceUtils.saveSharePref(this, "lastTime", dateFormat.format(new Date()));
        super.onDestroy();
    }
}
