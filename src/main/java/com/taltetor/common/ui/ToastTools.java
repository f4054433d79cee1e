/*
 * Wraps Android Toast display, offering a long toast at the default position and a short one
 * pinned near the top, and checks whether a key event is an Enter press.
 */
package com.taltetor.common.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

public class ToastTools {

    /**
     * 显示toast文本
     *
     * @param baseInfoService
     * @param text
     */
    public static void showToast(Context baseInfoService, CharSequence text) {
        Toast.makeText(baseInfoService, text, Toast.LENGTH_LONG).show();
    }

    //toast在顶部
    public static void showToastTop(Context baseInfoService, CharSequence text) {

        Toast toast = Toast.makeText(baseInfoService, text, Toast.LENGTH_SHORT);
        // Anchors the toast to the top edge, 60 pixels down with no horizontal shift.
        toast.setGravity(Gravity.TOP, 0, 60);
        toast.show();
    }

    public static Boolean isEnter(KeyEvent getEvent) {
        boolean flag = false;
        if (null == getEvent) return false;
        // Only ACTION_DOWN counts, so one Enter press yields true once and not again on release.
        if (getEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_DOWN == getEvent.getAction()) {
            flag = true;
        }
        return flag;
    }
}
