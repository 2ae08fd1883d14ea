/*
 * An overlay view that draws tracking boxes, each one an outline plus short accent lines at the
 * four corners. setDrawPosition2 stores a single object box in the left/top/right/bottom fields,
 * and setDrawPosition(List) stores a list of face rectangles. onDraw draws the object box whenever
 * showObject is set and draws the faces only otherwise. The setters use post and postInvalidate,
 * so they can be called off the UI thread. The constructors work out screen size and a letterbox
 * offset from ScreenUtil.
 */
package com.alnovel.android.smoothcam.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alnovel.android.smoothcam.util.TrackingUtil;
import com.alnovel.objecttracking.ObjectTracking;

import java.util.ArrayList;
import java.util.List;

import utils.sys.ScreenUtil;

public class TrackingView extends View {
    private static final String TAG = "TrackingView";

    private int orientation = 270;
    private View parentView;
    private boolean showFaces;
    private boolean showObject;
    private List<Rect> rects = new ArrayList<>();
    /**
     * Set at field initialisation, before any constructor body runs, so the constructors can
     * divide by it straight away.
     */
    private float screenWidth = ScreenUtil.getScreenWidth();//屏幕宽度
    private float screenHeight;
    private boolean isFullScreen;

    private int missdistance;

    public TrackingView(Activity context) {
        super(context);
        screenHeight = ScreenUtil.getScreenHeight();
        // Any ratio other than exactly 16:9 counts as full screen, and missdistance is half the
        // extra height. For example, with a width of 1080 and a height of 2340, the 16:9 height is
        // 1920 and (2340 - 1920) / 2 = 210.
        isFullScreen = screenHeight / screenWidth != 16 / 9f ? true : false;
        missdistance = isFullScreen ? (int) ((screenHeight - screenWidth * 16 / 9f) / 2) : 0;

        screenWidth = ScreenUtil.getScreenWidth();//屏幕宽度
        screenHeight = ScreenUtil.getScreenHeight();

        // When a navigation bar is present, its height is added back and both values are computed
        // again. For example, 2340 + 126 gives (2466 - 1920) / 2 = 273.
        boolean test = ScreenUtil.navigationBarExist2(context);
        if (test) {
            int navibarHeight = ScreenUtil.getNavBarHeight(context);
            screenHeight += navibarHeight;
            Log.i("screenInfo", screenWidth + "  " + screenHeight+"  "+isFullScreen+" "+navibarHeight);
        }
        isFullScreen = screenHeight / screenWidth != 16 / 9f ? true : false;
        missdistance = isFullScreen ? (int) ((screenHeight - screenWidth * 16 / 9f) / 2) : 0;

        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#EEEEEE"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#4D0988B3"));
        fillPaint.setStrokeWidth(5);
        fillPaint.setStyle(Paint.Style.FILL);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(Color.parseColor("#02b9ff"));//角上线颜色
        cornerPaint.setStrokeWidth(20);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔样式为 Cap.ROUND 或 Cap.SQUARE 时,会在开始点和结束点的外边多一个圆形或正方形


        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(Color.parseColor("#00D641"));
        accentPaint.setStrokeWidth(5);
        accentPaint.setStyle(Paint.Style.STROKE);
    }

    Paint strokePaint;
    Paint fillPaint;
    Paint cornerPaint;
    Paint accentPaint;

    /**
     * Maps a rectangle through TrackingUtil using parentView, so parentView must already be set,
     * which setDrawPosition(List) does. The result's right and bottom are rebuilt from the
     * returned origin plus width and hight.
     */
    private Rect convertRectData(Rect rect) {
        ObjectTracking.TrackingRect trackingRect = TrackingUtil.convertRectangle(new ObjectTracking.TrackingRect(rect.left, rect.top, rect.width(), rect.height()),
                this.parentView);
        Rect rect2 = new Rect();
        rect2.left = trackingRect.x;
        rect2.right = rect2.left + trackingRect.width;
        rect2.top = trackingRect.y;
        rect2.bottom = rect2.top + trackingRect.hight;
        return rect2;
    }

    /**
     * Object box in view pixels, written by setDrawPosition2; canvas holds the Canvas of the
     * current onDraw so drawCornerLine can reach it.
     */
    int left, right, top, bottom;
    Canvas canvas;

    /**
     * Draws two strokes per corner, eight lines in all, each a tenth of the box size; for a box of
     * 200 by 100 the horizontal strokes are 20 long and the vertical ones 10. offsety is
     * subtracted from every y value.
     */
    private void drawCornerLine(int le, int to, int ri, int bo, int offsety) {
        int height = (bo - to) / 10;
        this.canvas.drawLine((float) le, (float) ((to + height) - offsety), (float) le, (float) (to - offsety), cornerPaint);
        int width = (ri - le) / 10;
        this.canvas.drawLine((float) le, (float) (to - offsety), (float) (le + width), (float) (to - offsety), cornerPaint);
        this.canvas.drawLine((float) ri, (float) ((to + height) - offsety), (float) ri, (float) (to - offsety), cornerPaint);
        this.canvas.drawLine((float) ri, (float) (to - offsety), (float) (ri - width), (float) (to - offsety), cornerPaint);
        this.canvas.drawLine((float) le, (float) ((bo - height) - offsety), (float) le, (float) (bo - offsety), cornerPaint);
        this.canvas.drawLine((float) le, (float) (bo - offsety), (float) (le + width), (float) (bo - offsety), cornerPaint);
        this.canvas.drawLine((float) ri, (float) ((bo - height) - offsety), (float) ri, (float) (bo - offsety), cornerPaint);
        this.canvas.drawLine((float) ri, (float) (bo - offsety), (float) (ri - width), (float) (bo - offsety), cornerPaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // At 0, the offset added in the calls below and the one subtracted inside drawCornerLine
        // leave all coordinates unchanged.
        int offsety = 0;
        // Copied to locals so the device-specific shift below does not build up in the fields over
        // repeated draws.
        int left = this.left, right = this.right, top = this.top, bottom = this.bottom;

        // Only for the single model named here, the box is moved 70 px left and 120 px down.
        if (Build.MODEL.equals("ELS-AN00")) {
            left -= 70;
            right -= 70;
            top += 120;
            bottom += 120;
        }

        // An object box takes priority; faces are drawn only when no object box is shown.
        if (showObject) {
            canvas.drawRect(left, top + offsety, right, bottom + offsety, strokePaint);
            drawCornerLine(left, top + offsety, right, bottom + offsety, offsety);
        } else if (showFaces) {
            for (Rect rect : rects) {
                canvas.drawRect(rect.left, rect.top + offsety, rect.right, rect.bottom + offsety, strokePaint);
                drawCornerLine(rect.left, rect.top + offsety, rect.right, rect.bottom + offsety, offsety);
            }
        }


    }

    /**
     * A null or empty list hides the faces. So does a first rectangle whose checked edges are all
     * zero, which is treated as no detection. Otherwise the caller's list itself is kept and
     * drawn, and the view is made visible on the UI thread.
     */
    public void setDrawPosition(List<Rect> rects, View parentView, int frameW, int frameH, boolean force, int missDistance) {
        this.parentView = parentView;
        if (rects == null || rects.size() < 1) {
            showFaces = false;
        } else {
            if ((0 == rects.get(0).top && 0 == rects.get(0).bottom && 0 == rects.get(0).left && 0 == rects.get(0).bottom)) {
                showFaces = false;
            } else {
                this.rects = rects;
                showFaces = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(VISIBLE);
                    }
                });
            }
        }
        postInvalidate();
    }

    /**
     * An all-zero rect hides the box. Unless force is set, an update while a box is already shown
     * is dropped when x and the shifted y are both within 15 px of the current box; the early
     * return also skips the redraw. For example, with the box at left 100 and top 200, a new x of
     * 110 and y of 190 with offsetY 0 is ignored. A change in size alone never passes this test.
     */
    public void setDrawPosition2(ObjectTracking.TrackingRect rect, int offsetY, boolean force) {
        if (rect.x == 0 && rect.y == 0 && rect.width == 0 && rect.hight == 0) {
            showObject = false;
        } else {
            if (force == false && showObject) {
                if (Math.abs(left - rect.x) < 15 && Math.abs(top - (rect.y + offsetY)) < 15) {
                    return;
                }
            }
            left = rect.x;
            right = left + rect.width;
            // offsetY shifts both top and bottom, so the box height stays at rect.hight.
            top = rect.y + offsetY;
            bottom = rect.y + rect.hight + offsetY;
            showObject = true;
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                }
            });
        }
        postInvalidate();
    }

    /**
     * The XML path skips the navigation-bar adjustment the Activity constructor makes.
     */
    public TrackingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        screenHeight = ScreenUtil.getScreenHeight();
        isFullScreen = screenHeight / screenWidth != 16 / 9f ? true : false;
        missdistance = isFullScreen ? (int) ((screenHeight - screenWidth * 16 / 9f) / 2) : 0;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * This toggles showObject and visibility only; no coordinates are stored, so any box drawn is
     * the last one set by setDrawPosition2.
     */
    public void setDrawPosition(ObjectTracking.TrackingRect rect) {
        if (rect.x == 0 && rect.y == 0 && rect.width == 0 && rect.hight == 0) {
            showObject = false;
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                }
            });
            showObject = true;
        }
        postInvalidate();
    }
}
