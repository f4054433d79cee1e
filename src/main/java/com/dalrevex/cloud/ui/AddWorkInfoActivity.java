/*
 * Screen that shows a member's work details as labelled rows, with every row read-only and without
 * a clear button. Only the date row is interactive. It starts at today's date from DateUtils, and
 * its calendar icon opens a date dialog whose chosen value is written back into that row. The
 * apply button is looked up, and the back title action closes the screen.
 */
package com.dalrevex.cloud.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taltetor.common.formats.DateUtils;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.dialog.DialogTools;

import java.util.Date;

public class AddWorkInfoActivity extends BaseActivity {

    SelectAndClearEditText edit_work_jiedao;
    SelectAndClearEditText edit_work_danwei;
    SelectAndClearEditText edit_work_danerixingzi;
    SelectAndClearEditText edit_work_hangye;
    SelectAndClearEditText edit_work_date;
    Button btn_apply;
    Dialog dateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinfo_work);
        setTitleText("单位信息");
        setTitleRightVisibility(View.GONE);
        setTitleReloadVisibility(View.GONE);

        // The select control is hidden and editing is turned off, so this row can only show text
        // that is set from code.
        edit_work_jiedao=(SelectAndClearEditText)findViewById(R.id.edit_work_jiedao);
        edit_work_jiedao.setSelectEnable(View.GONE);
        edit_work_jiedao.setlabel("所属街道:");
        edit_work_jiedao.setClearEnable(false);
        edit_work_jiedao.setEditEnable(false);

        edit_work_danwei=(SelectAndClearEditText)findViewById(R.id.edit_work_danwei);
        edit_work_danwei.setSelectEnable(View.GONE);
        edit_work_danwei.setlabel("单位名称:");
        edit_work_danwei.setClearEnable(false);
        edit_work_danwei.setEditEnable(false);

        edit_work_danerixingzi=(SelectAndClearEditText)findViewById(R.id.edit_work_danerixingzi);
        edit_work_danerixingzi.setSelectEnable(View.GONE);
        edit_work_danerixingzi.setlabel("单位性质:");
        edit_work_danerixingzi.setClearEnable(false);
        edit_work_danerixingzi.setEditEnable(false);

        edit_work_hangye=(SelectAndClearEditText)findViewById(R.id.edit_work_hangye);
        edit_work_hangye.setSelectEnable(View.GONE);
        edit_work_hangye.setlabel("所属行业:");
        edit_work_hangye.setEditHint("请选择所属行业");
        edit_work_hangye.setClearEnable(false);
        edit_work_hangye.setEditEnable(false);


        edit_work_date=(SelectAndClearEditText)findViewById(R.id.edit_work_date);
        edit_work_date.setlabel("工作日期:");
        // The date row starts with today's date in DateUtils' string format until the user picks
        // another.
        edit_work_date.setText(DateUtils.dateToString(new Date()));
        edit_work_date.setEditEnable(false);
        edit_work_date.setClearEnable(false);
        edit_work_date.setRightIcon(R.drawable.icon_calendar);
        // The calendar icon is the only way to change the date, because typing into the row is
        // disabled.
        edit_work_date.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                // A new dialog is built on every tap, and the field keeps only the most recent
                // one; the selected string replaces the row's text as it is.
                dateDialog=DialogTools.createDateDialog(AddWorkInfoActivity.this, 0, new DialogTools.OnCalendarSelectListener() {
                    @Override
                    public void onCalendarSelect(String date) {
                        edit_work_date.setText(date);
                    }
                });
                dateDialog.show();
            }
        });


        btn_apply=(Button)findViewById(R.id.btn_apply);



    }

    @Override
    public void onTitleLeftClick(View view) {
        super.onTitleLeftClick(view);
        finish();
    }
}
