/*
 * Range selector with two bitmap thumbs on a horizontal track that maps pixel positions to values
 * between smallValue and bigValue. Measuring fixes the track ends from the view width and thumb
 * width, and parks both thumbs at those ends. Touches move slideLowX and slideBigX, and each move
 * converts both positions back to values through computRange and reports them with onRange. A
 * press is bracketed by onStart and a release by onStop. Drawing shades the parts of the view
 * outside the two thumbs and then paints the thumbs centred on their positions.
 */
package com.alnovel.android.smoothcam.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;

public class DoubleSeekBar extends View {

    private int bigValue = 100;
    private int smallValue = 0;

    private OnChangeListener onRangeListener;
    private Paint outPaint;

    private Bitmap bitmapBig;  //右侧滑块图片
    private Bitmap bitmapLow;  //左侧滑块图片
    private Bitmap backgroundBitmap = null;//背景图

    private int slideLowX;
    private int slideBigX;
    private int lineStart = 0;//左侧距离
    private int lineLength;//总长度
    /**
     * Computed while both fields are still 0, so it starts at 0; the working value is set in
     * getMyMeasureWidth.
     */
    private int lineEnd = lineStart + lineLength;//右侧距离
    private int lineY;
    private int lineWidth;
    private boolean isLowerMoving;
    private boolean isUpperMoving;
    /**
     * smallRange and bigRange hold the last values sent with onRange, and they are sent again with
     * onStop.
     */
    private float smallRange;//左侧当前值
    private float bigRange;//右侧当前值

    //长、宽、上下左右空隙
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 50;
    private int paddingBottom = 10;
    private int bitmapWidth;
    private int bitmapHeight;
    private RectF backgroundRect;


    public DoubleSeekBar(Context context) {
        super(context);
        init();
    }

    public DoubleSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoubleSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //计算当前进度
    private float computProgress(float range) {
        // Maps a value to an x position. With smallValue 0, bigValue 100 and a track starting at
        // 30 and spanning 940 px, a value of 50 gives 30 + 50 * 940 / 100 = 500.
        return lineStart + range * (lineLength + smallValue) / (bigValue - smallValue);
    }

    //计算测量比例
    private float computRange(float range) {
        // Maps an x position back to a value: on the same track, x 500 gives 0 + 470 * 100 / 940 =
        // 50. The result relies on lineLength, which is only set once the view has been measured.
        return smallValue + (range - lineStart) * (bigValue - smallValue) / lineLength;
    }

    //视图的测量
    private int getMyMeasureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        //获取父类传过来的值，为我们自定义控件的大小
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            // The needed height is the thumb height plus both paddings plus 10 px. An exact spec
            // can only enlarge it, and any other mode can only shrink it to fit the spec.
            result = Math.max(specSize, paddingTop + paddingBottom + bitmapHeight + 10);
        } else {
            result = Math.min(specSize, paddingTop + paddingBottom + bitmapHeight + 10);
        }
        return result;
    }

    private int getMyMeasureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        //获取父类传过来的值，为我们自定义控件的大小
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int result;
        //EXACTLY说明父类是精确的给我们的控件设定了一个值，或者是macth_parent，或者设定为条目的固定值
        //当spec模式为EXACTLY时，精确的给定了大小
        if (specMode == MeasureSpec.EXACTLY) {
            result = Math.max(specSize, paddingLeft + paddingRight + bitmapWidth * 2);
        } else {
            result = Math.min(specSize, paddingLeft + paddingRight + bitmapWidth * 2);
        }
        // The track is inset by half a thumb on each side, so a thumb centred at either end stays
        // inside the view. A 1000 px view with 60 px thumbs gives lineStart 30, lineEnd 970 and
        // lineLength 940.
        lineLength = result - paddingLeft - paddingRight - bitmapWidth;
        lineEnd = paddingLeft + bitmapWidth / 2 + lineLength;
        lineStart = paddingLeft + bitmapWidth / 2;
        // Each measure pass sends both thumbs back to the track ends, so positions from an earlier
        // setProgress call are replaced.
        slideBigX = lineEnd;
        slideLowX = lineStart;
        return result;
    }

    private void init() {
        bitmapBig = BitmapFactory.decodeResource(getResources(), R.drawable.icon_jianji_you);
        bitmapLow = BitmapFactory.decodeResource(getResources(), R.drawable.icon_jianji_zuo);

        bitmapHeight = bitmapLow.getHeight();
        bitmapWidth = bitmapLow.getWidth();
        Matrix matrix = new Matrix();
        // Both thumb images are stretched to 1.5 times their width. bitmapWidth and bitmapHeight
        // are then re-read, so all layout uses the stretched size, with the left thumb's size
        // standing for both.
        matrix.postScale(1.5f, 1.0f);
        bitmapLow = Bitmap.createBitmap(bitmapLow, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        bitmapBig = Bitmap.createBitmap(bitmapBig, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        bitmapHeight = bitmapLow.getHeight();
        bitmapWidth = bitmapLow.getWidth();
        // lineStart and lineEnd are still 0 here, so these starting positions only hold until the
        // first measure.
        slideLowX = lineStart;
        slideBigX = lineEnd;
        smallRange = smallValue;
        bigRange = bigValue;
        outPaint = new Paint();
        outPaint.setAntiAlias(true);
        outPaint.setColor(Color.parseColor("#CC000000"));
    }

    //刷新滑动条
    private void updateRange() {
        smallRange = computRange(slideLowX);
        bigRange = computRange(slideBigX);
        if (onRangeListener != null) {
            // Runs on every thumb move, so the listener receives values continuously during a
            // drag.
            onRangeListener.onRange(smallRange, bigRange);
        }
    }

    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.0 gives 20.5,
        // which becomes 20.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null) {
            // The background bitmap is stretched over the full view width and the thumb height,
            // using the rect built in onMeasure.
            canvas.drawBitmap(backgroundBitmap, null, backgroundRect, null);
        } else {
            Paint erasePaint = new Paint(); //擦除此区域的画笔
            erasePaint.setColor(Color.WHITE);
            erasePaint.setAntiAlias(true);
            canvas.drawRect(0, 0, getWidth(), bitmapHeight, erasePaint);
        }

        // outPaint's stroke width equals the view width, so these lines are wide bands that shade
        // everything left of the low thumb and right of the high thumb, leaving the selected span
        // clear.
        canvas.drawLine(0, lineY, slideLowX, lineY, outPaint);
        canvas.drawLine(slideBigX, lineY, getWidth(), lineY, outPaint);

        // Thumbs are centred horizontally on their x positions and drawn from the top edge.
        canvas.drawBitmap(bitmapLow, slideLowX - bitmapWidth / 2, 0, null);
        canvas.drawBitmap(bitmapBig, slideBigX - bitmapWidth / 2, 0, null);
    }

    /**
     * 测量控件大小，并按宽度确定背景区域和遮罩画笔宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = getMyMeasureWidth(widthMeasureSpec);
        int heightSize = getMyMeasureHeight(heightMeasureSpec);
        backgroundRect = new RectF(0, 0, widthSize, bitmapHeight);
        outPaint.setStrokeWidth(widthSize);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 处理交互事件
     * 这个函数处理这个控件的所有的点击事件
     * @param event 点击事件
     * @return boolean 始终返回true，消费该事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        float x = event.getX();
        event.getY();
        boolean isTouch;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // onStart here and onStop on release are called without a null check, so a
                // listener must be set before the user touches the view.
                onRangeListener.onStart();
                // Grab zone is four thumb widths either side. When both thumbs are within reach,
                // the nearer one is grabbed.
                isTouch = Math.abs(x - slideLowX) < bitmapWidth * 4;
                boolean isTouchBig = Math.abs(x - slideBigX) < bitmapWidth * 4;
                if (isTouch && (!isTouchBig || Math.abs(x - slideLowX) <= Math.abs(x - slideBigX))) {
                    isLowerMoving = true;
                } else if (isTouchBig) {
                    isUpperMoving = true;
                } else if (x >= lineStart && x <= slideLowX - bitmapWidth / 2) {
                    slideLowX = (int) x;
                    updateRange();
                    postInvalidate();
                } else if (x <= lineEnd && x >= slideBigX + bitmapWidth / 2) {
                    slideBigX = (int) x;
                    updateRange();
                    postInvalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isLowerMoving) {
                    // The low thumb only follows while at least one thumb width remains between it
                    // and the high thumb, so the thumbs never overlap. Positions past that point
                    // are ignored, not clamped.
                    if (x <= slideBigX - bitmapWidth) {
                        // Touches up to half a thumb before the track start are still accepted and
                        // clamped to lineStart, so a slight overshoot still lands the thumb at the
                        // end.
                        if (x >= lineStart - bitmapWidth / 2) {
                            slideLowX = (int) x;
                            if (slideLowX < lineStart) {
                                slideLowX = lineStart;
                            }
                            updateRange();
                            postInvalidate();
                        }
                    }
                } else if (isUpperMoving) {
                    // Mirrors the low-thumb rules: the high thumb keeps one thumb width from the
                    // low thumb and is clamped to lineEnd.
                    if (x >= slideLowX + bitmapWidth) {
                        if (x <= lineEnd + bitmapWidth / 2) {
                            slideBigX = (int) x;
                            if (slideBigX > lineEnd) {
                                slideBigX = lineEnd;
                            }
                            updateRange();
                            postInvalidate();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                isUpperMoving = false;
                isLowerMoving = false;
                // Reports the values from the last update, not values taken from the release
                // position.
                onRangeListener.onStop(smallRange, bigRange);
                break;
            }
        }
        return true;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
        postInvalidate();
    }

    //设置最大值
    public void setMaxValue(int bigValue) {
        // Only changes the mapping for later conversions; the current thumbs and the stored values
        // stay as they are.
        this.bigValue = bigValue;
    }

    public void setOnChangeListener(OnChangeListener onRangeListener) {
        this.onRangeListener = onRangeListener;
    }

    //设置进度
    public void setProgress(int lowProgress, int bigProgress) {
        // Moves the thumbs without calling updateRange, so the listener is not told, and
        // smallRange and bigRange keep their old values until the next drag.
        slideBigX = (int) computProgress(bigProgress);
        slideLowX = (int) computProgress(lowProgress);
        invalidate();
    }

    //范围变化回调接口
    public interface OnChangeListener {
        void onRange(float smallRange, float bigProgress);

        void onStart();

        void onStop(float smallRange, float bigProgress);
    }
}
