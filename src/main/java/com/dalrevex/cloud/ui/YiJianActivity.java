/*
 * Feedback screen: sets the layout and base title bar with the reload and right buttons hidden,
 * then looks up the text field and submit button.
 */
package com.dalrevex.cloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrevex.cloud.R;

/**
 * 意见反馈
 */
public class YiJianActivity extends BaseActivity {
    EditText edit_yijian;
    Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijianfankui);
        setTitleText("意见反馈");
        setTitleReloadVisibility(View.GONE);
        setTitleRightVisibility(View.GONE);
        edit_yijian = (EditText) findViewById(R.id.edit_yijian);
        btn_submit = (Button) findViewById(R.id.btn_subimit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onTitleLeftClick(View v) {
        // The base handler runs first, and then this screen always closes.
        super.onTitleLeftClick(v);
        this.finish();
    }
}
