/*
 * Settings screen as a fragment: it shows the app version and the current account's details, and
 * wires buttons to logout, cache clearing, update checks, password change, in-app web pages,
 * calling and SMS sharing. Web pages go through goPage, which builds a server URL from the current
 * account and opens it in WebActivity, doing nothing when no account is logged in. Each handler
 * relies on the fragment being attached to an activity.
 */
package com.dalrevex.cloud.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MainSettingsFragment extends Fragment {

    /**
     * Clears the session, opens the login screen, then finishes the host activity so Back cannot
     * return to settings.
     */
    View.OnClickListener onLogoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Account.Logout();
            Intent itnt = new Intent(getActivity().getApplication(), LoginActivity.class);
            startActivity(itnt);
            getActivity().finish();
        }
    };

    View.OnClickListener onCleanCacheClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Captured once so the confirm callback does not call getActivity() again when it runs
            // later.
            final Context ctx = getActivity();
            new AlertDialog.Builder(ctx).setTitle("要清除缓存么？").setMessage("缓存可节省流量，清除后可释放部分存储空间")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("立即清除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Size is read before deletion because the folder is emptied next; the
                            // code treats it as bytes.
                            final double sz = LocalStorage.getFolderSize(ctx.getCacheDir());
                            double kbsz = sz / 1024;
                            String dispstr;
                            LocalStorage.delete(ctx.getCacheDir().getAbsolutePath());
                            // Above 1024 KB show MB: 3,145,728 bytes gives 3072 KB and "3.00 MB";
                            // 512,000 bytes gives "500.00 KB"; exactly 1024 KB stays "1024.00 KB".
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
            // Shown as a dialog fragment through this fragment's manager with no tag.
            new ChangePasswordDialog().show(getFragmentManager(), null);
        }
    };

    View.OnClickListener onCheckUpdateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No callback is passed here, unlike the check in LiteActivity's onResume.
            Updater.check(getActivity(), null, true);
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
            // ACTION_CALL dials without user confirmation and needs the CALL_PHONE permission on
            // the platform.
            itnt.setData(Uri.parse("tel:000000000000"));
            startActivity(itnt);
        }
    };

    View.OnClickListener onMsgShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String downloadURL = "http://download.example/app   邀请您使用示例应用客户端";
            // SENDTO with an empty smsto: address opens a messaging app with the text in sms_body
            // and no recipient; the chooser lets the user pick which app.
            Intent itnt = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            itnt.putExtra("sms_body", downloadURL);
            startActivity(Intent.createChooser(itnt, null));
        }
    };

    View.OnClickListener onResetHints = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Hints.resetAllHints(getActivity());
            new AlertDialog.Builder(getActivity()).setMessage("操作指南已重设").setPositiveButton("好", null).show();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.main_settings,null);

        TextView textVersion = (TextView)view.findViewById(R.id.text_version);
        try {
            PackageInfo inf = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String verstr = String.format("version %s", inf.versionName );
            // Debuggable builds get a suffix, e.g. versionName 2.1 yields "version 2.1[DEBUG]".
            if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                verstr += "[DEBUG]";
            textVersion.setText(verstr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            textVersion.setText("未能获取到版本号");
        }

        Account acc = Account.getCurrentAccount();
        // With no logged-in account the whole user info group is hidden and none of its fields are
        // filled.
        if(acc == null){
            view.findViewById(R.id.group_userinfo).setVisibility(View.GONE);
        }
        else {
            view.findViewById(R.id.group_userinfo).setVisibility(View.VISIBLE);
            TextView textAccount = (TextView)view.findViewById(R.id.text_account);
            TextView textUsername = (TextView)view.findViewById(R.id.text_username);
            TextView textCellphone = (TextView)view.findViewById(R.id.text_cellphone);
            TextView textLastLoginIP = (TextView)view.findViewById(R.id.text_lastloginip);
            TextView textLastLoginTime = (TextView)view.findViewById(R.id.text_lastlogintime);
            textAccount.setText(acc.Account);
            textUsername.setText(acc.UserName);
            textCellphone.setText(acc.Phone);
            textLastLoginIP.setText(acc.LastLoginIP);
            // Formatted with the device default locale and time zone in 24-hour form.
            textLastLoginTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(acc.LastLoginTime));
        }

        // Bound once per created view; each button id must exist in main_settings or findViewById
        // returns null.
        view.findViewById(R.id.btn_logout).setOnClickListener(onLogoutClick);
        view.findViewById(R.id.btn_clean_cache).setOnClickListener(onCleanCacheClick);
        view.findViewById(R.id.btn_aboutus).setOnClickListener(onAboutUsClick);
        view.findViewById(R.id.btn_manual).setOnClickListener(onManualClick);
        view.findViewById(R.id.btn_update).setOnClickListener(onCheckUpdateClick);
        view.findViewById(R.id.btn_change_password).setOnClickListener(onChangePasswordClick);
        view.findViewById(R.id.btn_feedback).setOnClickListener(onFeedbackClick);
        view.findViewById(R.id.btn_edit_account).setOnClickListener(onEditAccountClick);
        view.findViewById(R.id.btn_callus).setOnClickListener(onCallUsClick);
        view.findViewById(R.id.btn_msgshare).setOnClickListener(onMsgShareClick);

        return view;
    }

    /**
     * Opens a server page in WebActivity, passing the URL and a title as extras; with no current
     * account it does nothing.
     */
    void goPage(String name,String title){
        Account acc = Account.getCurrentAccount();
        if(acc != null){
            // Placeholders take, in order, the server address, page name, client type "phone",
            // numeric user id and Server.makeEncStr(); e.g. page about and id 42 give
            // .../api/wap/about/client/phone/userid/42/verify/<enc>.
            String urlstr = String.format("%s/index.php/api/wap/%s/client/%s/userid/%d/verify/%s",Server.ServerAddress,name,"phone",acc.ID,Server.makeEncStr(),Server.getSid());
            Intent itnt = new Intent(getActivity(), WebActivity.class);
            itnt.putExtra("url", urlstr);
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
