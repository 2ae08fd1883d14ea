package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alnovel.android.smoothcam.R;

import utils.sys.DensityUtil;

/**
 * The search ripple of the home page's connect screen: a centre disc and rings that spread from it
 * to the edge of the view and fade. updateRadius("land") or ("portrait") fits the disc to the size
 * homepage.Rotate gives the view in that orientation (145 or 250 dp square).
 */
public class RippleIntroView extends View {
    /** Milliseconds a ring takes from the disc to the edge. */
    private static final long PERIOD = 2400;
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public RippleIntroView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.app_blue));
        updateRadius("portrait");
    }

    public void updateRadius(String mode) {
        radius = DensityUtil.dp2px(getContext(), "land".equals(mode) ? 29 : 50);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, y = getHeight() / 2f, edge = Math.min(x, y);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < RINGS; i++) {
            float done = (now + i * PERIOD / RINGS) % PERIOD / (float) PERIOD;
            paint.setAlpha((int) (100 * (1 - done)));
            canvas.drawCircle(x, y, radius + (edge - radius) * done, paint);
        }
        paint.setAlpha(255);
        canvas.drawCircle(x, y, radius, paint);
        postInvalidateOnAnimation();
    }
}
