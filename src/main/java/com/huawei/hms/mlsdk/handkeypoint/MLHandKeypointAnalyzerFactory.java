/*
 * Hands out hand keypoint analyzers bound to an MLApplication, using a shared default setting when
 * none is given. The public getInstance builds a new factory around the default application on
 * every call, while the analyzers themselves are cached by MLHandKeypointAnalyzer.create.
 */
package com.huawei.hms.mlsdk.handkeypoint;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLApplication;

@KeepOriginal
public class MLHandKeypointAnalyzerFactory {
    /**
     * Built with the Factory defaults, TYPE_ALL and 10 hands, so it equals any custom setting with
     * those values and maps to the same cached analyzer.
     */
    private static MLHandKeypointAnalyzerSetting handKeypointSetting
        = new MLHandKeypointAnalyzerSetting.Factory().create();

    private final MLApplication application;

    private MLHandKeypointAnalyzerFactory(MLApplication application) {
        this.application = application;
    }

    public static MLHandKeypointAnalyzerFactory getInstance() {
        return getInstance(MLApplication.getInstance());
    }

    public MLHandKeypointAnalyzer getHandKeypointAnalyzer() {
        return MLHandKeypointAnalyzer.create(this.application, handKeypointSetting);
    }

    private static MLHandKeypointAnalyzerFactory getInstance(MLApplication application) {
        return new MLHandKeypointAnalyzerFactory(application);
    }

    public MLHandKeypointAnalyzer getHandKeypointAnalyzer(MLHandKeypointAnalyzerSetting setting) {
        return MLHandKeypointAnalyzer.create(this.application, setting);
    }
}
