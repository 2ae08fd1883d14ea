/*
 * Carries no options. Instances come only from Factory.create and, since equals is not overridden,
 * compare by identity.
 */
package com.huawei.hms.mlsdk.gesture;

import com.huawei.hms.ml.common.utils.KeepOriginal;

@KeepOriginal
public class MLGestureAnalyzerSetting {

    private MLGestureAnalyzerSetting() {

    }

    @KeepOriginal
    public static class Factory {
        public Factory() {
        }

        public MLGestureAnalyzerSetting create() {
            return new MLGestureAnalyzerSetting();
        }
    }

}
