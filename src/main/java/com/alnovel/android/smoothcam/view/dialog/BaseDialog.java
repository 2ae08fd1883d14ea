/*
 * Base for the app's dialogs: on creation it makes the window background fully transparent, turns
 * off closing by a touch outside, and consumes every key event, so only code calling dismiss
 * closes it. Subclasses call super.onCreate before setting their own layout, and setDialogSize
 * lets callers fix the window size.
 */
package com.alnovel.android.smoothcam.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;

import utils.sys.DensityUtil;

public class BaseDialog extends Dialog {
    private Context mContext;

    public BaseDialog(@NonNull Context context) {
        super(context);
        mContext=context;
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(false);
        // Returning true consumes every key, the back key included, so a key press can never
        // cancel the dialog.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * 设置弹窗大小
     */
    public void setDialogSize(@Dimension int width, @Dimension int height) {
         // Both sizes pass through DensityUtil.dp2px before they are written to the window
         // attributes; setAttributes must follow for the window to apply them.
         int widthInp=DensityUtil.dp2px(mContext,width);
         int heightInp=DensityUtil.dp2px(mContext,height);
        WindowManager.LayoutParams attributes=getWindow().getAttributes();
        attributes.width=widthInp;
        attributes.height=heightInp;
        getWindow().setAttributes(attributes);
    }
}
