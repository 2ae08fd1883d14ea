/*
 * Horizontal seek bar over a time span of max, drawing a filled part up to a thumb plus optional
 * thin marker bars at given times. Times become pixels as time * width / max, in setProgress for
 * the thumb and in setNulls for the markers. Touches move the thumb in pixels, and the release
 * position is turned back into a time for the listener. Both conversions use the width at call
 * time, so setProgress and setNulls only place things correctly after layout.
 */
package com.alnovel.android.smoothcam.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class SignSeekBar extends View {

    private float progress;
    private boolean isSetNulls;//是否设置记录点位置，做个判断，为true时才绘制记录点
    /**
     * The time span that the full width stands for, which stays 0 until setMax is called.
     */
    private float max = 0;//最大时间
    private float seekX = 0;

    private Paint backPaint;
    private Paint seekPaint;
    private Paint nullPaint;

    private int paintWidth = 5;
    /**
     * Marker x positions in pixels, computed once in setNulls and not recomputed if the view is
     * resized.
     */
    private float[] nulls;

    private OnSignTouchListener signTouchListener;

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setColor(Color.parseColor("#ffffff"));
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setStrokeWidth(paintWidth);

        isSetNulls = false;

        seekPaint = new Paint();
        seekPaint.setAntiAlias(true);
        seekPaint.setColor(Color.parseColor("#02B9FF"));
        seekPaint.setStyle(Paint.Style.FILL);
        seekPaint.setStrokeWidth(paintWidth);

        nullPaint = new Paint();
        nullPaint.setAntiAlias(true);
        nullPaint.setColor(Color.parseColor("#000000"));
        nullPaint.setStrokeWidth(paintWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 4, getWidth(), getHeight() - 4, backPaint);
        // The filled part is skipped at 0, where it would be empty anyway.
        if (seekX != 0) {
            canvas.drawRect(0, 4, seekX, getHeight() - 4, seekPaint);
        }
        if (isSetNulls) {//是否设置了记录点
            for (int i = 0; i < nulls.length; i++) {
                canvas.drawRect(nulls[i], 4, nulls[i] + 5, getHeight() - 4, nullPaint);//针对每一个点进行绘制
            }
        }
        // The thumb is 20 px wide and starts at seekX. Near the right edge it is pinned so that
        // its right side stays on the view edge.
        if (seekX <= getWidth() - 20) {//防止绘制圆角矩形位移
            canvas.drawRoundRect(seekX, 0, seekX + 20, getHeight(), 5, 5, seekPaint);
        } else {
            canvas.drawRoundRect(getWidth() - 20, 0, getWidth(), getHeight(), 5, 5, seekPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The thumb follows the raw x, even past either edge; only the value reported on
                // release is clamped.
                seekX = event.getX();//只获取 X 轴上的变化
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                seekX = event.getX();
                // onDown and onUp are called without a null check, so a listener must be set
                // before the first touch.
                signTouchListener.onDown();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Clamping keeps the reported time within 0..max: on a 500 px bar with max 60, a
                // release at x 250 reports 30 and at x 600 reports 60.
                float upX = Math.max(0, Math.min(event.getX(), getWidth()));
                signTouchListener.onUp(upX/getWidth()*max);
                break;
        }
        return true;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setNulls(float[] timeArray) {//接收记录点的位置
        nulls = new float[timeArray.length];
        for (int i = 0; i < timeArray.length; i++) {
            // On a 500 px bar with max 60, a time of 15 becomes x 125.
            nulls[i] = timeArray[i] * getWidth() / max;//将数据一一转换成实际距离
        }
        isSetNulls = true;
        invalidate();
    }

    public void setOnSignTouchListener(OnSignTouchListener signTouchListener){
        this.signTouchListener = signTouchListener;
    }

    public void setProgress(float progress) {
        // Skipped while max is 0 so nothing is divided by it; the thumb then stays where it was.
        if (max != 0) {
            seekX = progress * getWidth() / max;//计算滑块应位于位置的坐标
            postInvalidate();//刷新UI
        }
    }

    public interface OnSignTouchListener {
        void onDown();
        void onUp(float progress);
    }
}
