/*
 * Java side of a native hand keypoint library: loadLibrary has to succeed before the native
 * methods are called, initialize loads the two models, handkeypointDetect fills the passed list,
 * and destroyInstance frees native state.
 */
package com.huawei.hms.mlkit.handkeypoint;

import android.content.res.AssetManager;
import android.util.Log;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.handkeypoint.data.HandKeypoints;
import com.huawei.hms.mlkit.handkeypoint.data.ImageData;

import java.util.List;

@KeepOriginal
public class HandKeypointDetectionJNI {
    private static final String TAG = "HandKeypointDetectionJNI";

    public native int initialize(AssetManager assetManager, String handDetectorModelPath,
        String handKeypointDetectorModelPath, int sceneType);

    public native int handkeypointDetect(ImageData imageData, List<HandKeypoints> results, int sceneType,
        int maxHandResults);

    public native int destroyInstance();

    public void loadLibrary() {
        try {
            // Load the shared lib.
            System.loadLibrary("hand_keypoint_detection_jni");
        } catch (UnsatisfiedLinkError e) {
            // A load failure is only logged; the native methods then throw UnsatisfiedLinkError
            // when they are called.
            Log.e(TAG, "loadLibrary failed. UnsatisfiedLinkError e: " + e);
        }
    }
}
