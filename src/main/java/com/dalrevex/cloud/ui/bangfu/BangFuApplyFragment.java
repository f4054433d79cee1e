/*
 * Builds the hardship-aid application form, fills the applicant and bank fields from the shared
 * UserInfo account, and lets the user pick categories and reasons from lists held in the
 * BangFuInfo singleton. initData downloads those lists and the user's union status, and CheckHelp
 * asks the server whether an application of the chosen category already exists. Both HttpTool
 * callbacks only post integer codes to myHandler, which does all the dialog and navigation work.
 * applySubmit validates the form, copies the chosen IDs into BangFuInfo and then calls CheckHelp,
 * so BangFuInfo already holds the new answers when the handler opens the next screen. The
 * sub-reason grid, its adapter and the click handler share list (the nodes) and selects (the
 * checked grid positions, at most three).
 */
package com.dalrevex.cloud.ui.bangfu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.formats.DateUtils;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.NoScrollGridView;
import com.dalrevex.cloud.ui.AddProveInfoActivity;
import com.dalrevex.cloud.ui.adapter.SelectMoreAdpater;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.entity.BangFu;
import com.dalrevex.cloud.ui.entity.BangFuInfo;
import com.dalrevex.cloud.ui.entity.MemberData;
import com.dalrevex.cloud.ui.entity.SelectMoreNodes;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.woyaoruhui.WoYaoRuHuiActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 帮扶申请处理
 */
public class BangFuApplyFragment extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Inflated once and kept across view recreation, so the typed values and selections stay as
     * they were when the fragment's view is shown again.
     */
    private View mView;
    SelectAndClearEditText edit_applyer;
    SelectAndClearEditText edit_card;
    SelectAndClearEditText edit_hardType;
    SelectAndClearEditText edit_applyType;
    SelectAndClearEditText edit_zhuyao;
    SelectAndClearEditText edit_kaihuhang;
    EditText edit_maiosu;
    SelectAndClearEditText edit_zhanghao;
    RadioGroup ifhasCard;
    Button btn_apply;
    /**
     * Starts false and is replaced by the "Inunion" value in initData; when it is false, initData
     * posts code 4 instead of 0 or 1.
     */
    boolean isInUnion = false;
    /**
     * Set from the response's "IsHelp" value in initData.
     */
    boolean isHelp;
    /**
     * Set together with the matching field's text in the dialog callbacks. applySubmit checks the
     * text fields and then reads the ID of each object, so these are expected to be non-null once
     * their text is non-empty.
     */
    BangFuInfo.Medel hardType;
    BangFuInfo.Medel applyType;
    BangFuInfo.Medel mainReason;
    BangFuInfo.Medel secondReason;
    /**
     * Shared by all four pickers in initListener. Each callback cancels through this field, so it
     * always refers to the dialog that was created most recently.
     */
    Dialog dialog_applyType;
    Dialog dialog_hardType;
    Dialog dialog_applyReasons;
    /**
     * Shows check marks and is backed by list itself, so list is changed in place (cleared and
     * refilled) and the adapter is notified afterwards.
     */
    SelectMoreAdpater adapter;
    NoScrollGridView kunReasons_grid;
    /**
     * Grid positions of the checked sub-reasons, in the order they were checked. onItemClick caps
     * it at three. It is cleared whenever list is rebuilt, because old positions would no longer
     * point at the same names.
     */
    List<Integer>selects = new ArrayList<Integer>();
    /**
     * Sub-reason nodes shown in the grid. Built from BangFuInfo.secondReasonsList, minus any entry
     * whose name matches the chosen main reason.
     */
    List<SelectMoreNodes>list = new ArrayList<SelectMoreNodes>();
    /**
     * Fixed bank choices for the account-bank picker, filled once when the view is first inflated.
     */
    List<String> list_kaihuhang = new ArrayList<String>();
    /**
     * The existing application returned by CheckHelp. It is written on the callback side before
     * code 20 is posted, and the handler reads it and passes it on to the result screen.
     */
    BangFu hshBangfu;
    LinearLayout layout_miaosu;
    LinearLayout layout_ifhasCard;
    /**
     * Returns the cached view on later calls and builds and wires it only on the first call. Every
     * listener and every prefill below therefore runs once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A View can have only one parent, so the cached view is detached from its previous
        // container first; the framework would reject it when adding it again.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mView = inflater.inflate(R.layout.fragment_bangfuapply, container, false);
            edit_applyer = (SelectAndClearEditText) mView.findViewById(R.id.edit_applyer);
            edit_applyer.setlabel("申  请  人:");
            edit_applyer.setEditHint("请输入申请人");

            // Applicant and ID-card fields are shown read-only and are filled from the account
            // below, not typed by the user.
            edit_applyer.setSelectEnable(View.GONE);
            edit_applyer.setClearEnable(false);
            edit_applyer.setEditEnable(false);

            edit_card = (SelectAndClearEditText) mView.findViewById(R.id.edit_card);
            edit_card.setlabel("身份证号:");
            edit_card.setSelectEnable(View.GONE);
            edit_card.setEditHint("请输入身份证号");

            edit_card.setClearEnable(false);
            edit_card.setEditEnable(false);
            // These selection fields are read-only. Their values come only from the list dialogs
            // that initListener attaches to the right-hand drawable.
            edit_hardType = (SelectAndClearEditText) mView.findViewById(R.id.edit_hardType);
            edit_hardType.setlabel("困难类别:");
            edit_hardType.setEditEnable(false);
            edit_hardType.setEditHint("请选择困难类别");

            edit_hardType.setClearEnable(false);
            edit_applyType = (SelectAndClearEditText) mView.findViewById(R.id.edit_applyType);
            edit_applyType.setlabel("申请类别:");
            edit_applyType.setEditEnable(false);
            edit_applyType.setEditHint("请选择申请类别");

            edit_applyType.setClearEnable(false);
            edit_zhuyao = (SelectAndClearEditText) mView.findViewById(R.id.edit_zhuyao);
            edit_zhuyao.setlabel("主要致困原因:");
            edit_zhuyao.setEditEnable(false);
            edit_zhuyao.setEditHint("请选择主要致困原因");

            edit_zhuyao.setClearEnable(false);

            edit_kaihuhang = (SelectAndClearEditText) mView.findViewById(R.id.edit_kaihuhang);
            edit_kaihuhang.setlabel("开户行:");
            edit_kaihuhang.setEditHint("请输入开户行");

            edit_kaihuhang.setEditEnable(false);
            edit_kaihuhang.setClearEnable(false);
            edit_zhanghao = (SelectAndClearEditText) mView.findViewById(R.id.edit_zhanghao);
            edit_zhanghao.setlabel("银行账号:");
            edit_zhanghao.setSelectEnable(View.GONE);
            edit_zhanghao.setEditHint("请输入银行账号");
            layout_ifhasCard = (LinearLayout) mView.findViewById(R.id.layout_hasCard);
            ifhasCard = (RadioGroup) mView.findViewById(R.id.ifhasCard_radioGroup);
            // Keeps the bank-detail block in step with the radio choice. applySubmit asks for bank
            // name and number only when "yes" is checked.
            ifhasCard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//如果有银行卡，就显示银行卡信息
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rad_yes)
                    {
                        layout_ifhasCard.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        layout_ifhasCard.setVisibility(View.GONE);
                    }

                }
            });
            kunReasons_grid = (NoScrollGridView) mView.findViewById(R.id.kunReasons_grid);
            // The adapter keeps a reference to list, and this fragment handles grid taps through
            // onItemClick.
            adapter = new SelectMoreAdpater(getActivity(),list);
            adapter.setShowCheck(true);
            kunReasons_grid.setAdapter(adapter);
            kunReasons_grid.setOnItemClickListener(this);
            btn_apply = (Button) mView.findViewById(R.id.btn_apply);
            layout_miaosu = (LinearLayout) mView.findViewById(R.id.layout_miaosu);
            edit_maiosu = (EditText) mView.findViewById(R.id.edit_miaosu);
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applySubmit();
                }
            });
            // The account's real name and ID number are copied only when IdentityID is non-empty.
            // IdentityID itself must not be null here, because equals is called on it.
            if (UserInfo.getInstance().account !=null)//如果信息完整就显示申请人其他信息不让更改
            {
                if (!UserInfo.getInstance().account.IdentityID.equals(""))
                {
                    edit_applyer.setText(UserInfo.getInstance().account.RealName);
                    edit_card.setText(UserInfo.getInstance().account.IdentityID);
                    edit_applyer.setClearEnable(false);
                    edit_card.setClearEnable(false);
                    edit_applyer.setEditEnable(false);
                    edit_card.setEditEnable(false);
                }
            }
            // When IsBankCard is set, "是" checks "yes" and fills bank name and card number; any
            // other value checks "no". check() also fires the listener above, which applies the
            // same visibility.
            if (UserInfo.getInstance().account !=null && UserInfo.getInstance().account.IsBankCard != null && !UserInfo.getInstance().account.IsBankCard.equals(""))
            {
                    if (UserInfo.getInstance().account.IsBankCard.equals("是"))
                    {
                        layout_ifhasCard.setVisibility(View.VISIBLE);
                        ifhasCard.check(R.id.rad_yes);
                        edit_kaihuhang.setText(UserInfo.getInstance().account.BankName);
                        edit_zhanghao.setText(UserInfo.getInstance().account.CardNumber);
                    }
                else
                    {
                        layout_ifhasCard.setVisibility(View.GONE);
                        ifhasCard.check(R.id.rad_no);
                    }
            }

            list_kaihuhang.add("贵州银行");
            list_kaihuhang.add("贵阳银行");
            BangFuInfo.init(null);
            // Listeners are attached only after every field above has been looked up, because the
            // callbacks refer to these view fields.
            initListener();
        }
        return mView;
    }

    /**
     * Attaches a list dialog to the right-hand drawable of four fields. Each picker builds its
     * name list from the BangFuInfo list at tap time, so lists that initData downloads later are
     * picked up. The same position indexes both the name list and the source list because both are
     * filled in the same order.
     */
    private void initListener()
    {
        edit_hardType.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                // An empty source list gives a toast instead of an empty dialog.
                if (BangFuInfo.getInstance().helpTypeList.size() != 0)
                {
                    final List<String> listhelp = new ArrayList<String>();
                    listhelp.clear();
                    for (int i = 0;i<BangFuInfo.getInstance().helpTypeList.size();i++)
                    {
                        listhelp.add(BangFuInfo.getInstance().helpTypeList.get(i).Name);
                    }
                    dialog_applyType = DialogTools.createListDialog(getActivity(), "选择窗口",listhelp, new DialogTools.OnListItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            edit_hardType.setText(listhelp.get(position));
                            // Reads helpTypeList. initData fills helpTypeList from the "hardmold"
                            // array and applyTypeList from "helptype".
                            hardType = BangFuInfo.getInstance().helpTypeList.get(position);
                            dialog_applyType.cancel();
                        }

                        @Override
                        public void onClose() {
                            dialog_applyType.cancel();
                        }
                    });
                    dialog_applyType.show();
                }
                else
                {
                    ToastTools.showToast(getActivity(),"没有可选项目");
                }

            }
        });
        edit_applyType.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                if (BangFuInfo.getInstance().applyTypeList.size() != 0)
                {
                    final List<String> listApply = new ArrayList<String>();
                    listApply.clear();
                    for (int i = 0;i<BangFuInfo.getInstance().applyTypeList.size();i++)
                    {
                        listApply.add(BangFuInfo.getInstance().applyTypeList.get(i).Name);
                    }
                    dialog_applyType = DialogTools.createListDialog(getActivity(), "选择窗口",listApply, new DialogTools.OnListItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            edit_applyType.setText(listApply.get(position));
                            applyType = BangFuInfo.getInstance().applyTypeList.get(position);
                            dialog_applyType.cancel();
                        }

                        @Override
                        public void onClose() {
                            dialog_applyType.cancel();
                        }
                    });
                    dialog_applyType.show();
                }
                else
                {
                    ToastTools.showToast(getActivity(),"没有可选项目");
                }

            }
        });
        edit_zhuyao.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                if (BangFuInfo.getInstance().mainReasonsList.size() != 0)
                {
                    final List<String> listmain = new ArrayList<String>();
                    listmain.clear();
                    for (int i = 0;i<BangFuInfo.getInstance().mainReasonsList.size();i++)
                    {
                        String  s =  BangFuInfo.getInstance().mainReasonsList.get(i).Name;
                        listmain.add(s);
                    }
                    dialog_applyType = DialogTools.createListDialog(getActivity(), "选择窗口",listmain, new DialogTools.OnListItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // A new main reason drops every sub-reason selection. The grid is then
                            // refilled with new nodes, so no earlier check marks carry over.
                            selects.clear();
                            edit_zhuyao.setText(listmain.get(position));
                            dialog_applyType.cancel();
                            mainReason = BangFuInfo.getInstance().mainReasonsList.get(position);
                            // Any main reason whose name contains "其他" shows the description box.
                            // applySubmit then requires non-empty description text.
                            if (listmain.get(position).contains("其他"))
                            {
                               layout_miaosu.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                layout_miaosu.setVisibility(View.GONE);
                            }
                                list.clear();
                                for (int i = 0;i<BangFuInfo.getInstance().secondReasonsList.size();i++)
                                {
                                    SelectMoreNodes nodes = new SelectMoreNodes();
                                    nodes.name = BangFuInfo.getInstance().secondReasonsList.get(i).Name;
                                    list.add(nodes);
                                }
                                // The sub-reason with the same name as the main reason is taken
                                // out of the grid. Example: main reason "B" with sub-reasons [A,
                                // B, C] leaves the grid as [A, C].
                                for (int j = 0;j<list.size();j++)//去掉与主要原因同名的子原因
                                {
                                    if (listmain.get(position).equals(list.get(j).name))
                                    {
                                        list.remove(j);
                                    }
                                }
                                 adapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onClose() {
                            dialog_applyType.cancel();
                        }
                    });
                    dialog_applyType.show();
                }
                else
                {
                    ToastTools.showToast(getActivity(),"没有可选项目");
                }

            }
        });
        edit_kaihuhang.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {
            @Override
            public void onDrawableRightClick() {
                // The bank picker uses the fixed list_kaihuhang, which onCreateView has already
                // filled, so there is no empty-list check here.
                dialog_applyType = DialogTools.createListDialog(getActivity(), "选择窗口",list_kaihuhang, new DialogTools.OnListItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        edit_kaihuhang.setText(list_kaihuhang.get(position));
                        dialog_applyType.cancel();
                    }

                    @Override
                    public void onClose() {
                        dialog_applyType.cancel();
                    }
                });
                dialog_applyType.show();
            }
        });

    }

    /**
     * Loads the choice lists and union status for the current account, whose ID goes into the URL,
     * so the account must be non-null. Each of the four arrays replaces its BangFuInfo list only
     * when present and non-empty; otherwise the earlier contents stay. The result is reported as
     * code 0, 1 or 4. A parse exception gives 2 and a network error gives 3.
     */
    public void initData()
    {
        HttpTool.sentRequest("https://www.union.example/index.php/api/mobile/helpChoose/UserID/" + UserInfo.getInstance().account.ID, new HttpTool.HttpCallbackListener() {
            @Override
            public void onFinish(String requestStr) {
                try {
                    // A missing "data" object makes the next line throw. That exception is caught
                    // below and reported as code 2.
                    JSONObject object = JSON.parseObject(requestStr).getJSONObject("data");

                    // fastjson's getBooleanValue gives false for a missing key, so a reply without
                    // "Inunion" is treated as not in the union.
                    isInUnion = object.getBooleanValue("Inunion");
                    isHelp = object.getBooleanValue("IsHelp");
                    JSONArray marryArr = object.getJSONArray("helptype");
                    if (marryArr != null && marryArr.size() > 0) {
                        BangFuInfo.getInstance().applyTypeList.clear();
                        for (int i = 0; i < marryArr.size(); i++) {
                            JSONObject item = marryArr.getJSONObject(i);
                            BangFuInfo.Medel medel = new BangFuInfo.Medel();
                            medel.ID = item.getString("ID");
                            medel.Name = item.getString("Name");
                            BangFuInfo.getInstance().applyTypeList.add(medel);
                        }
                    }
                    JSONArray mainReasonArr = object.getJSONArray("firstpoorreason");
                    if (mainReasonArr != null && mainReasonArr.size() > 0) {
                        BangFuInfo.getInstance().mainReasonsList.clear();
                        for (int i = 0; i < mainReasonArr.size(); i++) {
                            JSONObject item = mainReasonArr.getJSONObject(i);
                            BangFuInfo.Medel medel = new BangFuInfo.Medel();
                            medel.ID = item.getString("ID");
                            medel.Name = item.getString("Name");
                            BangFuInfo.getInstance().mainReasonsList.add(medel);
                        }
                    }
                    JSONArray otherReasonArr = object.getJSONArray("worker_otherpoorreason");
                    if (otherReasonArr != null && otherReasonArr.size() > 0) {
                        BangFuInfo.getInstance().secondReasonsList.clear();
                        for (int i = 0; i < otherReasonArr.size(); i++) {
                            JSONObject item = otherReasonArr.getJSONObject(i);
                            BangFuInfo.Medel medel = new BangFuInfo.Medel();
                            medel.ID = item.getString("ID");
                            medel.Name = item.getString("Name");
                            BangFuInfo.getInstance().secondReasonsList.add(medel);
                        }
                    }
                    JSONArray hardArr = object.getJSONArray("hardmold");
                    if (hardArr != null && hardArr.size() > 0) {
                        BangFuInfo.getInstance().helpTypeList.clear();
                        for (int i = 0; i < hardArr.size(); i++) {
                            JSONObject item = hardArr.getJSONObject(i);
                            BangFuInfo.Medel medel = new BangFuInfo.Medel();
                            medel.ID = item.getString("ID");
                            medel.Name = item.getString("Name");
                            BangFuInfo.getInstance().helpTypeList.add(medel);
                        }
                    }

                        // Code 0 needs all four lists non-empty. Example: a reply with an empty
                        // "hardmold" array, and an earlier empty helpTypeList, gives code 1.
                        if (isInUnion)
                        {
                            if (BangFuInfo.getInstance().applyTypeList.size() != 0 && BangFuInfo.getInstance().helpTypeList.size() != 0 && BangFuInfo.getInstance().mainReasonsList.size() != 0 && BangFuInfo.getInstance().secondReasonsList.size() != 0)//如果列表都有内容就可以显示界面
                            {
                                // list is also refilled here on the callback side. The handler
                                // clears and rebuilds it again before notifying the adapter.
                                list.clear();
                                for (int i = 0;i<BangFuInfo.getInstance().secondReasonsList.size();i++)
                                {
                                    SelectMoreNodes nodes = new SelectMoreNodes();
                                    nodes.name = BangFuInfo.getInstance().secondReasonsList.get(i).Name;
                                    list.add(nodes);
                                }
                                Message message = new Message();
                                message.what = 0;
                                myHandler.sendMessage(message);
                            }
                            else
                            {
                                Message message = new Message();
                                message.what = 1;
                                myHandler.sendMessage(message);
                            }
                        }
                        else
                        {
                            Message message = new Message();
                            message.what = 4;
                            myHandler.sendMessage(message);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 2;
                    myHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(String errorStr) {
                Message message = new Message();
                message.what = 3;
                myHandler.sendMessage(message);
            }
        });
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment. The HttpTool callbacks send codes here instead of touching views
     * themselves. Codes: 0 means all choice lists were loaded, 1 means some list was empty, 4
     * means not in the union, 20 means a help record exists, 22 means no record, 2 and 21 mean a
     * parse failure and 3 and 12 a network error. A reply that comes after the user has left the
     * screen is dropped.
     */
    Handler myHandler = new Handler()
    {
        // Runs each coded step on the handler's thread. All view updates, dialogs and activity
        // starts for the two requests happen here.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;
            switch (msg.what)
            {
                // The sub-reason nodes are rebuilt here on the handler thread, and selects is
                // cleared with them, before the adapter is notified. Case 1 does the same with whatever lists were loaded.
                case 0:
                    list.clear();
                    selects.clear();
                    for (int i = 0;i<BangFuInfo.getInstance().secondReasonsList.size();i++)
                    {
                        SelectMoreNodes nodes = new SelectMoreNodes();
                        nodes.name = BangFuInfo.getInstance().secondReasonsList.get(i).Name;
                        list.add(nodes);
                    }
                    adapter.notifyDataSetChanged();
                    edit_hardType.requestFocus();
                    break;
                case 1:
                    list.clear();
                    selects.clear();
                    for (int i = 0;i<BangFuInfo.getInstance().secondReasonsList.size();i++)
                    {
                        SelectMoreNodes nodes = new SelectMoreNodes();
                        nodes.name = BangFuInfo.getInstance().secondReasonsList.get(i).Name;
                        list.add(nodes);
                    }
                    adapter.notifyDataSetChanged();
                    edit_hardType.requestFocus();
                    break;
                case 4:
                    // This dialog cannot be dismissed. Both buttons finish the host activity, and
                    // "确定" first starts WoYaoRuHuiActivity.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("温馨提示")
                            .setMessage("您还未加入工会，请加入工会。")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intent = new Intent(getActivity(), WoYaoRuHuiActivity.class);//跳到入会首页
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    getActivity().finish();
                                }
                            }).show();
                    break;
                case 5:
                    // Shows a notice that cannot be dismissed, then finishes the host activity.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("温馨提示")
                            .setMessage("您已经申请过了，请等待工作人员审核！")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    getActivity().finish();
                                }
                            }).show();
                    break;
                // No earlier application exists. A memberData with a non-empty UserID leads to
                // AddproveInfo1Activity, otherwise AddBaseInfoActivity opens; both use request
                // code 1000.
                case 22:
                    if (BangFuInfo.getInstance().memberData != null && BangFuInfo.getInstance().memberData.UserID != null && !BangFuInfo.getInstance().memberData.UserID.equals("")  )
                    {
                        Intent intent = new Intent(getActivity(), AddproveInfo1Activity.class);
                        startActivityForResult(intent,1000);
                    }
                    else
                    {
                        Intent intent1 = new Intent(getActivity(), AddBaseInfoActivity.class);
                        startActivityForResult(intent1,1000);
                    }


                    break;
                case 10:
                    // Without saved info, AddBaseInfoActivity opens directly. Otherwise the user
                    // chooses between editing base info ("确定") and going on to
                    // AddProveInfoActivity ("取消").
                    if (!BangFuInfo.getInstance().hasInfo)
                    {
                        Intent intent1 = new Intent(getActivity(), AddBaseInfoActivity.class);
                        startActivityForResult(intent1,1000);
                    }
                    else
                    {
                        new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setCancelable(false).setMessage("您已添加了个人和家庭信息，确定进入修改，取消进入下一步！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent(getActivity(), AddBaseInfoActivity.class);
                                startActivityForResult(intent, 1000);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent(getActivity(), AddProveInfoActivity.class);
                                startActivityForResult(intent,1000);
                            }
                        }).show();


                    }
                    break;
                case 20:
                    // An empty state goes straight to the same branch choice as code 22. A state
                    // of "1" or "3" with the same HelpType as the chosen category offers to open
                    // the existing record.
                    if (hshBangfu !=null && !hshBangfu.state.equals(""))
                    {
                        // applyType has been set by applySubmit before CheckHelp runs; its ID and
                        // Name are read here.
                        if ((hshBangfu.state.equals("1") || hshBangfu.state.equals("3")) && hshBangfu.HelpType.equals(applyType.ID))
                        {
                            new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                                    .setMessage("您已提交\"" + applyType.Name + "\"申请，正在审核中，是否查看？")
                                    .setCancelable(false)
                                    .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            Intent intent = new Intent(getActivity(), BangFuResultActivity.class);
                                            Bundle bundle = new Bundle();
                                            // The record is passed as a Serializable extra
                                            // together with intype "add", and this activity is
                                            // finished after the result screen starts.
                                            bundle.putSerializable("bangfu",hshBangfu);
                                            bundle.putString("intype","add");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).show();


                        }
                        else
                        {

                            Date date = new Date();
                            // ApplyDate is formatted as yyyy-MM-dd and searched for the current
                            // four-digit year. A match means the category was already applied for
                            // this year, and the user is asked to pick another category.
                            if (DateUtils.timeStamp2Date(hshBangfu.ApplyDate,"yyyy-MM-dd").contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))))
                            {
                                new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("您今年已申请过\"" +
                                        applyType.Name + "\"了，明年才可以再次申请" + applyType.Name + "，请选择其他申请类别").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                            }
                            else
                            {
                                // An application from an earlier year falls through to the same
                                // screen choice as code 22.
                                if (BangFuInfo.getInstance().memberData !=null && BangFuInfo.getInstance().memberData.UserID !=null && !BangFuInfo.getInstance().memberData.UserID.equals(""))
                                {
                                    Intent intent = new Intent(getActivity(), AddproveInfo1Activity.class);
                                    startActivityForResult(intent,1000);
                                }
                                else
                                {
                                    Intent intent1 = new Intent(getActivity(), AddBaseInfoActivity.class);
                                    startActivityForResult(intent1,1000);
                                }

                            }

                        }
                    }
                    else
                    {
                        if (BangFuInfo.getInstance().memberData !=null && BangFuInfo.getInstance().memberData.UserID !=null && !BangFuInfo.getInstance().memberData.UserID.equals(""))
                        {
                            Intent intent = new Intent(getActivity(), AddproveInfo1Activity.class);
                            startActivityForResult(intent,1000);
                        }
                        else
                        {
                            Intent intent1 = new Intent(getActivity(), AddBaseInfoActivity.class);
                            startActivityForResult(intent1,1000);
                        }

                    }
                    break;

                // Parse failures from initData (2) and from CheckHelp (21) show the same message.
                case 2:
                case 21:
                    MessageDialogs.centerShortToast(getActivity(),"解析数据异常，请联系管理员");
                    break;
                case 11:
                    MessageDialogs.centerShortToast(getActivity(),"提交失败");
                    break;
                // Network errors from initData (3) and from CheckHelp (12) show the same message.
                case 3:
                case 12:
                    MessageDialogs.centerShortToast(getActivity(),"网络请求异常");
                    break;
            }
        }
    };
    /**
     * Checks, in order: hard type, apply type, bank details when "yes" is checked, main reason,
     * and a description when the main reason contains "其他". The first failure shows a toast,
     * focuses that field and stops. Only when every check passes are the IDs and texts stored in
     * BangFuInfo and CheckHelp called.
     */
    protected void applySubmit() {//提交上传
        String hard_Type = edit_hardType.getText().toString();
        String apply_Type = edit_applyType.getText().toString();
        String applyReasons = edit_zhuyao.getText().toString();
        String miaoSu = edit_maiosu.getText().toString().trim();
        String kaihuhang = edit_kaihuhang.getText().toString().trim();
        String zhanghao = edit_zhanghao.getText().toString().trim();
        String isCard;
        if (hard_Type.equals(""))
        {
            MessageDialogs.centerShortToast(getActivity(),"请选择困难类别");
            edit_hardType.requestFocus();
        }
        else if (apply_Type.equals(""))
        {
            MessageDialogs.centerShortToast(getActivity(),"请选择申请类别");
            edit_applyType.requestFocus();
        }
        else
        {
            // Bank name and number are required only for "yes". With "no", whatever those fields
            // hold is still stored below, marked "否".
            if (ifhasCard.getCheckedRadioButtonId() == R.id.rad_yes)
            {
                if (kaihuhang.equals("") || kaihuhang.length() == 0)
                {
                    MessageDialogs.centerShortToast(getActivity(),"请选择开户行");
                    edit_kaihuhang.requestFocus();
                    return;
                }
                if (zhanghao.equals("") || zhanghao.length() == 0)
                {
                    MessageDialogs.centerShortToast(getActivity(),"请输入银行卡号");
                    edit_zhanghao.requestFocus();
                    return;
                }
                isCard = "是";
            }
            else
            {
                isCard = "否";
            }

            if (applyReasons.equals(""))
            {
                MessageDialogs.centerShortToast(getActivity(),"请选择主要致困原因");
                edit_zhuyao.requestFocus();
            }
            else if ( (edit_zhuyao.getText().contains("其他") && miaoSu.length() == 0) || (edit_zhuyao.getText().contains("其他") )&&  miaoSu.equals("") )
            {
                MessageDialogs.centerShortToast(getActivity(),"主要致困原因为其他时，请输入描述");
                edit_maiosu.requestFocus();
            }
            else
            {
                String secondeReasonStr = "";
                if (selects.size() > 0)
                {
                for (int i = 0;i<selects.size();i++)
                {
                    // selects holds grid positions; the grid may lack the main reason, so the ID is
                    // looked up by the checked item's name. Example: IDs "5" and "9" build "5,9,"
                    // and the trailing comma is cut to give "5,9". With nothing selected the string
                    // stays empty.
                    String s = "";
                    for (BangFuInfo.Medel m : BangFuInfo.getInstance().secondReasonsList)
                    {
                        if (m.Name.equals(list.get(selects.get(i)).name))
                        {
                            s = m.ID;
                        }
                    }
                    secondeReasonStr = secondeReasonStr + s + ",";
                }
                    // This runs only when selects is non-empty, so the string has at least one
                    // comma to cut at.
                    secondeReasonStr = secondeReasonStr.substring(0,secondeReasonStr.lastIndexOf(","));
                }


                // These objects are read directly. Their fields were set in the same picker
                // callbacks that filled the texts checked above.
                BangFuInfo.getInstance().hardType = hardType.ID;
                BangFuInfo.getInstance().applyType = applyType.ID;
                BangFuInfo.getInstance().mainReasons = mainReason.ID;
                BangFuInfo.getInstance().BankName = kaihuhang;
                BangFuInfo.getInstance().CardNumber = zhanghao;
                BangFuInfo.getInstance().IsBankCard = isCard;
                // Without a description, an empty string is stored instead of leaving the value
                // from an earlier submission.
                if (miaoSu != null && !miaoSu.equals(""))
                {
                    BangFuInfo.getInstance().miaosu = miaoSu;
                }
                else
                {
                    BangFuInfo.getInstance().miaosu = "";
                }

                BangFuInfo.getInstance().secondReasons = secondeReasonStr;

                // CheckHelp runs after BangFuInfo is updated, so the screens opened by the handler
                // see the new values.
                CheckHelp();
            }
        }


    }

    /**
     * Shows a progress dialog and asks the server for any application by this user for
     * applyType.ID. Both callbacks close the dialog first. HelpData present gives code 20, absent
     * gives 22, a parse exception gives 21 and a network error gives 12.
     */
    private void CheckHelp()
    {
        ClassPublicAndroid.showProgressDialog(getActivity(),"正在提交...",1);
        HttpTool.sentRequest("https://www.union.example/index.php/api/mobile/CheckHelp/UserID/" + UserInfo.getInstance().account.ID + "/HelpType/" + applyType.ID, new HttpTool.HttpCallbackListener() {
            @Override
            public void onFinish(String requestStr) {
                ClassPublicAndroid.closeProgressDialog();
                Log.v("获得参数",requestStr);
                try {
                    // A missing "data" object throws here; the exception is reported as code 21.
                    JSONObject object = JSON.parseObject(requestStr).getJSONObject("data").getJSONObject("HelpData");
                    JSONObject object_memberData = JSON.parseObject(requestStr).getJSONObject("data").getJSONObject("memberData");
                    // memberData is stored only when present and its JSON text does not contain
                    // "false". Otherwise the earlier BangFuInfo.memberData stays, and the handler
                    // reads that value to choose the next screen.
                    if (object_memberData != null && !object_memberData.toString().contains("false"))
                    {
                        MemberData memberData = JSON.parseObject(object_memberData.toString(),MemberData.class);
                        BangFuInfo.getInstance().memberData = memberData;
                    }


                    if (object != null)//有帮扶申请记录,就显示帮扶申请详情
                    {
                        // hshBangfu is assigned before the message is sent, so case 20 reads this
                        // record.
                        hshBangfu = JSON.parseObject(object.toString(),BangFu.class);
                        Message msg = new Message();
                        msg.what = 20;
                        myHandler.sendMessage(msg);

                    }
                    else//没有就显示申请界面，填写提交申请
                    {
                        Message msg = new Message();
                        msg.what = 22;
                        myHandler.sendMessage(msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 21;
                    myHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String errorStr) {
                ClassPublicAndroid.closeProgressDialog();
                Message msg = new Message();
                msg.what = 12;
                myHandler.sendMessage(msg);

            }
        });
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only delegates to the base class. Results for request code 1000 from the handler's activity
     * starts get no further handling in this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toggles one sub-reason when the adapter shows check marks. Unchecking clears the node's flag
     * and removes its position from selects. Checking adds it unless three are already chosen.
     * Example: with selects [0, 2, 5], tapping 7 gives a toast and no change, while tapping 2
     * leaves [0, 5].
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getShowCheck())
        {
            if (list.get(position).ischoose)//如果被选中，就取消勾选
            {
                list.get(position).ischoose = false;
                for (int  i = 0;i<selects.size();i++)
                {
                    // The Integer from selects is unboxed before comparing with position, and
                    // remove(i) uses the int overload, so it removes by index and not by value.
                    if (selects.get(i) == position)
                    {
                        selects.remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            else {
                // The cap is checked before the node is marked, so a fourth tap changes neither
                // the node nor selects.
                if (selects.size() == 3)
                {
                    ToastTools.showToast(getActivity(),"最多只能选择三个选项");
                }
                else {
                    list.get(position).ischoose = true;
                    adapter.notifyDataSetChanged();
                    selects.add(position);
                }

            }
        }

    }
}
