/*
 * Keeps one static SQLiteDatabase for the StepData table and maps rows to and from StepData
 * objects. createDb must run first: it opens the database once, creating the table when the file
 * is new. Queries return rows ordered by id, and insert writes the generated id back so a later
 * update can find the row.
 */
package com.dalvatix.step.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvatix.step.bean.StepData;

import java.util.ArrayList;
import java.util.List;

/**
 * 计步数据库：一张 StepData 表（id, today, step），按天一行。
 */
public class DbUtils {

	private static SQLiteDatabase db;
	private static final String TABLE = "StepData";

	public static synchronized void createDb(Context context, String dbName) {
		// Returns early while an open handle exists, so repeated service starts don't reopen it.
		if (getLiteOrm() != null) {
			return;
		}
		// The application context keeps the helper from holding the caller's context; onCreate
		// runs only when the database file is new.
		db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				d.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, today TEXT, step TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static Object getLiteOrm() {
		return db != null && db.isOpen() ? db : null;
	}

	public static <T> List<T> getQueryAll(Class<T> cla) {
		return query(null, null);
	}

	/**
	 * field goes into the SQL text as is and value fills the ?, e.g. today gives today=?.
	 */
	public static <T> List<T> getQueryByWhere(Class<T> cla, String field, String[] value) {
		return query(field + "=?", value);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> query(String where, String[] args) {
		List<T> list = new ArrayList<T>();
		// Sorting by id returns rows in insertion order.
		Cursor c = db.query(TABLE, new String[]{"id", "today", "step"}, where, args, null, null, "id");
		try {
			while (c.moveToNext()) {
				StepData data = new StepData();
				data.setId(c.getLong(0));
				data.setToday(c.getString(1));
				data.setStep(c.getString(2));
				list.add((T) data);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static void insert(Object o) {
		StepData data = (StepData) o;
		// db.insert returns the new row id, or -1 on failure, and that is stored in the object.
		data.setId(db.insert(TABLE, null, values(data)));
	}

	public static void update(Object o) {
		StepData data = (StepData) o;
		// An id no row has, such as 0, updates nothing.
		db.update(TABLE, values(data), "id=?", new String[]{String.valueOf(data.getId())});
	}

	private static ContentValues values(StepData data) {
		ContentValues v = new ContentValues();
		v.put("today", data.getToday());
		v.put("step", data.getStep());
		return v;
	}
}
