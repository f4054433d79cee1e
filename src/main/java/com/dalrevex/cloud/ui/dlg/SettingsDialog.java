/*
 * Builds the settings screen. It shows the app version, with a debug marker on debuggable builds.
 * It also shows the signed-in account's details, or hides that section when no account is signed
 * in. Each button is wired to an action: logging out to the login screen, clearing the cache,
 * opening server-hosted pages, changing the password, checking for updates, calling, or sharing by
 * SMS. The server pages all go through goPage, which embeds the current account ID and a
 * verification string in the URL and shows the page in a WebContentDialog.
 */
package com.dalrevex.cloud.ui.dlg;

import android.app.AlertDialog;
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
import com.dalrevex.cloud.common.Updater;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.net.Server;
import com.dalrevex.cloud.ui.LoginActivity;
import com.dalrevex.utility.filesystem.LocalStorage;

import java.text.SimpleDateFormat;

public class SettingsDialog extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_settings, null);

        TextView textVersion=(TextView)view.findViewById(R.id.text_version);
        try {
            PackageInfo inf=this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
            String verstr=String.format("version %s", inf.versionName);
            // Appends "[DEBUG]" directly after the version name, with no space, when the package
            // is marked debuggable.
            if((inf.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)!=0){
                verstr+="[DEBUG]";
            }
            textVersion.setText(verstr);
        }catch(PackageManager.NameNotFoundException ex){
            ex.printStackTrace();
            // Falls back to a fixed message if the package manager cannot find this app's own
            // package.
            textVersion.setText("未能获取到版本号");
        }

        Account acc= Account.getCurrentAccount();
        if(acc==null){
            view.findViewById(R.id.group_userinfo).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.group_userinfo).setVisibility(View.VISIBLE);
            TextView textAccount=(TextView)view.findViewById(R.id.text_account);
            TextView textUsername=(TextView)view.findViewById(R.id.text_username);
            TextView textCellphone=(TextView)view.findViewById(R.id.text_cellphone);
            TextView textLastLoginIP=(TextView)view.findViewById(R.id.text_lastloginip);
            TextView textLastLoginTime=(TextView)view.findViewById(R.id.text_lastlogintime);
            textAccount.setText(acc.Account);
            textUsername.setText(acc.UserName);
            textCellphone.setText(acc.Phone);
            textLastLoginIP.setText(acc.LastLoginIP);
            // Formats the last login time on a 24-hour clock using the device's default locale.
            textLastLoginTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(acc.LastLoginTime));
        }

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

    View.OnClickListener onLogoutClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logs out first, then opens the login screen and finishes the hosting activity so
            // Back cannot return to the signed-in screens.
            Account.Logout();
            Intent itnt=new Intent(SettingsDialog.this.getActivity().getApplication(), LoginActivity.class);
            startActivity(itnt);
            SettingsDialog.this.getActivity().finish();
        }
    };
    View.OnClickListener onCleanCacheClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context ctx=SettingsDialog.this.getActivity();
            AlertDialog dlg=new AlertDialog.Builder(ctx)
                    .setTitle("要清除缓存么？")
                    .setMessage("缓存可节省流量，清除后可释放部分存储空间")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("立即清除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Measures the cache before deleting it so the toast reports how much
                            // was freed.
                            double sz=LocalStorage.getFolderSize(ctx.getCacheDir());
                            double kbsz=sz/1024;
                            LocalStorage.delete(ctx.getCacheDir().getAbsolutePath());
                            String szstr;
                            // Shows MB only above 1024 KB: 3145728 bytes gives 3072 KB and "3.00
                            // MB", while exactly 1048576 bytes stays "1024.00 KB".
                            if(kbsz>1024){
                                szstr=String.format("%.2f MB",kbsz/1024);
                            }else{
                                szstr=String.format("%.2f KB",kbsz);
                            }
                            Toast.makeText(ctx, "已清除缓存 " + szstr, Toast.LENGTH_SHORT).show();
                        }
                    }).show();
        }
    };

    /**
     * Does nothing when no account is signed in. Otherwise the URL has the form
     * server/index.php/api/wap/name/client/phone/userid/ID/verify/code, with the code taken from
     * Server.makeEncStr, for example name "about" gives .../api/wap/about/....
     */
    void goPage(String name,String title){
        Account acc= Account.getCurrentAccount();
        if(acc!=null){
            String urlstr=String.format("%s/index.php/api/wap/%s/client/%s/userid/%d/verify/%s",
                    Server.ServerAddress,
                    name,
                    "phone",
                    acc.ID,
                    Server.makeEncStr(),
                    Server.getSid());
            WebContentDialog wcd = new WebContentDialog();
            wcd.setUrl(urlstr);
            wcd.setTitle(title);
            wcd.show(this.getFragmentManager(), null);
        }
    }
    View.OnClickListener onAboutUsClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goPage("about","关于我们");
        }
    };
    View.OnClickListener onManualClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goPage("help","使用说明");
        }
    };
    View.OnClickListener onChangePasswordClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ChangePasswordDialog().show(SettingsDialog.this.getFragmentManager(),null);
        }
    };
    View.OnClickListener onCheckUpdateClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The final true argument is passed through to Updater.check for this user-initiated
            // check.
            Updater.check(SettingsDialog.this.getActivity(), null, true);
        }
    };
    View.OnClickListener onFeedbackClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goPage("feedback","意见反馈");
        }
    };
    View.OnClickListener onEditAccountClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goPage("jobnumber", "编辑工号");
        }
    };

    View.OnClickListener onCallUsClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ACTION_CALL places the call directly instead of opening the dialer, which Android
            // allows only with the call-phone permission.
            Intent itnt = new Intent(Intent.ACTION_CALL);
            itnt.setData(Uri.parse("tel:01000000000"));
            startActivity(itnt);
        }
    };

    View.OnClickListener onMsgShareClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String downloadURL ="http://share.example/app   邀请您使用示例客户端";
            // An smsto: URI with no recipient opens a message app with only the body filled in,
            // leaving the user to choose the contact; the chooser lets them pick which app.
            Intent itnt = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            itnt.putExtra("sms_body", downloadURL);
            startActivity(Intent.createChooser(itnt, null));
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
