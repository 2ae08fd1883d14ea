/*
 * Replacement for com.huawei.hms.ml.common.ocr.IRemoteTextCreator of the HMS ML Kit (not served): the creator of the
 * text recognition module's delegate, as the obfuscated initializer in com.huawei.hms.mlsdk.mlvision asks for it.
 * That module isn't in this app, so no class implements it and the initializer finds no delegate.
 */
package com.huawei.hms.ml.common.ocr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteTextCreator extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.ml.common.ocr.IRemoteTextCreator";

    IInterface newRemoteTextRecognizerDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteTextCreator {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The creator behind a binder of this process, else null. */
        public static IRemoteTextCreator asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteTextCreator ? (IRemoteTextCreator) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
