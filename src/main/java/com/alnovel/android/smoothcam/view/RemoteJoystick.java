/*
 * Virtual joystick whose centre is placed where a finger goes down; dragging moves a knob held
 * within a 135 dp radius, drawn as a line from centre to knob plus a circle at the centre. The
 * touch handler only updates shared coordinates and raises update_event. A thread started in the
 * constructor polls that flag every 2 ms, turns the knob offset into x and y values and hands them
 * to the registered JoystickEvent, until detaching from the window clears flag.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import utils.sys.DensityUtil;

/**
 *  Remote joystick view
 */
public class RemoteJoystick extends View implements Runnable,
    View.OnTouchListener {

  /**
   * 3 right after touch down, 2 while dragging, 1 after release; drawCircle has no case for 1 or
   * the starting 0, so nothing is drawn then.
   */
  private int mode;
  private boolean update_event = false;
  private Paint mPaint;

  private float SmallRockerCircleX = 0;
  private float SmallRockerCircleY = 0;

  private int movex;
  private int movey;

  private boolean flag;

  private Thread th;

  JoystickEvent joystickEvent = null;

  /**
   * Subclass to receive values; onJoystickChanged runs on the polling thread, not the UI thread.
   */
  public static class JoystickEvent {
    public void onJoystickChanged(int x, int y) {
    }
  }

  private int RockerCircleX = 0;
  private int RockerCircleY = 0;
  private int RockerCircleR = 0;

  private Context context;

  public RemoteJoystick(Context context, AttributeSet attrs) {
    super(context, attrs);
    setKeepScreenOn(true);
    this.context = context;
    setFocusable(true);
    setFocusableInTouchMode(true);
    th = new Thread(this);
    flag = true;

    update_event = true;
    th.start();
    setOnTouchListener(this);
    initDrawTools();
  }

  public RemoteJoystick(Context context) {
    super(context);
    setKeepScreenOn(true);
    this.context = context;
    setFocusable(true);
    setFocusableInTouchMode(true);
    th = new Thread(this);
    flag = true;

    update_event = true;
    th.start();
    setOnTouchListener(this);
    initDrawTools();
  }

  public boolean dispatchTouchEvent(MotionEvent ev) {
    return super.dispatchTouchEvent(ev);
  }

  public double getRad(float px1, float py1, float px2, float py2) {
    float x = px2 - px1;
    float y = py1 - py2;
    float hypotenuse = (float) Math
        .sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    float cos = x / hypotenuse;
    float rad = (float) Math.acos(cos);
    // acos gives only 0 to π, so the sign comes from y: screen y grows downward and a point above
    // the centre gets a negative angle. Example: centre (0,0), point (0,-10) gives π/2, then -π/2.
    // Coinciding points give 0/0 and NaN.
    if (py2 < py1) {
      rad = -rad;
    }
    return rad;
  }

  public void getXY(float centerX, float centerY, float R, double rad) {
    SmallRockerCircleX = (float) (R * Math.cos(rad)) + centerX;
    SmallRockerCircleY = (float) (R * Math.sin(rad)) + centerY;
  }

  private void drawCircle(Canvas canvas, float x, float y, int mode) {
    switch (mode) {
      // Case 2 has no break, so a drag draws the line and then also the circle of case 3 at the
      // centre.
      case 2:
        canvas.drawLine(RockerCircleX, RockerCircleY, SmallRockerCircleX,
            SmallRockerCircleY, mPaint);
      case 3:
        canvas.drawCircle(x, y, DensityUtil.dp2px(context, 20), mPaint);
    }
  }

  private void initDrawTools() {
    RockerCircleR = DensityUtil.dp2px(context, 135);
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(Color.parseColor("#66fafafa"));
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawCircle(canvas, RockerCircleX, RockerCircleY, mode);
  }

  @Override
  public boolean onTouch(View v, MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      RockerCircleX = (int) ev.getX();
      RockerCircleY = (int) ev.getY();
      mode = 3;
      SmallRockerCircleX = RockerCircleX;
      SmallRockerCircleY = RockerCircleY;
      invalidate();
    } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
      int d =
          (int) Math.sqrt(Math.pow(RockerCircleX - (int) ev.getX(), 2) + Math.pow(RockerCircleY - (int) ev.getY(), 2));
      // Beyond the radius the knob is clamped to the rim along the finger's direction; inside it
      // simply follows the finger.
      if (d >= RockerCircleR) {
        double rad = getRad(RockerCircleX, RockerCircleY, ev.getX(), ev.getY());
        getXY(RockerCircleX, RockerCircleY, RockerCircleR, rad);
      } else {
        SmallRockerCircleX = (int) ev.getX();
        SmallRockerCircleY = (int) ev.getY();
      }
      mode = 2;
      invalidate();
    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
      RockerCircleX = 0;
      RockerCircleY = 0;
      SmallRockerCircleX = 0;
      SmallRockerCircleY = 0;
      mode = 1;
      invalidate();
    }

    // Set for every touch action so the poller reports again; after release all coordinates are
    // zero and it reports (0,0).
    update_event = true;
    return true;
  }

  @Override
  public void run() {
    while (flag) {
      if (update_event) {
        update_event = false;
        if (joystickEvent != null) {

          double distance = (float) Math
              .sqrt(Math.pow((RockerCircleX - SmallRockerCircleX), 2) + Math
                  .pow((RockerCircleY - SmallRockerCircleY), 2));
          float degree = (float) getRad(RockerCircleX, RockerCircleY, SmallRockerCircleX,
                  SmallRockerCircleY);
          // Below 0.1 px the angle may be NaN, so it is forced to 0 and the result is (0,0).
          if (distance < 0.1)
            degree = 0;

          // Rebuilds the knob offset from distance and angle, truncated to int: a knob 30 px right
          // and 40 px below gives distance 50, angle about 0.93 and reports (30,40).
          movex = (int) (distance * Math.cos(degree));
          movey = (int) (distance * Math.sin(degree));

          joystickEvent.onJoystickChanged(movex, movey);
        }
      }

      try {
        Thread.sleep(2);
      } catch (Exception e) {
      }
    }
  }

  // The polling thread ends with the screen.
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    flag = false;
  }

  public void setJoystickEvent(JoystickEvent event) {
    joystickEvent = event;
  }

}
