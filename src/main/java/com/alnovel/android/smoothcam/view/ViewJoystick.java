/*
 * A square joystick drawn on a SurfaceView by its own render thread. Touch events on the UI thread
 * move the inner knob, clamping it to the outer circle's rim, and set update_event. surfaceCreated
 * sizes the circles and starts a thread that polls every 2 ms, redraws when update_event is set
 * and reports distance and angle to the listener. surfaceDestroyed clears flag to end that loop.
 * Knob coordinates are shared between the two threads, and only flag and update_event are
 * volatile.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ViewJoystick extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder sfh;
    private Paint paint;
    private Canvas canvas;

    /**
     * flag keeps the render loop alive; update_event is set by touches and cleared by the render
     * thread.
     */
    private volatile boolean flag;
    private Thread th;
    private volatile boolean update_event = false;

    /**
     * Defaults used only until surfaceCreated replaces them with values based on the view's width.
     */
    private int RockerCircleX = 100;            //摇杆外圆x坐标
    private int RockerCircleY = 100;            //摇杆外圆y坐标
    private int RockerCircleR = 50;             //摇杆外圆半径

    private float SmallRockerCircleX = 100;     //摇杆内圆x坐标
    private float SmallRockerCircleY = 100;     //摇杆内圆y坐标
    private float SmallRockerCircleR = 20;      //摇杆内圆半径

    /**
     * Subclass this and override onJoystickChanged. The call comes on the render thread with the
     * knob's distance from the centre in pixels and its angle in radians.
     */
    public static class JoystickEvent{
        public void onJoystickChanged(float r, float x_theta){

        }
    }
    JoystickEvent joystickListener = null;

    public ViewJoystick(Context context) {
        super(context);

        Log.v("Himi", "MySurfaceView");
        this.setKeepScreenOn(true);
        sfh = this.getHolder();
        sfh.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    public ViewJoystick(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.v("Himi", "MySurfaceView");
        this.setKeepScreenOn(true);
        sfh = this.getHolder();
        sfh.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    public ViewJoystick(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.v("Himi", "MySurfaceView");
        this.setKeepScreenOn(true);
        sfh = this.getHolder();
        sfh.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    public void draw() {
        try {
            // lockCanvas can return null when the surface is not ready; the resulting exception is
            // caught, and the unlock below is skipped for null.
            canvas = sfh.lockCanvas(); //锁定画布，获取canvas对象
            canvas.drawColor(0xFFFFFFFF); //背景颜色
            paint.setColor(0xFF607D8B); //操纵杆颜色
            canvas.drawCircle(RockerCircleX, RockerCircleY, RockerCircleR, paint); //画操纵杆外圆
            paint.setColor(0xFFFFFFFF); //操纵杆颜色
            canvas.drawCircle(SmallRockerCircleX, SmallRockerCircleY, SmallRockerCircleR, paint); //画操纵杆内圆
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //lockCanvas和unlockCanvasAndPost成对出现,否则不刷新
            try {
                if (canvas != null) {
                    sfh.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {

            }
        }
    }

    // 计算两点连线与x轴的弧度
    public double getRad(float px1, float py1, float px2, float py2) {
        // acos gives an angle from 0 to π, and the sign is flipped when the second point lies
        // above the first on screen. For example, with the centre at (100, 100), the point (100,
        // 50) gives -π/2 and (100, 150) gives π/2. If the points coincide, the hypotenuse is 0 and
        // the result is NaN.
        float x = px2 - px1;
        float y = py1 - py2;
        float hypotenuse = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        float cos = x / hypotenuse;
        float rad = (float) Math.acos(cos);
        if (py2 < py1) {
            rad = -rad;
        }
        return rad;
    }

    /**
     * Places the knob at distance r along rad from the centre, using the same screen-down-positive
     * angle convention that getRad produces.
     */
    public void getXY(float px1, float py1, float r, double rad) {
        SmallRockerCircleX = (float) (r * Math.cos(rad)) + px1;
        SmallRockerCircleY = (float) (r * Math.sin(rad)) + py1;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec for both dimensions, so the view comes out square, which
        // surfaceCreated relies on.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.i("xandy", event.getX() + "  " + event.getY() + "");
            // A touch at or beyond the outer radius is pulled back onto the rim along the same
            // angle, and a touch inside places the knob at the finger. For example, with the
            // centre at (100, 100) and R = 50, a touch at (200, 100) puts the knob at (150, 100).
            if (Math.sqrt(Math.pow((RockerCircleX - (int) event.getX()), 2) + Math.pow((RockerCircleY - (int) event.getY()), 2)) >= (RockerCircleR)) {
                double rad = getRad((float) RockerCircleX, (float) RockerCircleY, event.getX(), event.getY());
                getXY(RockerCircleX, RockerCircleY, RockerCircleR, rad);
            } else {
                SmallRockerCircleX = (int) event.getX();
                SmallRockerCircleY = (int) event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Releasing recentres the knob, so the next report has a radius of 0.
            SmallRockerCircleX = RockerCircleX;
            SmallRockerCircleY = RockerCircleY;
        }

        // Set for every event type, including ones that do not move the knob, so the render thread
        // always redraws and reports.
        update_event = true;

        return true;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Log.v("Himi", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Both centre coordinates use half the width, which matches the square measure; the outer
        // radius is then half the width, while the knob radius is a fixed 80 px.
        RockerCircleX = this.getWidth() / 2;
        RockerCircleY = this.getWidth() / 2;
        RockerCircleR = RockerCircleX < RockerCircleY ? RockerCircleX : RockerCircleY;

        SmallRockerCircleX = RockerCircleX;
        SmallRockerCircleY = RockerCircleY;
        SmallRockerCircleR = 80;

        // A new thread is started each time the surface is created, with flag set to true before
        // start so the loop does not exit at once.
        th = new Thread(this);
        this.flag = true;
        update_event = true;
        th.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop finishes its current pass and exits; nothing waits for the thread to end.
        this.flag = false;
        Log.v("Himi", "surfaceDestroyed");
    }

    public void setJoystickEvent(JoystickEvent listener){
        joystickListener = listener;
    }

    @Override
    public void run() {
        while (this.flag == true) {
            if (update_event == true) {
                // Cleared before drawing, so a touch that arrives during the draw triggers another
                // pass.
                update_event = false;
                draw();
                if (joystickListener != null){
                    // At the rim this comes out as about RockerCircleR; after a release it is 0.
                    float radius = (float)Math.sqrt((RockerCircleX-SmallRockerCircleX)*(RockerCircleX-SmallRockerCircleX)
                            + (RockerCircleY-SmallRockerCircleY)*(RockerCircleY-SmallRockerCircleY));
                    float rad = (float)getRad(RockerCircleX, RockerCircleY, SmallRockerCircleX, SmallRockerCircleY);
                    // Forces the angle to 0 near the centre, where getRad would otherwise give
                    // NaN.
                    if (radius < 0.1)rad = 0;
                    joystickListener.onJoystickChanged(radius,rad);
                }
            }
            try {
                // Polling interval of the render loop.
                Thread.sleep(2);
            } catch (Exception e) {
            }
        }
    }
}
