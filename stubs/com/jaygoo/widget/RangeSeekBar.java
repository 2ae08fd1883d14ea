/*
 * Replacement for com.jaygoo.widget.RangeSeekBar (RangeSeekBar 3.x, not served), the camera
 * layouts' zoom bar: a plain range seek bar, a track with two thumbs that the user drags to choose
 * a range of min..max (0..100 unless set; the part between them is highlighted), or in single mode
 * one thumb for one value. A listener hears the values the user drags to.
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
    public static final int SEEKBAR_MODE_SINGLE = 1;

    /**
     * The listener here has only onRangeChanged, unlike the library's 3.x listener, which also has
     * onStartTrackingTouch and onStopTrackingTouch for the start and end of a drag.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);
    }

    private float mMin = 0f, mMax = 100f;
    private boolean mSingle;
    private OnRangeChangedListener mListener;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private float mLeftValue = 0f;
    private float mRightValue = mMax;
    private boolean mDraggingLeft;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    /**
     * In this stub the attributes go only to View, so rsb_ attributes set in a layout, such as the
     * mode, min and max, have no effect, unlike the library, which reads them here.
     */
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

    public void setSeekBarMode(int mode) {
        mSingle = mode == SEEKBAR_MODE_SINGLE;
        invalidate();
    }

    public void setRange(float min, float max) {
        mMin = min;
        mMax = max;
        mLeftValue = Math.max(min, Math.min(max, mLeftValue));
        mRightValue = max;
        invalidate();
    }

    /** The value of the single thumb (the left one of a range). */
    public void setProgress(float value) {
        mLeftValue = Math.max(mMin, Math.min(mMax, value));
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + mThumbRadius;
        float end = getWidth() - getPaddingRight() - mThumbRadius;
        return start + (end - start) * (value - mMin) / (mMax - mMin);
    }

    private float valueOf(float x) {
        float start = getPaddingLeft() + mThumbRadius;
        float end = getWidth() - getPaddingRight() - mThumbRadius;
        return end <= start ? mMin : Math.max(mMin, Math.min(mMax, mMin + (x - start) / (end - start) * (mMax - mMin)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(mMin), y, xOf(mMax), y, mTrackPaint);
        canvas.drawLine(xOf(mSingle ? mMin : mLeftValue), y, xOf(mSingle ? mLeftValue : mRightValue), y, mRangePaint);
        canvas.drawCircle(xOf(mLeftValue), y, mThumbRadius, mThumbPaint);
        if (!mSingle) {
            canvas.drawCircle(xOf(mRightValue), y, mThumbRadius, mThumbPaint);
        }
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
                mDraggingLeft = mSingle || Math.abs(value - mLeftValue) <= Math.abs(value - mRightValue);
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (mDraggingLeft) {
                    mLeftValue = Math.min(value, mRightValue);
                } else {
                    mRightValue = Math.max(value, mLeftValue);
                }
                invalidate();
                if (mListener != null) {
                    mListener.onRangeChanged(this, mLeftValue, mRightValue, true);
                }
                return true;
            default:
                return true;
        }
    }
}
