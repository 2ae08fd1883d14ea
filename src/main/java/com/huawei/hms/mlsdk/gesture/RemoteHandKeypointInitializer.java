/*
 * Singleton that mirrors the gesture initializer for the hand keypoint module. It names that
 * module and its creator class and builds the keypoint delegate from the module's binder.
 */
package com.huawei.hms.mlsdk.gesture;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.handkeypoint.common.IRemoteHKPCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

public class RemoteHandKeypointInitializer extends AbstractInitializer {

    private RemoteHandKeypointInitializer() {
    }

    public static RemoteHandKeypointInitializer getInstance() {
        return RemoteHandKeypointInitializerHolder.instance;
    }

    @Override
    protected IInterface a(IBinder iBinder) throws RemoteException {
        // Converts the binder to the keypoint creator interface and requests a new delegate; a
        // RemoteException is not caught here.
        SmartLog.i("HandKeypoint_RemoteHandKeypointInitializer", "generateDynamicDelegateBridge|Enter!");
        return IRemoteHKPCreator.Stub.asInterface(iBinder).newRemoteHandKeypointDelegate();
    }

    @Override
    protected String d() {
        return "huawei_module_mlkit_handkeypoint";
    }

    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.mlkit.handkeypoint.HandKeypointCreator";
    }

    @Override
    public synchronized IInterface getDynamicDelegate(){
        return super.getDynamicDelegate();
    }

    @Override
    public void release() {
        SmartLog.i("HandKeypoint_RemoteHandKeypointInitializer", "release|Enter!");
    }

    private static final class RemoteHandKeypointInitializerHolder {
        static final RemoteHandKeypointInitializer instance = new RemoteHandKeypointInitializer();
    }
}
