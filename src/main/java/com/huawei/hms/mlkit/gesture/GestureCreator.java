/*
 * Hands out the one shared GestureImpl as the remote gesture delegate, so every caller of this
 * creator reaches the same native detector and the same state.
 */
package com.huawei.hms.mlkit.gesture;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.gesture.common.IRemoteGestureCreator;
import com.huawei.hms.mlkit.gesture.common.IRemoteGestureDelegate;

@KeepOriginal
public class GestureCreator extends IRemoteGestureCreator.Stub {

    @Override // IRemoteGestureCreator
    public IRemoteGestureDelegate newRemoteGestureDelegate() {
        return GestureImpl.getInstance();
    }
}
