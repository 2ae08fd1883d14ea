/*
 * Holds one detected hand: its joint list, its bounding rectangle and its score. getHandKeypoint
 * looks up a joint by type code and returns a (-1, -1, -1, -1) placeholder rather than null when
 * that type is absent.
 */
package com.huawei.hms.mlsdk.handkeypoint;

import android.graphics.Rect;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.internal.client.Objects;

import java.util.ArrayList;
import java.util.List;

@KeepOriginal
public class MLHandKeypoints {

    private final List<MLHandKeypoint> handKeypoints = new ArrayList<>();

    private final Rect rect;

    private final float score;

    public MLHandKeypoints(List<MLHandKeypoint> handKeypointList, Rect rect, float score) {
        // The given list is copied into this object's own list, so later changes to the caller's
        // list do not show here; passing a null list throws.
        handKeypoints.addAll(handKeypointList);
        this.rect = rect;
        this.score = score;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MLHandKeypoints)) {
            return false;
        }
        MLHandKeypoints another = (MLHandKeypoints) o;
        return Objects.equal(this.handKeypoints, another.getHandKeypoints())
                && Objects.equal(this.rect, another.getRect())
                && Objects.equal(this.score, another.getScore());
    }

    public MLHandKeypoint getHandKeypoint(int type) {
        if (handKeypoints != null && handKeypoints.size() > 0) {
            // If a type occurs more than once, the first matching joint in list order is returned.
            for (int i = 0; i < handKeypoints.size(); i++) {
                MLHandKeypoint detail = handKeypoints.get(i);
                if (detail != null && detail.getType() == type) {
                    return detail;
                }
            }
        }
        // Callers can recognise a miss by getType() returning -1.
        MLHandKeypoint hand = new MLHandKeypoint(-1.0f, -1.0f, -1, -1);
        return hand;
    }

    public List<MLHandKeypoint> getHandKeypoints() {
        return handKeypoints;
    }

    public Rect getRect() {
        return rect;
    }

    public float getScore() {
        return score;
    }

    @Override
    public int hashCode() {
        // Hashes only the joint list; since equals also compares that list, equal objects still
        // get equal hashes.
        return Objects.hashCode(handKeypoints);
    }
}
