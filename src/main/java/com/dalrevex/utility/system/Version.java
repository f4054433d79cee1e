/*
 * Reads this app's package info to report its version code and name, with 0 and an empty string as
 * fallbacks.
 */
package com.dalrevex.utility.system;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用的版本号与版本名
 */
public class Version {

    public static int getVersionCode(Context ctx) {
        PackageInfo info = getInfo(ctx);
        return info == null ? 0 : info.versionCode;
    }

    /** 版本名，取不到时返回 "" */
    public static String getVersionName(Context ctx) {
        PackageInfo info = getInfo(ctx);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getInfo(Context ctx) {
        // Any failure, a null context included, is caught and turned into null so both getters
        // fall back.
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
