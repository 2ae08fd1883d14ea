/*
 * Provides a SearchViewAnimation that draws nothing: onMeasure only records width and height, and
 * onDraw, onPause and start_search_sucess have empty bodies.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.function.publictool.SearchViewAnimation;

public class SearchViewAinamKB extends SearchViewAnimation {
    private int width;
    private int height;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView imageadv;
    /**
     * Starts at 3, and nothing in this class assigns it again, so the handler's check on it always
     * passes.
     */
    private int animi_type = 3;
    /**
     * Each message 0 that arrives while animi_type is 3 drops any queued copy, requests a redraw
     * and queues another at once, so redraws repeat for as long as animi_type stays 3.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && animi_type == 3) {
                handler.removeMessages(0);
                invalidate();
                handler.sendEmptyMessage(0);
            }
        }
    };
    public SearchViewAinamKB(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the spec sizes whatever the measure mode, then lets the superclass set the measured
     * dimensions.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * measureSpec的值有明确的 值时 modle为EXACTLY，值为AT_MOST时，说明的是可以改变的值，不能确定。这个时候系统给的值并不准确.
         */

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void start_search_sucess(int sucess) {

    }
}
