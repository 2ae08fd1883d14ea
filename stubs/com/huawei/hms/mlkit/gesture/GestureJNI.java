/*
 * Stand-in for com.huawei.hms.mlkit.gesture.GestureJNI of the HMS ML Kit gesture module (not served),
 * the bridge to the module's native gesture detector and its model, an engine that isn't rebuilt
 * here. There is no native library to load; initialize succeeds when the model file is there, and
 * gestureDetect checks its input and reports no gesture.
 */
package com.huawei.hms.mlkit.gesture;

import android.content.res.AssetManager;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.gesture.data.Gesture;
import com.huawei.hms.mlkit.gesture.data.ImageData;

import java.io.File;
import java.util.ArrayList;

@KeepOriginal
public class GestureJNI {
    private static final String TAG = "Gesture_GestureJNI";
    private boolean mInitialized;

    public void loadLibrary() {
        SmartLog.i(TAG, "loadLibrary|no native gesture detector in this build: no gesture is ever detected");
    }

    /** 0 when the model file exists, else -1. */
    public int initialize(AssetManager assetManager, String modelPath) {
        mInitialized = modelPath != null && new File(modelPath).isFile();
        return mInitialized ? 0 : -1;
    }

    /** Adds the gestures found to the list (none here); 0 on success, -1 before initialize or without an image. */
    public int gestureDetect(ImageData imageData, ArrayList<Gesture> gestures) {
        return mInitialized && imageData != null && gestures != null ? 0 : -1;
    }

    public int destroyInstance() {
        mInitialized = false;
        return 0;
    }
}
