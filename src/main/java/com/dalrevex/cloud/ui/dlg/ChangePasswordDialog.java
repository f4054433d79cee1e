/*
 * Lets the signed-in user change their password. Each edit in any of the three fields re-runs
 * validateInputs, which shows the first input error and enables confirm only when there is none.
 * Confirm shows a LoadingDialog and calls Account.changePassword with the current account's ID. On
 * success the user is asked to sign in again, which signs out and returns to StartActivity; on
 * failure the server message goes to the error label.
 */
package com.dalrevex.cloud.ui.dlg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.cloud.R;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.ui.StartActivity;
import com.dalrevex.utility.network.ResultCallback;

public class ChangePasswordDialog extends BaseDialog implements TextWatcher {
    EditText editOldPassword;
    EditText editNewPassword;
    EditText editRepeatNewPassword;
    Button btnConfirm;
    TextView textError;

    View.OnClickListener onBtnConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Not cancelable, so the user cannot leave while the request runs; the callback
            // dismisses it on either outcome.
            final LoadingDialog dlg = new LoadingDialog();
            dlg.setCancelable(false);
            dlg.show(getFragmentManager(), null);

            // The repeated password is not sent; it is checked only by getInputError.
            Account.changePassword(Account.getCurrentAccount().ID, editOldPassword.getText().toString(), editNewPassword.getText().toString(), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean succeed, String message, Boolean data) {
                    dlg.dismissAllowingStateLoss();
                    if (succeed) {
                        // The success alert cannot be cancelled, so its one button, which signs
                        // out, is the only way on.
                        new AlertDialog.Builder(getActivity()).setTitle("修改密码成功").setMessage(message).setCancelable(false).setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Account.Logout();

                                Intent itnt = new Intent(getActivity(), StartActivity.class);
                                // CLEAR_TOP closes the activities above an existing StartActivity
                                // in the task, so the user lands back on the start screen.
                                itnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(itnt);
                                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }).show();
                    } else {
                        textError.setText(message);
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_change_password, null);
        editOldPassword = (EditText)view.findViewById(R.id.edit_old_password);
        editNewPassword = (EditText)view.findViewById(R.id.edit_new_password);
        editRepeatNewPassword = (EditText)view.findViewById(R.id.edit_repeat_new_password);
        btnConfirm = (Button)view.findViewById(R.id.btn_confirm);
        textError = (TextView)view.findViewById(R.id.text_error);

        // One watcher serves all three fields, since each check re-reads every field.
        editOldPassword.addTextChangedListener(this);
        editNewPassword.addTextChangedListener(this);
        editRepeatNewPassword.addTextChangedListener(this);
        btnConfirm.setOnClickListener(onBtnConfirmClick);

        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        validateInputs();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Returns the first failing rule in order: old password empty, new password empty, repeat
     * differs; null when all pass. Old "a", new "b" and repeat "c" give the mismatch message.
     */
    String getInputError() {
        if (editOldPassword.getText().length() == 0) {
            return "未输入旧密码";
        }
        if (editNewPassword.getText().length() == 0) {
            return "未输入新密码";
        }
        if (!editNewPassword.getText().toString().equals(editRepeatNewPassword.getText().toString())) {
            return "两次新密码输入不一致";
        }
        return null;
    }
    void validateInputs() {
        String err = getInputError();
        // A null error clears the label, and only a null error enables confirm.
        textError.setText(err);
        btnConfirm.setEnabled(err == null);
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
