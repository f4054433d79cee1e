/*
 * Shows seven photo grids of supporting documents for one help application and lets the user add
 * pictures to them from the gallery or the camera. On start and on reload, initData fetches the
 * photos already stored for the application and sorts them into per-category lists, each with an
 * add-cell at index 0; the UI refresh runs through initDataHandler. The help category and apply
 * type decide which optional grids are visible, and that visibility then decides both what
 * uploadData requires and what AddFamliesInfo collects. Uploads run one at a time as a chain of
 * UploadTask runs and myHandler messages sharing Allcount, datas and uploadFailed. A set of
 * isSelect flags, saved across recreation, tells onActivityResult which grid a returned picture
 * belongs to.
 */
package com.dalrevex.cloud.ui.bangfu;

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
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateBangFuProveActivity extends BaseActivity {

	/**
	 * One adapter per proof category. Each wraps the matching list below, so after any change to
	 * that list its notifyDataSetChanged must be called before the grid shows it.
	 */
	PictureAdapter appinfo_photos_adapter;
	PictureAdapter kunnan_photos_adapter;
	PictureAdapter danweizhengming_photos_adapter;
	PictureAdapter zhuxue_photos_adapter;
	PictureAdapter dibao_photos_adapter;
	PictureAdapter yiliao_photos_adapter;
	PictureAdapter card_photos_adapter;
	/**
	 * Photo lists per category. Index 0 always holds the add-cell placeholder, so every loop over
	 * real photos starts at 1 and a size of 1 means no photos; for example, a card list of size 4
	 * holds three real photos.
	 */
	List<UserPicture> list_card_photos = new ArrayList<UserPicture>();
	List<UserPicture> list_yiliao_photos = new ArrayList<UserPicture>();
	List<UserPicture> list_zhuxue_photos = new ArrayList<UserPicture>();
	List<UserPicture> list_dibao_photos = new ArrayList<UserPicture>();
	List<UserPicture> list_danweizhengming_photos = new ArrayList<UserPicture>();
	List<UserPicture> list_kunnan_photos = new ArrayList<UserPicture>();
	List<UserPicture> list_appinfo_photos = new ArrayList<UserPicture>();
	/**
	 * Grids bound to the adapters; only position 0, the add-cell, reacts to clicks.
	 */
	NoScrollGridView grid_photos_card;
	NoScrollGridView grid_photos_yiliao;
	NoScrollGridView grid_photos_zhuxue;
	NoScrollGridView grid_photos_dibao;
	NoScrollGridView grid_photos_danweizhengming;
	NoScrollGridView grid_photos_kunnan;
	NoScrollGridView grid_photos_appinfo;

	Button btn_apply;
	/**
	 * Container per category; its visibility, set in onCreate from the help type, decides whether
	 * that category is validated and uploaded.
	 */
	LinearLayout layout_photos_card;
	LinearLayout layout_photos_yiliao;
	LinearLayout layout_photos_danweizhengming;
	LinearLayout layout_photos_kunnan;
	LinearLayout layout_photos_xuexiaoluqu;
	LinearLayout layout_photos_dibao;
	LinearLayout layout_photos_appinfo;
	AlertDialog selectPhotoDialog;

	Uri photoUri;
	 /**
	  * Absolute path of the camera output file; it is kept in the saved state because the activity
	  * may be recreated while the camera app is in front.
	  */
	 String fileFullName;
	 Dialog showDialog = null;
	 
	/**
	 * At most one of these flags is true between opening a picker and handling its result;
	 * onActivityResult uses it to pick the target list and then clears all of them.
	 */
	boolean isSelectCardPhotos = false;
	boolean isSelectyiliaoPhotos = false;
	boolean isSelectzhuxuePhotos = false;
	boolean isSelectdibaoPhotos = false;
	boolean isSelectdanweizhengmingPhotos = false;
	boolean isSelectkunnanPhotos = false;
	boolean isSelectappinfoPhotos = false;
	/**
	 * Identifier of the application being edited, sent in the fetch request and in every upload.
	 */
	String HelpIndex = "";

	/**
	 * Builds the views, adds a placeholder to every list, binds adapters and click listeners,
	 * chooses which proof sections to show, then loads the stored photos.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addinfo_prove);
		// After recreation (for example while the camera was open) the pending target grid and
		// camera path are restored so the returned photo is still routed correctly.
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

		layout_photos_card = (LinearLayout) findViewById(R.id.layout_photos_card);
		layout_photos_yiliao = (LinearLayout) findViewById(R.id.layout_photos_yiliao);
		layout_photos_xuexiaoluqu = (LinearLayout) findViewById(R.id.layout_photos_xuexiaoluqu);
		layout_photos_dibao = (LinearLayout) findViewById(R.id.layout_photos_dibao);
		layout_photos_danweizhengming = (LinearLayout) findViewById(R.id.layout_photos_danweizhengming);
		layout_photos_kunnan = (LinearLayout) findViewById(R.id.layout_photos_kunnan);
		layout_photos_appinfo = (LinearLayout) findViewById(R.id.layout_photos_appinfo);
		grid_photos_card = (NoScrollGridView) findViewById(R.id.grid_photos_card);
		grid_photos_yiliao = (NoScrollGridView) findViewById(R.id.grid_photos_yiliao);
		grid_photos_zhuxue = (NoScrollGridView) findViewById(R.id.grid_photos_zhuxue);
		grid_photos_dibao = (NoScrollGridView) findViewById(R.id.grid_photos_dibao);
		grid_photos_danweizhengming = (NoScrollGridView) findViewById(R.id.grid_photos_danweizhengming);
		grid_photos_kunnan = (NoScrollGridView) findViewById(R.id.grid_photos_kunnan);
		grid_photos_appinfo = (NoScrollGridView) findViewById(R.id.grid_photos_appinfo);
		btn_apply = (Button) findViewById(R.id.btn_apply);

		// A single placeholder object is shared by all seven lists; initData later replaces the
		// list contents, so this instance only lives until the first reload.
		String photo1 = "file:///android_asset/Cloud/images/ic_photo_add.png";
		// 添加默认的加号
		UserPicture p = new UserPicture("", "", photo1, "", "", "");
		this.list_dibao_photos.add(p);	
		this.list_card_photos.add(p);	
		this.list_yiliao_photos.add(p);
		this.list_zhuxue_photos.add(p);
		this.list_danweizhengming_photos.add(p);
		this.list_kunnan_photos.add(p);
		this.list_appinfo_photos.add(p);
		// The adapters hold the lists themselves, so later add and clear calls on the lists change
		// what the grids show once notified.
		this.card_photos_adapter = new PictureAdapter(this, list_card_photos,true);
		this.yiliao_photos_adapter = new PictureAdapter(this, list_yiliao_photos,true);
		this.zhuxue_photos_adapter = new PictureAdapter(this, list_zhuxue_photos,true);
		this.dibao_photos_adapter = new PictureAdapter(this, list_dibao_photos,true);
		this.danweizhengming_photos_adapter = new PictureAdapter(this,list_danweizhengming_photos,true);
		this.kunnan_photos_adapter = new PictureAdapter(this, list_kunnan_photos,true);
		this.appinfo_photos_adapter = new PictureAdapter(this, list_appinfo_photos,true);
		grid_photos_card.setAdapter(card_photos_adapter);
		grid_photos_yiliao.setAdapter(yiliao_photos_adapter);
		grid_photos_zhuxue.setAdapter(zhuxue_photos_adapter);
		grid_photos_dibao.setAdapter(dibao_photos_adapter);
		grid_photos_danweizhengming.setAdapter(danweizhengming_photos_adapter);
		grid_photos_kunnan.setAdapter(kunnan_photos_adapter);
		grid_photos_appinfo.setAdapter(appinfo_photos_adapter);

		// Each grid gets its own listener, which marks its category as the target before a picker
		// opens.
		grid_photos_dibao
				.setOnItemClickListener(this.grid_photos_dibao_OnItemClickListener);
		grid_photos_yiliao
				.setOnItemClickListener(this.grid_photos_yiliao_OnItemClickListener);
		grid_photos_zhuxue
				.setOnItemClickListener(this.grid_photos_zhuxue_OnItemClickListener);
		grid_photos_card
				.setOnItemClickListener(this.grid_photos_card_OnItemClickListener);
		grid_photos_danweizhengming
				.setOnItemClickListener(this.grid_photos_danweizhengming_OnItemClickListener);
		grid_photos_kunnan
				.setOnItemClickListener(this.grid_photos_kunnan_OnItemClickListener);
		grid_photos_appinfo
				.setOnItemClickListener(this.grid_photos_appinfo_OnItemClickListener);
		// 提交申请按钮
		btn_apply.setOnClickListener(new View.OnClickListener() {

			// Validation and upload start from here; see uploadData.
			@Override
			public void onClick(View v) {
				// 尝试上传图片数据
				uploadData();

			}
		});
		//当低保户的时候
		if(BangFuInfo.getInstance().gethelpType(BangFuResultActivity.bangfu.HardCategory).equals("低保户"))
		{
				// Category "低保户": an apply type containing "医疗" shows only the medical section,
				// one containing "学" shows only the school section, and any other shows neither;
				// the unit-income section is not set here and keeps its layout default.
				if(BangFuInfo.getInstance().getApplyType(BangFuResultActivity.bangfu.HelpType).contains("医疗"))
				{
					this.layout_photos_yiliao.setVisibility(View.VISIBLE);
					this.layout_photos_dibao.setVisibility(View.GONE);
					this.layout_photos_kunnan.setVisibility(View.GONE);
					this.layout_photos_xuexiaoluqu.setVisibility(View.GONE);
				}
				else if(BangFuInfo.getInstance().getApplyType(BangFuResultActivity.bangfu.HelpType).contains("学"))
				{
					this.layout_photos_xuexiaoluqu.setVisibility(View.VISIBLE);
					this.layout_photos_dibao.setVisibility(View.GONE);
					this.layout_photos_kunnan.setVisibility(View.GONE);
					this.layout_photos_yiliao.setVisibility(View.GONE);
				}else{
					// Neither "医疗" nor "学" matched, so all four optional sections set here are
					// hidden.
					this.layout_photos_yiliao.setVisibility(View.GONE);
					this.layout_photos_xuexiaoluqu.setVisibility(View.GONE);
					this.layout_photos_dibao.setVisibility(View.GONE);
					this.layout_photos_kunnan.setVisibility(View.GONE);
				}
		}
		else if(BangFuInfo.getInstance().gethelpType(BangFuResultActivity.bangfu.HardCategory).equals("意外致困户"))
		{
				
			// Category "意外致困户": the hardship section is always shown, plus the medical section for
			// "医疗" or the school section for "学"; the unit-income section is hidden.
			if(BangFuInfo.getInstance().getApplyType(BangFuResultActivity.bangfu.HelpType).contains("医疗"))
			{
				this.layout_photos_kunnan.setVisibility(View.VISIBLE);
				this.layout_photos_yiliao.setVisibility(View.VISIBLE);
				this.layout_photos_dibao.setVisibility(View.GONE);
				this.layout_photos_xuexiaoluqu.setVisibility(View.GONE);
				this.layout_photos_danweizhengming.setVisibility(View.GONE);
			}
			else if(BangFuInfo.getInstance().getApplyType(BangFuResultActivity.bangfu.HelpType).contains("学"))
			{
				this.layout_photos_kunnan.setVisibility(View.VISIBLE);
				this.layout_photos_xuexiaoluqu.setVisibility(View.VISIBLE);
				this.layout_photos_dibao.setVisibility(View.GONE);
				this.layout_photos_yiliao.setVisibility(View.GONE);
				this.layout_photos_danweizhengming.setVisibility(View.GONE);
			}else{
				this.layout_photos_kunnan.setVisibility(View.VISIBLE);
				this.layout_photos_dibao.setVisibility(View.GONE);
				this.layout_photos_yiliao.setVisibility(View.GONE);
				this.layout_photos_xuexiaoluqu.setVisibility(View.GONE);
				this.layout_photos_danweizhengming.setVisibility(View.GONE);
			}
		}else{
			// Any other category: the unit-income section is always shown, plus the medical
			// section for "医疗" or the school section for "学"; the hardship section is hidden. The
			// "医疗" test runs first, so a type containing both words shows the medical section.
			if(BangFuInfo.getInstance().getApplyType(BangFuResultActivity.bangfu.HelpType).contains("医疗"))
			{
				this.layout_photos_kunnan.setVisibility(View.GONE);
				this.layout_photos_yiliao.setVisibility(View.VISIBLE);
				this.layout_photos_dibao.setVisibility(View.GONE);
				this.layout_photos_xuexiaoluqu.setVisibility(View.GONE);
				this.layout_photos_danweizhengming.setVisibility(View.VISIBLE);
			}
			else if(BangFuInfo.getInstance().getApplyType(BangFuResultActivity.bangfu.HelpType).contains("学"))
			{
				this.layout_photos_kunnan.setVisibility(View.GONE);
				this.layout_photos_xuexiaoluqu.setVisibility(View.VISIBLE);
				this.layout_photos_dibao.setVisibility(View.GONE);
				this.layout_photos_yiliao.setVisibility(View.GONE);
				this.layout_photos_danweizhengming.setVisibility(View.VISIBLE);
			}else{
				this.layout_photos_dibao.setVisibility(View.GONE);
				this.layout_photos_yiliao.setVisibility(View.GONE);
				this.layout_photos_xuexiaoluqu.setVisibility(View.GONE);
				this.layout_photos_danweizhengming.setVisibility(View.VISIBLE);
				this.layout_photos_kunnan.setVisibility(View.GONE);
			}
		}

		// Must be set before initData, which puts HelpIndex into the request URL.
		HelpIndex = BangFuResultActivity.bangfu.ID;
		// 获取当前申请信息
		initData();
	}

	/**
	 * Reloading discards any local photos not yet uploaded, because initData rebuilds every list
	 * from the server.
	 */
	@Override
	public void onTitleRightClick(View v) {

		super.onTitleRightClick(v);
		initData();
	}

	/**
	 * Resets every list to the placeholder alone, refreshes the grids, then requests the stored
	 * photos; the reply fills the lists and reports the outcome to initDataHandler with codes 0 to
	 * 3.
	 */
	private void initData() {
		
		// Clearing first keeps a reload from duplicating photos already in the lists.
		this.list_dibao_photos.clear();	
		this.list_card_photos.clear();	
		this.list_yiliao_photos.clear();
		this.list_zhuxue_photos.clear();
		this.list_danweizhengming_photos.clear();
		this.list_kunnan_photos.clear();
		this.list_appinfo_photos.clear();

		String photo1 = "file:///android_asset/Cloud/images/ic_photo_add.png";
		// 添加默认的加号
		UserPicture p = new UserPicture("", "", photo1, "", "", "");
		this.list_dibao_photos.add(p);	
		this.list_card_photos.add(p);	
		this.list_yiliao_photos.add(p);
		this.list_zhuxue_photos.add(p);
		this.list_danweizhengming_photos.add(p);
		this.list_kunnan_photos.add(p);
		this.list_appinfo_photos.add(p);
		
		// Shows the emptied grids at once, before the reply arrives.
		this.card_photos_adapter.notifyDataSetChanged();
		this.yiliao_photos_adapter.notifyDataSetChanged();
		this.zhuxue_photos_adapter.notifyDataSetChanged();
		this.dibao_photos_adapter.notifyDataSetChanged();
		this.danweizhengming_photos_adapter.notifyDataSetChanged();
		this.kunnan_photos_adapter.notifyDataSetChanged();
		this.appinfo_photos_adapter.notifyDataSetChanged();
		
		// The request path carries the current account ID and HelpIndex as path segments.
		String Url = "http://www.union-cloud.example/index.php/api/mobile/Editupload/UserID/"
				+ UserInfo.getInstance().account.ID + "/HelpIndex/" + HelpIndex;
		HttpTool.sentRequest(Url, new HttpTool.HttpCallbackListener() {

			@Override
			public void onFinish(String requestStr) {
				try {
					// If "result" is missing, getString returns null and the equals call throws,
					// which the catch turns into code 2.
					String result = JSON.parseObject(requestStr).getString(
							"result");
					// An "error" result means nothing is stored; code 0 only refreshes the grids
					// before falling into the code-1 handling.
					if (result.equals("error")) {
						Message msg = new Message();
						msg.what = 0;
						initDataHandler.sendMessage(msg);
					} else {
						// "Card" holds the identity photos; an empty or absent array leaves the
						// list with its placeholder only.
						JSONArray arr = JSON.parseObject(requestStr)
								.getJSONObject("data").getJSONArray("Card");
						if (arr != null && arr.size() > 0) {
							// 不为空
							list_card_photos.clear();
							// The list is rebuilt with a fresh placeholder at index 0 so the index
							// rule holds.
							String photo = "file:///android_asset/Cloud/images/ic_photo_add.png";
							UserPicture p1 = new UserPicture("", "", photo, "",
									"", "");
							list_card_photos.add(p1);
							for (int i = 0; i < arr.size(); i++) {
								JSONObject object = arr.getJSONObject(i);
								UserPicture p = new UserPicture();
								// Server pictures carry a non-empty ID, which AddFamliesInfo uses
								// to skip re-uploading them.
								p.HelpIndex = object.getString("HelpIndex");
								p.ID = object.getString("ID");
								p.Type = object.getString("Type");
								// The server gives a path relative to its host, so the host is
								// prefixed to build the full image address.
								p.Purl = "http://www.union-cloud.example"
										+ object.getString("Purl");
								p.IsIDcardPass = object.getString("IsIDcardPass");
								list_card_photos.add(p);
							}
						}
						// "Other" mixes every other category; each entry is routed by its Type
						// code.
						JSONArray Otherarr = JSON.parseObject(requestStr)
								.getJSONObject("data").getJSONArray("Other");
						if (Otherarr != null && Otherarr.size() > 0) {
							// 不为空
							for (int i = 0; i < Otherarr.size(); i++) {
								JSONObject object = Otherarr.getJSONObject(i);
								UserPicture p = new UserPicture();
								p.HelpIndex = object.getString("HelpIndex");
								p.ID = object.getString("ID");
								p.Type = object.getString("Type");
								p.Purl = "http://www.union-cloud.example"
										+ object.getString("Purl");
								p.IsIDcardPass = object.getString("IsIDcardPass");									
								// Codes 2 to 7 map to medical, school, dibao, unit-income,
								// hardship and application-form lists, matching the Type values
								// used for uploads; any other code is dropped.
								if(object.getString("Type").equals("2"))
								{
									list_yiliao_photos.add(p);
								}else if(object.getString("Type").equals("3"))
								{
									list_zhuxue_photos.add(p);
								}else if(object.getString("Type").equals("4"))
								{
									list_dibao_photos.add(p);
								}else if(object.getString("Type").equals("5"))
								{
									list_danweizhengming_photos.add(p);	
								}else if(object.getString("Type").equals("6"))
								{
									list_kunnan_photos.add(p);	
								}else if(object.getString("Type").equals("7"))
								{
									list_appinfo_photos.add(p);
								}
							}
						}
						// The lists were filled on the callback's thread, so the grids are
						// refreshed through the handler.
						Message msg = new Message();
						msg.what = 1;
						initDataHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any parse failure, including a missing "data" object, ends here as code 2.
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 2;
					initDataHandler.sendMessage(msg);
				}
			}

			@Override
			public void onError(String errorStr) {
				// A failed request gives code 3, which only shows a toast; the lists keep just
				// their placeholders.
				Message msg = new Message();
				msg.what = 3;
				initDataHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * Applies the fetch outcome: codes 0 and 1 refresh the grids and decide whether identity
	 * photos may be deleted, 2 and 3 show error toasts.
	 */
	Handler initDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// No break here: the error case reuses the code-1 steps, which with an empty card list
			// simply re-enable deletion.
			case 0:
				// 当前用户暂无帮扶和保障信息
				card_photos_adapter.notifyDataSetChanged();
				yiliao_photos_adapter.notifyDataSetChanged();
				zhuxue_photos_adapter.notifyDataSetChanged();
				dibao_photos_adapter.notifyDataSetChanged();
				danweizhengming_photos_adapter.notifyDataSetChanged();
				kunnan_photos_adapter.notifyDataSetChanged();
				appinfo_photos_adapter.notifyDataSetChanged();
				// 继续执行 case 1 的处理
			case 1:
				// Counts identity photos the server marked as passed ("是"), skipping the
				// placeholder at index 0.
				int drivingcarcount = 0;
				for (int i = 1; i < list_card_photos.size(); i++) {
					UserPicture p = list_card_photos.get(i);
					if(p.IsIDcardPass != null && p.IsIDcardPass.equals("是"))
					{
						drivingcarcount++;
					}
				}
				// Deletion is turned off only when at least one photo passed and more than one
				// real photo exists; for example, one passed photo in a list of size 3 locks the
				// card grid, while a lone passed photo (size 2) does not.
				if(drivingcarcount > 0 && list_card_photos.size() > 2)
				{
					//当审核身份证通过,隐藏控件
					 card_photos_adapter.setShowDelete(false);
				}else
				{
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
			// Code 2 comes from a parse failure, code 3 from a network failure.
			case 2:
				// 解析数据失败，请刷新界面
				MessageDialogs.centerShortToast(
						UpdateBangFuProveActivity.this,
						"解析数据失败，请刷新界面");
				break;
			case 3:
				// 网络请求数据失败，请刷新界面
				MessageDialogs.centerShortToast(
						UpdateBangFuProveActivity.this,
						"网络请求数据失败，请刷新界面");
				break;
			}
		}
	};

	// 上传相关图片
	protected void uploadData() {

		// Checks requirements in a fixed order and shows only the first failure: at least three
		// identity photos (size 4 with the placeholder), two application-form photos (size 3),
		// then one photo in each visible optional section. A hidden section is never required.
		if (list_card_photos.size() < 4) {
			MessageDialogs.centerShortToast(
					UpdateBangFuProveActivity.this,
					"请上传本人身份证正反两面及手持身份证自拍正面照");
		}else if (list_appinfo_photos.size() < 3) {
			MessageDialogs.centerShortToast(
					UpdateBangFuProveActivity.this,
					"请上传申请表正反两面照片");
		} else if (layout_photos_dibao.getVisibility() == View.VISIBLE
				&& list_dibao_photos.size() <= 1) {
			MessageDialogs.centerShortToast(
					UpdateBangFuProveActivity.this,
					"请上传低保证照片");
		} else if (layout_photos_xuexiaoluqu.getVisibility() == View.VISIBLE
				&& list_zhuxue_photos.size() <= 1) {
			MessageDialogs.centerShortToast(
					UpdateBangFuProveActivity.this,
					"请上传子女录取通知书照片");
		} else if (layout_photos_yiliao.getVisibility() == View.VISIBLE
				&& list_yiliao_photos.size() <= 1) {
			MessageDialogs.centerShortToast(
					UpdateBangFuProveActivity.this,
					"请上传医疗费用证明照片");
		} else if (layout_photos_danweizhengming.getVisibility() == View.VISIBLE
				&& list_danweizhengming_photos.size() <=1  ) {
			MessageDialogs.centerShortToast(
					UpdateBangFuProveActivity.this,
					"请上传单位收入证明照片");
		} else {
			// The horizontal progress dialog is advanced by myHandler as each upload finishes; it
			// is not cancelable, so the user cannot leave mid-chain through it.
			progressDialog = new ProgressDialog(this);

			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("正在上传图片");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgress(100);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Code 30 makes myHandler run AddFamliesInfo in a later main-thread message, after the
			// dialog is shown.
			Message msg = new Message();
			msg.what = 30;
			myHandler.sendMessage(msg);
		}

	}

	/**
	 * Created in uploadData and updated and cancelled by myHandler and AddFamliesInfo; it is null
	 * until the first upload attempt.
	 */
	ProgressDialog progressDialog;
	/**
	 * Drives the upload chain: 30 collects and starts uploads, 11111 advances to the next file,
	 * and 0 to 3 and 31 report outcomes.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Success: local camera files are removed, and the dialog's only button closes this
			// screen.
			case 0:
				// 关闭等待框
				ClassPublicAndroid.closeProgressDialog();
				deleteTempPhotos();
				new AlertDialog.Builder(UpdateBangFuProveActivity.this)
						.setTitle("温馨提示")
						.setMessage("您的申请证明已经修改成功，请等待工作人员审核！")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										finish();
									}
								}).show();

				break;
			// Sent when at least one upload in the chain reported failure.
			case 1:
				// 关闭等待框
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(
						UpdateBangFuProveActivity.this, "修改失败！");
				break;
			case 2:
				// 关闭等待框
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(
						UpdateBangFuProveActivity.this, "网络访问失败！");
				break;
			// Also removes the temporary camera folder, so photos taken for this attempt are gone
			// from the device.
			case 3:
				// 关闭等待框
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(
						UpdateBangFuProveActivity.this, "部分照片上传失败");
				deleteTempPhotos();
				break;
			// The checked exceptions from AddFamliesInfo are only logged; the progress dialog
			// stays open in that case.
			case 30:
				try {
					AddFamliesInfo();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				break;
			case 31:
				MessageDialogs.centerShortToast(
						UpdateBangFuProveActivity.this, "修改失败");
				break;
			// Sent by UploadTask after each file. Allcount is first moved to the next index, then
			// either the next file starts or, once all are done, the outcome is sent as code 0 or
			// 1.
			case 11111:
				Allcount++;
				if (Allcount < datas.size()) {
					progressDialog
							.setProgress((100 / datas.size() * Allcount));
					UploadTask u = new UploadTask();
					// Each task starts only after the previous one reported back, so uploads run
					// one at a time even on a larger pool.
					u.executeOnExecutor(exec, (Integer) Allcount);
				} else {
					progressDialog.setProgress(100);
					progressDialog.cancel();
					Message msg1 = new Message();
					// uploadFailed is sticky over the whole chain: one failed file makes the
					// result code 1 even if the others succeed.
					msg1.what = uploadFailed ? 1 : 0;
					myHandler.sendMessage(msg1);
				}
				break;
			}
		}
	};

	/**
	 * Index into datas of the file now uploading; UploadTask reads this field and not its own
	 * argument.
	 */
	int Allcount = 0;
	/**
	 * Reset at the start of each collection and set by UploadTask.onPostExecute when a file fails.
	 */
	boolean uploadFailed = false;
	/**
	 * Queue of files to upload, one map per photo with Type, HelpIndex, ID and filePath keys.
	 */
	List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
	/**
	 * Static, so one pool of 10 threads is shared by every instance of this activity.
	 */
	private static ExecutorService exec = Executors.newFixedThreadPool(10);

	/**
	 * 收集尚未上传的照片并依次上传，没有需要上传的照片时直接提示成功
	 * 
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	protected void AddFamliesInfo() throws InterruptedException,
			ExecutionException {
		// Reset first so a failure from an earlier attempt does not carry over.
		uploadFailed = false;
		// 身份证图片
		for (int i = 1; i < list_card_photos.size(); i++) {
			// Only entries without a server ID, that is photos added on this device, are queued;
			// entries loaded by initData carry an ID and are skipped.
			if (list_card_photos.get(i).ID.equals("")|| list_card_photos.get(i).ID.length() == 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Type", "1");
				map.put("HelpIndex", HelpIndex);
				map.put("ID", list_card_photos.get(i).ID);
				
				if(list_card_photos.get(i).Purl.contains("file"))
				{
					map.put("filePath", list_card_photos.get(i).Purl.replace("file://", "").trim());
				}else{
					map.put("filePath", list_card_photos.get(i).Purl);
				}
				datas.add(map);
			}
		}

		// 添加申请表
		for (int i = 1; i < list_appinfo_photos.size(); i++) {
			if (list_appinfo_photos.get(i).ID.equals("")|| list_appinfo_photos.get(i).ID.length() == 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Type", "7");
				map.put("HelpIndex", HelpIndex);
				map.put("ID", list_appinfo_photos.get(i).ID);
				
				if(list_appinfo_photos.get(i).Purl.contains("file"))
				{
					map.put("filePath", list_appinfo_photos.get(i).Purl.replace("file://", "").trim());
				}else{
					map.put("filePath", list_appinfo_photos.get(i).Purl);
				}
				datas.add(map);
			}
		}
		
		// The optional categories are collected only when their section is visible, matching the
		// checks in uploadData; photos in hidden sections are never sent.
		if (layout_photos_yiliao.getVisibility() == View.VISIBLE
				&& list_yiliao_photos.size() > 0) {
			// 医疗证明
			for (int i = 1; i < list_yiliao_photos.size(); i++) {
				if (list_yiliao_photos.get(i).ID.equals("")
						|| list_yiliao_photos.get(i).ID.length() == 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Type", "2");
					map.put("HelpIndex", HelpIndex);
					map.put("ID", list_yiliao_photos.get(i).ID);
					
					if(list_yiliao_photos.get(i).Purl.contains("file"))
					{
						map.put("filePath", list_yiliao_photos.get(i).Purl.replace("file://", "").trim());
					}else{
						map.put("filePath", list_yiliao_photos.get(i).Purl);
					}
					datas.add(map);
				}
			}
		}

		if (layout_photos_xuexiaoluqu.getVisibility() == View.VISIBLE
				&& list_zhuxue_photos.size() > 0) {
			// 助学证明
			for (int i = 1; i < list_zhuxue_photos.size(); i++) {
				if (list_zhuxue_photos.get(i).ID.equals("")
						|| list_zhuxue_photos.get(i).ID.length() == 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Type", "3");
					map.put("HelpIndex", HelpIndex);
					map.put("ID", list_zhuxue_photos.get(i).ID);
					
					if(list_zhuxue_photos.get(i).Purl.contains("file"))
					{
						map.put("filePath", list_zhuxue_photos.get(i).Purl.replace("file://", "").trim());
					}else{
						map.put("filePath", list_zhuxue_photos.get(i).Purl);
					}
					datas.add(map);
				}
			}

		}

		if (layout_photos_dibao.getVisibility() == View.VISIBLE
				&& list_dibao_photos.size() > 0) {
			// 低保证明
			for (int i = 1; i < list_dibao_photos.size(); i++) {
				if (list_dibao_photos.get(i).ID.equals("")
						|| list_dibao_photos.get(i).ID.length() == 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Type", "4");
					map.put("HelpIndex", HelpIndex);
					map.put("ID", list_dibao_photos.get(i).ID);
					
					if(list_dibao_photos.get(i).Purl.contains("file"))
					{
						map.put("filePath", list_dibao_photos.get(i).Purl.replace("file://", "").trim());
					}else{
						map.put("filePath", list_dibao_photos.get(i).Purl);
					}
					datas.add(map);
				}
			}
		}

		if (layout_photos_danweizhengming.getVisibility() == View.VISIBLE
				&& list_danweizhengming_photos.size() > 0) {
			// 个人申请单位收入证明
			for (int i = 1; i < list_danweizhengming_photos.size(); i++) {
				if (list_danweizhengming_photos.get(i).ID.equals("")
						|| list_danweizhengming_photos.get(i).ID.length() == 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Type", "5");
					map.put("HelpIndex", HelpIndex);
					map.put("ID", list_danweizhengming_photos.get(i).ID);
					
					if(list_danweizhengming_photos.get(i).Purl.contains("file"))
					{
						map.put("filePath", list_danweizhengming_photos.get(i).Purl.replace("file://", "").trim());
					}else{
						map.put("filePath", list_danweizhengming_photos.get(i).Purl);
					}
					datas.add(map);
				}
			}
		}

		if (layout_photos_kunnan.getVisibility() == View.VISIBLE
				&& list_kunnan_photos.size() > 0) {
			// 个人申请困难证明
			for (int i = 1; i < list_kunnan_photos.size(); i++) {
				if (list_kunnan_photos.get(i).ID.equals("")
						|| list_kunnan_photos.get(i).ID.length() == 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Type", "6");
					map.put("HelpIndex", HelpIndex);
					map.put("ID", list_kunnan_photos.get(i).ID);
					
					if(list_kunnan_photos.get(i).Purl.contains("file"))
					{
						map.put("filePath", list_kunnan_photos.get(i).Purl.replace("file://", "").trim());
					}else{
						map.put("filePath", list_kunnan_photos.get(i).Purl);
					}
					datas.add(map);
				}
			}
		}
		// Starts the chain at index 0; later steps are started from the 11111 handler.
		if (datas.size() > 0) {// 请求的任务数
			UploadTask u = new UploadTask();
			u.executeOnExecutor(exec, 0);
		} else {
			// 关闭等待框
			progressDialog.setProgress(100);
			// Nothing new to send, so the chain is skipped and the success path (code 0) runs at
			// once.
			progressDialog.cancel();
			Message msg = new Message();
			msg.what = 0;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Uploads the single file at index Allcount and reports back to myHandler; one instance runs
	 * per file.
	 */
	class UploadTask extends AsyncTask<Integer, Integer, Boolean> {

		/**
		 * Counts success replies seen by the upload callback for this task.
		 */
		int count = 0;

		@Override
		protected Boolean doInBackground(Integer... params) {
			// 上传当前序号对应的照片
			final Map<String, String> param = new HashMap<String, String>();
			// The server is told the account, the photo category and the application for each
			// file.
			param.put("UserID", UserInfo.getInstance().account.ID);
			param.put("Type", datas.get(Allcount).get("Type"));

			String uri;
			// An entry without an ID goes to the new-upload endpoint; one with an ID goes to the
			// edit-save endpoint, which also gets the ID.
			if (datas.get(Allcount).get("ID").equals("")
					|| datas.get(Allcount).get("ID").length() == 0) {
				uri = "http://www.union-cloud.example/index.php/api/mobile/upload";
			} else {
				uri = "http://www.union-cloud.example/index.php/api/mobile/EdituploadSave";
				param.put("ID", datas.get(Allcount).get("ID"));
			}
			param.put("HelpIndex", datas.get(Allcount).get("HelpIndex"));
			HttpUploadTools.uploadVideo(UpdateBangFuProveActivity.this,
					datas.get(Allcount).get("filePath"), uri, param,
					new HttpTool.HttpCallbackListener() {

						@Override
						public void onFinish(String requestStr) {
							// Success is judged only by whether the reply text contains "success";
							// an error callback leaves count at zero.
							boolean result = requestStr.contains("success");
							if (result) {
								count++;
							}

						}

						@Override
						public void onError(String errorStr) {

						}
					});
			// The result is true only if the callback has raised count by the time this method
			// returns.
			return count > 0 ? true : false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the main thread, so uploadFailed and the next-step message are set where
			// myHandler reads them.
			if (!result) {
				uploadFailed = true;
			}

			Message msg = new Message();
			msg.what = 11111;
			myHandler.sendMessage(msg);
		}

	}

	/**
	 * Medical-cost grid: tapping the add-cell opens the photo-source dialog, and both options mark
	 * this grid as the target before their picker starts.
	 */
	AdapterView.OnItemClickListener grid_photos_yiliao_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the add-cell; taps on real photos do nothing here.
			if (position == 0) {

				selectPhotoDialog = PhotoSelectDialogTool.showDialog(
						UpdateBangFuProveActivity.this,
						new PhotoSelectDialogTool.OnPhotoSelectListener() {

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
								takePhoto("takePhoto"
										+ System.currentTimeMillis() + ".jpg");
							}
						});
				selectPhotoDialog.show();
			}
		}
	};

	/**
	 * School-admission grid: same flow as the medical grid, targeting the school list.
	 */
	AdapterView.OnItemClickListener grid_photos_zhuxue_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {

				selectPhotoDialog = PhotoSelectDialogTool.showDialog(
						UpdateBangFuProveActivity.this,
						new PhotoSelectDialogTool.OnPhotoSelectListener() {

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
								takePhoto("takePhoto"
										+ System.currentTimeMillis() + ".jpg");
							}
						});
				selectPhotoDialog.show();
			}
		}
	};

	/**
	 * Identity grid: same flow, but it refuses a new photo once three real photos are present
	 * (size 4 with the placeholder).
	 */
	AdapterView.OnItemClickListener grid_photos_card_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {

				if (list_card_photos.size() == 4) {
					ToastTools.showToast(UpdateBangFuProveActivity.this, "只需上传正反两面和个人正面相就行");
				} else {
					selectPhotoDialog = PhotoSelectDialogTool.showDialog(
							UpdateBangFuProveActivity.this,
							new PhotoSelectDialogTool.OnPhotoSelectListener() {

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
									takePhoto("takePhoto"
											+ System.currentTimeMillis()
											+ ".jpg");
								}
							});
					selectPhotoDialog.show();
				}
			}
		}
	};

	/**
	 * Dibao grid: same flow as the medical grid, targeting the dibao list.
	 */
	AdapterView.OnItemClickListener grid_photos_dibao_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {

				selectPhotoDialog = PhotoSelectDialogTool.showDialog(
						UpdateBangFuProveActivity.this,
						new PhotoSelectDialogTool.OnPhotoSelectListener() {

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
								takePhoto("takePhoto"
										+ System.currentTimeMillis() + ".jpg");
							}
						});
				selectPhotoDialog.show();
			}
		}
	};

	/**
	 * Unit-income grid: same flow as the medical grid, targeting the unit-income list.
	 */
	AdapterView.OnItemClickListener grid_photos_danweizhengming_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {

				selectPhotoDialog = PhotoSelectDialogTool.showDialog(
						UpdateBangFuProveActivity.this,
						new PhotoSelectDialogTool.OnPhotoSelectListener() {

							@Override
							public void onSelectFormTakePhoto() {
								selectPhotoDialog.dismiss();
								isSelectdanweizhengmingPhotos = true;
								isSelectdibaoPhotos = false;
								isSelectCardPhotos = false;
								isSelectyiliaoPhotos = false;
								isSelectzhuxuePhotos = false;
								isSelectkunnanPhotos = false;
								isSelectappinfoPhotos = false;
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
								isSelectappinfoPhotos = false;
								takePhoto("takePhoto"
										+ System.currentTimeMillis() + ".jpg");
							}
						});
				selectPhotoDialog.show();
			}
		}
	};
	/**
	 * Hardship grid: same flow as the medical grid, targeting the hardship list.
	 */
	AdapterView.OnItemClickListener grid_photos_kunnan_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {

				selectPhotoDialog = PhotoSelectDialogTool.showDialog(
						UpdateBangFuProveActivity.this,
						new PhotoSelectDialogTool.OnPhotoSelectListener() {

							@Override
							public void onSelectFormTakePhoto() {
								selectPhotoDialog.dismiss();
								isSelectkunnanPhotos = true;
								isSelectdibaoPhotos = false;
								isSelectCardPhotos = false;
								isSelectyiliaoPhotos = false;
								isSelectzhuxuePhotos = false;
								isSelectdanweizhengmingPhotos = false;
								isSelectappinfoPhotos = false;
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
								isSelectappinfoPhotos = false;
								takePhoto("takePhoto"
										+ System.currentTimeMillis() + ".jpg");
							}
						});
				selectPhotoDialog.show();
			}
		}
	};
	

	/**
	 * Application-form grid: same flow, but it refuses a new photo once two real photos are
	 * present (size 3 with the placeholder).
	 */
	AdapterView.OnItemClickListener grid_photos_appinfo_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position == 0) {

				if (list_appinfo_photos.size() == 3) {
					ToastTools.showToast(UpdateBangFuProveActivity.this, "只需上传申请表正反两面照片就行");
				} else {
					selectPhotoDialog = PhotoSelectDialogTool.showDialog(
							UpdateBangFuProveActivity.this,
							new PhotoSelectDialogTool.OnPhotoSelectListener() {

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
									takePhoto("takePhoto"
											+ System.currentTimeMillis()
											+ ".jpg");
								}
							});
					selectPhotoDialog.show();
				}
			}
		}
	};

	

	// 从系统相册选取图片
	public void selectFromFile() {
		// Request code 1000 must match the gallery branch in onActivityResult.
		final int SELECT_AVATAR = 1000;
		Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
		albumIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(albumIntent, SELECT_AVATAR);
	}

	// 关于拍照
	public void takePhoto(String filename) {
		// Picks external storage when it is mounted and otherwise the system root directory, then
		// uses a "webview_camera" folder below it; deleteTempPhotos builds the same folder path.
		String sdDir;
		boolean isSDcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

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
		// Stored in the field so onActivityResult can find the picture the camera writes.
		fileFullName = targetDir + "/" + filename;
		System.out.println("----taking photo fileFullName: " + fileFullName);
		File picCameraFile = new File(fileFullName);
		// An old file with the same name is removed so an existing file cannot be mistaken for a
		// new capture.
		if (picCameraFile != null && picCameraFile.exists()) {
			picCameraFile.delete();
		}
		// EXTRA_OUTPUT tells the camera app to write the full picture to fileFullName instead of
		// returning it in the result intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(fileFullName)));

		// Request code 1001 must match the camera branch in onActivityResult.
		int REQUEST_CODE = 1001;
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves exactly the state that onCreate restores: the camera path and the target-grid
		// flags.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Adds a returned picture to the list chosen by the isSelect flags, then refreshes all
		// grids and clears the flags.
		super.onActivityResult(requestCode, resultCode, data);
		String Type = null;

		// Gallery result: the returned URI is turned into a file path through BitmapUtil.
		if (requestCode == 1000) {
			// 相册中选择照片
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();

				String srcPath = BitmapUtil.readPathFromUri(this, uri);
				// With no readable path the method returns here, so the refresh and flag reset at
				// the end are skipped.
				if (srcPath == null) {
					ToastTools.showToast(UpdateBangFuProveActivity.this,
							"没有得到照片，您可以重新选择");
					return;
				}
				srcPath = "file:///" + srcPath;
				// The flags are tested in a fixed order and only the first true one is used; with
				// no flag set the picture is not added anywhere.
				if (isSelectCardPhotos) {
					
					Type = "1";
					UserPicture p = new UserPicture("", Type, srcPath, UserInfo
							.getInstance().account.ID, "", "");
					list_card_photos.add(p);
					card_photos_adapter.notifyDataSetChanged();
				} else if (isSelectyiliaoPhotos) {
					Type = "2";
					UserPicture p = new UserPicture("", Type, srcPath, UserInfo
							.getInstance().account.ID, "", "");
					list_yiliao_photos.add(p);
					yiliao_photos_adapter.notifyDataSetChanged();
				} else if (isSelectzhuxuePhotos) {
					Type = "3";
					UserPicture p = new UserPicture("", Type, srcPath, UserInfo
							.getInstance().account.ID, "", "");
					list_zhuxue_photos.add(p);
					zhuxue_photos_adapter.notifyDataSetChanged();
				} else if (isSelectdibaoPhotos) {
					Type = "4";
					UserPicture p = new UserPicture("", Type, srcPath, UserInfo
							.getInstance().account.ID, "", "");
					list_dibao_photos.add(p);
					dibao_photos_adapter.notifyDataSetChanged();
				} else if (isSelectdanweizhengmingPhotos) {
					Type = "5";
					UserPicture p = new UserPicture("", Type, srcPath, UserInfo
							.getInstance().account.ID, "", "");
					list_danweizhengming_photos.add(p);
					danweizhengming_photos_adapter.notifyDataSetChanged();
				} else if (isSelectkunnanPhotos) {
					Type = "6";
					UserPicture p = new UserPicture("", Type, srcPath, UserInfo
							.getInstance().account.ID, "", "");
					list_kunnan_photos.add(p);
					kunnan_photos_adapter.notifyDataSetChanged();
				} else if (isSelectappinfoPhotos) {
					Type = "7";
					UserPicture p = new UserPicture("", Type, srcPath, UserInfo
							.getInstance().account.ID, "", "");
					list_appinfo_photos.add(p);
					appinfo_photos_adapter.notifyDataSetChanged();
				}

				Map<String, String> param = new HashMap<String, String>();
				param.put("UserID", UserInfo.getInstance().account.ID);
				param.put("Type", Type);
			}
		}
		// Camera result: the picture is read from fileFullName, set by takePhoto or restored from
		// the saved state.
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				// 拍照获取图片的路径
				String sdStatus = Environment.getExternalStorageState();
				// Without mounted external storage the result is ignored and the method returns
				// before the refresh and flag reset.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					return;
				}
				File file = new File(fileFullName);

				// A missing file means the camera wrote nothing, and only a toast is shown.
				if (file.exists()) {
					// The field itself is rewritten with the prefix, so a later camera result
					// needs takePhoto to set a fresh path first.
					fileFullName = "file:///" + fileFullName;
					if (isSelectCardPhotos) {
						Type = "1";
						UserPicture p = new UserPicture("", Type, fileFullName, UserInfo
								.getInstance().account.ID, "", "");
						list_card_photos.add(p);
						card_photos_adapter.notifyDataSetChanged();
					} else if (isSelectyiliaoPhotos) {
						Type = "2";
						UserPicture p = new UserPicture("", Type, fileFullName, UserInfo
								.getInstance().account.ID, "", "");
						list_yiliao_photos.add(p);
						yiliao_photos_adapter.notifyDataSetChanged();
					} else if (isSelectzhuxuePhotos) {
						Type = "3";
						UserPicture p = new UserPicture("", Type, fileFullName, UserInfo
								.getInstance().account.ID, "", "");
						list_zhuxue_photos.add(p);
						zhuxue_photos_adapter.notifyDataSetChanged();
					} else if (isSelectdibaoPhotos) {
						Type = "4";
						UserPicture p = new UserPicture("", Type, fileFullName, UserInfo
								.getInstance().account.ID, "", "");
						list_dibao_photos.add(p);
						dibao_photos_adapter.notifyDataSetChanged();
					} else if (isSelectdanweizhengmingPhotos) {
						Type = "5";
						UserPicture p = new UserPicture("", Type, fileFullName, UserInfo
								.getInstance().account.ID, "", "");
						list_danweizhengming_photos.add(p);
						danweizhengming_photos_adapter.notifyDataSetChanged();
					} else if (isSelectkunnanPhotos) {
						Type = "6";
						UserPicture p = new UserPicture("", Type, fileFullName, UserInfo
								.getInstance().account.ID, "", "");
						list_kunnan_photos.add(p);
						kunnan_photos_adapter.notifyDataSetChanged();
					}else if (isSelectappinfoPhotos) {
						Type = "7";
						UserPicture p = new UserPicture("", Type, fileFullName, UserInfo
								.getInstance().account.ID, "", "");
						list_appinfo_photos.add(p);
						appinfo_photos_adapter.notifyDataSetChanged();
					}

					Map<String, String> param = new HashMap<String, String>();
					param.put("UserID", UserInfo.getInstance().account.ID);
					param.put("Type", Type);

				} else {
					ToastTools.showToast(UpdateBangFuProveActivity.this,
							"没有得到照片，您可以从相册中选择");
				}

			}
		}
		// All grids are refreshed because the code does not track which one changed.
		card_photos_adapter.notifyDataSetChanged();
		yiliao_photos_adapter.notifyDataSetChanged();
		dibao_photos_adapter.notifyDataSetChanged();
		zhuxue_photos_adapter.notifyDataSetChanged();
		danweizhengming_photos_adapter.notifyDataSetChanged();
		kunnan_photos_adapter.notifyDataSetChanged();
		appinfo_photos_adapter.notifyDataSetChanged();
		
		// Clearing the flags keeps a later result from going to the previous grid.
		isSelectCardPhotos = false;
		isSelectyiliaoPhotos = false;
		isSelectzhuxuePhotos = false;
		isSelectdibaoPhotos = false;
		isSelectdanweizhengmingPhotos = false;
		isSelectkunnanPhotos = false;
		isSelectappinfoPhotos = false;
	}

	// 从设备中删除临时文件
	protected void deleteTempPhotos() {
		// Rebuilds the same folder path as takePhoto and deletes the whole folder, which removes
		// every photo taken there, not only those of this upload.
		String sdDir;
		boolean isSDcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (isSDcardExist) {
			sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			sdDir = Environment.getRootDirectory().getAbsolutePath();
		}
		String targetDir = sdDir + "/" + "webview_camera";

		FileTools.deleteDirectory(targetDir);

	}

	@Override
	public void onTitleLeftClick(View v) {
		super.onTitleLeftClick(v);
		// Reports result code 111111 to the calling activity before closing.
		setResult(111111);
		this.finish();

	}

}
