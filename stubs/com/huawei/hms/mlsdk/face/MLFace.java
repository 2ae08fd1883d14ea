/*
 * Replacement for com.huawei.hms.mlsdk.face.MLFace of the HMS ML Kit face module (not served): a face
 * found in a frame, its border (box) in the frame's pixels and its features.
 */
package com.huawei.hms.mlsdk.face;

import android.graphics.Rect;

public class MLFace {
    private final Rect mBorder;
    private final MLFaceFeature mFeatures;

    MLFace(Rect border, MLFaceFeature features) {
        mBorder = border;
        mFeatures = features;
    }

    public Rect getBorder() {
        return new Rect(mBorder);
    }

    public MLFaceFeature getFeatures() {
        return mFeatures;
    }
}
