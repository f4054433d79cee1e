/*
 * Collects the application form for founding a joint union, or a joint grassroots union, and sends
 * it as one multipart request. It also collects one photo each for the legal person's ID front, ID
 * back and business licence. onCreate wires the text fields, the list pickers and the photo grids.
 * A tap on a grid's add tile sets one of three selection flags and starts the gallery or the
 * camera, and onActivityResult uses that flag to append the picture to the matching list. AddInfo
 * validates the form in a fixed order and fills the shared maps and list fields. An AsyncTask then
 * compresses and uploads the photos and turns the reply text into a Handler code, which shows the
 * outcome and may clear webview_camera and finish with result 1002.
 */
package com.dalrevex.cloud.ui.woyaoruhui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.taltetor.common.file.FileTools;
import com.taltetor.common.formats.NumberFormatUtils;
import com.taltetor.common.image.BitmapUtil;
import com.taltetor.common.network.HttpPostUtil2;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.PhotoSelectDialogTool;
import com.taltetor.common.ui.view.SelectAndEditTextView;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.NoScrollGridView;
import com.dalrevex.cloud.common.NoScrollListview;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.adapter.PictureAdapter;
import com.dalrevex.cloud.ui.adapter.UnionsGridAdapter;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.dialog.SelectUnionDialog;
import com.dalrevex.cloud.ui.entity.Mechanism;
import com.dalrevex.cloud.ui.entity.Union;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.entity.UserPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 小组/联合建会界面
 */
public class BulidLianheActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * 对应类型为{@link PictureAdapter}
     */
    NoScrollGridView grid_photos_faren_z,grid_photos_faren_f,grid_photos_zhizhao;//相册
    
    /**
     * Form inputs read by AddInfo, except edit_unions. onCreate calls setEditEnable(false) on
     * edit_danweixingzhi and edit_suoshujiedao, and their text is set by the list dialogs opened
     * from their right icons. edit_unions is a staging box: its right icon moves the typed name
     * into union_list and empties the box.
     */
    SelectAndEditTextView edit_danweimingcheng,edit_danweixingzhi,edit_xiangxidizhi,
            edit_youbian,edit_linker,edit_phoneNumber,edit_personNumber,edit_suoshujiedao,
            edit_zhizhaohao,edit_unions;
    
    /**
     * btn_select_district only displays a district picked from distict. btn_apply is routed
     * through onClick to AddInfo.
     */
    Button btn_select_district,btn_apply;
    
    /**
     * Shows union_list through unionAdapter. Each change to union_list in this class is followed
     * by notifyDataSetChanged so the list redraws.
     */
    NoScrollListview grid_union;
    
    Uri photoUri;
    
    String fileFullName;
    
    /**
     * The four unit-type choices filled in onCreate. The chosen string itself, not its index, is
     * sent as uniontype.
     */
    List<String> danweixingzhi;
    
    Dialog dateDialog;
    /**
     * Shared by the three list pickers for district, unit type and street. Each picker assigns its
     * new dialog here before showing it, and its item and close callbacks dismiss whatever this
     * field holds.
     */
    Dialog dialog;
    
    /**
     * Kept as a field because the dialog's own listener must cancel it, and the listener is
     * created inside the constructor call, where a local variable being initialised could not be
     * referenced.
     */
    SelectUnionDialog unionDialog;
    
    UnionsGridAdapter unionAdapter;
    
    /**
     * One adapter per photo list, each built with true as its third argument and notified after
     * its list changes.
     */
    PictureAdapter faren_z_photos_adapter,faren_f_photos_adapter,
    zhizhao_photos_adapter;
    
    /**
     * The source chooser opened by whichever photo grid was tapped. Its callbacks dismiss it
     * before starting the gallery or the camera.
     */
    AlertDialog selectPhotoDialog;
    
    /**
     * Each photo list starts with the same placeholder UserPicture showing the add icon. Index 0
     * is therefore the add tile and real photos begin at index 1. A size of 2 means one photo is
     * attached, which the grid listeners and AddInfo both rely on.
     */
    List<UserPicture> list_faren_z_photos=new ArrayList<UserPicture>();
    List<UserPicture> list_faren_f_photos=new ArrayList<UserPicture>();
    List<UserPicture> list_zhizhao_photos=new ArrayList<UserPicture>();
    
    /**
     * Each chooser callback sets one of these flags true and the other two false before starting
     * the gallery or camera. onActivityResult reads them to pick the target list and then clears
     * all three. They are saved and restored so the choice survives an activity recreation.
     */
    boolean isFaren_z_Select=false;//当前是否在为法人正面选取照片
    boolean isFaren_f_Select=false;//当前是否在为法人反面选取照片
    boolean isZhizhaoSelect=false;//当前是否在为营业执照选取照片
    
    /**
     * Units that make up the joint union. AddInfo requires at least two and sends them as
     * name[q1], name[q2] and so on, in list order.
     */
    List<Union> union_list=new ArrayList<Union>();
    
    LinearLayout layout_union_grid,layout_photo;
    ImageView img_add_union;
    String rs;
    /**
     * Read once in onCreate from the intent. The value "1" selects the joint-union title and the
     * unionlh endpoint. Any other value selects the grassroots title, hides img_add_union and uses
     * the unionjc endpoint.
     */
    String union_type;
    /**
     * The street chosen in the edit_suoshujiedao picker. Its ID, not the displayed name, is sent
     * as street.
     */
    Mechanism mechanism;
    
    /**
     * Choices for btn_select_district. The picked name is only shown on the button; AddInfo never
     * reads it.
     */
    String[] distict={"南明区","白云区","花溪区","开阳县","清镇市","乌当区","息烽县",
            "小河区","修文县","云岩区","贵安新区","观山湖区"};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera path and the selection flags are restored here because onActivityResult runs
        // after onCreate on a recreated activity and needs them to find the photo and its list.
        if (savedInstanceState != null) {
            fileFullName = savedInstanceState.getString("fileFullName");
            isFaren_z_Select = savedInstanceState.getBoolean("isFaren_z_Select");
            isFaren_f_Select = savedInstanceState.getBoolean("isFaren_f_Select");
            isZhizhaoSelect = savedInstanceState.getBoolean("isZhizhaoSelect");
        }
        setContentView(R.layout.activity_add_lianhehui);
        setTitleText("小组建会");
        setTitleReloadVisibility(View.GONE);
        setTitleRightVisibility(View.GONE);
        layout_photo= (LinearLayout) this.findViewById(R.id.layout_photo);
        edit_danweimingcheng= (SelectAndEditTextView) this.findViewById(R.id.edit_danweimingcheng);
        edit_danweimingcheng.setlabel("单位名称：");
        edit_danweimingcheng.setEditHint("请输入单位名称");
        edit_danweimingcheng.setSelectEnable(View.GONE);
        edit_danweixingzhi= (SelectAndEditTextView) this.findViewById(R.id.edit_qiyexingzhi);
        edit_danweixingzhi.setEditEnable(false);
        edit_danweixingzhi.setClearEnable(false);
        edit_danweixingzhi.setClearIconEnable(false);
        edit_danweixingzhi.setlabel("单位性质：");
        edit_danweixingzhi.setEditHint("请选择单位性质");
        edit_xiangxidizhi= (SelectAndEditTextView) this.findViewById(R.id.edit_xiangxidizhi);
        edit_xiangxidizhi.setEditHint("请输入单位地址");
        edit_xiangxidizhi.setSelectEnable(View.GONE);
        edit_youbian= (SelectAndEditTextView) this.findViewById(R.id.edit_shenqingshijian);
        edit_youbian.setlabel("邮政编码：");
        edit_youbian.setEditHint("请输入邮编");
        edit_youbian.setSelectEnable(View.GONE);
        edit_linker= (SelectAndEditTextView) this.findViewById(R.id.edit_linker);
        edit_linker.setlabel("联系人：");
        edit_linker.setEditHint("请输入法人名称");
        edit_linker.setSelectEnable(View.GONE);
        edit_phoneNumber= (SelectAndEditTextView) this.findViewById(R.id.edit_phoneNumber);
        edit_phoneNumber.setlabel("联系电话：");
        edit_phoneNumber.setEditHint("请输入联系人电话");
        edit_phoneNumber.setSelectEnable(View.GONE);
        edit_personNumber= (SelectAndEditTextView) this.findViewById(R.id.edit_personNumber);
        edit_personNumber.setlabel("职工人数：");
        edit_personNumber.setEditHint("请输入职工人数");
        edit_personNumber.setSelectEnable(View.GONE);
        edit_suoshujiedao= (SelectAndEditTextView) this.findViewById(R.id.edit_suoshujiedao);
        edit_suoshujiedao.setlabel("所属街道：");
        edit_suoshujiedao.setClearEnable(false);
        edit_suoshujiedao.setEditEnable(false);
        edit_suoshujiedao.setEditHint("请选择所属街道");
        edit_zhizhaohao= (SelectAndEditTextView) this.findViewById(R.id.edit_zhizhaohao);
        edit_zhizhaohao.setlabel("营业执照号：");
        edit_zhizhaohao.setClearEnable(true);
        edit_zhizhaohao.setEditHint("请选择营业执照号");
        edit_zhizhaohao.setSelectEnable(View.GONE);
        edit_unions= (SelectAndEditTextView) this.findViewById(R.id.edit_unions);
        edit_unions.setlabel("联合单位：");
        edit_unions.setClearEnable(true);
        edit_unions.setEditHint("请输入联合单位");
        // The icon_true drawable on the right of edit_unions is the add button; its click is
        // handled by the listener registered further down.
        edit_unions.setRightIcon(R.drawable.icon_true);
        
        danweixingzhi=new ArrayList<String>();
        danweixingzhi.add("机关事业");
        danweixingzhi.add("国有集体");
        danweixingzhi.add("非公企业");
        danweixingzhi.add("其他");
        
        grid_photos_faren_z= (NoScrollGridView) this.findViewById(R.id.grid_photos_faren_z);
        grid_photos_faren_f= (NoScrollGridView) this.findViewById(R.id.grid_photos_faren_f);
        grid_photos_zhizhao= (NoScrollGridView) this.findViewById(R.id.grid_photos_zhizhao);
        
        // The add tile. Its asset URL is passed in the third argument, the same slot
        // onActivityResult fills with a photo path. The other arguments stay empty.
        String photo="file:///android_asset/Cloud/images/ic_photo_add.png";
        UserPicture p=new UserPicture("",
                "", 
                photo,
                "", 
                "", 
                "");
        
        // The one placeholder object occupies index 0 of all three lists, and every loop in
        // AddInfo starts at index 1 to skip it.
        list_faren_z_photos.add(p);
        list_faren_f_photos.add(p);
        list_zhizhao_photos.add(p);
        
        faren_z_photos_adapter=new PictureAdapter(this,list_faren_z_photos,true);
        faren_f_photos_adapter=new PictureAdapter(this,list_faren_f_photos,true);
        zhizhao_photos_adapter=new PictureAdapter(this,list_zhizhao_photos,true);
        
        grid_photos_faren_z.setAdapter(faren_z_photos_adapter);
        grid_photos_faren_f.setAdapter(faren_f_photos_adapter);
        grid_photos_zhizhao.setAdapter(zhizhao_photos_adapter);
        
        // Only position 0, the add tile, reacts in these listeners; tapping an attached photo does
        // nothing.
        grid_photos_faren_z.setOnItemClickListener(grid_photos_faren_z_OnItemClickListener);
        grid_photos_faren_f.setOnItemClickListener(grid_photos_faren_f_OnItemClickListener);
        grid_photos_zhizhao.setOnItemClickListener(grid_photos_zhizhao_OnItemClickListener);
        
        btn_select_district= (Button) this.findViewById(R.id.btn_select_district);
        btn_select_district.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                
                // Rebuilt from distict on every tap. It is final so the item callback can map the
                // clicked position back to a name in the same order as distict.
                final List<String> list_district=new ArrayList<String>();
                
                for (int i = 0; i < distict.length; i++) {
                    list_district.add(distict[i]);
                }
                
                dialog=DialogTools.createListDialog(BulidLianheActivity.this,
                        "选择窗口", list_district,
                        new DialogTools.OnListItemClickListener() {
                    
                    @Override
                    public void onItemClick(int position) {
                        
                        // The dialog is dismissed through the shared field before the chosen name
                        // is written to the button.
                        dialog.dismiss();
                        
                        btn_select_district.setText(list_district.get(position));
                    }

                    @Override
                    public void onClose() {
                        
                        dialog.dismiss();
                        
                    }
                });
                
                // The dialog is shown only after the assignment above, so the callbacks always
                // find it in the field.
                dialog.show();
            }
        });
        
        btn_apply= (Button) this.findViewById(R.id.btn_apply);
        
        img_add_union= (ImageView) this.findViewById(R.id.img_add_union);
        layout_union_grid= (LinearLayout) this.findViewById(R.id.layout_union_grid);
        grid_union= (NoScrollListview) this.findViewById(R.id.grid_union);
        
        unionAdapter=new UnionsGridAdapter(this,union_list);
        
        grid_union.setAdapter(unionAdapter);
        
        btn_apply.setOnClickListener(this);
        // Clears any half-typed name and opens SelectUnionDialog. A unit chosen there is appended
        // to union_list directly, without the hasUnionName check that the typed path applies.
        img_add_union.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                
                edit_unions.setText("");
                unionDialog=new SelectUnionDialog(BulidLianheActivity.this,
                        new SelectUnionDialog.OnUnionSelectListener() {
                    
                    @Override
                    public void onUnionSelect(Union u) {
                        
                        // The dialog is cancelled first, then the unit is added and the list is
                        // redrawn.
                        unionDialog.cancel();
                        union_list.add(u);
                        unionAdapter.notifyDataSetChanged();
                    }
                    
                    @Override
                    public void onClose() {
                        
                        unionDialog.cancel();
                    }
                });
                
                unionDialog.show();
            }
        });
        
        // The unit-type field is filled only from this picker, which offers the four entries of
        // danweixingzhi.
        edit_danweixingzhi.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {

            @Override
            public void onDrawableRightClick() {

                dialog = DialogTools.createListDialog(BulidLianheActivity.this,
                        "选择窗口", danweixingzhi,
                        new DialogTools.OnListItemClickListener() {

                            @Override
                            public void onItemClick(int position) {

                                dialog.dismiss();
                                // position indexes danweixingzhi, so the field always ends up
                                // holding one of its four strings.
                                edit_danweixingzhi.setText(danweixingzhi.get(position));
                            }

                            @Override
                            public void onClose() {

                                dialog.dismiss();

                            }
                        });

                dialog.show();
            }
        });
        edit_suoshujiedao.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {
            
            @Override
            public void onDrawableRightClick() {
                // Names are copied in mechanismlist order, so the clicked position indexes the
                // same Mechanism in onItemClick.
                List<String> list=new ArrayList<String>();
                for (int i = 0; i < UserInfo.getInstance().mechanismlist.size(); i++) {
                    list.add(UserInfo.getInstance().mechanismlist.get(i).Name);
                }
                
                dialog = DialogTools.createListDialog(BulidLianheActivity.this,
                        "选择窗口", list,
                        new DialogTools.OnListItemClickListener() {

                            @Override
                            public void onItemClick(int position) {

                                dialog.dismiss();
                                // mechanismlist is read again at click time, and the stored
                                // Mechanism supplies the ID that AddInfo sends as street.
                                mechanism=UserInfo.getInstance().mechanismlist.get(position);
                                edit_suoshujiedao.setText(mechanism.Name);
                            }

                            @Override
                            public void onClose() {

                                dialog.dismiss();

                            }
                        });
                
                dialog.show();
            }
        });
        edit_unions.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {

            @Override
            public void onDrawableRightClick() {
                // Nothing happens when the box is empty.
                if ("".equals(edit_unions.getText().toString()) || !(edit_unions.getText().toString().length() > 0)) {
                    
                }else {
                    // The duplicate check compares the trimmed text against every unit already in
                    // union_list. A match shows a toast and adds nothing.
                    if(hasUnionName(edit_unions.getText().toString().trim())){
                        MessageDialogs.centerShortToast(
                                BulidLianheActivity.this, 
                                "该单位已经被添加，请重新填写单位");
                    }else{
                        Union u = new Union();
                        u.unionName = edit_unions.getText().toString();
                        union_list.add(u);
                        unionAdapter.notifyDataSetChanged();
                    }
                    // The box is emptied in both outcomes, so a rejected duplicate has to be typed
                    // again.
                    edit_unions.setText("");
                }
            }
        });
        // The caller must pass union_type, because equals is called on the extra directly.
        union_type=getIntent().getStringExtra("union_type");
        if (union_type.equals("1")) {
            setTitle("联合工会建会");
        }else{
            setTitle("联合基层工会");
            // Only type "1" keeps img_add_union visible. For any other type, units can be added
            // only by typing into edit_unions.
            img_add_union.setVisibility(View.GONE);
        }
    }
    
    //判断联合单位中的单位,是否已存在
    public boolean hasUnionName(String name){
        // Counts exact, case-sensitive equals matches across the whole list and reports true for
        // any count above zero. An empty list returns false.
        int count=0;
        for (int i = 0; i < union_list.size(); i++) {
            if (union_list.get(i).unionName.equals(name)) {
                count+=1;
            }
        }
        return count>0;
    }
    @Override
    public void onTitleLeftClick(View v) {
        // Closes without calling setResult, so the caller gets the default cancelled result rather
        // than 1002.
        super.onTitleLeftClick(v);
        finish();
    }
    
    @Override
    public void onClick(View v) {
        // Only btn_apply is registered with this listener; any other id falls through.
        switch (v.getId()) {
        case R.id.btn_apply:
            
            AddInfo();
            
            break;
        }
    }
    
    private void AddInfo(){
        // Every input is read and trimmed first, so a field holding only spaces counts as empty.
        String name=edit_danweimingcheng.getText().toString().trim();
        String dizhi=edit_xiangxidizhi.getText().toString().trim();
        String youbian=edit_youbian.getText().toString().trim();
        String linker=edit_linker.getText().toString().trim();
        String phone=edit_phoneNumber.getText().toString().trim();
        String personNumber=edit_personNumber.getText().toString().trim();
        String street=edit_suoshujiedao.getText().toString().trim();
        String zhizhao=edit_zhizhaohao.getText().toString().trim();
        String xingzhi=edit_danweixingzhi.getText().toString().trim();
        // The checks run in a fixed order and stop at the first failure, which shows a toast and,
        // for text fields, takes focus. The order is: name, unit type, address, street, postcode,
        // contact, phone, worker count, licence number, at least two units, a non-zero worker
        // count, then one photo in each of the three lists. No request is built until every check
        // passes.
        if (name == null || name.length() ==0 || name.equals("")) {
            edit_danweimingcheng.requestFocus();
            MessageDialogs.centerShortToast(this, "请输入名称");
        } else {
            if (xingzhi == null || xingzhi.length() ==0 || xingzhi.equals("")) {
                edit_danweixingzhi.requestFocus();
                MessageDialogs.centerShortToast(this, "请选择单位性质");
            } else {
                if (dizhi == null || dizhi.length() ==0 || dizhi.equals("")) {
                    edit_xiangxidizhi.requestFocus();
                    MessageDialogs.centerShortToast(this, "请输入详细地址");
                } else {
                    if (street == null || street.length() ==0 || street.equals("")) {
                        edit_suoshujiedao.requestFocus();
                        MessageDialogs.centerShortToast(this, "请选择所属街道");
                    } else {
                        if (youbian == null || youbian.length() ==0 || youbian.equals("")) {
                            edit_youbian.requestFocus();
                            MessageDialogs.centerShortToast(this, "请输入邮编");
                        } else {
                            if (linker == null || linker.length() ==0 || linker.equals("")) {
                                edit_linker.requestFocus();
                                MessageDialogs.centerShortToast(this, "请输入联系人名称");
                            } else {
                                if (phone == null || phone.length() ==0 || phone.equals("")) {
                                    edit_phoneNumber.requestFocus();
                                    MessageDialogs.centerShortToast(this, "请输入联系人电话");
                                } else {
                                    if (personNumber == null || personNumber.length() ==0 || personNumber.equals("")) {
                                        edit_personNumber.requestFocus();
                                        MessageDialogs.centerShortToast(this, "请输入职工人数");
                                    } else {
                                        if (zhizhao == null || zhizhao.length() ==0 || zhizhao.equals("")) {
                                            edit_zhizhaohao.requestFocus();
                                            MessageDialogs.centerShortToast(this, "请输入营业执照");
                                        } else {
                                            // Two or more units are required whatever union_type
                                            // is.
                                            if(union_list.size()<2){
                                                MessageDialogs.centerShortToast(BulidLianheActivity.this, "联合工会联合单位数量不能小于2");
                                            }else{
                                                // getInt is given 0 as its second argument, and any
                                                // result of 0 is rejected, for example for the input
                                                // "0".
                                                if(NumberFormatUtils.getInt(personNumber, 0)==0){
                                                    edit_personNumber.requestFocus();
                                                    MessageDialogs.centerShortToast(BulidLianheActivity.this, "请输入正确的职工人数");
                                                }else{
                                                    // A size below 2 means the list holds only the add
                                                    // tile.
                                                    if(list_faren_z_photos.size()<2){
                                                        MessageDialogs.centerShortToast(BulidLianheActivity.this, "请上传法人身份证正面照片");
                                                    }else{
                                                        if(list_faren_f_photos.size()<2){
                                                            MessageDialogs.centerShortToast(BulidLianheActivity.this, "请上传法人身份证反面照片");
                                                        }else{
                                                            if(list_zhizhao_photos.size()<2){
                                                                MessageDialogs.centerShortToast(BulidLianheActivity.this, "请上传营业执照主页照片");
                                                            }else{
                                                                String s = "userid="
                                                                        + UserInfo.getInstance().account.ID
                                                                        + "&unionName=" + name
                                                                        + "&uniontype=" + xingzhi
                                                                        + "&street=" + mechanism.ID
                                                                        + "&address=" + dizhi
                                                                        + "&contacts=" + linker
                                                                        + "&phone=" + phone
                                                                        + "&workers=" + personNumber
                                                                        + "&youbian=" + youbian;

                                                                // The server reads these text fields. The postcode
                                                                // goes as "zipcode" and the licence number as
                                                                // "License". 重新提交时不重复上传之前的照片和单位
                                                                list.clear();
                                                                maps.clear();
                                                                // Text parameters of the request. maps is a HashMap,
                                                                // so doInBackground sends them in hash order rather
                                                                // than in the order they are put here.
                                                                maps.put("userid",
                                                                        UserInfo.getInstance().account.ID);
                                                                maps.put("unionName", name);
                                                                maps.put("uniontype", xingzhi);
                                                                maps.put("street", mechanism.ID);
                                                                maps.put("address", dizhi);
                                                                maps.put(
                                                                        "contacts",
                                                                        linker);
                                                                maps.put("phone", phone);
                                                                maps.put("workers",
                                                                        personNumber);
                                                                maps.put("zipcode",
                                                                        youbian);
                                                                maps.put("License",
                                                                        zhizhao);
                                                                
                                                                // Unit keys count from 1: with two units the keys
                                                                // are name[q1] and name[q2].
                                                                for (int i = 0; i < union_list.size(); i++) {
                                                                    String unionName="name[q"+(i+1)+"]";
                                                                    maps.put(
                                                                            unionName,
                                                                            union_list.get(i).unionName);
                                                                }
                                                                
                                                                for (int i = 1; i < list_faren_z_photos.size(); i++) {
                                                                    if (list_faren_z_photos.get(i).Purl.contains("file")) {
                                                                        list.add(list_faren_z_photos
                                                                                .get(i).Purl
                                                                                .replace(
                                                                                        "file://",
                                                                                        "").trim());
                                                                    }else{
                                                                        list.add(list_faren_z_photos
                                                                                .get(i).Purl);
                                                                    }
                                                                }
                                                                for (int i = 1; i < list_faren_f_photos.size(); i++) {
                                                                    if (list_faren_f_photos.get(i).Purl.contains("file")) {
                                                                        list.add(list_faren_f_photos
                                                                                .get(i).Purl
                                                                                .replace(
                                                                                        "file://",
                                                                                        "").trim());
                                                                    }else{
                                                                        list.add(list_faren_f_photos
                                                                                .get(i).Purl);
                                                                    }
                                                                }
                                                                for (int i = 1; i < list_zhizhao_photos.size(); i++) {
                                                                    if (list_zhizhao_photos.get(i).Purl.contains("file")){
                                                                        list.add(list_zhizhao_photos.get(i).Purl.replace("file://", "").trim());
                                                                    }else{
                                                                        list.add(list_zhizhao_photos.get(i).Purl);
                                                                    }
                                                                }

                                                                // The request runs on a worker thread. onPreExecute
                                                                // and onPostExecute run on the UI thread and open
                                                                // and close the progress dialog around it. The task
                                                                // reads maps, list and union_type from the activity
                                                                // fields when it runs.
                                                                new AsyncTask<String, Integer, String>() {

                                                                    @Override
                                                                    protected void onPreExecute() {
                                                                        super.onPreExecute();
                                                                        ClassPublicAndroid
                                                                        .showProgressDialog(
                                                                                BulidLianheActivity.this,
                                                                                "正在提交数据...",
                                                                                0);
                                                                    }

                                                                    // The raw reply is tested first, in this order:
                                                                    // "请选择文件" gives 11; "error", also what
                                                                    // doInBackground returns on any exception, gives 2;
                                                                    // "手机号码" gives 31; "工会已存在" gives 32. Only a reply
                                                                    // matching none of these is parsed as JSON.
                                                                    protected void onPostExecute(String result) {
                                                                        super.onPostExecute(result);
                                                                        Log.v("结果", result);
                                                                        // The progress dialog is closed here and again by
                                                                        // each handled Handler case.
                                                                        ClassPublicAndroid
                                                                        .closeProgressDialog();
                                                                        if (result.contains("请选择文件")) {
                                                                            Message message = new Message();
                                                                            message.what = 11;
                                                                            myHandler.sendMessage(message);
                                                                        } else {
                                                                            if (result.contains("error")) {
                                                                                Message message = new Message();
                                                                                message.what = 2;
                                                                                myHandler.sendMessage(message);
                                                                            } else {
                                                                                if (result.contains("手机号码")) {
                                                                                    Message message = new Message();
                                                                                    message.what = 31;
                                                                                    myHandler.sendMessage(message);
                                                                                } else {
                                                                                    if (result.contains("工会已存在")) {
                                                                                        Message message = new Message();
                                                                                        message.what = 32;
                                                                                        myHandler.sendMessage(message);
                                                                                    } else {
                                                                                        // message is tested for 建会失败 (2), then for 获取成功 or
                                                                                        // 建会成功 (1). Only after that is data tested for
                                                                                        // 你已经建过会 or 工会已存在 (3), then message for 手机号码 (31);
                                                                                        // anything else gives 6. For example,
                                                                                        // {"message":"建会成功"} gives 1 without data being
                                                                                        // examined.
                                                                                        try {
                                                                                            String str = JSON
                                                                                                    .parseObject(
                                                                                                            result)
                                                                                                    .getString("message");
                                                                                            String data = JSON
                                                                                                    .parseObject(
                                                                                                            result)
                                                                                                    .getString("data");
                                                                                            if (str.contains("建会失败")) {
                                                                                                Message message = new Message();
                                                                                                message.what = 2;
                                                                                                myHandler.sendMessage(message);
                                                                                            } else {
                                                                                                if (str.contains("获取成功")) {
                                                                                                    Message message = new Message();
                                                                                                    message.what = 1;
                                                                                                    myHandler.sendMessage(message);
                                                                                                } else {
                                                                                                    if (str.contains("建会成功")) {
                                                                                                        Message message = new Message();
                                                                                                        message.what = 1;
                                                                                                        myHandler.sendMessage(message);
                                                                                                    } else {
                                                                                                        if (data.contains("你已经建过会")) {
                                                                                                            Message message = new Message();
                                                                                                            message.what = 3;
                                                                                                            myHandler.sendMessage(message);
                                                                                                        } else {
                                                                                                            if (data.contains("工会已存在")) {
                                                                                                                Message message = new Message();
                                                                                                                message.what = 3;
                                                                                                                myHandler.sendMessage(message);
                                                                                                            } else {
                                                                                                                if (str.contains("手机号码")) {
                                                                                                                    Message message = new Message();
                                                                                                                    message.what = 31;
                                                                                                                    myHandler.sendMessage(message);
                                                                                                                } else{
                                                                                                                    Message message = new Message();
                                                                                                                    message.what = 6;
                                                                                                                    myHandler.sendMessage(message);
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        } catch (Exception e) {
                                                                                            // A reply that fastjson cannot parse, or a missing
                                                                                            // message key, lands here. getString returns null
                                                                                            // for an absent key, so the contains call throws and
                                                                                            // code 4 is sent.
                                                                                            Message message = new Message();
                                                                                            message.what = 4;
                                                                                            myHandler.sendMessage(message);
                                                                                        }

                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                    @Override
                                                                    protected String doInBackground(String... params) {
                                                                        String str = "";
                                                                        try {
                                                                            HttpPostUtil2 u;
                                                                            // The same union_type test as in onCreate picks the
                                                                            // endpoint, so the title and the endpoint always
                                                                            // agree.
                                                                            if(union_type.equals("1")){
                                                                                u = new HttpPostUtil2("https://union-api.example/index.php/api/mobile/unionlh");
                                                                            }else{
                                                                                u = new HttpPostUtil2("https://union-api.example/index.php/api/mobile/unionjc");
                                                                            }
                                                                            // For each path in list, the storage root is
                                                                            // resolved again: external storage when mounted,
                                                                            // otherwise the system root directory.
                                                                            // webview_camera is created under it if absent. The
                                                                            // photo is then decoded, reduced and saved there as
                                                                            // a new file, and that saved copy, not the original,
                                                                            // is attached.
                                                                            for (int i = 0; i < list.size(); i++) {
                                                                                boolean isSDcardExist = Environment
                                                                                        .getExternalStorageState()
                                                                                        .equals(Environment.MEDIA_MOUNTED);
                                                                                // 拍照的照片存储位置
                                                                                String sdDir = null;
                                                                                if (isSDcardExist) {// 如果有sd卡
                                                                                    sdDir = Environment
                                                                                            .getExternalStorageDirectory()
                                                                                            .getAbsolutePath();
                                                                                } else {// 没有sd卡
                                                                                    sdDir = Environment
                                                                                            .getRootDirectory()
                                                                                            .getAbsolutePath();
                                                                                }
                                                                                String targetDir = sdDir
                                                                                        + "/"
                                                                                        + "webview_camera";
                                                                                File file1 = new File(
                                                                                        targetDir);
                                                                                if (!file1
                                                                                        .exists()) {
                                                                                    file1.mkdirs();
                                                                                }

                                                                                // The decoded bitmap is passed to
                                                                                // BitmapUtil.getBitmap with 480 and 800, and the
                                                                                // result is what gets saved and uploaded.
                                                                                Bitmap bit = BitmapUtil
                                                                                        .getBitmap(
                                                                                                BitmapUtil.readBitmapFromFile(list
                                                                                                        .get(i)),
                                                                                                480,
                                                                                                800);
                                                                                String fileName = System
                                                                                        .currentTimeMillis()
                                                                                        + ".jpg";
                                                                                // The compressed copy is saved with 30 as its last
                                                                                // argument under a name built from the current
                                                                                // milliseconds.
                                                                                BitmapUtil
                                                                                        .saveBmpToSd(
                                                                                                bit,
                                                                                                targetDir,
                                                                                                fileName,
                                                                                                30);

                                                                                File file = new File(
                                                                                        targetDir
                                                                                                + "/"
                                                                                                + fileName);

                                                                                // Part names count from 1: list index 0 is sent as
                                                                                // file1.
                                                                                String name = "file"
                                                                                        + (i + 1);
                                                                                u.addFileParameter(
                                                                                        name,
                                                                                        file);
                                                                            }

                                                                            if (maps != null
                                                                                    && maps.size() > 0) {
                                                                                Iterator<String> it = maps
                                                                                        .keySet()
                                                                                        .iterator();
                                                                                // Each remaining entry in maps becomes one text part
                                                                                // with the same key.
                                                                                while (it.hasNext()) {
                                                                                    String key = it.next();
                                                                                    String value = maps
                                                                                            .get(key);
                                                                                    u.addTextParameter(
                                                                                            key,
                                                                                            value);
                                                                                }
                                                                            }
                                                                            // send returns the raw response bytes. They are
                                                                            // decoded with the platform default charset, UTF-8
                                                                            // on Android, and onPostExecute matches its Chinese
                                                                            // markers against that text.
                                                                            byte[] b = u.send();
                                                                            String resultStr = new String(
                                                                                    b);
                                                                            str = resultStr;
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                            str = "error";
                                                                        }
                                                                        return str;
                                                                    }

                                                                }.execute();
                                                            }
                                                            
                                                        }
                                                    }
                                                }
                                                
                                            }
                                            
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The Handler is created as a field on the UI thread, so the toasts, setResult and finish
     * below run there. Every handled code closes the progress dialog. The codes that close the
     * screen delete webview_camera; the others keep its photos for a new submit.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // setResult comes before finish so the caller receives 1002 when this screen closes.
            case 1:
                ClassPublicAndroid.closeProgressDialog();

                ToastTools.showToast(BulidLianheActivity.this,
                        "提交成功,请到pc端网站添加员工花名册！");
                
                deleteTempPhotos();
                
                setResult(1002);
                
                finish();
                break;

            // A failed reply or any exception in doInBackground. The form stays filled so the user
            // can submit again.
            case 2:
                ClassPublicAndroid.closeProgressDialog();
                ToastTools
                        .showToast(BulidLianheActivity.this, "提交失败，请联系管理员");
                
                break;
            // Sent when data says the union already exists. Apart from its message, it closes the
            // screen just like code 1.
            case 3:
                ClassPublicAndroid.closeProgressDialog();
                ToastTools.showToast(BulidLianheActivity.this, "您已经建过会了，请到pc端网站查看");
                
                deleteTempPhotos();
                
                setResult(1002);
                
                finish();

                break;
            // Sent from the catch block around JSON parsing in onPostExecute.
            case 4:
                ClassPublicAndroid.closeProgressDialog();
                ToastTools
                        .showToast(BulidLianheActivity.this, "数据解析异常，请联系管理员");
                
                break;
            case 5:
                ClassPublicAndroid.closeProgressDialog();
                ToastTools.showToast(BulidLianheActivity.this, "网络请求错误");
                
                break;
            // A JSON reply whose message and data match none of the known phrases.
            case 6:
                ClassPublicAndroid.closeProgressDialog();
                ToastTools
                        .showToast(BulidLianheActivity.this, "发生未知错误，请联系管理员");
                
                break;

            // Sent when the raw reply contains 请选择文件; it shows the same toast as code 2.
            case 11:
                ClassPublicAndroid.closeProgressDialog();
                ToastTools
                        .showToast(BulidLianheActivity.this,"提交失败，请联系管理员");
                
                break;

            // Sent for a reply mentioning 手机号码. It shows the success toast, sets 1002 and finishes
            // exactly as code 1 does.
            case 31:
                ClassPublicAndroid.closeProgressDialog();
                ToastTools.showToast(BulidLianheActivity.this,
                        "提交成功,请到pc端网站添加员工花名册！");
                
                deleteTempPhotos();
                
                setResult(1002);
                
                finish();

                break;
            }
        }
    };
    /**
     * Resolves the same webview_camera directory that takePhoto and doInBackground use and hands
     * the whole directory to FileTools.delete. Camera shots and compressed upload copies are both
     * stored there.
     */
    protected void deleteTempPhotos(){
        boolean isSDcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // 拍照的照片存储位置
        String sdDir = null;
        if (isSDcardExist) {// 如果有sd卡
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {// 没有sd卡
            sdDir = Environment.getRootDirectory().getAbsolutePath();
        }
        String targetDir = sdDir + "/" + "webview_camera";

        File file = new File(targetDir);
        
        FileTools.delete(file);
    }
    AdapterView.OnItemClickListener grid_photos_faren_z_OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(
                AdapterView<?> parent, 
                View view,
                int position, 
                long id) {
            
            // Only the add tile responds. With a photo already attached (size 2), a toast refuses
            // a second one. Otherwise a source chooser opens.
            if (position==0) {
                
                if (list_faren_z_photos.size()==2) {
                    
                    ToastTools.showToast(BulidLianheActivity.this,"只需上传法人身份证正面照片");
                }else{
                    
                    selectPhotoDialog=PhotoSelectDialogTool.showDialog(
                            BulidLianheActivity.this, 
                            new PhotoSelectDialogTool.OnPhotoSelectListener() {
                        
                        @Override
                        public void onSelectFormTakePhoto() {
                            
                            selectPhotoDialog.dismiss();
                            
                            // The onSelectFormTakePhoto callback marks the ID-front list as the
                            // target and starts the gallery through selectFromFile.
                            isFaren_z_Select=true;
                            isZhizhaoSelect=false;
                            isFaren_f_Select=false;
                            
                            selectFromFile();
                            
                            
                        }
                        
                        @Override
                        public void onSelectFormFile() {
                            
                            selectPhotoDialog.dismiss();
                            
                            // The onSelectFormFile callback marks the same target and starts the
                            // camera through takePhoto. The file name is "takePhoto" followed by
                            // the millisecond count and ".jpg".
                            isFaren_z_Select=true;
                            isZhizhaoSelect=false;
                            isFaren_f_Select=false;
                            
                            takePhoto("takePhoto"+System.currentTimeMillis()+".jpg");
                        }
                    });
                    
                    selectPhotoDialog.show();
                }
            }
        }
    };
    
    /**
     * Same flow as the ID-front grid, but it targets list_faren_f_photos through isFaren_f_Select,
     * and its toast names the ID back.
     */
    AdapterView.OnItemClickListener grid_photos_faren_f_OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(
                AdapterView<?> parent, 
                View view,
                int position, 
                long id) {
            
            if (position==0) {
                
                if (list_faren_f_photos.size()==2) {
                    
                    ToastTools.showToast(BulidLianheActivity.this,"只需上传法人身份证反面照片");
                }else{
                    
                    selectPhotoDialog=PhotoSelectDialogTool.showDialog(
                            BulidLianheActivity.this, 
                            new PhotoSelectDialogTool.OnPhotoSelectListener() {
                        
                        @Override
                        public void onSelectFormTakePhoto() {
                            
                            selectPhotoDialog.dismiss();
                            
                            isFaren_f_Select=true;
                            isZhizhaoSelect=false;
                            isFaren_z_Select=false;
                            
                            selectFromFile();
                            
                            
                        }
                        
                        @Override
                        public void onSelectFormFile() {
                            
                            selectPhotoDialog.dismiss();
                            
                            isFaren_f_Select=true;
                            isZhizhaoSelect=false;
                            isFaren_z_Select=false;
                            
                            takePhoto("takePhoto"+System.currentTimeMillis()+".jpg");
                        }
                    });
                    
                    selectPhotoDialog.show();
                }
            }
        }
    };
    
    /**
     * Same flow again for the licence grid, targeting list_zhizhao_photos through isZhizhaoSelect.
     */
    AdapterView.OnItemClickListener grid_photos_zhizhao_OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(
                AdapterView<?> parent, 
                View view,
                int position, 
                long id) {
            
            if (position==0) {
                
                if (list_zhizhao_photos.size()==2) {
                    
                    ToastTools.showToast(BulidLianheActivity.this,"只需上传营业执照主页照片");
                }else{
                    
                    selectPhotoDialog=PhotoSelectDialogTool.showDialog(
                            BulidLianheActivity.this, 
                            new PhotoSelectDialogTool.OnPhotoSelectListener() {
                        
                        @Override
                        public void onSelectFormTakePhoto() {
                            
                            selectPhotoDialog.dismiss();
                            
                            isFaren_z_Select=false;
                            isZhizhaoSelect=true;
                            isFaren_f_Select=false;
                            
                            selectFromFile();
                            
                            
                        }
                        
                        @Override
                        public void onSelectFormFile() {
                            
                            selectPhotoDialog.dismiss();
                            
                            isFaren_z_Select=false;
                            isZhizhaoSelect=true;
                            isFaren_f_Select=false;
                            
                            takePhoto("takePhoto"+System.currentTimeMillis()+".jpg");
                        }
                    });
                    
                    selectPhotoDialog.show();
                }
            }
        }
    };
    
    /**
     * 通过文件选取一张图片
     */
    public void selectFromFile() {
        // Request code 1000 is what onActivityResult tests for a gallery pick. The returned
        // content URI is turned into a file path there.
        Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(albumIntent, 1000);
    }
    
    /**
     * 通过照相得到一张图片
     * 
     * @param filename
     *            照片的名字
     */
    public void takePhoto(String filename) {
        // External storage is used when mounted, otherwise the system root directory;
        // webview_camera is created under it if needed.
        boolean isSDcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // 拍照的照片存储位置
        String sdDir = null;
        if (isSDcardExist) {// 如果有sd卡
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {// 没有sd卡
            sdDir = Environment.getRootDirectory().getAbsolutePath();
        }
        String targetDir = sdDir + "/" + "webview_camera";

        File file = new File(targetDir);
        // 如果目录不存在则新建
        if (!file.exists()) {
            file.mkdirs();
        }
        // Kept in the field because the camera returns no path: onActivityResult finds the photo
        // only through fileFullName.
        fileFullName = targetDir + "/" + filename;
        System.out.println("----taking photo fileFullName: " + fileFullName);
        // 拍照之前先，删除之前拍的照
        File picCameraFile = new File(fileFullName);
        // Removes any leftover file with the same name, so the exists check in onActivityResult
        // succeeds only for a new shot.
        if (picCameraFile != null && picCameraFile.exists()) {
            picCameraFile.delete();
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(fileFullName)));

        // Request code 1001 is what onActivityResult tests for a camera result.
        startActivityForResult(intent, 1001);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreation while the camera or gallery is in front keeps the target path
        // and the chosen list.
        outState.putString("fileFullName", fileFullName);
        outState.putBoolean("isFaren_z_Select", isFaren_z_Select);
        outState.putBoolean("isFaren_f_Select", isFaren_f_Select);
        outState.putBoolean("isZhizhaoSelect", isZhizhaoSelect);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String typeStr;
        // 从相册中选取图片
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null) {

                Uri uri = data.getData();
                String srcPath = BitmapUtil.readPathFromUri(this, uri);
                
                srcPath = srcPath == null ? null : "file:///" + srcPath;
                
                if (srcPath == null) {
                    // When the first flag tested is set, the photo goes to the ID-front list with
                    // type "1"; licence uses "3" and ID back uses "2". If no flag is set, the
                    // picked photo is dropped.
                    ToastTools.showToast(this, "没有得到照片");
                } else if (isFaren_z_Select) {
                    
                    typeStr = "1";
                    UserPicture p = new UserPicture("",
                            typeStr, 
                            srcPath,
                            UserInfo.getInstance().account.ID, 
                            "", 
                            "");
                    list_faren_z_photos.add(p);
                    faren_z_photos_adapter.notifyDataSetChanged();
                    
                }else {
                    if (isZhizhaoSelect) {
                        typeStr = "3";
                        UserPicture p = new UserPicture("",
                                typeStr, 
                                srcPath,
                                UserInfo.getInstance().account.ID, 
                                "", 
                                "");
                        list_zhizhao_photos.add(p);
                        zhizhao_photos_adapter.notifyDataSetChanged();
                    }else {
                        if (isFaren_f_Select) {
                            typeStr = "2";
                            UserPicture p = new UserPicture("",
                                    typeStr, 
                                    srcPath,
                                    UserInfo.getInstance().account.ID, 
                                    "", 
                                    "");
                            list_faren_f_photos.add(p);
                            faren_f_photos_adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        // 相机拍摄得到一张图片
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                return;
            }
            File file = new File(fileFullName);
            if (file.exists()) {
                fileFullName="file:///"+fileFullName;
                if (isFaren_z_Select) {
                    typeStr = "1";
                    UserPicture p = new UserPicture("",
                            typeStr, 
                            fileFullName,
                            UserInfo.getInstance().account.ID, 
                            "", 
                            "");
                    list_faren_z_photos.add(p);
                    faren_z_photos_adapter.notifyDataSetChanged();
                }else if (isZhizhaoSelect) {
                        typeStr = "3";
                        UserPicture p = new UserPicture("",
                                typeStr, 
                                fileFullName,
                                UserInfo.getInstance().account.ID, 
                                "", 
                                "");
                        list_zhizhao_photos.add(p);
                        zhizhao_photos_adapter.notifyDataSetChanged();
                    }else if (isFaren_f_Select) {
                            typeStr = "2";
                            UserPicture p = new UserPicture("",
                                    typeStr, 
                                    fileFullName,
                                    UserInfo.getInstance().account.ID, 
                                    "", 
                                    "");
                            list_faren_f_photos.add(p);
                            faren_f_photos_adapter.notifyDataSetChanged();
                        }
            } else {
                
                // The camera reported success but no file exists at the expected path, so the
                // toast suggests the gallery instead.
                ToastTools.showToast(this, "没有得到照片，您可以从相册中选择");
            }
        }
        // Every result that gets this far, including a cancel or an unknown request code,
        // refreshes all three grids and clears the flags. The next pick must set a flag again.
        zhizhao_photos_adapter.notifyDataSetChanged();
        faren_f_photos_adapter.notifyDataSetChanged();
        faren_z_photos_adapter.notifyDataSetChanged();
        
        isZhizhaoSelect=false;
        isFaren_f_Select=false;
        isFaren_z_Select=false;
    }
    
    /**
     * Text fields of the pending request. AddInfo fills them and doInBackground reads them on the
     * worker thread; AddInfo clears them at the start of each submit.
     */
    Map<String, String> maps=new HashMap<String, String>();
    
    /**
     * Local paths of the photos to upload, in the order AddInfo appends them. Each path's index
     * gives its part name, file1, file2 and so on.
     */
    List<String> list=new ArrayList<String>();
}
