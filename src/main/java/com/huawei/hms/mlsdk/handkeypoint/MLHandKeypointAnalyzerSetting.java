/*
 * Immutable pair of scene type and hand-count limit that is passed to the detector, created only
 * through the nested Factory, which substitutes defaults for some out-of-range input. Value
 * equality lets it serve as part of the analyzer cache key.
 */
package com.huawei.hms.mlsdk.handkeypoint;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Arrays;

@KeepOriginal
public class MLHandKeypointAnalyzerSetting {
    public static final int TYPE_ALL = 0;

    public static final int TYPE_KEYPOINT_ONLY = 1;

    public static final int TYPE_RECT_ONLY = 2;

    public static final int MAX_HANDS_NUM = 10;

    private final int sceneType;
    
    private final int maxHandResults;

    private MLHandKeypointAnalyzerSetting(int sceneType, int maxHandResults) {
        this.sceneType = sceneType;
        this.maxHandResults = maxHandResults;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MLHandKeypointAnalyzerSetting)) {
            return false;
        } else {
            MLHandKeypointAnalyzerSetting target = (MLHandKeypointAnalyzerSetting) o;
            return (target.sceneType == this.sceneType) && (target.maxHandResults == this.maxHandResults);
        }
    }

    public int getMaxHandResults() {
        return this.maxHandResults;
    }

    public int getSceneType() {
        return this.sceneType;
    }

    @Override
    public int hashCode() {
        // Boxes both ints into an array hash, matching the two fields that equals compares.
        return Arrays.hashCode(new Object[] {this.sceneType, this.maxHandResults});
    }

    @KeepOriginal
    public static class Factory {
        /**
         * These defaults, TYPE_ALL and MAX_HANDS_NUM, apply when the setters are never called.
         */
        private int sceneType = MLHandKeypointAnalyzerSetting.TYPE_ALL;

        private int maxHandResults = MLHandKeypointAnalyzerSetting.MAX_HANDS_NUM;

        public MLHandKeypointAnalyzerSetting create() {
            return new MLHandKeypointAnalyzerSetting(this.sceneType, this.maxHandResults);
        }

        public MLHandKeypointAnalyzerSetting.Factory setMaxHandResults(int maxHandResults) {
            // Only negative values are replaced by MAX_HANDS_NUM; 0 and values above 10 are kept
            // as given, e.g. -3 gives 10 and 15 gives 15.
            if (maxHandResults < 0) {
                this.maxHandResults = MAX_HANDS_NUM;
            } else {
                this.maxHandResults = maxHandResults;
            }
            return this;
        }

        public MLHandKeypointAnalyzerSetting.Factory setSceneType(int sceneType) {
            // Only 1 and 2 are kept as given; anything else becomes TYPE_ALL, e.g. 3 or -1 gives
            // 0.
            if (sceneType <= 0 || sceneType > 2) {
                this.sceneType = TYPE_ALL;
            } else {
                this.sceneType = sceneType;
            }
            return this;
        }
    }
}
