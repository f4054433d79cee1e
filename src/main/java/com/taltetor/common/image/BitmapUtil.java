/*
 * Download failures and undecodable responses are printed and never reach the listener, which only
 * hears of success. File reading decodes twice, first for bounds only and then with a power-of-two
 * sample size.
 */
package com.taltetor.common.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 位图工具：按网址下载图片（成功时在主线程回调）、从文件读取、按边界缩放、压缩保存。 */
public class BitmapUtil {

	public interface onBitmapSuccesslistener {
		void onSuccess(Bitmap bitmap);
	}

	public static void getBitmapForUrl(final String url, final onBitmapSuccesslistener listener) {
		// Created on the calling thread but bound to the main looper, so onSuccess runs on the UI
		// thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null for data it can't decode, which is then dropped
					// silently.
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 选中图片的文件路径：有 authority 的 Uri 读 "_data" 列（没有行或没有该列时为 null），其它 Uri 直接取其路径 */
	public static String readPathFromUri(Context context, Uri uri) {
		// Without an authority, e.g. a file Uri, the path is taken straight from the Uri.
		if (uri.getAuthority() == null || uri.getAuthority().equals("")) {
			return uri.getPath();
		}
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			int col = c.getColumnIndex(MediaStore.MediaColumns.DATA);
			return c.moveToFirst() && col >= 0 ? c.getString(col) : null;
		} finally {
			c.close();
		}
	}

	/** 从文件读取位图（过大的图片按 2 的倍数缩小到不超过 1280 像素） */
	public static Bitmap readBitmapFromFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// For example 4000×3000 needs sample 4: 2000 still exceeds 1280, 1000 fits. An unreadable
		// file leaves negative bounds, so sample stays 1 and decoding returns null.
		while (opts.outWidth / sample > 1280 || opts.outHeight / sample > 1280) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 按比例缩小到宽不超过 maxWidth、高不超过 maxHeight（不放大） */
	public static Bitmap getBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap == null) {
			return null;
		}
		// The smaller ratio keeps the aspect, e.g. 2000×1000 into 500×500 gives 0.25 and 500×250.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		// A bitmap already within bounds is returned itself, not a copy.
		if (scale >= 1) {
			return bitmap;
		}
		// Math.max keeps very thin images at least one pixel wide or high.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** 以 JPEG（quality 质量）保存到 dir/fileName */
	public static void saveBmpToSd(Bitmap bitmap, String dir, String fileName, int quality) {
		try {
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			try {
				// quality runs 0 to 100; any failure here is only printed.
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
