/*
 * Downloads the file at fileUrl on a background thread, writes it to update.apk in the cache
 * directory and opens it with the system installer. A dialog that can't be cancelled covers the
 * download and is dismissed before the result is handled; any failure yields null and a short
 * toast.
 */
package com.dalrevex.utility.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载安装包并打开安装界面；force 为 true（必须更新）时关闭当前界面。
 */
public class ApkInstallTask extends AsyncTask<Void, Void, File> {

    private final Activity activity;
    private final String fileUrl;
    private final boolean force;
    private ProgressDialog progress;

    public ApkInstallTask(Activity activity, String fileUrl, boolean force) {
        this.activity = activity;
        this.fileUrl = fileUrl;
        this.force = force;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(activity, null, "正在下载更新...", true, false);
    }

    @Override
    protected File doInBackground(Void... voids) {
        try {
            HttpQuery query = new HttpQuery();
            query.url = fileUrl;
            byte[] data = query.execute();
            // getExternalCacheDir returns null when external storage is unavailable, so the
            // internal cache is used instead.
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            File apk = new File(dir, "update.apk");
            // Each download overwrites the previous update.apk.
            FileOutputStream out = new FileOutputStream(apk);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return apk;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (progress != null && progress.isShowing()) {
            // Dismissing first keeps the dialog from staying on screen after a failure.
            progress.dismiss();
        }
        if (apk == null) {
            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type routes the file to the package installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        if (force) {
            activity.finish();
        }
    }
}
