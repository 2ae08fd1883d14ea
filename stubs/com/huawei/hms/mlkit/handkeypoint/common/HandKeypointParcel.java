/*
 * Replacement for com.huawei.hms.mlkit.handkeypoint.common.HandKeypointParcel of the HMS ML Kit hand
 * keypoint module (not served): one detected hand, its joints, box and box score. In-process only,
 * like HandJoinParcel.
 */
package com.huawei.hms.mlkit.handkeypoint.common;

import android.graphics.Rect;

import java.util.List;

public class HandKeypointParcel {
    public List<HandJoinParcel> joints;
    public float rectScore;
    public Rect rect;

    public HandKeypointParcel(List<HandJoinParcel> joints, float rectScore, Rect rect) {
        this.joints = joints;
        this.rectScore = rectScore;
        this.rect = rect;
    }
}
