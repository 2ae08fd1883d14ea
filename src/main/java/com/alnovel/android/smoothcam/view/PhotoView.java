/*
 * Keeps two matrices: fit, rebuilt whenever the picture or the view size changes, and gesture,
 * which touches add to. showMatrix puts fit first and gesture after it into the image matrix,
 * after every change. Touch gestures act only after enable, and each refit drops whatever they had
 * done.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that shows its picture fitted to the centre and, once enabled, zooms by pinching (up to
 * the max scale), moves by dragging and, with enableRotate, turns with two fingers.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * fit maps the picture into the view; gesture holds pinch, drag and turn in view coordinates.
     */
    private final Matrix fit = new Matrix();
    private final Matrix gesture = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;
    private boolean enabled;
    private boolean rotateEnabled;
    private float maxScale = 2.5f;
    /**
     * Zoom relative to the fitted size, changed only by pinching, so the limits hold however the
     * picture is moved or turned.
     */
    private float scale = 1f;
    /**
     * NaN means there is no previous two-finger angle to turn from.
     */
    private float lastAngle = Float.NaN;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is cut so that the scale stays between the fitted size and maxScale.
                float factor = Math.max(1f / scale, Math.min(maxScale / scale, detector.getScaleFactor()));
                // For example, at scale 2 with maxScale 2.5 a pinch factor of 1.5 is cut to
                // min(1.25, 1.5) = 1.25, giving scale 2.5.
                scale *= factor;
                gesture.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are previous minus current position, so they are negated to follow
                // the finger.
                gesture.postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
        fitPicture();
    }

    public void enable() {
        enabled = true;
    }

    public void enableRotate() {
        rotateEnabled = true;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitPicture();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPicture();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until enable is called, touches behave as on a plain ImageView.
        if (!enabled) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        if (rotateEnabled && event.getPointerCount() == 2 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (!Float.isNaN(lastAngle)) {
                // Turns by the change in angle of the line between the two fingers, around their
                // midpoint.
                gesture.postRotate(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            }
            lastAngle = angle;
        } else if (event.getPointerCount() != 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = Float.NaN;
        }
        showMatrix();
        return true;
    }

    /** Fits the picture into the view's centre and drops the zoom, move and turn. */
    private void fitPicture() {
        // setImageDrawable runs inside the ImageView constructor, before the fields are set.
        if (fit == null) return;
        fit.reset();
        gesture.reset();
        scale = 1f;
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && width > 0 && height > 0) {
            // For a 1000x500 view and a 2000x2000 picture, s = min(0.5, 0.25) = 0.25, so the
            // picture shows at 500x500 and is moved by (250, 0) to the centre.
            float s = Math.min((float) width / drawable.getIntrinsicWidth(), (float) height / drawable.getIntrinsicHeight());
            fit.setScale(s, s);
            fit.postTranslate((width - drawable.getIntrinsicWidth() * s) / 2, (height - drawable.getIntrinsicHeight() * s) / 2);
        }
        showMatrix();
    }

    private void showMatrix() {
        // A new matrix each time, so fit itself is never changed by the gestures.
        Matrix matrix = new Matrix(fit);
        matrix.postConcat(gesture);
        setImageMatrix(matrix);
    }
}
