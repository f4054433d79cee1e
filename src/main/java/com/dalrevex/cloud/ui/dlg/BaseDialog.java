/*
 * A common base for the app's fragment dialogs that removes the title bar and, once the view
 * exists, makes any view with id btn_back dismiss the dialog.
 */
package com.dalrevex.cloud.ui.dlg;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dalrevex.cloud.R;

public class BaseDialog extends DialogFragment {

    View.OnClickListener onBackBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Allowing state loss keeps a tap that arrives after the activity saved its state from
            // throwing.
            BaseDialog.this.dismissAllowingStateLoss();
        }
    };

    public BaseDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog's content is set, which is why it runs right
        // after the dialog is built.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dlg;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment view exists by onStart, and layouts without btn_back are skipped by the
        // null check.
        View backBtn = getView().findViewById(R.id.btn_back);
        if (backBtn != null) {
            backBtn.setOnClickListener(onBackBtnClick);
        }
    }
}
