/*
 * Shows one submitted labor complaint read-only. onCreate makes every field non-editable, reads
 * the serializable "jilu" extra and calls initData. initData fetches the record by jilu.ID, binds
 * its data object to LaoDongWeiQuan and posts a code to myHanlder. The handler fills the fields
 * and a status label, or swaps the form for an error text. The right title button reloads by
 * calling initData again.
 */
package com.dalrevex.cloud.ui.laodongweiquan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.entity.BanLijiLu;
import com.dalrevex.cloud.ui.entity.LaoDongWeiQuan;

public class LaoDongApplyInfoActivity extends BaseActivity {

    /**
     * Record passed in by the caller; only its ID is used, to build the request URL.
     */
    BanLijiLu jilu;
    TextView tv_nodata;
    LinearLayout layout_info,layout_check_info,layout_check;

    SelectAndClearEditText edit_laodong_danwei, edit_laodong_xiaqu,edit_laodong_state;
    EditText edit_laodong_tousuneirong, edit_laodong_suqiu,edit_laodong_check_info;

    /**
     * Written in the network callback before message 0 is sent, and read by the handler only for
     * that message.
     */
    LaoDongWeiQuan laodong;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_laodongweiquan_info);

        setTitleText("申请内容");
        setTitleReloadVisibility(View.GONE);
        setRightDrawable(R.drawable.btn_reload);

        layout_info = (LinearLayout) findViewById(R.id.layout_info);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        edit_laodong_danwei = (SelectAndClearEditText) findViewById(R.id.edit_laodong_danwei);
        edit_laodong_xiaqu = (SelectAndClearEditText) findViewById(R.id.edit_laodong_xiaqu);
        edit_laodong_state = (SelectAndClearEditText) findViewById(R.id.edit_laodong_state);
        edit_laodong_tousuneirong = (EditText) findViewById(R.id.edit_laodong_tousuneirong);
        edit_laodong_suqiu = (EditText) findViewById(R.id.edit_laodong_suqiu);
        layout_check_info = (LinearLayout) findViewById(R.id.layout_check_info);
        edit_laodong_check_info = (EditText) findViewById(R.id.edit_laodong_check_info);

        edit_laodong_danwei.setlabel("投诉单位:");
        edit_laodong_danwei.setEditHint("请输入投诉单位");
        edit_laodong_danwei.setSelectEnable(View.GONE);
        // Every field on this screen is display-only: the clear and select controls are hidden and
        // editing is off.
        edit_laodong_danwei.setClearEnable(false);
        edit_laodong_danwei.setEditEnable(false);

        edit_laodong_xiaqu.setlabel("所属辖区:");
        edit_laodong_xiaqu.setClearEnable(false);
        edit_laodong_xiaqu.setEditHint("请选择所属辖区");
        edit_laodong_xiaqu.setEditEnable(false);
        edit_laodong_xiaqu.setSelectEnable(View.GONE);

        edit_laodong_state.setlabel("申请状态:");
        edit_laodong_state.setClearEnable(false);
        edit_laodong_state.setEditHint("请选择所属辖区");
        edit_laodong_state.setEditEnable(false);
        edit_laodong_state.setSelectEnable(View.GONE);

        edit_laodong_tousuneirong.setEnabled(false);
        edit_laodong_suqiu.setEnabled(false);

        // Precondition: the starting intent must carry extras with a "jilu" entry. Without extras
        // getExtras() returns null and onCreate throws here.
        jilu = (BanLijiLu)getIntent().getExtras().getSerializable("jilu");

        initData();

    }

    Handler myHanlder = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                // Code 0: show the form and copy the record into the fields. The status label maps
                // state "2" to approved, "1" to under review and "3" to rejected; any other value
                // leaves the label and the check panel unchanged.
                case 0:
                    layout_info.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);

                    edit_laodong_danwei.setText(laodong.complaint);
                    edit_laodong_xiaqu.setText(laodong.Name);
                    edit_laodong_tousuneirong.setText(laodong.ApplyContent);
                    edit_laodong_suqiu.setText(laodong.ApplyFor);

                    if(laodong.state.equals("2")) {
                        edit_laodong_state.setText("审核通过");
                        layout_check_info.setVisibility(View.GONE);
                    }else if(laodong.state.equals("1")){
                        edit_laodong_state.setText("审核中");
                        layout_check_info.setVisibility(View.GONE);
                    }else if (laodong.state.equals("3")){
                        edit_laodong_state.setText("审核未通过");
                        // For a rejection, the reviewer note panel appears only when content is
                        // non-null and non-empty.
                        if (laodong.content == null || laodong.content.equals("")) {
                            layout_check_info.setVisibility(View.GONE);
                        }else{
                            layout_check_info.setVisibility(View.VISIBLE);
                            edit_laodong_check_info.setText(laodong.content);
                        }
                    }
                    break;
                // Codes 1 (parse failure) and 2 (network failure) hide the form and show a message
                // asking the user to refresh.
                case 1:
                    layout_info.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                    tv_nodata.setText("获取数据失败，请刷新界面试试！");
                    break;
                case 2:
                    layout_info.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                    tv_nodata.setText("网络请求失败，请刷新界面试试！");
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    public void onTitleLeftClick(View v) {
        super.onTitleLeftClick(v);
        finish();
    }


    /**
     * Reload button: it runs the same fetch again, and a success overwrites laodong and every
     * field.
     */
    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        initData();
    }



    private void initData() {
        // Progress dialog is closed first in both callbacks, before the result message is posted.
        ClassPublicAndroid.showProgressDialog(LaoDongApplyInfoActivity.this,"",1);

        HttpTool.sentRequest("http://www.union-cloud.example/index.php/api/mobile/findLabor/id/"+jilu.ID, new HttpTool.HttpCallbackListener() {
            @Override
            public void onFinish(String requestStr) {
                ClassPublicAndroid.closeProgressDialog();
                try {
                    // The data object is serialized again and bound to LaoDongWeiQuan by field
                    // name. A missing data object throws inside the try, which gives code 1.
                    JSONObject object = JSONObject.parseObject(requestStr).getJSONObject("data");
                    laodong = JSON.parseObject(object.toString(),LaoDongWeiQuan.class);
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

            // Transport failure gives code 2, which shows the network error text in place of the
            // form.
            @Override
            public void onError(String errorStr) {
                ClassPublicAndroid.closeProgressDialog();
                Message msg = new Message();
                msg.what = 2;
                myHanlder.sendMessage(msg);
            }
        });
    }
}
