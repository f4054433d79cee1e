/*
 * Collects a group union-formation form and three photos, then uploads them in one multipart POST
 * and acts on the server's reply. onCreate sets up eight SelectAndEditTextView fields, two list
 * pickers, a calendar picker and three photo grids. Each grid's add tile sets one selection flag
 * and starts the gallery (request 1000) or the camera (request 1001); onActivityResult reads the
 * flags to append the returned image to the matching list. AddInfo validates the form, fills maps
 * and list, and starts an AsyncTask that compresses, uploads and classifies the reply into a
 * message code. myHandler turns each code into a toast and, for the accepted codes, sets result
 * 1002 and finishes.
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
import com.alibaba.fastjson.JSONObject;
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
import java.util.Set;

/**
 * 我要入会-小组建会
 */
public class BulidXizoZuActivity extends BaseActivity implements View.OnClickListener{

	LinearLayout layout_photo;
	SelectAndEditTextView edit_danweimingcheng,edit_danweixingzhi,edit_dizhi,edit_date,edit_linker,edit_phoneNumber,edit_personNumber,edit_suoshujiedao;
	Dialog dialog,dateDialog;
	Button btn_apply;

	/**
	 * Each adapter renders its list. Index 0 of every list is the add-photo placeholder, so a list
	 * of size 2 holds exactly one chosen photo.
	 */
	PictureAdapter faren_z_photos_adapter,	faren_f_photos_adapter,		zhizhao_photos_adapter;
	List<UserPicture>    list_faren_z_photos=new ArrayList<UserPicture>(),list_faren_f_photos=new ArrayList<UserPicture>(),
			list_zhizhao_photos=new ArrayList<UserPicture>();
	AlertDialog selectPhotoDialog;
	NoScrollGridView grid_photos_faren_z,grid_photos_faren_f,grid_photos_zhizhao;
	/**
	 * Marks which grid the pending gallery or camera result belongs to. The grid listeners set at
	 * most one of the three, and onActivityResult clears all three when it finishes.
	 */
	boolean isFaren_z_Select=false,isFaren_f_Select=false,isZhizhaoSelect=false;
	Uri photoUri;
	String fileFullName;
	String rs;
	/**
	 * Fixed options for the edit_danweixingzhi list dialog, filled in onCreate.
	 */
	List<String> danweixingzhi;
	/**
	 * Street chosen in the edit_suoshujiedao dialog; its ID is sent as the street parameter.
	 */
	Mechanism mechanism;
	/**
	 * Text parameters for the upload. The map is kept across submissions, and each put overwrites
	 * the same key, so a resubmission sends the latest values.
	 */
	Map<String,String> maps= new HashMap<String,String>();
	/**
	 * Local image paths to upload, ordered list_faren_z_photos, then list_faren_f_photos, then
	 * list_zhizhao_photos; the upload numbers them in this order.
	 */
	List<String> list= new ArrayList<String>();
	String union_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before the layout is built, so a camera result delivered to a recreated
		// activity still knows the target file and the target grid.
		if (savedInstanceState != null) {
			fileFullName = savedInstanceState.getString("fileFullName");
			isFaren_z_Select = savedInstanceState.getBoolean("isFaren_z_Select");
			isFaren_f_Select = savedInstanceState.getBoolean("isFaren_f_Select");
			isZhizhaoSelect = savedInstanceState.getBoolean("isZhizhaoSelect");
		}
		setContentView(R.layout.activity_add_weiyuanhui);
		setTitleText("小组建会");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		
		layout_photo=(LinearLayout) findViewById(R.id.layout_photo);
		edit_danweimingcheng =(SelectAndEditTextView) findViewById(R.id.edit_danweimingcheng);
		edit_danweimingcheng.setlabel("单位名称：");
		edit_danweimingcheng.setEditHint("请输入单位名称");
		edit_danweimingcheng.setSelectEnable(View.GONE);
		
		edit_danweixingzhi =(SelectAndEditTextView) findViewById(R.id.edit_qiyexingzhi);
		edit_danweixingzhi.setEditEnable(false);
		edit_danweixingzhi.setClearEnable(false);
		edit_danweixingzhi.setClearIconEnable(false);
		edit_danweixingzhi.setlabel("单位性质：");
		edit_danweixingzhi.setEditHint("请选择单位性质");
		
		edit_dizhi =(SelectAndEditTextView) findViewById(R.id.edit_dizhi);
		edit_dizhi.setlabel("单位地址：");
		edit_dizhi.setEditHint("请输入单位地址");
		edit_dizhi.setSelectEnable(View.GONE);
		
		// Starts at today's date from DateUtils. Typing is disabled, so the field only changes
		// through the calendar icon.
		edit_date =(SelectAndEditTextView) findViewById(R.id.edit_youbian);
		edit_date.setlabel("申请时间：");
		edit_date.setText(DateUtils.dateToString(new Date()));
		edit_date.setEditEnable(false);
		edit_date.setClearEnable(false);
		edit_date.setRightIcon(R.drawable.icon_calendar);
		
		edit_linker =(SelectAndEditTextView) findViewById(R.id.edit_linker);
		edit_linker.setlabel("联系人：");
		edit_linker.setEditHint("请输入法人名称");
		edit_linker.setSelectEnable(View.GONE);
		
		edit_phoneNumber =(SelectAndEditTextView) findViewById(R.id.edit_phoneNumber);
		edit_phoneNumber.setlabel("联系电话：");
		edit_phoneNumber.setEditHint("请输入联系人电话");
		edit_phoneNumber.setSelectEnable(View.GONE);
		
		edit_personNumber=(SelectAndEditTextView) findViewById(R.id.edit_personNumber);
		edit_personNumber.setlabel("职工人数：");
		edit_personNumber.setEditHint("请输入职工人数");
		edit_personNumber.setSelectEnable(View.GONE);
		
		// Typing is disabled here, so the text can only be set by the street dialog. A non-empty
		// value therefore means mechanism was also set, and AddInfo relies on that when it reads
		// mechanism.ID.
		edit_suoshujiedao=(SelectAndEditTextView) findViewById(R.id.edit_suoshujiedao);
		edit_suoshujiedao.setlabel("所属街道：");
		edit_suoshujiedao.setClearEnable(false);
		edit_suoshujiedao.setEditEnable(false);
		edit_suoshujiedao.setEditHint("请选择所属街道");
		
		danweixingzhi=new ArrayList<String>();
		danweixingzhi.add("机关事业");
		danweixingzhi.add("国有集体");
		danweixingzhi.add("非公企业");
		danweixingzhi.add("其他");
		
		grid_photos_faren_z=(NoScrollGridView) findViewById(R.id.grid_photos_faren_z);
		grid_photos_faren_f=(NoScrollGridView) findViewById(R.id.grid_photos_faren_f);
		grid_photos_zhizhao=(NoScrollGridView) findViewById(R.id.grid_photos_zhizhao);
		// The same placeholder object is put first in all three lists. Every size check and loop
		// in AddInfo and the grid listeners counts or skips it.
		String photo= "file:///android_asset/Cloud/images/ic_photo_add.png";
		UserPicture p=new UserPicture("","",photo,"","","");
		list_faren_z_photos.add(p);
		list_faren_f_photos.add(p);
		list_zhizhao_photos.add(p);
		faren_z_photos_adapter=new PictureAdapter(BulidXizoZuActivity.this, list_faren_z_photos, true);
		faren_f_photos_adapter=new PictureAdapter(BulidXizoZuActivity.this, list_faren_f_photos, true);
		zhizhao_photos_adapter=new PictureAdapter(BulidXizoZuActivity.this, list_zhizhao_photos, true);
		grid_photos_faren_z.setAdapter(faren_z_photos_adapter);
		grid_photos_faren_f.setAdapter(faren_f_photos_adapter);
		grid_photos_zhizhao.setAdapter(zhizhao_photos_adapter);
		grid_photos_faren_z.setOnItemClickListener(grid_photos_faren_z_OnItemClickListener);
		grid_photos_faren_f.setOnItemClickListener(grid_photos_faren_f_OnItemClickListener);
		grid_photos_zhizhao.setOnItemClickListener(grid_photos_zhizhao_OnItemClickListener);
		
		btn_apply=(Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(this);
		
		edit_danweixingzhi.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {

			@Override
			public void onDrawableRightClick() {
				// The shared dialog field must be assigned before show, because both callbacks
				// dismiss through it.
				dialog = DialogTools
						.createListDialog(
								BulidXizoZuActivity.this,
								"选择窗口",
								danweixingzhi,
								new DialogTools.OnListItemClickListener() {

									@Override
									public void onItemClick(int index) {
										dialog.dismiss();
										// index is a position in danweixingzhi, because the dialog
										// was built from that same list.
										edit_danweixingzhi.setText(danweixingzhi.get(index));
										
									}

									@Override
									public void onClose() {
										dialog.dismiss();
									}
								});
				dialog.show();
				
			}
		});
		
		edit_date.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {

			@Override
			public void onDrawableRightClick() {
				// The chosen date string is written to the field verbatim, and AddInfo sends it as
				// add_time.
				dateDialog = DialogTools.createDateDialog(
						BulidXizoZuActivity.this, 0,
						new DialogTools.OnCalendarSelectListener() {

							@Override
							public void onCalendarSelect(String date) {
								edit_date.setText(date);
							}
						});
				dateDialog.show();
			}
		});

	edit_suoshujiedao.setOnDrawableRightListener(new SelectAndEditTextView.OnDrawableRightClickListener() {
		
		@Override
		public void onDrawableRightClick() {
			// The names are rebuilt from mechanismlist each time the dialog opens. Dialog index i
			// therefore maps back to mechanismlist.get(i) in the callback below.
			List<String> list=new ArrayList<String>();
			for(int i=0;i<UserInfo.getInstance().mechanismlist.size();i++){
				list.add(UserInfo.getInstance().mechanismlist.get(i).Name);
				
			}
			dialog = DialogTools
					.createListDialog(
							BulidXizoZuActivity.this,
							"选择窗口",
							list,
							new DialogTools.OnListItemClickListener() {

								@Override
								public void onItemClick(int index) {
									dialog.dismiss();
									mechanism=UserInfo.getInstance().mechanismlist.get(index);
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
		// Read from the launching intent and forwarded unchanged as union_type in maps; it is null
		// when the extra is absent.
		union_type = getIntent().getStringExtra("union_type");
	}

	@Override
	public void onTitleLeftClick(View view) {
		super.onTitleLeftClick(view);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Only the apply button is handled; any other view id falls through to default and does
		// nothing.
		switch (view.getId()) {
		case R.id.btn_apply:
			AddInfo();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Validates the form, builds the request data, and starts the upload task. It returns without
	 * sending anything at the first failed check.
	 */
	private void AddInfo() {
		String danweimingcheng=edit_danweimingcheng.getText().toString().trim();
		String dizhi=edit_dizhi.getText().toString().trim();
		String date=edit_date.getText().toString().trim();
		String linker=edit_linker.getText().toString().trim();
		String phoneNo=edit_phoneNumber.getText().toString().trim();
		String personNo=edit_personNumber.getText().toString().trim();
		String jiedao=edit_suoshujiedao.getText().toString().trim();
		String danweixz=edit_danweixingzhi.getText().toString().trim();
		
		// Fields are checked in a fixed order. The first empty one gets focus and a centered
		// toast, so at most one message shows per tap.
		if(danweimingcheng==null||danweimingcheng.length()==0||danweimingcheng.equals("")){
			edit_danweimingcheng.requestFocus();
			MessageDialogs.centerShortToast(BulidXizoZuActivity.this, "请输入名称");
			return;
		}
		if(danweixz==null||danweixz.length()==0||danweixz.equals("")){
			edit_danweixingzhi.requestFocus();
			MessageDialogs.centerShortToast(BulidXizoZuActivity.this, "请选择单位性质");
			return;
		}
		if(dizhi==null||dizhi.length()==0||dizhi.equals("")){
			edit_dizhi.requestFocus();
			MessageDialogs.centerShortToast(BulidXizoZuActivity.this, "请输入地址");
			return;
		}
		if(jiedao==null||jiedao.length()==0||jiedao.equals("")){
			edit_suoshujiedao.requestFocus();
			MessageDialogs.centerShortToast(BulidXizoZuActivity.this, "请选择所属街道");
			return;
		}
		if(date==null||date.length()==0||date.equals("")){
			edit_date.requestFocus();
			MessageDialogs.centerShortToast(BulidXizoZuActivity.this, "请输入建会时间");
			return;
		}
		if(linker==null||linker.length()==0||linker.equals("")){
			edit_linker.requestFocus();
			MessageDialogs.centerShortToast(BulidXizoZuActivity.this, "请输入联系人名称");
			return;
		}
		if(phoneNo==null||phoneNo.length()==0||phoneNo.equals("")){
			edit_phoneNumber.requestFocus();
			MessageDialogs.centerShortToast(BulidXizoZuActivity.this, "请输入联系人电话");
			return;
		}
		if(personNo==null||personNo.length()==0||personNo.equals("")){
			edit_personNumber.requestFocus();
			MessageDialogs.centerShortToast(BulidXizoZuActivity.this, "请输入职工人数");
			return;
		}
		int personNumber = 0;
		personNumber = NumberFormatUtils.getInt(personNo, 0);
		// A parsed value of 0 is refused. For example, input "0" is stopped here even though the
		// emptiness check above passed.
		if (personNumber == 0) {
			edit_personNumber.requestFocus();
			MessageDialogs.centerShortToast(this,"请输入正确的职工人数");
			return;
		}
		
		// A size below 2 means the list holds only the placeholder, so no photo was chosen for
		// that grid.
		if(list_faren_z_photos.size()<2){
			MessageDialogs.centerShortToast(this, "请上传法人身份证正面照片");
			return;
		}
		if(list_faren_f_photos.size()<2){
			MessageDialogs.centerShortToast(this, "请上传法人身份证反面照片");
			return;
		}
		if(list_zhizhao_photos.size()<2){
			MessageDialogs.centerShortToast(this, "请上传营业执照主页照片");
			return ;
		}
		final String userID = UserInfo.getInstance().account.ID;
		String post = "userid=" + userID + "&unionName=" + danweimingcheng + "&uniontype=" +
				danweixz + "&street=" + mechanism.ID + "&address=" + dizhi + "&contacts=" +
				linker + "&phone=" + phoneNo + "&workers=" + personNo + "&add_time=" + date;
		// The same values go into maps, plus union_type, which may be null if the intent had no
		// such extra.
		maps.put("userid", UserInfo.getInstance().account.ID);
		maps.put("unionName", danweimingcheng);
		maps.put("uniontype", danweixz);
		maps.put("street", mechanism.ID);
		maps.put("address", dizhi);
		maps.put("contacts", linker);
		maps.put("phone", phoneNo);
		maps.put("workers", personNo);
		maps.put("add_time", date);
		maps.put("union_type", union_type);
		// 重新提交时不重复上传上次的照片
		list.clear();
		for(int i=1;i<list_faren_z_photos.size();i++){
			String file=list_faren_z_photos.get(i).Purl;
			if(file.contains("file")){
				file=file.replace("file://", "").trim();
				list.add(file);
			}
			else{
				list.add(list_faren_z_photos.get(i).Purl);
			}
		}
		for(int i=1;i<list_faren_f_photos.size();i++){
			String file=list_faren_f_photos.get(i).Purl;
			if(file.contains("file")){
				file=file.replace("file://", "").trim();
				list.add(file);
			}
			else{
				list.add(list_faren_f_photos.get(i).Purl);
			}
		}
		for(int i=1;i<list_zhizhao_photos.size();i++){
			String file = list_zhizhao_photos.get(i).Purl;
			if(file.contains("file")){
				file=file.replace("file://", "").trim();
				list.add(file);
			}
			else{
				list.add(list_zhizhao_photos.get(i).Purl);
			}
		}
		
		// A new task is built on every tap, because an AsyncTask instance can only be executed
		// once.
		final AsyncTask<String, Integer,String> getResultAM=new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before doInBackground. The progress dialog is closed in
				// onPostExecute and again in every handler case.
				ClassPublicAndroid.showProgressDialog(BulidXizoZuActivity.this,"正在提交数据...", 0);
			}

			@Override
			protected void onPostExecute(String result1) {
				super.onPostExecute(result1);
				Log.v("结果", result1);
				ClassPublicAndroid.closeProgressDialog();
				// Raw-text checks run before any JSON parsing. A reply with the file phrase maps
				// to 11, "error" (also the doInBackground failure value) maps to 2, and the phone
				// phrase maps to 31.
				if(result1.contains("请选择文件")){
					Message msg = new Message();
					msg.what = 11;
					myHandler.sendMessage(msg);
				} else if(result1.contains("error")){//返回错误
					Message msg = new Message();
					msg.what = 2;
					myHandler.sendMessage(msg);
				}else if(result1.contains("手机号码")){
					Message msg = new Message();
					msg.what = 31;
					myHandler.sendMessage(msg);
				}else{
					JSONObject resultJson;
					try {
						// Parsing fails, or a null message or data causes a NullPointerException,
						// and the catch below sends code 4 in either case.
						resultJson = JSON.parseObject(result1);
						String message=resultJson.getString("message");
						String result=resultJson.getString("data");
						// message is tested for failure, then success; only then is data tested
						// for the already-built phrase, and finally message is tested for the
						// phone phrase. Anything else maps to 6.
						if(message.contains("建会失败")){
							Message msg = new Message();
							msg.what = 2;
							myHandler.sendMessage(msg);
						}else if(message.contains("建会成功")){
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);

						}else if(result.contains("你已经建过会")){
							Message msg = new Message();
							msg.what = 3;
							myHandler.sendMessage(msg);
						}else if(message.contains("手机号码")){
							Message msg = new Message();
							msg.what = 31;
							myHandler.sendMessage(msg);
						}
						else{
							Message msg = new Message();
							msg.what = 6;
							myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = 4;
						myHandler.sendMessage(msg);

					}
				} 
			}
			@Override
			protected String doInBackground(String... str) {
					try {
						// Requests are built in this order: all file parts first, then the text
						// parameters, then one send call.
						HttpPostUtil2 u = new HttpPostUtil2("https://www.unionapp.example/index.php/api/Mobile/enterpriseadd");
						for(int i=0;i<list.size();i++){
							// The folder is chosen the same way as in takePhoto: external storage
							// when mounted, otherwise the root directory, plus "webview_camera".
							boolean isSDcardExist = Environment.getExternalStorageState().equals(
									android.os.Environment.MEDIA_MOUNTED);
							String sdPath=null;
							if (isSDcardExist) {
								sdPath = Environment.getExternalStorageDirectory()
										.getAbsolutePath();
							} else {
								sdPath = Environment.getRootDirectory().getAbsolutePath();
							}
							sdPath += "/" + "webview_camera";
							File file = new File(sdPath);
							if(!file.exists()){
								file.mkdirs();
							}
							// 压缩后另存再上传
							Bitmap bit = BitmapUtil.getBitmap( BitmapUtil.readBitmapFromFile(list.get(i)),480, 800);
							// Each compressed copy is named by the current time in milliseconds,
							// so the originals in list are left untouched.
							String filenames = System.currentTimeMillis() + ".jpg";
							BitmapUtil.saveBmpToSd(bit, sdPath, filenames, 30);
							File filess = new File(sdPath + "/" + filenames);

							// Part names follow list order. For example, i=0 gives "file1", and
							// with one photo per grid the three parts are file1, file2 and file3.
							String filect = "file" + (i + 1);
							u.addFileParameter(filect, filess);

						}
						// Every entry of maps becomes a text part; the key order follows HashMap
						// iteration.
						if (maps != null && maps.size() > 0) {
							Set<String> keys = maps.keySet();
							for (Iterator<String> it = keys.iterator(); it.hasNext();) {
								String key = it.next();
								String value = maps.get(key);
								// 发送键值对
								u.addTextParameter(key, value);
							}
						}
						byte[] b = u.send();
						// The reply bytes are decoded with the platform default charset.
						String result = new String(b);
						return result;
					} catch (Exception e) {
						// Any failure while compressing or sending returns "error", and
						// onPostExecute routes that to code 2.
						e.printStackTrace();
						return "error";	
					}
			}
		};
		getResultAM.execute();
	}
	public void selectFromFile(){
		// Opens the image picker on external media; the chosen image comes back to
		// onActivityResult under request code 1000.
		Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
		albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(albumIntent, 1000);
	}

	/**
	 * @param filename 调用照相机为即将保存的照片起文件名
	 */
	public void takePhoto(String filename){
		// Storage is chosen by mount state, as in doInBackground. The full target path goes into
		// fileFullName so onActivityResult can find the capture.
		boolean isSDcardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		String sdPath=null;
		if (isSDcardExist) {
			sdPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			sdPath = Environment.getRootDirectory().getAbsolutePath();
		}
		sdPath += "/" + "webview_camera";
		File file = new File(sdPath);
		if(!file.exists()){
			file.mkdirs();
		}
		fileFullName = sdPath + "/" + filename;
		System.out.println("----taking photo fileFullName: " + fileFullName);
		File picCameraFile = new File(fileFullName);

		// Any old file at the same path is deleted, so the exists check in onActivityResult only
		// passes if the camera wrote a new image.
		if(picCameraFile != null&& picCameraFile.exists()){
			picCameraFile.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// EXTRA_OUTPUT makes the camera app write the full image to fileFullName, so the result
		// intent is not read for request 1001.
		intent.putExtra( MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(fileFullName)));

		startActivityForResult(intent, 1001);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flags and camera path are saved because the activity may be recreated while the
		// camera or gallery is in the foreground.
		outState.putString("fileFullName", fileFullName);
		outState.putBoolean("isFaren_z_Select", isFaren_z_Select);
		outState.putBoolean("isFaren_f_Select", isFaren_f_Select);
		outState.putBoolean("isZhizhaoSelect", isZhizhaoSelect);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the picked Uri is turned into a file path and appended to the grid whose
		// flag is set.
		if (requestCode == 1000
				&& resultCode == RESULT_OK && data != null) {//从文件系统选择图片返回
			Uri uri = data.getData();
			String path = BitmapUtil.readPathFromUri(this, uri);
			// An empty path clears every flag, so none of the branches below adds an entry, even
			// though the prefix is still applied.
			if (path == null || path.length() == 0) {
				// No usable path: clear the flags so no list receives an entry.
				isFaren_z_Select=false;
				isZhizhaoSelect=false;
				isFaren_f_Select=false;
			}
			//传过来的路径没有file:///，需要添加
			path="file:///" + path;
			String typeStr = "";
			// The type string is "1", "3" or "2" depending on which flag is set. It is passed as
			// the second constructor argument together with the current account ID.
			if(isFaren_z_Select){
				typeStr = "1";
				UserPicture p=new UserPicture("",typeStr,path,UserInfo.getInstance().account.ID,"","");
				list_faren_z_photos.add(p);
				faren_z_photos_adapter.notifyDataSetChanged();
			}
			else if(isZhizhaoSelect){
				typeStr = "3";
				UserPicture p=new UserPicture("",typeStr,path,UserInfo.getInstance().account.ID,"","");
				list_zhizhao_photos.add(p);
				zhizhao_photos_adapter.notifyDataSetChanged();
			}
			else if(isFaren_f_Select){
				typeStr = "2";
				UserPicture p=new UserPicture("",typeStr,path,UserInfo.getInstance().account.ID,"","");
				list_faren_f_photos.add(p);
				faren_f_photos_adapter.notifyDataSetChanged();
			}
		}

		//从相机选择，拍摄返回
		if (requestCode == 1001
				&& resultCode == RESULT_OK) {
			String sdString = Environment.getExternalStorageState();
			// The camera branch returns early when external storage is not mounted. That return
			// also skips the adapter refresh and the flag reset at the end of this method.
			if (!android.os.Environment.MEDIA_MOUNTED.equals(sdString)) {
				return;
			}
			File file = new File(fileFullName);
			// The capture counts only if the file now exists; otherwise a toast suggests the
			// gallery, and no list changes.
			if(file.exists()){
				String typeStr_1="";
				//传过来的路径没有file:///，需要添加
				fileFullName="file:///"+fileFullName;
				if(isFaren_z_Select){
					typeStr_1 = "1";
					UserPicture p=new UserPicture("",typeStr_1,fileFullName,UserInfo.getInstance().account.ID,"","");
					list_faren_z_photos.add(p);	
					faren_z_photos_adapter.notifyDataSetChanged();
				}
				else if(isZhizhaoSelect){
					typeStr_1 = "3";
					UserPicture p=new UserPicture("",typeStr_1,fileFullName,UserInfo.getInstance().account.ID,"","");
					list_zhizhao_photos.add(p);
					zhizhao_photos_adapter.notifyDataSetChanged();
				}
				else if(isFaren_f_Select){
					typeStr_1 = "2";
					UserPicture p=new UserPicture("",typeStr_1,fileFullName,UserInfo.getInstance().account.ID,"","");
					list_faren_f_photos.add(p);
					faren_f_photos_adapter.notifyDataSetChanged();
				}
			}else{
				ToastTools.showToast(this, "没有得到照片，您可以从相册中选择");
			}
		}
		// Reached for every request and result code, including cancels. The flags are cleared here
		// so a later result without a new selection adds nothing.
		zhizhao_photos_adapter.notifyDataSetChanged();
		faren_f_photos_adapter.notifyDataSetChanged();
		faren_z_photos_adapter.notifyDataSetChanged();
		isZhizhaoSelect=false;
		isFaren_f_Select=false;
		isFaren_z_Select=false;

	}
	/**
	 * Only position 0, the add tile, reacts. Taps on a chosen photo fall through and do nothing.
	 */
	AdapterView.OnItemClickListener grid_photos_faren_z_OnItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			//第一项为添加按钮
			if (position == 0) {
				// Size 2 means one photo is already present, so a second one is refused with a
				// toast.
				if(list_faren_z_photos.size()==2){
					ToastTools.showToast(BulidXizoZuActivity.this, "只需上传法人身份证正面照片");
				}else{
					selectPhotoDialog = PhotoSelectDialogTool.showDialog(BulidXizoZuActivity.this,
							new PhotoSelectDialogTool.OnPhotoSelectListener() {

								// This callback opens the gallery through selectFromFile, and
								// onSelectFormFile below opens the camera through takePhoto. Both
								// set this grid's flag first.
								@Override
								public void onSelectFormTakePhoto() {
									selectPhotoDialog.dismiss();
									isFaren_z_Select=true;
									isZhizhaoSelect=false;
									isFaren_f_Select=false;
									selectFromFile();
								}

								@Override
								public void onSelectFormFile() {
									selectPhotoDialog.dismiss();
									isFaren_z_Select=true;
									isZhizhaoSelect=false;
									isFaren_f_Select=false;
									takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
								}
							});
					selectPhotoDialog.show();
				}
			}
		}
	};
	AdapterView.OnItemClickListener grid_photos_faren_f_OnItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			//第一项为添加按钮
			if (position == 0) {
				// Same rule as the first grid: the list may hold the placeholder plus one photo.
				if(list_faren_f_photos.size()==2){
					ToastTools.showToast(BulidXizoZuActivity.this, "只需上传法人身份证反面照片");
				}else{
					selectPhotoDialog = PhotoSelectDialogTool.showDialog(BulidXizoZuActivity.this,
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
									takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
								}
							});
					selectPhotoDialog.show();
				}
			}
		}
	};
	
	AdapterView.OnItemClickListener grid_photos_zhizhao_OnItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			//第一项为添加按钮
			if (position == 0) {
				// Same rule for the third grid; its flag makes onActivityResult use type string
				// "3".
				if(list_zhizhao_photos.size() == 2){
					ToastTools.showToast(BulidXizoZuActivity.this, "只需上传营业执照主页照片");
				}else{
					selectPhotoDialog = PhotoSelectDialogTool.showDialog(BulidXizoZuActivity.this,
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
									takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
								}
							});
					selectPhotoDialog.show();
				}
			}
		}
	};

	/**
	 * Runs on the main thread and maps each code from onPostExecute to a toast; codes 1, 3 and 31
	 * also set result 1002 and close the screen.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidXizoZuActivity.this, "提交成功,请到pc端网站添加员工花名册！");
				// Result code 1002 is what the caller receives when the submission was accepted.
				setResult(1002);
				finish();
				// 成功
				break;
			case 2:
				ClassPublicAndroid.closeProgressDialog();
				ToastTools.showToast(BulidXizoZuActivity.this, "提交失败，请联系管理员");
				break;
			// Code 3 comes from the data phrase check. It also sets 1002 and finishes, so the
			// caller handles it like an accepted submission.
			case 3:
				ClassPublicAndroid.closeProgressDialog();
				ToastTools.showToast(BulidXizoZuActivity.this, "您已经建过会了，请到pc端网站查看");
				setResult(1002);
				finish();
				break;
			case 4:
				ClassPublicAndroid.closeProgressDialog();
				ToastTools.showToast(BulidXizoZuActivity.this, "数据解析异常，请联系管理员");
				break;
			case 5:
				ClassPublicAndroid.closeProgressDialog();
				ToastTools.showToast(BulidXizoZuActivity.this, "网络请求错误");
				break;
			case 6:
				ClassPublicAndroid.closeProgressDialog();
				ToastTools.showToast(BulidXizoZuActivity.this, "发生未知错误，请联系管理员");
				break;
			case 11:
				ClassPublicAndroid.closeProgressDialog();
				ToastTools.showToast(BulidXizoZuActivity.this, "提交失败，请联系管理员");
				break;
			// Code 31 comes from either phone-phrase check in onPostExecute. It shows the same
			// toast and result as case 1.
			case 31:
				ClassPublicAndroid.closeProgressDialog();
				ToastTools.showToast(BulidXizoZuActivity.this, "提交成功,请到pc端网站添加员工花名册！");
				setResult(1002);
				finish();
				// 成功
				break;
			default:
				break;
			}
		};
	};

}
