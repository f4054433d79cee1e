/*
 * Shows one submitted application read-only. The record passed in the intent supplies an ID, a
 * request fetches that record, and a handler fills the disabled fields on the thread that created
 * the activity. initData shows a progress dialog and sends the request. Its callback closes the
 * dialog, parses the "data" object into xinliguanai, and posts what 0 on success, 1 when parsing
 * fails or 2 on a network error. The right title button calls initData again to reload.
 */
package com.dalrevex.cloud.ui.xinliguanai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.formats.DateUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.entity.BanLijiLu;
import com.dalrevex.cloud.ui.entity.XinLiGuanAi;

public class XinLiGuanAiAllpyInfoActivity extends BaseActivity{
    LinearLayout layout_info,layout_check_info;
    TextView tv_nodata;
    SelectAndClearEditText edit_xinliguanai_xiaqu, edit_xinliguanai_time, edit_xinli_state;
    EditText edit_xinliguanai_reasons,edit_xinliguanai_nopass_reason;
    RadioGroup rg_yuyue;
    /**
     * The record handed over by the launching screen; only its ID is used, to build the request.
     */
    BanLijiLu jilu;
    /**
     * Set by the request callback and read by the handler's case 0. A failed parse leaves the
     * value from any earlier load.
     */
    XinLiGuanAi xinliguanai;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_xinliguanai);
        setTitleText("申请内容");
        setTitleReloadVisibility(View.GONE);
        setRightDrawable(R.drawable.btn_reload);
        layout_info= (LinearLayout) findViewById(R.id.layout_info);
        layout_check_info= (LinearLayout) findViewById(R.id.layout_check_info);
        tv_nodata= (TextView) findViewById(R.id.tv_nodata);
        edit_xinliguanai_xiaqu= (SelectAndClearEditText) findViewById(R.id.edit_xinliguanai_xiaqu);
        edit_xinliguanai_time= (SelectAndClearEditText) findViewById(R.id.edit_xianliguanai_time);
        edit_xinli_state= (SelectAndClearEditText) findViewById(R.id.edit_xinli_state);
        edit_xinliguanai_reasons= (EditText) findViewById(R.id.edit_xinliguanai_reasons);
        edit_xinliguanai_nopass_reason=(EditText) findViewById(R.id.edit_xinli_check_info);
        rg_yuyue=(RadioGroup)findViewById(R.id.yuyue_radioGroup);
        // The two text areas are disabled, and the three select fields below are made not
        // editable, not clearable and with their select control set to GONE, so nothing on this
        // screen can be changed.
        edit_xinliguanai_reasons.setEnabled(false);
        edit_xinliguanai_nopass_reason.setEnabled(false);
        edit_xinliguanai_xiaqu.setlabel("所属辖区:");
        edit_xinliguanai_xiaqu.setClearEnable(false);
        edit_xinliguanai_xiaqu.setEditHint("请选择所属辖区");
        edit_xinliguanai_xiaqu.setEditEnable(false);
        edit_xinliguanai_xiaqu.setSelectEnable(View.GONE);


        edit_xinli_state.setlabel("申请状态:");
        edit_xinli_state.setClearEnable(false);
        edit_xinli_state.setEditHint("请选择所属辖区");
        edit_xinli_state.setEditEnable(false);
        edit_xinli_state.setSelectEnable(View.GONE);

        edit_xinliguanai_time.setlabel("预约时间:");
        edit_xinliguanai_time.setClearEnable(false);
        edit_xinliguanai_time.setEditHint("请选择所属辖区");
        edit_xinliguanai_time.setEditEnable(false);
        edit_xinliguanai_time.setSelectEnable(View.GONE);

        // The launching intent must carry extras holding a BanLijiLu under "jilu". If there are no
        // extras, getExtras() returns null and this line throws before any request is made.
        jilu= (BanLijiLu) getIntent().getExtras().getSerializable("jilu");
        initData();
    }

    @Override
    public void onTitleLeftClick(View v) {
        super.onTitleLeftClick(v);
        finish();
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        // Reloading repeats the whole request, so the form or the error message is replaced by the
        // new result.
        initData();
    }

    private void initData(){
        // Both callbacks close this dialog before they post their message.
        ClassPublicAndroid.showProgressDialog(this, "", 1);
        // The record's ID is appended as text to the end of the request path.
        HttpTool.sentRequest("http://union.example/index.php/api/mobile/findheart/id/" + jilu.ID, new HttpTool.HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                ClassPublicAndroid.closeProgressDialog();
                try {
                    JSONObject mJsonObject = JSONObject.parseObject(response);
                    // If the body is not JSON, parseObject throws. If it has no "data" object,
                    // getJSONObject returns null and data.toString() throws. Either way the catch
                    // posts what 1 instead of 0.
                    JSONObject data = mJsonObject.getJSONObject("data");
                    xinliguanai= JSON.parseObject(data.toString(), XinLiGuanAi.class);
                    // xinliguanai is assigned before this message is sent, so case 0 in the
                    // handler reads the new value.
                    Message msg = new Message();
                    msg.what = 0;
                    myHanlder.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 1;
                    myHanlder.sendMessage(msg);
                }
            }

            @Override
            public void onError(String response) {
                ClassPublicAndroid.closeProgressDialog();
                Message msg = new Message();
                // Code 2 gives a network-failure message, separate from the parse-failure message
                // of code 1.
                msg.what = 2;
                myHanlder.sendMessage(msg);
            }
        });
    }
    /**
     * This handler is created by a field initializer without a looper argument. It is therefore
     * bound to the thread that builds the activity, and all view changes run there rather than on
     * the callback's thread.
     */
    Handler myHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    layout_info.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                    edit_xinliguanai_xiaqu.setText(xinliguanai.street);
                    // createTime is turned into readable text by DateUtils, using the same pattern
                    // as the other screens' stored time.
                    edit_xinliguanai_time.setText(DateUtils.timeStamp2Date(xinliguanai.createTime,"yyyy-MM-dd HH:mm:ss"));
                    edit_xinliguanai_reasons.setText(xinliguanai.describe);
                    // Either "0" or the exact literal text checks yuyue_yuedao. Any other value,
                    // for example "1", checks yuyue_shangmen.
                    if (xinliguanai.ApplyAtyle.equals("0")||xinliguanai.ApplyAtyle.equals("预约导师")){
                        rg_yuyue.check(R.id.yuyue_yuedao);
                    }else{
                        rg_yuyue.check(R.id.yuyue_shangmen);
                    }
                    // State "1" and state "2" hide the check-info block. Any value other than "1",
                    // "2" or "3" leaves the state text and that block as they were.
                    if (xinliguanai.state.equals("1")) {
                        edit_xinli_state.setText("审核中");
                        layout_check_info.setVisibility(View.GONE);
                    } else if(xinliguanai.state.equals("2")){
                        edit_xinli_state.setText("审核通过");
                        layout_check_info.setVisibility(View.GONE);
                    }else if(xinliguanai.state.equals("3")){
                        edit_xinli_state.setText("审核未通过");
                        // For state "3", the reason block shows only when content is non-null and
                        // non-empty, so an empty reason keeps it hidden.
                        if (xinliguanai.content!=null&&!xinliguanai.content.equals("")){
                            layout_check_info.setVisibility(View.VISIBLE);
                            edit_xinliguanai_nopass_reason.setText(xinliguanai.content);
                        }else{
                            layout_check_info.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1:
                    // The fields keep any earlier values but are hidden, and only the message
                    // shows until a reload succeeds.
                    layout_info.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                    tv_nodata.setText("获取数据失败，请刷新界面试试！");
                    break;
                case 2:
                    layout_info.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                    tv_nodata.setText("网络请求失败，请刷新界面试试！");
                    break;
            }
        }
    };
}
