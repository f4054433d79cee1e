/*
 * Collects proof photos for an aid application in up to four grids and uploads them one at a time.
 * onCreate shows or hides the optional grids from the hardship and apply types held in BangFuInfo,
 * and the ID-card grid is always shown. Tapping a grid's first cell sets one of four selection
 * flags and starts the gallery or the camera; onActivityResult uses that flag to add the result to
 * the matching display list and upload list. On apply, uploadData checks the counts and
 * AddFamliesInfo turns the upload lists into typed entries in datas. UploadTask and myHandler then
 * walk datas by the shared index Allcount, starting the next task only after the previous one
 * reports success.
 */
package com.dalrevex.cloud.ui;

import android.app.AlertDialog;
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

import com.taltetor.common.network.HttpTool;
import com.taltetor.common.network.HttpUploadTools;
import com.taltetor.common.ui.ToastTools;
import com.taltetor.common.ui.loadingWhell.ClassPublicAndroid;
import com.taltetor.common.ui.loadingWhell.MessageDialogs;
import com.taltetor.common.ui.view.PhotoSelectDialogTool;
import com.taltetor.common.image.BitmapUtil;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.NoScrollGridView;
import com.dalrevex.cloud.ui.adapter.PhotoGridAdapter;
import com.dalrevex.cloud.ui.bangfu.AddBaseInfoActivity;
import com.dalrevex.cloud.ui.bangfu.AddHomeInfoActivity;
import com.dalrevex.cloud.ui.bangfu.BangFuActivity;
import com.dalrevex.cloud.ui.entity.BangFuInfo;
import com.dalrevex.cloud.ui.entity.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddProveInfoActivity extends BaseActivity
{
	/**
	 * Static, so every instance of this screen shares one pool of ten threads; the chain below
	 * starts each UploadTask only after the previous one has finished.
	 */
	private static ExecutorService exec = Executors.newFixedThreadPool(10);// 用于后台执行异步上传任务

	NoScrollGridView grid_photos_yiliao;
	PhotoGridAdapter yiliao_photos_adapter;
	LinearLayout layout_photos_yiliao;

	NoScrollGridView grid_photos_zhuxue;
	PhotoGridAdapter zhuxue_photos_adapter;
	LinearLayout layout_photos_xuexiaoluqu;

	NoScrollGridView grid_photos_dibao;
	PhotoGridAdapter dibao_photos_adapter;
	LinearLayout layout_photos_dibao;

	NoScrollGridView grid_photos_card;
	PhotoGridAdapter card_photos_adapter;
	LinearLayout layout_photos_card;

	Button btn_apply;

	AlertDialog selectPhotoDialog;

	/**
	 * Display lists for the four grids. Each starts with the add-photo placeholder at index 0, so
	 * size minus one is the number of chosen photos.
	 */
	List<String> list_card_photos = new ArrayList<String>();
	List<String> list_yiliao_photos = new ArrayList<String>();
	List<String> list_zhuxue_photos = new ArrayList<String>();
	List<String> list_dibao_photos = new ArrayList<String>();
	List<String> list_card_photos_up = new ArrayList<String>();
	List<String> list_yiliao_photos_up = new ArrayList<String>();
	List<String> list_zhuxue_photos_up = new ArrayList<String>();
	List<String> list_dibao_photos_up = new ArrayList<String>();

	/**
	 * Route the next activity result: a grid's dialog sets exactly one flag true, and
	 * onActivityResult clears all four after handling the result.
	 */
	boolean isSelectCardPhotos = false;
	boolean isSelectyiliaoPhotos = false;
	boolean isSelectzhuxuePhotos = false;
	boolean isSelectdibaoPhotos = false;
	String fileFullName;
	Uri photoUri;
	// 进度条
	ProgressDialog progressDialog;
	/**
	 * Index into datas of the entry being uploaded; UploadTask reads it and myHandler advances it
	 * after each success.
	 */
	int Allcount = 0;
	/**
	 * Upload queue with one map per photo, holding 'Type' (1 card, 2 yiliao, 3 zhuxue, 4 dibao)
	 * and 'filePath'.
	 */
	List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addinfo_prove);
		setTitleReloadVisibility(View.GONE);
		setTitleRightVisibility(View.GONE);
		setTitleText("上传证明");

		layout_photos_card = (LinearLayout) findViewById(R.id.layout_photos_card);
		layout_photos_yiliao = (LinearLayout) findViewById(R.id.layout_photos_yiliao);
		layout_photos_xuexiaoluqu = (LinearLayout) findViewById(R.id.layout_photos_xuexiaoluqu);
		layout_photos_dibao = (LinearLayout) findViewById(R.id.layout_photos_dibao);

		grid_photos_card = (NoScrollGridView) findViewById(R.id.grid_photos_card);
		grid_photos_yiliao = (NoScrollGridView) findViewById(R.id.grid_photos_yiliao);
		grid_photos_zhuxue = (NoScrollGridView) findViewById(R.id.grid_photos_zhuxue);
		grid_photos_dibao = (NoScrollGridView) findViewById(R.id.grid_photos_dibao);
		btn_apply = (Button) findViewById(R.id.btn_apply);

		// The placeholder is the first element of each display list. That is why grid clicks act
		// only on position 0 and the count checks allow for one extra element.
		String photo = "file:///android_asset/Cloud/images/ic_photo_add.png";
		list_dibao_photos.add(photo);
		list_card_photos.add(photo);
		list_yiliao_photos.add(photo);
		list_zhuxue_photos.add(photo);

		// Each adapter gets both lists of its grid. The same list objects are later appended to,
		// followed by notifyDataSetChanged on the adapter.
		card_photos_adapter = new PhotoGridAdapter(AddProveInfoActivity.this, list_card_photos, list_card_photos_up);
		yiliao_photos_adapter = new PhotoGridAdapter(AddProveInfoActivity.this, list_yiliao_photos, list_yiliao_photos_up);
		zhuxue_photos_adapter = new PhotoGridAdapter(AddProveInfoActivity.this, list_zhuxue_photos, list_zhuxue_photos_up);
		dibao_photos_adapter = new PhotoGridAdapter(AddProveInfoActivity.this, list_dibao_photos, list_dibao_photos_up);

		grid_photos_card.setAdapter(card_photos_adapter);
		grid_photos_yiliao.setAdapter(yiliao_photos_adapter);
		grid_photos_zhuxue.setAdapter(zhuxue_photos_adapter);
		grid_photos_dibao.setAdapter(dibao_photos_adapter);

		grid_photos_dibao.setOnItemClickListener(grid_photos_dibao_OnItemClickListener);
		grid_photos_yiliao.setOnItemClickListener(grid_photos_yiliao_OnItemClickListener);
		grid_photos_zhuxue.setOnItemClickListener(grid_photos_zhuxue_OnItemClickListener);
		grid_photos_card.setOnItemClickListener(grid_photos_card_OnItemClickListener);

		btn_apply.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				uploadData();

			}
		});
		// A hardship type of '低保户' keeps the dibao grid, and an apply type containing '医疗' or '学'
		// keeps the medical or school grid; the rest are hidden. For example, a non-dibao
		// applicant with a '学' apply type sees only the card and school grids. uploadData reads
		// these visibilities to decide which grids are required.
		if (BangFuInfo.gethelpType(BangFuInfo.getInstance().hardType).equals("低保户"))
		{
			if (BangFuInfo.getApplyType(BangFuInfo.getInstance().applyType).contains("医疗"))
				layout_photos_xuexiaoluqu.setVisibility(View.GONE);
			else if (BangFuInfo.getApplyType(BangFuInfo.getInstance().applyType).contains("学"))
				layout_photos_yiliao.setVisibility(View.GONE);
			else
			{
				layout_photos_yiliao.setVisibility(View.GONE);
				layout_photos_xuexiaoluqu.setVisibility(View.GONE);
			}
		} else
		{
			if (BangFuInfo.getApplyType(BangFuInfo.getInstance().applyType).contains("医疗"))
			{
				layout_photos_dibao.setVisibility(View.GONE);
				layout_photos_xuexiaoluqu.setVisibility(View.GONE);

			} else if (BangFuInfo.getApplyType(BangFuInfo.getInstance().applyType).contains("学"))
			{
				layout_photos_dibao.setVisibility(View.GONE);
				layout_photos_yiliao.setVisibility(View.GONE);
			} else
			{
				layout_photos_dibao.setVisibility(View.GONE);
				layout_photos_yiliao.setVisibility(View.GONE);
				layout_photos_xuexiaoluqu.setVisibility(View.GONE);
			}
		}

		initData();
	}

	private void initData()
	{

		// The URL is the endpoint path with the signed-in account's ID appended; neither callback
		// changes any state of this screen.
		String url = "http://www.cloud-service.example/index.php/api/mobile/Editupload/UserId/" + UserInfo.getInstance().account.ID;
		HttpTool.sentRequest(url, new HttpTool.HttpCallbackListener()
		{

			@Override
			public void onFinish(String requestStr)
			{

			}

			@Override
			public void onError(String errorStr)
			{

			}
		});
	}

	protected void uploadData()
	{
		// Four display entries means the placeholder plus three photos: both sides of the ID card
		// and a face photo. Hidden sections are skipped, and a visible section needs at least one
		// photo beyond its placeholder.
		if (list_card_photos.size() != 4)
		{
			MessageDialogs.centerShortToast(AddProveInfoActivity.this, "请上传身份证的正反两面和本人正面照");
		} else if (layout_photos_dibao.getVisibility() == View.VISIBLE && list_dibao_photos.size() <= 1)
		{
			MessageDialogs.centerShortToast(AddProveInfoActivity.this, "请上传地保证照片");
		} else if (layout_photos_xuexiaoluqu.getVisibility() == View.VISIBLE && list_zhuxue_photos.size() <= 1)
		{
			MessageDialogs.centerShortToast(AddProveInfoActivity.this, "请上传子女录取通知书照片");
		} else if (layout_photos_yiliao.getVisibility() == View.VISIBLE && list_yiliao_photos.size() <= 1)
		{
			MessageDialogs.centerShortToast(AddProveInfoActivity.this, "请上传医疗费用证明照片");
		} else
		{
			// Horizontal determinate dialog. It is not cancelable, so back presses do not dismiss
			// it while the chain runs; myHandler updates its progress and cancels it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// 设置对话框标题
			progressDialog.setTitle("提示");
			// 设置对话框内容
			progressDialog.setMessage("正在上传图片");
			// 设置是否显示进度
			progressDialog.setIndeterminate(false);

			progressDialog.setProgress(100);
			// 设置此对话框是否可以用"取消"按钮关闭
			progressDialog.setCancelable(false);
			// 显示进度
			progressDialog.show();
			try
			{
				// Builds the queue and starts only the first task; the rest of the chain runs
				// through myHandler, so this call returns at once.
				AddFamliesInfo();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			} catch (ExecutionException e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void AddFamliesInfo() throws InterruptedException, ExecutionException
	{
		for (int i = 0; i < list_card_photos_up.size(); i++)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("Type", "1");
			if (list_card_photos_up.get(i).contains("file"))
				map.put("filePath", list_card_photos_up.get(i).replace("file://", "").trim());
			else
				map.put("filePath", list_card_photos_up.get(i));
			datas.add(map);
		}
		if (list_yiliao_photos_up.size() > 0)
			for (int i = 0; i < list_yiliao_photos_up.size(); i++)
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("Type", "2");
				if (list_yiliao_photos_up.get(i).contains("file"))
					map.put("filePath", list_yiliao_photos_up.get(i).replace("file://", "").trim());
				else
					map.put("filePath", list_yiliao_photos_up.get(i));
				datas.add(map);
			}
		if (list_zhuxue_photos_up.size() > 0)
			for (int i = 0; i < list_zhuxue_photos_up.size(); i++)
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("Type", "3");
				if (list_zhuxue_photos_up.get(i).contains("file"))
					map.put("filePath", list_zhuxue_photos_up.get(i).replace("file://", "").trim());
				else
					map.put("filePath", list_zhuxue_photos_up.get(i));
				datas.add(map);
			}
		if (list_dibao_photos_up.size() > 0)
			for (int i = 0; i < list_dibao_photos_up.size(); i++)
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("Type", "4");
				if (list_dibao_photos_up.get(i).contains("file"))
					map.put("filePath", list_dibao_photos_up.get(i).replace("file://", "").trim());
				else
					map.put("filePath", list_dibao_photos_up.get(i));
				datas.add(map);
			}

		for (int i = 0; i < datas.size(); i++)
		{
		}
		// The first task reads the entry at Allcount, which is 0 on the first submit; the Integer
		// argument is not read by the task.
		UploadTask u = new UploadTask();
		u.executeOnExecutor(exec, 0);
	}

	/**
	 * Uploads the single datas entry at Allcount with the account ID and its Type, then reports
	 * the outcome to myHandler from the main thread.
	 */
	class UploadTask extends AsyncTask<Integer, Integer, Boolean>
	{

		/**
		 * A reply containing 'success' raises count, and the error callback sets netError. Both
		 * fields belong to one task, and a new task is made for each entry.
		 */
		int count = 0;
		boolean netError = false;

		@Override
		protected Boolean doInBackground(Integer... params)
		{
			Map<String, String> param = new HashMap<String, String>();
			param.put("UserID", UserInfo.getInstance().account.ID);
			param.put("Type", datas.get(Allcount).get("Type"));
			HttpUploadTools.uploadVideo(AddProveInfoActivity.this, datas.get(Allcount).get("filePath"), "http://www.cloud-service.example/index.php/api/mobile/upload", param,
					new HttpTool.HttpCallbackListener()
					{
						@Override
						public void onFinish(String requestStr)
						{
							if (requestStr.contains("success"))
								++count;
						}

						@Override
						public void onError(String errorStr)
						{
							netError = true;
						}
					});

			// True only if the success callback has already run when this line is reached;
			// otherwise the entry counts as failed.
			return count > 0 ? true : false;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// On success only code 11111 is sent, and the dialog stays up for the next entry. On
			// failure the dialog is cancelled, the queue is cleared, and code 2 (error callback)
			// or 3 (no 'success' in the reply) is sent.
			Message msg = new Message();
			if (result)
				msg.what = 11111;
			else
			{
				progressDialog.cancel();
				datas.clear();
				msg.what = netError ? 2 : 3;
			}
			myHandler.sendMessage(msg);

		}
	}

	/**
	 * Main-thread driver of the chain: 11111 advances to the next entry, 0 completes the
	 * application, and 2 and 3 report failures.
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// Finishes the earlier form screens through their static references when they are
			// non-null. It then shows a non-cancelable dialog whose button closes BangFuActivity
			// and this screen.
			case 0:// 成功
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(AddProveInfoActivity.this, "提交成功！");
				if (AddHomeInfoActivity.addHomeInfoActivity != null)
					AddHomeInfoActivity.addHomeInfoActivity.finish();
				if (AddBaseInfoActivity.addBaseInfoActivity != null)
					AddBaseInfoActivity.addBaseInfoActivity.finish();
				new AlertDialog.Builder(AddProveInfoActivity.this).setTitle("温馨提示").setCancelable(false).setMessage("您的申请已提交，请等待工作人员审核！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
								if (BangFuActivity.bangFuActivity != null)
									BangFuActivity.bangFuActivity.finish();
								finish();
							}
						}).show();
				break;
			case 1:// 提交失败
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(AddProveInfoActivity.this, "提交失败！");
				break;
			case 2:// 网络访问失败
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(AddProveInfoActivity.this, "网络访问失败！");
				break;
			case 3:
				ClassPublicAndroid.closeProgressDialog();
				MessageDialogs.centerShortToast(AddProveInfoActivity.this, "部分照片上传失败");
				break;
			case 11111:
				// The progress value does integer division before multiplying. With 3 entries, 100
				// / 3 is 33, so the bar shows 33 after the first success and 66 after the second,
				// and the last step sets 100 directly. With more than 100 entries, 100 / size is 0
				// and the bar stays at 0 until the end.
				Allcount++;
				if (Allcount < datas.size())
				{
					progressDialog.setProgress(100 / datas.size() * Allcount);
					UploadTask u = new UploadTask();
					u.executeOnExecutor(exec, Allcount);
				} else
				{
					progressDialog.setProgress(100);
					progressDialog.cancel();
					// Success is posted as a separate message, so case 0 runs after this case
					// returns.
					Message m = new Message();
					m.what = 0;
					myHandler.sendMessage(m);
				}

				break;
			}

		}
	};
	/**
	 * Only the placeholder cell at position 0 opens the source dialog, so taps on chosen photos do
	 * nothing. onSelectFormTakePhoto opens the gallery (request 1000) and onSelectFormFile opens
	 * the camera (request 1001). Both first set the dibao flag so the result lands in this grid.
	 */
	AdapterView.OnItemClickListener grid_photos_dibao_OnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
		{
			if (position == 0)
			{
				selectPhotoDialog = PhotoSelectDialogTool.showDialog(AddProveInfoActivity.this, new PhotoSelectDialogTool.OnPhotoSelectListener()
				{
					@Override
					public void onSelectFormTakePhoto()
					{
						selectPhotoDialog.dismiss();
						isSelectdibaoPhotos = true;
						isSelectCardPhotos = false;
						isSelectyiliaoPhotos = false;
						isSelectzhuxuePhotos = false;
						selectFromFile();
					}

					@Override
					public void onSelectFormFile()
					{
						selectPhotoDialog.dismiss();
						isSelectdibaoPhotos = true;
						isSelectCardPhotos = false;
						isSelectyiliaoPhotos = false;
						isSelectzhuxuePhotos = false;
						takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
					}
				});
				selectPhotoDialog.show();
			}
		}
	};
	/**
	 * Same flow as the dibao listener, with the flag routing the result to the yiliao grid.
	 */
	AdapterView.OnItemClickListener grid_photos_yiliao_OnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
		{
			if (position == 0)
			{
				selectPhotoDialog = PhotoSelectDialogTool.showDialog(AddProveInfoActivity.this, new PhotoSelectDialogTool.OnPhotoSelectListener()
				{
					@Override
					public void onSelectFormTakePhoto()
					{
						selectPhotoDialog.dismiss();
						isSelectyiliaoPhotos = true;
						isSelectCardPhotos = false;
						isSelectzhuxuePhotos = false;
						isSelectdibaoPhotos = false;
						selectFromFile();
					}

					@Override
					public void onSelectFormFile()
					{
						selectPhotoDialog.dismiss();
						isSelectyiliaoPhotos = true;
						isSelectCardPhotos = false;
						isSelectzhuxuePhotos = false;
						isSelectdibaoPhotos = false;
						takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
					}
				});
				selectPhotoDialog.show();
			}
		}
	};
	/**
	 * Same flow as the dibao listener, with the flag routing the result to the zhuxue grid.
	 */
	AdapterView.OnItemClickListener grid_photos_zhuxue_OnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
		{
			if (position == 0)
			{
				selectPhotoDialog = PhotoSelectDialogTool.showDialog(AddProveInfoActivity.this, new PhotoSelectDialogTool.OnPhotoSelectListener()
				{
					@Override
					public void onSelectFormTakePhoto()
					{
						selectPhotoDialog.dismiss();
						isSelectzhuxuePhotos = true;
						isSelectCardPhotos = false;
						isSelectyiliaoPhotos = false;
						isSelectdibaoPhotos = false;
						selectFromFile();
					}

					@Override
					public void onSelectFormFile()
					{
						selectPhotoDialog.dismiss();
						isSelectzhuxuePhotos = true;
						isSelectCardPhotos = false;
						isSelectyiliaoPhotos = false;
						isSelectdibaoPhotos = false;
						takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
					}
				});
				selectPhotoDialog.show();
			}
		}
	};
	/**
	 * At four display entries (placeholder plus three photos) the card grid shows only a toast.
	 * This matches the exact count uploadData requires.
	 */
	AdapterView.OnItemClickListener grid_photos_card_OnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
		{
			if (position == 0)
			{
				if (list_card_photos.size() == 4)
				{
					ToastTools.showToast(AddProveInfoActivity.this, "只需上传正反两面和个人正面相就行");
				} else
				{
					selectPhotoDialog = PhotoSelectDialogTool.showDialog(AddProveInfoActivity.this, new PhotoSelectDialogTool.OnPhotoSelectListener()
					{
						@Override
						public void onSelectFormTakePhoto()
						{
							selectPhotoDialog.dismiss();
							isSelectCardPhotos = true;
							isSelectyiliaoPhotos = false;
							isSelectzhuxuePhotos = false;
							isSelectdibaoPhotos = false;
							selectFromFile();
						}

						@Override
						public void onSelectFormFile()
						{
							selectPhotoDialog.dismiss();
							isSelectCardPhotos = true;
							isSelectyiliaoPhotos = false;
							isSelectzhuxuePhotos = false;
							isSelectdibaoPhotos = false;
							takePhoto("takePhoto" + System.currentTimeMillis() + ".jpg");
						}
					});
					selectPhotoDialog.show();
				}

			}
		}
	};

	/**
	 * 从文件选择
	 */
	public void selectFromFile()
	{
		// ACTION_PICK on external image media; the chosen item comes back as a content Uri under
		// request code 1000.
		Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
		albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(albumIntent, 1000);
	}

	/**
	 * 拍照获取图片
	 */
	public void takePhoto(String filename)
	{
		// Falls back to the system root directory when external storage is not mounted.
		boolean isSDcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String sdDir = null;
		if (isSDcardExist)
		{
			sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else
		{
			sdDir = Environment.getRootDirectory().getAbsolutePath();
		}
		String targetDir = sdDir + "/" + "webview_camera";

		File file = new File(targetDir);
		if (!file.exists())
		{
			file.mkdirs();
		}

		// onActivityResult finds the shot through this field, not through the returned intent, so
		// the value must survive until the camera returns.
		fileFullName = targetDir + "/" + filename;
		System.out.println("----taking photo fileFullName: " + fileFullName);
		File picCameraFile = new File(fileFullName);
		// A file left under the same name is deleted, so the exists() check in onActivityResult
		// sees only what the camera writes. Names carry currentTimeMillis, so a clash needs two
		// shots within the same millisecond.
		if (picCameraFile != null && picCameraFile.exists())
		{
			picCameraFile.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to fileFullName.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileFullName)));
		startActivityForResult(intent, 1001); // 启动相机程序
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		String typeStr = null;
		// Gallery result: the display list gets the content Uri string, and the upload list gets
		// the path resolved from it. If no path resolves, a toast is shown and nothing is added.
		if (requestCode == 1000 && resultCode == RESULT_OK && null != data)
		{
			Uri uri = data.getData();
			String srcPath = BitmapUtil.readPathFromUri(this, uri);
			if (srcPath == null)
			{
				ToastTools.showToast(this, "没有得到照片");
			} else if (isSelectCardPhotos)
			{
				list_card_photos.add(uri.toString());
				typeStr = "1";
				list_card_photos_up.add(srcPath);
				card_photos_adapter.notifyDataSetChanged();
			} else if (isSelectyiliaoPhotos)
			{
				typeStr = "2";
				list_yiliao_photos.add(uri.toString());
				list_yiliao_photos_up.add(srcPath);
				yiliao_photos_adapter.notifyDataSetChanged();
			} else if (isSelectzhuxuePhotos)
			{
				list_zhuxue_photos.add(uri.toString());
				typeStr = "3";
				list_zhuxue_photos_up.add(srcPath);
				zhuxue_photos_adapter.notifyDataSetChanged();
			} else if (isSelectdibaoPhotos)
			{
				list_dibao_photos.add(uri.toString());
				typeStr = "4";
				list_dibao_photos_up.add(srcPath);
				dibao_photos_adapter.notifyDataSetChanged();
			}

			Map<String, String> param = new HashMap<String, String>();
			param.put("UserID", UserInfo.getInstance().account.ID);
			param.put("Type", typeStr);

		}

		if (requestCode == 1001 && resultCode == RESULT_OK)
		{
			// A camera result is accepted only while external storage is mounted and the file
			// exists.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				File file = new File(fileFullName);
				if (file.exists())
				{
					// AddFamliesInfo strips this prefix again before upload.
					fileFullName = "file:///" + fileFullName;
					if (isSelectCardPhotos)
					{
						list_card_photos.add(fileFullName);
						list_card_photos_up.add(fileFullName);
						typeStr = "1";
						card_photos_adapter.notifyDataSetChanged();
					} else if (isSelectyiliaoPhotos)
					{
						typeStr = "2";
						list_yiliao_photos.add(fileFullName);
						list_yiliao_photos_up.add(fileFullName);

						yiliao_photos_adapter.notifyDataSetChanged();
					} else if (isSelectzhuxuePhotos)
					{
						list_zhuxue_photos.add(fileFullName);
						list_zhuxue_photos_up.add(fileFullName);
						typeStr = "3";
						zhuxue_photos_adapter.notifyDataSetChanged();
					} else if (isSelectdibaoPhotos)
					{
						list_dibao_photos.add(fileFullName);
						list_dibao_photos_up.add(fileFullName);
						typeStr = "4";
						dibao_photos_adapter.notifyDataSetChanged();
					}
					Map<String, String> param = new HashMap<String, String>();
					param.put("UserID", UserInfo.getInstance().account.ID);
					param.put("Type", typeStr);

				} else
				{
					ToastTools.showToast(this, "没有得到照片，您可以从相册中选择");
				}

			} else
			{
				// This early return skips the adapter refresh and flag reset at the end of the
				// method.
				return;
			}
		}

		// Runs for any other request code or result, including a cancelled pick, so all grids
		// refresh and no flag carries into the next result.
		card_photos_adapter.notifyDataSetChanged();
		yiliao_photos_adapter.notifyDataSetChanged();
		dibao_photos_adapter.notifyDataSetChanged();
		zhuxue_photos_adapter.notifyDataSetChanged();
		isSelectCardPhotos = false;
		isSelectyiliaoPhotos = false;
		isSelectzhuxuePhotos = false;
		isSelectdibaoPhotos = false;
	}

	@Override
	public void onTitleLeftClick(View v)
	{
		super.onTitleLeftClick(v);
		// Sets result code 111111 for the starting activity before closing.
		setResult(111111);
		finish();
	}
}
