/*
 * Binder entry point whose factory method hands every caller the same HandKeypointImpl singleton
 * as its remote delegate.
 */
package com.huawei.hms.mlkit.handkeypoint;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.handkeypoint.common.IRemoteHKPCreator;
import com.huawei.hms.mlkit.handkeypoint.common.IRemoteHKPDelegate;

/**
 * AIDL entry Service.
 *
 */
@KeepOriginal
public class HandKeypointCreator extends IRemoteHKPCreator.Stub {
    @Override
    public IRemoteHKPDelegate newRemoteHandKeypointDelegate() {
        return HandKeypointImpl.getInstance();
    }
}
