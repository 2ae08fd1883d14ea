/*
 * A ConstraintLayout panel that inflates widget_mod_detect_introduce_dialog. Its close icon hides
 * the panel, and its calibration text forwards to a callback set through setOnClickListener. The
 * panel acts as the View.OnClickListener for both views, while outside code implements the nested
 * one-method OnClickListener.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnovel.android.smoothcam.R;

/**
 * 模式识别介绍的弹窗
 */
public class ModDetectIntroduceDialog extends ConstraintLayout implements View.OnClickListener {
    private static final String TAG = "ModDetectIntroduceDialog";
    private ImageView ivClose;
    /**
     * Public so callers can set the introduction text directly.
     */
    public TextView tv_introduce;
    private TextView tv_detect_start_calibration;
    /**
     * Stays null until setOnClickListener is called; calibration taps are then only logged.
     */
    private ModDetectIntroduceDialog.OnClickListener onClickListener = null;

    public ModDetectIntroduceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup.inflate(context, R.layout.widget_mod_detect_introduce_dialog, this);
        initView();
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        tv_introduce = findViewById(R.id.tv_introduce);
        tv_detect_start_calibration = findViewById(R.id.tv_detect_start_calibration);

        ivClose.setOnClickListener(this);
        tv_detect_start_calibration.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onClick(View view) {
        // Only the two views registered in initView use this listener, so any other id falls
        // through.
        switch (view.getId()) {
            /**
             * 关闭AI模式识别
             */
            case R.id.iv_close:
                // GONE removes the panel from layout as well as hiding it.
                setVisibility(GONE);
                break;
            /**
             * 开始矫正AI模式识别
             */
            case R.id.tv_detect_start_calibration:
                Log.d(TAG, "点击AI模块校准");
                if (null != onClickListener) {
                    onClickListener.onRightClick();
                }
                break;
        }
    }

    /**
     * 设置点击事件的监听方法
     *
     * @param onClickListener
     */
    public void setOnClickListener(ModDetectIntroduceDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onRightClick();
    }
}
