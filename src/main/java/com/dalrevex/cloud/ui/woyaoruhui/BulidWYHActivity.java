/*
 * Runs a form for applying to found a union committee: it collects unit details plus exactly one
 * ID front photo, one ID back photo and one business licence photo, then posts them all in a
 * single multipart request. Each photo grid is backed by a list whose item 0 is an add
 * placeholder. Tapping that tile sets one of three target flags and launches the gallery picker or
 * the camera, and onActivityResult appends the returned path to the flagged list. Submitting
 * validates the fields in a fixed order and fills maps and list, then an AsyncTask scales each
 * photo into a webview_camera folder, uploads everything and turns the reply text into a message
 * code. myHandler turns that code into a toast and, for some codes, cleans up and closes the
 * screen.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.taltetor.common.ui.view.SelectAndEditTextView.OnDrawableRightClickListener;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.NoScrollGridView;
import com.dalrevex.cloud.ui.BaseActivity;
import com.dalrevex.cloud.ui.adapter.PictureAdapter;
import com.dalrevex.cloud.ui.dialog.DialogTools;
import com.dalrevex.cloud.ui.dialog.DialogTools.OnListItemClickListener;
import com.dalrevex.cloud.ui.entity.Mechanism;
import com.dalrevex.cloud.ui.entity.UserInfo;
import com.dalrevex.cloud.ui.entity.UserPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener only for btn_apply; the district button, the list pickers and the
 * photo grids each use their own anonymous listeners.
 */
public class BulidWYHActivity extends BaseActivity implements OnClickListener {

	LinearLayout layout_photo;
	/**
	 * Form rows. onCreate sets each one up either as free text or as a read-only field that its
	 * right-hand drawable fills from a list dialog.
	 */
	SelectAndEditTextView edit_danweimingcheng, edit_danweixingzhi,
			edit_xiangxidizhi, edit_youbian, edit_linker, edit_phoneNumber,
			edit_personNumber, edit_suoshujiedao, edit_zhizhaohao;

	String fileFullName; // 最后拍照得到的图片的路径
	Uri photoUri;
	String rs;

	NoScrollGridView grid_photos_faren_z,grid_photos_faren_f,grid_photos_zhizhao; // 放置照片的GridView

	Button btn_select_district, btn_apply;
	/**
	 * Shared by all three list pickers. Their callbacks dismiss this field, so it always refers to
	 * the picker opened last, and only one picker is open at a time.
	 */
	Dialog dialog, dateDialog;
	List<String> danweixingzhi; // 单位性质数据

	PictureAdapter faren_z_photos_adapter; // 记录所有照片地址的适配器
	PictureAdapter faren_f_photos_adapter; // 记录所有照片地址的适配器
	PictureAdapter zhizhao_photos_adapter; // 记录所有照片地址的适配器


	/**
	 * Each list starts with the same placeholder at index 0, so size 1 means no photo yet and size
	 * 2 means one photo. AddInfo and the grid click handlers both rely on this.
	 */
	List<UserPicture> list_faren_z_photos = new ArrayList<UserPicture>();
	List<UserPicture> list_faren_f_photos = new ArrayList<UserPicture>();

	List<UserPicture> list_zhizhao_photos = new ArrayList<UserPicture>();
	AlertDialog selectPhotoDialog;
	/**
	 * A grid's photo dialog sets one of these flags and clears the other two, telling
	 * onActivityResult which list receives the next image. onActivityResult clears all three when
	 * it finishes.
	 */
	boolean isFaren_z_Select = false;//法人正面
	boolean isFaren_f_Select = false;//法人反面
	boolean isZhizhaoSelect = false;//执照
	/**
	 * Offered by btn_select_district; the chosen name is written only into that button's text.
	 */
	String[] distict = new String[] { "南明区", "白云区", "花溪区", "开阳县", "清镇市",
			"乌当区", "息烽县", "小河区", "修文县", "云岩区", "贵安新区", "观山湖区" };

	/**
	 * Filled only by the street picker, because the street field cannot be typed into. A non-empty
	 * street text therefore means this is set, and its ID, not its name, is what gets posted.
	 */
	Mechanism mechanism;
	/**
	 * Text parameters for the upload, keyed by the server's field names. They are overwritten on
	 * each submit, not cleared.
	 */
	Map<String, String> maps = new HashMap<String, String>();
	// 待上传的本地图片路径
	List<String> list = new ArrayList<String>();

	String union_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera path and target flag if the activity was recreated while the
		// picker or camera was in front. Without this, onActivityResult could not find the file or
		// the right list.
		if (savedInstanceState != null) {
			fileFullName = savedInstanceState.getString("fileFullName");
			isFaren_z_Select = savedInstanceState.getBoolean("isFaren_z_Select");
			isFaren_f_Select = savedInstanceState.getBoolean("isFaren_f_Select");
			isZhizhaoSelect = savedInstanceState.getBoolean("isZhizhaoSelect");
		}
		setContentView(R.layout.activity_add_xiaozu);
		setTitleText("委员会建会(25人以上)");
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);

		layout_photo = (LinearLayout) findViewById(R.id.layout_photo);
		// 单位名称
		edit_danweimingcheng = (SelectAndEditTextView) findViewById(R.id.edit_danweimingcheng);
		edit_danweimingcheng.setlabel("单位名称：");
		edit_danweimingcheng.setEditHint("请输入单位名称");
		edit_danweimingcheng.setSelectEnable(View.GONE);


		// 单位性质
		edit_danweixingzhi = (SelectAndEditTextView) findViewById(R.id.edit_qiyexingzhi);
		edit_danweixingzhi.setEditEnable(false);
		edit_danweixingzhi.setClearEnable(false);
		edit_danweixingzhi.setClearIconEnable(false);
		edit_danweixingzhi.setlabel("单位性质：");
		edit_danweixingzhi.setEditHint("请选择单位性质");

		// 详细地址
		edit_xiangxidizhi = (SelectAndEditTextView) findViewById(R.id.edit_xiangxidizhi);
		edit_xiangxidizhi.setEditHint("请输入单位地址");
		edit_xiangxidizhi.setSelectEnable(View.GONE);

		// 邮编
		edit_youbian = (SelectAndEditTextView) findViewById(R.id.edit_shenqingshijian);
		edit_youbian.setlabel("邮政编码：");
		edit_youbian.setEditHint("请输入邮编");
		edit_youbian.setSelectEnable(View.GONE);

		// 联系人
		edit_linker = (SelectAndEditTextView) findViewById(R.id.edit_linker);
		edit_linker.setlabel("联系人：");
		edit_linker.setEditHint("请输入法人名称");
		edit_linker.setSelectEnable(View.GONE);

		// 联系电话
		edit_phoneNumber = (SelectAndEditTextView) findViewById(R.id.edit_phoneNumber);
		edit_phoneNumber.setlabel("联系电话：");
		edit_phoneNumber.setEditHint("请输入联系人电话");
		edit_phoneNumber.setSelectEnable(View.GONE);

		// 职工人数
		edit_personNumber = (SelectAndEditTextView) findViewById(R.id.edit_personNumber);
		edit_personNumber.setlabel("职工人数：");
		edit_personNumber.setEditHint("请输入职工人数");
		edit_personNumber.setSelectEnable(View.GONE);

		// 所属街道
		edit_suoshujiedao = (SelectAndEditTextView) findViewById(R.id.edit_suoshujiedao);
		edit_suoshujiedao.setlabel("所属街道：");
		edit_suoshujiedao.setClearEnable(false);
		edit_suoshujiedao.setEditEnable(false);
		edit_suoshujiedao.setEditHint("请选择所属街道");

		// 执照号
		edit_zhizhaohao = (SelectAndEditTextView) findViewById(R.id.edit_zhizhaohao);
		edit_zhizhaohao.setlabel("营业执照号：");
		edit_zhizhaohao.setClearEnable(true);
		edit_zhizhaohao.setEditHint("请选择营业执照号");
		edit_zhizhaohao.setSelectEnable(View.GONE);



		// 单位性质数据
		danweixingzhi = new ArrayList<String>();
		danweixingzhi.add("机关事业");
		danweixingzhi.add("国有集体");
		danweixingzhi.add("非公企业");
		danweixingzhi.add("其他");

		grid_photos_faren_z = (NoScrollGridView) findViewById(R.id.grid_photos_faren_z);
		grid_photos_faren_f = (NoScrollGridView) findViewById(R.id.grid_photos_faren_f);
		grid_photos_zhizhao = (NoScrollGridView) findViewById(R.id.grid_photos_zhizhao);


		// This one placeholder object fills slot 0 of all three lists, and its picture is the add
		// icon shown as each grid's first cell.
		String photo = "file:///android_asset/Cloud/images/ic_photo_add.png";
		UserPicture p = new UserPicture("", "", photo, "",
				"", "");
		list_faren_z_photos.add(p);
		list_faren_f_photos.add(p);
		list_zhizhao_photos.add(p);

		faren_z_photos_adapter = new PictureAdapter(this,
				list_faren_z_photos, true);
		faren_f_photos_adapter = new PictureAdapter(this,
				list_faren_f_photos, true);
		zhizhao_photos_adapter = new PictureAdapter(this,
				list_zhizhao_photos, true);


		grid_photos_faren_z.setAdapter(faren_z_photos_adapter);
		grid_photos_faren_f.setAdapter(faren_f_photos_adapter);
		grid_photos_zhizhao.setAdapter(zhizhao_photos_adapter);

		// In each of these listeners only position 0 does anything: it opens the photo source
		// dialog unless that list already holds a photo.
		grid_photos_faren_z
				.setOnItemClickListener(grid_photos_faren_z_OnItemClickListener);
		grid_photos_faren_f
				.setOnItemClickListener(grid_photos_faren_f_OnItemClickListener);
		grid_photos_zhizhao
				.setOnItemClickListener(grid_photos_zhizhao_OnItemClickListener);

		btn_select_district = (Button) findViewById(R.id.btn_select_district);
		// Rebuilds the district list from the array on every tap and writes the picked name into
		// the button text.
		btn_select_district.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> list_district = new ArrayList<String>();
				for (int i = 0; i < distict.length; i++) {
					list_district.add(distict[i]);
				}

				dialog = DialogTools.createListDialog(BulidWYHActivity.this,
						"选择窗口", list_district, new OnListItemClickListener() {

							@Override
							public void onItemClick(int position) {
								dialog.dismiss();
								btn_select_district.setText(list_district
										.get(position));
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

		// The unit nature cannot be typed, because editing is disabled above. The right-hand
		// drawable opens a list of the four fixed options and copies the choice into the field.
		edit_danweixingzhi
				.setOnDrawableRightListener(new OnDrawableRightClickListener() {

					@Override
					public void onDrawableRightClick() {
						dialog = DialogTools.createListDialog(
								BulidWYHActivity.this, "选择窗口",
								danweixingzhi, new OnListItemClickListener() {

									@Override
									public void onItemClick(int position) {
										dialog.dismiss();
										edit_danweixingzhi
												.setText(danweixingzhi
														.get(position));
									}

									@Override
									public void onClose() {
										dialog.dismiss();
									}
								});

						dialog.show();
					}
				});
		// Street names are listed in mechanismlist order, so the picked position indexes the same
		// Mechanism, which is then kept in mechanism for its ID.
		edit_suoshujiedao
				.setOnDrawableRightListener(new OnDrawableRightClickListener() {

					@Override
					public void onDrawableRightClick() {
						final List<String> list = new ArrayList<String>();
						for (int i = 0; i < UserInfo.getInstance().mechanismlist
								.size(); i++) {
							list.add(UserInfo.getInstance().mechanismlist
									.get(i).Name);
						}
						dialog = DialogTools.createListDialog(
								BulidWYHActivity.this, "选择窗口", list,
								new OnListItemClickListener() {

									@Override
									public void onItemClick(int position) {
										dialog.dismiss();
										mechanism = UserInfo.getInstance().mechanismlist
												.get(position);
										edit_suoshujiedao
												.setText(mechanism.Name);

									}

									@Override
									public void onClose() {
										dialog.dismiss();
									}
								});

						dialog.show();
					}
				});
		union_type = getIntent().getStringExtra("union_type");

	}

	/**
	 * The title bar's back arrow closes the screen without setting a result.
	 */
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

		default:
			break;
		}
	}








	/**
	 * Validates the form, then builds the upload inputs and starts the background submit. The
	 * checks run in a fixed order: name, nature, address, street, zip, contact, phone, worker
	 * count, licence number, then the three photos. The first check that fails shows a toast and
	 * returns, so nothing is sent.
	 */
	private void AddInfo() {
		String name = edit_danweimingcheng.getText().toString().trim();//单位名
		String dizhi = edit_xiangxidizhi.getText().toString().trim();
		String youbian = edit_youbian.getText().toString().trim();
		String linker = edit_linker.getText().toString().trim();
		String phone = edit_phoneNumber.getText().toString().trim();
		String personNumber = edit_personNumber.getText().toString().trim();
		String street = edit_suoshujiedao.getText().toString().trim();
		String zhizhao = edit_zhizhaohao.getText().toString().trim();

		String xingzhi = edit_danweixingzhi.getText().toString().trim();

		if (name == null || name.length() == 0 || name.equals(""))
		{
			edit_danweimingcheng.requestFocus();
			MessageDialogs.centerShortToast(this,
					"请输入名称");
			return;
		}
		if (xingzhi == null || xingzhi.length() == 0 || xingzhi.equals("")){
			edit_danweixingzhi.requestFocus();
			MessageDialogs.centerShortToast(this,
					"请选择单位性质");
			return;
		}
		if (dizhi == null || dizhi.length() == 0 || dizhi.equals("")){
			edit_xiangxidizhi.requestFocus();
			MessageDialogs.centerShortToast(this,
					"请输入地址");
			return;
		}
		if (street == null || street.length() == 0 || street.equals("")){
			edit_suoshujiedao.requestFocus();
			MessageDialogs.centerShortToast(this,
					"请选择所属街道");
			return;
		}
		if (youbian == null || youbian.length() == 0 || youbian.equals("")){
			edit_youbian.requestFocus();
			MessageDialogs.centerShortToast(this,
					"请输入邮编");
			return;
		}
		if (linker == null || linker.length() == 0 || linker.equals("")){
			edit_linker.requestFocus();
			MessageDialogs.centerShortToast(this,
					"请输入联系人名称");
			return;
		}
		if (phone == null || phone.length() == 0 || phone.equals("")){
			edit_personNumber.requestFocus();
			MessageDialogs.centerShortToast(this,
					"请输入联系人电话");
			return;
		}
		if (personNumber == null || personNumber.length() == 0 || personNumber.equals("")){
			edit_personNumber.requestFocus();
			MessageDialogs.centerShortToast(this,
					"请输入职工人数");
			return;
		}

		// Entering "0" yields 0 here and is refused as a worker count.
		if(NumberFormatUtils.getInt(personNumber, 0) == 0)
		{
			edit_personNumber.requestFocus();
			MessageDialogs.centerShortToast(this,
					"请输入正确的职工人数");
			return ;
		}

		if (zhizhao == null || zhizhao.length() == 0 || zhizhao.equals("")) {
			edit_zhizhaohao.requestFocus();
			MessageDialogs.centerShortToast(this, "请输入营业执照");
			return;
		}

		// A size below 2 means only the placeholder is in the list, so that photo slot is still
		// empty.
		if (list_faren_z_photos.size() < 2) {
			MessageDialogs.centerShortToast(this, "请上传法人身份证正面照片");
			return;
		}

		if (list_faren_f_photos.size() < 2) {
			MessageDialogs.centerShortToast(this, "请上传法人身份证反面照片");
			return;
		}

		if (list_zhizhao_photos.size() < 2) {
			MessageDialogs.centerShortToast(this, "请上传营业执照主页照片");
			return;
		}


		String s = "userid=" + UserInfo.getInstance().account.ID + "&unionName=" + name + "&uniontype="
				+ xingzhi + "&street=" + mechanism.ID + "&address=" + dizhi + "&contacts=" + linker + "&phone=" + phone
				+ "&workers="+personNumber+"&youbian="+youbian;
		// These are the fields actually posted. The zip code goes under "zipcode", the licence
		// number under "License", and street carries the Mechanism ID.
		maps.put("userid",UserInfo.getInstance().account.ID);
		maps.put("unionName", name);
		maps.put("uniontype", xingzhi);
		maps.put("street", mechanism.ID);
		maps.put("address", dizhi);
		maps.put("contacts", linker);
		maps.put("phone", phone);
		maps.put("workers", personNumber);
		maps.put("zipcode", youbian);
		maps.put("License", zhizhao);
		// Starts at 1 to skip the placeholder. Paths are collected front, then back, then licence,
		// and this order becomes file1, file2, file3 in the upload. 重新提交时不重复上传之前的照片
		list.clear();
		for (int i = 1; i < list_faren_z_photos.size(); i++) {
			if (list_faren_z_photos.get(i).Purl.contains("file")) {
				list.add(list_faren_z_photos.get(i).Purl.replace("file://", "").trim());
			} else
				list.add(list_faren_z_photos.get(i).Purl);
		}

		for (int i = 1; i < list_faren_f_photos.size(); i++) {
			if (list_faren_f_photos.get(i).Purl.contains("file")) {
				list.add(list_faren_f_photos.get(i).Purl.replace("file://", "").trim());
			} else
				list.add(list_faren_f_photos.get(i).Purl);
		}


		for (int i = 1; i < list_zhizhao_photos.size(); i++) {
			if (list_zhizhao_photos.get(i).Purl.contains("file")) {
				list.add(list_zhizhao_photos.get(i).Purl.replace("file://", "").trim());
			} else
				list.add(list_zhizhao_photos.get(i).Purl);
		}

		// Runs the upload off the main thread. The progress dialog opened in onPreExecute is
		// closed in onPostExecute, and each outcome is relayed to myHandler as a message code.
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ClassPublicAndroid.showProgressDialog(BulidWYHActivity.this,"正在提交数据...", 0);
			}

			@Override
			protected void onPostExecute(String requestStr) {
				super.onPostExecute(requestStr);
				Log.v("结果", requestStr);
				ClassPublicAndroid.closeProgressDialog();
				// These are plain substring tests on the raw body, and they run before any JSON
				// parsing. A body containing "error" anywhere, including the "error" string
				// doInBackground returns on an exception, becomes code 2 even if it is valid JSON.
				if(requestStr.contains("请选择文件")){
					Message message = new Message();
					message.what = 11;
					myHandler.sendMessage(message);
				}else if (requestStr.contains("error"))
				{
					Message message = new Message();
					message.what = 2;
					myHandler.sendMessage(message);
				}else if (requestStr.contains("手机号码")) {
					Message message = new Message();
					message.what = 31;
					myHandler.sendMessage(message);
				}else if (requestStr.contains("工会已存在")) {
					Message message = new Message();
					message.what = 32;
					myHandler.sendMessage(message);
				} else
				{
					// Reached only by bodies that matched none of the substring tests above. A
					// body that isn't a JSON object, or has no "message" field, throws inside the
					// try and becomes code 4. A missing "data" only throws if a check on message2
					// is reached.
					try {
						String message = JSON.parseObject(requestStr).getString("message");
						String message2 = JSON.parseObject(requestStr).getString("data");

						// message is tested before data, so a failure in message wins over
						// "already exists" text in data. Both "建会成功" and "获取成功" map to code 1, and
						// anything unmatched becomes code 6.
						if(message.contains("建会失败"))
						{
							Message message_fail = new Message();
							message_fail.what = 2;
							myHandler.sendMessage(message_fail);
						}else if(message.contains("建会成功"))
						{
							Message message_success = new Message();
							message_success.what = 1;
							myHandler.sendMessage(message_success);
						}else if(message.contains("获取成功"))
						{
							Message message_success = new Message();
							message_success.what = 1;
							myHandler.sendMessage(message_success);
						}
						else if(message2.contains("你已经建过会"))
						{
							Message message_had = new Message();
							message_had.what = 3;
							myHandler.sendMessage(message_had);
						}else if(message.contains("手机号码"))
						{
							Message message_had = new Message();
							message_had.what = 31;
							myHandler.sendMessage(message_had);
						}else if(message2.contains("工会已存在"))
						{
							Message message_had = new Message();
							message_had.what = 3;
							myHandler.sendMessage(message_had);
						}
						else
						{
							Message message_fail = new Message();
							message_fail.what = 6;
							myHandler.sendMessage(message_fail);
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
				// Any failure while scaling, saving or sending falls to the catch, and the method
				// then returns "error", which onPostExecute maps to code 2.
				try {
					// 文件地址、文件参数名
					HttpPostUtil2 util2 = new HttpPostUtil2(
							"https://www.union.example/index.php/api/mobile/union25s");

					// Each listed photo is decoded and passed to getBitmap with 480 and 800. The
					// result is saved into webview_camera under a millisecond-timestamp name, with
					// 30 passed to saveBmpToSd. That saved copy, not the source image, is attached
					// as file1, file2 and file3 in list order.
					for (int i = 0; i < list.size(); i++) {
						// Uses external storage when it is mounted, otherwise the system root
						// directory. takePhoto and deleteTempPhotos repeat the same rule, so all
						// three agree on the folder.
						boolean isSDcardExist = Environment
								.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED);
						String sdDir = "";
						if (isSDcardExist) {
							sdDir = Environment.getExternalStorageDirectory()
									.getAbsolutePath();
						} else {
							sdDir = Environment.getRootDirectory()
									.getAbsolutePath();
						}
						String targetDir = sdDir + "/";
						String webPath = "webview_camera";

						targetDir += webPath;
						File targetDirFile = new File(targetDir);
						if (!targetDirFile.exists()) {
							targetDirFile.mkdirs();
						}

						Bitmap bitmap = BitmapUtil.getBitmap(
								BitmapUtil.readBitmapFromFile(list.get(i)), 480,
								800);
						String fileName = Long
								.toString(System.currentTimeMillis()) + ".jpg";

						BitmapUtil.saveBmpToSd(bitmap,
								targetDir, fileName, 30);
						File scaleFile = new File(targetDir + "/" + fileName);
						util2.addFileParameter("file" + (i + 1), scaleFile);
					}

					// 多个参数直接addTextParameter

					if (null != maps && maps.size() > 0) {
						for (Iterator<String> i = maps.keySet().iterator(); i
								.hasNext();) {
							String key = i.next();
							String value = (String) maps.get(key);
							util2.addTextParameter(key, value);
						}
					}
					// 执行上传，返回上传结果信息
					byte[] bytes = util2.send();
					// new String(bytes) decodes with the platform default charset. The Chinese
					// substring tests in onPostExecute only match if that decoding is right.
					String result = new String(bytes);
					return result;

				} catch (Exception e) {
					e.printStackTrace();
				}
				return "error";
			}
		};
		// Started with no parameters; doInBackground reads list and maps straight from the
		// activity's fields.
		task.execute();

	}

	/**
	 * Deletes the whole webview_camera directory, found by the same storage rule. It holds both
	 * the camera shots from takePhoto and the scaled copies made for upload, but not images picked
	 * from the gallery.
	 */
	protected void deleteTempPhotos() {
		boolean isSDcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String sdDir = "";
		if (isSDcardExist) {
			sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			sdDir = Environment.getRootDirectory().getAbsolutePath();
		}
		String targetDir = sdDir + "/";
		String webPath = "webview_camera";

		targetDir += webPath;

		FileTools.delete(new File(targetDir));
	}

	/**
	 * Opens the system image picker. The result comes back to onActivityResult with request code
	 * 1000, where the flag set beforehand chooses the target list.
	 */
	public void selectFromFile() {
		// 从文件中选择
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1000);// 第二个参数是依据onActivityResult()返回验证的

	}

	/**
	 * The camera writes straight to fileFullName through EXTRA_OUTPUT, so onActivityResult
	 * (request 1001) finds the image by checking that file, not the returned intent. Any leftover
	 * file with the same name is deleted first, so a file that exists afterwards must have come
	 * from this capture.
	 */
	public void takePhoto(String filename) {

		// 拍照获得照片
		boolean isSDcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String sdDir = "";
		if (isSDcardExist) {
			sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			sdDir = Environment.getRootDirectory().getAbsolutePath();
		}
		String targetDir = sdDir + "/";
		String webPath = "webview_camera";

		targetDir += webPath;
		File targetDirFile = new File(targetDir);
		if (!targetDirFile.exists()) {
			targetDirFile.mkdirs();
		}
		fileFullName = targetDir + "/" + filename;
		System.out.println("----taking photo fileFullName: " + fileFullName);
		File picCameraFile = new File(fileFullName);
		if (picCameraFile != null && picCameraFile.exists()) {
			picCameraFile.delete();
		}
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// 获得图像
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(fileFullName)));
		startActivityForResult(intent, 1001);
	}

	/**
	 * Persists the pending camera path and the target flags under the keys that onCreate reads
	 * back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileFullName", fileFullName);
		outState.putBoolean("isFaren_z_Select", isFaren_z_Select);
		outState.putBoolean("isFaren_f_Select", isFaren_f_Select);
		outState.putBoolean("isZhizhaoSelect", isZhizhaoSelect);
	}

	/**
	 * Handles both picker (1000) and camera (1001) results. A returned image becomes a UserPicture
	 * whose second argument is "1", "2" or "3" for ID front, ID back and licence, and is appended
	 * to the flagged list. The flags are cleared afterwards so a later, unrelated result adds no
	 * photo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000
				&& resultCode == RESULT_OK) {
			if (data != null) {
				// 获取选中文件的定位符
				Uri uri = data.getData();

				// 用content 的 uri读取路径
				// A URI with an authority is resolved to a file path through the DATA column. Any
				// other URI is treated as a plain file path.
				String path = BitmapUtil.readPathFromUri(this, uri);
				path = path == null ? null : "file:///" + path;
				if (path == null) {
					ToastTools.showToast(this, "没有得到照片");
				} else if(isFaren_z_Select==true){
					String Dyph = "1";
					UserPicture avfModel = new UserPicture("",
							Dyph, path, UserInfo.getInstance().account.ID, "",
							"");
					list_faren_z_photos.add(avfModel);
					faren_z_photos_adapter.notifyDataSetChanged();
				}else if(isZhizhaoSelect==true){
                    String Dyph = "3";
                    UserPicture avfModel = new UserPicture("",
                            Dyph, path, UserInfo.getInstance().account.ID, "",
                            "");
                    list_zhizhao_photos.add(avfModel);
                    zhizhao_photos_adapter.notifyDataSetChanged();
                }else if(isFaren_f_Select==true){
					String Dyph = "2";
					UserPicture avfModel = new UserPicture("",
							Dyph, path, UserInfo.getInstance().account.ID, "",
							"");
					list_faren_f_photos.add(avfModel);
					faren_f_photos_adapter.notifyDataSetChanged();
				}

			}
		}
		// If external storage is not mounted, the method returns here, before the grid refresh and
		// the flag reset below.
		if (requestCode == 1001 && resultCode == RESULT_OK)
		{
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {

				return;
			}

			File fileCamera = new File(fileFullName);
			if (fileCamera != null && fileCamera.exists()) {
				// The prefix is added only after the file is confirmed to exist. fileFullName
				// keeps it until the next takePhoto call overwrites it.
				fileFullName = "file:///" + fileFullName;
				if(isFaren_z_Select==true){
					String Dyph = "1";
					UserPicture avfModel = new UserPicture("",
							Dyph, fileFullName, UserInfo.getInstance().account.ID, "",
							"");
					list_faren_z_photos.add(avfModel);
					faren_z_photos_adapter.notifyDataSetChanged();
				}else if(isZhizhaoSelect==true){
                    String Dyph = "3";
                    UserPicture avfModel = new UserPicture("",
                            Dyph, fileFullName, UserInfo.getInstance().account.ID, "",
                            "");
                    list_zhizhao_photos.add(avfModel);
                    zhizhao_photos_adapter.notifyDataSetChanged();
                }else if(isFaren_f_Select==true){
					String Dyph = "2";
					UserPicture avfModel = new UserPicture("",
							Dyph, fileFullName, UserInfo.getInstance().account.ID, "",
							"");
					list_faren_f_photos.add(avfModel);
					faren_f_photos_adapter.notifyDataSetChanged();
				}

			} else {
				ToastTools.showToast(this, "没有得到照片，您可以从相册中选择");
			}

		}
		// Refreshes all three grids whichever list changed, including when the result was
		// cancelled or matched no request code.
		faren_z_photos_adapter.notifyDataSetChanged();
		faren_f_photos_adapter.notifyDataSetChanged();
        zhizhao_photos_adapter.notifyDataSetChanged();

		isZhizhaoSelect =false;
		isFaren_z_Select =false;
		isFaren_f_Select =false;
	}




	/**
	 * Slot 0 is the add tile, and a list of size 2 already has its one photo, so a second is
	 * refused. The callback named for taking a photo opens the gallery picker, and the one named
	 * for files opens the camera. Both first make the ID front list the only target.
	 */
	OnItemClickListener grid_photos_faren_z_OnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (position == 0) {
				if (list_faren_z_photos.size() == 2) {
					ToastTools.showToast(BulidWYHActivity.this, "只需上传法人身份证正面照片");
					return;
				}

				selectPhotoDialog = PhotoSelectDialogTool.showDialog(
						BulidWYHActivity.this,
						new PhotoSelectDialogTool.OnPhotoSelectListener() {
							@Override
							public void onSelectFormTakePhoto() {
								selectPhotoDialog.dismiss();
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
								takePhoto("takePhoto"
										+ System.currentTimeMillis() + ".jpg");
							}
						});
				selectPhotoDialog.show();

			}
		}
	};
	/**
	 * Same flow as the front grid, but aimed at the ID back list, so its picture gets "2" in
	 * onActivityResult.
	 */
	OnItemClickListener grid_photos_faren_f_OnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (position == 0) {
				if (list_faren_f_photos.size() == 2) {
					ToastTools.showToast(BulidWYHActivity.this, "只需上传法人身份证反面照片");
					return;
				}

				selectPhotoDialog = PhotoSelectDialogTool.showDialog(
						BulidWYHActivity.this,
						new PhotoSelectDialogTool.OnPhotoSelectListener() {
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
								takePhoto("takePhoto"
										+ System.currentTimeMillis() + ".jpg");
							}
						});
				selectPhotoDialog.show();

			}
		}
	};

	/**
	 * Same flow as the front grid, but aimed at the licence list, so its picture gets "3" in
	 * onActivityResult.
	 */
	OnItemClickListener grid_photos_zhizhao_OnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (position == 0) {
				if (list_zhizhao_photos.size() == 2) {
					ToastTools.showToast(BulidWYHActivity.this, "只需上传营业执照主页照片");
					return;
				}

				selectPhotoDialog = PhotoSelectDialogTool.showDialog(
						BulidWYHActivity.this,
						new PhotoSelectDialogTool.OnPhotoSelectListener() {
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
								takePhoto("takePhoto"
										+ System.currentTimeMillis() + ".jpg");
							}
						});
				selectPhotoDialog.show();

			}
		}
	};

	/**
	 * Codes 1, 3 and 31 delete the temp photos, set result 1002 and close the screen. The others
	 * keep the photos, so a new submit can still read them.
	 */
	Handler myHandler = new Handler() {
		// The Handler is created while the activity is built, so messages are handled on the main
		// thread, where toasts and finish() can run. Failure codes leave the form as filled so the
		// user can correct it and resubmit.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWYHActivity.this, "提交成功,请到pc端网站添加员工花名册！");
					deleteTempPhotos();
				{
					setResult(1002);
					finish();
				}
					break;
				case 2:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWYHActivity.this, "提交失败，请联系管理员");
					break;
				case 5:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWYHActivity.this, "网络请求错误");
					break;
				case 3:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWYHActivity.this, "您已经建过会了，请到pc端网站查看");
					deleteTempPhotos();
				{
					setResult(1002);
					finish();
				}
					break;
				case 6:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWYHActivity.this, "发生未知错误，请联系管理员");
					break;
				case 4:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWYHActivity.this, "数据解析异常，请联系管理员");
					break;
				// Sent when the reply mentions the phone number; it shows the same text as code 1.
				case 31:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWYHActivity.this, "提交成功,请到pc端网站添加员工花名册！");
					{
						setResult(1002);
						deleteTempPhotos();
						finish();
					}
					break;
				// Sent when the raw reply contains the server's "select a file" prompt; it shows
				// the same text as code 2.
				case 11:
					ClassPublicAndroid.closeProgressDialog();
					ToastTools.showToast(BulidWYHActivity.this, "提交失败，请联系管理员");
					break;

				default:
					break;
			}
		}
	};

}
