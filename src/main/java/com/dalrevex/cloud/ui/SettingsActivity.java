/*
 * Standalone activity version of the settings screen: on creation it saves server cookies, shows
 * the app version and current account details, and binds buttons for back, logout, cache clearing,
 * update checks, password change, web pages, calling and SMS sharing. Web pages open through
 * goPage, which builds a server URL from the current account with client type "android" and hands
 * it to WebActivity, doing nothing when no account exists. Handlers act on the activity itself,
 * and the logout and back handlers finish it.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.Hints;
import com.dalrevex.cloud.common.Updater;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.net.Server;
import com.dalrevex.cloud.ui.dlg.ChangePasswordDialog;
import com.dalrevex.utility.filesystem.LocalStorage;

import java.text.SimpleDateFormat;

public class SettingsActivity extends Activity {

    View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener onLogoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logout comes first so the login screen starts with no session; finish() drops this
            // screen from the back stack.
            Account.Logout();
            Intent itnt = new Intent(getApplication(), LoginActivity.class);
            startActivity(itnt);
            finish();
        }
    };

    View.OnClickListener onCleanCacheClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Activity reference kept for the confirm callback, which uses it for the cache folder
            // and the toast.
            final Context ctx = SettingsActivity.this;
            new AlertDialog.Builder(SettingsActivity.this).setTitle("要清除缓存么？").setMessage("缓存可节省流量，清除后可释放部分存储空间")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("立即清除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Measured before deleting since nothing would be left to count
                            // afterwards; divided as bytes.
                            final double sz = LocalStorage.getFolderSize(ctx.getCacheDir());
                            double kbsz = sz / 1024;
                            String dispstr;
                            LocalStorage.delete(ctx.getCacheDir().getAbsolutePath());
                            // Switches to MB above 1024 KB: 2,097,152 bytes is 2048 KB and shows
                            // "2.00 MB"; 10,240 bytes shows "10.00 KB".
                            if (kbsz > 1024)
                                dispstr = String.format("%.2f MB", kbsz / 1024);
                            else
                                dispstr = String.format("%.2f KB", kbsz);
                            Toast.makeText(ctx, "已清除缓存 " + dispstr, Toast.LENGTH_SHORT).show();
                        }
                    }).show();
        }
    };

    View.OnClickListener onAboutUsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goPage("about", "关于我们");
        }
    };

    View.OnClickListener onManualClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goPage("help", "使用说明");
        }
    };

    View.OnClickListener onChangePasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dialog fragment shown with the activity's fragment manager and a null tag.
            new ChangePasswordDialog().show(getFragmentManager(), null);
        }
    };

    View.OnClickListener onCheckUpdateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same three-argument update check as the fragment version, with no callback.
            Updater.check(SettingsActivity.this, null, true);
        }
    };

    View.OnClickListener onFeedbackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goPage("feedback", "意见反馈");
        }
    };

    View.OnClickListener onEditAccountClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goPage("jobnumber", "编辑工号");
        }
    };

    View.OnClickListener onCallUsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent itnt = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL places the call directly and requires the CALL_PHONE permission,
            // otherwise startActivity throws a SecurityException.
            itnt.setData(Uri.parse("tel:000000000000"));
            startActivity(itnt);
        }
    };

    View.OnClickListener onMsgShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String downloadURL = "http://download.example/app   邀请您使用示例应用客户端";
            // An empty smsto: target leaves the recipient blank; the chooser wraps the intent so
            // the user picks the messaging app.
            Intent itnt = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            itnt.putExtra("sms_body", downloadURL);
            startActivity(Intent.createChooser(itnt, null));
        }
    };

    View.OnClickListener onResetHints = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Hints.resetAllHints(SettingsActivity.this);
            new AlertDialog.Builder(SettingsActivity.this).setMessage("操作指南已重设").setPositiveButton("好", null).show();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Called on every creation, ahead of setContentView and any goPage request made from this
        // screen.
        Server.saveCookies(this);
		// Uses the same main_settings layout as the fragment, plus a back button bound below.
		setContentView(R.layout.main_settings);

        TextView textVersion = (TextView)findViewById(R.id.text_version);
        try {
            PackageInfo inf = getPackageManager().getPackageInfo(getPackageName(), 0);
            String verstr = String.format("version %s", inf.versionName );
            // Debuggable builds append a marker: versionName 3.0 becomes "version 3.0[DEBUG]".
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                verstr += "[DEBUG]";
            textVersion.setText(verstr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            textVersion.setText("未能获取到版本号");
        }

        Account acc = Account.getCurrentAccount();
        // No account means the user info group is hidden and its text views are left untouched.
        if(acc == null){
            findViewById(R.id.group_userinfo).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.group_userinfo).setVisibility(View.VISIBLE);
            TextView textAccount = (TextView)findViewById(R.id.text_account);
            TextView textUsername = (TextView)findViewById(R.id.text_username);
            TextView textCellphone = (TextView)findViewById(R.id.text_cellphone);
            TextView textLastLoginIP = (TextView)findViewById(R.id.text_lastloginip);
            TextView textLastLoginTime = (TextView)findViewById(R.id.text_lastlogintime);
            textAccount.setText(acc.Account);
            textUsername.setText(acc.UserName);
            textCellphone.setText(acc.Phone);
            textLastLoginIP.setText(acc.LastLoginIP);
            // Uses the default locale and time zone; LastLoginTime must be a value
            // SimpleDateFormat.format accepts, such as a Date.
            textLastLoginTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(acc.LastLoginTime));
        }

        findViewById(R.id.btn_logout).setOnClickListener(onLogoutClick);
        findViewById(R.id.btn_clean_cache).setOnClickListener(onCleanCacheClick);
        findViewById(R.id.btn_aboutus).setOnClickListener(onAboutUsClick);
        findViewById(R.id.btn_manual).setOnClickListener(onManualClick);
        findViewById(R.id.btn_update).setOnClickListener(onCheckUpdateClick);
        findViewById(R.id.btn_change_password).setOnClickListener(onChangePasswordClick);
        findViewById(R.id.btn_feedback).setOnClickListener(onFeedbackClick);
        findViewById(R.id.btn_edit_account).setOnClickListener(onEditAccountClick);
        findViewById(R.id.btn_callus).setOnClickListener(onCallUsClick);
        findViewById(R.id.btn_msgshare).setOnClickListener(onMsgShareClick);
        // btn_back is bound only here, since the activity must finish itself when it is pressed.
        findViewById(R.id.btn_back).setOnClickListener(onBackClick);
	}

    /**
     * Launches WebActivity with url and title extras for the current account; silently returns if
     * none is logged in.
     */
    void goPage(String name,String title){
        Account acc = Account.getCurrentAccount();
        if(acc != null){
            // Fills address, page, client "android", user id and Server.makeEncStr() in that
            // order, e.g. help with id 7 gives
            // .../api/wap/help/client/android/userid/7/verify/<enc>.
            String urlstr = String.format("%s/index.php/api/wap/%s/client/%s/userid/%d/verify/%s",Server.ServerAddress,name,"android",acc.ID,Server.makeEncStr(),Server.getSid());
            Intent itnt = new Intent(this,WebActivity.class);
            itnt.putExtra("url",urlstr);
            itnt.putExtra("title",title);
            startActivity(itnt);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

}
