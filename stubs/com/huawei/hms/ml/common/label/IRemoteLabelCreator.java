/*
 * Replacement for com.huawei.hms.ml.common.label.IRemoteLabelCreator of the HMS ML Kit (not served): the creator of the
 * image labelling module's delegate, as the obfuscated initializer in com.huawei.hms.mlsdk.mlvision asks for it.
 * That module isn't in this app, so no class implements it and the initializer finds no delegate.
 */
package com.huawei.hms.ml.common.label;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteLabelCreator extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.ml.common.label.IRemoteLabelCreator";

    IInterface newRemoteImageLabelerDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteLabelCreator {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The creator behind a binder of this process, else null. */
        public static IRemoteLabelCreator asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteLabelCreator ? (IRemoteLabelCreator) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
