/*
 * Shows recording time and storage text from an inflated layout, with a red spot whose alpha
 * animation runs only while the view is visible and attached. setVisibility, onAttachedToWindow
 * and onDetachedFromWindow all start or end the same animator, so the spot blinks once a second
 * without being restarted while already running.
 */
package com.alnovel.android.smoothcam.vlog.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alnovel.android.smoothcam.R;

/**
 * 显示时间和存储的widget.
 * 可见时红点闪烁(由代码控制).
 * 依赖ConstraintLayout
 */
public class TimeView extends ConstraintLayout {
    private ImageView ivRedSpot;
    private TextView tvTime;
    private TextView tvStorage;
    private ValueAnimator animation;
    private TextView tvResolution;
    private TextView tvFrameRate;

    public TimeView(Context context) {
        this(context, null);
    }

    /**
     * 设置存储容量.
     */
    public void setStorage(String storage) {
        tvStorage.setText(storage);
    }

    /**
     * 设置时间.
     */
    public void setTime(String time) {
        tvTime.setText(time);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            animation.start();
        } else {
            animation.end();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check keeps a view made visible before attach from restarting its blink.
        if (getVisibility() == VISIBLE && !animation.isStarted()) {
            animation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats forever, so it is ended when the view leaves the window. end()
        // leaves alpha at its final value 1, so the spot stays solid.
        animation.end();
        super.onDetachedFromWindow();
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates into this view itself, so it must come before the findViewById calls that look
        // up its children.
        ViewGroup.inflate(context, R.layout.widget_vlog_timeview, this);

        ivRedSpot = findViewById(R.id.iv_red_spot);
        tvTime = findViewById(R.id.tv_time);
        tvStorage = findViewById(R.id.tv_storage);

        // Alpha goes from 0 to 1 over 1000 ms and repeats without end, jumping back to 0 each
        // cycle, which makes the blink.
        animation = ObjectAnimator.ofFloat(ivRedSpot, "alpha", 0f, 1f);
        animation.setDuration(1000);
        animation.setRepeatCount(ValueAnimator.INFINITE);
    }
}
