/*
 * Draws a horizontal zoom slider: 31 evenly spaced dots, every tenth one larger, and a hollow
 * circle labeled with the current multiple. The constructor reads sizes and computes the dot x
 * positions, onMeasure sizes the view around them, and onLayout fixes the vertical center and text
 * baseline. Dragging moves the circle by each finger step and reports the nearest dot at or left
 * of its center. On release the circle snaps to that dot through updateValue, which sets the label
 * and notifies the listener. dragCircleCenter and its start/end extent change together via
 * updateDragStartAndEnd.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * @description 进度控制器
 */
public class DragProgressPotBar extends View {

    private static final String TAG = "DragProgressPotBar";

    /**
     * Suffix appended to each formatted value, giving labels such as "1.5X".
     */
    private static String MULTIPLE = "X";
    /**
     * Shown as the circle's label while dragging, in place of the number.
     */
    private static String DOT = "\u00b7";

    /**
     * 总共将整个变焦区间切割成等分点的数量，包括起点和终点也算作一个点
     */
    private int totalPot = 31;

    private Paint smallPotPaint, bigPotPaint, dragCirclePaint, textPaint;

    private float smallPotRadius, bigPotRadius;

    private float dragCircleRadius;

    /**
     * X centers of the dots: pots[i] = dragCircleRadius + i * potDistance, so the defaults give
     * 46, 66, ..., 646.
     */
    private float[] pots;

    /**
     * 显示变倍的文本
     */
    private String text = "1.0X";

    private float textSize;

    /**
     * 点与点之间的距离
     */
    private float potDistance;

    /**
     * 拖动圆的圆心
     */
    private float dragCircleCenter;

    /**
     * 拖动圆开始点
     */
    private float dragCircleStart;

    /**
     * 拖动圆结束点
     */
    private float dragCircleEnd;

    /**
     * Text baseline, computed in onLayout from verticalCenterY and the paint ascent.
     */
    private float textY;

    /**
     * 触摸上个点的X坐标
     */
    private float lastDownX;

    private float verticalCenterY;

    /**
     * 起始变倍倍数
     */
    private float startMultiple = 1.0f;

    /**
     * 结束变倍倍数
     */
    private float endMultiple = 4.0f;

    /**
     * 变倍精度
     */
    private float precision = 0.1f;

    private DecimalFormat decimalFormat;

    /**
     * 变倍值改变监听器
     */
    private OnValueChangeListener valueChangeListener;

    public DragProgressPotBar(Context context) {
        this(context, null);
    }

    public DragProgressPotBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The fallbacks are raw pixel values, used when an attribute is absent.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DragProgressPotBar);
        smallPotRadius = attributes.getDimension(R.styleable.DragProgressPotBar_small_pot_radius, 4);
        bigPotRadius = attributes.getDimension(R.styleable.DragProgressPotBar_big_pot_radius, 6);
        dragCircleRadius = attributes.getDimension(R.styleable.DragProgressPotBar_drag_circle_radius, 46);
        textSize = attributes.getDimension(R.styleable.DragProgressPotBar_text_size, 16);
        potDistance = attributes.getDimension(R.styleable.DragProgressPotBar_pot_distance, 20);
        attributes.recycle();

        // Starts the circle with its left edge 3px inside the view and its center 3px right of the
        // first dot.
        dragCircleCenter = dragCircleRadius + 3;

        // Must follow any change of dragCircleCenter so that onDraw hides the right dots.
        updateDragStartAndEnd();

        smallPotPaint = new Paint();
        // Translucent white (alpha 153 of 255) for the minor dots; the major dots and the ring are
        // opaque white.
        smallPotPaint.setARGB(153, 255, 255, 255);
        smallPotPaint.setAntiAlias(true);

        bigPotPaint = new Paint();
        bigPotPaint.setColor(Color.WHITE);
        bigPotPaint.setAntiAlias(true);

        dragCirclePaint = new Paint();
        dragCirclePaint.setColor(Color.WHITE);
        dragCirclePaint.setAntiAlias(true);
        dragCirclePaint.setStyle(Paint.Style.STROKE);
        dragCirclePaint.setStrokeWidth(1);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        // Centered alignment makes the x passed to drawText the circle's center.
        textPaint.setTextAlign(Paint.Align.CENTER);

        pots = new float[totalPot];
        float draw = dragCircleRadius;
        for (int i = 0; i < totalPot; i++) {
            pots[i] = draw;
            draw += potDistance;
        }

        // A fixed '.' separator keeps labels such as "2.3X" independent of the device locale.
        decimalFormat = new DecimalFormat("0.0");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);


    }

    /**
     * 更新拖动球的起始点和结束点
     */
    private void updateDragStartAndEnd() {
        dragCircleStart = dragCircleCenter - dragCircleRadius;
        dragCircleEnd = dragCircleCenter + dragCircleRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < totalPot; i++) {
            float center = pots[i];
            // Dots inside the circle's horizontal extent are skipped so the ring never covers
            // them; indices 0, 10, 20 and 30, which map to 1.0X through 4.0X, are drawn large.
            if (center < dragCircleStart || center > dragCircleEnd) {
                if (i % 10 == 0) {
                    canvas.drawCircle(center, verticalCenterY, bigPotRadius, bigPotPaint);
                } else {
                    canvas.drawCircle(center, verticalCenterY, smallPotRadius, smallPotPaint);
                }
            }
        }

        canvas.drawCircle(dragCircleCenter, verticalCenterY, dragCircleRadius, dragCirclePaint);

        canvas.drawText(text, dragCircleCenter, textY, textPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        verticalCenterY = getHeight() / 2.0f;
        // ascent is negative, so this lowers the baseline by half the ascent height to center the
        // glyphs vertically; an ascent of -12 puts the baseline 6px below the center.
        textY = verticalCenterY - textPaint.ascent() / 2.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With the defaults, width is 646 + 46 + 3 = 695 and height is 46 * 2 + 4 = 96. The
        // parent's mode is kept but its size is replaced; View reports these sizes for EXACTLY and
        // AT_MOST, and the suggested minimum under UNSPECIFIED.
        float measureWidth = pots[pots.length - 1] + dragCircleRadius + 3;
        float measureHeight = dragCircleRadius * 2 + 4;
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) measureWidth, widthMode),
                MeasureSpec.makeMeasureSpec((int) measureHeight, heightMode));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Moves are applied as steps from the last recorded x, not from the down point.
                lastDownX = event.getX();
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // 只处理X坐标大于3个像素的移动
                if (event.getX() > 3) {
                    // 计算每次移动的距离，来移动dragCircle
                    float  distance = event.getX() - lastDownX;
                    // 移动后拖动球不超出右端且不超出左端时才移动，保证拖动球始终在buffer内移动。
                    if (this.dragCircleCenter + distance + this.dragCircleRadius <= this.getWidth()
                            && this.dragCircleCenter + distance - this.dragCircleRadius >= 0) {
                        // 把相应的距离加到上次dragCircle上
                        dragCircleCenter += event.getX() - lastDownX;
                        // Keeps the circle's extent in step with its new center before redrawing.
                        updateDragStartAndEnd();

                        // While dragging, the label shows only the dot; the formatted value goes
                        // to the listener.
                        text = DOT;
                        if (valueChangeListener != null) {
                            // Scans down from the last dot to the first whose x is at most the
                            // center. A center of 100 with dots 46, 66, 86, 106 stops at index 2,
                            // giving 1.0 + 2 * 0.1 = 1.2, reported as "1.2X"; a center left of the
                            // first dot gives 0, and index 30 gives 4.0.
                            int index = pots.length;
                            while (index > 0 && dragCircleCenter < pots[--index]);
                            float value = startMultiple + index * precision;
                            String text = decimalFormat.format(value)+MULTIPLE;
                            valueChangeListener.onValueChanged(index, text);
                        }

                        invalidate();
                    }
                    // Updated even when the step was rejected, so a blocked step is dropped
                    // instead of accumulating.
                    lastDownX = event.getX();
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                int index = pots.length;
                //dragCircle当前中心坐标比pots数组中某位置小，则循环（--index）
                while (index > 0 && dragCircleCenter < pots[--index]);
                // Uses the same scan as ACTION_MOVE, then snaps the circle onto that dot and shows
                // its value.
                updateValue(index);
            }
            break;
        }
        // MOVE and UP only arrive if DOWN was consumed, so the event is always consumed here,
        // whether or not the view is clickable.
        super.onTouchEvent(event);
        return true;
    }

    public void setOnValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public void updateValue(int level) {
        // Accepts 0 to 30 with 31 dots; anything else throws before any state changes.
        if (level < 0 || level > pots.length - 1) {
            throw new IllegalArgumentException("Level should smaller than pots's length and bigger than -1");
        }

        float value = startMultiple + level * precision;
        text = decimalFormat.format(value)+MULTIPLE;

        // Snaps the circle's center exactly onto the chosen dot.
        dragCircleCenter = pots[level];
        updateDragStartAndEnd();

        invalidate();

        // The listener gets the same label that is displayed; level 5 gives "1.5X".
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(level, text);
        }
    }

    /**
     * position is the dot index; value is the formatted label including the suffix.
     */
    public interface OnValueChangeListener {
        void onValueChanged(int position, String value);
    }

}
