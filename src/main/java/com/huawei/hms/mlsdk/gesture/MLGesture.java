/*
 * Immutable gesture result that pairs a category code with its detection box and confidence. The
 * int constants are the category codes, numbered consecutively from 0 to 24, that getCategory can
 * be compared against. Equality and hashing both use all three fields. Two results with the same
 * category, box and score therefore count as equal and hash alike, which keeps them usable as map
 * keys or set members.
 */
package com.huawei.hms.mlsdk.gesture;

import android.graphics.Rect;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.internal.client.Objects;

@KeepOriginal
public class MLGesture {

    public static final int ONE = 0;

    public static final int SECOND = 1;

    public static final int THREE = 2;

    public static final int FOUR = 3;

    public static final int FIVE = 4;

    public static final int SIX = 5;

    public static final int SEVEN = 6;

    public static final int EIGHT = 7;

    public static final int NINE = 8;

    public static final int DISS = 9;

    public static final int FIST = 10;

    public static final int GOOD = 11;

    public static final int HEART = 12;

    public static final int OK = 13;

    public static final int UNKNOWN = 14;

    public static final int BOW = 15;

    public static final int DOUBLE_UP = 16;

    public static final int FUCK = 17;

    public static final int HEART_A = 18;

    public static final int HEART_B = 19;

    public static final int HEART_C = 20;

    public static final int PRAY = 21;

    public static final int ROCK = 22;

    public static final int THANK = 23;

    public static final int UP = 24;


    /**
     * Gesture category
     */
    private final int category;

    /**
     * Detection box
     */
    private final Rect rect;

    /**
     * Confidence of gesture
     */
    private final float score;

    /**
     * Stores rect by reference, so a caller that later mutates that Rect changes this result and
     * its hash code.
     */
    public MLGesture(int category, Rect rect, float score) {
        this.category = category;
        this.rect = rect;
        this.score = score;
    }

    /**
     * to get category
     *
     * @return category describe gesture does exit in image
     */
    public int getCategory() {
        return category;
    }

    /**
     * to get Rect
     *
     * @return Rect  describe gesture position information in image
     */
    public Rect getRect() {
        return rect;
    }

    /**
     * to get score
     *
     * @return score represent gesture exist in image the degree of confidence
     */
    public float getScore() {
        return score;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares; changing one method without the
        // other breaks hash-based collections.
        return Objects.hashCode(category, rect, score);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MLGesture)) {
            return false;
        }
        MLGesture other = (MLGesture) obj;
        // Compares the other object through its getters, so a subclass that overrides them is
        // compared by the overridden values.
        return Objects.equal(category, other.getCategory()) &&
                Objects.equal(rect, other.getRect()) &&
                Objects.equal(score, other.getScore());
    }
}
