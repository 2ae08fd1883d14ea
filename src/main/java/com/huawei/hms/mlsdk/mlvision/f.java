/*
 * Singleton that gives AbstractInitializer the text recognition module name and creator class
 * name. a() returns the instance from the nested holder b, created on the first call to a().
 * a(IBinder) wraps a binder in the text creator interface to obtain a new remote text recognizer
 * delegate.
 */
package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.ocr.IRemoteTextCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

public class f extends AbstractInitializer {
    private static final String MODULE_NAME = "huawei_module_mlkit_ocr";
    private static final String CREATOR_CLASS = "com.huawei.hms.mlkit.ocr.Creator";
    
    public static f a(){
        return f.b.a;
    }

    /**
     * Adds synchronized, so concurrent callers on the singleton reach the superclass one at a
     * time.
     */
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }
    
    /**
     * May throw RemoteException when the call through the binder fails.
     */
    protected IInterface a(IBinder binder) throws RemoteException{
        return IRemoteTextCreator.Stub.asInterface(binder).newRemoteTextRecognizerDelegate();
    }
    
    public void release(){
        
    }
    
    protected String d() {
        return MODULE_NAME;
    }

    public String getCreatorClass() {
        return CREATOR_CLASS;
    }

    private f(){
        
    }

    private static final class b{

        static f a = new f();
    }
}
