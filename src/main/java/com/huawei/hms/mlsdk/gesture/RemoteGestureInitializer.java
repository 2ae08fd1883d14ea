/*
 * Singleton that gives its base initializer the gesture module's name, its creator class name, and
 * a way to build the gesture delegate. RemoteOnDeviceGesture reaches the delegate and the module's
 * context through this instance.
 */
package com.huawei.hms.mlsdk.gesture;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.gesture.common.IRemoteGestureCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

public class RemoteGestureInitializer extends AbstractInitializer {

    private RemoteGestureInitializer() {
    }

    public static RemoteGestureInitializer getInstance() {
        return GestureInitializerHolder.instance;
    }

    @Override
    protected IInterface a(IBinder iBinder) throws RemoteException {
        SmartLog.i("Gesture_RemoteGestureInitializer", "gestureGenerateDynamicDelegateBridge|Enter!");
        return IRemoteGestureCreator.Stub.asInterface(iBinder).newRemoteGestureDelegate();
    }

    @Override
    protected String d() {
        return "huawei_module_mlkit_gesture";
    }

    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.mlkit.gesture.GestureCreator";
    }

    @Override
    public synchronized IInterface getDynamicDelegate(){
        SmartLog.i("Gesture_RemoteGestureInitializer", "gestureGetDynamicDelegate|Enter!");
        return super.getDynamicDelegate();
    }

    @Override
    public void release() {
        SmartLog.i("Gesture_RemoteGestureInitializer", "gestureRelease|Enter!");
    }

    private static final class GestureInitializerHolder {
        static final RemoteGestureInitializer instance = new RemoteGestureInitializer();
    }
}
