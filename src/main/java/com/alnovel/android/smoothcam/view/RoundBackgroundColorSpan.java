/*
 * Span that draws its text at 80% of the paint's size on a rounded bgColor background, in
 * textColor, with 10 px padding on each side.
 */
package com.alnovel.android.smoothcam.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {
    private int bgColor;
    private int textColor;

    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int paintColor = paint.getColor();
        paint.setColor(bgColor);
        paint.setTextSize(paint.getTextSize() * 0.8F);
        // measured after the text size has been reduced
        RectF rect = new RectF(x, top - 2, x
                + (int) paint.measureText(text, start, end) + 10 + 10, bottom - 2);
        // The box runs from top-2 to bottom-2 with corner radius 5; the baseline below moves up
        // the same 2 px and starts after the 10 px left padding.
        canvas.drawRoundRect(rect, 5, 5, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 10, y - 2, paint);
        // Puts back the caller's colour for text drawn after this span.
        paint.setColor(paintColor);

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {

        // Reserves the width draw uses: text measuring 100 px at full size gives about 80 + 20 =
        // 100 px. fm is left untouched, so line height is unchanged.
        return (int) (paint.measureText(text, start, end) * 0.8F) + 10 + 10;

    }
}
