/*
 * Hides the soft keyboard for the window a given view is attached to, using the input method
 * service from the supplied context.
 */
package com.taltetor.common.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardTools {

    /** 收起 view 所在窗口的软键盘 */
    public static void closeKeybord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
