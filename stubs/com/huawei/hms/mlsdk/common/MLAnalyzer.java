/*
 * Replacement for com.huawei.hms.mlsdk.common.MLAnalyzer of the HMS ML Kit base (not served): an
 * analyzer that finds things of type T in a frame.
 */
package com.huawei.hms.mlsdk.common;

import android.util.SparseArray;

public abstract class MLAnalyzer<T> {
    /** The results found in the frame, keyed 0..n-1. */
    public abstract SparseArray<T> analyseFrame(MLFrame frame);
}
