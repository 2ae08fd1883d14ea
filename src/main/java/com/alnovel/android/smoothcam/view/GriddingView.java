/*
 * Draws a white composition overlay sized to the parent, not to this view: shape 1 gives a border
 * with rule-of-thirds lines, shape 2 a centred icon, and any other value adds both diagonals to
 * the grid. Everything is kept inside a vertical band whose margin trims any height beyond 16:9 of
 * the width.
 */
package com.alnovel.android.smoothcam.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;

public class GriddingView extends View {
    private Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    private int screenWidth;
    private int screenHeight;
    private int missdistance; //录制画面相对屏幕的分屏距离
    private boolean isFullScreen; //是否是宽面屏
    private float[] pts;
    /**
     * Replaced in onSizeChanged once the parent's size is known; onDraw draws pts1 only for shapes
     * other than 1 and 2.
     */
    private float[] pts1={0,0,screenWidth,screenHeight,screenWidth,0,0,screenHeight};
    /**
     * The default 0 draws both diagonals and the grid.
     */
    private int shape = 0;
    private int left;
    private int top;
    private Bitmap center_icon;

    public GriddingView(Activity activity) {
        super(activity);
        center_icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.grid_center_icon);
    }

    public GriddingView(Activity activity, @Nullable AttributeSet attrs) {
        super(activity, attrs);
        center_icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.grid_center_icon);
    }

    public int getShape() {
        return shape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        if (shape == 1) {
            canvas.drawLines(pts,paint);
        } else if (shape == 2) {
            canvas.drawBitmap(center_icon,left,top,paint);
        } else {
            canvas.drawLines(pts1,paint);
            canvas.drawLines(pts,paint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //计算录制效果图宽高
            screenWidth=((ViewGroup)getParent()).getWidth();
            screenHeight=((ViewGroup)getParent()).getHeight();
            // Taller than 16:9 when height*9 exceeds width*16; e.g. 1080x2340 gives 21060 > 17280
            // and a margin of (2340-1920)/2 = 210.
            isFullScreen = screenHeight * 9 > screenWidth * 16;
            missdistance = isFullScreen ? (screenHeight - screenWidth * 16 / 9) / 2 : 0;
            // Four border segments, then two horizontal lines at one and two thirds of the band
            // height, then two vertical lines at one and two thirds of the width, each spanning
            // only the band.
            pts = new float[]{0, 0+missdistance, screenWidth, 0+missdistance, screenWidth, 0+missdistance, screenWidth, screenHeight - missdistance, screenWidth, screenHeight - missdistance, 0, screenHeight - missdistance, 0, screenHeight - missdistance, 0, 0+missdistance,
                    //横向分界线
                    0, 0+missdistance+(screenHeight-missdistance*2)/3, screenWidth, 0+missdistance+(screenHeight-missdistance*2)/3, 0, (screenHeight-missdistance*2)*2/3+missdistance, screenWidth, (screenHeight-missdistance*2)*2/3+missdistance,
                    //纵向分界线
                    screenWidth / 3, 0+missdistance, screenWidth / 3, screenHeight - missdistance, screenWidth * 2 / 3, 0+missdistance, screenWidth * 2 / 3, screenHeight - missdistance
            };
        // The diagonals join opposite corners of the band, not of the whole parent.
        pts1 = new float[]{0,0+missdistance,screenWidth,screenHeight-missdistance,screenWidth,0+missdistance,0,screenHeight-missdistance};
        // The icon is centred on the parent; the band is itself centred, so the icon sits in its
        // middle too.
        left = (screenWidth - center_icon.getWidth()) / 2;
        top =(screenHeight - center_icon.getHeight()) / 2;
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }
}
