/*
 * Replacement for com.jaygoo.widget.RangeSeekBar (RangeSeekBar 3.x, not served), which the camera
 * layouts hold as a field type only: a plain range seek bar, a track with two thumbs that the user
 * drags to choose a range of 0..100 (the part between them is highlighted).
 */
package com.jaygoo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private static final float MAX = 100f;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private float mLeftValue = 0f;
    private float mRightValue = MAX;
    private boolean mDraggingLeft;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 10 * density;
        mTrackPaint.setColor(0xFFD3D3D3);
        mTrackPaint.setStrokeWidth(2 * density);
        mRangePaint.setColor(0xFF01B2F5);
        mRangePaint.setStrokeWidth(2 * density);
        mThumbPaint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + mThumbRadius;
        float end = getWidth() - getPaddingRight() - mThumbRadius;
        return start + (end - start) * value / MAX;
    }

    private float valueOf(float x) {
        float start = getPaddingLeft() + mThumbRadius;
        float end = getWidth() - getPaddingRight() - mThumbRadius;
        return end <= start ? 0f : Math.max(0f, Math.min(MAX, (x - start) / (end - start) * MAX));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(0), y, xOf(MAX), y, mTrackPaint);
        canvas.drawLine(xOf(mLeftValue), y, xOf(mRightValue), y, mRangePaint);
        canvas.drawCircle(xOf(mLeftValue), y, mThumbRadius, mThumbPaint);
        canvas.drawCircle(xOf(mRightValue), y, mThumbRadius, mThumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueOf(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearer thumb follows the finger
                mDraggingLeft = Math.abs(value - mLeftValue) <= Math.abs(value - mRightValue);
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (mDraggingLeft) {
                    mLeftValue = Math.min(value, mRightValue);
                } else {
                    mRightValue = Math.max(value, mLeftValue);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
