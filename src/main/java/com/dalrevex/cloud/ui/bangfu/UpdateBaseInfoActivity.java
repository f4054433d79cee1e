/*
 * Collects a help applicant's basic details and posts them to the server: health, marital status,
 * monthly income, family size, medical insurance and single-parent status. On creation it
 * re-initialises the shared DangAnInfo singleton and loads the health and marriage option lists,
 * which the two picker fields read when their right icon is tapped. The apply button validates the
 * fields, writes the chosen values back into DangAnInfo and sends them as form fields. Network
 * callbacks report each outcome as a message code to myHandler, which shows toasts and, on a
 * successful save, opens the next step. A back tap on the title bar, or certain results from the
 * next step, close this screen with a result code.
 */
package com.dalrevex.cloud.ui.bangfu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.formats.NumberFormatUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.listener.ProgressOnKeyDownListener;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.entity.BangFuInfo;
import com.dalrevex.cloud.ui.entity.DangAnInfo;
import com.dalrevex.cloud.ui.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮扶-新增基本信息页面
 */
public class UpdateBaseInfoActivity extends BaseActivity {

    SelectAndClearEditText edit_base_jiankang;
    /**
     * Set only by the health picker; its ID, not the displayed name, is what gets submitted as
     * Health.
     */
    DangAnInfo.HealthInfo healthInfo;
    SelectAndClearEditText edit_base_ifmarry;
    /**
     * Set only by the marriage picker; its ID is submitted as MarryState while the text field
     * shows its Name.
     */
    DangAnInfo.MarryInfo marryInfo;
    SelectAndClearEditText edit_base_yueshouru;
    SelectAndClearEditText edit_base_jiatingrenshu;

    RadioGroup yibao_radioGroup;
    RadioGroup isDQ_radioGroup;

    Button btn_apply;

    Dialog selectDialog;

    /**
     * Created on the activity's thread, so HTTP callbacks post codes here instead of touching
     * views themselves. Codes 2 and 3 come from loading options and 20 to 23 from saving. Codes 0
     * and 1, which loading also sends, match no case, so a load that finishes with or without
     * options shows nothing.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2:
                    MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "获取数据失败，请刷新页面");
                    break;
                case 3:
                    MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "获取数据失败，请刷新页面");
                    break;
                case 20:
                    MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "数据提交成功");

                    // FamilyCount was just stored from the validated input. For example "3" opens
                    // the household-member page and "1" goes straight to the proof page. Both use
                    // request code 1000, and onActivityResult decides whether this screen then
                    // closes.
                    if (Integer.parseInt(DangAnInfo.getInstance().FamilyCount) > 1) {
                        startActivityForResult(new Intent(UpdateBaseInfoActivity.this, AddHomeInfoActivity.class), 1000);
                    } else {
                        //证明是单身
                        startActivityForResult(new Intent(UpdateBaseInfoActivity.this, AddproveInfo1Activity.class), 1000);
                    }

                    break;
                case 21:
                    MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "数据提交失败，请联系管理员");
                    break;
                case 22:
                    MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "数据解析异常，请联系管理员");
                    break;
                case 23:
                    MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "网络请求失败");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinfo_base);

        setTitleText("基本信息");
        setTitleReloadVisibility(View.GONE);
        // The right title button acts as reload, since onTitleRightClick re-runs initData.
        setTitleRightVisibility(View.VISIBLE);
        setRightDrawable(R.drawable.btn_reload);

        edit_base_jiankang = (SelectAndClearEditText) findViewById(R.id.edit_base_jiankang);
        edit_base_jiankang.setlabel("健康状况:");
        edit_base_jiankang.setEditHint("请选择健康状况");
        edit_base_jiankang.setClearEnable(false);
        // Not typable, so the text can only come from the list dialog, which keeps it paired with
        // healthInfo.
        edit_base_jiankang.setEditEnable(false);
        edit_base_jiankang.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {

                // The lists stay empty until an initData response fills them, so a tap before a
                // successful load shows a refresh hint instead of an empty dialog.
                if (DangAnInfo.getInstance().healthInfoList.size() != 0) {
                    // Names are copied in list order, so a dialog position indexes the same entry
                    // in healthInfoList.
                    final List<String> healthList = new ArrayList<>();
                    for (int i = 0; i < DangAnInfo.getInstance().healthInfoList.size(); i++) {
                        healthList.add(DangAnInfo.getInstance().healthInfoList.get(i).Name);
                    }

                    selectDialog = DialogTools.createListDialog(UpdateBaseInfoActivity.this, "选择窗口", healthList,
                            new DialogTools.OnListItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    selectDialog.dismiss();
                                    edit_base_jiankang.setText(healthList.get(position));
                                    // The same position is used on the singleton list because
                                    // healthList was built from it index by index.
                                    healthInfo = DangAnInfo.getInstance().healthInfoList.get(position);
                                }

                                @Override
                                public void onClose() {
                                    selectDialog.dismiss();
                                }
                            });
                    selectDialog.show();
                } else {
                    MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "没有选项数据，请刷新页面");
                }
            }
        });

        edit_base_ifmarry = (SelectAndClearEditText) findViewById(R.id.edit_base_ifmarry);
        edit_base_ifmarry.setlabel("婚姻状况:");
        edit_base_ifmarry.setEditHint("请选择婚姻状况");
        edit_base_ifmarry.setClearEnable(false);
        edit_base_ifmarry.setEditEnable(false);
        edit_base_ifmarry.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {

                // Same flow as the health picker, using marryInfoList and storing the pick in
                // marryInfo.
                if (DangAnInfo.getInstance().marryInfoList.size() != 0) {
                    final List<String> marryList = new ArrayList<>();
                    for (int i = 0; i < DangAnInfo.getInstance().marryInfoList.size(); i++) {
                        marryList.add(DangAnInfo.getInstance().marryInfoList.get(i).Name);
                    }

                    selectDialog = DialogTools.createListDialog(UpdateBaseInfoActivity.this, "选择窗口", marryList,
                            new DialogTools.OnListItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    selectDialog.dismiss();
                                    edit_base_ifmarry.setText(marryList.get(position));
                                    marryInfo = DangAnInfo.getInstance().marryInfoList.get(position);
                                }

                                @Override
                                public void onClose() {
                                    selectDialog.dismiss();
                                }
                            });
                    selectDialog.show();
                } else {
                    MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "没有选项数据，请刷新页面");
                }
            }
        });

        edit_base_yueshouru = (SelectAndClearEditText) findViewById(R.id.edit_base_yueshouru);
        edit_base_yueshouru.setlabel("月收入(元):");
        edit_base_yueshouru.setEditHint("请输入月收入");
        // Plain typed field with the selection icon hidden; addBaseInfo checks it is non-empty and
        // numeric.
        edit_base_yueshouru.setSelectEnable(View.GONE);

        edit_base_jiatingrenshu = (SelectAndClearEditText) findViewById(R.id.edit_base_jiatingrenshu);
        edit_base_jiatingrenshu.setlabel("家庭人数:");
        edit_base_jiatingrenshu.setEditHint("请输入家庭人数");
        edit_base_jiatingrenshu.setSelectEnable(View.GONE);

        yibao_radioGroup = (RadioGroup) findViewById(R.id.yibao_radioGroup);
        isDQ_radioGroup = (RadioGroup) findViewById(R.id.isDQ_radioGroup);

        btn_apply = (Button) findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBaseInfo();
            }
        });

        // Runs before initData, whose response refills the singleton's option lists.
        DangAnInfo.getInstance().init(null);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The back key only cancels this dialog; the listener does nothing to the pending request,
        // whose callback still runs.
        ClassPublicAndroid.showProgressDialog(UpdateBaseInfoActivity.this, "正在加载数据", 1,
                new ProgressOnKeyDownListener() {
                    @Override
                    public void onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
                        dialog.cancel();
                    }
                });

        HttpTool.sentRequest("http://www.portal.example/index.php/api/mobile/helpFirstStep", new HttpTool.HttpCallbackListener() {

            @Override
            public void onFinish(String requestStr) {
                // Closed before parsing so the dialog goes away whether the body parses or throws.
                ClassPublicAndroid.closeProgressDialog();

                try {
                    JSONObject jsonObject = JSON.parseObject(requestStr);
                    JSONObject data = jsonObject.getJSONObject("data");

                    // A missing or empty array keeps the previous entries, because clear() runs
                    // only when new entries arrived.
                    JSONArray marryState = data.getJSONArray("MarryState");
                    if (marryState != null && marryState.size() > 0) {
                        DangAnInfo.getInstance().marryInfoList.clear();
                        for (int i = 0; i < marryState.size(); i++) {
                            JSONObject json = marryState.getJSONObject(i);
                            DangAnInfo.MarryInfo marryInfo = new DangAnInfo.MarryInfo();
                            marryInfo.ID = json.getString("ID");
                            marryInfo.Name = json.getString("Name");

                            DangAnInfo.getInstance().marryInfoList.add(marryInfo);
                        }
                    }

                    JSONArray health = data.getJSONArray("Health");
                    if (health != null && health.size() > 0) {
                        DangAnInfo.getInstance().healthInfoList.clear();
                        for (int i = 0; i < health.size(); i++) {
                            JSONObject json = health.getJSONObject(i);
                            DangAnInfo.HealthInfo healthInfo = new DangAnInfo.HealthInfo();
                            healthInfo.ID = json.getString("ID");
                            healthInfo.Name = json.getString("Name");

                            DangAnInfo.getInstance().healthInfoList.add(healthInfo);
                        }
                    }

                    // Code 0 means both pickers now have options, code 1 that at least one list is
                    // still empty.
                    if (DangAnInfo.getInstance().healthInfoList.size() != 0 &&
                            DangAnInfo.getInstance().marryInfoList.size() != 0) {
                        Message message = new Message();
                        message.what = 0;
                        myHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        myHandler.sendMessage(message);
                    }

                } catch (Exception e) {
                    // Any parse failure, such as a body that is not JSON or has no data object,
                    // becomes code 2.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 2;
                    myHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(String errorStr) {
                ClassPublicAndroid.closeProgressDialog();
                Message message = new Message();
                // Transport failure from HttpTool is reported as code 3, which shows the same
                // refresh prompt as code 2.
                message.what = 3;
                myHandler.sendMessage(message);
            }
        });
    }

    /**
     * 发送形成基本信息到服务器
     */
    protected void addBaseInfo() {
        String jiankangStr = edit_base_jiankang.getText().toString().trim();
        String hunyinzhuangkuangStr = edit_base_ifmarry.getText().toString().trim();
        String yueshouruStr = edit_base_yueshouru.getText().toString().trim();
        String renshuStr = edit_base_jiatingrenshu.getText().toString().trim();

        // Checks run in field order and stop at the first failure, focusing that field; the
        // request is built only when every check passes.
        if (jiankangStr.equals("")) {
            MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "请选择健康状况");
            edit_base_jiankang.requestFocus();
        } else if (hunyinzhuangkuangStr.equals("")) {
            MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "请选择婚姻状况");
            edit_base_ifmarry.requestFocus();
        } else if (yueshouruStr.equals("")) {
            MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "请填写月收入情况");
            edit_base_yueshouru.requestFocus();
        } else if (!NumberFormatUtils.isNumber(yueshouruStr)) {
            MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "请填入正确的月收入情况");
            edit_base_yueshouru.requestFocus();
        } else if (renshuStr.equals("")) {
            MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "请填写家庭成员人数");
            edit_base_jiatingrenshu.requestFocus();
        } else if (!NumberFormatUtils.isNumber(renshuStr)) {
            MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "请填入正确的家庭成员人数");
            edit_base_jiatingrenshu.requestFocus();
        } else {

            // A one-person household is refused when the current application type resolves to
            // 金秋助学, which needs the student to be listed. Any other type proceeds with 1.
            if (renshuStr.equals("1")) {
                if (BangFuInfo.getInstance().getApplyType(BangFuInfo.getInstance().applyType).equals("金秋助学")) {
                    MessageDialogs.centerShortToast(UpdateBaseInfoActivity.this, "您申请的是金秋助学，请填写正确的家庭成员人数，填写上学人情况");
                    edit_base_jiatingrenshu.requestFocus();
                    return;
                }
            }

            //更新单亲状态
            RadioButton radioButton2 = (RadioButton) findViewById(isDQ_radioGroup.getCheckedRadioButtonId());
            // Label of the checked single-parent button. "是" is stored as SingleParent "1" and any
            // other label as "2".
            String singinDuqinStr = radioButton2.getText().toString().trim();

            //更新医保信息
            RadioButton radioButton3 = (RadioButton) findViewById(yibao_radioGroup.getCheckedRadioButtonId());
            // The insurance button's label text itself is sent as HealthInsurance, unlike health
            // and marriage, which send IDs.
            String singinYibaoStr = radioButton3.getText().toString().trim();

            // The singleton is updated before the request, so these values remain even if saving
            // fails. Case 20 later reads FamilyCount from here.
            DangAnInfo.getInstance().Health = healthInfo.ID;
            DangAnInfo.getInstance().HealthInsurance = singinYibaoStr;
            DangAnInfo.getInstance().MarryState = marryInfo.ID;
            DangAnInfo.getInstance().SingleParent = singinDuqinStr.equals("是") ? "1" : "2";
            DangAnInfo.getInstance().MonthIncome = yueshouruStr;
            DangAnInfo.getInstance().FamilyCount = renshuStr;

            // Form-style body built by concatenation, for example Health=<id>&UserID=<account
            // id>&MarryState=<id>&…. UserID comes from the logged-in account in UserInfo.
            String request = "Health=" + DangAnInfo.getInstance().Health +
                    "&UserID=" + UserInfo.getInstance().account.ID +
                    "&MarryState=" + DangAnInfo.getInstance().MarryState +
                    "&HealthInsurance=" + DangAnInfo.getInstance().HealthInsurance +
                    "&SingleParent=" + DangAnInfo.getInstance().SingleParent +
                    "&MonthIncome=" + DangAnInfo.getInstance().MonthIncome +
                    "&FamilyCount=" + DangAnInfo.getInstance().FamilyCount;

            ClassPublicAndroid.showProgressDialog(this, "数据处理中", 1);
            // Save endpoint. Its reply is read only for the result field, which picks the next
            // handler code.
            HttpTool.sentRequest("http://www.portal.example/index.php/api/mobile/helpFirstStepSave", request, new HttpTool.HttpCallbackListener() {
                @Override
                public void onFinish(String requestStr) {
                    ClassPublicAndroid.closeProgressDialog();

                    try {
                        JSONObject jsonObject = JSON.parseObject(requestStr);
                        String result = jsonObject.getString("result");

                        // Only the exact string success gives 20. Any other value gives 21, and a
                        // missing result or non-JSON body throws and gives 22.
                        if (result.equals("success")) {
                            Message message = new Message();
                            message.what = 20;
                            myHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 21;
                            myHandler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 22;
                        myHandler.sendMessage(message);
                    }
                }

                @Override
                public void onError(String errorStr) {
                    // Network failure during save becomes code 23, leaving the filled fields
                    // intact for a retry.
                    ClassPublicAndroid.closeProgressDialog();
                    Message message = new Message();
                    message.what = 23;
                    myHandler.sendMessage(message);
                }
            });
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        super.onTitleLeftClick(v);

        // Discards the shared record so the next entry starts empty, then reports 111111 to the
        // caller before closing.
        DangAnInfo.getInstance().removeAll();
        setResult(111111);
        finish();
    }

    @Override
    public void onTitleRightClick(View v) {
        // Reload re-requests the option lists. The loading code above keeps old entries when an
        // array comes back empty.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 1001 or 1002 from either next-step page is passed on as 1001, so the caller closes
        // too. Other result codes, such as a plain back press, keep this screen open for edits.
        // The request code is not checked.
        if (resultCode == 1001 || resultCode == 1002) {
            setResult(1001);
            finish();
        }
    }
}
