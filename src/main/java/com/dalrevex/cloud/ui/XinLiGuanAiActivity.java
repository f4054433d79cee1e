/*
 * Shows the psychological care screen from a fixed layout, using the base title bar with its right
 * and reload buttons hidden.
 */
package com.dalrevex.cloud.ui;

import android.os.Bundle;
import android.view.View;

import com.dalrevex.cloud.R;

/**
 * 心理关爱
 */
public class XinLiGuanAiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_xinliguanai);

        setTitleText("心理关爱");
        setTitleRightVisibility(View.GONE);
        setTitleReloadVisibility(View.GONE);
    }
}
