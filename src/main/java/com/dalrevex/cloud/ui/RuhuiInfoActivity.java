/*
 * Shows the signed-in user's union membership application and the data needed to fill it in.
 * onCreate wires up the form and its picker dialogs, then initData prefills name, ID card and
 * phone from the UserInfo singleton and calls checkHasRuHui. checkHasRuHui requests the user's
 * record by account ID and refills the union and street lists from the response. It then posts a
 * Handler code: 10 when an existing application is present, 11 when none is, 12 or 13 on failure.
 * Code 10 runs shoeUnionInfo, which copies the stored record into every field and locks the form.
 * The title's right-hand "修改" text opens UpdateRuHuiInfoActivity, and any activity result repeats
 * the query so the view refreshes.
 */
package com.dalrevex.cloud.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.provinceselectview.ProvinceSelectDialogFragment;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.dialog.SelectDialogTools;
import com.dalrevex.cloud.ui.dialog.SelectUnionDialog;
import com.dalrevex.cloud.ui.entity.Mechanism;
import com.dalrevex.cloud.ui.entity.SelectNodes;
import com.dalrevex.cloud.ui.entity.Union;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.entity.UserLibraries;
import com.dalrevex.cloud.ui.listener.OnSearchSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户入会信息
 */
public class RuhuiInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the district, ethnicity, workplace and street pickers; each click handler
     * reassigns it before show(), and the item and close callbacks dismiss through it, so only the
     * most recently built picker is reachable here.
     */
    Dialog dialog;
    SelectUnionDialog selectDialog;
    /**
     * Held so a picker that was built but never finished can be shown again; both of its callbacks
     * set this back to null, so the next tap normally builds a fresh fragment.
     */
    ProvinceSelectDialogFragment provinceSelectDialogFragment;

    TextView tv_info;
    LinearLayout layout_inunion_info;
    RadioGroup sex_radioGroup,ifChuShen_radioGroup;
    RadioButton sex_man,sex_woman,rad_yes,rad_no;
    SelectAndClearEditText edit_username;
    SelectAndClearEditText edit_workspace;
    SelectAndClearEditText edit_workStreet;
    SelectAndClearEditText edit_juzhudi;
    SelectAndClearEditText edit_workposition;
    SelectAndClearEditText edit_card;
    // 户籍
    SelectAndClearEditText edit_native;
    // 民族
    SelectAndClearEditText edit_minzu;
    // 工作类别
    SelectAndClearEditText edit_workType;
    LinearLayout layout_sex;
    Button btn_apply,edit_province, edit_city, edit_district;
    SelectAndClearEditText edit_phone;
    /**
     * District names offered by the edit_district picker; province and city are fixed and disabled
     * in onCreate, so only the district can be chosen from this list.
     */
    String[] distict = new String[]{"南明区", "白云区", "花溪区", "开阳县", "清镇市", "乌当区", "息烽县", "小河区",
            "修文县", "云岩区", "贵安新区", "观山湖区"};
    /**
     * Built from the response's data object only when that object carries a non-empty ID;
     * shoeUnionInfo reads every field from it.
     */
    UserLibraries libraries;
    /**
     * Workplace union, set either by the workplace picker or from the record's Company entry;
     * cleared when the workplace text is emptied.
     */
    Union union;
    /**
     * Rebuilt from the response's "union" array on each query; the workplace picker lists names in
     * this order, so a picker position indexes straight back into this list.
     */
    List<Union> unionList = new ArrayList<Union>();
    /**
     * Street entries from the response's "mechanism" array; used as the street picker's source and
     * to resolve a union's street ID to a name.
     */
    List<Mechanism> mechanismlist = new ArrayList<Mechanism>();
    Mechanism mechanism;
    /**
     * Lets the network callbacks hand their outcome over as a numeric code so that all view
     * changes happen in one place.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Record found; libraries has just been filled, which shoeUnionInfo relies on.
                case 10:
                    shoeUnionInfo();
                    break;
                // Response parsed, but data had no ID, meaning no application exists yet; the form
                // and submit button are hidden and only the notice is shown.
                case 11:
                    btn_apply.setVisibility(View.GONE);
                    layout_inunion_info.setVisibility(View.GONE);
                    tv_info.setVisibility(View.VISIBLE);
                    tv_info.setText("您还未加入工会，请先入会");
                    break;
                // Code 12 comes from a parsing exception in onFinish and code 13 from onError;
                // both show the same failure text.
                case 12:
                    btn_apply.setVisibility(View.GONE);
                    layout_inunion_info.setVisibility(View.GONE);
                    tv_info.setVisibility(View.VISIBLE);
                    tv_info.setText("获取信息失败");
                    break;
                case 13:
                    btn_apply.setVisibility(View.GONE);
                    layout_inunion_info.setVisibility(View.GONE);
                    tv_info.setVisibility(View.VISIBLE);
                    tv_info.setText("获取信息失败");
                    break;
                // After a successful submission the state is fetched again, so a record that now
                // exists switches the screen to the read-only view.
                case 20:
                    ToastTools.showToast(RuhuiInfoActivity.this, "提交成功！");
                    checkHasRuHui();
                    break;
                case 21:
                    ToastTools.showToast(RuhuiInfoActivity.this, "提交失败，请联系管理员");
                    break;
                case 22:
                    ToastTools.showToast(RuhuiInfoActivity.this, "数据解析异常，请联系管理员");
                    break;
                case 23:
                    ToastTools.showToast(RuhuiInfoActivity.this, "网络请求错误");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the shared layout and a title bar with its reload and right-hand controls
        // hidden; the right-hand text is shown later by shoeUnionInfo.
        setContentView(R.layout.fragment_woyaoruhui);
        setTitleText("入会信息");
        setTitleReloadVisibility(View.GONE);
        setTitleRightVisibility(View.GONE);
        tv_info = (TextView) findViewById(R.id.tv_info);
        layout_inunion_info = (LinearLayout) findViewById(R.id.layout_inunion_info);

        sex_radioGroup=(RadioGroup)findViewById(R.id.sex_radioGroup);
        sex_man=(RadioButton)findViewById(R.id.sex_man);
        sex_woman=(RadioButton)findViewById(R.id.sex_woman);
        ifChuShen_radioGroup=(RadioGroup)findViewById(R.id.ifChuShen_radioGroup);
        rad_yes=(RadioButton)findViewById(R.id.rad_yes);
        rad_no=(RadioButton)findViewById(R.id.rad_no);
        layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
        // The sex row is hidden, but shoeUnionInfo still checks its radio buttons from the record.
        layout_sex.setVisibility(View.GONE);
        // Name, ID card and phone are display-only; initData fills them from the account and
        // shoeUnionInfo from the stored record.
        edit_username = (SelectAndClearEditText) findViewById(R.id.edit_username);
        edit_username.setlabel(getResources().getString(R.string.userName));
        edit_username.setEditHint("请输入姓名");
        edit_username.setSelectEnable(View.GONE);
        edit_username.setEditEnable(false);
        edit_username.setClearEnable(false);

        edit_juzhudi = (SelectAndClearEditText) findViewById(R.id.edit_juzhudi);
        edit_juzhudi.setEditHint("请输入详细地址信息");
        edit_juzhudi.setSelectEnable(View.GONE);
        // Province and city are fixed and disabled, so the district button is the only part of the
        // address the user can change.
        edit_province = (Button) findViewById(R.id.edit_province);
        edit_province.setText("贵州省");
        edit_province.setEnabled(false);
        edit_city = (Button) findViewById(R.id.edit_city);
        edit_city.setText("贵阳市");
        edit_city.setEnabled(false);
        edit_district = (Button) findViewById(R.id.edit_district);
        edit_district.setText("南明区");
        edit_district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array is copied into a new list on each tap because the dialog helper takes
                // a List; positions match, so the item callback can index list_district directly.
                final List<String> list_district = new ArrayList<String>();
                for (int i = 0; i < distict.length; i++) {
                    list_district.add(distict[i]);
                }
                dialog = DialogTools.createListDialog(RuhuiInfoActivity.this, "选择窗口", list_district, new DialogTools.OnListItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        dialog.dismiss();
                        edit_district.setText(list_district.get(position));
                    }

                    @Override
                    public void onClose() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });


        edit_phone = (SelectAndClearEditText) findViewById(R.id.edit_phone);
        edit_phone.setlabel(getResources().getString(R.string.link_phone));
        edit_phone.setEditHint("请输入联系方式");
        edit_phone.setSelectEnable(View.GONE);
        edit_phone.setEditEnable(false);
        edit_phone.setClearEnable(false);

        // Native place can't be typed; it is only set through the province picker opened from the
        // right-hand icon.
        edit_native = (SelectAndClearEditText) findViewById(R.id.edit_native);
        edit_native.setlabel(getResources().getString(R.string.userNative));
        edit_native.setEditHint("请选择籍贯");
        edit_workspace = (SelectAndClearEditText) findViewById(R.id.edit_workspace);
        edit_workspace.setlabel(getResources().getString(R.string.userworSpace));
        edit_workspace.setEditHint("请输入工作单位");
        edit_workspace.setEditEnable(false);
        edit_workspace.setSelectEnable(View.GONE);

        edit_workStreet = (SelectAndClearEditText) findViewById(R.id.edit_workStreet);
        edit_workStreet.setlabel(getResources().getString(R.string.userworstreet));
        edit_workStreet.setEditHint("请输入所属街道");
        edit_workStreet.setClearEnable(false);
        edit_workType = (SelectAndClearEditText) findViewById(R.id.edit_workType);
        edit_workType.setlabel(getResources().getString(R.string.userworkstyle));
        edit_workType.setEditHint("请输入用工类别");
        edit_workType.setSelectEnable(View.GONE);
        edit_card = (SelectAndClearEditText) findViewById(R.id.edit_card);
        edit_card.setlabel(getResources().getString(R.string.usercard));
        edit_card.setEditHint("请输入身份证号码");
        edit_card.setSelectEnable(View.GONE);
        edit_card.setEditEnable(false);
        edit_card.setClearEnable(false);
        edit_workposition = (SelectAndClearEditText) findViewById(R.id.edit_workstyle);
        edit_workposition.setlabel(getResources().getString(R.string.userworktype));
        edit_workposition.setEditHint("请输入单位职务");
        edit_workposition.setSelectEnable(View.GONE);

        // Ethnicity typing is disabled, so values come only from SelectNodes.minzuList through the
        // picker below.
        edit_minzu=(SelectAndClearEditText)findViewById(R.id.edit_minzu);
        edit_minzu.setlabel(getResources().getString(R.string.userminZu));
        edit_minzu.setEditHint("请选择民族");
        edit_minzu.setEditEnable(false);
        edit_minzu.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                List<String> list = new ArrayList<String>();
                // The list is copied in array order, which is why onSelect can read
                // SelectNodes.minzuList[position] instead of the copied list.
                for (int i = 0; i < SelectNodes.minzuList.length; i++) {
                    list.add(SelectNodes.minzuList[i]);
                }
                dialog =SelectDialogTools.selectDialog(RuhuiInfoActivity.this, list, new OnSearchSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        dialog.dismiss();
                        edit_minzu.setText(SelectNodes.minzuList[position]);
                    }

                    @Override
                    public void onClose() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        edit_native.setEditEnable(false);
        edit_native.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                // Because both callbacks null the field, this reuse branch is reached only when a
                // fragment was built earlier and neither callback has fired since.
                if (provinceSelectDialogFragment != null) {
                    provinceSelectDialogFragment.show(getFragmentManager(), null);
                } else {
                    provinceSelectDialogFragment = new ProvinceSelectDialogFragment(RuhuiInfoActivity.this, new ProvinceSelectDialogFragment.OnSelectListener() {
                        @Override
                        public void onSelect(String info) {
                            // The fragment is dismissed and then dropped, so the next tap on the
                            // icon constructs a new one.
                            provinceSelectDialogFragment.dismissAllowingStateLoss();
                            provinceSelectDialogFragment.dismiss();
                            provinceSelectDialogFragment = null;
                            edit_native.setText(info);
                        }

                        @Override
                        public void onClose() {
                            provinceSelectDialogFragment.dismissAllowingStateLoss();
                            provinceSelectDialogFragment.dismiss();
                            provinceSelectDialogFragment = null;
                        }
                    });
                    provinceSelectDialogFragment.show(getFragmentManager(), null);
                }


            }
        });
        // Lists union names from the last response; before that response arrives, unionList is
        // empty and so is the picker.
        edit_workspace.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                List<String> ulist = new ArrayList<String>();
                for (int i = 0; i < unionList.size(); i++) {
                    ulist.add(unionList.get(i).unionName);
                }
                dialog = SelectDialogTools.selectDialog(RuhuiInfoActivity.this, ulist, new OnSearchSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        dialog.dismiss();
                        // The street is first cleared and then filled by matching each mechanism
                        // ID against the union's street value. If several entries match, the last
                        // one wins; for example, a union whose street is "5" checked against
                        // entries with IDs "3" and "5" shows the second entry's name. With no
                        // match, the street stays blank and mechanism keeps whatever it held
                        // before.
                        union = unionList.get(position);
                        edit_workspace.setText(union.unionName);
                        edit_workStreet.setText("");
                        for (int i = 0; i < mechanismlist.size(); i++) {
                            if (mechanismlist.get(i).ID.equals(unionList.get(position).street)) {
                                edit_workStreet.setText(mechanismlist.get(i).Name);
                                mechanism = mechanismlist.get(i);
                            }
                        }
                    }

                    @Override
                    public void onClose() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Emptying the workplace also clears the street and both selections, keeping the street
        // tied to the chosen workplace.
        edit_workspace.setOnTextChangeListener(new SelectAndClearEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged() {
                if (edit_workspace.getText().equals("") || edit_workspace.getText().length() == 0) {
                    edit_workStreet.setText("");
                    union = null;
                    mechanism = null;
                }

            }
        });
        edit_workStreet.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                // The street list opens only while the workplace is empty (after trimming); once a
                // workplace is chosen, the street comes from that union instead.
                if (edit_workspace.getText().trim().equals("") || edit_workspace.getText().length() == 0) {
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < mechanismlist.size(); i++) {
                        list.add(mechanismlist.get(i).Name);
                    }
                    dialog = DialogTools.createListDialog(RuhuiInfoActivity.this, "选择窗口", list, new DialogTools.OnListItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            dialog.dismiss();
                            // The picker list was built from mechanismlist in the same order, so
                            // the position selects the matching entry directly.
                            mechanism = mechanismlist.get(position);
                            edit_workStreet.setText(mechanism.Name);
                        }

                        @Override
                        public void onClose() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });


        // The submit button is bound last; the Handler hides it on codes 10 to 13, which arrive
        // only after initData has started the request.
        btn_apply = (Button) findViewById(R.id.btn_subimit);
        btn_apply.setOnClickListener(this);
        // initData runs after every widget is bound because it writes into the fields and may
        // start the request at once.
        initData();
    }

    private void initData() {
        // The query is started first; checkHasRuHui returns without a request when there is no
        // account, and in that case the dialog below is shown instead.
        checkHasRuHui();
        if (UserInfo.getInstance() != null && UserInfo.getInstance().account != null) {
            // Each account value is copied only when it is non-null, so missing values leave the
            // field empty.
            if (UserInfo.getInstance().account.RealName != null) {
                edit_username.setText(UserInfo.getInstance().account.RealName);
                edit_username.setEditEnable(false);
                edit_username.setClearEnable(false);
            }
            if (UserInfo.getInstance().account.IdentityID != null) {
                edit_card.setText(UserInfo.getInstance().account.IdentityID);
                edit_card.setEditEnable(false);
                edit_card.setClearEnable(false);
            }
            if (UserInfo.getInstance().account.Phone != null) {
                edit_phone.setText(UserInfo.getInstance().account.Phone);
            }

        } else {
            // The dialog can't be cancelled, so the user must pick one of its two buttons; both
            // start another screen and close this one.
            new AlertDialog.Builder(RuhuiInfoActivity.this).setTitle("温馨提示").setMessage("用户信息不全，是否补全资料？").setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(RuhuiInfoActivity.this, AddUserInfoActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    Intent itnt = new Intent(RuhuiInfoActivity.this, UnionActivity.class);
                    startActivity(itnt);
                    finish();
                }
            }).show();
        }

    }

    @Override
    public void onTitleLeftClick(View v) {
        super.onTitleLeftClick(v);
        finish();
    }

    @Override
    public void onTitleRightTextClick(View v) {
        // Opens the edit screen with request code 1000; onActivityResult doesn't check the code or
        // the result and always reloads.
        startActivityForResult(new Intent(RuhuiInfoActivity.this, UpdateRuHuiInfoActivity.class), 1000);
    }

    /**
     * 检查用户是否已经填报过入会信息
     */
    private void checkHasRuHui() {
        // 没有账号信息时无法查询
        if (UserInfo.getInstance() == null || UserInfo.getInstance().account == null) {
            return;
        }
        // The progress dialog is shown before the request and closed as the first step of both
        // callbacks.
        ClassPublicAndroid.showProgressDialog(RuhuiInfoActivity.this, "正在提交数据", 1);
        // The account ID is appended to the endpoint as the last path segment.
        String url = "http://union.example/index.php/api/mobile/inunion/id/" + UserInfo.getInstance().account.ID;
        HttpTool.sentRequest(url, new HttpTool.HttpCallbackListener() {
            @Override
            public void onFinish(String requestStr) {
                ClassPublicAndroid.closeProgressDialog();
                try {
                    // A non-JSON body makes this call throw, and a response without a data object
                    // gives null here, so the next getJSONArray throws. Both failures are caught
                    // below and reported as code 12.
                    JSONObject object = JSON.parseObject(requestStr).getJSONObject("data");
                    // The lists are cleared before they are refilled, so repeated queries, such as
                    // the one after returning from the edit screen, don't duplicate entries.
                    unionList.clear();
                    mechanismlist.clear();
                    JSONArray unionArr = object.getJSONArray("union");// 工会
                    // An absent or empty array leaves the matching list empty.
                    if (unionArr != null && unionArr.size() > 0) {
                        for (int i = 0; i < unionArr.size(); i++) {
                            JSONObject o1 = unionArr.getJSONObject(i);
                            Union u = new Union();
                            u.id = o1.getString("id");
                            u.type = o1.getString("type");
                            u.unionName = o1.getString("unionName");
                            u.street = o1.getString("street");
                            unionList.add(u);
                        }
                    }
                    JSONArray mechanismArr = object.getJSONArray("mechanism");// 街道
                    if (mechanismArr != null && mechanismArr.size() > 0) {
                        for (int i = 0; i < mechanismArr.size(); i++) {
                            JSONObject o1 = mechanismArr.getJSONObject(i);
                            Mechanism m = new Mechanism();
                            m.ID = o1.getString("ID");
                            m.Name = o1.getString("Name");
                            m.ParentID = o1.getString("ParentID");
                            mechanismlist.add(m);
                        }
                    }

                    // The presence of a non-null, non-empty ID decides between code 10 (record
                    // shown) and code 11 (no application).
                    if (object.get("ID") != null && !object.get("ID").equals("")) {
                        // Each value is read by parsing the whole response again; the result
                        // matches reading it from object.
                        String ID = JSON.parseObject(requestStr).getJSONObject("data").getString("ID");
                        String MemberID = JSON.parseObject(requestStr).getJSONObject("data").getString("MemberID");
                        String Name = JSON.parseObject(requestStr).getJSONObject("data").getString("Name");
                        String Address = JSON.parseObject(requestStr).getJSONObject("data").getString("Address");
                        String Sex = JSON.parseObject(requestStr).getJSONObject("data").getString("Sex");
                        String IDCard = JSON.parseObject(requestStr).getJSONObject("data").getString("IDCard");
                        String WorkMold = JSON.parseObject(requestStr).getJSONObject("data").getString("WorkMold");
                        String IsOut = JSON.parseObject(requestStr).getJSONObject("data").getString("IsOut");
                        String HomeAdress = JSON.parseObject(requestStr).getJSONObject("data").getString("HomeAdress");
                        String Quyu = JSON.parseObject(requestStr).getJSONObject("data").getString("Quyu");
                        String Nation = JSON.parseObject(requestStr).getJSONObject("data").getString("Nation");
                        String Job = JSON.parseObject(requestStr).getJSONObject("data").getString("Job");
                        String State = JSON.parseObject(requestStr).getJSONObject("data").getString("State");
                        libraries = new UserLibraries();
                        libraries.ID = ID;
                        libraries.MemberID = MemberID;
                        libraries.Name = Name;
                        libraries.Address = Address;
                        libraries.Sex = Sex;
                        libraries.IDCard = IDCard;
                        libraries.WorkMold = WorkMold;
                        libraries.IsOut = IsOut;
                        libraries.HomeAdress = HomeAdress;
                        libraries.Quyu = Quyu;
                        libraries.Nation = Nation;
                        libraries.Job = Job;
                        libraries.State = State;
                        // Community may arrive as false; its text form "false" is treated as
                        // absent, and any other value is parsed into a Mechanism that also becomes
                        // the current street selection.
                        Object Community = JSON.parseObject(requestStr).getJSONObject("data").get("Community");
                        if (Community != null && !Community.toString().equals("false")) {
                            mechanism = JSON.parseObject(Community.toString(), Mechanism.class);
                            libraries.Community = mechanism;
                        }
                        // Company follows the same rule as Community, and when present it becomes
                        // the current union selection.
                        Object Company = JSON.parseObject(requestStr).getJSONObject("data").get("Company");
                        if (Company != null && !Company.toString().equals("false")) {
                            union = JSON.parseObject(Company.toString(), Union.class);
                            libraries.Company = union;
                        }

                        android.os.Message message = new android.os.Message();
                        message.what = 10;
                        myHandler.sendMessage(message);
                    } else {

                        android.os.Message message = new android.os.Message();
                        message.what = 11;
                        myHandler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    android.os.Message message = new android.os.Message();
                    message.what = 12;
                    myHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(String errorStr) {
                ClassPublicAndroid.closeProgressDialog();
                android.os.Message message = new android.os.Message();
                message.what = 13;
                myHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Copies the stored record into the form and locks each field. It relies on libraries being
     * set, which holds because only code 10 calls it, and that code is posted right after
     * libraries is filled. Making the "修改" text visible enables onTitleRightTextClick.
     */
    protected void shoeUnionInfo() {
        setTitleRightTextVisiblity(View.VISIBLE);
        setTitleRightText("修改");
        layout_inunion_info.setVisibility(View.VISIBLE);
        edit_username.setText(libraries.Name);
        edit_username.setEditEnable(false);
        edit_username.setClearEnable(false);
        edit_juzhudi.setText(libraries.HomeAdress);
        edit_juzhudi.setEditEnable(false);
        edit_juzhudi.setClearEnable(false);
        edit_native.setText(libraries.Address);
        edit_native.setEditEnable(false);
        edit_native.setClearEnable(false);
        edit_native.setClearIconEnable(false);
        edit_native.setSelectEnable(View.GONE);
        // The company name is written only when it is non-empty, but the workplace field is locked
        // in either case by the lines that follow.
        if (libraries.Company != null && libraries.Company.unionName != null && !libraries.Company.unionName.equals("")) {
            edit_workspace.setText(libraries.Company.unionName);
            edit_workspace.setEditEnable(false);
            edit_workspace.setClearEnable(false);
            edit_workspace.setSelectEnable(View.GONE);
        }
        edit_workspace.setEditEnable(false);
        edit_workspace.setClearEnable(false);
        edit_workspace.setSelectEnable(View.GONE);
        edit_workposition.setText(libraries.Job);
        edit_workposition.setEditEnable(false);
        edit_workposition.setClearEnable(false);
        edit_workposition.setSelectEnable(View.GONE);
        edit_card.setText(libraries.IDCard);
        edit_card.setEditEnable(false);
        edit_card.setClearEnable(false);
        edit_minzu.setText(libraries.Nation);
        edit_minzu.setEditEnable(false);
        edit_minzu.setClearEnable(false);
        edit_minzu.setSelectEnable(View.GONE);
        edit_workType.setText(libraries.WorkMold);
        edit_workType.setEditEnable(false);
        edit_workType.setClearEnable(false);
        // The street name is written only when the record carries a Community with a non-empty
        // name; the street field is locked regardless.
        if (libraries.Community != null && !libraries.Community.Name.equals("")) {
            edit_workStreet.setEditEnable(false);
            edit_workStreet.setClearEnable(false);
            edit_workStreet.setText(libraries.Community.Name);
            edit_workStreet.setSelectEnable(View.GONE);
        }
        edit_workStreet.setEditEnable(false);
        edit_workStreet.setClearEnable(false);
        edit_workStreet.setSelectEnable(View.GONE);
        // The second check decides the final state: "2" or "女" selects woman, any other value
        // selects man. For example, "2" is first checked as man and then switched to woman. A null
        // Sex leaves the group untouched.
        if(libraries.Sex!=null){
            if(libraries.Sex.equals("女")){
                sex_radioGroup.check(sex_woman.getId());
            }else{
                sex_radioGroup.check(sex_man.getId());
            }

            if (libraries.Sex.equals("2") || libraries.Sex.equals("女")) {
                sex_radioGroup.check(sex_woman.getId());
            } else {
                sex_radioGroup.check(sex_man.getId());
            }
        }
        // "是" selects yes and any other non-null value selects no; a null value leaves the group
        // as it was.
        if(libraries.IsOut!=null){
            if(libraries.IsOut.equals("是")){
                ifChuShen_radioGroup.check(rad_yes.getId());
            }else{
                ifChuShen_radioGroup.check(rad_no.getId());
            }
        }
        // The district button shows the stored district and is disabled, so the picker can no
        // longer be opened.
        edit_district.setText(libraries.Quyu);
        edit_district.setEnabled(false);
        btn_apply.setVisibility(View.GONE);
        // State "0" adds a prompt to edit the record through the title's "修改" text; any other
        // state leaves tv_info as it was.
        if ("0".equals(libraries.State)) {
            tv_info.setVisibility(View.VISIBLE);
            tv_info.setText("您的入会申请状态为：未完善信息，请点击右上角“修改”进行入会资料修改");
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs for every request and result code, so returning from the edit screen, even after a
     * cancel, always fetches the record again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkHasRuHui();
    }
}
