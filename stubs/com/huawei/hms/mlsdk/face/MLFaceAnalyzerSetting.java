/*
 * Replacement for com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting of the HMS ML Kit face module (not
 * served): the options of a face analyzer, built with its Factory.
 */
package com.huawei.hms.mlsdk.face;

public class MLFaceAnalyzerSetting {
    /** Look at every pixel. */
    public static final int TYPE_PRECISION = 1;
    /** Look at every other pixel in each direction. */
    public static final int TYPE_SPEED = 2;

    private final int mFeatureType;
    private final int mPerformanceType;
    private final boolean mPoseDisabled;

    private MLFaceAnalyzerSetting(int featureType, int performanceType, boolean poseDisabled) {
        mFeatureType = featureType;
        mPerformanceType = performanceType;
        mPoseDisabled = poseDisabled;
    }

    public int getPerformanceType() {
        return mPerformanceType;
    }

    public static class Factory {
        private int mFeatureType;
        private int mPerformanceType = TYPE_PRECISION;
        private boolean mPoseDisabled;

        /** Which face features (age, sex...) to estimate. */
        public Factory setFeatureType(int featureType) {
            mFeatureType = featureType;
            return this;
        }

        public Factory setPerformanceType(int performanceType) {
            mPerformanceType = performanceType;
            return this;
        }

        public Factory setPoseDisabled(boolean poseDisabled) {
            mPoseDisabled = poseDisabled;
            return this;
        }

        public MLFaceAnalyzerSetting create() {
            return new MLFaceAnalyzerSetting(mFeatureType, mPerformanceType, mPoseDisabled);
        }
    }
}
