/*
 * Reads every entry of a named private SharedPreferences file, or writes a map into it, choosing
 * the typed setter from each value's runtime class.
 */
package com.taltetor.common.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 按名称读写一组 SharedPreferences
 */
public class SharePerferenceTools {

    /** 读出 prefName 中保存的全部键值（没有时为空 Map） */
    public static Map<String, ?> getPreferenceData(String prefName, Context context) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getAll();
    }

    /** 把 map 中的键值写入 prefName */
    public static void savePreferenceData(String prefName, Context context, Map<String, Object> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else {
                // Any other type is stored as its toString text; a Double 1.5, for example, is
                // saved as the String "1.5" and read back by getPreferenceData as a String.
                editor.putString(e.getKey(), v == null ? null : v.toString());
            }
        }
        // Synchronous write; keys absent from the map keep their stored values.
        editor.commit();
    }
}
