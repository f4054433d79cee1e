/*
 * Keeps the app's single SQLite database handle in the static mdb_work. createDb must run first:
 * it records the app files folder and copies the bundled raw database to db/cloud.db there once.
 * openDB then opens that copy read-write, closeDB releases it, and updateDb reshapes tables on the
 * open handle. Open and close both lock on obj.
 */
package com.dalrevex.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalrevex.cloud.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	public static SQLiteDatabase mdb_work;
	public static final String mdb_work_name = "cloud.db";
	public static final Object obj = new Object();
	/** the app's own files folder: the saved logins are kept where no other app can read them */
	private static String dbHome;

	public static void createDb(Context context) {
		// dbHome must be set before importDatebase or openDB build paths from it; while it is
		// null, those paths start with the text "null".
		dbHome = context.getFilesDir().getAbsolutePath();
		importDatebase(context, mdb_work_name, R.raw.cloud);
	}

	// Copies the bundled raw database to the app's files folder if it is not there yet
	private static void importDatebase(Context context, String fileName,
			int DB_raw) {
		String DBFileName = dbHome + "/db/" + fileName;
		File file = new File(DBFileName);
		// An existing copy is never overwritten, so changes to the bundled database reach a device
		// only after its copy is deleted.
		if (!file.exists()) {
			if (DBFileManager.mkdirLocalPath(DBFileName)) {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					file.createNewFile();
					is = context.getApplicationContext()
							.getResources().openRawResource(DB_raw);
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[is.available()];
					is.read(buffer);
					fos.write(buffer);
					is.close();
					fos.close();
				} catch (FileNotFoundException e) {
					// A failed copy removes the partial file, so the exists check above lets the
					// next createDb try again.
					file.delete();
				} catch (IOException e) {
					file.delete();
				} finally {
					closeQuietly(is);
					closeQuietly(fos);
				}
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	public static void openDB() {
		// Open and close share the obj lock, so one thread cannot close the handle while another
		// is opening it.
		synchronized (obj) {
			openDB_goods();
		}
	}

	public static void closeDB() {
		synchronized (obj) {
			if (mdb_work != null) {
				mdb_work.close();
				// Clearing the field lets a later openDB open a fresh handle instead of keeping a
				// closed one.
				mdb_work = null;
			}
		}
	}

	private static void openDB_goods() {
		if (mdb_work == null) {
			String mdbPath = dbHome + "/db/" + mdb_work_name;
			File f = new File(mdbPath);
			// If the copy is missing, mdb_work stays null, and the null check in updateDb skips
			// its work in that case.
			if (f != null && f.exists())
				mdb_work = SQLiteDatabase.openDatabase(mdbPath, null,
						SQLiteDatabase.OPEN_READWRITE);
		}
	}

	public static void updateDb() {

		String sql2 = "drop table tb_map_search_history;";
		String sql3 = "create table tb_map_search_history ([pkid] integer PRIMARY KEY autoincrement,[searchName]  varcahr(255),[searchDate]datetime default (datetime('now', 'localtime')))";
		String sql4 = "CREATE TABLE IF NOT EXISTS [user] ([useracount] varcHAR(250),[userpwd] varchar(250),[lastlogintime] varcHAR(250));";

		// Dropping and recreating tb_map_search_history discards its rows on each call. The user
		// table is created only if it is absent, so saved logins survive.
		if (DBManager.mdb_work != null) {
			DBManager.mdb_work.execSQL(sql2);
			DBManager.mdb_work.execSQL(sql3);
			DBManager.mdb_work.execSQL(sql4);
		}

	}
}
