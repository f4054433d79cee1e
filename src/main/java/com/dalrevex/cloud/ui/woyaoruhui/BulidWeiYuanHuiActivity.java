/*
 * Runs a form for founding a union committee for a work unit. It collects eight text fields and
 * one photo each of the legal representative's ID card front, ID card back and business licence
 * page, then posts them as one multipart request. Each photo grid's add tile sets one of three
 * target flags and opens the gallery or the camera. onActivityResult appends the returned image to
 * the list that flag names and then clears all three flags. AddInfo validates the form and fills
 * the shared list and maps fields, and a background task uploads them. The response text is mapped
 * to a message code that myHandler turns into a toast and, for some codes, a finish with result
 * 1002.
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
import com.taltetor.common.formats.NumberFormatUtils;
import com.taltetor.common.formats.PhoneAndCardRegexpUtils;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BulidWeiYuanHuiActivity extends BaseActivity implements View.OnClickListener {

	//  单位名称
	SelectAndEditTextView edit_danweimingcheng;
	//单位地址
	SelectAndEditTextView edit_dizhi;
	//联系人
	SelectAndEditTextView edit_linker;
	//联系电话
	SelectAndEditTextView edit_phoneNumber;
	//职工人数
	SelectAndEditTextView edit_personNumber;
	//单位性质
	SelectAndEditTextView edit_danweixingzhi;
	//所属街道
	SelectAndEditTextView edit_suoshujiedao;
	//邮政编码
	SelectAndEditTextView edit_youbian;
	/**
	 * Fixed unit-type choices, filled in onCreate and shown by the unit-type picker dialog; the
	 * chosen string itself is sent as uniontype.
	 */
	List<String> danweixingzhi;
	/**
	 * Shared by the unit-type and street pickers; their item listeners dismiss through this field,
	 * so it always refers to whichever list dialog was shown last.
	 */
	Dialog dialog;
	LinearLayout layout_photo;
	Uri photoUri;
	/**
	 * Absolute path the camera is told to write to; it is kept in saved state so the path survives
	 * if the activity is recreated while the camera app is open.
	 */
	String fileFullName;
	AlertDialog selectPhotoDialog;
	/***********
	 * 法人证明照片选择
	 */
	NoScrollGridView grid_photos_faren_z;
	NoScrollGridView grid_photos_faren_f;
	NoScrollGridView grid_photos_zhizhao;
	/**
	 * Each adapter wraps the list of the same prefix, so after changing a list the matching
	 * adapter must be notified.
	 */
	PictureAdapter faren_z_photos_adapter;
	PictureAdapter faren_f_photos_adapter;
	PictureAdapter zhizhao_photos_adapter;
	/**
	 * Set only when a street is picked from the street dialog; AddInfo sends its ID, not the
	 * displayed name, as the street parameter.
	 */
	Mechanism mechanism;
	//申请
	Button btn_apply;

	/**
	 * Index 0 of each list is the shared add-photo placeholder and real photos start at index 1,
	 * so a size of 2 means exactly one photo has been chosen.
	 */
	List<UserPicture> list_faren_z_photos = new ArrayList<>();
	List<UserPicture> list_faren_f_photos = new ArrayList<>();
	List<UserPicture> list_zhizhao_photos= new ArrayList<>();
	/**
	 * Exactly one of these is set just before a picker is launched, and all are reset at the end
	 * of onActivityResult, so they tell the result handler which list receives the image.
	 */
	boolean isFaren_z_Select = false;
	boolean isFaren_f_Select = false;
	boolean isZhizhaoSelect = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera path and target flag before any view is built, so a result
		// delivered after recreation still lands in the right list.
		if (savedInstanceState != null) {
			fileFullName = savedInstanceState.getString("fileFullName");
			isFaren_z_Select = savedInstanceState.getBoolean("isFaren_z_Select");
			isFaren_f_Select = savedInstanceState.getBoolean("isFaren_f_Select");
			isZhizhaoSelect = savedInstanceState.getBoolean("isZhizhaoSelect");
		}
		setContentView(R.layout.activity_add_weiyuanhui);
		setTitleText("委员会建会");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		layout_photo = (LinearLayout) findViewById(R.id.layout_photo);

		edit_danweimingcheng = (SelectAndEditTextView) findViewById(R.id.edit_danweimingcheng);
		edit_danweimingcheng.setlabel("单位名称：");
		edit_danweimingcheng.setEditHint("请输入单位名称");
		edit_danweimingcheng.setSelectEnable(View.GONE);

		edit_dizhi = (SelectAndEditTextView) findViewById(R.id.edit_dizhi);
		edit_dizhi.setlabel("单位地址：");
		edit_dizhi.setEditHint("请输入单位地址");
		edit_dizhi.setSelectEnable(View.GONE);

		edit_danweixingzhi = (SelectAndEditTextView) findViewById(R.id.edit_qiyexingzhi);
		edit_danweixingzhi.setEditEnable(false);
		edit_danweixingzhi.setClearEnable(false);
		edit_danweixingzhi.setClearIconEnable(false);
		edit_danweixingzhi.setlabel("单位性质：");
		edit_danweixingzhi.setEditHint("请选择单位性质");

		edit_suoshujiedao = (SelectAndEditTextView) findViewById(R.id.edit_suoshujiedao);
		edit_suoshujiedao.setlabel("所属街道：");
		edit_suoshujiedao.setClearEnable(false);
		edit_suoshujiedao.setEditEnable(false);
		edit_suoshujiedao.setEditHint("请选择所属街道");


		edit_youbian = (SelectAndEditTextView) findViewById(R.id.edit_youbian);
		edit_youbian.setlabel("邮政编码：");
		edit_youbian.setEditHint("请输入邮政编码");
		edit_youbian.setSelectEnable(View.GONE);


		edit_linker = (SelectAndEditTextView) findViewById(R.id.edit_linker);
		edit_linker.setlabel("联系人：");
		edit_linker.setEditHint("请输入联系人名称");
		edit_linker.setSelectEnable(View.GONE);


		edit_phoneNumber = (SelectAndEditTextView) findViewById(R.id.edit_phoneNumber);
		edit_phoneNumber.setlabel("联系电话：");
		edit_phoneNumber.setEditHint("请输入联系人电话");
		edit_phoneNumber.setSelectEnable(View.GONE);

		edit_personNumber = (SelectAndEditTextView) findViewById(R.id.edit_personNumber);
		edit_personNumber.setlabel("职工人数：");
		edit_personNumber.setEditHint("请输入职工人数");
		edit_personNumber.setSelectEnable(View.GONE);


		// Order matters only for display; the picker returns a position that is looked up in this
		// same list.
		danweixingzhi = new ArrayList<>();
		danweixingzhi.add("机关事业");
		danweixingzhi.add("国有集体");
		danweixingzhi.add("非公企业");
		danweixingzhi.add("其他");


		/**
		 * 法人证明照片选择
		 */
		grid_photos_faren_z = (NoScrollGridView) findViewById(R.id.grid_photos_faren_z);
		grid_photos_faren_f = (NoScrollGridView) findViewById(R.id.grid_photos_faren_f);
		grid_photos_zhizhao = (NoScrollGridView) findViewById(R.id.grid_photos_zhizhao);

		// Placeholder image from the app assets; the same UserPicture instance becomes element 0
		// of all three lists and is what position 0 in each grid shows.
		String id =  "file:///android_asset/Cloud/images/ic_photo_add.png";
		UserPicture p = new UserPicture("","", id, "", "","");
		list_faren_z_photos.add(p);
		list_faren_f_photos.add(p);
		list_zhizhao_photos.add(p);

		faren_z_photos_adapter = new PictureAdapter(this, list_faren_z_photos, true);
		faren_f_photos_adapter = new PictureAdapter(this, list_faren_f_photos, true);
		zhizhao_photos_adapter = new PictureAdapter(this, list_zhizhao_photos, true);
		grid_photos_faren_z.setAdapter(faren_z_photos_adapter);
		grid_photos_faren_f.setAdapter(faren_f_photos_adapter);
		grid_photos_zhizhao.setAdapter(zhizhao_photos_adapter);
		grid_photos_faren_z.setOnItemClickListener(grid_photos_faren_z_OnItemClickListener);
		grid_photos_faren_f.setOnItemClickListener(grid_photos_faren_f_OnItemClickListener);
		grid_photos_zhizhao.setOnItemClickListener(grid_photos_zhizhao_OnItemClickListener);


		btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(this);



		// Tapping the right-hand icon of the read-only unit-type field opens a list dialog and
		// copies the chosen entry into the field.
		edit_danweixingzhi.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {
			@Override
			public void onDrawableRightClick() {
				dialog = DialogTools.createListDialog(BulidWeiYuanHuiActivity.this, "选择窗口", danweixingzhi, new DialogTools.OnListItemClickListener() {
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


		// Street names are rebuilt from UserInfo's mechanismlist on every tap, so a clicked
		// position indexes that same list and yields the matching Mechanism.
		edit_suoshujiedao.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {
			@Override
			public void onDrawableRightClick() {
				List<String> list = new ArrayList<>();
				for (int i = 0; i< UserInfo.getInstance().mechanismlist.size();i++){
					list.add(UserInfo.getInstance().mechanismlist.get(i).Name);
				}
				dialog = DialogTools.createListDialog(BulidWeiYuanHuiActivity.this, "选择窗口", list, new DialogTools.OnListItemClickListener() {
					@Override
					public void onItemClick(int position) {
						dialog.dismiss();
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

	}


	/**
	 * Only position 0, the add tile, reacts; once a photo is present (size 2) a toast refuses a
	 * second one, otherwise a gallery/camera choice dialog opens.
	 */
	NoScrollGridView.OnItemClickListener grid_photos_faren_z_OnItemClickListener = new NoScrollGridView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


			if (position == 0) {

				if(list_faren_z_photos.size()==2){
					ToastTools.showToast(BulidWeiYuanHuiActivity.this, "只需上传法人身份证正面照片");
				}else {

					selectPhotoDialog = PhotoSelectDialogTool.showDialog(BulidWeiYuanHuiActivity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {
						@Override
						public void onSelectFormTakePhoto() {
							selectPhotoDialog.dismiss();
							// The target flag is set before the picker activity starts because the
							// result arrives later in onActivityResult, which only has these flags
							// to go on.
							isFaren_z_Select = true;
							isZhizhaoSelect = false;
							isFaren_f_Select = false;
							selectFromFile();
						}

						@Override
						public void onSelectFormFile() {
							selectPhotoDialog.dismiss();
							isFaren_z_Select = true;
							isZhizhaoSelect = false;
							isFaren_f_Select = false;
							takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
						}
					});
					selectPhotoDialog.show();


				}


			}

		}
	};


	NoScrollGridView.OnItemClickListener grid_photos_faren_f_OnItemClickListener = new NoScrollGridView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


			// Same flow as the front-side grid, but targets the ID back list.
			if (position == 0) {

				if(list_faren_f_photos.size()==2){
					ToastTools.showToast(BulidWeiYuanHuiActivity.this, "只需上传法人身份证反面照片");
				}else {

					selectPhotoDialog = PhotoSelectDialogTool.showDialog(BulidWeiYuanHuiActivity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {
						@Override
						public void onSelectFormTakePhoto() {
							selectPhotoDialog.dismiss();
							isFaren_f_Select = true;
							isZhizhaoSelect = false;
							isFaren_z_Select = false;
							selectFromFile();
						}

						@Override
						public void onSelectFormFile() {
							selectPhotoDialog.dismiss();
							isFaren_f_Select = true;
							isZhizhaoSelect = false;
							isFaren_z_Select = false;
							takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
						}
					});

					selectPhotoDialog.show();

				}
			}

		}
	};



	NoScrollGridView.OnItemClickListener grid_photos_zhizhao_OnItemClickListener = new NoScrollGridView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


			// Same flow as the other grids, but targets the business licence list.
			if (position == 0) {

				if(list_zhizhao_photos.size()==2){
					ToastTools.showToast(BulidWeiYuanHuiActivity.this, "只需上传营业执照主页照片");
				}else {

					selectPhotoDialog = PhotoSelectDialogTool.showDialog(BulidWeiYuanHuiActivity.this, new PhotoSelectDialogTool.OnPhotoSelectListener() {
						@Override
						public void onSelectFormTakePhoto() {
							selectPhotoDialog.dismiss();
							isFaren_z_Select = false;
							isZhizhaoSelect = true;
							isFaren_f_Select = false;
							selectFromFile();
						}

						@Override
						public void onSelectFormFile() {
							selectPhotoDialog.dismiss();
							isFaren_z_Select = false;
							isZhizhaoSelect = true;
							isFaren_f_Select = false;
							takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
						}
					});


					selectPhotoDialog.show();
				}


			}

		}
	};

	/**
	 * Opens the system image picker over external media; request code 1000 marks the gallery
	 * branch in onActivityResult.
	 */
	public void selectFromFile() {
		Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
		albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(albumIntent, 1000);
	}

	/**
	 * Builds a target path under a webview_camera folder, using external storage when mounted and
	 * the system root directory otherwise, and asks the camera to write the full image there with
	 * request code 1001.
	 */
	public void takePhoto(String filename) {
		String sdDir;
		boolean isSDcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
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

		// The full path is stored in the field rather than a local because the result handler
		// needs it to find the written file.
		fileFullName = targetDir + "/" + filename;
		System.out.println("----taking photo fileFullName: " + this.fileFullName);
		File picCameraFile = new File(this.fileFullName);
		// Removes any stale file with the same name so an existence check after the camera returns
		// reflects only the new capture.
		if (picCameraFile != null && picCameraFile.exists()) {
			picCameraFile.delete();
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.fileFullName)));
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileFullName", fileFullName);
		outState.putBoolean("isFaren_z_Select", isFaren_z_Select);
		outState.putBoolean("isFaren_f_Select", isFaren_f_Select);
		outState.putBoolean("isZhizhaoSelect", isZhizhaoSelect);
	}

	/**
	 * Gallery results (1000) carry the image URI in data, while camera results (1001) are found by
	 * checking the file at fileFullName; either way the image is wrapped in a UserPicture with id
	 * 1, 2 or 3 for front, back or licence and appended to the flagged list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String id = "";
		if (requestCode == 1000 && resultCode == RESULT_OK && null != data) {

			Uri uri = data.getData();
			String srcPath = BitmapUtil.readPathFromUri(this, uri);
			srcPath = srcPath == null ? null : "file:///" + srcPath;
			if (srcPath == null) {
				ToastTools.showToast(this, "没有得到照片");
			} else if(isFaren_z_Select){
				id = "1";
				UserPicture p = new UserPicture("",id, srcPath, UserInfo.getInstance().account.ID, "","");
				list_faren_z_photos.add(p);
				faren_z_photos_adapter.notifyDataSetChanged();
			}else if(isZhizhaoSelect){
				id = "3";
				UserPicture p = new UserPicture("",id, srcPath, UserInfo.getInstance().account.ID, "","");
				list_zhizhao_photos.add(p);
				zhizhao_photos_adapter.notifyDataSetChanged();
			}else if(isFaren_f_Select){
				id = "2";
				UserPicture p = new UserPicture("",id, srcPath, UserInfo.getInstance().account.ID, "","");
				list_faren_f_photos.add(p);
				faren_f_photos_adapter.notifyDataSetChanged();
			}

		}
		// data is not checked here because the camera writes to the EXTRA_OUTPUT path and may
		// return no intent data.
		if (requestCode == 1001 && resultCode == RESULT_OK) {

			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			File file = new File(this.fileFullName);
			if (file.exists()) {
				fileFullName = "file:///" + fileFullName;

				if(isFaren_z_Select){
					id = "1";
					UserPicture p = new UserPicture("",id, fileFullName, UserInfo.getInstance().account.ID, "","");
					list_faren_z_photos.add(p);
					faren_z_photos_adapter.notifyDataSetChanged();
				}else if(isZhizhaoSelect){
					id = "3";
					UserPicture p = new UserPicture("",id, fileFullName, UserInfo.getInstance().account.ID, "","");
					list_zhizhao_photos.add(p);
					zhizhao_photos_adapter.notifyDataSetChanged();
				}else if(isFaren_f_Select){
					id = "2";
					UserPicture p = new UserPicture("",id, fileFullName, UserInfo.getInstance().account.ID, "","");
					list_faren_f_photos.add(p);
					faren_f_photos_adapter.notifyDataSetChanged();
				}

			} else {
				ToastTools.showToast(this, "没有得到照片，您可以从相册中选择");
			}
		}

		// Refreshes all grids and clears all flags whatever the result, so a cancelled pick does
		// not leave a target flag set for the next result.
		zhizhao_photos_adapter.notifyDataSetChanged();
		faren_f_photos_adapter.notifyDataSetChanged();
		faren_z_photos_adapter.notifyDataSetChanged();
		isZhizhaoSelect = false;
		isFaren_f_Select = false;
		isFaren_z_Select = false;
	}

	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		finish();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btn_apply:
				AddInfo();
				break;

		}
	}

	String rs;
	/**
	 * Codes 1 and 31 (success) and 3 (already founded) close the screen with result 1002. Codes 2,
	 * 4, 5, 6, 11 and 32 keep the form open so the user can submit again. Any other code does nothing.
	 */
	Handler myHandler = new Handler() {
		// Every listed case also closes the progress dialog, even though onPostExecute already
		// closed it before posting the message.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWeiYuanHuiActivity.this, "提交成功,请到pc端网站添加员工花名册！");
					setResult(1002);
					finish();


					break;
				case 2:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWeiYuanHuiActivity.this, "提交失败，请联系管理员");


					break;
				case 3:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWeiYuanHuiActivity.this, "您已经建过会了，请到pc端网站查看");
					setResult(1002);
					finish();


					break;

				case 4:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWeiYuanHuiActivity.this, "数据解析异常，请联系管理员");


					break;

				case 5:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWeiYuanHuiActivity.this, "网络请求错误");

					break;


				case 6:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWeiYuanHuiActivity.this, "发生未知错误，请联系管理员");

					break;
				case 11:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWeiYuanHuiActivity.this, "请选择文件");

					break;
				case 32:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWeiYuanHuiActivity.this, "工会已存在");

					break;
				case 31:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWeiYuanHuiActivity.this, "提交成功,请到pc端网站添加员工花名册！");
					setResult(1002);
					finish();

					break;
				default:
					break;
			}

		}
	};


	/**
	 * Shared with the background task: list holds upload file paths and maps holds the text
	 * parameters; both are refilled on each submission.
	 */
	List<String> list = new ArrayList<>();
	Map<String, String> maps = new HashMap<>();


	/**
	 * Checks fields in screen order and stops at the first problem, focusing that field and
	 * showing a centred toast; only when everything passes does it build the upload data and start
	 * the request.
	 */
	private void AddInfo() {

		String name = edit_danweimingcheng.getText().toString().trim();

		String dizhi = edit_dizhi.getText().toString().trim();

		String youbian = edit_youbian.getText().toString().trim();

		String linker = edit_linker.getText().toString().trim();

		String phone = edit_phoneNumber.getText().toString().trim();

		String personNumber = edit_personNumber.getText().toString().trim();

		String street = edit_suoshujiedao.getText().toString().trim();

		String xingzhi = edit_danweixingzhi.getText().toString().trim();



		if (name == null || name.length() == 0 || name.equals("")) {
			edit_danweimingcheng.requestFocus();
			MessageDialogs.centerShortToast(BulidWeiYuanHuiActivity.this, "请输入名称");
		} else if (xingzhi == null || xingzhi.length() == 0 || xingzhi.equals("")) {
			edit_danweixingzhi.requestFocus();
			MessageDialogs.centerShortToast(BulidWeiYuanHuiActivity.this, "请选择单位性质");
		} else if (street == null || street.length() == 0 || street.equals("")) {
			edit_suoshujiedao.requestFocus();
			MessageDialogs.centerShortToast(BulidWeiYuanHuiActivity.this, "请选择所属街道");
		} else if (dizhi == null || dizhi.length() == 0 || dizhi.equals("")) {
			edit_dizhi.requestFocus();
			MessageDialogs.centerShortToast(BulidWeiYuanHuiActivity.this, "请输入地址");
		} else if (youbian == null || youbian.length() == 0 || youbian.equals("")) {
			edit_youbian.requestFocus();
			MessageDialogs.centerShortToast(BulidWeiYuanHuiActivity.this, "请输入邮编");

		} else if (!PhoneAndCardRegexpUtils.isZipNO(youbian)) {
			edit_youbian.requestFocus();
			MessageDialogs.centerShortToast(this, "邮编格式不正确");
		} else if (linker == null || linker.length() == 0 || linker.equals("")) {
			edit_linker.requestFocus();
			MessageDialogs.centerShortToast(BulidWeiYuanHuiActivity.this, "请输入联系人名称");
		} else if (phone == null || phone.length() == 0 || phone.equals("")) {
			edit_phoneNumber.requestFocus();
			MessageDialogs.centerShortToast(BulidWeiYuanHuiActivity.this, "请输入联系人电话");
		} else if (personNumber == null || personNumber.length() == 0 || personNumber.equals("")) {
			edit_personNumber.requestFocus();
			MessageDialogs.centerShortToast(BulidWeiYuanHuiActivity.this, "请输入职工人数");
		} else if (NumberFormatUtils.getInt(personNumber, 0) == 0) {
			edit_personNumber.requestFocus();
			MessageDialogs.centerShortToast(BulidWeiYuanHuiActivity.this, "请输入正确的职工人数");
		} else if (list_faren_z_photos.size() < 2) {
			MessageDialogs.centerShortToast(BulidWeiYuanHuiActivity.this, "请上传法人身份证正面照片");
		} else if (list_faren_f_photos.size() < 2) {
			MessageDialogs.centerShortToast(BulidWeiYuanHuiActivity.this, "请上传法人身份证反面照片");
		} else if (list_zhizhao_photos.size() < 2) {
			MessageDialogs.centerShortToast(BulidWeiYuanHuiActivity.this, "请上传营业执照主页照片");
		} else {

			// Paths are gathered front, back, then licence, skipping index 0, so with one photo
			// each they upload as file1, file2 and file3 in that order.
			list.clear();
			for (int i = 1; i < list_faren_z_photos.size(); i++) {
				if (list_faren_z_photos.get(i).Purl.contains("file")){
					String url = list_faren_z_photos.get(i).Purl.replace("file://","").trim();
					list.add(url);
				}else {
					list.add(list_faren_z_photos.get(i).Purl);
				}

			}
			for (int i = 1; i < list_faren_f_photos.size(); i++) {
				if (list_faren_f_photos.get(i).Purl.contains("file")){
					String url = list_faren_f_photos.get(i).Purl.replace("file://","").trim();
					list.add(url);
				}else {
					list.add(list_faren_f_photos.get(i).Purl);
				}

			}

			for (int i = 1; i < list_zhizhao_photos.size(); i++) {
				if (list_zhizhao_photos.get(i).Purl.contains("file")){
					String url = list_zhizhao_photos.get(i).Purl.replace("file://","").trim();
					list.add(url);
				}else {
					list.add(list_zhizhao_photos.get(i).Purl);
				}

			}
			// Shown before the task starts and closed in onPostExecute, so the user cannot see a
			// finished form while the upload runs.
			ClassPublicAndroid.showProgressDialog(BulidWeiYuanHuiActivity.this, "正在提交数据", 2);

			String s = "userid=" + UserInfo.getInstance().account.ID +
					//单位名称
					"&unionName=" + name +
					//单位性质
					"&uniontype=" + xingzhi +
					//所属街道
					"&street=" + mechanism.ID +
					//地址
					"&address=" + dizhi +
					//联系人
					"&contacts=" + linker +
					//电话
					"&phone=" + phone +
					//职工人数
					"&workers=" + personNumber +
					//邮编
					"&zipcode=" + youbian;
			// These map entries are what the background task sends as text parts; the same eight
			// keys are overwritten on each submission.
			maps.put("userid", UserInfo.getInstance().account.ID);
			//单位名称
			maps.put("unionName", name);
			//单位性质
			maps.put("uniontype", xingzhi);
			//所属街道
			maps.put("street", mechanism.ID);
			//地址
			maps.put("address", dizhi);
			//联系人
			maps.put("contacts", linker);
			//电话
			maps.put("phone", phone);
			//职工人数
			maps.put("workers", personNumber);
			//邮编
			maps.put("zipcode", youbian);


			// Runs the upload off the main thread; doInBackground reads list and maps directly
			// instead of taking parameters, and onPostExecute runs on the main thread.
			new AsyncTask<String, Integer, String>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected void onPostExecute(String rs) {
					super.onPostExecute(rs);
					Log.v("结果", rs);
					ClassPublicAndroid.closeProgressDialog();
					if (rs.contains("请选择文件")) {
						Message message = new Message();
						message.what = 11;
						myHandler.sendMessage(message);
					} else if (rs.contains("error")) {
						Message message = new Message();
						message.what = 2;
						myHandler.sendMessage(message);
					} else if (rs.contains("手机号码")) {
						Message message = new Message();
						message.what = 31;
						myHandler.sendMessage(message);
					} else if (rs.contains("工会已存在")){
						Message message = new Message();
						message.what = 32;
						myHandler.sendMessage(message);
					} else if (rs.contains("获取成功")){
						Message message = new Message();
						message.what = 1;
						myHandler.sendMessage(message);
					}else {

						// Both fields are read from the parsed object; if parsing fails or message
						// is null, the contains call throws and the catch posts code 4.
						try {
							String s = JSON.parseObject(rs).getString("message");
							String data = JSON.parseObject(rs).getString("data");

							if (s.contains("建会失败")) {
								Message message = new Message();
								message.what = 2;
								myHandler.sendMessage(message);
							} else if (s.contains("获取成功")) {
								Message message = new Message();
								message.what = 1;
								myHandler.sendMessage(message);
							} else if (s.contains("建会成功")) {
								Message message = new Message();
								message.what = 1;
								myHandler.sendMessage(message);
							} else if (data.contains("你已经建过会")) {
								Message message = new Message();
								message.what = 3;
								myHandler.sendMessage(message);
							} else if (s.contains("手机号码")) {
								Message message = new Message();
								message.what = 31;
								myHandler.sendMessage(message);
							} else {
								// Any JSON response that matches none of the phrases becomes the
								// unknown-error code 6.
								Message message = new Message();
								message.what = 6;
								myHandler.sendMessage(message);

							}

						} catch (Exception e) {
							Message message = new Message();
							message.what = 4;
							myHandler.sendMessage(message);


						}

					}
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						HttpPostUtil2 u = new HttpPostUtil2("https://www.api.example/index.php/api/Mobile/lianheadd");
						for (int i = 0; i < list.size(); i++) {
							String sdDir;
							// Recomputes the same folder as takePhoto for each photo and creates
							// it if missing, so saving the compressed copy does not depend on a
							// photo having been taken first.
							boolean isSDcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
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


							Bitmap bit = BitmapUtil.readBitmapFromFile(list.get(i));
							bit = BitmapUtil.getBitmap(bit, 480, 800);

							String fileName = System.currentTimeMillis() + ".jpg";
							BitmapUtil.saveBmpToSd(bit, targetDir, fileName, 30);
							File file1 = new File(targetDir + "/" + fileName);
							// Part names are 1-based, so list index 0 is sent as file1.
							String xx = "file" + (i + 1);
							u.addFileParameter(xx, file1);
						}
						// Text parameters are added after all file parts; iteration order over the
						// HashMap is unspecified, so the server must not rely on field order.
						if (maps != null && maps.size() > 0) {
							for (Iterator<String> it = maps.keySet().iterator(); it.hasNext(); ) {
								String key = it.next();
								String value = maps.get(key);
								u.addTextParameter(key, value);
							}
						}

						byte[] b = u.send();
						// The response bytes are decoded with the platform default charset before
						// the substring checks in onPostExecute.
						String resultStr = new String(b);
						return resultStr;
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while building or sending returns the literal "error", which
						// onPostExecute maps to code 2.
						return "error";
					}


				}
			}.execute();

		}
	}
}
