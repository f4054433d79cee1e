/*
 * Opens a private preferences file and holds the handle in a field.
 */
package com.dalvatix.step.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 计步的配置文件
 */
public class SharedPreferencesUtils {

	private final SharedPreferences sp;

	public SharedPreferencesUtils(Context context) {
		sp = context.getSharedPreferences("jingzhi", Context.MODE_PRIVATE);
	}
}
