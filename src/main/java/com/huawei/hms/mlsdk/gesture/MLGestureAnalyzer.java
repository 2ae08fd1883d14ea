/*
 * Runs gesture detection on frames by handing them to the shared RemoteOnDeviceGesture engine and
 * turning its results into MLGesture objects. create caches one analyzer per application key and
 * setting pair, but every analyzer uses the same engine instance and its initialized state. The
 * expected order is create, then analyseFrame or asyncAnalyseFrame, then stop. stop releases the
 * engine for all analyzers.
 */
package com.huawei.hms.mlsdk.gesture;

import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.gesture.common.GestureFrameParcel;
import com.huawei.hms.mlkit.gesture.common.GestureOptionsParcel;
import com.huawei.hms.mlkit.gesture.common.GestureParcel;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@KeepOriginal
public class MLGestureAnalyzer extends MLAnalyzer<MLGesture> {

    public static final String METADATA_NAME = "com.huawei.hms.client.service.name:ml-computer-vision";
    public static final String METADATA_VALUE = "ml-computer-vision-handkeypoint:3.11.0.301";

    private static final String TAG = "Gesture_MLGestureAnalyzer";

    /**
     * Only create touches this map, and create is synchronized.
     */
    private static Map<AppSettingHolder<MLGestureAnalyzerSetting>, MLGestureAnalyzer> appSettingGestureMap = new HashMap<>();

    private MLApplication app;

    private MLGestureAnalyzer(MLApplication application, MLGestureAnalyzerSetting settings) {
        app = application;
    }

    /**
     * Builds the engine's frame parcel from the frame's properties. frameData stays null for a
     * frame without a byte buffer, and array() passes the whole backing array rather than a copy.
     */
    private GestureFrameParcel convert(MLFrame frame) {
        MLFrame.Property temp = frame.acquireProperty();
        byte[] frameData = null;
        if (frame.getByteBuffer() != null) {
            frameData = frame.getByteBuffer().array();
        }
        return new GestureFrameParcel(frameData, temp.getWidth(), temp.getHeight(), temp.getQuadrant(), temp.getFormatType(), frame.readBitmap());
    }

    protected static synchronized MLGestureAnalyzer create(MLApplication application, MLGestureAnalyzerSetting settings) {
        SmartLog.i(TAG, "create|Enter!");
        MLGestureAnalyzer analyzer = null;
        AppSettingHolder<MLGestureAnalyzerSetting> key = AppSettingHolder.create(application.getUniqueKey(), settings);
        analyzer = appSettingGestureMap.get(key);
        if (analyzer == null){
            analyzer = new MLGestureAnalyzer(application, settings);
            appSettingGestureMap.put(key, analyzer);
        }
        // Runs on every call, even for a cached analyzer; initialize returns 0 at once when the
        // engine is already up.
        RemoteOnDeviceGesture.getInstance().prepare(application.getAppContext());
        Bundle bundle = application.toBundle();
        bundle.putString(METADATA_NAME, METADATA_VALUE);
        GestureOptionsParcel parcel = new GestureOptionsParcel(bundle);
        int result = RemoteOnDeviceGesture.getInstance().initialize(parcel);
        // A failed initialize is only logged and the analyzer is still returned; detectFromRemote
        // tries to initialize again on the first detection.
        if (result < 0) {
            SmartLog.e(TAG, "create|Initial failed.");
        }
        return analyzer;
    }

    @Override
    public SparseArray<MLGesture> analyseFrame(MLFrame ml_image) {
        SmartLog.d(TAG, "analyseFrame|Enter!");
        if(ml_image == null){
            SmartLog.e(TAG, "analyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        ml_image.initialize();
        MLFrame frame = ml_image.getFrame(false, true);
        SparseArray<MLGesture> sparseArray = new SparseArray<>();
        // The options bundle is rebuilt for each frame from the application's bundle plus the
        // service metadata entry.
        Bundle bundle = app.toBundle();
        bundle.putString(METADATA_NAME, METADATA_VALUE);
        GestureOptionsParcel parcel = new GestureOptionsParcel(bundle);
        List<MLGesture> list = convert(RemoteOnDeviceGesture.getInstance().detectFromRemote(app.getAppContext(), convert(frame), parcel));
        if (list.isEmpty()) {
            SmartLog.e(TAG, "gestureAnalyseFrame|results is empty!");
        }
        // Keys are positions 0 to n-1 in detection order; an empty result gives an empty
        // SparseArray, not an exception.
        for (int index = 0; index < list.size(); index++) {
            sparseArray.put(index, list.get(index));
        }
        return sparseArray;
    }

    public Task<List<MLGesture>> asyncAnalyseFrame(MLFrame ml_image){
        if(ml_image == null){
            SmartLog.e(TAG, "asyncAnalyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        ml_image.initialize();
        // Detection and frame conversion both run on a background thread, so the caller must leave
        // the frame unchanged until the task completes.
        return Tasks.callInBackground(new Callable<List<MLGesture>>() {
            @Override
            public List<MLGesture> call() {
                Bundle bundle = app.toBundle();
                bundle.putString(METADATA_NAME, METADATA_VALUE);
                GestureOptionsParcel parcel = new GestureOptionsParcel(bundle);
                List<MLGesture> list = convert(RemoteOnDeviceGesture.getInstance().detectFromRemote(app.getAppContext(), convert(ml_image), parcel));
                if (list.isEmpty()) {
                    SmartLog.e(TAG, "asyncAnalyseFrame|results is empty!");
                }
                return list;
            }
        });
    }

    /**
     * Releases the shared engine, which every analyzer uses, until a later detection runs
     * initialize again.
     */
    public void stop() {
        SmartLog.i(TAG, "gestureStop|Enter!");
        RemoteOnDeviceGesture.getInstance().release(app.getAppContext());
    }

    /**
     * Maps a null engine result to an empty list so callers never receive null; otherwise it
     * builds one MLGesture per parcel, keeping their order.
     */
    private static final List<MLGesture> convert(List<GestureParcel> data) {
        if (data == null) {
            SmartLog.w(TAG, "convert|result is null!");
            return new ArrayList<>();
        }
        List<MLGesture> result = new ArrayList<>();
        for (GestureParcel parcel : data) {
            result.add(new MLGesture(parcel.category, parcel.rect, parcel.score.floatValue()));
        }
        return result;
    }
}
