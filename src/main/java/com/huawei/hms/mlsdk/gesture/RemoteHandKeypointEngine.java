/*
 * Wraps a dynamically loaded hand-keypoint delegate behind one process-wide instance and tracks
 * with a single flag whether that delegate has been initialized. Callers run prepare to set up the
 * loader and request the module download, then initialize with options, then detect for each
 * frame, and finally release to tear everything down. Because detect also initializes lazily, an
 * explicit initialize call can be skipped. Every public entry except isAvailable is synchronized
 * on the shared instance, so callers from different analyzers run one at a time. Failures are
 * logged and turned into -1 or an empty list rather than thrown.
 */
package com.huawei.hms.mlsdk.gesture;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointFrameParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointOptionsParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointParcel;
import com.huawei.hms.mlkit.handkeypoint.common.IRemoteHKPDelegate;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;

import java.util.ArrayList;
import java.util.List;

public class RemoteHandKeypointEngine {
    /**
     * True only after the remote initialize returned a non-negative code, and cleared by release;
     * it guards both repeated initialization and detection.
     */
    private boolean initialized = false;

    private RemoteHandKeypointEngine() {
    }

    /**
     * The holder class is loaded on the first call, so under JVM class-initialization rules the
     * instance is created lazily and exactly once.
     */
    public static RemoteHandKeypointEngine getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void prepare(Context context) {
        // The initializer gets the context first, because notifyDownload then queries that same
        // initializer for the module.
        RemoteHandKeypointInitializer.getInstance().initial(context);
        notifyDownload(context);
    }

    public synchronized void release(Context context) {
        SmartLog.i("HandKeypoint_remoteOnDeviceHandKeypoint", "release|Enter!");
        // Destroy on the delegate runs only if it was initialized, but the adapter manager and
        // initializer are released either way.
        if (initialized) {
            this.destroy();
            this.initialized = false;
        }
        AvailableAdapterManager.getInstance().release(context);
        RemoteHandKeypointInitializer.getInstance().release();
    }

    public synchronized int initialize(HandKeypointOptionsParcel configuration) {
        // Repeat calls return 0 without reaching the delegate, even when the options differ from
        // those of the first call.
        if (this.initialized) {
            return 0;
        }
        SmartLog.i("HandKeypoint_remoteOnDeviceHandKeypoint", "initialize|" + "[3.11.0.301]");
        IInitializer initializer = RemoteHandKeypointInitializer.getInstance();
        IInterface delegate = initializer.getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "initialize|delegate is null!");
            return -1;
        } else {
            int ret;
            try {
                // The loader's context is wrapped so it can be passed across the delegate
                // interface.
                IObjectWrapper context = ObjectWrapper.wrap(initializer.getDynamicContext());
                if (delegate instanceof IRemoteHKPDelegate) {
                    ret = ((IRemoteHKPDelegate) delegate).initialize(context, configuration);
                } else {
                    ret = -1;
                }
                // Any non-negative code counts as success and is returned unchanged, e.g. 2
                // returns 2; every negative code, a wrong delegate type and an exception all
                // collapse to -1.
                if (ret >= 0) {
                    this.initialized = true;
                    SmartLog.i("HandKeypoint_remoteOnDeviceHandKeypoint", "initialize|success!");
                    return ret;
                } else {
                    SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "initialize|failure " + ret);
                    return -1;
                }
            } catch (Exception e) {
                SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "initialize|has exception: " + e);
                return -1;
            }
        }
    }

    public synchronized List<HandKeypointParcel> detect(Context context, HandKeypointFrameParcel boxFrame, HandKeypointOptionsParcel configuration) {
        // Checked before any initialization, so nothing is attempted while the module is
        // unavailable.
        if (!this.isAvailable(context)) {
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "detectFromRemote|APK is not available, return!");
            return new ArrayList<>();
        }
        // Lazy initialization with the options of this call; a failure leaves the flag false, so
        // the next detect tries again.
        if (!this.initialized && this.initialize(configuration) >= 0) {
            this.initialized = true;
        }

        if (!this.initialized) {
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "detectFromRemote|is not initialed, return!");
            return new ArrayList<>();
        } else {
            IInterface delegate = RemoteHandKeypointInitializer.getInstance().getDynamicDelegate();
            if (delegate == null) {
                SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "detectFromRemote|delegate is null, return!");
                return new ArrayList<>();
            } else {
                try {
                    if (delegate instanceof IRemoteHKPDelegate) {
                        // The delegate's list is returned as is, and the analyzer's conversion
                        // copes with a null result; every other path below yields a new empty
                        // list.
                        return ((IRemoteHKPDelegate) delegate).detect(boxFrame, configuration);
                    }
                } catch (Exception e) {
                    SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "detectFromRemote|has exception: " + e);
                }
                return new ArrayList<>();
            }
        }
    }

    /**
     * Leaves the initialized flag untouched; release is what clears it after calling this.
     */
    public synchronized void destroy() {
        SmartLog.i("HandKeypoint_remoteOnDeviceHandKeypoint", "destroy|Enter!");
        IInterface delegate = RemoteHandKeypointInitializer.getInstance().getDynamicDelegate();
        if (delegate == null) {
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "destroy|delegate is null, return!");
        } else
            try {
                if (delegate instanceof IRemoteHKPDelegate) {
                    ((IRemoteHKPDelegate) delegate).destroy();
                }
            } catch (Exception e) {
                SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "destroy|has exception: " + e);
            }
    }

    /**
     * Not synchronized, so it can be queried while another thread holds the engine lock.
     */
    public boolean isAvailable(Context context) {
        return AvailableAdapterManager.getInstance().isAvailable(context, RemoteHandKeypointInitializer.getInstance());
    }

    private void notifyDownload(Context context) {
        AvailableAdapterManager.getInstance().notifyDownloadIfNeeded(context, RemoteHandKeypointInitializer.getInstance());
    }

    private static final class InstanceHolder {
        static final RemoteHandKeypointEngine instance = new RemoteHandKeypointEngine();
    }
}
