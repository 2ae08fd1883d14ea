/*
 * Immutable value for one detected hand joint: image coordinates, a joint type code and a
 * confidence score, with value equality over all four fields. The TYPE constants number 21 joints,
 * from 0 for the wrist through 20, with four consecutive codes per finger in the order thumb,
 * forefinger, middle, ring, little. The analyzer copies the type straight from the remote joint
 * data without checking it.
 */
package com.huawei.hms.mlsdk.handkeypoint;

import com.huawei.hms.common.util.Objects;
import com.huawei.hms.ml.common.utils.KeepOriginal;

@KeepOriginal
public class MLHandKeypoint {
    public static final int TYPE_WRIST = 0;

    /**
     * Finger n, counting the thumb as 0, starts at code 1 + 4n; e.g. the ring finger, n = 3,
     * starts at 13 and ends at 16.
     */
    public static final int TYPE_THUMB_FIRST = 1;

    public static final int TYPE_THUMB_SECOND = 2;

    public static final int TYPE_THUMB_THIRD = 3;

    public static final int TYPE_THUMB_FOURTH = 4;

    public static final int TYPE_FOREFINGER_FIRST = 5;

    public static final int TYPE_FOREFINGER_SECOND = 6;

    public static final int TYPE_FOREFINGER_THIRD = 7;

    public static final int TYPE_FOREFINGER_FOURTH = 8;

    public static final int TYPE_MIDDLE_FINGER_FIRST = 9;

    public static final int TYPE_MIDDLE_FINGER_SECOND = 10;

    public static final int TYPE_MIDDLE_FINGER_THIRD = 11;

    public static final int TYPE_MIDDLE_FINGER_FOURTH = 12;

    public static final int TYPE_RING_FINGER_FIRST = 13;

    public static final int TYPE_RING_FINGER_SECOND = 14;

    public static final int TYPE_RING_FINGER_THIRD = 15;

    public static final int TYPE_RING_FINGER_FOURTH = 16;

    public static final int TYPE_LITTLE_FINGER_FIRST = 17;

    public static final int TYPE_LITTLE_FINGER_SECOND = 18;

    public static final int TYPE_LITTLE_FINGER_THIRD = 19;

    public static final int TYPE_LITTLE_FINGER_FOURTH = 20;

    private final float pointX;

    private final float pointY;

    private final int type;

    private final float score;

    /**
     * Values are stored exactly as given with no range checks; MLHandKeypoints uses (-1, -1, -1,
     * -1) as its not-found result.
     */
    public MLHandKeypoint(float pointX, float pointY, int type, float score) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.type = type;
        this.score = score;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MLHandKeypoint)) {
            return false;
        }
        MLHandKeypoint another = (MLHandKeypoint) o;
        // All four fields are compared, so two points at the same spot with different scores are
        // not equal.
        return Objects.equal(this.pointX, another.getPointX())
            && Objects.equal(this.pointY, another.getPointY())
            && Objects.equal(this.type, another.getType())
            && Objects.equal(this.score, another.getScore());
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public float getScore() {
        return score;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, keeping the two methods consistent.
        return Objects.hashCode(pointX, pointY, type, score);
    }
}
