/*
 * Static entry points for the progress dialog: showing forwards to LoadingWhell, and closing
 * dismisses whatever Dialog is held in the shared dialog field.
 */
package com.taltetor.common.ui.loadingWhell;

import android.app.Dialog;
import android.content.Context;

import com.taltetor.common.ui.listener.ProgressOnKeyDownListener;

/**
 * 加载框的公共入口：显示与关闭 LoadingWhell 的进度框（可在任意线程关闭）。
 */
public class ClassPublicAndroid {

    /** 当前显示的进度框 */
    public static Dialog dialog = null;

    /**
     * 显示进度框
     *
     * @param type 0 显示 msg；1 "数据加载中..."；2 "请求处理中..."
     */
    public static void showProgressDialog(Context context, String msg, int type) {
        showProgressDialog(context, msg, type, null);
    }

    public static void showProgressDialog(Context context, String msg, int type, ProgressOnKeyDownListener listener) {
        LoadingWhell.showProgressDialog(context, false, msg, type, listener);
    }

    /** 关闭进度框 */
    public static void closeProgressDialog() {
        try {
            // The field is cleared before dismissing, so a repeated call finds null and does
            // nothing; exceptions from dismiss are ignored.
            Dialog d = dialog;
            dialog = null;
            if (d != null && d.isShowing()) {
                d.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
