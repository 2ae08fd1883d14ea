package com.huawei.hms.mlkit.handkeypoint.data;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * Immutable keypoint holding a position, a type code and a confidence, all fixed at construction.
 */
@KeepOriginal
public class HandKeypoint {
    /**
     * Horizontal coordinate of key points
     */
    public final float pointX;

    /**
     * Vertical coordinate of key points
     */
    public final float pointY;

    /**
     * Type of key point
     */
    public final int type;

    /**
     * Confidence
     */
    public final float score;

    public HandKeypoint(float pointX, float pointY, int type, float score) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.type = type;
        this.score = score;
    }
}
