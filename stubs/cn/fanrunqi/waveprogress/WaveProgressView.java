/*
 * Replacement for cn.fanrunqi.waveprogress.WaveProgressView (WaveProgress 1.x, not served): a round
 * progress view filled with water up to the current level (0..100), with a wavy surface, and a text
 * drawn in its middle in the colour and size the caller sets.
 */
package cn.fanrunqi.waveprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a translucent circle, then fills it from below up to a wavy surface, clipped to the
 * circle, and draws the text centred over it. The surface sits at cy + radius −
 * 2·radius·level/100, so level 50 puts it at the centre. The wave spans one sine period across the
 * circle with amplitude radius/12, and is flat at levels 0 and 100.
 */
public class WaveProgressView extends View {
    private static final int MAX = 100;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private final Path mWave = new Path();
    private int mCurrent;
    private String mText = "";

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(0x33FFFFFF);
        mWavePaint.setColor(0xFF01B2F5);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Sets the level (0..100, clamped) and the text shown over it. */
    public void setCurrent(int currentProgress, String currentText) {
        mCurrent = Math.max(0, Math.min(MAX, currentProgress));
        mText = currentText == null ? "" : currentText;
        invalidate();
    }

    /** The text's colour ("#rrggbb") and size in pixels. */
    public void setText(String color, int textSize) {
        mTextPaint.setColor(Color.parseColor(color));
        mTextPaint.setTextSize(textSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w, h) / 2f;
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);

        float level = cy + radius - 2 * radius * mCurrent / MAX;
        float amplitude = mCurrent == 0 || mCurrent == MAX ? 0 : radius / 12f;
        mWave.reset();
        mWave.moveTo(cx - radius, level);
        for (float x = 0; x <= 2 * radius; x += 2 * radius / 32f) {
            mWave.lineTo(cx - radius + x, level + amplitude * (float) Math.sin(x / radius * 2 * Math.PI));
        }
        mWave.lineTo(cx + radius, cy + radius);
        mWave.lineTo(cx - radius, cy + radius);
        mWave.close();
        mClip.reset();
        mClip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        canvas.drawPath(mWave, mWavePaint);
        canvas.restore();

        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        canvas.drawText(mText, cx, cy - (metrics.ascent + metrics.descent) / 2f, mTextPaint);
    }
}
