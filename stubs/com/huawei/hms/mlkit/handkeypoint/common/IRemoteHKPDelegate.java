/*
 * Replacement for com.huawei.hms.mlkit.handkeypoint.common.IRemoteHKPDelegate of the HMS ML Kit hand
 * keypoint module (not served): the module's detector interface. The module runs in this process
 * (see AbstractInitializer), so the Stub has no cross-process proxy.
 */
package com.huawei.hms.mlkit.handkeypoint.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

public interface IRemoteHKPDelegate extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.mlkit.handkeypoint.common.IRemoteHKPDelegate";

    int initialize(IObjectWrapper context, HandKeypointOptionsParcel options) throws RemoteException;

    List<HandKeypointParcel> detect(HandKeypointFrameParcel frame, HandKeypointOptionsParcel options) throws RemoteException;

    int destroy() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteHKPDelegate {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The delegate behind a binder of this process, else null. */
        public static IRemoteHKPDelegate asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteHKPDelegate ? (IRemoteHKPDelegate) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
