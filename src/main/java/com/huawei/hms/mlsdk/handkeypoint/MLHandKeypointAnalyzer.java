/*
 * Runs hand keypoint detection on MLFrame images by handing them to the shared remote engine and
 * mapping the returned parcels into MLHandKeypoints results. Analyzers are cached in a static map
 * keyed by the app's unique key plus the setting, so equal settings for the same app yield the
 * same instance. Each detection rebuilds the options parcel from the app bundle and the setting,
 * converts the frame into a HandKeypointFrameParcel, calls the engine and converts the result
 * list. analyseFrame returns that list synchronously as a SparseArray, while asyncAnalyseFrame
 * returns it from a background Task.
 */
package com.huawei.hms.mlsdk.handkeypoint;

import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.handkeypoint.common.HandJoinParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointFrameParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointOptionsParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointParcel;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.gesture.RemoteHandKeypointEngine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@KeepOriginal
public class MLHandKeypointAnalyzer extends MLAnalyzer<MLHandKeypoints> {
    private static final String SDK_MODULE_VERSION_KEY_SRC = "com.huawei.hms.client.service.name:ml-computer-vision";

    private static final String SDK_MODULE_NAME = "ml-computer-vision-handkeypoint:";

    private static final String TAG = "HandKeypoint_MLHandKeypointAnalyzer";

    /**
     * Entries are only ever added; this class never removes one, so each distinct app and setting
     * pair keeps its analyzer for later create calls.
     */
    private static Map<AppSettingHolder<MLHandKeypointAnalyzerSetting>, MLHandKeypointAnalyzer> appSettingHandKeypointMap = new HashMap<>();

    private MLApplication app;

    private MLHandKeypointAnalyzerSetting setting;

    private MLHandKeypointAnalyzer(MLApplication app, MLHandKeypointAnalyzerSetting setting) {
        this.app = app;
        this.setting = setting;
    }

    protected static synchronized MLHandKeypointAnalyzer create(MLApplication app, MLHandKeypointAnalyzerSetting setting) {
        SmartLog.i(TAG, "create|Enter!");
        // The key relies on the value equality of the setting, so a later call with an equal
        // setting finds this same entry.
        AppSettingHolder<MLHandKeypointAnalyzerSetting> appSettingHolder = AppSettingHolder.create(app.getUniqueKey(), setting);
        MLHandKeypointAnalyzer analyzer = appSettingHandKeypointMap.get(appSettingHolder);
        if (analyzer == null) {
            analyzer = new MLHandKeypointAnalyzer(app, setting);
            appSettingHandKeypointMap.put(appSettingHolder, analyzer);
        }
        // Runs on every create, cached or not, so the engine is prepared and a download request is
        // made each time.
        RemoteHandKeypointEngine.getInstance().prepare(app.getAppContext());

        // Pass the app information and the SDK module version to the remote module.
        Bundle frameworkInfo = app.toBundle();
        frameworkInfo.putString(SDK_MODULE_VERSION_KEY_SRC, SDK_MODULE_NAME + "3.11.0.301");
        HandKeypointOptionsParcel configuration = new HandKeypointOptionsParcel(
            frameworkInfo, setting.getSceneType(), setting.getMaxHandResults());

        // A failed initialization is only logged; the analyzer is still returned, and its detect
        // calls will try to initialize again.
        int ret = RemoteHandKeypointEngine.getInstance().initialize(configuration);
        if (ret < 0) {
            SmartLog.e(TAG, "create|Initial failed.");
        }
        return analyzer;
    }

    @Override
    public SparseArray<MLHandKeypoints> analyseFrame(MLFrame frame) {
        if (frame == null) {
            SmartLog.e(TAG, "analyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        HandKeypointFrameParcel boxFrame = this.convert(frame.getFrame(false, true));
        SparseArray<MLHandKeypoints> detects = new SparseArray<MLHandKeypoints>();
        // Pass the app information and the SDK module version to the remote module.
        Bundle frameworkInfo = app.toBundle();
        frameworkInfo.putString(SDK_MODULE_VERSION_KEY_SRC, SDK_MODULE_NAME + "3.11.0.301");
        HandKeypointOptionsParcel configuration = new HandKeypointOptionsParcel(
            frameworkInfo, setting.getSceneType(), setting.getMaxHandResults());

        // The engine returns an empty list when the module is unavailable or initialization fails,
        // so those cases surface only as the empty-results log below rather than as an exception.
        List<HandKeypointParcel> detectInfos = RemoteHandKeypointEngine.getInstance().detect(app.getAppContext(), boxFrame, configuration);
        List<MLHandKeypoints> results = convert(detectInfos);
        if (results.isEmpty()) {
            SmartLog.e(TAG, "analyseFrame|results is empty!");
        }
        // Keys are positions 0 to n-1 in the engine's result order, e.g. two detected hands give
        // keys 0 and 1.
        for (int index = 0; index < results.size(); index++) {
            detects.put(index, results.get(index));
        }
        return detects;
    }

    public Task<List<MLHandKeypoints>> asyncAnalyseFrame(MLFrame mlFrame) {
        if (mlFrame == null) {
            SmartLog.e(TAG, "asyncAnalyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }

        mlFrame.initialize();
        // The frame is resolved on the calling thread; only building the options, converting and
        // detecting run in the background.
        final MLFrame frame = mlFrame.getFrame(false, true);
        // Because the engine's detect is synchronized, background tasks from several analyzers
        // take turns on it.
        return Tasks.callInBackground(new Callable<List<MLHandKeypoints>>() {
            @Override
            public List<MLHandKeypoints> call() {
                // Pass the app information and the SDK module version to the remote module.
                Bundle frameworkInfo = app.toBundle();
                frameworkInfo.putString(SDK_MODULE_VERSION_KEY_SRC, SDK_MODULE_NAME + "3.11.0.301");
                HandKeypointOptionsParcel configuration = new HandKeypointOptionsParcel(
                    frameworkInfo, setting.getSceneType(), setting.getMaxHandResults());

                List<HandKeypointParcel> detectInfos = RemoteHandKeypointEngine.getInstance().detect(
                    app.getAppContext(), convert(frame), configuration);
                List<MLHandKeypoints> results = convert(detectInfos);
                if (results.isEmpty()) {
                    SmartLog.e(TAG, "asyncAnalyseFrame|results is empty!");
                }
                return results;
            }
        });
    }

    public void stop() {
        SmartLog.i(TAG, "stop|Enter!");
        // Releases the shared engine, so every other cached analyzer loses its initialized
        // delegate too; their next detect tries to initialize again.
        RemoteHandKeypointEngine.getInstance().release(app.getAppContext());
    }

    /**
     * Copies width, height, format and rotation quadrant from the frame's property, plus whichever
     * of byte data and bitmap are present; a missing byte buffer leaves bytes unset.
     */
    private HandKeypointFrameParcel convert(MLFrame frame) {
        HandKeypointFrameParcel boxFrame = new HandKeypointFrameParcel();
        MLFrame.Property property = frame.acquireProperty();
        boxFrame.width = property.getWidth();
        boxFrame.height = property.getHeight();
        boxFrame.format = property.getFormatType();
        boxFrame.rotation = property.getQuadrant();

        ByteBuffer bypeBuffer = frame.getByteBuffer();
        if (bypeBuffer != null) {
            // array() hands over the buffer's backing array itself, not a copy.
            boxFrame.bytes = bypeBuffer.array();
        }

        if (frame.readBitmap() == null) {
            boxFrame.bitmap = null;
        } else {
            boxFrame.bitmap = frame.readBitmap();
        }
        return boxFrame;
    }

    /**
     * Maps each parcel to one MLHandKeypoints in list order, turning every joint into an
     * MLHandKeypoint and carrying over the hand rectangle and its score; a null list becomes an
     * empty one.
     */
    private static List<MLHandKeypoints> convert(List<HandKeypointParcel> result) {
        List<MLHandKeypoints> resultList = new ArrayList<>();
        if (result == null) {
            SmartLog.w(TAG, "convert|result is null!");
            return new ArrayList<MLHandKeypoints>();
        }

        for (int i = 0; i < result.size(); i++) {
            HandKeypointParcel keypointsParcel = result.get(i);
            List<MLHandKeypoint> handKeypointList = new ArrayList<>();
            for (HandJoinParcel handJoin : keypointsParcel.joints) {
                handKeypointList.add(new MLHandKeypoint(handJoin.x, handJoin.y, handJoin.type, handJoin.score));
            }
            resultList.add(new MLHandKeypoints(handKeypointList, result.get(i).rect, result.get(i).rectScore));
        }
        return resultList;
    }
}
