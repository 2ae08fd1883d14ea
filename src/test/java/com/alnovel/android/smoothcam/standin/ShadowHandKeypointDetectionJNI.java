package com.alnovel.android.smoothcam.standin;

import android.content.res.AssetManager;

import java.util.List;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native hand detector of HMS ML Kit (library hand_keypoint_detection_jni, not
 * served; its models are not rebuilt): it initialises and destroys with success and finds no
 * hand, leaving the results list empty.
 */
@Implements(className = "com.huawei.hms.mlkit.handkeypoint.HandKeypointDetectionJNI")
public class ShadowHandKeypointDetectionJNI {

    @Implementation
    protected int initialize(AssetManager assetManager, String handDetectorModelPath,
                             String handKeypointDetectorModelPath, int sceneType) {
        return 0;
    }

    @Implementation
    protected int handkeypointDetect(@ClassName("com.huawei.hms.mlkit.handkeypoint.data.ImageData") Object imageData,
                                     List<?> results, int sceneType, int maxHandResults) {
        return 0;
    }

    @Implementation
    protected int destroyInstance() {
        return 0;
    }
}
