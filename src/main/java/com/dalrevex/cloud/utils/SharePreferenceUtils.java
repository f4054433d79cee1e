/*
 * Stores and reads strings in one private preferences file, cloud_pref.
 */
package com.dalrevex.cloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值存储（SharedPreferences）
 */
public class SharePreferenceUtils {

	private static final String PREF_NAME = "cloud_pref";

	public static void saveSharePref(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread; its success result is not used.
		sp.edit().putString(key, value).commit();
	}

	/** 未保存时返回 "" */
	public static String getPref(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
}
