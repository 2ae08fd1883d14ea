/*
 * Defines the Binder contract for obtaining a gesture-detection delegate from another process. On
 * the serving side, Stub dispatches transaction code 1 to newRemoteGestureDelegate and writes the
 * delegate's binder into the reply. On the calling side, asInterface returns the local object when
 * the Stub lives in this process, or else wraps the binder in Proxy. Proxy marshals the call and
 * turns the returned binder into an IRemoteGestureDelegate.
 */
package com.huawei.hms.mlkit.gesture.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteGestureCreator extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.mlkit.gesture.common.IRemoteGestureCreator";

    IRemoteGestureDelegate newRemoteGestureDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteGestureCreator {

        /**
         * A non-null result from queryLocalInterface means the binder is a Stub registered in this
         * process by its constructor, so calls skip marshalling. A null binder yields null.
         */
        public static IRemoteGestureCreator asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(IRemoteGestureCreator.DESCRIPTOR);
            return localInterface != null && localInterface instanceof IRemoteGestureCreator ? (IRemoteGestureCreator) localInterface : new Proxy(iBinder);
        }

        public Stub() {
            attachInterface(this, IRemoteGestureCreator.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query transaction
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        // Rejects data that doesn't start with the token Proxy writes via
                        // writeInterfaceToken; Android throws SecurityException on a mismatch.
                        data.enforceInterface(IRemoteGestureCreator.DESCRIPTOR);
                        IRemoteGestureDelegate delegate = this.newRemoteGestureDelegate();
                        reply.writeNoException();
                        // A null delegate is sent as a null binder, which
                        // IRemoteGestureDelegate.Stub.asInterface on the caller's side turns back
                        // into null.
                        reply.writeStrongBinder(delegate != null ? delegate.asBinder() : null);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(IRemoteGestureCreator.DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IRemoteGestureCreator {
            /**
             * Static, so one fallback is shared by every Proxy of this interface; it is set only
             * through Stub.setDefaultImpl.
             */
            public static IRemoteGestureCreator sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public IRemoteGestureDelegate newRemoteGestureDelegate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IRemoteGestureDelegate result;
                try {
                    data.writeInterfaceToken(IRemoteGestureCreator.DESCRIPTOR);
                    boolean transacted = this.mRemote.transact(1, data, reply, 0);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default is registered, is the call answered locally
                    // instead of from the reply.
                    if (!transacted && IRemoteGestureCreator.Stub.getDefaultImpl() != null) {
                        result = IRemoteGestureCreator.Stub.getDefaultImpl().newRemoteGestureDelegate();
                        return result;
                    }

                    reply.readException();
                    result = IRemoteGestureDelegate.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    // Runs on every exit, including the early fallback return and exceptions, so
                    // both obtained parcels are always recycled.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public String getInterfaceDescriptor() {
                return IRemoteGestureCreator.DESCRIPTOR;
            }
        }

        public static IRemoteGestureCreator getDefaultImpl() {
            return IRemoteGestureCreator.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Allows one registration per process. A second call throws even when its argument is
         * null, and a null first argument returns false and leaves the default unset.
         */
        public static boolean setDefaultImpl(IRemoteGestureCreator gestureCreator) {
            if (IRemoteGestureCreator.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (gestureCreator != null) {
                IRemoteGestureCreator.Stub.Proxy.sDefaultImpl = gestureCreator;
                return true;
            } else {
                return false;
            }
        }
    }

    class Default implements IRemoteGestureCreator {
        @Override
        public IRemoteGestureDelegate newRemoteGestureDelegate() {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
