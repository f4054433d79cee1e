/*
 * Toast helpers that differ only in duration and gravity. All of them go through show(), which
 * builds and shows the toast on the main thread and runs inline when already there.
 */
package com.taltetor.common.ui.loadingWhell;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示信息：在屏幕中间、底部或顶部显示 Toast（可在任意线程调用）。
 */
public class MessageDialogs {

    public static void centerShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void centerLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    public static void bottomShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    public static void bottomLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, Gravity.BOTTOM);
    }

    public static void topShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, Gravity.TOP);
    }

    private static void show(final Context context, final String msg, final int duration, final int gravity) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, duration);
                // A centred toast gets no offset; top and bottom toasts are moved 60 px away from
                // the screen edge.
                toast.setGravity(gravity, 0, gravity == Gravity.CENTER ? 0 : 60);
                toast.show();
            }
        };
        // Toasts need a looper thread, so calls from a worker post the runnable to a new
        // main-looper Handler and the toast appears later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
