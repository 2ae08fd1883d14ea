/*
 * Replacement for com.huawei.hms.mlkit.gesture.data.Gesture of the HMS ML Kit gesture module (not
 * served): one gesture as the native detector (GestureJNI) reports it.
 */
package com.huawei.hms.mlkit.gesture.data;

import android.graphics.Rect;

public class Gesture {
    public int category;
    public Rect rect;
    public float score;
}
