/*
 * Replacement for com.huawei.hms.mlkit.handkeypoint.common.IRemoteHKPCreator of the HMS ML Kit hand
 * keypoint module (not served): the module's entry (HandKeypointCreator) that makes its delegate.
 * In-process only, like IRemoteHKPDelegate.
 */
package com.huawei.hms.mlkit.handkeypoint.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteHKPCreator extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.mlkit.handkeypoint.common.IRemoteHKPCreator";

    IRemoteHKPDelegate newRemoteHandKeypointDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteHKPCreator {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The creator behind a binder of this process, else null. */
        public static IRemoteHKPCreator asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteHKPCreator ? (IRemoteHKPCreator) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
