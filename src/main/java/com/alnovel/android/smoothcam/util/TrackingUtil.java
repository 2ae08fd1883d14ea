/*
 * Converts rectangles between touch coordinates, view coordinates and a fixed 720x480 tracking
 * frame. It also derives a face-centre point scaled by the preview's aspect ratio. The frame
 * conversions pass their intermediate values through shared static fields rather than locals.
 * getTrackingRect(rect, ...) changes the rectangle it is given and returns that same object.
 */
package com.alnovel.android.smoothcam.util;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.alnovel.objecttracking.ObjectTracking;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.event.MagicViewEvent;

public class TrackingUtil {
  /**
   * Static scratch values written by turn180 and the frame-conversion getTrackingRect; they carry
   * nothing between calls that is read back.
   */
  private static int x1, x2, y1, y2, w1, w2, h1, h2;
  /**
   * Fixed tracking frame size that incoming rectangles are scaled into.
   */
  private static int twidth = 720;
  private static int theight = 480;
  private static final String TAG = "TrackingUtil";

  private static float pro1x, pro1y;

  /**
   * Measures the remapped x and y back from the view's right and bottom edges, offset by the
   * view's window position. It then subtracts the width and height so the result is the top-left
   * corner of the box mirrored on both axes. For example, a view at window x 0 and 1000 wide, with
   * remapped x 200 and width 100, gives 1000 - 200 - 100 = 700.
   */
  public static ObjectTracking.TrackingRect convertRectangle (ObjectTracking.TrackingRect
                                                                  trackingRect,
                                                              View view) {
    int[] position = new int[2];
    ObjectTracking.TrackingRect result;
    view.getLocationInWindow(position);
    int x = position[0] + view.getWidth() -
        ObjectTrackingManager.getManager().reMapXScreen(trackingRect.x, view.getWidth());
    int y = position[1] + view.getHeight() -
        ObjectTrackingManager.getManager().reMapYScreen(trackingRect.y, view.getHeight());

    int width = ObjectTrackingManager.getManager().reMapXScreen(trackingRect.width, view.getWidth
        ());
    int hight = ObjectTrackingManager.getManager().reMapYScreen(trackingRect.hight, view
        .getHeight());
    result = new ObjectTracking.TrackingRect(x, y, width, hight);
    result.x -= result.width;
    result.y -= result.hight;
    return result;
  }

  /**
   * Scales x by previewWidth / previewHeight, computed in float, and leaves y unscaled. With a
   * 1920x1080 preview the scale is about 1.778, so a centre at (100, 50) becomes (177.8, 50) in
   * the default branch. When flipped, orientation 270 negates y and 90 negates x.
   */
  public static Float[] getFaceTracking (boolean srfFlip, int previewDisplayOrientation, Rect
      faceRect) {
    Float[] points = new Float[2];
    float scale = (float) CameraEngine.getCameraInfo().previewWidth / CameraEngine.getCameraInfo
        ().previewHeight;

    if (srfFlip && previewDisplayOrientation == 270) {
        points[0] = scale*faceRect.centerX();
        points[1] = (float) -faceRect.centerY();
    } else if (srfFlip && previewDisplayOrientation == 90) {//horizontally
        points[0] = -scale*faceRect.centerX();
        points[1] = (float) faceRect.centerY();
    } else {
        points[0] = scale*faceRect.centerX();
        points[1] = (float) faceRect.centerY();
    }
    return points;
  }

  /**
   * Builds a rectangle from the two touch points shifted down by xt, ordering the corners so the
   * width and height are non-negative whichever way the drag went. Dragging from (300, 400) to
   * (100, 200) with xt 50 gives x 100, y 250, width 200, height 200.
   */
  public static ObjectTracking.TrackingRect getTrackingRect (MagicViewEvent event, float xt) {
    RectF rectFScreen = new RectF(event.getEvent1().getX(), event.getEvent1().getY(),
        event.getEvent2().getX(), event.getEvent2().getY());

    RectF rectFScreenApp = new RectF(rectFScreen.left, rectFScreen.top + xt,
        rectFScreen.right, rectFScreen.bottom + xt);

    Rect rect = new Rect();
    if (rectFScreenApp.left > rectFScreenApp.right) {
      rect.left = (int) rectFScreenApp.right;
      rect.right = (int) rectFScreenApp.left;
    } else {
      rect.left = (int) rectFScreenApp.left;
      rect.right = (int) rectFScreenApp.right;
    }

    if (rectFScreenApp.top > rectFScreenApp.bottom) {
      rect.top = (int) rectFScreenApp.bottom;
      rect.bottom = (int) rectFScreenApp.top;
    } else {
      rect.top = (int) rectFScreenApp.top;
      rect.bottom = (int) rectFScreenApp.bottom;
    }

    ObjectTracking.TrackingRect rectResult = new ObjectTracking.TrackingRect(rect.left,
        rect.top, rect.right - rect.left, rect.bottom - rect.top);

    Log.d("debug", String.format("toutch = %d\t%d\t%d\t%d", rectResult.x, rectResult.y,
        rectResult.width, rectResult.hight));
    return rectResult;
  }

  /**
   * Rotates the rectangle 180 degrees inside the 720x480 frame, e.g. x 100 with width 200 becomes
   * 720 - 200 - 100 = 420. It changes the passed object and returns it.
   */
  private static ObjectTracking.TrackingRect turn180 (ObjectTracking.TrackingRect rect) {
    x1 = twidth - rect.width - rect.x;
    y1 = theight - rect.hight - rect.y;
    rect.x = x1;
    rect.y = y1;
    return rect;
  }

  /**
   * Scales from a width-by-hight source into 720x480, with compound assignments truncating to
   * whole numbers. It then turns the rectangle 180 degrees, mirrors x back for the front camera,
   * and finally rotates a quarter turn into a 480-wide, 720-tall space, swapping width and height.
   * For a 1440x960 source, (200, 100, 400, 200) scales to (100, 50, 200, 100) and turns to x 420,
   * y 330. The quarter turn then gives x 480 - 330 - 100 = 50, y 420, width 100, height 200.
   */
  public static ObjectTracking.TrackingRect getTrackingRect (ObjectTracking.TrackingRect rect,
                                                             int width,
                                                             int hight, boolean isFront) {
    ObjectTracking.TrackingRect rectResult;
    pro1x = (float) twidth / width;
    pro1y = (float) theight / hight;
    rect.x *= pro1x;
    rect.y *= pro1y;
    rect.width *= pro1x;
    rect.hight *= pro1y;
    rectResult = turn180(rect);
    if (isFront) {
      // This undoes the horizontal part of turn180, e.g. 720 - 200 - 420 restores the scaled x of
      // 100.
      rectResult.x = twidth - rectResult.width - rectResult.x;
    }

    x1 = theight - rectResult.y - rectResult.hight;
    y1 = rectResult.x;
    w1 = rectResult.hight;
    h1 = rectResult.width;
    rectResult.x = x1;
    rectResult.y = y1;
    rectResult.width = w1;
    rectResult.hight = h1;

    return rectResult;
  }

}
