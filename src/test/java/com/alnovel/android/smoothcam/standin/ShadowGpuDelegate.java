package com.alnovel.android.smoothcam.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.tensorflow.lite.gpu.GpuDelegate;
import org.tensorflow.lite.gpu.GpuDelegateFactory;

/**
 * There is no GPU here and TensorFlow Lite's GPU library is built for Android only: the delegate
 * is made without a native handle. The stand-in interpreter (ShadowNativeInterpreterWrapper) runs
 * on the CPU.
 */
@Implements(GpuDelegate.class)
public class ShadowGpuDelegate {

    @Implementation
    protected void __constructor__(GpuDelegateFactory.Options options) {
        // no native delegate to create
    }
}
