/*
 * Replacement for com.huawei.hms.mlkit.handkeypoint.common.HandKeypointFrameParcel of the HMS ML Kit
 * hand keypoint module (not served): the picture given to the delegate, as bytes of a format and
 * rotation or as a bitmap. In-process only, like HandJoinParcel.
 */
package com.huawei.hms.mlkit.handkeypoint.common;

import android.graphics.Bitmap;

public class HandKeypointFrameParcel {
    public byte[] bytes;
    public Bitmap bitmap;
    public int width;
    public int height;
    public int format;
    public int rotation;
}
