/*
 * Reads screen metrics in pixels from the context's resources: the system status bar height,
 * looked up by resource name, and the current display width and height.
 */
package com.taltetor.common.image;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DensityUtils {

    /** 状态栏高度（像素） */
    public static int getStatusHeight(Context context) {
        // Identifier 0 means no such dimen exists, so the height falls back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度（像素） */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
