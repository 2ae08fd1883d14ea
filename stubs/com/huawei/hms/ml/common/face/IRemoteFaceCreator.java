/*
 * Replacement for com.huawei.hms.ml.common.face.IRemoteFaceCreator of the HMS ML Kit (not served): the creator of the
 * face detection module's delegate, as the obfuscated initializer in com.huawei.hms.mlsdk.mlvision asks for it.
 * That module isn't in this app, so no class implements it and the initializer finds no delegate.
 */
package com.huawei.hms.ml.common.face;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteFaceCreator extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.ml.common.face.IRemoteFaceCreator";

    IInterface newRemoteFaceDetectorDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteFaceCreator {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The creator behind a binder of this process, else null. */
        public static IRemoteFaceCreator asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteFaceCreator ? (IRemoteFaceCreator) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
