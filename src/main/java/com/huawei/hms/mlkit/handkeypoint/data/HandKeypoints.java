/*
 * Holds one detected hand: its keypoints, its detection box and its confidence. The keypoint list
 * is created once and filled only through the constructor or the returned list.
 */
package com.huawei.hms.mlkit.handkeypoint.data;

import android.graphics.Rect;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.ArrayList;
import java.util.List;

@KeepOriginal
public class HandKeypoints {
    /**
     * List of key points
     */
    public final List<HandKeypoint> handKeypoints = new ArrayList<>();

    /**
     * Detection box
     */
    public Rect rect;

    /**
     * Confidence
     */
    public float score;

    public List<HandKeypoint> getHandKeypoints() {
        return handKeypoints;
    }

    public HandKeypoints() {

    }

    /**
     * Copies the given entries into the owned list, so later changes to the caller's list do not
     * show here; a null list throws from addAll.
     */
    public HandKeypoints(List<HandKeypoint> handKeypoints, Rect rect, float score) {
        this.handKeypoints.addAll(handKeypoints);
        this.rect = rect;
        this.score = score;
    }
}
