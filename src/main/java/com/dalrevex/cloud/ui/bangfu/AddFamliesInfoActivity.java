/*
 * Lets a user add, edit or view one family member of an assistance application. The mode comes
 * from the intent's "inType" extra: "edit", "show", or any other value for adding. onCreate wires
 * seven fields, and three of them are pickers whose list dialogs draw options from the shared
 * DangAnInfo singleton; each pick also stores the matching option object so its ID can be saved.
 * initDate fills the form from the intent and downloads the option lists when the relationship or
 * identity list is empty. addFamlies validates the form, builds a FamliesInfo and may ask the
 * server whether the ID card has already applied. Every network outcome goes as a numbered Message
 * to myHandler, which stores the member in the singleton and returns it through setResult.
 */
package com.dalrevex.cloud.ui.bangfu;

import android.app.AlertDialog;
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
import com.taltetor.common.formats.PhoneAndCardRegexpUtils;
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
import com.dalrevex.cloud.ui.entity.FamliesInfo;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.userinfo.UpdateUserFamliyInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加，编辑，查看家庭成员
 */
public class AddFamliesInfoActivity extends BaseActivity {

    /**
     * Submit button. It is hidden in "show" mode, so addFamlies can only be triggered while adding
     * or editing.
     */
    Button btn_apply;

    /**
     * Form fields for name, relation, ID card, health, monthly income, identity and employer.
     * Relation, health and identity have editing and clearing turned off and get their text only
     * from the list dialogs or the edit and show prefill.
     */
    SelectAndClearEditText edit_famliy_name;
    SelectAndClearEditText edit_famliy_guanxi;
    SelectAndClearEditText edit_famliy_card;
    SelectAndClearEditText edit_famliy_jiankang;
    SelectAndClearEditText edit_famliy_yueshouru;
    SelectAndClearEditText edit_famliy_shenfen;
    SelectAndClearEditText edit_famliy_danwei;
    /**
     * Insurance choice. addFamlies turns the checked button's text into the code stored in
     * FamliesInfo.
     */
    RadioGroup yibao_radioGroup;

    /**
     * Member built by addFamlies and read by handler cases 21 and 22. initDate uses a local of the
     * same name for the intent's member and leaves this field untouched.
     */
    FamliesInfo info;
    /**
     * Mode string from the intent. "edit" prefills the form and later updates the member at
     * position, "show" prefills it read-only, and any other value adds a new member.
     */
    String inType;
    /**
     * Index of the member in DangAnInfo's family list, read from the intent in edit and show
     * modes. It is passed to rupdateFamliy and sent back in the result for edits.
     */
    int position;

    /**
     * Option objects chosen for the three pickers; their ID fields, not the displayed names, go
     * into FamliesInfo. Each is set by a dialog pick or, in edit mode, by matching stored IDs in
     * initDate, and stays null until one of those happens.
     */
    DangAnInfo.RelationShip relationShip;
    DangAnInfo.HealthInfo healthInfo;
    DangAnInfo.FamilyIdentity familyIdentity;

    /**
     * Shared by all three pickers and replaced each time one opens. It is kept in a field so the
     * listener can dismiss the dialog it belongs to.
     */
    Dialog selectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_add_famliesinfo);
        setTitleText("添加家庭成员");
        setTitleReloadVisibility(View.GONE);
        setRightDrawable(R.drawable.btn_reload);

        edit_famliy_name = (SelectAndClearEditText) findViewById(R.id.edit_famliy_name);
        edit_famliy_name.setlabel("姓名:");
        edit_famliy_name.setEditHint("请输入姓名");
        edit_famliy_name.setSelectEnable(View.GONE);

        edit_famliy_guanxi = (SelectAndClearEditText) findViewById(R.id.edit_famliy_guanxi);
        edit_famliy_guanxi.setlabel("直系关系:");
        edit_famliy_guanxi.setEditHint("请选择直系关系");
        edit_famliy_guanxi.setClearEnable(false);
        edit_famliy_guanxi.setEditEnable(false);
        edit_famliy_guanxi.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                // Options come from the singleton lists that initDate downloads. While the list is
                // still empty the user is told to refresh; the title's right-hand action reruns
                // initDate.
                if (DangAnInfo.getInstance().relationShipList.size() != 0) {
                    // Names shown in the dialog. The spouse entry is left out unless the
                    // applicant's marriage state maps to "已婚" (married), so this list can be
                    // shorter than relationShipList and its indexes can differ from it.
                    final List<String> marryList = new ArrayList<>();

                    for (int i = 0; i < DangAnInfo.getInstance().relationShipList.size(); i++) {
                        if(DangAnInfo.getInstance().relationShipList.get(i).Name.equals("夫妻")) //如果没结婚，没有夫妻关系
                        {
                            if(DangAnInfo.getMarryStr(DangAnInfo.getInstance().MarryState).equals("已婚"))
                            {
                                marryList.add(DangAnInfo.getInstance().relationShipList.get(i).Name);

                            }

                        }else  marryList.add(DangAnInfo.getInstance().relationShipList.get(i).Name);

                    }

                    selectDialog = DialogTools.createListDialog(AddFamliesInfoActivity.this,
                            "选择窗口",
                            marryList,
                            new DialogTools.OnListItemClickListener() {
                                // This position is the clicked row in the dialog; inside the
                                // listener it hides the activity's position field.
                                @Override
                                public void onItemClick(int position) {
                                    selectDialog.dismiss();
                                    edit_famliy_guanxi.setText(marryList.get(position));
                                    // Because marryList can skip the spouse entry, the pick is
                                    // mapped back by name rather than by index. Example: options
                                    // [A, spouse, C] for an unmarried applicant give marryList [A,
                                    // C]; row 1 is C, whereas relationShipList.get(1) would be the
                                    // spouse. If names repeat, the last match wins.
                                    for (DangAnInfo.RelationShip r : DangAnInfo.getInstance().relationShipList) {
                                        if (r.Name.equals(marryList.get(position))) {
                                            relationShip = r;
                                        }
                                    }


                                }

                                @Override
                                public void onClose() {
                                    selectDialog.dismiss();
                                }
                            });
                    selectDialog.show();
                } else {
                    MessageDialogs.centerShortToast(AddFamliesInfoActivity.this, "没有选项数据，请刷新页面");
                }
            }
        });

        edit_famliy_card = (SelectAndClearEditText) findViewById(R.id.edit_famliy_card);
        edit_famliy_card.setlabel("身份证号:");
        edit_famliy_card.setEditHint("请输入身份证号");
        edit_famliy_card.setSelectEnable(View.GONE);

        edit_famliy_jiankang = (SelectAndClearEditText) findViewById(R.id.edit_famliy_jiankang);
        edit_famliy_jiankang.setlabel("健康状况:");
        edit_famliy_jiankang.setEditHint("请选择健康状况");
        edit_famliy_jiankang.setClearEnable(false);
        edit_famliy_jiankang.setEditEnable(false);
        edit_famliy_jiankang.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                if (DangAnInfo.getInstance().healthInfoList.size() != 0) {
                    // Health names mirror healthInfoList one-for-one, so the clicked row indexes
                    // the option list directly.
                    final List<String> marryList = new ArrayList<>();
                    for (int i = 0; i < DangAnInfo.getInstance().healthInfoList.size(); i++) {
                        marryList.add(DangAnInfo.getInstance().healthInfoList.get(i).Name);
                    }
                    selectDialog = DialogTools.createListDialog(AddFamliesInfoActivity.this,
                            "选择窗口",
                            marryList,
                            new DialogTools.OnListItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    selectDialog.dismiss();
                                    edit_famliy_jiankang.setText(marryList.get(position));
                                    healthInfo = DangAnInfo.getInstance().healthInfoList.get(position);

                                }

                                @Override
                                public void onClose() {
                                    selectDialog.dismiss();
                                }
                            });
                    selectDialog.show();
                } else {
                    MessageDialogs.centerShortToast(AddFamliesInfoActivity.this, "没有选项数据，请刷新页面");
                }

            }
        });
        edit_famliy_yueshouru = (SelectAndClearEditText) findViewById(R.id.edit_famliy_yueshouru);
        edit_famliy_yueshouru.setlabel("月收入:");
        edit_famliy_yueshouru.setEditHint("请输入成员月收入");
        edit_famliy_yueshouru.setSelectEnable(View.GONE);
        // Income starts at "0", so the required-income check passes unless the user clears it.
        // Edit and show modes overwrite it with the stored value.
        edit_famliy_yueshouru.setText("0");
        edit_famliy_shenfen = (SelectAndClearEditText) findViewById(R.id.edit_famliy_shenfen);
        edit_famliy_shenfen.setlabel("成员身份:");
        edit_famliy_shenfen.setEditHint("请选择成员身份");
        edit_famliy_shenfen.setEditEnable(false);
        edit_famliy_shenfen.setClearEnable(false);
        edit_famliy_shenfen.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                if (DangAnInfo.getInstance().familyIdentityList.size() != 0) {
                    // Identity names also mirror familyIdentityList one-for-one, so the clicked
                    // row selects the option object by index.
                    final List<String> marryList = new ArrayList<>();
                    for (int i = 0; i < DangAnInfo.getInstance().familyIdentityList.size(); i++) {
                        marryList.add(DangAnInfo.getInstance().familyIdentityList.get(i).Name);
                    }
                    selectDialog = DialogTools.createListDialog(AddFamliesInfoActivity.this,
                            "选择窗口",
                            marryList,
                            new DialogTools.OnListItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    selectDialog.dismiss();
                                    edit_famliy_shenfen.setText(marryList.get(position));
                                    familyIdentity = DangAnInfo.getInstance().familyIdentityList.get(position);

                                }

                                @Override
                                public void onClose() {
                                    selectDialog.dismiss();
                                }
                            });
                    selectDialog.show();
                } else {
                    MessageDialogs.centerShortToast(AddFamliesInfoActivity.this, "没有选项数据，请刷新页面");
                }

            }
        });
        edit_famliy_danwei = (SelectAndClearEditText) findViewById(R.id.edit_famliy_danwei);
        edit_famliy_danwei.setlabel("单位(学校):");
        edit_famliy_danwei.setEditHint("请输入单位或学校");
        edit_famliy_danwei.setSelectEnable(View.GONE);
        yibao_radioGroup = (RadioGroup) findViewById(R.id.yibao_radioGroup);

        btn_apply = (Button) findViewById(R.id.btn_apply);

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addFamlies();
            }
        });

        // Fills the form for the chosen mode and loads missing option lists. It must run after all
        // fields are found above, since it writes into them.
        initDate();

    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        // Reload re-reads the intent, so in edit mode it resets the fields to the stored member.
        // It downloads options only while a checked list is still empty.
        initDate();
    }

    private void initDate() {
        Intent intent = getIntent();
        // The extras must carry "inType"; in edit and show modes the same extras supply "position"
        // and the serializable "info".
        inType = intent.getExtras().getString("inType");
        if (inType.equals("edit")) {
            position = intent.getExtras().getInt("position");
            // Local member from the intent. It hides the info field, which stays untouched here.
            FamliesInfo info = (FamliesInfo) intent.getExtras().getSerializable("info");
            edit_famliy_name.setText(info.Name);
            edit_famliy_guanxi.setText(DangAnInfo.getInstance().getGuanXiName(info.Relation));
            // The shown name comes from getGuanXiName, while the option object is found by
            // comparing getGuanXiID(info.Relation) with each option ID. Before the lists are
            // loaded nothing matches and relationShip keeps its old value; handler case 0 fills it
            // by calling initDate again.
            if(info.Relation!=null)
            {
                for (int i = 0; i < DangAnInfo.getInstance().relationShipList.size(); i++) {
                    if (DangAnInfo.getGuanXiID(info.Relation).equals(DangAnInfo.getInstance().relationShipList.get(i).ID)) {
                        relationShip = DangAnInfo.getInstance().relationShipList.get(i);
                    }
                }
            }

            edit_famliy_card.setText(info.IDNumber);
            edit_famliy_jiankang.setText(DangAnInfo.getInstance().getHealthStr(info.Health));
            if(info.Health!=null)
            {
                for (int i = 0; i < DangAnInfo.getInstance().healthInfoList.size(); i++) {
                    // Health is compared with the option IDs directly, unlike relation and
                    // identity, which go through getGuanXiID and getShenfenID first.
                    if (info.Health.equals(DangAnInfo.getInstance().healthInfoList.get(i).ID)) {
                        healthInfo = DangAnInfo.getInstance().healthInfoList.get(i);
                    }
                }
            }

            edit_famliy_yueshouru.setText(info.Income);
            edit_famliy_shenfen.setText(DangAnInfo.getInstance().getShenfen(info.FamilyIdentity));
            if(info.FamilyIdentity!=null)
            {
                for (int i = 0; i < DangAnInfo.getInstance().familyIdentityList.size(); i++) {
                    if (DangAnInfo.getShenfenID(info.FamilyIdentity).equals(DangAnInfo.getInstance().familyIdentityList.get(i).ID)) {
                        familyIdentity = DangAnInfo.getInstance().familyIdentityList.get(i);
                    }
                }
            }

            edit_famliy_danwei.setText(info.Company);


        } else if (inType.equals("show")) {
            // Show mode fills the same fields but hides the picker and clear controls and the
            // submit button. It sets no option objects, because nothing can be saved from here.
            position = intent.getExtras().getInt("position");
            FamliesInfo info = (FamliesInfo) intent.getExtras().getSerializable("info");
            edit_famliy_name.setText(info.Name);
            edit_famliy_name.setClearEnable(false);
            edit_famliy_guanxi.setText(DangAnInfo.getInstance().getGuanXiName(info.Relation));
            edit_famliy_guanxi.setSelectEnable(View.GONE);
            edit_famliy_card.setText(info.IDNumber);
            edit_famliy_card.setClearEnable(false);
            edit_famliy_jiankang.setText(DangAnInfo.getInstance().getHealthStr(info.Health));
            edit_famliy_jiankang.setSelectEnable(View.GONE);
            edit_famliy_yueshouru.setText(info.Income);
            edit_famliy_yueshouru.setClearEnable(false);
            edit_famliy_shenfen.setText(DangAnInfo.getInstance().getShenfen(info.FamilyIdentity));
            edit_famliy_shenfen.setSelectEnable(View.GONE);
            edit_famliy_shenfen.setClearEnable(false);
            edit_famliy_danwei.setText(info.Company);
            edit_famliy_danwei.setClearEnable(false);
            btn_apply.setVisibility(View.GONE);

        }

        // Only the relationship and identity lists decide whether to download. In edit mode this
        // early return stops the second initDate call from case 0 from fetching again.
        if (DangAnInfo.getInstance().relationShipList.size() != 0 && DangAnInfo.getInstance().familyIdentityList.size() != 0)
            return;
        // The progress dialog is closed in both callbacks, and any key press while it shows
        // cancels it.
        ClassPublicAndroid.showProgressDialog(this, "正在加载数据", 1, new ProgressOnKeyDownListener() {
            @Override
            public void onKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.cancel();
            }
        });

        // The answer is read as a "data" object holding "RelationShip", "FamilyIdentity" and
        // "Health" arrays of ID and Name pairs. The outcome reaches myHandler as code 0, 1, 2 or
        // 3.
        HttpTool.sentRequest("http://www.service-host.example/index.php/api/mobile/helpaddFamily",
                new HttpTool.HttpCallbackListener() {
                    @Override
                    public void onFinish(String requestStr) {
                        ClassPublicAndroid.closeProgressDialog();
                        Message message;

                        try {


                            JSONObject object = JSON.parseObject(requestStr);
                            // If "data" is missing, the next getJSONArray call throws and the
                            // catch reports code 2.
                            object = object.getJSONObject("data");

                            JSONArray relationArr = object.getJSONArray("RelationShip");
                            // A list is cleared and refilled only when its array has entries. A
                            // missing or empty array keeps whatever the singleton already held, so
                            // earlier options survive a partial answer.
                            if (relationArr != null && relationArr.size() > 0) {
                                DangAnInfo.getInstance().relationShipList.clear();
                                for (int i = 0; i < relationArr.size(); ++i) {
                                    JSONObject ji = relationArr.getJSONObject(i);
                                    DangAnInfo.RelationShip u = new DangAnInfo.RelationShip();
                                    u.ID = ji.getString("ID");
                                    u.Name = ji.getString("Name");
                                    DangAnInfo.getInstance().relationShipList.add(u);

                                }
                            }

                            JSONArray FamilyIdentityArr = object.getJSONArray("FamilyIdentity");
                            if (FamilyIdentityArr != null && FamilyIdentityArr.size() > 0) {
                                DangAnInfo.getInstance().familyIdentityList.clear();
                                for (int i = 0; i < FamilyIdentityArr.size(); ++i) {
                                    JSONObject ji = FamilyIdentityArr.getJSONObject(i);
                                    DangAnInfo.FamilyIdentity u = new DangAnInfo.FamilyIdentity();
                                    u.ID = ji.getString("ID");
                                    u.Name = ji.getString("Name");
                                    DangAnInfo.getInstance().familyIdentityList.add(u);

                                }
                            }
                            JSONArray healthArr = object.getJSONArray("Health");
                            if (healthArr != null && healthArr.size() > 0) {
                                DangAnInfo.getInstance().healthInfoList.clear();
                                for (int i = 0; i < healthArr.size(); ++i) {
                                    JSONObject ji = healthArr.getJSONObject(i);
                                    DangAnInfo.HealthInfo m = new DangAnInfo.HealthInfo();
                                    m.ID = ji.getString("ID");
                                    m.Name = ji.getString("Name");
                                    DangAnInfo.getInstance().healthInfoList.add(m);
                                }
                            }

                            // Success needs all three lists filled after the merge, counting any
                            // kept from before. Otherwise code 1 asks the user to refresh.
                            if (DangAnInfo.getInstance().healthInfoList.size() == 0 || DangAnInfo.getInstance().familyIdentityList.size() == 0||DangAnInfo.getInstance().relationShipList.size()==0) {
                                message = new Message();
                                message.what = 1;
                                myHandler.sendMessage(message);
                                return;
                            }

                            //解析数据成功
                            message = new Message();
                            message.what = 0;
                            myHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while parsing, such as invalid JSON, becomes code 2.
                            message = new Message();
                            message.what = 2;
                            myHandler.sendMessage(message);
                        }

                    }

                    @Override
                    public void onError(String errorStr) {
                        ClassPublicAndroid.closeProgressDialog();
                        // Network failure of the option download is code 3.
                        Message message = new Message();
                        message.what = 3;
                        myHandler.sendMessage(message);
                    }
                });


    }

    /**
     * Checks the fields in screen order and stops at the first problem with a toast, usually
     * focusing that field. On success it builds info and either asks the server about the card or
     * saves directly.
     */
    protected void addFamlies() {

        // For the picker fields only the text's emptiness is checked here. The IDs saved later
        // come from relationShip, healthInfo and familyIdentity.
        String name = edit_famliy_name.getText().toString().trim();
        String guanxi = edit_famliy_guanxi.getText().toString().trim();
        String card = edit_famliy_card.getText().toString().trim();
        String hearth = edit_famliy_jiankang.getText().toString().trim();
        String yueshouru = edit_famliy_yueshouru.getText().toString().trim();
        String shenfen = edit_famliy_shenfen.getText().toString().trim();
        String danwei = edit_famliy_danwei.getText().toString().trim();

        if (name.equals("")) {

            MessageDialogs.centerShortToast(this, "请输入姓名");
            edit_famliy_name.requestFocus();
            return;
        }
        if (guanxi.equals(""))
        {
            MessageDialogs.centerShortToast(this, "请选择直系关系");
            edit_famliy_guanxi.requestFocus();
            return;
        }
        if (card.equals(""))
        {
            MessageDialogs.centerShortToast(this, "请输入身份证号码");
            edit_famliy_card.requestFocus();
            return;
        }
        // The length check runs first, so only 18-character numbers reach isCrad; both failures
        // show the same message.
        if(card.length()!=18)
        {
            MessageDialogs.centerShortToast(this, "请输入正确的身份证号码");
            edit_famliy_card.requestFocus();
            return;
        } else {
            if (PhoneAndCardRegexpUtils.isCrad(card) == false) {
                MessageDialogs.centerShortToast(this, "请输入正确的身份证号码");
                edit_famliy_card.requestFocus();
                return;
            }
        }

            //判断新填写的身份证号码是不是申请人的
            if (UserInfo.getInstance().account.IdentityID.equals(card)) {
                // The applicant's own ID card, taken from UserInfo's account, may not be entered
                // as a family member.
                MessageDialogs.centerShortToast(this, "请输入家庭成员身份证号码，而不是自己的");
                edit_famliy_card.requestFocus();
                return;
            }
            //添加成员信息是判断家庭成员列表与添加的成员是不是相同
            if(DangAnInfo.getInstance().famlies_list.size()>0&&!inType.equals("edit"))
            {
               // Counts members in the singleton list with the same ID card, and any match rejects
               // the entry. Edit mode skips this, so a member keeps their own number when edited.
               // Unlike the other checks, this one focuses no field.
               int same_id=0;
               for(int i=0;i<DangAnInfo.getInstance().famlies_list.size();++i)
               {
                   if(DangAnInfo.getInstance().famlies_list.get(i).IDNumber.equals(card))
                   {
                       same_id++;
                   }
               }
                if(same_id>0)
                {
                    MessageDialogs.centerShortToast(this, "该身份证已在家庭成员列表中，请填写新的身份证号码");
                    return;
                }
            }

        if (hearth.equals(""))
        {
            MessageDialogs.centerShortToast(this, "请选择健康状况");
            edit_famliy_jiankang.requestFocus();
            return;
        }
        if (yueshouru.equals(""))
        {
            MessageDialogs.centerShortToast(this, "请输入成员月收入");
            edit_famliy_yueshouru.requestFocus();
            return;
        }
        if (shenfen.equals(""))
        {
            MessageDialogs.centerShortToast(this, "请选择成员的身份");
            edit_famliy_shenfen.requestFocus();
            return;
        }

        // The checked button's text sets the insurance code: "是" (yes) gives "1" and any other
        // text gives "2".
        RadioButton radioButton = (RadioButton)findViewById(yibao_radioGroup.getCheckedRadioButtonId());
        String Insurance=radioButton.getText().toString();
        // Arguments are, in order, name, relation ID, card, health ID, identity ID, income,
        // insurance code and employer. The three IDs come from the option objects set by the
        // pickers or by initDate.
        info = new FamliesInfo(name, relationShip.ID, card, healthInfo.ID, familyIdentity.ID, yueshouru, Insurance.equals("是")?"1":"2", danwei);

        // When UpdateUserFamliyInfoActivity's static reference is set, the server check is skipped
        // and code 21 saves at once. Otherwise the card and BangFuInfo's applyType are checked
        // against the server first.
        if(UpdateUserFamliyInfoActivity.updateUserFamliyInfoActivity==null)
        {
            // Card and apply type go into the URL path as they are. A "result" of "true" means the
            // card has already applied (code 20); any other value allows saving (code 21).
            HttpTool.sentRequest("http://www.service-host.example/index.php/api/mobile/CheckHelpCount/IDCard/" + card + "/HelpType/" + BangFuInfo.getInstance().applyType,
                    new HttpTool.HttpCallbackListener() {
                        @Override
                        public void onFinish(String requestStr) {
                            try {
                                JSONObject object = JSON.parseObject(requestStr);

                                if (object.getString("result").equals("true")) {
                                    Message msg = new Message();
                                    msg.what = 20;
                                    myHandler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 21;
                                    myHandler.sendMessage(msg);

                                }
                            } catch (Exception e) {
                                // an unreadable answer is taken as a failed check, as onError takes it
                                onError(requestStr);
                            }
                        }

                        @Override
                        public void onError(String errorStr) {
                            // Code 22 saves the member the same way as 21, so a failed request
                            // does not block saving.
                            Message msg = new Message();
                            msg.what = 22;
                            myHandler.sendMessage(msg);
                        }
                    });

        }else
        {
            // No server check on this path; the member is saved through the same case as an
            // allowed card.
            Message msg = new Message();
            msg.what = 21;
            myHandler.sendMessage(msg);
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper.
     * Every callback result is therefore handled where views and activities may be touched.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0 to 3 come from the option download in initDate; 20 to 22 come from the card
            // check in addFamlies.
            switch (msg.what) {
                case 0://返回数据成功
                    // Only edit mode needs the rerun, to find the option objects that could not be
                    // matched before the lists arrived. The rerun also refills the fields from the
                    // intent.
                    if (inType.equals("edit")) initDate(); // the member's options, now that the lists are here
                    break;
                case 1:
                    MessageDialogs.centerShortToast(AddFamliesInfoActivity.this, "未获取到任何数据，请刷新页面");
                    break;
                case 2:
                    MessageDialogs.centerShortToast(AddFamliesInfoActivity.this, "获取数据失败，请刷新页面");
                    break;
                case 3:
                    MessageDialogs.centerShortToast(AddFamliesInfoActivity.this, "获取数据失败，请刷新页面");
                    break;
                case 10:
                    MessageDialogs.centerShortToast(AddFamliesInfoActivity.this, "保存成功");

                    break;
                case 11:
                    MessageDialogs.centerShortToast(AddFamliesInfoActivity.this, "保存失败");
                    break;
                case 12:
                    MessageDialogs.centerShortToast(AddFamliesInfoActivity.this, "数据解析失败，请联系管理员");
                    break;
                case 13:
                    MessageDialogs.centerShortToast(AddFamliesInfoActivity.this, "网络请求失败");

                    break;
                case 20:
                    // The card has already been used, so the other open application screens,
                    // reached through their static fields, are closed before the blocking dialog.
                    if(AddHomeInfoActivity.addHomeInfoActivity != null){
                        AddHomeInfoActivity.addHomeInfoActivity.finish();
                    }
                    if(AddBaseInfoActivity.addBaseInfoActivity != null){
                        AddBaseInfoActivity.addBaseInfoActivity.finish();
                    }

                    // The dialog says this card has already applied this year for the same type of
                    // hardship aid. It can only be closed by its button, which also closes
                    // BangFuActivity and this screen without setting a result.
                    AlertDialog.Builder builder1=new AlertDialog.Builder(AddFamliesInfoActivity.this);
                    builder1.setTitle("温馨提示")
                            .setMessage("该身份证今年已经申请过同类型的困难帮扶了，您不可以再进行申请！")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    if(BangFuActivity.bangFuActivity!=null)
                                        BangFuActivity.bangFuActivity.finish();
                                    AddFamliesInfoActivity.this.finish();
                                }
                            }).show();

                    break;

                case 21:

                    // Edit replaces the member at position; any other mode appends, and the
                    // duplicate check in addFamlies guards the append.
                    if(inType.equals("edit")){
                        DangAnInfo.getInstance().rupdateFamliy(position, info);
                    }else {
                        DangAnInfo.getInstance().famlies_list.add(info);
                    }

                    Intent intent = new Intent();
                    Bundle budle = new Bundle();
                    budle.putSerializable("info", info);
                    if (inType.equals("edit")) {
                        budle.putInt("position", position);
                    }
                    // The mode goes back under the key "intype", not the "inType" key this screen
                    // reads. Position is added only for edits.
                    budle.putString("intype", inType);
                    intent.putExtras(budle);
                    // Result code 1001 marks a saved member; leaving through the title's left
                    // action gives 111111 instead.
                    setResult(1001, intent);
                    AddFamliesInfoActivity.this.finish();

                    break;

                case 22:

                    // Same saving path as 21, reached when the check request fails or its answer
                    // cannot be parsed.
                    if(inType.equals("edit")){
                        DangAnInfo.getInstance().rupdateFamliy(position, info);
                    }else {
                        DangAnInfo.getInstance().famlies_list.add(info);
                    }

                    Intent intent2 = new Intent();
                    Bundle budle2 = new Bundle();
                    budle2.putSerializable("info", info);
                    if (inType.equals("edit")) {
                        budle2.putInt("position", position);
                    }
                    budle2.putString("intype", inType);
                    intent2.putExtras(budle2);
                    setResult(1001, intent2);
                    AddFamliesInfoActivity.this.finish();

                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onTitleLeftClick(View v) {
        super.onTitleLeftClick(v);
        // This path saves nothing and leaves the singleton family list as it was.
        setResult(111111);
        finish();
    }
}
