/*
 * Replacement for com.wang.avi.AVLoadingIndicatorView (AVLoadingIndicatorView 2.x, not served): a
 * plain loading indicator, an arc that spins while the view is shown (show) and stops when hidden
 * (hide).
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final long TURN_MS = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mAnimating;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // This stub only reads layout attributes through the base View and always draws one white
        // spinning arc, whereas the library reads attributes such as indicatorName and
        // indicatorColor to choose its indicator and color.
        mPaint.setColor(0xFFFFFFFF);
    }

    /** Shows the view and starts spinning. */
    public void show() {
        setVisibility(VISIBLE);
        mAnimating = true;
        invalidate();
    }

    /** Stops spinning and hides the view. */
    public void hide() {
        mAnimating = false;
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        float start = (SystemClock.uptimeMillis() % TURN_MS) * 360f / TURN_MS;
        canvas.drawArc(mOval, start, 270f, false, mPaint);
        if (mAnimating && isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
