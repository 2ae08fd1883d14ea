/*
 * Singleton that gives AbstractInitializer the object module name and creator class name. a()
 * returns the instance from the nested holder b, which the JVM initializes once, on first access.
 * a(IBinder) wraps a binder in the object creator interface and requests a new remote object
 * decoder delegate.
 */
package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.object.IRemoteObjectCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

public class e extends AbstractInitializer {
    private static final String MODULE_NAME = "huawei_module_mlkit_object";
    private static final String CREATOR_CLASS = "com.huawei.hms.mlkit.object.Creator";
    
    public static e a(){
        return e.b.a;
    }
    
    /**
     * Overrides only to make the call synchronized on this shared instance.
     */
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }
    
    /**
     * May throw RemoteException if the call through the binder fails.
     */
    protected IInterface a(IBinder binder) throws RemoteException{
        return IRemoteObjectCreator.Stub.asInterface(binder).newRemoteObjectDecoderDelegate();
    }
    
    public void release(){
        
    }
    
    protected String d() {
        return MODULE_NAME;
    }

    protected String getCreatorClass() {
        return CREATOR_CLASS;
    }

    private e(){
        
    }

    private static final class b {

        static final e a = new e();
    }
}
