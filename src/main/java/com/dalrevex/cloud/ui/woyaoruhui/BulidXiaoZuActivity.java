/*
 * Collects a union-founding application and sends it with three photos (ID card front, ID card
 * back, business licence page) to a web endpoint. Tapping a photo grid opens a chooser that starts
 * the gallery or the camera. The three selection flags, and fileFullName for the camera, carry the
 * target grid across that round trip, and the state bundle saves them too. onActivityResult then
 * adds the picture to the matching list. AddInfo validates the form and fills the shared maps and
 * list. An AsyncTask then compresses and uploads the data, and myHandler turns the server's reply
 * into a toast and, for some outcomes, a finish.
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
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.taltetor.common.file.FileTools;
import com.taltetor.common.formats.DateUtils;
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
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.adapter.PictureAdapter;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.entity.Mechanism;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.entity.UserPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Starts as a "small group" or a "committee" application, depending on the union_type extra. The
 * same form and upload code serve both; only the title and the endpoint URL change.
 */
public class BulidXiaoZuActivity extends BaseActivity implements View.OnClickListener {

	LinearLayout layout_photo;
	/**
	 * Custom label-plus-input widgets. Some have editing turned off and are filled only from
	 * pickers: unit nature, application date and street.
	 */
	SelectAndEditTextView edit_zhizhaohao,edit_suoshujiedao,edit_danweixingzhi,edit_personNumber,edit_phoneNumber,edit_linker,edit_shenqingshijian,edit_xiangxidizhi,edit_danweimingcheng;
	Button btn_select_district,btn_apply;
	/**
	 * The four fixed choices for the unit-nature picker. The chosen text is sent as uniontype
	 * exactly as shown.
	 */
	List<String> danweixingzhi;
	/**
	 * The three list pickers share one dialog field. Their listeners dismiss whatever the field
	 * holds when they fire, and each tap reassigns the field before show, so the dismiss closes
	 * the visible dialog.
	 */
	Dialog dialog,dateDialog;
	/**
	 * Set only when a street is picked from UserInfo's mechanism list. Its ID, not the shown name,
	 * is sent as the street parameter.
	 */
	Mechanism mechanism;
	String rs;

	/**
	 * Read from the launching intent in onCreate. "1" selects the enterprise endpoint; any other
	 * value selects union25x.
	 */
	String union_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These values survive only if the activity is recreated while the camera or gallery is
		// open. Without them, onActivityResult would not know which grid the picture belongs to,
		// or where the camera wrote its file.
		if (savedInstanceState != null) {
			fileFullName = savedInstanceState.getString("fileFullName");
			isFaren_z_Select = savedInstanceState.getBoolean("isFaren_z_Select");
			isFaren_f_Select = savedInstanceState.getBoolean("isFaren_f_Select");
			isZhizhaoSelect = savedInstanceState.getBoolean("isZhizhaoSelect");
		}
		setContentView(R.layout.activity_add_xiaozu);
		setTitleText("小组建会");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		layout_photo = (LinearLayout) findViewById(R.id.layout_photo);
		edit_danweimingcheng = (SelectAndEditTextView) findViewById(R.id.edit_danweimingcheng);
		edit_danweimingcheng.setlabel("单位名称：");
		edit_danweimingcheng.setEditHint("请输入单位名称");
		edit_danweimingcheng.setSelectEnable(View.GONE);
		edit_danweixingzhi = (SelectAndEditTextView) findViewById(R.id.edit_qiyexingzhi);
		edit_danweixingzhi.setEditEnable(false);
		edit_danweixingzhi.setClearEnable(false);
		edit_danweixingzhi.setClearIconEnable(false);
		edit_danweixingzhi.setlabel("单位性质：");
		edit_danweixingzhi.setEditHint("请选择单位性质");
		edit_xiangxidizhi = (SelectAndEditTextView) findViewById(R.id.edit_xiangxidizhi);
		edit_xiangxidizhi.setEditHint("请输入单位地址");
		edit_xiangxidizhi.setSelectEnable(View.GONE);
		edit_shenqingshijian = (SelectAndEditTextView) findViewById(R.id.edit_shenqingshijian);
		edit_shenqingshijian.setlabel("申请时间：");
		// Prefilled with today's date, so the date check in AddInfo passes unless the date picker
		// writes an empty value.
		edit_shenqingshijian.setText(DateUtils.dateToString(new Date()));
		edit_shenqingshijian.setEditEnable(false);
		edit_shenqingshijian.setClearEnable(false);
		edit_shenqingshijian.setRightIcon(R.drawable.icon_calendar);
		edit_linker = (SelectAndEditTextView) findViewById(R.id.edit_linker);
		edit_linker.setlabel("联系人：");
		edit_linker.setEditHint("请输入法人名称");
		edit_linker.setSelectEnable(View.GONE);
		edit_phoneNumber = (SelectAndEditTextView) findViewById(R.id.edit_phoneNumber);
		edit_phoneNumber.setlabel("联系电话：");
		edit_phoneNumber.setEditHint("请输入联系人电话");
		edit_phoneNumber.setSelectEnable(View.GONE);
		edit_personNumber = (SelectAndEditTextView) findViewById(R.id.edit_personNumber);
		edit_personNumber.setlabel("职工人数：");
		edit_personNumber.setEditHint("请输入职工人数");
		edit_personNumber.setSelectEnable(View.GONE);
		edit_suoshujiedao = (SelectAndEditTextView) findViewById(R.id.edit_suoshujiedao);
		edit_suoshujiedao.setlabel("所属街道：");
		edit_suoshujiedao.setClearEnable(false);
		edit_suoshujiedao. setEditEnable(false);
		edit_suoshujiedao.setEditHint("请选择所属街道");
		edit_zhizhaohao = (SelectAndEditTextView) findViewById(R.id.edit_zhizhaohao);
		edit_zhizhaohao.setlabel("营业执照号：");
	    edit_zhizhaohao.setClearEnable(true);
		edit_zhizhaohao.setEditHint("请选择营业执照号");
		edit_zhizhaohao.setSelectEnable(View.GONE);

		// Index order matters only for display. The picker writes back the string at the tapped
		// position.
		danweixingzhi = new ArrayList<String>();
		danweixingzhi.add("机关事业");
		danweixingzhi.add("国有集体");
		danweixingzhi.add("非公企业");
		danweixingzhi.add("其他");

		grid_photos_faren_z = (NoScrollGridView) findViewById(R.id.grid_photos_faren_z);
		grid_photos_faren_f = (NoScrollGridView) findViewById(R.id.grid_photos_faren_f);
		grid_photos_zhizhao = (NoScrollGridView) findViewById(R.id.grid_photos_zhizhao);
		// Each photo list starts with this asset as item 0, the "add" tile. Everything below
		// relies on it: a list of size 1 has no real photo, size 2 has one, and loops over real
		// photos start at index 1.
		String url = "file:///android_asset/Cloud/images/ic_photo_add.png";
		// One UserPicture instance is shared as item 0 by all three lists. The lists themselves
		// are separate.
		UserPicture p = new UserPicture("","",url,"","","");
		list_faren_z_photos.add(p);
		list_faren_f_photos.add(p);
		list_zhizhao_photos.add(p);
		
		faren_z_photos_adapter = new PictureAdapter(BulidXiaoZuActivity.this, list_faren_z_photos, true);
		faren_f_photos_adapter = new PictureAdapter(BulidXiaoZuActivity.this, list_faren_f_photos, true);
		zhizhao_photos_adapter = new PictureAdapter(BulidXiaoZuActivity.this, list_zhizhao_photos, true);
		
		grid_photos_faren_z.setAdapter(faren_z_photos_adapter);
		grid_photos_faren_f.setAdapter(faren_f_photos_adapter);
		grid_photos_zhizhao.setAdapter(zhizhao_photos_adapter);
		
		
		// Only position 0, the add tile, reacts in each listener. Taps on an already added photo
		// do nothing here.
		grid_photos_faren_z.setOnItemClickListener(grid_photos_faren_z_OnItemClickListener);
		grid_photos_faren_f.setOnItemClickListener(grid_photos_faren_f_OnItemClickListener);
		grid_photos_zhizhao.setOnItemClickListener(grid_photos_zhizhao_OnItemClickListener);
		
		btn_select_district = (Button) findViewById(R.id.btn_select_district);
		// Fills the button's text from the fixed distict array. The choice changes only the button
		// label; AddInfo reads nothing from it.
		btn_select_district.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final List<String> list = new ArrayList<String>();
				for (int i = 0; i < distict.length; i++) {
					list.add(distict[i]);
				}
				// Captures list as final so the click callback maps the tapped position back to
				// the same strings shown in the dialog.
				dialog = DialogTools.createListDialog(BulidXiaoZuActivity.this,
						"选择窗口", list, new DialogTools.OnListItemClickListener() {

							@Override
							public void onItemClick(int position) {
								dialog.dismiss();
								btn_select_district.setText(list.get(position));
							}

							@Override
							public void onClose() {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		});
		btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(this);
		// The right-hand drawable is the only way to set unit nature, because editing is turned
		// off above.
		edit_danweixingzhi.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {

			@Override
			public void onDrawableRightClick() {
				dialog = DialogTools.createListDialog(
						BulidXiaoZuActivity.this, "选择窗口", danweixingzhi,
						new DialogTools.OnListItemClickListener() {

							@Override
							public void onItemClick(int position) {
								dialog.dismiss();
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
		// Opens the library date dialog and writes the selected date string straight into the
		// field, replacing today's date.
		edit_shenqingshijian.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {

			@Override
			public void onDrawableRightClick() {
				dateDialog = DialogTools.createDateDialog(
						BulidXiaoZuActivity.this, 0,
						new DialogTools.OnCalendarSelectListener() {
							@Override
							public void onCalendarSelect(String date) {
								edit_shenqingshijian.setText(date);
							}
						});
				dateDialog.show();
			}
		});
		// Builds the name list from UserInfo's mechanism list at each tap. The tapped position
		// then indexes that same list, so names and Mechanism objects stay aligned. An empty list
		// shows an empty dialog and leaves mechanism unset.
		edit_suoshujiedao.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {

			@Override
			public void onDrawableRightClick() {
				final List<String> list = new ArrayList<String>();
				for (int i = 0; i < UserInfo.getInstance().mechanismlist.size(); i++) {
					list.add(UserInfo.getInstance().mechanismlist.get(i).Name);
				}
				dialog = DialogTools.createListDialog(BulidXiaoZuActivity.this,
						"选择窗口", list, new DialogTools.OnListItemClickListener() {

							@Override
							public void onItemClick(int position) {
								dialog.dismiss();
								// Keeps the whole Mechanism so that AddInfo can send its ID.
								mechanism = UserInfo.getInstance().mechanismlist.get(position);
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

		// The launching intent must carry union_type. Without it getStringExtra returns null, and
		// the equals call throws before the screen finishes setting up.
		union_type = getIntent().getStringExtra("union_type");
		if (union_type.equals("1")) {
			setTitle("小组建会");
		} else {
			setTitle("委员会建会(25人以下)");
		}

	}

	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);

		BulidXiaoZuActivity.this.finish();
	}

	/**
	 * Only the apply button is routed here; the other controls use their own anonymous listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apply:
			AddInfo();
			break;

		default:
			break;
		}
	}



	/**
	 * 提交后台注册信息
	 */
	private void AddInfo() {
		// Every field is trimmed, so input made only of spaces counts as empty in the checks
		// below.
		String name = edit_danweimingcheng.getText().toString().trim();
		String dizhi = edit_xiangxidizhi.getText().toString().trim();
		String date = edit_shenqingshijian.getText().toString().trim();
		String linker = edit_linker.getText().toString().trim();
		String phone = edit_phoneNumber.getText().toString().trim();
		String personNumber = edit_personNumber.getText().toString().trim();
		String street = edit_suoshujiedao.getText().toString().trim();
		String zhizhao = edit_zhizhaohao.getText().toString().trim();
		String xingzhi = edit_danweixingzhi.getText().toString().trim();
		// Checks run in a fixed order: name, nature, address, street, date, contact, phone, worker
		// count, licence number, then the three photos. The first failure focuses its field (for
		// the text checks) and shows one toast, so the user sees one problem at a time.
		if (null != name && name.length() != 0 && !name.equals("")) {
			if (null != xingzhi && xingzhi.length() != 0 && !xingzhi.equals(""))  {
				if (null != dizhi && dizhi.length() != 0 && !dizhi.equals(""))  {
					if (null != street && street.length() != 0 && !street.equals(""))  {
						if ( null != date && date.length() != 0 && !date.equals(""))  {
							if (null != linker && linker.length() != 0 && !linker.equals(""))  {
								if (null != phone && phone.length() != 0 && !phone.equals(""))  {
									if (null != personNumber && personNumber.length() != 0 && !personNumber.equals(""))  {
										// getInt is given 0 as its fallback. A count that parses
										// to 0 is rejected the same way as any text that falls
										// back to 0, so "0" and "abc" both show the same toast.
										if (NumberFormatUtils.getInt(personNumber, 0) == 0) {
											edit_personNumber.requestFocus();
											MessageDialogs.centerShortToast(
													BulidXiaoZuActivity.this,
													"请输入正确的职工人数");
										} else if (null != zhizhao && zhizhao.length() != 0 && !zhizhao.equals("")) {
											// Size below 2 means the list still holds only the add
											// tile. For example, size 1 means no front photo yet.
											if (list_faren_z_photos.size() < 2) {
												MessageDialogs
														.centerShortToast(
																BulidXiaoZuActivity.this,
																"请上传法人身份证正面照片");
											} else if(list_faren_f_photos.size()<2){
													MessageDialogs
															.centerShortToast(
																	BulidXiaoZuActivity.this,
																	"请上传法人身份证反面照片");
											} else if(list_zhizhao_photos.size()<2){
												MessageDialogs
														.centerShortToast(
																BulidXiaoZuActivity.this,
																"请上传营业执照主页照片");
											} else {
												// The map below is what is sent; the library posts
												// each entry as a text field. License is in the map
												// but not in this string.
												String s = "userid=" + UserInfo.getInstance().account.ID + "&unionName=" + name + "&uniontype=" + xingzhi
														+ "&street=" + mechanism.ID + "&address=" +dizhi
														+ "&contacts=" + linker
														+ "&phone=" + phone+ "&workers=" + personNumber  + "&add_time=" + date;
												// maps is a field reused across submits. Each key is
												// overwritten with the current value, so a repeated
												// submit sends fresh data and no stale keys.
												maps.put("userid", UserInfo.getInstance().account.ID);
												maps.put("unionName", name);
												maps.put("uniontype",xingzhi);
												maps.put("street",mechanism.ID);
												maps.put("address",dizhi);
												maps.put("contacts",linker);
												maps.put("phone",phone);
												maps.put("workers",personNumber);
												maps.put("add_time",date);
												maps.put("License",zhizhao);
												// 重新提交时不重复上传之前的照片
												list.clear();
												for(int i=1;i<list_faren_z_photos.size();i++){
													if(list_faren_z_photos.get(i).Purl.contains("file")){
														list.add(list_faren_z_photos.get(i).Purl.replace("file://", "").trim());
													}else{
														list.add(list_faren_z_photos.get(i).Purl);
													}
												}
												for(int i=1;i<list_faren_f_photos.size();i++){
													if(list_faren_f_photos.get(i).Purl.contains("file")){
														list.add(list_faren_f_photos.get(i).Purl.replace("file://", "").trim());
													}else{
														list.add(list_faren_f_photos.get(i).Purl);
													}
												}
												for(int i=1;i<list_zhizhao_photos.size();i++){
													if(list_zhizhao_photos.get(i).Purl.contains("file")){
														list.add(list_zhizhao_photos.get(i).Purl.replace("file://", "").trim());
													}else{
														list.add(list_zhizhao_photos.get(i).Purl);
													}
												}
												// Upload and network run in doInBackground. Any
												// exception there becomes the string "error", so
												// onPostExecute always receives a non-null string to
												// classify.
												new AsyncTask<String, Integer, String>() {
													
													protected void onPreExecute() {
														super.onPreExecute();
														ClassPublicAndroid
																.showProgressDialog(
																		BulidXiaoZuActivity.this,
																		"正在提交数据...",
																		0);
													};
													@Override
													protected void onPostExecute(
															String requestStr) {
														super.onPostExecute(requestStr);
														Log.v("结果", requestStr);
														ClassPublicAndroid
																.closeProgressDialog();
														// The raw body is checked as plain text first, in
														// this order. "请选择文件" is tested before "error", so a
														// body containing both is reported as code 11. Only
														// when none match is the body parsed as JSON.
														if (requestStr
																.contains("请选择文件")) {
															Message mMessage = new Message();
															mMessage.what = 11;
															myHandler
																	.sendMessage(mMessage);
														} else if (requestStr
																.contains("error")) {
															Message mMessage = new Message();
															mMessage.what = 2;
															myHandler
																	.sendMessage(mMessage);
														} else if (requestStr
																.contains("手机号码")) {
															Message mMessage = new Message();
															mMessage.what = 31;
															myHandler
																	.sendMessage(mMessage);
														} else if (requestStr
																.contains("工会已存在")) {
															Message mMessage = new Message();
															mMessage.what = 32;
															myHandler
																	.sendMessage(mMessage);
														} else if (requestStr.contains("获取成功")) {
															Message mMessage = new Message();
															mMessage.what = 1;
															myHandler
																	.sendMessage(mMessage);
														} else {
															// Reads message and data from the JSON. Bad JSON, or
															// a reply that matches no earlier branch and has no
															// data field, throws here. The catch then posts code
															// 4.
															try {
																String message = JSON
																		.parseObject(requestStr)
																		.getString(
																				"message");
																String data = JSON
																		.parseObject(requestStr)
																		.getString(
																				"data");
																// The message is tested before data, so a reply
																// whose message says "建会失败" reports failure even if
																// data mentions an existing union.
																if (message
																		.contains("建会失败")) {
																	Message mMessage = new Message();
																	mMessage.what = 2;
																	myHandler
																			.sendMessage(mMessage);
																} else if (message
																		.contains("获取成功")) {
																	Message mMessage = new Message();
																	mMessage.what = 1;
																	myHandler
																			.sendMessage(mMessage);
																} else if (message
																		.contains("建会成功")) {
																	Message mMessage = new Message();
																	mMessage.what = 1;
																	myHandler
																			.sendMessage(mMessage);
																} else if (data
																		.contains("你已经建过会")) {
																	// An existing application, found through the data
																	// field, is posted as code 3: the handler then
																	// cleans up and finishes, as it does on success.
																	Message mMessage = new Message();
																	mMessage.what = 3;
																	myHandler
																			.sendMessage(mMessage);
																} else if (data
																		.contains("工会已存在")) {
																	Message mMessage = new Message();
																	mMessage.what = 3;
																	myHandler
																			.sendMessage(mMessage);
																} else if (message
																		.contains("手机号码")) {
																	Message mMessage = new Message();
																	mMessage.what = 31;
																	myHandler
																			.sendMessage(mMessage);
																} else {
																	Message mMessage = new Message();
																	mMessage.what = 6;
																	myHandler
																			.sendMessage(mMessage);
																}
															} catch (Exception e) {
																// Parse failures end here as code 4, which keeps the
																// form so the user can submit again.
																Message mMessage = new Message();
																mMessage.what = 4;
																myHandler
																		.sendMessage(mMessage);
															}

														}

													}

													@Override
													protected String doInBackground(
															String... params) {
														try {
															HttpPostUtil2 u;
															// The same union_type test as onCreate picks the
															// endpoint. Only the URL differs; the parameters are
															// the same.
															if(union_type.equals("1")){
																u = new HttpPostUtil2(
																		"https://www.portal.example/index.php/api/mobile/enterprise");
															}else {
																u = new HttpPostUtil2(
																		"https://www.portal.example/index.php/api/mobile/union25x");
															}

															// Each listed photo is decoded and scaled through
															// BitmapUtil (480 and 800 are passed). It is saved
															// as a new JPEG in webview_camera and attached, so
															// the original picture is never uploaded. The
															// directory falls back to the system root when
															// external storage is not mounted.
															for(int i=0;i<list.size();i++){
																boolean isSDcardExist = Environment
																		.getExternalStorageState()
																		.equals(Environment.MEDIA_MOUNTED);
																String sdDir;
																if (isSDcardExist) {
																	sdDir = Environment
																			.getExternalStorageDirectory()
																			.getAbsolutePath();
																} else {
																	sdDir = Environment
																			.getRootDirectory()
																			.getAbsolutePath();
																}
																String filepathStr = sdDir
																		+ "/"
																		+ "webview_camera";
																File file = new File(
																		filepathStr);
																if (!file.exists()) {
																	file.mkdirs();// 创建文件夹
																}
																// A path that cannot be decoded here throws. The
																// outer catch then turns the whole upload into
																// "error", which leads to code 2.
																Bitmap bit = BitmapUtil.getBitmap(BitmapUtil.readBitmapFromFile(list.get(i)), 480, 800);
																String filename = System.currentTimeMillis() + ".jpg" ;
																BitmapUtil.saveBmpToSd(bit, filepathStr, filename, 30);
																File f = new File(filepathStr+"/"+filename);
																// Keys run file1, file2, file3 in list order. With
																// one photo per grid that is front, back, then
																// licence.
																String file_key = "file"+(i+1);
																u.addFileParameter(file_key, f);
															}
															// Text fields are added after the files, taken from
															// the shared maps field filled just before execute.
															if (null != maps && maps.size() > 0) {
																@SuppressWarnings("rawtypes")
																Iterator it = maps
																		.keySet()
																		.iterator();
																while (it.hasNext()) {
																	String key = (String) it
																			.next();
																	String value = maps
																			.get(key);
																	u.addTextParameter(
																			key,
																			value);
																}
															}
															// send blocks until the server replies. The bytes
															// are decoded with the platform default charset.
															byte[] b = u
																	.send();

															String resultStr = new String(
																	b);

															return resultStr;

														} catch (Exception e) {

															// Any I/O, decode or network failure is collapsed
															// into one marker string, so the caller cannot tell
															// which step failed.
															e.printStackTrace();
															return "error";
														}

													}

												}.execute();
											}

										} else {
											edit_zhizhaohao.requestFocus();
											MessageDialogs
													.centerShortToast(
															BulidXiaoZuActivity.this,
															"请输入营业执照");
										}
									}else {
										edit_personNumber.requestFocus();
										MessageDialogs.centerShortToast(
												BulidXiaoZuActivity.this,
												"请输入职工人数");
									}
								} else {
									edit_phoneNumber.requestFocus();
									MessageDialogs.centerShortToast(
											BulidXiaoZuActivity.this,
											"请输入联系人电话");
								}
							} else {
								edit_linker.requestFocus();
								MessageDialogs.centerShortToast(
										BulidXiaoZuActivity.this, "请输入联系人名称");
							}
						} else {
							edit_shenqingshijian.requestFocus();
							MessageDialogs.centerShortToast(
									BulidXiaoZuActivity.this, "请输入建会时间");
						}
					} else {
						edit_suoshujiedao.requestFocus();
						MessageDialogs.centerShortToast(
								BulidXiaoZuActivity.this, "请选择所属街道");
					}
				} else {
					edit_xiangxidizhi.requestFocus();
					MessageDialogs.centerShortToast(BulidXiaoZuActivity.this,
							"请输入详细地址");
				}
			} else {
				edit_danweixingzhi.requestFocus();
				MessageDialogs.centerShortToast(BulidXiaoZuActivity.this,
						"请选择单位性质");
			}
		} else {
			edit_danweimingcheng.requestFocus();
			MessageDialogs.centerShortToast(BulidXiaoZuActivity.this, "请输入名称");
		}
	}

	/**
	 * Runs on the main thread. Every case closes the progress dialog. Cases 1, 3 and 31 delete
	 * webview_camera, return 1002 to the caller and finish. The other cases leave the form and its
	 * photos in place so the user can submit again.
	 */
	Handler myHandler = new Handler() {
		// onPostExecute already closed the progress dialog before posting. The close in each case
		// repeats it.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Codes come from onPostExecute. Code 5 has a branch here, but no send in this class
			// posts it.
			switch (msg.what) {
			case 1:
				ClassPublicAndroid.closeProgressDialog();
				ToastTools.showToast(BulidXiaoZuActivity.this,"提交成功,请到pc端网站添加员工花名册！");
				deleteTempPhotos();
				BulidXiaoZuActivity.this.setResult(1002);
				BulidXiaoZuActivity.this.finish();
				break;
			case 2:
				ClassPublicAndroid.closeProgressDialog();
				ToastTools.showToast(BulidXiaoZuActivity.this,"提交失败，请联系管理员");
				break;
				case 3:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidXiaoZuActivity.this,"您已经建过会了，请到pc端网站查看");
					deleteTempPhotos();
					BulidXiaoZuActivity.this.setResult(1002);
					BulidXiaoZuActivity.this.finish();
					break;
				case 4:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidXiaoZuActivity.this,"数据解析异常，请联系管理员");
					break;
				case 5:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidXiaoZuActivity.this,"网络请求错误");
					break;
				case 6:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidXiaoZuActivity.this,"发生未知错误，请联系管理员");
					break;
				case 11:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidXiaoZuActivity.this,"提交失败，请联系管理员");
					break;
				case 31:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidXiaoZuActivity.this,"提交成功,请到pc端网站添加员工花名册！");
					deleteTempPhotos();
					BulidXiaoZuActivity.this.setResult(1002);
					BulidXiaoZuActivity.this.finish();
					break;
				case 32:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidXiaoZuActivity.this,"工会已存在！");
					break;

			}

		}

	};

	/**
	 * Each list holds the add tile at index 0 and, normally, at most one real photo. The grid
	 * click blocks a second add once size reaches 2, but onActivityResult itself does not check
	 * size.
	 */
	List<UserPicture> list_faren_z_photos = new ArrayList<UserPicture>();
	List<UserPicture> list_faren_f_photos = new ArrayList<UserPicture>();
	List<UserPicture> list_zhizhao_photos = new ArrayList<UserPicture>();
	NoScrollGridView grid_photos_faren_z,grid_photos_faren_f,grid_photos_zhizhao;
	/**
	 * At most one flag is true between starting the camera or gallery and handling its result.
	 * onActivityResult reads them to pick the list and resets all three.
	 */
	boolean isFaren_z_Select = false,isFaren_f_Select = false,isZhizhaoSelect = false;
	
	String[] distict = new String[] { "南明区", "白云区", "花溪区", "开阳县", "清镇市",
			"乌当区", "息烽县", "小河区", "修文县", "云岩区", "贵安新区","观山湖区"};
	/**
	 * Each adapter wraps the list of the same name, so after changing a list the matching adapter
	 * must be notified to redraw.
	 */
	PictureAdapter faren_z_photos_adapter,faren_f_photos_adapter,zhizhao_photos_adapter;

	
	/**
	 * Rebuilds the same webview_camera path as takePhoto and the upload task. It deletes the whole
	 * directory, which removes both camera captures and the compressed upload copies.
	 */
	protected void deleteTempPhotos() {
		boolean isSDcardExist = Environment
				.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED);
		String sdDir;
		if (isSDcardExist) {
			sdDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			sdDir = Environment.getRootDirectory()
					.getAbsolutePath();
		}
		String filepathStr = sdDir
				+ "/"
				+ "webview_camera";
		// Runs only after outcomes that finish the activity. Failed submits keep the files,
		// because the photo lists still point at them for a retry.
		FileTools.delete(new File(filepathStr));
	}

	/**
	 * Guards that each grid takes a single photo, then opens the shared chooser and marks this
	 * grid as the target.
	 */
	AdapterView.OnItemClickListener grid_photos_faren_z_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if(position==0){
				// Size 2 means the add tile plus one photo. Removing a photo is not possible from
				// this listener.
				if (list_faren_z_photos.size() == 2) {
					ToastTools.showToast(BulidXiaoZuActivity.this,
							"只需上传法人身份证正面照片");
				} else {
					// Both callbacks dismiss the chooser and set only this grid's flag. The one
					// named for taking a photo starts the gallery pick (request 1000); the one
					// named for a file starts the camera with a time-stamped file name (request
					// 1001).
					selectPhotoDialog = PhotoSelectDialogTool.showDialog(BulidXiaoZuActivity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {
						@Override
						public void onSelectFormTakePhoto() {
							BulidXiaoZuActivity.this.selectPhotoDialog.dismiss();
							isFaren_z_Select = true;
							isZhizhaoSelect = false;
							isFaren_f_Select = false;
							selectFromFile();

						}
						
						@Override
						public void onSelectFormFile() {
							BulidXiaoZuActivity.this.selectPhotoDialog.dismiss();
							isFaren_z_Select = true;
							isZhizhaoSelect = false;
							isFaren_f_Select = false;
							takePhoto("takePhoto"+System.currentTimeMillis()+".jpg");
						}
					});
					selectPhotoDialog.show();
				}
			}
		}
	};
	/**
	 * Holds the latest chooser so its callbacks can dismiss it. Each grid tap replaces it.
	 */
	AlertDialog selectPhotoDialog;
	/**
	 * Same flow as the front-photo listener, with the back-photo flag and list.
	 */
	AdapterView.OnItemClickListener grid_photos_faren_f_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if(position==0){
				if (list_faren_f_photos.size() == 2) {
					ToastTools.showToast(BulidXiaoZuActivity.this,
							"只需上传法人身份证反面照片");
				} else {
					selectPhotoDialog = PhotoSelectDialogTool.showDialog(BulidXiaoZuActivity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {
						@Override
						public void onSelectFormTakePhoto() {
							BulidXiaoZuActivity.this.selectPhotoDialog.dismiss();
							isFaren_f_Select = true;
							isZhizhaoSelect = false;
							isFaren_z_Select = false;
							selectFromFile();

						}
						
						@Override
						public void onSelectFormFile() {
							BulidXiaoZuActivity.this.selectPhotoDialog.dismiss();
							isFaren_f_Select = true;
							isZhizhaoSelect = false;
							isFaren_z_Select = false;
							takePhoto("takePhoto"+System.currentTimeMillis()+".jpg");
						}
					});
					selectPhotoDialog.show();
				}
			}
		}
	};
	/**
	 * Same flow for the licence grid, with the licence flag and list.
	 */
	AdapterView.OnItemClickListener grid_photos_zhizhao_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if(position==0){
				if (list_zhizhao_photos.size() == 2) {
					ToastTools.showToast(BulidXiaoZuActivity.this,
							"只需上传营业执照主页照片");
				} else {

						selectPhotoDialog = PhotoSelectDialogTool.showDialog(BulidXiaoZuActivity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {
							@Override
							public void onSelectFormTakePhoto() {
								BulidXiaoZuActivity.this.selectPhotoDialog.dismiss();
								isFaren_z_Select = false;
								isZhizhaoSelect = true;
								isFaren_f_Select = false;
								selectFromFile();

							}

							@Override
							public void onSelectFormFile() {
								BulidXiaoZuActivity.this.selectPhotoDialog.dismiss();
								isFaren_z_Select = false;
								isZhizhaoSelect = true;
								isFaren_f_Select = false;
								takePhoto("takePhoto"+System.currentTimeMillis()+".jpg");
							}
						});
						selectPhotoDialog.show();

				}
			}
		}
	};


	/**
	 * Absolute path of the expected camera file, set by takePhoto. It is read in onActivityResult
	 * and saved in the state bundle, because the activity may be recreated while the camera runs.
	 */
	String fileFullName;
	/**
	 * Not assigned anywhere in this class; takePhoto builds its Uri inline.
	 */
	Uri photoUri;

	/**
	 * Asks any gallery app for an image. The result arrives in onActivityResult with request code
	 * 1000 and a content Uri in the data intent.
	 */
	public void selectFromFile() {
		// 从相册选择
		Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
		albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(albumIntent, 1000);
	}

	/**
	 * Builds the camera output path under webview_camera, creating the folder if needed. The path
	 * is kept in fileFullName and given to the camera app as EXTRA_OUTPUT.
	 */
	public void takePhoto(String filename) {
		boolean isSDcardExist = Environment
				.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED);
		String sdDir;
		if (isSDcardExist) {
			sdDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			sdDir = Environment.getRootDirectory()
					.getAbsolutePath();
		}
		String filepathStr = sdDir
				+ "/"
				+ "webview_camera";
		File file = new File(filepathStr);
		if (!file.exists()) {
			file.mkdirs();// 创建文件夹
		}
		fileFullName = filepathStr + "/"  + filename;
		System.out.println("----taking photo fileFullName: " + fileFullName);
		File picCameraFile = new File(fileFullName);
		// A file with the same name is deleted first, so the exists test in onActivityResult can
		// only pass if the camera wrote a new image.
		if (picCameraFile != null) {
			if (picCameraFile.exists()) {
				picCameraFile.delete();
			}
		}
		// Request code 1001 marks a camera result. The image comes back only through the file at
		// fileFullName, not through the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 相机
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(fileFullName)));
		startActivityForResult(intent, 1001);// 参数常量为自定义的request code, 在取返回结果时有用
	}

	/**
	 * 保存瞬时状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the camera path and the target-grid flags. The photo lists and form text are not
		// saved here.
		super.onSaveInstanceState(outState);
		outState.putString("fileFullName", fileFullName);
		outState.putBoolean("isFaren_z_Select", isFaren_z_Select);
		outState.putBoolean("isFaren_f_Select", isFaren_f_Select);
		outState.putBoolean("isZhizhaoSelect", isZhizhaoSelect);
	}

	/**
	 * 取返回的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches add a UserPicture whose second argument is 1, 2 or 3 for front, back or
		// licence, following the flag that is set.
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick, or one with no data, skips this branch. Execution still reaches the
		// reset at the end.
		if (requestCode == 1000 && resultCode == RESULT_OK
				&& null != data) {
			Uri uri = data.getData();
			String srcPath = BitmapUtil.readPathFromUri(this, uri);
			String path = "file:///"+srcPath;
			if (srcPath == null || srcPath.length() == 0) {
				ToastTools.showToast(this, "没有得到照片");
			} else if (isFaren_z_Select) {
				UserPicture p = new UserPicture("","1",path,UserInfo.getInstance().account.ID,"","");
				list_faren_z_photos.add(p);
				faren_z_photos_adapter.notifyDataSetChanged();
			} else if(isZhizhaoSelect) {
				UserPicture p = new UserPicture("","3",path,UserInfo.getInstance().account.ID,"","");
				list_zhizhao_photos.add(p);
				zhizhao_photos_adapter.notifyDataSetChanged();
			}  else if(isFaren_f_Select){
				UserPicture p = new UserPicture("","2",path,UserInfo.getInstance().account.ID,"","");
				list_faren_f_photos.add(p);
				faren_f_photos_adapter.notifyDataSetChanged();
			}
		}

		// Camera branch. It checks the file, not the intent data, because the image was written to
		// the EXTRA_OUTPUT path.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			// Returning here skips the adapter refresh and flag reset below, so the selection flag
			// stays set until the next result.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			File file = new File(fileFullName);
			if (file.exists()) {


							// Rewrites fileFullName itself as a URI string. The next takePhoto
							// call replaces it with a plain path again.
							fileFullName = "file:///"+fileFullName;
							if (isFaren_z_Select) {
								UserPicture p = new UserPicture("","1",fileFullName,UserInfo.getInstance().account.ID,"","");
								list_faren_z_photos.add(p);
								faren_z_photos_adapter.notifyDataSetChanged();
							} else if(isZhizhaoSelect) {
								UserPicture p = new UserPicture("","3",fileFullName,UserInfo.getInstance().account.ID,"","");
								list_zhizhao_photos.add(p);
								zhizhao_photos_adapter.notifyDataSetChanged();
							}  else if(isFaren_f_Select){
								UserPicture p = new UserPicture("","2",fileFullName,UserInfo.getInstance().account.ID,"","");
								list_faren_f_photos.add(p);
								faren_f_photos_adapter.notifyDataSetChanged();
					                     }

			} else {
				ToastTools.showToast(BulidXiaoZuActivity.this, "没有得到照片，您可以从相册中选择");
			}

		}
		// Runs after any result, including cancelled or unknown request codes. All three grids are
		// redrawn and all flags cleared, so a later result cannot land in a grid chosen earlier.
		zhizhao_photos_adapter.notifyDataSetChanged();
		faren_f_photos_adapter.notifyDataSetChanged();
		faren_z_photos_adapter.notifyDataSetChanged();
		isZhizhaoSelect = false;
		isFaren_f_Select = false;
		isFaren_z_Select = false;
	}


	/**
	 * Text parameters for the upload. AddInfo fills it on the main thread just before execute, and
	 * doInBackground reads it.
	 */
	Map<String, String> maps = new HashMap<String, String>();
	/**
	 * Local file paths of the photos to upload, in front, back, licence order. Cleared and
	 * refilled by AddInfo on each submit, so a retry does not upload the previous photos a second
	 * time.
	 */
	List<String> list =  new ArrayList<String>();

}
