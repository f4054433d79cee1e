/*
 * Collects a special-membership application: a reason field, a free-text field and a grid of
 * photos. The photo list starts with one entry, a resource URI for the add-photo icon, so grid
 * position 0 acts as the "add" tile. Tapping that tile opens a chooser that launches either a
 * gallery pick (request 1000) or a camera capture into a file (request 1001). onActivityResult
 * then appends the returned URI or the saved file path and refreshes the adapter. fileFullName
 * carries the capture path from takePhoto to onActivityResult. The view is cached in mView and
 * reused across onCreateView calls.
 */
package com.dalrevex.cloud.ui.wodehuiyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.taltetor.common.ui.view.PhotoSelectDialogTool;
import com.taltetor.common.ui.view.SelectAndEditTextView;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.common.NoScrollGridView;
import com.dalrevex.cloud.ui.adapter.PhotoGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MySpecialVipFragment extends Fragment implements AdapterView.OnItemClickListener {

	SelectAndEditTextView	edit_applyReasons;
	EditText				edit_applyInfo;
	NoScrollGridView		photoGrid;
	PhotoGridAdapter		adapter;
	/**
	 * Index 0 is always the add icon. Later entries are picked URI strings or camera file paths,
	 * appended in the order their results arrive.
	 */
	List<String>			list_photos	= new ArrayList<String>();

	Button					btn_apply;
	/**
	 * Kept in a field so the chooser callbacks can dismiss it before starting the next activity.
	 */
	AlertDialog				selectPhotoDialog			= null;

	/**
	 * Set by takePhoto just before the camera launches and read when result 1001 arrives. A second
	 * takePhoto before that result overwrites it.
	 */
	String					fileFullName;

	private View			mView;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Reuse the already built view, detaching it from its old parent
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
			return mView;
		}
		mView = inflater.inflate(R.layout.fragment_specialapply, container, false);

		edit_applyReasons = (SelectAndEditTextView) mView.findViewById(R.id.edit_applyReasons);
		edit_applyReasons.setlabel("申请理由:");
		edit_applyInfo = (EditText) mView.findViewById(R.id.edit_applyInfo);

		photoGrid = (NoScrollGridView) mView.findViewById(R.id.grid_photos);
		String photo = "android.resource://" + getResources().getResourcePackageName(R.drawable.ic_photo_add) + "/"
				+ getResources().getResourceTypeName(R.drawable.ic_photo_add) + "/"
				+ getResources().getResourceEntryName(R.drawable.ic_photo_add);
		// This runs only on first inflation, because the cached-view branch returns earlier, so
		// the icon is added exactly once.
		list_photos.add(photo);

		// The same list object is passed for both adapter arguments, so appending to list_photos
		// and calling notifyDataSetChanged is enough to show a new photo.
		adapter = new PhotoGridAdapter(getActivity(), list_photos, list_photos);
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(this);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only the first tile, the add icon, reacts. Taps on photos do nothing.
		if (position == 0) {
			selectPhotoDialog = PhotoSelectDialogTool.showDialog(getActivity(), new PhotoSelectDialogTool.OnPhotoSelectListener() {

				@Override
				public void onSelectFormTakePhoto() {
					selectPhotoDialog.dismiss();
					selectFromFile();
				}

				@Override
				public void onSelectFormFile() {
					selectPhotoDialog.dismiss();
					// The name concatenates a double. For example, a product of 456.7 gives
					// "takePhoto456.71.jpg".
					takePhoto("takePhoto" + Math.random() * 1000 + "1.jpg");
				}
			});
			selectPhotoDialog.show();
		}
	}

	/**
	 * 相册显示图片
	 */
	public void selectFromFile() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 1000 is matched in onActivityResult to append the picked image URI.
		startActivityForResult(intent, 1000);
	}

	public void takePhoto(String filename) {
		System.out.println("----start to take photo2 ----");
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		intent.putExtra(Intent.EXTRA_TITLE, "TakePhoto");
		String rootstr = null;

		// Uses the external storage root when media is mounted, otherwise the system root
		// directory. The photo goes into a webview_camera folder under it, which is created if
		// absent.
		boolean isSDcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isSDcardExist)
			rootstr = Environment.getExternalStorageDirectory().getAbsolutePath();
		else
			rootstr = Environment.getRootDirectory().getAbsolutePath();
		String butFilePath = rootstr + "/" + "webview_camera";
		File vDirPath = new File(butFilePath);

		if (!vDirPath.exists()) {
			vDirPath.mkdirs();
		}

		// The 1001 result branch reads the path from this field, not from the returned intent.
		fileFullName = butFilePath + "/" + filename;

		System.out.println("----taking photo fileFullName: " + fileFullName);

		intent.putExtra("mime_type", "image/jpeg");
		// EXTRA_OUTPUT asks the camera app to write the full image to this file URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileFullName)));
		startActivityForResult(intent, 1001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, such as a cancelled pick, leave the list unchanged.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			list_photos.add(uri.toString());
			adapter.notifyDataSetChanged();
		}
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			list_photos.add(fileFullName);
			adapter.notifyDataSetChanged();
		}
	}
}
