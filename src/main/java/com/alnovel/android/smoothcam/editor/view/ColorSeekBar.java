/*
 * Draws a horizontal strip of equal-width colour blocks from a fixed list of hex strings and lets
 * the user pick one by touching or dragging. onMeasure splits the width into block edges stored in
 * vars. onTouchEvent maps a touch x to a block and reports that block's colour string to the
 * listener. onDraw reads the same edges to raise the selected block and, while a finger is down,
 * to draw a preview tab above it.
 */
package com.alnovel.android.smoothcam.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class ColorSeekBar extends View {

    private Paint colorPaint;//中间部分画笔
    private int length = 0;//长度
    private int selectPosition = 0;//当前选中分块
    /**
     * Holds colors.length + 1 block edges in pixels, filled in onMeasure; block i spans vars[i] to
     * vars[i+1].
     */
    private int[] vars;//预设数值
    private String[] colors = {"#FFFFFF", "#3C3C3C", "#483D8B", "#FF0000", "#0000FF", "#87CEEB", "#00FF00", "#FFFF00", "#FFA500"};//预设颜色数组
    private ChooseListener chooseListener;//颜色选择回调
    private boolean isClick = false;//是否正在选择颜色

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        vars = new int[colors.length + 1];//比color大一个位置
        init();
    }

    private void init() {
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        colorPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < colors.length; i++) {//用for循环填充色块
            colorPaint.setColor(Color.parseColor(colors[i]));
            if (i == selectPosition) {//当前选中分块绘制得更高
                // The selected block fills the lower half of the view, while the others are inset
                // 10 px top and bottom, so it looks taller; the 1 px side insets leave a gap
                // between blocks.
                canvas.drawRect(vars[i] + 1, getHeight() * 1 / 2, vars[i + 1] - 1, getHeight(), colorPaint);
                if (isClick) {//当点击时预览颜色框
                    // The preview is a rounded box in the upper half ending 20 px above the
                    // middle, with a triangle under it whose base spans the middle half of the
                    // block and whose tip sits 8 px above the middle.
                    canvas.drawRoundRect(vars[i] + 5, 0, vars[i + 1] - 5, getHeight() * 1 / 2 - 20, 5, 5, colorPaint);
                    Path path = new Path();
                    path.moveTo(vars[i] + length * 1 / 4, getHeight() * 1 / 2 - 20);
                    path.lineTo(vars[i] + length * 1 / 2, getHeight() * 1 / 2 - 8);
                    path.lineTo(vars[i] + length * 3 / 4, getHeight() * 1 / 2 - 20);
                    path.close();
                    canvas.drawPath(path, colorPaint);
                }
            } else {
                canvas.drawRect(vars[i] + 1, getHeight() * 1 / 2 + 10, vars[i + 1] - 1, getHeight() - 10, colorPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);//先获取View宽度
        // Integer division drops any remainder, so a 905 px view with nine colours gets 100 px
        // blocks and the last 5 px stay empty.
        length = width / colors.length;//在宽度相同时，获取每一个块的长度
        for (int i = 0; i < vars.length; i++) {
            vars[i] = i * length;//根据不同块计算出每个点所在的值
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {//当点击时，获取该像素区域的颜色
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < colors.length; i++) {
                    // Both bounds are strict, so a touch exactly on an edge or outside the strip
                    // matches no block: the selection stays and no callback fires, yet the preview
                    // is still shown for the old block.
                    if (x > vars[i] && x < vars[i + 1]) {
                        selectPosition = i;
                        // The listener is called here without a check, so it must be set before
                        // the first touch.
                        chooseListener.choose(colors[i]);//设置当前选择的颜色
                        break;
                    }
                }
                isClick = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP://松开时取消点击标识，重新刷新UI
                isClick = false;
                invalidate();
                break;
        }
        return true;
    }

    public void setOnChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public interface ChooseListener {
        void choose(String colorStr);
    }
}
