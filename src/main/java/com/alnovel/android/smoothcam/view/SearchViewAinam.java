/*
 * Draws a status indicator whose mode is chosen by start_search_sucess. Mode 0 sweeps a circle and
 * then strokes a tick, mode 1 sweeps a circle and then strokes two diagonals, mode 2 shows a
 * theme-chosen bitmap, and mode 3, the starting mode, moves a solid dot across four faint ones.
 * onMeasure derives all the geometry from the measured size, so drawing depends on it having run
 * first. Modes 0 and 1 animate by calling invalidate from onDraw, while mode 3 is paced by a
 * Handler that onDraw re-arms on every frame. angle, persent and position carry the animation
 * state between frames.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.function.publictool.SearchViewAnimation;
import com.alnovel.android.smoothcam.function.publictool.Style;

import java.util.Timer;

public class SearchViewAinam extends SearchViewAnimation {
    static String logTag = "SearchView";
    private int width;
    private int height;
    private float originalx;
    private float originaly;
    private float originalw;
    /**
     * Sweep of the circle in degrees, grown by 10 per frame from 0 to 360 in modes 0 and 1.
     */
    private int angle = 0;
    /**
     * Index 0 to 3 of the dot drawn solid in mode 3, counted from left to right; it wraps after
     * each draw.
     */
    private int position = 0;
    /**
     * Line progress from 0 to 100, used once the circle is complete and stepped by 4, so the lines
     * take 25 frames.
     */
    private float persent = 0;
    private point p1 = new point();
    private point p2 = new point();
    private point p3 = new point();
    /**
     * Cross endpoints stored as pairs: wx holds the left and right x values in horizontal and
     * vertical, and wy holds the top and bottom y values.
     */
    private point wx = new point();
    private point wy = new point();
    private RectF oval;
    private Bitmap bitmap;
    private Rect bitmaprect;
    private RectF bitmaprectf;
    private Paint paint_white,paint_white_lucency,paint_white_fill;
    private float strokewidth;
    private int pointColor;
    /**
     * Starts at 3, so the dot cycle runs until start_search_sucess picks another mode.
     */
    private int animi_type = 3;
    private int search_width,search_radius;
    private Timer timer;
    public SearchViewAinam(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        Log.i(logTag, "SearchViewAinam: "+density);
        // The theme decides both the mode 2 bitmap and the colour shared by all three paints.
        if (Style.style == Style.styles.UA6){
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_yilian);
            pointColor = Color.parseColor("#FBE700");
        }else {
            bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_yilianjie);
            pointColor = Color.WHITE;
        }
        // Source rectangle covering the whole bitmap, scaled into bitmaprectf when mode 2 draws.
        bitmaprect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        paint_white = new Paint();
        paint_white.setAntiAlias(true);
        paint_white.setColor(pointColor);
        paint_white.setStyle(Paint.Style.STROKE);
        paint_white_lucency = new Paint();
        paint_white_lucency.setAntiAlias(true);
        paint_white_lucency.setColor(pointColor);
        paint_white_lucency.setStyle(Paint.Style.FILL);
        // Alpha 100 of 255 makes the idle dots in mode 3 faint beside the opaque current dot.
        paint_white_lucency.setAlpha(100);
        paint_white_fill = new Paint();
        paint_white_fill.setAntiAlias(true);
        paint_white_fill.setColor(pointColor);
        paint_white_fill.setStyle(Paint.Style.FILL);
        timer = new Timer();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * measureSpec的值有明确的 值时 modle为EXACTLY，值为AT_MOST时，说明的是可以改变的值，不能确定。这个时候系统给的值并不准确.
         */

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Stroke width is 5% of the height. With height 200 it is 10, the oval spans y 5 to 195,
        // and originalw, the drawn circle's diameter, is 190; insetting by half the stroke keeps
        // the line inside the view.
        strokewidth = (float) (height*0.05);
        paint_white.setTextSize(strokewidth);
        paint_white.setStrokeWidth(strokewidth);
        oval = new RectF(width/2-height/2+strokewidth/2, strokewidth/2, width/2+height/2-strokewidth/2, height-strokewidth/2);
        originalx = width/2;
        originaly = height/2;
        originalw = height - strokewidth;

        // Tick vertices: p1 is left of centre, p2 is below and slightly left of centre, and p3 is
        // up to the right. Horizontal offsets scale with originalw and vertical offsets with
        // originaly.
        p1.horizontal = originalx - originalw/4 - originalw / 8;
        p1.vertical = originaly - originaly / 16;

        p2.horizontal = originalx - originalw/8;
        p2.vertical = originaly + originaly / 4 + originaly / 8 + originaly/16;

        p3.horizontal = originalx + originalw/4 + originalw / 8;
        p3.vertical = originaly - originaly / 4 - originaly / 8 - originaly / 16;

        wx.horizontal = originalx - originalw/4; wx.vertical = originalx + originalw/4;
        wy.horizontal = originaly - originalw/4; wy.vertical = originaly + originalw/4;

        // Dot spacing unit. With width 800 it is 100 and the radius is 25, and integer division
        // places the four dots at centre x minus 187, minus 62, plus 62 and plus 187.
        search_width = width / 8;
        search_radius = search_width / 4;

        int sun_length = width/2;
        // The bitmap is stretched into the middle half of the height and inset on each side by
        // half its own width.
        bitmaprectf = new RectF(bitmap.getWidth()/2,height/4,width-bitmap.getWidth()/2,height/4*3);
        Log.i(logTag, "onMeasure: "+width+":"+height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * While mode 3 is active, each message 0 drops any queued copy, requests a redraw and queues
     * another at once. The mode 3 branch of onDraw then replaces it with one delayed by 500 ms, so
     * the solid dot steps about twice a second.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 0 && animi_type == 3) {
                handler.removeMessages(0);
                invalidate();
                handler.sendEmptyMessage(0);
            }
        };
    };
    private class point{
        float horizontal;
        float vertical;
    }

    /**
     * 画当前位置的实心点
     */
    private void drawcircle(Canvas canvas) {
        // These positions must match the four faint dots drawn in mode 3, so that the solid dot
        // covers one of them.
        switch (position){
            case 0:
                canvas.drawCircle(originalx-search_width/2-search_width-search_radius-search_radius/2,originaly,search_radius,paint_white_fill);
                break;
            case 1:
                canvas.drawCircle(originalx-search_width/2-search_radius/2,originaly,search_radius,paint_white_fill);
                break;
            case 2:
                canvas.drawCircle(originalx+search_width/2+search_radius/2,originaly,search_radius,paint_white_fill);
                break;
            case 3:
                canvas.drawCircle(originalx+search_width/2+search_width+search_radius+search_radius/2,originaly,search_radius,paint_white_fill);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        switch (animi_type){
            case 0:
                // Both tick strokes grow together by the same fraction: at persent 50 the first
                // line reaches halfway from p1 to p2, and the second reaches halfway from p2 to
                // p3.
                float percent = persent / 100f;
                float x1 = p1.horizontal;
                float x2 = p2.horizontal;
                float y1 = p1.vertical;
                float y2 = p2.vertical;
                float x3 = x2 + (p3.horizontal - x2)*percent;
                float y3 = y2 + (p3.vertical - y2)*percent;
                canvas.drawArc(oval, 0, angle, false, paint_white);
                canvas.drawLine(p1.horizontal, p1.vertical,x1 + (x2 - x1)*percent , y1 + (y2 - y1)*percent, paint_white);
                canvas.drawLine(p2.horizontal,p2.vertical,x3,y3,paint_white);

                // The circle finishes first, in 36 frames of 10 degrees, and only then do the
                // lines advance. At 100 the counters reset without invalidate, so the view rests
                // on the full tick until another redraw starts again from an empty circle.
                if (this.angle != 360) {
                    this.angle += 10;
                    this.invalidate();
                }else {
                    if (persent == 100){
                        persent = 0;
                        this.angle = 0;
                    }else {
                        persent += 4;
                        this.invalidate();
                    }
                }
                break;
            case 1:
                float percent1 = persent / 100f;
                float line_x_1 = wx.horizontal;
                float line_x_2 = wx.vertical;
                float line_y_1 = wy.horizontal;
                float line_y_2 = wy.vertical;
                canvas.drawArc(this.oval, 0, angle, false, paint_white);
                canvas.drawLine(wx.horizontal,wy.horizontal,line_x_1 + (line_x_2 - line_x_1)*percent1,line_y_1 + (line_y_2 - line_y_1)*percent1,paint_white);
                // The second diagonal is anchored at the bottom left, and its free end climbs
                // toward the top right while the first runs from top left to bottom right.
                canvas.drawLine(line_x_1 + (line_x_2 - line_x_1)*percent1, line_y_2 + (line_y_1 - line_y_2)*percent1,wx.horizontal,wy.vertical,paint_white);
                if (this.angle != 360) {
                    this.angle += 10;
                    this.invalidate();
                }else {
                    if (persent == 100){
                        persent = 0;
                        this.angle = 0;
                    }else {
                        persent += 4;
                        this.invalidate();
                    }
                }
                break;
            case 2:
                canvas.drawBitmap(bitmap,bitmaprect,bitmaprectf,paint_white);
                break;
            case 3:
                canvas.drawCircle(originalx-search_width/2-search_width-search_radius-search_radius/2,originaly,search_radius,paint_white_lucency);
                canvas.drawCircle(originalx-search_width/2-search_radius/2,originaly,search_radius,paint_white_lucency);
                canvas.drawCircle(originalx+search_width/2+search_radius/2,originaly,search_radius,paint_white_lucency);
                canvas.drawCircle(originalx+search_width/2+search_width+search_radius+search_radius/2,originaly,search_radius,paint_white_lucency);
                drawcircle(canvas);
                // Re-arms the dot step for 500 ms from now, replacing any message the handler
                // queued, then advances position for the next frame.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0,500);
                if (++position==4){
                    position = 0;
                }
                break;

        }

    }
    @Override
    public void start_search_sucess(int sucess){
        // Any value other than 0 to 3 makes onDraw draw nothing. Resetting angle and persent
        // restarts the sweep for modes 0 and 1, and invalidate brings the first frame, after which
        // modes 0, 1 and 3 keep themselves going.
        animi_type = sucess;
        persent = 0;
        angle = 0;
        invalidate();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the Timer made in the constructor once the view leaves its window.
        timer.cancel();
    }
    @Override
    public void onPause() {
        // Cancels the pending dot step and jumps the sweep to its end, so the next mode 0 or 1
        // draw shows the finished figure and then resets the counters.
        handler.removeMessages(0);
        persent = 100;
        angle = 360;
    }
}
