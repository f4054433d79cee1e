/*
 * Dialog built in code, with no layout file: a spinner followed by a "please wait" text in one
 * horizontal row with even padding.
 */
package com.dalrevex.cloud.ui.dlg;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈与“请稍候...”
 */
public class LoadingDialog extends BaseDialog {

    /**
     * The framework needs an empty public constructor to recreate the dialog fragment.
     */
    public LoadingDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Sixteen density-independent pixels; at density 3 that is 48 px on every side, and the
        // same value separates the text from the spinner.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getActivity()));
        TextView text = new TextView(getActivity());
        text.setText("请稍候...");
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        return layout;
    }
}
