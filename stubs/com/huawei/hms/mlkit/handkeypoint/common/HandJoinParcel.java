/*
 * Replacement for com.huawei.hms.mlkit.handkeypoint.common.HandJoinParcel of the HMS ML Kit hand
 * keypoint module (not served): one joint of a detected hand. It only travels within the process
 * (the delegate here has no cross-process proxy), so it isn't Parcelable.
 */
package com.huawei.hms.mlkit.handkeypoint.common;

public class HandJoinParcel {
    public float x;
    public float y;
    public float score;
    public int type;

    public HandJoinParcel(float x, float y, float score, int type) {
        this.x = x;
        this.y = y;
        this.score = score;
        this.type = type;
    }
}
