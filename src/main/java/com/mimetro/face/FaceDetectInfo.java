/*
 * Plain field holder; each field is set on its own by whoever fills it.
 */
package com.mimetro.face;

/**
 * 人脸框，width/height 由 right-left、bottom-top 得出
 */
public class FaceDetectInfo {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int width;
    public int height;
}
