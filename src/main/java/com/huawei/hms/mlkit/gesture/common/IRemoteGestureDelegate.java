/*
 * Defines the Binder contract for a gesture-detection session in another process: initialize with
 * a wrapped object and options, detect gestures on frames, and destroy. Stub maps transaction
 * codes 1, 2 and 3 to these methods, and Proxy sends the same codes with matching argument
 * layouts. A nullable parcelable argument travels as an int presence flag, 1 or 0, followed when 1
 * by the object's own writeToParcel data. As with the creator interface, a static default
 * implementation that can be set only once answers calls the remote side does not handle.
 */
package com.huawei.hms.mlkit.gesture.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

public interface IRemoteGestureDelegate extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.mlkit.gesture.common.IRemoteGestureDelegate";

    int initialize(IObjectWrapper iObjectWrapper, GestureOptionsParcel gestureOptionsParcel) throws RemoteException;

    List<GestureParcel> detect(GestureFrameParcel gestureFrameParcel, GestureOptionsParcel gestureOptionsParcel) throws RemoteException;

    int destroy() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteGestureDelegate {

        public static IRemoteGestureDelegate asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(IRemoteGestureDelegate.DESCRIPTOR);
            return localInterface != null  && localInterface instanceof IRemoteGestureDelegate ? (IRemoteGestureDelegate)localInterface : new Proxy(iBinder);
        }

        public Stub() {
            this.attachInterface(this, IRemoteGestureDelegate.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            GestureFrameParcel frameParcel;
            // 1598968902 is the interface descriptor query transaction
            if (code != IBinder.INTERFACE_TRANSACTION) {
                GestureOptionsParcel optionsParcel;
                switch(code) {
                    case 1:
                        data.enforceInterface(IRemoteGestureDelegate.DESCRIPTOR);
                        // Java evaluates arguments left to right, so the binder is read before the
                        // options flag, matching the order in which Proxy writes them.
                        int initResult = this.initialize(IObjectWrapper.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? GestureOptionsParcel.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeInt(initResult);
                        return true;
                    case 2:
                        data.enforceInterface(IRemoteGestureDelegate.DESCRIPTOR);
                        // The frame must be read before the options. For example, a null frame
                        // with set options arrives as flag 0, then flag 1 and the options' fields,
                        // giving a null frameParcel and a populated optionsParcel.
                        frameParcel = data.readInt() != 0 ? GestureFrameParcel.CREATOR.createFromParcel(data) : null;
                        optionsParcel = data.readInt() != 0 ? GestureOptionsParcel.CREATOR.createFromParcel(data) : null;
                        List<GestureParcel> gestures = this.detect(frameParcel, optionsParcel);
                        reply.writeNoException();
                        // A null list is written as a count of -1, which createTypedArrayList on
                        // the Proxy side reads back as null rather than as an empty list.
                        reply.writeTypedList(gestures);
                        return true;
                    case 3:
                        data.enforceInterface(IRemoteGestureDelegate.DESCRIPTOR);
                        int destroyResult = this.destroy();
                        reply.writeNoException();
                        reply.writeInt(destroyResult);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(IRemoteGestureDelegate.DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IRemoteGestureDelegate {
            /**
             * Shared by all Proxy instances of this interface; it is set only through
             * Stub.setDefaultImpl.
             */
            public static IRemoteGestureDelegate sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int initialize(IObjectWrapper iObjectWrapper, GestureOptionsParcel gestureOptionsParcel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null wrapper is sent as a null binder, and no presence flag is written for
                    // it.
                    data.writeStrongBinder(iObjectWrapper != null ? iObjectWrapper.asBinder() : null);
                    if (gestureOptionsParcel != null) {
                        // Flag 1 makes the Stub parse the options that follow; flag 0 makes it
                        // pass null to initialize.
                        data.writeInt(1);
                        gestureOptionsParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean transacted = this.mRemote.transact(1, data, reply, 0);
                    // The reply is read when the remote side handled the call, and also when it
                    // didn't but no default exists. readException rethrows an exception the Stub
                    // recorded; otherwise the int result follows.
                    if (transacted || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    // Fallback to the registered default when transact returned false.
                    result = Stub.getDefaultImpl().initialize(iObjectWrapper, gestureOptionsParcel);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public List<GestureParcel> detect(GestureFrameParcel gestureFrameParcel, GestureOptionsParcel gestureOptionsParcel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List<GestureParcel> result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags and fields are written frame first, then options, the order in which
                    // onTransact reads them.
                    if (gestureFrameParcel != null) {
                        data.writeInt(1);
                        gestureFrameParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (gestureOptionsParcel != null) {
                        data.writeInt(1);
                        gestureOptionsParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean transacted = this.mRemote.transact(2, data, reply, 0);
                    if (transacted || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Builds a new list with GestureParcel.CREATOR, or null if the Stub wrote
                        // a null list.
                        result = reply.createTypedArrayList(GestureParcel.CREATOR);
                        return result;
                    }

                    result = Stub.getDefaultImpl().detect(gestureFrameParcel, gestureOptionsParcel);
                } finally {
                    // Both parcels are recycled on every exit, including the early return inside
                    // try.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(IRemoteGestureDelegate.DESCRIPTOR);
                    boolean transacted = this.mRemote.transact(3, data, reply, 0);
                    // Uses the same fallback rule as initialize. Only the interface token is sent,
                    // and the int result is read from the reply.
                    if (transacted || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = Stub.getDefaultImpl().destroy();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public String getInterfaceDescriptor() {
                return IRemoteGestureDelegate.DESCRIPTOR;
            }
        }

        public static IRemoteGestureDelegate getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Allows one registration per process. A second call throws, and a null argument is
         * refused with false.
         */
        public static boolean setDefaultImpl(IRemoteGestureDelegate remoteGestureDelegate) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (remoteGestureDelegate != null) {
                Stub.Proxy.sDefaultImpl = remoteGestureDelegate;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * No-op implementation: initialize and destroy return 0, detect returns null, and asBinder
     * returns null.
     */
    class Default implements IRemoteGestureDelegate {
        @Override
        public int initialize(IObjectWrapper iObjectWrapper, GestureOptionsParcel gestureOptionsParcel) {
            return 0;
        }

        @Override
        public List<GestureParcel> detect(GestureFrameParcel gestureFrameParcel, GestureOptionsParcel gestureOptionsParcel) {
            return null;
        }

        @Override
        public int destroy() {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
