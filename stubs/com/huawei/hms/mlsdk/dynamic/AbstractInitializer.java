/*
 * Stand-in for com.huawei.hms.mlsdk.dynamic.AbstractInitializer of the HMS ML Kit base (not served).
 * The SDK loads an ML module (its creator class) from the HMS Core service; no such service is here,
 * so the module is looked for in this app: getDynamicDelegate makes the class named by
 * getCreatorClass and asks the subclass (a) for the module's delegate from its binder. A module
 * that isn't in the app gives no delegate.
 */
package com.huawei.hms.mlsdk.dynamic;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.utils.SmartLog;

public abstract class AbstractInitializer implements IInitializer {
    private static final String TAG = "AbstractInitializer";
    private Context mContext;
    private IInterface mDelegate;

    /** Remembers the context the module works in. */
    public synchronized void initial(Context context) {
        mContext = context;
    }

    @Override
    public synchronized Context getDynamicContext() {
        return mContext;
    }

    /** The module's delegate, made once; null when the module isn't in the app. */
    @Override
    public synchronized IInterface getDynamicDelegate() {
        if (mDelegate == null) {
            try {
                Object creator = Class.forName(getCreatorClass()).getDeclaredConstructor().newInstance();
                mDelegate = a(((IInterface) creator).asBinder());
            } catch (ReflectiveOperationException | ClassCastException e) {
                SmartLog.w(TAG, "module " + d() + " is not in this app: " + e);
            } catch (RemoteException e) {
                SmartLog.e(TAG, "module " + d() + " gave no delegate: " + e);
            }
        }
        return mDelegate;
    }

    /** The class name of the module's creator. */
    protected abstract String getCreatorClass();

    /** The module's name. */
    protected abstract String d();

    /** The module's delegate, from its creator's binder. */
    protected abstract IInterface a(IBinder creator) throws RemoteException;

    public abstract void release();
}
