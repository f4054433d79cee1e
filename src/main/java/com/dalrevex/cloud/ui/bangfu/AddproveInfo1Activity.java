/*
 * Screen where an applicant attaches proof photos in seven categories. Each category is a list of
 * UserPicture shown in a NoScrollGridView through a PictureAdapter, with the add-photo tile at
 * index 0. onCreate shows or hides category sections from the hard type and apply type in the
 * BangFuInfo singleton, and initData reloads photos already stored on the server into the lists.
 * Tapping a grid's tile sets an isSelect flag and launches the gallery or camera, and
 * onActivityResult uses that flag to append the picked file to the matching list. On submit,
 * uploadData checks counts and posts the form fields; AddFamliesInfo then queues new photos that
 * UploadTask sends one at a time, driven by myHandler until the completion dialog closes the flow.
 */
package com.dalrevex.cloud.ui.bangfu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltetor.common.file.FileTools;
import com.taltetor.common.network.HttpTool;
import com.taltetor.common.network.HttpUploadTools;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.PhotoSelectDialogTool;
import com.taltetor.common.image.BitmapUtil;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.NoScrollGridView;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.adapter.PictureAdapter;
import com.dalrevex.cloud.ui.entity.BangFuInfo;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.entity.UserPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 证明
 */

public class AddproveInfo1Activity extends BaseActivity {


    /**
     * Section containers whose visibility onCreate sets case by case; uploadData reads the same
     * visibility to decide which categories must hold a photo. layout_photos_xuexiaoluqu pairs
     * with the zhuxue grid and list.
     */
    LinearLayout layout_photos_card, layout_photos_yiliao, layout_photos_xuexiaoluqu, layout_photos_dibao, layout_photos_danweizhengming,
            layout_photos_kunnan, layout_photos_appinfo;
    /**
     * Grids share suffixes with the lists below; each grid's item-click listener reacts only to
     * position 0, the add tile.
     */
    NoScrollGridView grid_photos_card, grid_photos_yiliao, grid_photos_zhuxue, grid_photos_dibao, grid_photos_danweizhengming, grid_photos_kunnan, grid_photos_appinfo;
    /**
     * One photo list per category. Index 0 holds the shared add tile and real photos start at
     * index 1, so every loop over them starts at 1 and size checks count one extra. The Type code
     * for the server is 1 for card, 2 yiliao, 3 zhuxue, 4 dibao, 5 danweizhengming, 6 kunnan and 7
     * appinfo.
     */
    List<UserPicture> list_card_photos = new ArrayList<UserPicture>();
    List<UserPicture> list_yiliao_photos = new ArrayList<UserPicture>();
    List<UserPicture> list_zhuxue_photos = new ArrayList<UserPicture>();
    List<UserPicture> list_dibao_photos = new ArrayList<UserPicture>();
    List<UserPicture> list_danweizhengming_photos = new ArrayList<UserPicture>();
    List<UserPicture> list_kunnan_photos = new ArrayList<UserPicture>();
    List<UserPicture> list_appinfo_photos = new ArrayList<UserPicture>();
    /**
     * Each adapter wraps its list directly, so any add or clear on a list must be followed by
     * notifyDataSetChanged on that adapter before the grid shows the change.
     */
    PictureAdapter card_photos_adapter;
    PictureAdapter yiliao_photos_adapter;
    PictureAdapter zhuxue_photos_adapter;
    PictureAdapter dibao_photos_adapter;
    PictureAdapter danweizhengming_photos_adapter;
    PictureAdapter kunnan_photos_adapter;
    PictureAdapter appinfo_photos_adapter;
    /**
     * Horizontal progress dialog opened by uploadData and advanced by myHandler as each queued
     * upload finishes.
     */
    ProgressDialog progressDialog;
    Dialog showDialog = null;

    /**
     * Flags recording which category a pending camera or gallery result belongs to. A tile
     * listener sets its own flag to true before launching the picker, and onActivityResult reads
     * them and then resets them all. They go into the instance state because the activity can be
     * recreated while the picker is in front.
     */
    boolean isSelectCardPhotos = false;
    boolean isSelectyiliaoPhotos = false;
    boolean isSelectzhuxuePhotos = false;
    boolean isSelectdibaoPhotos = false;
    boolean isSelectdanweizhengmingPhotos = false;
    boolean isSelectkunnanPhotos = false;
    boolean isSelectappinfoPhotos = false;
    /**
     * Help record key returned by the SavehelpChoose request in uploadData; AddFamliesInfo copies
     * it into every queued upload so the photos attach to that record.
     */
    String HelpIndex = "";

    /**
     * Picker dialog from the most recent tile tap; its callbacks dismiss it through this field
     * before launching anything.
     */
    AlertDialog selectPhotoDialog;

    String fileFullName;

    Uri photoUri;

    Button btn_apply;


    /**
     * Restores the pending-pick state, binds the views, gives each list the add tile and an
     * adapter, and wires the grid and button listeners. It then picks the visible sections from
     * BangFuInfo and calls initData to load server photos.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinfo_prove);
        // A non-null bundle means the activity is being recreated, possibly while a camera or
        // gallery result is on its way back. Restoring the flags and path here lets
        // onActivityResult, which runs after onCreate, still route that result.
        if (savedInstanceState != null) {
            fileFullName = savedInstanceState.getString("fileFullName");
            isSelectCardPhotos = savedInstanceState.getBoolean("isSelectCardPhotos");
            isSelectyiliaoPhotos = savedInstanceState.getBoolean("isSelectyiliaoPhotos");
            isSelectzhuxuePhotos = savedInstanceState.getBoolean("isSelectzhuxuePhotos");
            isSelectdibaoPhotos = savedInstanceState.getBoolean("isSelectdibaoPhotos");
            isSelectdanweizhengmingPhotos = savedInstanceState.getBoolean("isSelectdanweizhengmingPhotos");
            isSelectkunnanPhotos = savedInstanceState.getBoolean("isSelectkunnanPhotos");
            isSelectappinfoPhotos = savedInstanceState.getBoolean("isSelectappinfoPhotos");
        }
        setTitleReloadVisibility(View.GONE);
        setRightDrawable(R.drawable.btn_reload);
        setTitleText("上传证明");

        layout_photos_card = (LinearLayout) this.findViewById(R.id.layout_photos_card);
        layout_photos_yiliao = (LinearLayout) this.findViewById(R.id.layout_photos_yiliao);
        layout_photos_xuexiaoluqu = (LinearLayout) this.findViewById(R.id.layout_photos_xuexiaoluqu);
        layout_photos_dibao = (LinearLayout) this.findViewById(R.id.layout_photos_dibao);
        layout_photos_danweizhengming = (LinearLayout) this.findViewById(R.id.layout_photos_danweizhengming);
        layout_photos_kunnan = (LinearLayout) this.findViewById(R.id.layout_photos_kunnan);
        layout_photos_appinfo = (LinearLayout) this.findViewById(R.id.layout_photos_appinfo);


        grid_photos_card = (NoScrollGridView) this.findViewById(R.id.grid_photos_card);
        grid_photos_yiliao = (NoScrollGridView) this.findViewById(R.id.grid_photos_yiliao);
        grid_photos_zhuxue = (NoScrollGridView) this.findViewById(R.id.grid_photos_zhuxue);
        grid_photos_dibao = (NoScrollGridView) this.findViewById(R.id.grid_photos_dibao);
        grid_photos_danweizhengming = (NoScrollGridView) this.findViewById(R.id.grid_photos_danweizhengming);
        grid_photos_kunnan = (NoScrollGridView) this.findViewById(R.id.grid_photos_kunnan);
        grid_photos_appinfo = (NoScrollGridView) this.findViewById(R.id.grid_photos_appinfo);

        btn_apply = (Button) this.findViewById(R.id.btn_apply);


        // One placeholder object is added to all seven lists, so position 0 of every grid shows
        // the same add-photo asset.
        String photo1 = "file:///android_asset/Cloud/images/ic_photo_add.png";
        UserPicture p = new UserPicture("", "", photo1, "", "", "");
        list_dibao_photos.add(p);
        list_card_photos.add(p);
        list_yiliao_photos.add(p);
        list_zhuxue_photos.add(p);
        list_danweizhengming_photos.add(p);
        list_kunnan_photos.add(p);
        list_appinfo_photos.add(p);

        // Adapters are created after the tile is in place, so every grid has at least one item on
        // first layout.
        card_photos_adapter = new PictureAdapter(this, list_card_photos, true);
        yiliao_photos_adapter = new PictureAdapter(this, list_yiliao_photos, true);
        zhuxue_photos_adapter = new PictureAdapter(this, list_zhuxue_photos, true);
        dibao_photos_adapter = new PictureAdapter(this, list_dibao_photos, true);
        danweizhengming_photos_adapter = new PictureAdapter(this, list_danweizhengming_photos, true);
        kunnan_photos_adapter = new PictureAdapter(this, list_kunnan_photos, true);
        appinfo_photos_adapter = new PictureAdapter(this, list_appinfo_photos, true);
        grid_photos_card.setAdapter(card_photos_adapter);
        grid_photos_yiliao.setAdapter(yiliao_photos_adapter);
        grid_photos_zhuxue.setAdapter(zhuxue_photos_adapter);
        grid_photos_dibao.setAdapter(dibao_photos_adapter);
        grid_photos_danweizhengming.setAdapter(danweizhengming_photos_adapter);
        grid_photos_kunnan.setAdapter(kunnan_photos_adapter);
        grid_photos_appinfo.setAdapter(appinfo_photos_adapter);

        // Each grid gets its own listener because the listener's flag decides which list a picked
        // photo joins.
        grid_photos_dibao.setOnItemClickListener(grid_photos_dibao_OnItemClickListener);
        grid_photos_yiliao.setOnItemClickListener(grid_photos_yiliao_OnItemClickListener);
        grid_photos_zhuxue.setOnItemClickListener(grid_photos_zhuxue_OnItemClickListener);
        grid_photos_card.setOnItemClickListener(grid_photos_card_OnItemClickListener);
        grid_photos_danweizhengming.setOnItemClickListener(grid_photos_danweizhengming_OnItemClickListener);
        grid_photos_kunnan.setOnItemClickListener(grid_photos_kunnan_OnItemClickListener);
        grid_photos_appinfo.setOnItemClickListener(grid_photos_appinfo_OnItemClickListener);

        // Submission goes through uploadData, which validates counts before any network call.
        btn_apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadData();
            }
        });

        // Visibility depends on two BangFuInfo values. The outer test maps hardType through
        // gethelpType and compares it against two fixed labels, and the inner test checks whether
        // the apply type text contains "医疗" or "学". For example, a hardType whose label is "意外致困户"
        // with an apply type containing "学" shows kunnan and xuexiaoluqu and hides dibao, yiliao
        // and danweizhengming. The card and appinfo sections are not touched here, so they keep
        // the visibility the layout gives them.
        if (BangFuInfo.gethelpType(BangFuInfo.getInstance().hardType).equals("低保户")) {
            if (BangFuInfo.getInstance().getApplyType(BangFuInfo.getInstance().applyType).contains("医疗")) {
                layout_photos_yiliao.setVisibility(View.VISIBLE);
                layout_photos_danweizhengming.setVisibility(View.VISIBLE);
                layout_photos_dibao.setVisibility(View.GONE);
                layout_photos_kunnan.setVisibility(View.GONE);
                layout_photos_xuexiaoluqu.setVisibility(View.GONE);
            } else if (BangFuInfo.getInstance().getApplyType(BangFuInfo.getInstance().applyType).contains("学")) {

                layout_photos_xuexiaoluqu.setVisibility(View.VISIBLE);
                layout_photos_danweizhengming.setVisibility(View.VISIBLE);
                layout_photos_dibao.setVisibility(View.GONE);
                layout_photos_kunnan.setVisibility(View.GONE);
                layout_photos_yiliao.setVisibility(View.GONE);
            } else {
                layout_photos_danweizhengming.setVisibility(View.VISIBLE);
                layout_photos_yiliao.setVisibility(View.GONE);
                layout_photos_xuexiaoluqu.setVisibility(View.GONE);
                layout_photos_dibao.setVisibility(View.GONE);
                layout_photos_kunnan.setVisibility(View.GONE);
            }
        } else {
            // Hard types matching neither label fall through to the final else, where
            // danweizhengming is shown in all three sub-cases and kunnan is hidden.
            if (BangFuInfo.gethelpType(BangFuInfo.getInstance().hardType).equals("意外致困户")) {
                if (BangFuInfo.getInstance().getApplyType(BangFuInfo.getInstance().applyType).contains("医疗")) {
                    layout_photos_kunnan.setVisibility(View.VISIBLE);
                    layout_photos_yiliao.setVisibility(View.VISIBLE);
                    layout_photos_dibao.setVisibility(View.GONE);
                    layout_photos_xuexiaoluqu.setVisibility(View.GONE);
                    layout_photos_danweizhengming.setVisibility(View.GONE);
                } else if (BangFuInfo.getInstance().getApplyType(BangFuInfo.getInstance().applyType).contains("学")) {

                    layout_photos_kunnan.setVisibility(View.VISIBLE);
                    layout_photos_xuexiaoluqu.setVisibility(View.VISIBLE);
                    layout_photos_dibao.setVisibility(View.GONE);
                    layout_photos_yiliao.setVisibility(View.GONE);
                    layout_photos_danweizhengming.setVisibility(View.GONE);
                } else {
                    layout_photos_kunnan.setVisibility(View.VISIBLE);
                    layout_photos_dibao.setVisibility(View.GONE);
                    layout_photos_yiliao.setVisibility(View.GONE);
                    layout_photos_xuexiaoluqu.setVisibility(View.GONE);
                    layout_photos_danweizhengming.setVisibility(View.GONE);
                }
            } else {
                if (BangFuInfo.getInstance().getApplyType(BangFuInfo.getInstance().applyType).contains("医疗")) {
                    layout_photos_kunnan.setVisibility(View.GONE);
                    layout_photos_yiliao.setVisibility(View.VISIBLE);
                    layout_photos_dibao.setVisibility(View.GONE);
                    layout_photos_xuexiaoluqu.setVisibility(View.GONE);
                    layout_photos_danweizhengming.setVisibility(View.VISIBLE);
                } else if (BangFuInfo.getInstance().getApplyType(BangFuInfo.getInstance().applyType).contains("学")) {

                    layout_photos_kunnan.setVisibility(View.GONE);
                    layout_photos_xuexiaoluqu.setVisibility(View.VISIBLE);
                    layout_photos_dibao.setVisibility(View.GONE);
                    layout_photos_yiliao.setVisibility(View.GONE);
                    layout_photos_danweizhengming.setVisibility(View.VISIBLE);
                } else {
                    layout_photos_kunnan.setVisibility(View.GONE);
                    layout_photos_dibao.setVisibility(View.GONE);
                    layout_photos_yiliao.setVisibility(View.GONE);
                    layout_photos_xuexiaoluqu.setVisibility(View.GONE);
                    layout_photos_danweizhengming.setVisibility(View.VISIBLE);
                }
            }
        }

        // Must run after the adapters exist, because initData calls notifyDataSetChanged on all of
        // them.
        initData();
    }

    /**
     * The title's right button, given the reload drawable, refetches server photos. Because
     * initData clears the lists first, photos picked but not yet submitted are dropped.
     */
    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        initData();
    }

    /**
     * Resets every list to just the add tile, then asks the server for this user's stored photos
     * and sorts them into the lists by their Type field. Results reach the UI through
     * initDataHandler codes 0 to 3.
     */
    private void initData() {
        list_card_photos.clear();
        list_yiliao_photos.clear();
        list_zhuxue_photos.clear();
        list_dibao_photos.clear();
        list_danweizhengming_photos.clear();
        list_kunnan_photos.clear();
        list_appinfo_photos.clear();
        // A fresh placeholder is shared by all seven lists again, replacing the one added in
        // onCreate.
        String photo1 = "file:///android_asset/Cloud/images/ic_photo_add.png";
        UserPicture p = new UserPicture("", "", photo1, "", "", "");
        list_card_photos.add(p);
        list_yiliao_photos.add(p);
        list_zhuxue_photos.add(p);
        list_dibao_photos.add(p);
        list_danweizhengming_photos.add(p);
        list_kunnan_photos.add(p);
        list_appinfo_photos.add(p);
        // Refreshing right away shows bare tiles while the request is pending.
        card_photos_adapter.notifyDataSetChanged();
        yiliao_photos_adapter.notifyDataSetChanged();
        zhuxue_photos_adapter.notifyDataSetChanged();
        dibao_photos_adapter.notifyDataSetChanged();
        danweizhengming_photos_adapter.notifyDataSetChanged();
        kunnan_photos_adapter.notifyDataSetChanged();
        appinfo_photos_adapter.notifyDataSetChanged();

        // The user ID is appended to the URL path rather than sent as a parameter.
        HttpTool.sentRequest("http://www.aid-portal.example/index.php/api/mobile/Editupload/UserID/" + UserInfo.getInstance().account.ID, new HttpTool.HttpCallbackListener() {
            @Override
            public void onFinish(String requestStr) {
                try {

                    JSONObject obj = JSON.parseObject(requestStr);
                    String result = obj.getString("result");
                    // An "error" result sends code 0, which refreshes the grids while they hold
                    // only the add tile.
                    if (result.equals("error")) {
                        Message msg = new Message();
                        msg.what = 0;
                        initDataHandler.sendMessage(msg);
                    } else {

                        // Photos come back under data.Card. Each keeps the server's ID and gets an
                        // absolute Purl by prefixing the host. AddFamliesInfo only queues entries
                        // whose ID is empty, so loaded photos with an ID are not uploaded again.
                        JSONArray arr = JSON.parseObject(requestStr).getJSONObject("data").getJSONArray("Card");
                        if (arr.size() > 0) {
                            for (int i = 0; i < arr.size(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                UserPicture p = new UserPicture();
                                p.HelpIndex = object.getString("HelpIndex");
                                p.ID = object.getString("ID");
                                p.Type = object.getString("Type");
                                p.Purl = "http://www.aid-portal.example" + object.getString("Purl");
                                p.IsIDcardPass = object.getString("IsIDcardPass");
                                // Type "1" to "7" picks the list and any other Type is dropped.
                                // For example, an object with Type "6" lands in list_kunnan_photos
                                // after the tile.
                                if (object.getString("Type").equals("1")) {
                                    list_card_photos.add(p);
                                } else if (object.getString("Type").equals("2")) {
                                    list_yiliao_photos.add(p);
                                } else if (object.getString("Type").equals("3")) {
                                    list_zhuxue_photos.add(p);
                                } else if (object.getString("Type").equals("4")) {
                                    list_dibao_photos.add(p);
                                } else if (object.getString("Type").equals("5")) {
                                    list_danweizhengming_photos.add(p);
                                } else if (object.getString("Type").equals("6")) {
                                    list_kunnan_photos.add(p);
                                } else if (object.getString("Type").equals("7")) {
                                    list_appinfo_photos.add(p);
                                }
                            }
                        }
                        // Code 1 is sent even when the Card array is empty, so the card delete
                        // setting is still recomputed.
                        Message msg = new Message();
                        msg.what = 1;
                        initDataHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 2;
                    initDataHandler.sendMessage(msg);
                }
            }

            // Transport failures send code 3, which only shows a toast; the lists keep the bare
            // tiles.
            @Override
            public void onError(String errorStr) {
                Message msg = new Message();
                msg.what = 3;
                initDataHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Created on the UI thread, so its messages run there and the adapter refreshes stay off
     * whatever thread HttpTool used for the callback.
     */
    Handler initDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    card_photos_adapter.notifyDataSetChanged();
                    yiliao_photos_adapter.notifyDataSetChanged();
                    zhuxue_photos_adapter.notifyDataSetChanged();
                    dibao_photos_adapter.notifyDataSetChanged();
                    danweizhengming_photos_adapter.notifyDataSetChanged();
                    kunnan_photos_adapter.notifyDataSetChanged();
                    appinfo_photos_adapter.notifyDataSetChanged();
                    // falls through
                case 1:
                    // Counts loaded card photos whose IsIDcardPass is "是", starting at 1 to skip
                    // the tile. If at least one passes and the list holds two or more real photos,
                    // setShowDelete(false) is applied; otherwise setShowDelete(true). For example,
                    // the tile plus three photos with one marked "是" gives count 1 and size 4, so
                    // false is set.
                    int count = 0;
                    for (int i = 1; i < list_card_photos.size(); i++) {
                        UserPicture p = list_card_photos.get(i);
                        if (p.IsIDcardPass != null) {
                            if (p.IsIDcardPass.equals("是")) {
                                count++;
                            }
                        }
                    }
                    if (count > 0 && list_card_photos.size() > 2) {
                        card_photos_adapter.setShowDelete(false);
                    } else {
                        card_photos_adapter.setShowDelete(true);
                    }
                    card_photos_adapter.notifyDataSetChanged();
                    yiliao_photos_adapter.notifyDataSetChanged();
                    zhuxue_photos_adapter.notifyDataSetChanged();
                    dibao_photos_adapter.notifyDataSetChanged();
                    danweizhengming_photos_adapter.notifyDataSetChanged();
                    kunnan_photos_adapter.notifyDataSetChanged();
                    appinfo_photos_adapter.notifyDataSetChanged();
                    break;
                // Code 2 comes from a parse failure and code 3 from a network failure; neither
                // touches the lists.
                case 2:
                    MessageDialogs.centerShortToast(AddproveInfo1Activity.this, "解析数据失败，请刷新界面");
                    break;
                case 3:
                    MessageDialogs.centerShortToast(AddproveInfo1Activity.this, "网络请求数据失败，请刷新界面");
                    break;
            }
        }

        ;
    };

    /**
     * Validates the required photos in a fixed order and toasts only the first that is missing.
     * Only when all pass does it open the progress dialog and post the application fields. Card
     * needs size 4, the tile plus three photos, and appinfo needs size 3, the tile plus two. The
     * other categories need at least one real photo, and only when their section is visible.
     */
    protected void uploadData() {

        if (list_card_photos.size() < 4) {
            MessageDialogs.centerShortToast(AddproveInfo1Activity.this, "请上传本人身份证正反两面及手持身份证自拍正面照");
        } else if (list_appinfo_photos.size() < 3) {
            MessageDialogs.centerShortToast(AddproveInfo1Activity.this, "请上传申请表正反两面照片");
        } else if (layout_photos_dibao.getVisibility() == View.VISIBLE && list_dibao_photos.size() <= 1) {
            MessageDialogs.centerShortToast(AddproveInfo1Activity.this, "请上传低保证照片");
        } else if (layout_photos_xuexiaoluqu.getVisibility() == View.VISIBLE && list_zhuxue_photos.size() <= 1) {
            MessageDialogs.centerShortToast(AddproveInfo1Activity.this, "请上传子女录取通知书照片");
        } else if (layout_photos_yiliao.getVisibility() == View.VISIBLE && list_yiliao_photos.size() <= 1) {
            MessageDialogs.centerShortToast(AddproveInfo1Activity.this, "请上传医疗费用证明照片");
        } else if (layout_photos_danweizhengming.getVisibility() == View.VISIBLE && list_danweizhengming_photos.size() <= 1) {
            MessageDialogs.centerShortToast(AddproveInfo1Activity.this, "请上传单位收入证明");
        } else {
            // The dialog cannot be cancelled by the user. It is closed by myHandler codes 2, 3 and
            // 31, or just before code 0 is sent after the last upload or an empty queue.
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("提示");
            progressDialog.setMessage("正在上传图片");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
            //上传数据
            String params = "UserId=" + HttpTool.encodeParam(UserInfo.getInstance().account.ID)
                    + "&HelpType=" + HttpTool.encodeParam(BangFuInfo.getInstance().applyType)
                    + "&HardCategory=" + HttpTool.encodeParam(BangFuInfo.getInstance().hardType)
                    + "&firstpoorreason=" + HttpTool.encodeParam(BangFuInfo.getInstance().mainReasons)
                    + "&otherpoorreason=" + HttpTool.encodeParam(BangFuInfo.getInstance().secondReasons)
                    + "&ApplyReasons=" + HttpTool.encodeParam(BangFuInfo.getInstance().miaosu);
            // The fields were each passed through HttpTool.encodeParam and joined as a form body.
            // The reply is matched by substring: a body containing "success" counts as accepted,
            // and its data field becomes HelpIndex before code 30 starts the photo phase. Other
            // replies map to codes 20 or 31, and a network error maps to code 2.
            HttpTool.sentRequest("http://www.aid-portal.example/index.php/api/mobile/SavehelpChoose", params, new HttpTool.HttpCallbackListener() {
                @Override
                public void onFinish(String requestStr) {
                    // Logs the raw reply before it is matched, which is the only record of an
                    // unexpected server answer.
                    Log.v("申请帮扶", requestStr);
                    if (requestStr.contains("success")) {
                        HelpIndex = JSON.parseObject(requestStr).getString("data");
                        Message msg = new Message();
                        msg.what = 30;
                        myHandler.sendMessage(msg);
                    } else if (requestStr.contains("手机号码不能为空")) {
                        Message msg = new Message();
                        msg.what = 20;
                        myHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 31;
                        myHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onError(String errorStr) {
                    Message msg = new Message();
                    msg.what = 2;
                    myHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Static pool shared by every instance of this activity. UploadTask runs here, but the handler
     * chain starts the next task only after the previous one reports, so uploads run one at a
     * time.
     */
    private static ExecutorService exec = Executors.newFixedThreadPool(10);

    /**
     * Index into datas of the upload currently running; code 11111 advances it and code 3 resets
     * it to 0.
     */
    int Allcount = 0;

    /**
     * Builds the upload queue in datas from list entries with an empty ID, skipping index 0 in
     * each list, in category order 1 to 7. It then starts the first UploadTask. With nothing to
     * upload it closes the progress dialog and goes straight to completion code 0.
     */
    protected void AddFamliesInfo() throws InterruptedException, ExecutionException {
        int i = 1;
        while (i < list_card_photos.size()) {
            // Both tests check for an empty ID; loaded photos with a non-empty server ID are
            // skipped.
            if (list_card_photos.get(i).ID.equals("") || list_card_photos.get(i).ID.length() == 0) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Type", "1");
                map.put("HelpIndex", HelpIndex);
                map.put("ID", list_card_photos.get(i).ID);
                if (list_card_photos.get(i).Purl.contains("file")) {
                    map.put("filePath", list_card_photos.get(i).Purl.replace("file://", "").trim());
                } else {
                    map.put("filePath", list_card_photos.get(i).Purl);
                }
                datas.add(map);
            }
            i++;
        }
        if (list_yiliao_photos.size() > 0) {
            i = 1;
            while (i < list_yiliao_photos.size()) {
                if (list_yiliao_photos.get(i).ID.equals("") || list_yiliao_photos.get(i).ID.length() == 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Type", "2");
                    map.put("HelpIndex", HelpIndex);
                    map.put("ID", list_yiliao_photos.get(i).ID);
                    if (list_yiliao_photos.get(i).Purl.contains("file")) {
                        map.put("filePath", list_yiliao_photos.get(i).Purl.replace("file://", "").trim());
                    } else {
                        map.put("filePath", list_yiliao_photos.get(i).Purl);
                    }
                    datas.add(map);
                }
                i++;
            }
        }
        if (list_zhuxue_photos.size() > 0) {
            i = 1;
            while (i < list_zhuxue_photos.size()) {
                if (list_zhuxue_photos.get(i).ID.equals("") || list_zhuxue_photos.get(i).ID.length() == 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Type", "3");
                    map.put("HelpIndex", HelpIndex);
                    map.put("ID", list_zhuxue_photos.get(i).ID);
                    if (list_zhuxue_photos.get(i).Purl.contains("file")) {
                        map.put("filePath", list_zhuxue_photos.get(i).Purl.replace("file://", "").trim());
                    } else {
                        map.put("filePath", list_zhuxue_photos.get(i).Purl);
                    }
                    datas.add(map);
                }
                i++;
            }
        }
        if (list_dibao_photos.size() > 0) {
            i = 1;
            while (i < list_dibao_photos.size()) {
                if (list_dibao_photos.get(i).ID.equals("") || list_dibao_photos.get(i).ID.length() == 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Type", "4");
                    map.put("HelpIndex", HelpIndex);
                    map.put("ID", list_dibao_photos.get(i).ID);
                    if (list_dibao_photos.get(i).Purl.contains("file")) {
                        map.put("filePath", list_dibao_photos.get(i).Purl.replace("file://", "").trim());
                    } else {
                        map.put("filePath", list_dibao_photos.get(i).Purl);
                    }
                    datas.add(map);
                }
                i++;
            }
        }
        if (list_danweizhengming_photos.size() > 0) {
            i = 1;
            while (i < list_danweizhengming_photos.size()) {
                if (list_danweizhengming_photos.get(i).ID.equals("") || list_danweizhengming_photos.get(i).ID.length() == 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Type", "5");
                    map.put("HelpIndex", HelpIndex);
                    map.put("ID", list_danweizhengming_photos.get(i).ID);
                    if (list_danweizhengming_photos.get(i).Purl.contains("file")) {
                        map.put("filePath", list_danweizhengming_photos.get(i).Purl.replace("file://", "").trim());
                    } else {
                        map.put("filePath", list_danweizhengming_photos.get(i).Purl);
                    }
                    datas.add(map);
                }
                i++;
            }
        }

        if (list_kunnan_photos.size() > 0) {
            i = 1;
            while (i < list_kunnan_photos.size()) {
                if (list_kunnan_photos.get(i).ID.equals("") || list_kunnan_photos.get(i).ID.length() == 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Type", "6");
                    map.put("HelpIndex", HelpIndex);
                    map.put("ID", list_kunnan_photos.get(i).ID);
                    if (list_kunnan_photos.get(i).Purl.contains("file")) {
                        map.put("filePath", list_kunnan_photos.get(i).Purl.replace("file://", "").trim());
                    } else {
                        map.put("filePath", list_kunnan_photos.get(i).Purl);
                    }
                    datas.add(map);
                }
                i++;
            }
        }
        if (list_appinfo_photos.size() > 0) {
            i = 1;
            while (i < list_appinfo_photos.size()) {
                if (list_appinfo_photos.get(i).ID.equals("") || list_appinfo_photos.get(i).ID.length() == 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Type", "7");
                    map.put("HelpIndex", HelpIndex);
                    map.put("ID", list_appinfo_photos.get(i).ID);
                    if (list_appinfo_photos.get(i).Purl.contains("file")) {
                        map.put("filePath", list_appinfo_photos.get(i).Purl.replace("file://", "").trim());
                    } else {
                        map.put("filePath", list_appinfo_photos.get(i).Purl);
                    }
                    datas.add(map);
                }
                i++;
            }
        }


        // The first task uploads datas[Allcount], which is 0 here. Each finished task posts to
        // myHandler, and myHandler starts the next one.
        if (datas.size() > 0) {
            UploadTask u = new UploadTask();
            u.executeOnExecutor(exec, new Integer[]{0});
        } else {
            // No new photos means the application is complete as saved, so the same finishing path
            // runs as after the last upload.
            progressDialog.setProgress(100);
            progressDialog.cancel();
            Message msg1 = new Message();
            msg1.what = 0;
            myHandler.sendMessage(msg1);
        }
    }

    /**
     * Queue of pending uploads, each map holding Type, HelpIndex, ID and filePath. AddFamliesInfo
     * fills it, and code 3 clears it after a failure.
     */
    List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

    /**
     * Uploads the single entry datas[Allcount] and reports success or failure to myHandler. A new
     * task is created for each entry because an AsyncTask instance runs only once.
     */
    class UploadTask extends AsyncTask<Integer, Integer, Boolean> {
        int count = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // The request parameters combine the user ID with the entry's Type and HelpIndex. An
            // entry with an ID goes to the edit endpoint with that ID added; otherwise it goes to
            // the plain upload endpoint.
            Map<String, String> param = new HashMap<String, String>();
            param.put("UserID", UserInfo.getInstance().account.ID);
            param.put("Type", datas.get(Allcount).get("Type"));
            String uri;
            if (datas.get(Allcount).get("ID").equals("") || datas.get(Allcount).get("ID").length() == 0) {
                uri = "http://www.aid-portal.example/index.php/api/mobile/upload";
            } else {
                uri = "http://www.aid-portal.example/index.php/api/mobile/EdituploadSave";
                param.put("ID", datas.get(Allcount).get("ID"));
            }
            param.put("HelpIndex", datas.get(Allcount).get("HelpIndex"));
            // HttpUploadTools reports through a callback, so the latch holds this background
            // thread until onFinish or onError counts it down. That makes the task's result
            // reflect the server reply.
            final CountDownLatch latch = new CountDownLatch(1);
            HttpUploadTools.uploadVideo(AddproveInfo1Activity.this, datas.get(Allcount).get("filePath"), uri, param, new HttpTool.HttpCallbackListener() {

                @Override
                public void onFinish(String requestStr) {
                    // Success is a substring match on "success". Any other reply or an error
                    // leaves count at 0, so the task returns false.
                    if (requestStr.contains("success")) {
                        count++;
                    }
                    latch.countDown();
                }

                @Override
                public void onError(String errorStr) {
                    latch.countDown();
                }
            });
            // An interrupted wait also returns false, which reaches myHandler as code 3.
            try {
                latch.await();
            } catch (InterruptedException e) {
                return false;
            }
            return count > 0 ? true : false;
        }

        /**
         * Runs on the UI thread. Code 11111 advances the queue and code 3 stops it.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = result ? 11111 : 3;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Drives the submit flow on the UI thread: 30 after the form is saved, 11111 after each good
     * upload, 3 on an upload failure, 31 and 2 for form-save failures, and 0 when everything is
     * done.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Completion finishes the earlier screens of the flow through their static
                // references, deletes the camera temp folder and shows a notice that cannot be
                // cancelled. Its button clears BangFuInfo, closes BangFuActivity, sends a
                // SendMessage request and finishes this screen.
                case 0:
                    ClassPublicAndroid.closeProgressDialog();
                    if (AddHomeInfoActivity.addHomeInfoActivity != null) {
                        AddHomeInfoActivity.addHomeInfoActivity.finish();
                    }
                    if (AddBaseInfoActivity.addBaseInfoActivity != null) {
                        AddBaseInfoActivity.addBaseInfoActivity.finish();
                    }
                    // Temp camera files are deleted only after every upload has reported, because
                    // the queue reads them by path.
                    deleteTempPhotos();
                    new AlertDialog.Builder(AddproveInfo1Activity.this).setTitle("温馨提示").setMessage("您的申请已提交，请等待工作人员审核！").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // BangFuInfo is cleared only when the user confirms, so the form
                            // values persist while the notice is showing.
                            BangFuInfo.getInstance().removeAll();
                            if (BangFuActivity.bangFuActivity != null) {
                                BangFuActivity.bangFuActivity.finish();
                            }

                            HttpTool.sentRequest("http://www.aid-portal.example/index.php/api/mobile/SendMessage", null);

                            AddproveInfo1Activity.this.finish();
                        }
                    }).show();
                    break;
                case 1:
                    ClassPublicAndroid.closeProgressDialog();
                    MessageDialogs.centerShortToast(AddproveInfo1Activity.this, "提交失败！");
                    break;
                // Network failure on the form post; no photos were queued yet, so only the dialog
                // needs closing.
                case 2:
                    progressDialog.cancel();
                    MessageDialogs.centerShortToast(AddproveInfo1Activity.this, "网络访问失败！");
                    break;
                // Resetting Allcount and clearing datas means a later submit rebuilds the queue
                // from scratch instead of resuming mid-list.
                case 3:
                    ClassPublicAndroid.closeProgressDialog();
                    progressDialog.cancel();
                    MessageDialogs.centerShortToast(AddproveInfo1Activity.this, "部分照片上传失败");
                    Allcount = 0;
                    datas.clear();
                    break;
                // Progress uses integer arithmetic. With 3 queued entries, the first success gives
                // Allcount 1 and progress 100 / 3 * 1 = 33, the second gives 66, and the last
                // jumps to 100 in the else branch.
                case 11111:
                    Allcount = Allcount + 1;
                    if (Allcount < datas.size()) {
                        progressDialog.setProgress(100 / datas.size() * Allcount);//设置进度条的进度
                        UploadTask u = new UploadTask();
                        u.executeOnExecutor(exec, new Integer[]{Allcount});
                    } else {
                        progressDialog.setProgress(100);
                        progressDialog.cancel();
                        Message msg1 = new Message();
                        msg1.what = 0;
                        myHandler.sendMessage(msg1);
                    }
                    break;
                // Bank fields chosen earlier in the flow are copied onto the logged-in account
                // before the photo queue is built.
                case 30:
                    UserInfo.getInstance().account.IsBankCard = BangFuInfo.getInstance().IsBankCard;
                    UserInfo.getInstance().account.BankName = BangFuInfo.getInstance().BankName;
                    UserInfo.getInstance().account.CardNumber = BangFuInfo.getInstance().CardNumber;
                    // AddFamliesInfo declares checked exceptions, so they are caught here; a
                    // failure at this point leaves the progress dialog open.
                    try {
                        AddFamliesInfo();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    break;
                // Any reply without "success" that is not the code-20 case ends here.
                case 31:
                    progressDialog.cancel();
                    MessageDialogs.centerShortToast(AddproveInfo1Activity.this, "提交失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only position 0, the add tile, opens the picker; taps on photos do nothing here. The flag
     * set before launching routes the result to list_yiliao_photos with Type 2.
     */
    AdapterView.OnItemClickListener grid_photos_yiliao_OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                selectPhotoDialog = PhotoSelectDialogTool.showDialog(AddproveInfo1Activity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {

                    @Override
                    public void onSelectFormTakePhoto() {
                        selectPhotoDialog.dismiss();
                        isSelectyiliaoPhotos = true;
                        isSelectCardPhotos = false;
                        isSelectzhuxuePhotos = false;
                        isSelectdibaoPhotos = false;
                        isSelectdanweizhengmingPhotos = false;
                        isSelectkunnanPhotos = false;
                        isSelectappinfoPhotos = false;
                        selectFromFile();
                    }

                    @Override
                    public void onSelectFormFile() {
                        selectPhotoDialog.dismiss();
                        isSelectyiliaoPhotos = true;
                        isSelectCardPhotos = false;
                        isSelectzhuxuePhotos = false;
                        isSelectdibaoPhotos = false;
                        isSelectdanweizhengmingPhotos = false;
                        isSelectkunnanPhotos = false;
                        isSelectappinfoPhotos = false;
                        takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
                    }
                });
                selectPhotoDialog.show();
            }
        }
    };

    /**
     * Same pattern for the zhuxue grid; its flag routes the result to list_zhuxue_photos with Type
     * 3.
     */
    AdapterView.OnItemClickListener grid_photos_zhuxue_OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                selectPhotoDialog = PhotoSelectDialogTool.showDialog(AddproveInfo1Activity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {

                    @Override
                    public void onSelectFormTakePhoto() {
                        selectPhotoDialog.dismiss();
                        isSelectzhuxuePhotos = true;
                        isSelectCardPhotos = false;
                        isSelectyiliaoPhotos = false;
                        isSelectdibaoPhotos = false;
                        isSelectdanweizhengmingPhotos = false;
                        isSelectkunnanPhotos = false;
                        isSelectappinfoPhotos = false;
                        selectFromFile();
                    }

                    @Override
                    public void onSelectFormFile() {
                        selectPhotoDialog.dismiss();
                        isSelectzhuxuePhotos = true;
                        isSelectCardPhotos = false;
                        isSelectyiliaoPhotos = false;
                        isSelectdibaoPhotos = false;
                        isSelectdanweizhengmingPhotos = false;
                        isSelectkunnanPhotos = false;
                        isSelectappinfoPhotos = false;
                        takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
                    }
                });
                selectPhotoDialog.show();
            }
        }
    };

    /**
     * For the card grid, a size of 4 means three photos are already there, so a toast replaces the
     * picker. Otherwise the flag routes the result to list_card_photos with Type 1.
     */
    AdapterView.OnItemClickListener grid_photos_card_OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                if (list_card_photos.size() == 4) {
                    ToastTools.showToast(AddproveInfo1Activity.this, "只需上传正反两面和个人正面相就行");
                } else {
                    selectPhotoDialog = PhotoSelectDialogTool.showDialog(AddproveInfo1Activity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {

                        @Override
                        public void onSelectFormTakePhoto() {
                            selectPhotoDialog.dismiss();
                            isSelectCardPhotos = true;
                            isSelectyiliaoPhotos = false;
                            isSelectzhuxuePhotos = false;
                            isSelectdibaoPhotos = false;
                            isSelectdanweizhengmingPhotos = false;
                            isSelectkunnanPhotos = false;
                            isSelectappinfoPhotos = false;
                            selectFromFile();
                        }

                        @Override
                        public void onSelectFormFile() {
                            selectPhotoDialog.dismiss();
                            isSelectCardPhotos = true;
                            isSelectyiliaoPhotos = false;
                            isSelectzhuxuePhotos = false;
                            isSelectdibaoPhotos = false;
                            isSelectdanweizhengmingPhotos = false;
                            isSelectkunnanPhotos = false;
                            isSelectappinfoPhotos = false;
                            takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
                        }
                    });
                    selectPhotoDialog.show();
                }
            }
        }
    };

    /**
     * Same pattern for the dibao grid; its flag routes the result to list_dibao_photos with Type
     * 4.
     */
    AdapterView.OnItemClickListener grid_photos_dibao_OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                selectPhotoDialog = PhotoSelectDialogTool.showDialog(AddproveInfo1Activity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {

                    @Override
                    public void onSelectFormTakePhoto() {
                        selectPhotoDialog.dismiss();
                        isSelectdibaoPhotos = true;
                        isSelectCardPhotos = false;
                        isSelectyiliaoPhotos = false;
                        isSelectzhuxuePhotos = false;
                        isSelectdanweizhengmingPhotos = false;
                        isSelectkunnanPhotos = false;
                        isSelectappinfoPhotos = false;
                        selectFromFile();
                    }

                    @Override
                    public void onSelectFormFile() {
                        selectPhotoDialog.dismiss();
                        isSelectdibaoPhotos = true;
                        isSelectCardPhotos = false;
                        isSelectyiliaoPhotos = false;
                        isSelectzhuxuePhotos = false;
                        isSelectdanweizhengmingPhotos = false;
                        isSelectkunnanPhotos = false;
                        isSelectappinfoPhotos = false;
                        takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
                    }
                });
                selectPhotoDialog.show();
            }
        }
    };

    /**
     * For the appinfo grid, a size of 3 means two photos are already there, so a toast replaces
     * the picker. Otherwise the result goes to list_appinfo_photos with Type 7.
     */
    AdapterView.OnItemClickListener grid_photos_appinfo_OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                if (list_appinfo_photos.size() == 3) {
                    ToastTools.showToast(AddproveInfo1Activity.this, "只需上传申请表正反两面照片就行");
                } else {
                    selectPhotoDialog = PhotoSelectDialogTool.showDialog(AddproveInfo1Activity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {

                        @Override
                        public void onSelectFormTakePhoto() {
                            selectPhotoDialog.dismiss();
                            isSelectappinfoPhotos = true;
                            isSelectdibaoPhotos = false;
                            isSelectCardPhotos = false;
                            isSelectyiliaoPhotos = false;
                            isSelectzhuxuePhotos = false;
                            isSelectdanweizhengmingPhotos = false;
                            isSelectkunnanPhotos = false;
                            selectFromFile();
                        }

                        @Override
                        public void onSelectFormFile() {
                            selectPhotoDialog.dismiss();
                            isSelectappinfoPhotos = true;
                            isSelectdibaoPhotos = false;
                            isSelectCardPhotos = false;
                            isSelectyiliaoPhotos = false;
                            isSelectzhuxuePhotos = false;
                            isSelectdanweizhengmingPhotos = false;
                            isSelectkunnanPhotos = false;
                            takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
                        }
                    });
                    selectPhotoDialog.show();
                }
            }
        }
    };

    /**
     * Same pattern for the danweizhengming grid; its flag routes the result to
     * list_danweizhengming_photos with Type 5.
     */
    AdapterView.OnItemClickListener grid_photos_danweizhengming_OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                selectPhotoDialog = PhotoSelectDialogTool.showDialog(AddproveInfo1Activity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {

                    @Override
                    public void onSelectFormTakePhoto() {
                        selectPhotoDialog.dismiss();
                        isSelectdanweizhengmingPhotos = true;
                        isSelectdibaoPhotos = false;
                        isSelectCardPhotos = false;
                        isSelectyiliaoPhotos = false;
                        isSelectzhuxuePhotos = false;
                        isSelectkunnanPhotos = false;
                        selectFromFile();
                    }

                    @Override
                    public void onSelectFormFile() {
                        selectPhotoDialog.dismiss();
                        isSelectdanweizhengmingPhotos = true;
                        isSelectdibaoPhotos = false;
                        isSelectCardPhotos = false;
                        isSelectyiliaoPhotos = false;
                        isSelectzhuxuePhotos = false;
                        isSelectkunnanPhotos = false;
                        takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
                    }
                });
                selectPhotoDialog.show();
            }
        }
    };


    /**
     * Same pattern for the kunnan grid; its flag routes the result to list_kunnan_photos with Type
     * 6.
     */
    AdapterView.OnItemClickListener grid_photos_kunnan_OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                selectPhotoDialog = PhotoSelectDialogTool.showDialog(AddproveInfo1Activity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {

                    @Override
                    public void onSelectFormTakePhoto() {
                        selectPhotoDialog.dismiss();
                        isSelectkunnanPhotos = true;
                        isSelectdibaoPhotos = false;
                        isSelectCardPhotos = false;
                        isSelectyiliaoPhotos = false;
                        isSelectzhuxuePhotos = false;
                        isSelectdanweizhengmingPhotos = false;
                        selectFromFile();
                    }

                    @Override
                    public void onSelectFormFile() {
                        selectPhotoDialog.dismiss();
                        isSelectkunnanPhotos = true;
                        isSelectdibaoPhotos = false;
                        isSelectCardPhotos = false;
                        isSelectyiliaoPhotos = false;
                        isSelectzhuxuePhotos = false;
                        isSelectdanweizhengmingPhotos = false;
                        takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
                    }
                });
                selectPhotoDialog.show();
            }
        }
    };

    /**
     * Opens the system image picker on external media; the result comes back with request code
     * 1000.
     */
    public void selectFromFile() {
        Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(albumIntent, 1000);
    }

    /**
     * Removes the webview_camera folder that takePhoto writes into. It picks the parent folder the
     * same way takePhoto does, so both resolve the same path.
     */
    protected void deleteTempPhotos() {
        boolean isSDcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        String sdDir = null;
        if (isSDcardExist) {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            sdDir = Environment.getRootDirectory().getAbsolutePath();
        }
        String targetDir = sdDir + "/" + "webview_camera";
        FileTools.deleteDirectory(targetDir);
    }

    /**
     * Builds a target path under webview_camera, using external storage when mounted and the
     * system root otherwise, and creates the folder if needed. It deletes any file already at that
     * name and launches the camera with EXTRA_OUTPUT pointing there; the result comes back with
     * request code 1001. Callers pass a timestamped name so each shot gets its own file.
     */
    public void takePhoto(String filename) {
        boolean isSDcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        String sdDir = null;
        if (isSDcardExist) {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            sdDir = Environment.getRootDirectory().getAbsolutePath();
        }
        String targetDir = sdDir + "/" + "webview_camera";

        File file = new File(targetDir);

        if (!file.exists()) {
            file.mkdirs();
        }
        // Kept in a field, and saved with the instance state, because onActivityResult reads the
        // new photo's location from here.
        fileFullName = targetDir + "/" + filename;
        System.out.println("----taking photo fileFullName: " + fileFullName);
        File picCameraFile = new File(fileFullName);
        if (picCameraFile != null && picCameraFile.exists()) {
            picCameraFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileFullName)));
        startActivityForResult(intent, 1001);
    }

    /**
     * Keys must match those read in onCreate; renaming one side without the other loses a pending
     * pick after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fileFullName", fileFullName);
        outState.putBoolean("isSelectCardPhotos", isSelectCardPhotos);
        outState.putBoolean("isSelectyiliaoPhotos", isSelectyiliaoPhotos);
        outState.putBoolean("isSelectzhuxuePhotos", isSelectzhuxuePhotos);
        outState.putBoolean("isSelectdibaoPhotos", isSelectdibaoPhotos);
        outState.putBoolean("isSelectdanweizhengmingPhotos", isSelectdanweizhengmingPhotos);
        outState.putBoolean("isSelectkunnanPhotos", isSelectkunnanPhotos);
        outState.putBoolean("isSelectappinfoPhotos", isSelectappinfoPhotos);
    }

    /**
     * Routes a finished gallery result (1000) or camera result (1001) to the list chosen by the
     * isSelect flags. It then refreshes every grid and clears all flags, even when the result was
     * not OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery result needs OK status and a non-null Intent, since the picked URI comes from
        // data.getData().
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            String typeStr = null;
            String srcPath = BitmapUtil.readPathFromUri(this, uri);
            boolean hasPath = srcPath != null && srcPath.length() > 0;
            srcPath = "file:///" + srcPath;
            if (!hasPath) {
                ToastTools.showToast(this, "没有得到照片");
            } else if (isSelectCardPhotos) {
                typeStr = "1";
                UserPicture p = new UserPicture("", typeStr, srcPath, UserInfo.getInstance().account.ID, "", "");
                list_card_photos.add(p);
                card_photos_adapter.notifyDataSetChanged();
            } else if (isSelectyiliaoPhotos) {
                typeStr = "2";
                UserPicture p = new UserPicture("", typeStr, srcPath, UserInfo.getInstance().account.ID, "", "");
                list_yiliao_photos.add(p);
                yiliao_photos_adapter.notifyDataSetChanged();
            } else if (isSelectzhuxuePhotos) {
                typeStr = "3";
                UserPicture p = new UserPicture("", typeStr, srcPath, UserInfo.getInstance().account.ID, "", "");
                list_zhuxue_photos.add(p);
                zhuxue_photos_adapter.notifyDataSetChanged();
            } else if (isSelectdibaoPhotos) {
                typeStr = "4";
                UserPicture p = new UserPicture("", typeStr, srcPath, UserInfo.getInstance().account.ID, "", "");
                list_dibao_photos.add(p);
                dibao_photos_adapter.notifyDataSetChanged();
            } else if (isSelectdanweizhengmingPhotos) {
                typeStr = "5";
                UserPicture p = new UserPicture("", typeStr, srcPath, UserInfo.getInstance().account.ID, "", "");
                list_danweizhengming_photos.add(p);
                danweizhengming_photos_adapter.notifyDataSetChanged();
            } else if (isSelectkunnanPhotos) {
                typeStr = "6";
                UserPicture p = new UserPicture("", typeStr, srcPath, UserInfo.getInstance().account.ID, "", "");
                list_kunnan_photos.add(p);
                kunnan_photos_adapter.notifyDataSetChanged();
            } else if (isSelectappinfoPhotos) {
                typeStr = "7";
                UserPicture p = new UserPicture("", typeStr, srcPath, UserInfo.getInstance().account.ID, "", "");
                list_appinfo_photos.add(p);
                appinfo_photos_adapter.notifyDataSetChanged();
            }

            Map<String, String> param = new HashMap<String, String>();
            param.put("UserID", UserInfo.getInstance().account.ID);
            param.put("Type", typeStr);
        }

        // Returns early when external storage is not mounted.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            File file = new File(fileFullName);
            // The file exists only if the camera wrote it; when it is absent a toast is shown and
            // no list changes.
            if (file.exists()) {
                fileFullName = "file:///" + fileFullName;
                String typeStr = null;
                if (isSelectCardPhotos) {
                    typeStr = "1";
                    UserPicture p = new UserPicture("", typeStr, fileFullName, UserInfo.getInstance().account.ID, "", "");
                    list_card_photos.add(p);
                    card_photos_adapter.notifyDataSetChanged();
                } else if (isSelectyiliaoPhotos) {
                    typeStr = "2";
                    UserPicture p = new UserPicture("", typeStr, fileFullName, UserInfo.getInstance().account.ID, "", "");
                    list_yiliao_photos.add(p);
                    yiliao_photos_adapter.notifyDataSetChanged();
                } else if (isSelectzhuxuePhotos) {
                    typeStr = "3";
                    UserPicture p = new UserPicture("", typeStr, fileFullName, UserInfo.getInstance().account.ID, "", "");
                    list_zhuxue_photos.add(p);
                    zhuxue_photos_adapter.notifyDataSetChanged();
                } else if (isSelectdibaoPhotos) {
                    typeStr = "4";
                    UserPicture p = new UserPicture("", typeStr, fileFullName, UserInfo.getInstance().account.ID, "", "");
                    list_dibao_photos.add(p);
                    dibao_photos_adapter.notifyDataSetChanged();
                } else if (isSelectdanweizhengmingPhotos) {
                    typeStr = "5";
                    UserPicture p = new UserPicture("", typeStr, fileFullName, UserInfo.getInstance().account.ID, "", "");
                    list_danweizhengming_photos.add(p);
                    danweizhengming_photos_adapter.notifyDataSetChanged();
                } else if (isSelectkunnanPhotos) {
                    typeStr = "6";
                    UserPicture p = new UserPicture("", typeStr, fileFullName, UserInfo.getInstance().account.ID, "", "");
                    list_kunnan_photos.add(p);
                    kunnan_photos_adapter.notifyDataSetChanged();
                } else if (isSelectappinfoPhotos) {
                    typeStr = "7";
                    UserPicture p = new UserPicture("", typeStr, fileFullName, UserInfo.getInstance().account.ID, "", "");
                    list_appinfo_photos.add(p);
                    appinfo_photos_adapter.notifyDataSetChanged();
                }

                Map<String, String> param = new HashMap<String, String>();
                param.put("UserID", UserInfo.getInstance().account.ID);
                param.put("Type", typeStr);
            } else {
                ToastTools.showToast(this, "没有得到照片，您可以从相册中选择");
            }
        }
        // Refreshes every grid whatever the request code, since any list may have gained an entry
        // above.
        card_photos_adapter.notifyDataSetChanged();
        yiliao_photos_adapter.notifyDataSetChanged();
        dibao_photos_adapter.notifyDataSetChanged();
        zhuxue_photos_adapter.notifyDataSetChanged();
        danweizhengming_photos_adapter.notifyDataSetChanged();
        kunnan_photos_adapter.notifyDataSetChanged();
        appinfo_photos_adapter.notifyDataSetChanged();
        // Clearing the flags means a later result that arrives without a new tile tap joins no
        // list.
        isSelectCardPhotos = false;
        isSelectyiliaoPhotos = false;
        isSelectzhuxuePhotos = false;
        isSelectdibaoPhotos = false;
        isSelectdanweizhengmingPhotos = false;
        isSelectkunnanPhotos = false;
        isSelectappinfoPhotos = false;

    }

    /**
     * Back in the title bar returns result code 111111 to the caller before finishing.
     */
    @Override
    public void onTitleLeftClick(View v) {
        super.onTitleLeftClick(v);
        setResult(111111);
        finish();
    }
}
