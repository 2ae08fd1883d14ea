/*
 * Per-face 2D landmark result: head angles, eye and mouth openness scores, landmark points, and a
 * bounding box derived from those points.
 */
package com.mimetro.face;

import android.graphics.Rect;

import com.mimetro.model.MimetroPoint;

import java.util.List;

public class FaceLandmarkInfo {

    //欧拉角 pitch
    public float pitch = 0;
    //欧拉角 yaw
    public float yaw = 0;
    //欧拉角 roll
    public float roll = 0;
    //左眼闭眼比率
    public float leftEyeClose = 0;
    //右眼闭眼比率
    public float rightEyeClose = 0;
    //嘴巴闭嘴程度
    public float mouseClose = 0;
    //嘴巴张大程度
    public float mouseOpenBig = 0;
    public List<MimetroPoint> landmarks;

    /**
     * Integer min and max over the truncated point coordinates. With an empty list this returns
     * (MAX_VALUE, MAX_VALUE, 0, 0). Because right and bottom start at 0, all-negative coordinates
     * leave them at 0. landmarks must be non-null.
     */
    public Rect getBoundingBox() {
        int left = 0x7fffffff;
        int top = 0x7fffffff;

        int right = 0;
        int bottom = 0;
        for (MimetroPoint point : landmarks) {
            if (point.X < left) {
                left = (int) point.X;
            }
            if (point.X > right) {
                right = (int) point.X;
            }

            if (point.Y < top) {
                top = (int) point.Y;
            }
            if (point.Y > bottom) {
                bottom = (int) point.Y;
            }
        }
        return new Rect(left, top, right, bottom);
    }
}
