/*
 * The first createDb copies the bundled raw database to HOME/db/notes.db, and openDB then shares
 * one read-write handle through the static mdb_work. createDb must run before openDB, which leaves
 * mdb_work null while the file is missing. openDB and closeDB lock obj, so opening and closing
 * cannot interleave.
 */
package com.taltetor.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.taltetor.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	public final static String mdb_work_name = "notes.db";

	static public final Object obj = new Object();

	public static SQLiteDatabase mdb_work;

	public static void createDb(Context context) {
		importDatebase(context, mdb_work_name, R.raw.notes);
	}

	private static void importDatebase(Context context, String fileName,
			int DB_raw) {
		String DBFileName = DBFileManager.getDbPath() + "/db/" + fileName;
		File file = new File(DBFileName);
		// An existing file is never replaced, so a changed raw resource does not reach devices
		// that already hold a copy.
		if (!file.exists()) {

			if (DBFileManager.mkdirLocalPath(DBFileName)) {
				InputStream is = null;
				FileOutputStream fos = null;
				// Set only once both streams have closed normally; otherwise the finally block
				// deletes the partial file so the next createDb tries again.
				boolean copied = false;
				try {
					file.createNewFile();
					is = context.getApplicationContext()
							.getResources().openRawResource(DB_raw);

					fos = new FileOutputStream(file);

					byte[] buffer = new byte[8192];

					int len;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}

					is.close();

					fos.close();
					copied = true;
				} catch (FileNotFoundException e) {

				} catch (IOException e) {

				} finally {
					closeQuietly(is);
					closeQuietly(fos);
					if (!copied) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Skips null and ignores close failures, so cleanup of one stream cannot stop the other.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	public static void openDB() {
		synchronized (obj) {
			openDB_goods();
		}
	}

	public static void closeDB() {
		synchronized (obj) {
			if (mdb_work != null) {
				mdb_work.close();
				mdb_work = null;
			}
		}
	}

	private static void openDB_goods() {
		// An open handle is reused, so repeated openDB calls open the file once.
		if (mdb_work == null) {
			String mdbPath = DBFileManager.getDbPath() + "/db/"
					+ mdb_work_name;

			File file = new File(mdbPath);
			if (file != null && file.exists()) {
				mdb_work = SQLiteDatabase.openDatabase(mdbPath, null,
						SQLiteDatabase.OPEN_READWRITE);
			}
		}
	}

}
