/*
 * Builds and shows one shared loading dialog, kept in ClassPublicAndroid.dialog, whose text
 * depends on a type code. showProgressDialog replaces the stored dialog only when there is none,
 * it is not showing, or its context differs from the caller's. Otherwise the visible dialog stays
 * and the new msg is ignored. createLoadingDialog returns an unshown, non-cancelable dialog. Only
 * the key listener added after show can close it with the back key.
 */
package com.taltetor.common.ui.loadingWhell;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetor.R;
import com.taltetor.common.ui.listener.ProgressOnKeyDownListener;

/**
 * <p>此类的作用是<b> 进度条加载框</b>
 */
public class LoadingWhell {

    Dialog dialog = null;

    /**
     * 显示进度提示框
     *
     * @param context   上下文
     * @param listener  回调函数
     * @param msg       提示信息
     * @param type      提示信息类型
     * @param isService 是否为是否在后台使用
     */
    public static void showProgressDialog(Context context, boolean isService, String msg, int type,
                                   final ProgressOnKeyDownListener listener) {
        try {
            // For example, a call from the same context while the dialog is showing skips creation
            // entirely.
            if (ClassPublicAndroid.dialog == null || !ClassPublicAndroid.dialog.isShowing()
                    || !ClassPublicAndroid.dialog.getContext().equals(context)) {
                ClassPublicAndroid.dialog = createLoadingDialog(context, isService, msg, type);
                ClassPublicAndroid.dialog.show();
                ClassPublicAndroid.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Acting only on ACTION_UP means one back press cancels once rather than
                        // on both down and up.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            if (listener != null)
                                listener.onKeyDown(dialog, keyCode, event);
                            dialog.cancel();
                        }
                        // Returning false leaves the event unconsumed, and setCancelable(false)
                        // stops the default back handling.
                        return false;
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 创建加载框方法
     *
     * @param context   上下文
     * @param msg       提示信息
     * @param type      提示信息类型
     * @param isService 是否为是否在后台使用
     * @return 创建的加载框
     */
    private static Dialog createLoadingDialog(Context context, boolean isService, String msg, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_progressdialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView tipTextView = (TextView) v.findViewById(R.id.dialog_text);
        // Types 1 and 2 overwrite msg completely. A caller's text is shown only for other types;
        // for instance, type 0 with "Saving" shows "Saving".
        if (msg == null)
            msg = "";
        switch (type) {
            case 1:
                msg = "数据加载中...";
                break;
            case 2:
                msg = "请求处理中...";
                break;
            default:
                break;
        }
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);
        WindowManager.LayoutParams mParams = loadingDialog.getWindow().getAttributes();
        // This assignment replaces any flags the style set with FLAG_LAYOUT_IN_SCREEN alone.
        mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (isService)
            // 设置Window的类型，只有设置为TYPE_SYSTEM_ALERT的Window才能显示在别的应用进程中
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        loadingDialog.getWindow().setAttributes(mParams);
        // The content is the dialog_view layout found inside the inflated view, sized to wrap its
        // contents.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }
}
