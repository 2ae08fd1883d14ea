/*
 * Singleton that gives AbstractInitializer the label module name and creator class name. a()
 * returns the single instance from the nested holder b, created when a() is first called.
 * a(IBinder) wraps a binder in the label creator interface to obtain a new remote image labeler
 * delegate.
 */
package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.label.IRemoteLabelCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

public class d extends AbstractInitializer {
    private static final String MODULE_NAME = "huawei_module_mlkit_label";
    private static final String CREATOR_CLASS = "com.huawei.hms.mlkit.label.LabelCreator";
    
    public static d a(){
        return d.b.a;
    }
    
    /**
     * Only adds synchronized around the superclass call, so concurrent callers on the shared
     * instance take turns.
     */
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }
    
    protected IInterface a(IBinder binder) throws RemoteException{
        return IRemoteLabelCreator.Stub.asInterface(binder).newRemoteImageLabelerDelegate();
    }
    
    protected String d() {
        return MODULE_NAME;
    }
    
    public void release(){
        
    }

    public String getCreatorClass() {
        return CREATOR_CLASS;
    }

    /**
     * Private, so the holder is the only source of instances.
     */
    private d(){
        
    }

    private static final class b{

        static final d a = new d();
    }
}
