/*
 * Draws a TextView's text itself, one line at a time, stretching each wrapped line except the last
 * so its characters span the view width. onDraw takes line breaks from getLayout and steps a
 * baseline down by the font height scaled by the layout's line spacing. drawScaledText places
 * characters one by one, leaving a leading two-space or two-ideographic-space indent unstretched.
 * Lines ending in a newline, and the final line, are drawn unchanged.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义文本，实现换行后文字两端对齐的效果
 */
@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {
    /**
     * 视图宽度
     */
    private int mViewWidth;

    /**
     * 每行Y轴坐标
     */
    private int mLineY;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绘制缩放文字
     */
    private void drawScaledText(Canvas canvas, int line_start, String line, float lineWidth) {

        float x_coord = 0;
        //缩进2格
        if (isFirstLineOfParagraph(line_start, line)) {
            // A paragraph's first line starts with two spaces. They are drawn, then the first
            // two characters are removed before spacing the rest.
            String blanks = "  ";
            canvas.drawText(blanks, x_coord, mLineY, getPaint());
            float bw = StaticLayout.getDesiredWidth(blanks, getPaint());
            x_coord += bw;
            line = line.substring(2);
        }

//      通过view的宽度，每行文字的宽度 计算每两个字之间的间隔
//      （1）每行文字宽度
//      （2）如果每行第一个字符是全角空格，可能会有缩进，是否有缩进需要单独的计算
//      （3）如果这一行字不到一行，就不用计算间隔

        int gap_count = line.length() - 1;
        int i = 0;

        // 如果每行第一个字符是全角空格，可能会有缩进，是否有缩进需要单独的计算，这里我们做缩进2格的处理
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            String space_str = line.substring(0, 2);
            float cw = StaticLayout.getDesiredWidth(space_str, getPaint());
            canvas.drawText(space_str, x_coord, mLineY, getPaint());
            i = 2;
            x_coord += cw;
        }


        float d = (mViewWidth - lineWidth) / gap_count;
        for (; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x_coord, mLineY, getPaint());
            x_coord += (cw + d);
        }
    }


    /**
     * 判断是否为段落开头， 开头为2格
     */
    private boolean isFirstLineOfParagraph(int start_index, String line) {
        // Needs more than three characters, the first two of them ASCII spaces.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * 非空且不以换行结尾的行需要拉伸
     */
    private boolean needScale(String line) {
        if (line == null || line.length() == 0) {
            return false;
        } else {
            // A line ending in '\n' ends a paragraph and is left unstretched.
            return line.charAt(line.length() - 1) != '\n';
        }
    }

    /**
     * 绘制视图内容
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so only the text drawn below appears.
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        mViewWidth = getMeasuredWidth();
        String text = getText().toString();
        mLineY = 0;
        // The first baseline sits textSize pixels below the top.
        mLineY += getTextSize();
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line step is ceil(descent - ascent) scaled by the layout's spacing: a height of 50.2
        // becomes 51, times 1.2 plus 0 gives 61.2, truncated to 61.
        int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        // 逐行绘制，每行的内容
        for (int i = 0; i < layout.getLineCount(); i++) {
            int line_start = layout.getLineStart(i);
            int line_end = layout.getLineEnd(i);
            // Measures the same text range the layout chose for this line, so the spare width
            // matches the wrap.
            float width = StaticLayout.getDesiredWidth(text, line_start, line_end, getPaint());
            String line = text.substring(line_start, line_end);
            // 如果不是最后一行需要缩放
            if (i < layout.getLineCount() - 1) {
                if (needScale(line)) {
                    drawScaledText(canvas, line_start, line, width);
                } else {
                    canvas.drawText(line, 0, mLineY, paint);
                }
            } else {
                // The last line is always drawn at natural spacing.
                canvas.drawText(line, 0, mLineY, paint);
            }
            mLineY += textHeight;
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
