/*
 * Lets a union member file a labor-rights complaint and reports the server's answer. onCreateView
 * builds a form with four fields; the district field is filled only from a picker dialog built
 * from mechanismlist, which sets the mechanism field. apply checks that every field is non-empty
 * and posts a URL-encoded form, then turns the reply text into a handler code. initData loads the
 * district list into mechanismlist and checks union membership, posting code 1 when the user is
 * not a member. Every network outcome goes to myHandler as a message code, which shows a toast or
 * dialog and may finish the host activity.
 */
package com.dalrevex.cloud.ui.laodongweiquan;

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
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.SelectAndClearEditText;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.entity.Mechanism;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.woyaoruhui.WoYaoRuHuiActivity;

import java.util.ArrayList;
import java.util.List;

public class LaoDongApplyFragment extends Fragment {
    /**
     * Cached inflated view, so later onCreateView calls return the same tree and keep the field
     * contents instead of inflating a new one.
     */
    private View mView;

    /**
     * Set by the membership check in initData and read only inside that callback to decide whether
     * to post code 1.
     */
    boolean isInUnion = false;
    /**
     * District choices from initData. The picker builds its name list in this order, so a picker
     * position indexes this list directly.
     */
    List<Mechanism> mechanismlist = new ArrayList<Mechanism>();
    /**
     * District chosen in the picker; apply sends its ID as the street parameter.
     */
    Mechanism mechanism;

    //    申请添加参数
    SelectAndClearEditText edit_laodong_danwei, edit_laodong_xiaqu;
    EditText edit_laodong_tousuneirong, edit_laodong_suqiu;


    /**
     * All network callbacks report through this handler's message codes, so dialogs, toasts and
     * finish() run on the thread whose looper the handler was bound to when the fragment was
     * constructed.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1, not a union member: both buttons finish the activity, and confirm first
                // opens the join screen.
                case 1:
                    new AlertDialog.Builder(getActivity())
                            .setTitle("温馨提示")
                            .setMessage("您还未加入工会，请加入工会。")
                            .setCancelable(false)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                            Intent intent = new Intent(getActivity(), WoYaoRuHuiActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                            getActivity().finish();
                                        }
                                    }).show();
                    break;
                // Code 2: the membership reply could not be parsed, and the screen is closed
                // because membership is unknown.
                case 2:
                    MessageDialogs.centerShortToast(getActivity(), "解析数据失败");
                    getActivity().finish();
                    break;
                // Code 3 comes from the onError of either initData request.
                case 3:
                    MessageDialogs.centerShortToast(getActivity(), "网络请求失败，请检查网络");
                    break;
                // Code 10, submission accepted: a non-cancelable dialog whose only button finishes
                // the activity.
                case 10:
                    new AlertDialog.Builder(getActivity())
                            .setTitle("温馨提示")
                            .setMessage("您的申请已提交，请等待工作人员审核！")
                            .setCancelable(false)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                            getActivity().finish();
                                        }
                                    }).show();
                    break;
                // Codes 11, 12 and 15 come from the data text of apply's reply; 13 is a parse
                // failure in apply or the district list; 14 is a network error in apply.
                case 11:
                    MessageDialogs.centerShortToast(getActivity(), "提交失败，您的信息不完整");
                    break;
                case 12:
                    MessageDialogs.centerShortToast(getActivity(), "提交失败");
                    break;
                case 13:
                    MessageDialogs.centerShortToast(getActivity(), "数据解析失败，请联系管理员");
                    break;
                case 14:
                    MessageDialogs.centerShortToast(getActivity(), "网络请求失败");
                    break;
                case 15:
                    MessageDialogs.centerShortToast(getActivity(), "您已经申请过了");
                    break;
                default:
                    break;
            }
        }

    };
    Button btn_apply;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned; re-adding it while still attached would throw.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
        mView = inflater.inflate(R.layout.fragment_laodongweiquan, container,
                false);

        edit_laodong_danwei = (SelectAndClearEditText) mView.findViewById(R.id.edit_laodong_danwei);
        edit_laodong_xiaqu = (SelectAndClearEditText) mView.findViewById(R.id.edit_laodong_xiaqu);
        edit_laodong_tousuneirong = (EditText) mView.findViewById(R.id.edit_laodong_tousuneirong);
        edit_laodong_suqiu = (EditText) mView.findViewById(R.id.edit_laodong_suqiu);
        btn_apply = (Button) mView.findViewById(R.id.btn_apply);

        edit_laodong_danwei.setlabel("投诉单位:");
        edit_laodong_danwei.setEditHint("请输入投诉单位");
        // Complaint unit is free text, so its select control is hidden.
        edit_laodong_danwei.setSelectEnable(View.GONE);

        edit_laodong_xiaqu.setlabel("所属辖区:");
        edit_laodong_xiaqu.setClearEnable(false);
        edit_laodong_xiaqu.setEditHint("请选择所属辖区");
        // District text cannot be typed here; in this code it is set only by the picker below,
        // together with mechanism.
        edit_laodong_xiaqu.setEditEnable(false);
        edit_laodong_xiaqu.setOnDrawableRightListener(new SelectAndClearEditText.OnDrawableRightClickListener() {

                                                          @Override
                                                          public void onDrawableRightClick() {
                                                              // Names are copied in mechanismlist order. If
                                                              // initData has not loaded anything yet, the dialog
                                                              // opens with an empty list.
                                                              List<String> list = new ArrayList<String>();
                                                              for (int i = 0; i < mechanismlist.size(); i++) {
                                                                  list.add(mechanismlist.get(i).Name);
                                                              }
                                                              // The listener dismisses through the dialog field,
                                                              // so the field must hold this dialog before any item
                                                              // can be clicked; it is assigned here, before
                                                              // show().
                                                              dialog = DialogTools.createListDialog(getActivity(), "选择窗口", list, new DialogTools.OnListItemClickListener() {
                                                                  @Override
                                                                  public void onItemClick(int position) {
                                                                      dialog.dismiss();
                                                                      // Position maps straight into mechanismlist. For
                                                                      // example, picking the third name gives
                                                                      // mechanismlist.get(2), whose Name is written back
                                                                      // into the field.
                                                                      mechanism = mechanismlist.get(position);
                                                                      edit_laodong_xiaqu.setText(mechanism.Name);
                                                                  }

                                                                  @Override
                                                                  public void onClose() {
                                                                      dialog.dismiss();

                                                                  }
                                                              });
                                                              dialog.show();
                                                          }
                                                      }

        );

        btn_apply = (Button) mView.findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                apply();
            }
        });

        return mView;
    }

    /**
     * Most recently created district picker dialog, shared with the picker's item and close
     * callbacks.
     */
    Dialog dialog;


    protected void apply() {
        // Values are trimmed, so input that is only whitespace counts as empty and fails the
        // checks below.
        String danwei = edit_laodong_danwei.getText().toString().trim();
        String xiaqu = edit_laodong_xiaqu.getText().toString().trim();
        String tousuneirong = edit_laodong_tousuneirong.getText().toString().trim();
        String suqiu = edit_laodong_suqiu.getText().toString().trim();


        // Checks run in form order; the first empty field gets a toast and focus, and nothing is
        // sent.
        if (danwei.equals("") || danwei.length() == 0) {
            MessageDialogs.centerShortToast(getActivity(), "请输入投诉单位");
            edit_laodong_danwei.requestFocus();
            return;
        }

        if (xiaqu.equals("") || xiaqu.length() == 0) {
            MessageDialogs.centerShortToast(getActivity(), "请选择所属辖区");
            edit_laodong_xiaqu.requestFocus();
            return;
        }

        if (tousuneirong.equals("") || tousuneirong.length() == 0) {
            MessageDialogs.centerShortToast(getActivity(), "请输入投诉内容");
            edit_laodong_tousuneirong.requestFocus();
            return;
        }

        if (suqiu.equals("") || suqiu.length() == 0) {
            MessageDialogs.centerShortToast(getActivity(), "请输入有何诉求");
            edit_laodong_suqiu.requestFocus();
            return;
        }


        // Progress dialog is closed at the start of both onFinish and onError.
        ClassPublicAndroid.showProgressDialog(getActivity(), "数据加载中....", 1);
        // Builds the form body, for example userid=<account ID>&complaint=<encoded
        // unit>&street=<mechanism.ID>&ApplyContent=...&ApplyFor=.... mechanism comes from the
        // picker, which is also the only code here that fills the district text checked above.
        String params = "userid=" + UserInfo.getInstance().account.ID
                + "&complaint=" + HttpTool.getURLCODE(danwei)
                + "&street=" + HttpTool.getURLCODE(mechanism.ID)
                + "&ApplyContent=" + HttpTool.getURLCODE(tousuneirong)
                + "&ApplyFor=" + HttpTool.getURLCODE(suqiu);

        HttpTool.sentRequest("http://www.union-cloud.example/index.php/api/mobile/addLabor", params,
                new HttpTool.HttpCallbackListener() {
                    public void onFinish(String requestStr) {
                        ClassPublicAndroid.closeProgressDialog();
                        // Logs the raw reply verbatim before it is parsed.
                        Log.v("adsasd", requestStr);
                        //解析申请结果
                        try {
                        // The raw body is searched for this phrase before any JSON parsing; a
                        // match shows the same submitted dialog (code 10) as a success message.
                        if(requestStr.contains("手机号码不能为空")){
                            Message msg = new Message();
                            msg.what = 10;
                            myHandler.sendMessage(msg);
                        }else if(JSON.parseObject(requestStr).getString("message").contains("申请成功")){
                            Message msg = new Message();
                            msg.what = 10;
                            myHandler.sendMessage(msg);
                        }else{
                            // In any other case the data string decides: already applied gives 15,
                            // incomplete information gives 11, anything else gives 12. A missing
                            // data key makes getString return null, contains then throws, and the
                            // catch reports 13.
                            String info = JSON.parseObject(requestStr).getString("data");
                            if(info.contains("您已申请过")){
                                Message msg = new Message();
                                msg.what = 15;
                                myHandler.sendMessage(msg);
                            }else if(info.contains("请将信息填写完整")){
                                Message msg = new Message();
                                msg.what = 11;
                                myHandler.sendMessage(msg);
                            }else{
                                Message msg = new Message();
                                msg.what = 12;
                                myHandler.sendMessage(msg);
                            }
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 13;
                            myHandler.sendMessage(msg);
                        }

                    }

                    // Transport failure: the dialog is closed and code 14 shows the network toast
                    // without leaving the form.
                    public void onError(String errorStr) {
                        ClassPublicAndroid.closeProgressDialog();
                        Message msg = new Message();
                        msg.what = 14;
                        myHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Starts two independent requests, the district list and the membership check. Their replies
     * can arrive in either order, and neither waits for the other.
     */
    public void initData() {
        HttpTool.sentRequest("http://www.union-cloud.example/index.php/api/mobile/Labor/id/"
                        + UserInfo.getInstance().account.ID,
                new HttpTool.HttpCallbackListener() {
                    public void onFinish(String requestStr) {
                        try {
                            JSONArray mechanismArr = JSON.parseObject(
                                    requestStr).getJSONArray("data");
                            // An empty or missing data array leaves any previously loaded
                            // districts in place; the list is replaced only when the server
                            // returns at least one entry.
                            if (mechanismArr != null && mechanismArr.size() > 0) {
                                mechanismlist.clear();
                                for (int i = 0; i < mechanismArr.size(); i++) {
                                    JSONObject o1 = mechanismArr
                                            .getJSONObject(i);
                                    // Each array element becomes one Mechanism holding the string
                                    // fields ID, Name and ParentID; missing keys become null.
                                    Mechanism m = new Mechanism();
                                    m.ID = o1.getString("ID");
                                    m.Name = o1.getString("Name");
                                    m.ParentID = o1.getString("ParentID");
                                    mechanismlist.add(m);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 13;
                            myHandler.sendMessage(msg);
                        }
                    }

                    // Network failure on the district list posts code 3, the same as the
                    // membership request.
                    public void onError(String errorStr) {
                        Message msg = new Message();
                        msg.what = 3;
                        myHandler.sendMessage(msg);
                    }
                });

        // 检测工会注册信息
        HttpTool.sentRequest("http://www.union-cloud.example/index.php/api/mobile/helpChoose/UserID/"
                        + UserInfo.getInstance().account.ID,
                new HttpTool.HttpCallbackListener() {
                    public void onFinish(String requestStr) {
                        try {
                            // A missing data object makes getJSONObject return null, the next call
                            // throws, and code 2 closes the screen. A missing Inunion key reads as
                            // false and gives code 1.
                            JSONObject object = JSON.parseObject(requestStr).getJSONObject("data");
                            isInUnion = object
                                    .getBooleanValue("Inunion");
                            if (!isInUnion) {
                                Message msg = new Message();
                                msg.what = 1;
                                myHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 2;
                            myHandler.sendMessage(msg);
                        }
                    }

                    public void onError(String errorStr) {
                        Message msg = new Message();
                        msg.what = 3;
                        myHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Clears the three free-text fields only. The district text and the mechanism selection stay
     * as they were.
     */
    protected void limitClick() {
        edit_laodong_danwei.setText("");
        edit_laodong_tousuneirong.setText("");
        edit_laodong_suqiu.setText("");
    }


    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
