/*
 * Builds and shows a bottom-anchored photo-source dialog from the dialog_take_select_photo layout
 * and hands back the AlertDialog it built. showDialog shows the dialog first, then resizes it,
 * makes it 0.9 alpha, gives it an animation and swaps in the custom content. The cancel button
 * dismisses it. The two choice buttons only call back into OnPhotoSelectListener and leave the
 * dialog open, so the caller dismisses it through the returned reference.
 */
package com.taltetor.common.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.taltetor.R;
import com.taltetor.common.image.DensityUtils;

public class PhotoSelectDialogTool {

    /**
     *设置头像的方法
     */
    public static AlertDialog showDialog(Context context,final OnPhotoSelectListener onPhotoSelectListener) {
        // show() has to come before window.setContentView, because AlertDialog installs its own
        // content the first time it is shown, and that would replace a layout set earlier.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        /*
           * 对话框大小为屏幕大小减去状态栏高度
           */
        Window window = alertDialog.getWindow();
        // lp is only edited in place here, so the gravity-independent fields (alpha, width,
        // height) take effect only when setAttributes is called below.
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        lp.alpha = 0.9f; // 设置透明度
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setWindowAnimations(R.style.DialogAnimation); // 添加动画
        int topHight = DensityUtils.getStatusHeight(context);
        /*
        获取屏幕宽
         */
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels - DensityUtils.getStatusHeight(context));//筛选框宽度为屏幕的大小减去状态栏高度
        // Both sizes lose the status bar height: on a 1080x1920 screen with a 72 px status bar the
        // dialog is 1008 x 1848 px.
        lp.height = d.heightPixels - topHight;
        //将属性设置给窗体
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_take_select_photo);
        Button cancelBtn = (Button) window.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check makes a repeated tap after the dialog is gone a no-op.
                if (alertDialog!=null&&alertDialog.isShowing())
                alertDialog.dismiss();
            }
        });
        Button btn_selectFromFile = (Button) window.findViewById(R.id.selectPhotoBtn);
        Button btn_selectTakePhoto = (Button) window.findViewById(R.id.playCameraBtn);
        // Any device whose Build.MODEL contains "HM NOTE" loses the camera button; its listener is
        // still attached below but cannot be tapped.
        if(Build.MODEL.contains("HM NOTE")){
            btn_selectTakePhoto.setVisibility(View.GONE);
        }

        // onPhotoSelectListener is called without a null check, so showDialog needs a non-null
        // listener. Selection does not dismiss the dialog.
        btn_selectFromFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoSelectListener.onSelectFormTakePhoto();
            }

        });
        btn_selectTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoSelectListener.onSelectFormFile();
            }

        });
        return alertDialog;

    }

    /**
     * Callback for the two choice buttons; each method is called once per tap on the UI thread.
     */
    public interface OnPhotoSelectListener{
        public void onSelectFormTakePhoto();
        public void onSelectFormFile();
    }
}
