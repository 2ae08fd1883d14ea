/*
 * Singleton that gives AbstractInitializer the image segmentation module name and creator class
 * name. a() returns the instance from the nested holder b, which is initialized on the first call.
 * a(IBinder) wraps a binder in the segmentation creator interface and asks it for a new remote
 * decoder delegate.
 */
package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.imgseg.IRemoteImageSegmentationCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

public class c extends AbstractInitializer {
    private static final String MODULE_NAME = "huawei_module_mlkit_imgseg";
    private static final String CREATOR_CLASS = "com.huawei.hms.mlkit.imgseg.Creator";
    
    public static c a(){
        return c.b.a;
    }
    
    /**
     * Adds synchronized to the inherited call, so concurrent callers on the singleton are
     * serialized.
     */
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }
    
    /**
     * May throw RemoteException when the call through the binder fails.
     */
    protected IInterface a(IBinder binder) throws RemoteException {
        return IRemoteImageSegmentationCreator.Stub.asInterface(binder).newRemoteImageSegmentationDecoderDelegate();
    }
    
    protected String d() {
        return MODULE_NAME;
    }
    
    public void release(){
        
    }

    protected String getCreatorClass() {
        return CREATOR_CLASS;
    }

    private c(){
        
    }

    private static final class b{

        static c a = new c();
    }
}
