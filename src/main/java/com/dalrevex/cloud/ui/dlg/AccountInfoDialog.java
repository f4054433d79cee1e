/*
 * Shows the signed-in account's details in a dialog, with buttons that open ChangePasswordDialog
 * or sign out and return to StartActivity. The labels are filled once, when the view is built,
 * from Account.getCurrentAccount.
 */
package com.dalrevex.cloud.ui.dlg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.ui.StartActivity;

import java.text.SimpleDateFormat;

public class AccountInfoDialog extends BaseDialog {

    View.OnClickListener onChangePasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ChangePasswordDialog().show(getFragmentManager(), null);
        }
    };
    View.OnClickListener onLogoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Signs out before launching StartActivity, then finishes the current activity so Back
            // does not lead back into it.
            Account.Logout();

            Intent itnt = new Intent(getActivity(), StartActivity.class);
            startActivity(itnt);
            getActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_account, null);

        view.findViewById(R.id.btn_change_password).setOnClickListener(onChangePasswordClick);
        view.findViewById(R.id.btn_logout).setOnClickListener(onLogoutClick);

        Account acc = Account.getCurrentAccount();
        // With no current account the labels keep their layout text, while both buttons still
        // work.
        if (acc != null) {
            TextView textAccount = (TextView)view.findViewById(R.id.text_account);
            TextView textUsername = (TextView)view.findViewById(R.id.text_username);
            TextView textCellphone = (TextView)view.findViewById(R.id.text_cellphone);
            TextView textLastLoginIP = (TextView)view.findViewById(R.id.text_lastloginip);
            TextView textLastLoginTime = (TextView)view.findViewById(R.id.text_lastlogintime);

            textAccount.setText(acc.Account);
            textUsername.setText(acc.UserName);
            textCellphone.setText(acc.Phone);
            textLastLoginIP.setText(acc.LastLoginIP);
            // Shown as year-month-day and hours:minutes:seconds on a 24-hour clock, in the
            // device's default time zone.
            textLastLoginTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(acc.LastLoginTime));
        }

        return view;
    }
}
