/*
 * Wraps a Dialog showing the dialog_loading layout, which cannot be cancelled by back press or
 * outside touch and is sized to the screen minus the navigation bar. builder must run before show;
 * until then show and dismiss do nothing and isShowing returns false.
 */
package com.alnovel.android.smoothcam.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alnovel.android.smoothcam.R;

import utils.sys.ScreenUtil;

public class LoadingDialog {

    private View view;
    private Dialog mDialog;

    /**
     * Each call builds a new view and dialog and replaces the old ones; returns this so show can
     * be chained.
     */
    public LoadingDialog builder(Context context) {
        // 获取Dialog布局
        view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        // 定义Dialog布局和参数
        mDialog = new Dialog(context, R.style.LoadDialogStyle);
        mDialog.setContentView(view);

        // 拦截点击，不做处理
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth();
        // Height leaves out the navigation bar.
        lp.height = ScreenUtil.getScreenHeight() - ScreenUtil.getNavBarHeight(context);
        dialogWindow.setAttributes(lp);

        return this;
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public View getView() {
        return view;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
