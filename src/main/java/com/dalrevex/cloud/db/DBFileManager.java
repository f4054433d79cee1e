/*
 * Static file helpers: a fixed folder path under external storage, and creation of a path's parent
 * folders, returning whether that folder exists afterwards.
 */
package com.dalrevex.cloud.db;

import android.os.Environment;

import java.io.File;

public class DBFileManager {
	private static final String SDCARDROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private static final String HOME = SDCARDROOT+"/cloud";

	public static String getDbPath() {
		return HOME;
	}
	public static boolean mkdirLocalPath(String path) {
		File ff = new File(path).getParentFile();
		return ff != null && (ff.exists() || ff.mkdirs());
	}
}
