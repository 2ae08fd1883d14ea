/*
 * Hands out gesture analyzers bound to an application. getInstance builds a new factory on every
 * call, tied to the default MLApplication.
 */
package com.huawei.hms.mlsdk.gesture;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLApplication;

@KeepOriginal
public class MLGestureAnalyzerFactory {

    /**
     * One default setting object shared by every factory, so the no-argument getGestureAnalyzer
     * always passes the same setting to create's cache key.
     */
    private static MLGestureAnalyzerSetting gestureSetting = new MLGestureAnalyzerSetting.Factory().create();

    private final MLApplication application;

    private MLGestureAnalyzerFactory(MLApplication application) {
        this.application = application;
    }

    public static MLGestureAnalyzerFactory getInstance() {
        return getInstance(MLApplication.getInstance());
    }

    public  MLGestureAnalyzer getGestureAnalyzer() {
        return MLGestureAnalyzer.create(application, gestureSetting);
    }

    private static MLGestureAnalyzerFactory getInstance(MLApplication application) {
        return new MLGestureAnalyzerFactory(application);
    }

    public MLGestureAnalyzer getGestureAnalyzer(MLGestureAnalyzerSetting settings) {
        return MLGestureAnalyzer.create(application, settings);
    }
}
