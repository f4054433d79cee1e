/*
 * Gives the folder for app data under the external storage root and creates the missing parent
 * directories of a file path.
 */
package com.taltetor.common.db;

import android.os.Environment;

import java.io.File;

public class DBFileManager {
	private static final String SDCARDROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private static final String HOME = SDCARDROOT + "/superSale";

	public static String getDbPath() {
		return HOME;
	}

	/**
	 * 新建多级文件目录
	 */
	public static boolean mkdirLocalPath(String path) {
		File file = new File(path);
		File parent = file.getParentFile();

		// Returns true if the parent exists, else the mkdirs result: for HOME/db/notes.db it
		// creates HOME/db.
		if (parent == null || !parent.exists()) {
			return parent.mkdirs();
		} else {
			return true;
		}
	}
}
