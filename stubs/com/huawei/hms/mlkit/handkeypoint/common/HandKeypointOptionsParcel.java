/*
 * Replacement for com.huawei.hms.mlkit.handkeypoint.common.HandKeypointOptionsParcel of the HMS ML Kit
 * hand keypoint module (not served): the options of a call to the delegate. In-process only, like
 * HandJoinParcel.
 */
package com.huawei.hms.mlkit.handkeypoint.common;

import android.os.Bundle;

public class HandKeypointOptionsParcel {
    public Bundle bundle;
    public int sceneType;
    public int maxHandResults;

    public HandKeypointOptionsParcel(Bundle bundle, int sceneType, int maxHandResults) {
        this.bundle = bundle;
        this.sceneType = sceneType;
        this.maxHandResults = maxHandResults;
    }
}
