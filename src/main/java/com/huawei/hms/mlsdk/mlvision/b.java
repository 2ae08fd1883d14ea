/*
 * Singleton that gives AbstractInitializer the face module name and creator class name. a()
 * returns the instance held by the nested holder b_2, which the JVM initializes once, on first
 * use. a(IBinder) wraps a binder in the face creator interface to obtain a new remote face
 * detector delegate.
 */
package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.face.IRemoteFaceCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

public class b extends AbstractInitializer {
    private static final String MODULE_NAME = "huawei_module_mlkit_face";
    private static final String CREATOR_CLASS = "com.huawei.hms.mlkit.face.FaceCreator";
    
    public static b a(){
        return b.b_2.a;
    }
    
    /**
     * Overridden only to add synchronized, so concurrent calls on the shared instance run one at a
     * time.
     */
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }
    
    protected IInterface a(IBinder binder) throws RemoteException{
        return IRemoteFaceCreator.Stub.asInterface(binder).newRemoteFaceDetectorDelegate();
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
     * Private, so the holder field is the only place an instance is created.
     */
    private b(){
        
    }

    private static final class b_2{

        static final b a = new b();
    }
}
