/*
 * Runs the update check and turns its result into UI: an optional blocking loading dialog while
 * Update.check runs, then onCheckResult on the UI thread. The server version number is compared
 * with the app's version code for an important-update prompt. The server subVersion string is
 * compared with the app's version name for an optional one. Either prompt can start
 * ApkInstallTask. When nothing is pending, the Boolean callback receives true, or without a
 * callback a "no update" notice is shown.
 */
package com.dalrevex.cloud.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalrevex.cloud.ui.dlg.LoadingDialog;
import com.dalrevex.utility.network.ApkInstallTask;
import com.dalrevex.utility.network.ResultCallback;
import com.dalrevex.utility.system.Version;

public class Updater {
	
	/**
	 * [check()执行完毕后调用onCheckResult,进行后续处理]
	 */
	public static void check(final Activity ctx,final ResultCallback<Boolean> callback){
		check(ctx, callback,false);
	}
	
	/**
	 * [检查mobile更新]
	 * @param callback 检查结束后的回调
	 * @param showProgressDialog 是否显示进度条
	 */
	public static void check(final Activity ctx,final ResultCallback<Boolean> callback,Boolean showProgressDialog){
		LoadingDialog pdlg = null;
		// Unboxed here, so a null flag throws.
		if(showProgressDialog){
			pdlg = new LoadingDialog();
			// Not cancelable, so it stays up until the result runnable dismisses it.
			pdlg.setCancelable(false);
			pdlg.show(ctx.getFragmentManager(), null);
		}
		final LoadingDialog fpdlg = pdlg;
		Update.check(new ResultCallback<Update>() {
			@Override
			public void onResult(final Boolean succeed, final String message,final Update data) {
				// Dismissing the dialog and showing prompts touch views, so the result is handled
				// on the UI thread.
				ctx.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(fpdlg!=null){
							fpdlg.dismiss();
						}
						Updater.onCheckResult(ctx, succeed, message, data,callback);					//执行后续处理
					}
				});
			}
		});
	}
	
	/** [将check()方法的执行结果进行后续的处理]
	 */
	static void onCheckResult(final Activity ctx,final Boolean succeed,final String message,final Update data,final ResultCallback<Boolean> callback){
		if(succeed){
			// Success with null data comes from Update.check's exception path and is reported like
			// an up-to-date result.
			if(data==null){
				if(callback!=null){
					callback.onResult(succeed,message,succeed);
				}
				return;
			}
			int currentVersion = Version.getVersionCode(ctx);
			// Compares the integer version code with the float server version, e.g. code 12 and
			// server 12.5 give the first prompt.
			if(currentVersion<data.version){
				new AlertDialog.Builder(ctx).setTitle("有重要更新").setMessage(data.updateDetail)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ApkInstallTask(ctx, data.file,true).execute();
					}
				}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(callback!=null){
							// Declining reports false with data true; accepting starts the install
							// and never calls the callback.
							callback.onResult(false, message, succeed);
						}
					}
				}).show();
				return;
			}
			String currentVersionSub = Version.getVersionName(ctx);
			// Reached only when the version code is not lower; any mismatch of the version name,
			// newer or older, offers the optional prompt.
			if(!currentVersionSub.equals(data.subVersion)){
				new AlertDialog.Builder(ctx).setTitle("有可用更新").setMessage(data.updateDetail)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ApkInstallTask(ctx, data.file,false).execute();
					}
				}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(callback!=null){
							callback.onResult(false, message, succeed);
						}
					}
				}).show();
				return;
			}
			if(callback!=null){
				callback.onResult(succeed,message,succeed);
			}else{
				new AlertDialog.Builder(ctx).setMessage("暂无更新")
				.setPositiveButton("确定", null).show();
			}
		}else{
			if(callback!=null){
				callback.onResult(false, message, false);
			}
		}
	}
	
}
