/*
 * Copies one asset file, or a whole asset folder tree, to a destination path on the device.
 * AssetToSD recurses into folders and streams each file in 1 KB chunks. getDirectory creates the
 * matching folders one level at a time under the external storage root. An IOException is printed
 * and not rethrown, so the caller cannot tell whether the copy succeeded.
 */
package com.dalvatix.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsCopyTOSDcard {
	Context context;

	public AssetsCopyTOSDcard(Context context) {
		this.context = context;
	}

	/***************************
	 * 拷贝Assets里的文件到SD卡
	 * 
	 * @param AssetPath
	 *            （如:"db/db_name.db"）
	 **************************/
	public void AssetToSD(String AssetPath, String SDPath) {
		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// 判断是否是目录
			String[] children = assetManager.list(AssetPath);
			// list gives a folder's entries. An empty array is taken as a plain file, and the
			// asset is then opened directly.
			if (children.length > 0) {
				// These folders are built from AssetPath under the external storage root, not from
				// SDPath. Each file below still creates its own parent folders from SDPath.
				getDirectory(AssetPath);
				for (String child : children) {
					AssetToSD(AssetPath + "/" + child, SDPath + "/" + child);
				}
			} else {
				// 是一个文件
				File SDFlie = new File(SDPath);
				File dect = SDFlie.getParentFile();// 目标目录
				if (dect != null)
					dect.mkdirs();
				if (!SDFlie.exists())
					SDFlie.createNewFile();
				is = assetManager.open(AssetPath);
				fos = new FileOutputStream(SDFlie);
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取
					fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
				}
				fos.flush();// 刷新缓冲区
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed whether the copy finished or threw.
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// 在外部存储中逐级创建路径里的各个文件夹
	public void getDirectory(String xmlPathSurfix) {
		// xxx/xx/xx
		String[] preSurfix = xmlPathSurfix.split("/");
		String p1 = Environment.getExternalStorageDirectory().toString();
		// Example: "db/sub" creates root/db and then root/db/sub. mkdir makes only one level, so
		// the loop must run from the outermost folder inward.
		for (int i = 0; i < preSurfix.length; i++) {
			p1 += "/" + preSurfix[i];
			File newFile = new File(p1);
			if (!newFile.exists()) {
				newFile.mkdir();// 创建文件夹

			}
		}
	}

}
