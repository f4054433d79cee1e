/*
 * Stores and reads remembered logins in the user table of the database that DBManager holds open,
 * so DBManager.openDB must have set mdb_work first. doSaveUser counts the account's rows through
 * checkUser, then inserts or updates. getUserList returns the rows newest first, and
 * deleteLocalUser removes one. SaveUserInfoMap writes the ID and password to a shared-preferences
 * file instead of the database.
 */
package com.dalrevex.cloud.db;

import android.content.Context;
import android.database.Cursor;

import com.taltetor.common.formats.DateUtils;
import com.taltetor.common.ui.SharePerferenceTools;
import com.dalrevex.cloud.ui.entity.LoginUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoServer {

	public static void doSaveUser(LoginUser _loginUser, boolean _isRemerber) {
		try {
			String addUserSQL;

			// A count of 0 means the account has no row yet, so it is inserted; any other count
			// updates the existing row or rows.
			if (checkUser(_loginUser) == 0) {
				if (_isRemerber) {
					// The positional values follow the column order of the user table created in
					// DBManager.updateDb: account, password, last login time.
					addUserSQL = "insert into user values(?,?,?)  ";
					DBManager.mdb_work.execSQL(addUserSQL, new Object[] {
							String.valueOf(_loginUser.userAcount),
							String.valueOf(_loginUser.userpwd),
							DateUtils.dateToString(new Date()) });
				} else {
					// When not remembering, the password column holds an empty string, while the
					// account and login time are still kept.
					addUserSQL = "insert into user values(?,'',?)  ";
					DBManager.mdb_work.execSQL(addUserSQL, new Object[] {
							String.valueOf(_loginUser.userAcount),
							DateUtils.dateToString(new Date()) });
				}
			} else {
				String updateSQL;
				if (_isRemerber) {
					// SQLite column names are case-insensitive, so userAcount matches the
					// useracount column.
					updateSQL = "update user set userpwd=?,lastlogintime=?"
							+ " where userAcount=?";
					DBManager.mdb_work.execSQL(updateSQL, new Object[] {
							String.valueOf(_loginUser.userpwd),
							DateUtils.dateToString(new Date()),
							String.valueOf(_loginUser.userAcount) });
				} else {
					updateSQL = "update user set userpwd='', lastlogintime=?"
							+ " where userAcount=?";
					DBManager.mdb_work.execSQL(updateSQL, new Object[] {
							DateUtils.dateToString(new Date()),
							String.valueOf(_loginUser.userAcount) });
				}
			}
		} catch (Exception ex) {
			
		}
	}

	private static int checkUser(LoginUser _loginUser) {
		// Returns the number of rows for the account, for example 1 when it was saved before, or 0
		// when the cursor is null.
		String sqlString = "select count(*) from user where useracount=?";
		Cursor cur = DBManager.mdb_work.rawQuery(sqlString,
				new String[] { String.valueOf(_loginUser.userAcount) });
		int num = 0;
		if (null == cur)
			return 0;
		if (!cur.isFirst())
			cur.moveToFirst();
		if (cur != null && cur.getCount() != 0) {
			cur.moveToPosition(0);
			num = cur.getInt(0);
		}
		if (cur != null)
			cur.close();
		return num;
	}

	public static void SaveUserInfoMap(Context context, String _userID,
			String _userPWD) {
		// These values go to a preferences file named userInfo, under the keys userId and userPwd,
		// not to the database.
		Map<String, Object> _userInfoMap = new HashMap<String, Object>();
		_userInfoMap.put("userId", _userID);
		_userInfoMap.put("userPwd", _userPWD);
		String preName = "userInfo";
		SharePerferenceTools.savePreferenceData(preName, context, _userInfoMap);
	}


	public static boolean deleteLocalUser(LoginUser loginUser) {
		String sqlString = "delete from user where useracount=?";
		try {
			// Returns true once the delete runs, even if no row matched; a thrown error, such as a
			// null handle, gives false.
			DBManager.mdb_work.execSQL(sqlString,
					new Object[] { String.valueOf(loginUser.userAcount) });
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static List<LoginUser> getUserList() {
		// The time column is text, so newest first here means the text order of the stored
		// DateUtils strings.
		String sqlString = "select * from user order by lastlogintime desc";
		List<LoginUser> userList = new ArrayList<>();
		Cursor cursor = DBManager.mdb_work.rawQuery(sqlString, null);
		// Each row becomes a LoginUser; an empty table gives an empty list rather than null.
		while (cursor.moveToNext()) {
			String userAcount = cursor.getString(cursor
					.getColumnIndex("useracount"));
			String userpwd = cursor.getString(cursor.getColumnIndex("userpwd"));
			String lastlogintime = cursor.getString(cursor
					.getColumnIndex("lastlogintime"));
			LoginUser user = new LoginUser(userAcount, userpwd, lastlogintime);
			userList.add(user);
		}
		if (cursor != null)
			cursor.close();
		return userList;
	}

}
