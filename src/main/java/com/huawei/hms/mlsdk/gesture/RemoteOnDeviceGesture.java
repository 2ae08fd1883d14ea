/*
 * Wraps the gesture delegate obtained through RemoteGestureInitializer as a process-wide
 * singleton. One flag tracks whether the delegate has been initialized. prepare sets up the module
 * and a download if one is needed; detectFromRemote initializes lazily and forwards frames.
 * release destroys the delegate and clears the flag, so the next detection initializes again.
 * Methods touching the flag are synchronized on the instance, and detectFromRemote and initialize
 * log failures and return an empty list or -1 instead of throwing.
 */
package com.huawei.hms.mlsdk.gesture;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.gesture.common.GestureFrameParcel;
import com.huawei.hms.mlkit.gesture.common.GestureOptionsParcel;
import com.huawei.hms.mlkit.gesture.common.GestureParcel;
import com.huawei.hms.mlkit.gesture.common.IRemoteGestureDelegate;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;

import java.util.ArrayList;
import java.util.List;

public class RemoteOnDeviceGesture {

    /**
     * True only after the delegate's initialize has returned 0; release clears it.
     */
    private boolean initialized;

    private RemoteOnDeviceGesture() {
        initialized = false;
    }

    public static RemoteOnDeviceGesture getInstance() {
        return RemoteOnDeviceGestureHolder.instance;
    }

    public synchronized void prepare(Context context) {
        // Sets up the initializer with the context, then asks the adapter manager to start a
        // module download if one is needed.
        RemoteGestureInitializer.getInstance().initial(context);
        downloadIfNeeded(context);
    }

    private void downloadIfNeeded(Context context) {
        AvailableAdapterManager.getInstance().notifyDownloadIfNeeded(context, RemoteGestureInitializer.getInstance());
    }

    public synchronized List<GestureParcel> detectFromRemote(Context context,  GestureFrameParcel capture, GestureOptionsParcel parcel) {
        SmartLog.d("Gesture_RemoteOnDeviceGesture", "detectFromRemote|Enter!");
        // An unavailable module ends the call before any initialization is attempted.
        if (!isAvailable(context)) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "detectFromRemote|APK is not available, return!");
            return new ArrayList<>();
        }
        // Lazy initialization covers the case where the attempt in MLGestureAnalyzer.create
        // returned a negative status, or where release has since cleared the flag.
        if(!initialized && initialize(parcel) >= 0){
            initialized = true;
        }

        if(!initialized){
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "detectFromRemote|is not initialed, return!");
            return new ArrayList<>();
        }
        IInterface iInterface = RemoteGestureInitializer.getInstance().getDynamicDelegate();
        if (iInterface == null) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "detectFromRemote|delegate is null, return!");
            return new ArrayList<>();
        }
        IRemoteGestureDelegate delegate;
        try {
            // A delegate of an unexpected type gives an empty list rather than a
            // ClassCastException.
            if (!(iInterface instanceof IRemoteGestureDelegate)) {
                return new ArrayList<>();
            }
            delegate = (IRemoteGestureDelegate) iInterface;
            // The delegate's list is returned as is; MLGestureAnalyzer's convert maps a null
            // result to an empty list.
            return delegate.detect(capture, parcel);
        } catch (Exception e) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "detectFromRemote|has exception: " + e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns 0 on success or when already initialized. Returns -1 for a null delegate, a delegate
     * of the wrong type, a non-zero status or any exception.
     */
    public synchronized int initialize(GestureOptionsParcel parcel) {
        if (initialized) {
            return 0;
        }
        SmartLog.i("Gesture_RemoteOnDeviceGesture", "initialize|[3.11.0.301]");
        IInitializer initializer = RemoteGestureInitializer.getInstance();
        IInterface iInterface = initializer.getDynamicDelegate();
        if (iInterface == null) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "initialize|delegate is null!");
            return -1;
        }
        try {
            // The delegate receives the initializer's dynamic context, wrapped for transfer across
            // the interface.
            IObjectWrapper wrapper = ObjectWrapper.wrap(initializer.getDynamicContext());
            int status;
            if (iInterface instanceof IRemoteGestureDelegate) {
                status = ((IRemoteGestureDelegate) iInterface).initialize(wrapper, parcel);
            } else {
                status = -1;
            }
            // Only status 0 counts as success; any other status, for example 1, is logged and
            // reported as -1.
            if (status == 0) {
                initialized = true;
                SmartLog.i("Gesture_RemoteOnDeviceGesture", "gestureInitialize|success!");
                return status;
            }
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "gestureInitialize|failure " + status);
            return -1;
        } catch (Exception e) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "gestureInitialize|has exception: " + e);
        }
        return -1;
    }

    public synchronized void release(Context context) {
        SmartLog.i("Gesture_RemoteOnDeviceGesture", "release|Enter!");
        // Destroys the delegate only when initialized, but always releases the adapter manager and
        // the initializer.
        if (initialized) {
            destroy();
            initialized = false;
        }
        AvailableAdapterManager.getInstance().release(context);
        RemoteGestureInitializer.getInstance().release();
    }

    /**
     * 对象销毁操作
     */
    public synchronized void destroy() {
        // Leaves the initialized flag as it is; release clears the flag after this returns.
        SmartLog.i("Gesture_RemoteOnDeviceGesture", "destroy|Enter!");
        IInterface iInterface = RemoteGestureInitializer.getInstance().getDynamicDelegate();
        if (iInterface == null) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "destroy|delegate is null, return!");
            return;
        }
        IRemoteGestureDelegate delegate;
        try {
            if (iInterface instanceof IRemoteGestureDelegate) {
                delegate = (IRemoteGestureDelegate) iInterface;
            } else {
                return;
            }
            delegate.destroy();
        } catch (Exception e) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "destroy|has exception: " + e);
        }
    }

    /**
     * Not synchronized and reads no fields of this class, so it can run alongside detection.
     */
    public boolean isAvailable(Context context) {
        return AvailableAdapterManager.getInstance().isAvailable(context, RemoteGestureInitializer.getInstance());
    }

    private static final class RemoteOnDeviceGestureHolder {
        static final RemoteOnDeviceGesture instance = new RemoteOnDeviceGesture();
    }
}
