/*
 * Returns the app's manifest versionName from the package manager, or an empty string when the
 * name is missing or the lookup throws.
 */
package com.taltetor.common.ui;

import android.content.Context;

/**
 * 应用版本
 */
public class VersionTools {

    /** 版本名（manifest 中的 versionName），取不到时返回 "" */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
