/*
 * A mutable point: the constructor sets X and Y, and both stay writable.
 */
package com.mimetro.model;

/**
 * 一个二维点（图像坐标）
 */
public class MimetroPoint {
    public float X;
    public float Y;

    public MimetroPoint(float x, float y) {
        X = x;
        Y = y;
    }
}
